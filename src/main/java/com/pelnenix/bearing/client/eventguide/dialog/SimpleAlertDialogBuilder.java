/*
 * Builds and shows at once a dialog with a title, a message and one button that only closes it,
 * returning the shown dialog so the caller can dismiss it.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;

/**
 * Plain message dialogs.
 */
public class SimpleAlertDialogBuilder {

    public static AlertDialog showSingleButtonDialog(Context context, int titleResId, int messageResId, int buttonResId) {
        return new AlertDialog.Builder(context)
                .setTitle(titleResId)
                .setMessage(messageResId)
                .setPositiveButton(buttonResId, null)
                .show();
    }
}
