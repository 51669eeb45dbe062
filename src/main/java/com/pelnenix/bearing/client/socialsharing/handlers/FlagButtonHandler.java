package com.pelnenix.bearing.client.socialsharing.handlers;

import android.app.Activity;
import android.view.View;

import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.model.ShareComment;
import com.pelnenix.view.StyledCustomToggleButton;

/**
 * Drives a comment's flag button: checked when the current user has flagged it; a tap runs the
 * owner's flag action when signed in, and otherwise sends the user to the login page.
 */
public class FlagButtonHandler {

    private final StyledCustomToggleButton flagButton;
    private final Activity activity;

    public FlagButtonHandler(StyledCustomToggleButton flagButton, Activity activity) {
        this.flagButton = flagButton;
        this.activity = activity;
    }

    public void updateFlagButton(ShareComment comment) {
        flagButton.setChecked(comment.getFlagIncludesYou());
    }

    public void bindFlagButton(ShareComment comment, final Runnable onFlagClick) {
        flagButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AuthenticationHelper.isAuthenticated()) {
                    onFlagClick.run();
                } else {
                    AuthenticationHelper.redirectToLoginPage(activity, false, false);
                }
            }
        });
    }
}
