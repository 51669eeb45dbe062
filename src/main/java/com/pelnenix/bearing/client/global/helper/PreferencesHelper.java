/*
 * Stores per-user, per-event boolean flags in a private SharedPreferences file. Each read and
 * write builds its key from the current user's oid, the event oid and the flag name, so the same
 * flag name is kept apart for each user and each event.
 */
package com.pelnenix.bearing.client.global.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.model.User;

/**
 * Flags kept for the current user within an event, such as "this dialog was shown".
 */
public class PreferencesHelper {

    private static SharedPreferences preferences() {
        return ApplicationDelegate.getContext().getSharedPreferences("user_one_time_preferences", Context.MODE_PRIVATE);
    }

    private static String key(String eventOid, String name) {
        return User.getInstance().getOid() + "/" + eventOid + "/" + name;
    }

    /**
     * Returns false for a flag never set under this user and event.
     */
    public static boolean getBooleanUserOneTimePreferenceForEvent(String eventOid, String name) {
        return preferences().getBoolean(key(eventOid, name), false);
    }

    public static void setBooleanUserOneTimePreferenceForEvent(String eventOid, String name, boolean value) {
        preferences().edit().putBoolean(key(eventOid, name), value).apply();
    }
}
