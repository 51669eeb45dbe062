package com.pelnenix.bearing.client.util;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.pelnenix.bearing.R;

/**
 * Tells the user why an action on an entity (e.g. adding a session to my schedule) was refused.
 */
public class EntityPolicyHelper {

    /** Shows the refusal for a non-zero action status; nothing when the activity is gone. */
    public void showPolicyErrorDialog(int statusCode, Activity activity) {
        if (activity == null || activity.isFinishing() || statusCode == 0) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.policy_error_title)
                .setMessage(activity.getString(R.string.policy_error_message, statusCode))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
