package com.pelnenix.bearing.client.navigation.access;

import android.app.Activity;
import android.support.v7.app.AlertDialog;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;

/**
 * Tells a user who is not on an invite-only event's attendee list why a page is closed to them,
 * and offers to sign in as the invitee.
 */
public class AccessHandler {

    private final Activity activity;

    public AccessHandler(Activity activity) {
        this.activity = activity;
    }

    public void showIWasInvitedOrRequestAccessDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.access_invite_only_title)
                .setMessage(R.string.access_invite_only_body)
                .setPositiveButton(R.string.access_i_was_invited, (dialog, which) ->
                        AuthenticationHelper.redirectToLoginPage(activity, false, false))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }
}
