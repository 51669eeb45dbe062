package com.pelnenix.bearing.client.eventguide.detail.liveqa;

import org.json.JSONObject;

/**
 * Whether a session's live Q&A is open, as the hub reports it: {"session_oid", "enabled"}.
 */
public class SessionLiveQAState {

    private final boolean enabled;

    public SessionLiveQAState(JSONObject json) {
        enabled = json.optBoolean("enabled", false);
    }

    public boolean isEnabled() { return enabled; }
}
