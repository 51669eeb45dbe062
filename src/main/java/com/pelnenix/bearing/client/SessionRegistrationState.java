package com.pelnenix.bearing.client;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Schedule changes told to the screens: local broadcasts carrying the session oids, and the keys
 * of the bundle that decides whether a subsession is toggled with its group.
 */
public class SessionRegistrationState {

    public static final String IS_GROUP_TOGGLE_VISIBLE_BUNDLE_KEY = "isGroupToggleVisible";
    public static final String IS_ENABLED_BUNDLE_KEY = "isEnabled";
    public static final String NEEDS_DIALOG_BUNDLE_KEY = "needsDialog";
    /** The String[] of session oids in every broadcast. */
    public static final String SESSION_OIDS_EXTRA = "sessionOids";

    public static void sendBroadcast(String action, String[] sessionOids) {
        Intent intent = new Intent(action);
        intent.putExtra(SESSION_OIDS_EXTRA, sessionOids);
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).sendBroadcast(intent);
    }

    /** "sessionsAdded" when the session is now in the schedule, "sessionsRemoved" when it is not. */
    public static void sendAddRemoveBroadcast(boolean added, String sessionOid) {
        sendBroadcast(added ? "sessionsAdded" : "sessionsRemoved", new String[]{sessionOid});
    }
}
