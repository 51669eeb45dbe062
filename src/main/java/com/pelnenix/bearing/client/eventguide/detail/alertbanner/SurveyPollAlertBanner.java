/*
 * Decides whether a survey or poll banner shows and records its dismissal. A Builder collects the
 * event, session, time window and type, and build copies them into final fields. shouldDisplay
 * checks a stored per-event flag and then compares the current time with the window. dismiss sets
 * that flag.
 */
package com.pelnenix.bearing.client.eventguide.detail.alertbanner;

import com.pelnenix.bearing.client.global.helper.PreferencesHelper;

import java.util.Date;

/**
 * The banner inviting the user to a session's polls (type 0: while the session runs) or surveys
 * (type 1: once it has ended). A dismissal is kept for the user, per event, session and type.
 */
public class SurveyPollAlertBanner implements AlertBannerActions {

    private final String eventOid;
    private final String sessionOid;
    private final Date startDateTime;
    private final Date endDateTime;
    private final int type;

    private SurveyPollAlertBanner(Builder builder) {
        eventOid = builder.eventOid;
        sessionOid = builder.sessionOid;
        startDateTime = builder.startDateTime;
        endDateTime = builder.endDateTime;
        type = builder.type;
    }

    private String dismissedKey() {
        // Type 1 for session s9 gives alertBannerDismissed_1_s9; the event oid scopes it through
        // the preference helper.
        return "alertBannerDismissed_" + type + "_" + sessionOid;
    }

    @Override
    public boolean shouldDisplay() {
        if (endDateTime == null || PreferencesHelper.getBooleanUserOneTimePreferenceForEvent(eventOid, dismissedKey())) {
            return false;
        }
        Date now = new Date();
        if (type == 0) {
            // For type 0 both ends are inclusive: with a window of 10:00 to 11:00, now 10:30 shows
            // and now 11:01 does not; a null start never shows.
            return startDateTime != null && !now.before(startDateTime) && !now.after(endDateTime);
        }
        // Any other type shows from the end time on, for example at 11:00 and later.
        return !now.before(endDateTime);
    }

    @Override
    public void dismiss() {
        PreferencesHelper.setBooleanUserOneTimePreferenceForEvent(eventOid, dismissedKey(), true);
    }

    public static class Builder {
        private String eventOid;
        private String sessionOid;
        private Date startDateTime;
        private Date endDateTime;
        /**
         * Left unset it stays 0, giving a poll banner.
         */
        private int type;

        public Builder eventOid(String value) { eventOid = value; return this; }
        public Builder sessionOid(String value) { sessionOid = value; return this; }
        public Builder startDateTime(Date value) { startDateTime = value; return this; }
        public Builder endDateTime(Date value) { endDateTime = value; return this; }
        /** 0 polls, 1 surveys. */
        public Builder type(int value) { type = value; return this; }

        public AlertBannerActions build() {
            return new SurveyPollAlertBanner(this);
        }
    }
}
