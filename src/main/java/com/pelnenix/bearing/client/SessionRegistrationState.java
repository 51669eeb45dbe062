package com.pelnenix.bearing.client;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Schedule changes told to the screens: local broadcasts carrying the session oids, and the keys
 * of the bundle that decides whether a subsession is toggled with its group.
 */
public class SessionRegistrationState {

    public static final String IS_GROUP_TOGGLE_VISIBLE_BUNDLE_KEY = "isGroupToggleVisible";
    public static final String IS_ENABLED_BUNDLE_KEY = "isEnabled";
    public static final String NEEDS_DIALOG_BUNDLE_KEY = "needsDialog";
    /** The broadcast every schedule change goes out as. */
    public static final String SCHEDULE_ITEMS_CHANGED = "com.pelnenix.schedule.scheduleItemsChanged";
    /** The kind of change: sessionsAdded, sessionsRemoved, sessionsFull or sessionsPending. */
    public static final String CHANGE_TYPE_EXTRA = "changeType";
    /** The String[] of the changed sessions' oids. */
    public static final String SESSION_OIDS_EXTRA = "changedOids";

    /**
     * Empty slots of the oid array (as a response with fewer full sessions than items leaves) are
     * not sent: receivers compare every oid they get.
     */
    public static void sendBroadcast(String changeType, String[] sessionOids) {
        List<String> oids = new ArrayList<>();
        for (String oid : sessionOids) {
            if (oid != null) {
                oids.add(oid);
            }
        }
        Intent intent = new Intent(SCHEDULE_ITEMS_CHANGED);
        intent.putExtra(CHANGE_TYPE_EXTRA, changeType);
        intent.putExtra(SESSION_OIDS_EXTRA, oids.toArray(new String[0]));
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).sendBroadcast(intent);
    }

    /** "sessionsAdded" when the session is now in the schedule, "sessionsRemoved" when it is not. */
    public static void sendAddRemoveBroadcast(boolean added, String sessionOid) {
        sendBroadcast(added ? "sessionsAdded" : "sessionsRemoved", new String[]{sessionOid});
    }
}
