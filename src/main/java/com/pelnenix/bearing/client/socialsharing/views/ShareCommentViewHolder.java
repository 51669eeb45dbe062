/*
 * Binds one ShareComment to a row view. It fills in the author's name, avatar, elapsed time and
 * body, and wires the flag button and the taps on the author. Call the constructor first, then
 * bindWidgets. The widget fields stay null until bindWidgets runs, and the setters dereference
 * them. Click handlers read the shareComment field when the click happens, so setShareComment
 * changes what later clicks act on but does not redraw the widgets. A flag click sends a delete
 * request when the user has already flagged the comment and a create request otherwise; only on
 * success does it flip the local flag state and refresh the button.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views.CommentListActivity;
import com.pelnenix.bearing.client.eventguide.model.ShareComment;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.navigation.NavigationAccessController;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.navigation.access.NavigationHelper;
import com.pelnenix.bearing.client.socialsharing.handlers.FlagButtonHandler;
import com.pelnenix.bearing.client.util.ImageLoader;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.bearing.net.queue.CompassHubHandler;
import com.pelnenix.util.CCLogger;
import com.pelnenix.util.date.DateUtility;
import com.pelnenix.view.StyledCustomToggleButton;

import java.lang.ref.WeakReference;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCommentViewHolder {

    private static final String TAG = ShareCommentViewHolder.class.getSimpleName();

    /**
     * Held weakly so this holder does not keep an Activity alive; getContext can return null once
     * the context has been collected, which the avatar loading checks for.
     */
    private final WeakReference<Context> context;
    private final View view;

    /**
     * These public widget fields are assigned only in bindWidgets, so setAttendeeName,
     * setElapsedTime and setPostText throw if they are called before it.
     */
    public LinearLayout container;
    public TextView attendeeName;
    public ImageView attendeeAvatar;
    public TextView elapsedTime;
    public TextView postText;

    public StyledCustomToggleButton flagButton;
    /**
     * Created only when the comment is flaggable and the context is an Activity; handleFlagClick's
     * success callback relies on it being set, which holds because only that handler wires the
     * click.
     */
    private FlagButtonHandler flagButtonHandler;

    public ShareComment shareComment;

    public ShareCommentViewHolder(Context context, View view, ShareComment shareComment) {
        this.context = new WeakReference<>(context);
        this.view = view;
        this.shareComment = shareComment;
    }

    public void bindWidgets() {
        View v = getView();

        container = (LinearLayout) v.findViewById(R.id.cc_social_feed_bottom_card);
        attendeeName = (TextView) v.findViewById(R.id.cc_social_feed_attendee_name);
        attendeeAvatar = (ImageView) v.findViewById(R.id.cc_social_feed_attendee_thumbnail);
        elapsedTime = (TextView) v.findViewById(R.id.cc_social_feed_time_elapsed);
        postText = (TextView) v.findViewById(R.id.cc_social_feed_caption);

        // Forced visible on every bind, so a recycled layout that hid these views shows them
        // again.
        attendeeName.setVisibility(View.VISIBLE);
        attendeeAvatar.setVisibility(View.VISIBLE);
        elapsedTime.setVisibility(View.VISIBLE);
        postText.setVisibility(View.VISIBLE);

        flagButton =  (StyledCustomToggleButton) v.findViewById(R.id.cc_social_feed_flag);

        // When the comment is flaggable but the context is not an Activity, no handler is bound
        // and the button's visibility is left as it already was.
        if (shareComment.isFlaggable()) {
            if (getContext() instanceof Activity) {
                Activity activity = (Activity) getContext();
                flagButtonHandler = new FlagButtonHandler(flagButton, activity);
                // Draws the button for the comment's current flag state before the click runnable
                // is attached.
                flagButtonHandler.updateFlagButton(shareComment);
                flagButtonHandler.bindFlagButton(shareComment, new Runnable() {
                    @Override
                    public void run() {
                        handleFlagClick();
                    }
                });
                flagButton.setVisibility(View.VISIBLE);
            }
        } else {
            flagButton.setVisibility(View.GONE);
        }

        setAttendeeName(shareComment.getContactName());
        setAttendeeAvatar(shareComment.getContactAvatar());
        // Avatar and name share one listener setup, so a tap on either opens the same attendee.
        bindAttendeeClick(attendeeAvatar);
        bindAttendeeClick(attendeeName);

        // createdAt arrives as a string and is parsed to a Date before it is formatted as elapsed
        // time.
        setElapsedTime(DateUtility.stringToDate(shareComment.getCreatedAt()));
        setPostText(shareComment.getBody());
    }

    private void bindAttendeeClick(View view) {
        // Enabled explicitly because the listener alone does not re-enable a view that the layout
        // left disabled.
        view.setEnabled(true);
        view.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                navigateToAttendee(shareComment, getContext());
            }
        });
    }

    public Context getContext() {
        return context.get();
    }

    public View getView() {
        return view;
    }

    public void setAttendeeName(String attendeeName) {
        this.attendeeName.setText(attendeeName);
    }

    public void setAttendeeAvatar(String remoteImageUrl) {
        // Skips loading when the context is gone or its Activity is finishing, so no image load
        // starts for a screen that is going away.
        if (getContext() == null
                || (getContext() instanceof Activity && ((Activity) getContext()).isFinishing())) {
            return;
        }

        // The avatar bypasses the memory cache, and Glide's DATA strategy keeps only the original
        // downloaded bytes on disk.
        ImageLoader.loadImage(attendeeAvatar, remoteImageUrl, new ImageLoader.Options() {{
            skipMemoryCache = true;
            diskCacheStrategy = DiskCacheStrategy.DATA;
        }});
    }

    public void setElapsedTime(Date createdAt) {
        this.elapsedTime.setText(DateUtility.getElapsedTimeInSmartFormat(createdAt));
    }

    public void setPostText(String postText) {
        this.postText.setText(postText);
    }

    public void setShareComment(ShareComment shareComment) {
        this.shareComment = shareComment;
    }

    private void handleFlagClick() {
        // Captured in a final local so the callback updates the same comment even if
        // setShareComment replaces the field while the request runs.
        final ShareComment comment = shareComment;
        if (comment != null) {
            String url = comment.getFlagUrl();

            HttpClientResultCallback callback = new HttpClientResultCallback() {
                @Override
                public void didFinishRequest(int status, HttpHeaders headers, Object result) {
                    // Runs only on success: the flag flips, for example from false to true after a
                    // create, and the button is redrawn; start and error callbacks do nothing, so
                    // a failed request leaves the state unchanged.
                    comment.setFlagIncludesYou(!comment.getFlagIncludesYou());
                    flagButtonHandler.updateFlagButton(comment);
                }

                @Override
                public void didStartRequest() {}

                @Override
                public void didFinishWithError(HubError err) {}
            };

            // With flag URL U and token T, an unflag sends a delete to "U?access_token=T", while a
            // flag sends a create to U with {"access_token": T} as the JSON body.
            if (comment.getFlagIncludesYou()) {
                new CompassHubHandler().doDelete(url + String.format("?%s=%s", "access_token", AuthenticationHelper.getLocalAccessToken()), callback);
            } else {
                JSONObject data = new JSONObject();
                try {
                    data.put("access_token", AuthenticationHelper.getLocalAccessToken());
                    new CompassHubHandler().doCreate(url, data, callback);
                } catch (JSONException e) {
                    CCLogger.error(TAG, "handleFlagClick", "Error parsing data from response", e);
                }
            }
        }
    }

    private void navigateToAttendee(ShareComment item, Context context) {
        // Navigation happens only from a CommentListActivity, because that activity supplies the
        // AccessHandler used for the access dialog.
        if(item != null && context instanceof CommentListActivity) {
            // A user who is not on the attendee list of an invite-only event gets the invite or
            // request-access dialog instead of the profile.
            if (!NavigationAccessController.isUserOnAttendeeList() && NavigationAccessController.isEventInviteOnly()) {
                AccessHandler accessHandler = ((CommentListActivity) getContext()).getAccessHandler();
                if(accessHandler != null) {
                    accessHandler.showIWasInvitedOrRequestAccessDialog();
                }
            } else {
                NavigationHelper.navigateToAttendee(item.getContactIdent(), context);
            }
        }
    }

}
