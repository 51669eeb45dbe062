/*
 * Builds hub request URLs in a fixed order. The constructor joins the base setting with a UrlType
 * path, chained appendPath and appendQueryParameter calls then add segments and parameters, and
 * toString renders the result.
 */
package com.pelnenix.bearing.client.global.service;

import android.net.Uri;

import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.account.AuthenticationHelper;

/**
 * Builds hub URLs: the "hub_base_url" setting, the path of a UrlType, then any appended path
 * segments and query parameters.
 */
public class CompassUriBuilder {

    /**
     * Paths are relative, with no leading slash, which is what the constructor's join expects.
     */
    public enum UrlType {
        V3_SESSION_REGISTRATION_URL("api/v3/session_registrations"),
        V3_MY_SCHEDULE_DELETE_ITEM_URL_V2("api/v3/my_schedule/items"),
        V3_EXTERNAL_APPOINTMENT("api/v3/appointments"),
        V3_LIVE_QA_STATE("api/v3/live_qa/state"),
        V3_USER_PHOTOS("api/v3/photos"),
        V3_SOCIAL_POSTS("api/v3/social_posts"),
        V3_COMMENTS("api/v3/comments");

        private final String path;

        UrlType(String path) {
            this.path = path;
        }
    }

    private final Uri.Builder builder;

    public CompassUriBuilder(UrlType urlType) {
        String base = ApplicationSettings.getSetting("hub_base_url");
        // The slash is added only when it is missing, so a base of "…/hub" and a base of "…/hub/"
        // both join with "api/v3/photos" as "…/hub/api/v3/photos" rather than
        // "…/hubapi/v3/photos".
        if (!base.endsWith("/")) {
            base += "/";
        }
        builder = Uri.parse(base + urlType.path).buildUpon();
    }

    public CompassUriBuilder appendPath(String segment) {
        builder.appendPath(segment);
        return this;
    }

    public CompassUriBuilder appendQueryParameter(String key, String value) {
        builder.appendQueryParameter(key, value);
        return this;
    }

    /** Adds the signed-in user's token as the access_token query parameter. */
    public CompassUriBuilder appendAccessToken() {
        return appendQueryParameter("access_token", AuthenticationHelper.getLocalAccessToken());
    }

    @Override
    public String toString() {
        // Builds a new Uri on each call, so the builder can still be extended after toString.
        return builder.build().toString();
    }
}
