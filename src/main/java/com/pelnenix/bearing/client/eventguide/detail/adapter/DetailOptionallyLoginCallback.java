package com.pelnenix.bearing.client.eventguide.detail.adapter;

import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;

/**
 * Told when the user goes on without signing in from an optional-login dialog; the dialog's
 * arguments say which action asked (optionalLoginDialogType).
 */
public interface DetailOptionallyLoginCallback {

    void onOptionalLoginIgnored(AlertDialogFragment dialog);
}
