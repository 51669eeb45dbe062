/*
 * The Builder collects resource ids for the title, message, button texts and item labels, plus the
 * handlers and the pending Request, into one Bundle that becomes the fragment's arguments.
 * onCreateDialog adds to the AlertDialog only the parts whose keys are present. Every click reads
 * its handler and the request back from the arguments instead of from fields.
 */
package com.pelnenix.bearing.client.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;

import com.pelnenix.bearing.client.util.request.Request;
import com.pelnenix.bearing.client.util.requesthandler.RequestHandler;

/**
 * A dialog that carries a request and the handlers to resume it with: choosing an item hands the
 * request, answered with the item's index, to the items' handler; the positive button hands it to
 * the positive handler; the negative button cancels it. Everything lives in the arguments, so it
 * survives recreation.
 */
public class DefaultAlertDialogFragment extends DialogFragment {

    public static final String TAG = DefaultAlertDialogFragment.class.getSimpleName();

    /**
     * Argument keys; the Builder writes them and onCreateDialog, resume and cancelRequest read
     * them, so all of them must use these constants.
     */
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String POSITIVE_TEXT = "positiveText";
    private static final String NEGATIVE_TEXT = "negativeText";
    private static final String ITEMS = "items";
    private static final String ITEMS_HANDLER = "itemsHandler";
    private static final String POSITIVE_HANDLER = "positiveHandler";
    private static final String MAIN_REQUEST = "mainRequest";

    public static class Builder {
        /**
         * Calling a setter twice overwrites the earlier value for that key.
         */
        private final Bundle arguments = new Bundle();

        public Builder setTitle(int titleResId) {
            arguments.putInt(TITLE, titleResId);
            return this;
        }

        public Builder setMessage(int messageResId) {
            arguments.putInt(MESSAGE, messageResId);
            return this;
        }

        public Builder setPositiveButtonText(int textResId) {
            arguments.putInt(POSITIVE_TEXT, textResId);
            return this;
        }

        public Builder setNegativeButtonText(int textResId) {
            arguments.putInt(NEGATIVE_TEXT, textResId);
            return this;
        }

        /**
         * The answer sent later is an index into this array of string resource ids.
         */
        public Builder setItems(int[] itemResIds, RequestHandler handler) {
            arguments.putIntArray(ITEMS, itemResIds);
            arguments.putParcelable(ITEMS_HANDLER, handler);
            return this;
        }

        public Builder setPositiveRequestHandler(RequestHandler handler) {
            arguments.putParcelable(POSITIVE_HANDLER, handler);
            return this;
        }

        public Builder setMainRequest(Request request) {
            arguments.putParcelable(MAIN_REQUEST, request);
            return this;
        }

        public DefaultAlertDialogFragment build() {
            DefaultAlertDialogFragment fragment = new DefaultAlertDialogFragment();
            // Each build gets its own Bundle, so later Builder calls do not change a fragment that
            // was already built.
            fragment.setArguments(new Bundle(arguments));
            return fragment;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Checks containsKey so a missing title or message adds none, instead of asking for
        // resource id 0.
        if (args.containsKey(TITLE)) {
            builder.setTitle(args.getInt(TITLE));
        }
        if (args.containsKey(MESSAGE)) {
            builder.setMessage(args.getInt(MESSAGE));
        }
        // Null when setItems was never called; the dialog then shows no list.
        int[] items = args.getIntArray(ITEMS);
        if (items != null) {
            CharSequence[] labels = new CharSequence[items.length];
            for (int i = 0; i < items.length; i++) {
                // Labels are resolved each time the dialog is created.
                labels[i] = getString(items[i]);
            }
            builder.setItems(labels, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // which is the tapped position; for example, tapping the second item answers
                    // 1.
                    resume(ITEMS_HANDLER, which);
                }
            });
        }
        if (args.containsKey(POSITIVE_TEXT)) {
            builder.setPositiveButton(args.getInt(POSITIVE_TEXT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // For a button, which is DialogInterface.BUTTON_POSITIVE, so the request's
                    // answer is -1.
                    resume(POSITIVE_HANDLER, which);
                }
            });
        }
        if (args.containsKey(NEGATIVE_TEXT)) {
            builder.setNegativeButton(args.getInt(NEGATIVE_TEXT), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The negative button runs no handler; it only cancels the request.
                    cancelRequest();
                }
            });
        }
        return builder.create();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Back or a tap outside also cancels the request. The negative button dismisses rather
        // than cancels, so the request is cancelled once either way.
        cancelRequest();
    }

    private void resume(String handlerKey, int answer) {
        // Either value may be missing: with no request, the handler gets null; with no handler,
        // the answer is recorded but nothing runs.
        RequestHandler handler = getArguments().getParcelable(handlerKey);
        Request request = getArguments().getParcelable(MAIN_REQUEST);
        if (request != null) {
            request.setDialogResponse(answer);
        }
        if (handler != null) {
            handler.executeRequest(request);
        }
    }

    private void cancelRequest() {
        Request request = getArguments().getParcelable(MAIN_REQUEST);
        // Nothing happens when no request was set.
        if (request != null) {
            request.onRequestCancelled();
        }
    }
}
