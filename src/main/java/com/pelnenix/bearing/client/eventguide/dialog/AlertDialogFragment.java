/*
 * Builds an alert dialog from four string resource ids (title, message, positive button, negative
 * button) and passes button clicks to a delegate. The ids are saved in the instance state and read
 * back in onCreate, so a recreated dialog shows the same texts. The delegate is not saved, so
 * after recreation setDelegate must be called again or the buttons only close the dialog. Create
 * it with buildDialog and show it like any DialogFragment.
 */
package com.pelnenix.bearing.client.eventguide.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

/**
 * A dialog of a title, a message and up to two buttons, whose clicks go to its delegate. A
 * resource id of -1 leaves that part out.
 */
public class AlertDialogFragment extends DialogFragment {

    /** Handles the dialog's buttons; both do nothing unless overridden. */
    public abstract static class DialogOnClickListener {
        public void doPositiveClick(AlertDialogFragment dialog) {
        }

        public void doNegativeClick(AlertDialogFragment dialog) {
        }
    }

    private static final String STATE_RES_IDS = "alertDialogResIds";

    /**
     * Index order is title, message, positive, negative; onCreateDialog reads them by position 0
     * to 3.
     */
    private int[] resIds = {-1, -1, -1, -1};
    private DialogOnClickListener delegate;

    public static AlertDialogFragment buildDialog(int titleResId, int messageResId, int positiveBtnResId,
                                                  int negativeBtnResId, DialogOnClickListener listener) {
        AlertDialogFragment fragment = new AlertDialogFragment();
        fragment.resIds = new int[]{titleResId, messageResId, positiveBtnResId, negativeBtnResId};
        fragment.delegate = listener;
        return fragment;
    }

    /** Hands the clicks to a new delegate, e.g. after the dialog was recreated. */
    public void setDelegate(DialogOnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On a fresh start the ids from buildDialog stay; saved ones replace them only when
        // present.
        if (savedInstanceState != null && savedInstanceState.getIntArray(STATE_RES_IDS) != null) {
            resIds = savedInstanceState.getIntArray(STATE_RES_IDS);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray(STATE_RES_IDS, resIds);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        if (resIds[0] != -1) {
            builder.setTitle(resIds[0]);
        }
        if (resIds[1] != -1) {
            builder.setMessage(resIds[1]);
        }
        if (resIds[2] != -1) {
            builder.setPositiveButton(resIds[2], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // A null delegate, as after recreation before setDelegate, leaves the click
                    // doing nothing beyond the dialog closing.
                    if (delegate != null) {
                        delegate.doPositiveClick(AlertDialogFragment.this);
                    }
                }
            });
        }
        if (resIds[3] != -1) {
            builder.setNegativeButton(resIds[3], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (delegate != null) {
                        delegate.doNegativeClick(AlertDialogFragment.this);
                    }
                }
            });
        }
        return builder.create();
    }
}
