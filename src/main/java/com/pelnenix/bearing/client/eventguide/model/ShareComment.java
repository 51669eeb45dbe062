package com.pelnenix.bearing.client.eventguide.model;

import com.pelnenix.bearing.client.global.service.CompassUriBuilder;

import org.json.JSONObject;

/**
 * A comment on a post, as the hub lists it: its text, its author (name, avatar, ident), when it
 * was made, and whether the current user may flag it and already has.
 */
public class ShareComment {

    private final JSONObject json;
    private boolean flagIncludesYou;

    public ShareComment(JSONObject json) {
        this.json = json;
        this.flagIncludesYou = json.optBoolean("flag_includes_you");
    }

    public String getOid() { return json.optString("oid"); }

    public String getBody() { return json.optString("body"); }

    /** ISO 8601, as the hub sends it. */
    public String getCreatedAt() { return json.optString("created_at", null); }

    public String getContactName() { return json.optString("contact_name"); }

    public String getContactAvatar() { return json.optString("contact_avatar_url", null); }

    public String getContactIdent() { return json.optString("contact_ident", null); }

    public boolean isFlaggable() { return json.optBoolean("flaggable"); }

    public boolean getFlagIncludesYou() { return flagIncludesYou; }

    public void setFlagIncludesYou(boolean flagIncludesYou) { this.flagIncludesYou = flagIncludesYou; }

    /** The hub resource of the current user's flag on this comment. */
    public String getFlagUrl() {
        return new CompassUriBuilder(CompassUriBuilder.UrlType.V3_COMMENTS).appendPath(getOid()).appendPath("flag").toString();
    }
}
