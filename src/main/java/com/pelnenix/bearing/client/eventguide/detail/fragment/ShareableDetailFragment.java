package com.pelnenix.bearing.client.eventguide.detail.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.pelnenix.bearing.R;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.detail.SyncableAction;
import com.pelnenix.bearing.client.eventguide.detail.adapter.DetailOptionallyLoginCallback;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.model.AppSetting;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Note;
import com.pelnenix.bearing.client.model.SyncObject;
import com.pelnenix.bearing.client.socialsharing.callbacks.SocialPostCallback;
import com.pelnenix.bearing.client.socialsharing.handlers.SocialSharingHandler;
import com.pelnenix.bearing.client.socialsharing.interfaces.SocialSharingListener;
import com.pelnenix.bearing.client.socialsharing.models.SharedItem;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;

/**
 * A detail page of one entity, given by the arguments "tableName" and "oid". Once the view exists
 * the data model is loaded, the title set, buildOtherObjects called, then
 * onFinishFetchingAllRelatedObjects. Offers sharing, notes and the optional-login dialog.
 */
public abstract class ShareableDetailFragment<T extends SyncObject> extends Fragment {

    private T dataModel;

    protected abstract String getTableName();

    abstract Class getDataModelClass();

    /** Sets the activity's title; returns it. */
    protected abstract String setupTitleBarText();

    protected abstract String getDetailContentTitle();

    protected abstract SocialSharingListener getPhotoSharingListener();

    @Override
    @SuppressWarnings("unchecked")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dataModel = (T) SyncObject.findFirstByOid(getDataModelClass(), getOid());
        setupTitleBarText();
        buildOtherObjects(savedInstanceState);
        onFinishFetchingAllRelatedObjects();
    }

    /** Builds what the page shows besides the data model. */
    protected void buildOtherObjects(Bundle savedInstanceState) {
    }

    /** Called once everything the page shows is at hand and the view exists. */
    protected void onFinishFetchingAllRelatedObjects() {
    }

    /** The entity, or null when no row has the oid. */
    protected T getDataModel() {
        return dataModel;
    }

    protected String getOid() {
        return getArguments() == null ? null : getArguments().getString("oid");
    }

    protected boolean isSocialSharingEnabledForEvent() {
        Event event = Event.getSelectedEvent();
        return event != null && event.featureEnabled("social_sharing");
    }

    /**
     * A photo is shared with the hub at once: the photo listener is told, and when the share ends
     * "com.pelnenix.photo.shareFinished" is sent. Anything else opens the social post screen.
     */
    protected void showShareDialog(SharedItem sharedItem) {
        if (sharedItem.getImagePath() != null) {
            getPhotoSharingListener().onPhotoShareStarted();
            new SocialSharingHandler().share(sharedItem, new SocialPostCallback() {
                @Override
                public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
                    super.didFinishRequest(statusCode, headers, result);
                    sendShareFinished();
                }

                @Override
                public void didFinishWithError(HubError hubError) {
                    super.didFinishWithError(hubError);
                    sendShareFinished();
                }
            });
            return;
        }
        startActivity(new Intent().setClassName(getActivity(), "com.pelnenix.bearing.client.socialsharing.views.SocialPostActivity")
                .putExtra("entity_table_name", sharedItem.getEntityTableName())
                .putExtra("entity_oid", sharedItem.getEntityOid()));
    }

    private static void sendShareFinished() {
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).sendBroadcast(new Intent("com.pelnenix.photo.shareFinished"));
    }

    /**
     * Offers signing in before an action that works without it; shown once per setting key. The
     * dialog's arguments carry dialogType as optionalLoginDialogType for onOptionalLoginIgnored.
     */
    protected void showLoginOptionDialog(String settingKey, int dialogType) {
        AppSetting.saveSettingValueForName(Boolean.TRUE.toString(), settingKey);
        AlertDialogFragment dialog = AlertDialogFragment.buildDialog(R.string.optional_login_dialog_title,
                R.string.optional_login_dialog_body, R.string.universal_login_action, R.string.universal_continue,
                getOptionalLoginDialogOnClickListener());
        Bundle args = new Bundle();
        args.putInt("optionalLoginDialogType", dialogType);
        dialog.setArguments(args);
        dialog.show(getChildFragmentManager(), "optionalLoginDialog");
    }

    /** Sign in on the positive button; go on without it (onOptionalLoginIgnored) on the negative. */
    protected AlertDialogFragment.DialogOnClickListener getOptionalLoginDialogOnClickListener() {
        return new AlertDialogFragment.DialogOnClickListener() {
            @Override
            public void doPositiveClick(AlertDialogFragment dialog) {
                AuthenticationHelper.redirectToLoginPage(getActivity(), false, false);
            }

            @Override
            public void doNegativeClick(AlertDialogFragment dialog) {
                if (ShareableDetailFragment.this instanceof DetailOptionallyLoginCallback) {
                    ((DetailOptionallyLoginCallback) ShareableDetailFragment.this).onOptionalLoginIgnored(dialog);
                }
            }
        };
    }

    /** Edits the user's note on the entity. */
    protected void showDetailEditNotesFragment() {
        final Note note = Note.noteFor(getTableName(), getOid());
        final EditText editText = new EditText(getActivity());
        editText.setText(note.getBody());
        new AlertDialog.Builder(getActivity())
                .setTitle(getDetailContentTitle())
                .setView(editText)
                .setPositiveButton(R.string.detail_notes_save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        note.setBody(editText.getText().toString());
                        note.save();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /** True when the action needs a signed-in user and the user was sent to sign in instead. */
    protected boolean actionRedirected(SyncableAction action) {
        if (action == SyncableAction.PHOTO && !AuthenticationHelper.isAuthenticated()) {
            AuthenticationHelper.redirectToLoginPage(getActivity(), false, false);
            return true;
        }
        return false;
    }
}
