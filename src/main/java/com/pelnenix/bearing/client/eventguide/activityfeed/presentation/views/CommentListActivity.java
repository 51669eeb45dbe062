/*
 * Builds the comments URL from the post oid, adding the access token only when someone is signed
 * in, and fetches it with the shared HTTP client. The response body is parsed as a JSON array, and
 * each element becomes a ShareComment bound into a freshly inflated card that is appended to the
 * list. The text view below the list says there are no comments for an empty array, shows a
 * failure message when the request fails or the body is not an array, and is hidden once cards
 * exist.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.client.account.AuthenticationHelper;
import com.pelnenix.bearing.client.eventguide.model.ShareComment;
import com.pelnenix.bearing.client.global.service.CompassUriBuilder;
import com.pelnenix.bearing.client.global.service.HubError;
import com.pelnenix.bearing.client.navigation.access.AccessHandler;
import com.pelnenix.bearing.client.socialsharing.views.ShareCommentViewHolder;
import com.pelnenix.bearing.net.httpclient.CompassHttpClient;
import com.pelnenix.bearing.net.httpclient.HttpClientResultCallback;
import com.pelnenix.bearing.net.httpclient.HttpHeaders;
import com.pelnenix.util.CCLogger;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The comments on one post (extra "post_oid"), fetched from the hub
 * (GET api/v3/social_posts/{oid}/comments), one card each, bound by ShareCommentViewHolder.
 */
public class CommentListActivity extends AppCompatActivity {

    public static final String EXTRA_POST_OID = "post_oid";
    private static final String TAG = CommentListActivity.class.getSimpleName();

    private AccessHandler accessHandler;
    private LinearLayout list;
    private TextView emptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_list_activity);
        list = (LinearLayout) findViewById(R.id.comment_list);
        emptyText = (TextView) findViewById(R.id.comment_list_empty);
        // It is set before the request starts, so getAccessHandler already returns it by the time
        // any card is bound.
        accessHandler = new AccessHandler(this);
        // Nothing is cached, so every onCreate, including the one after a configuration change,
        // fetches the comments again.
        loadComments(getIntent().getStringExtra(EXTRA_POST_OID));
    }

    public AccessHandler getAccessHandler() {
        return accessHandler;
    }

    private void loadComments(String postOid) {
        CompassUriBuilder uri = new CompassUriBuilder(CompassUriBuilder.UrlType.V3_SOCIAL_POSTS)
                .appendPath(postOid).appendPath("comments");
        // Without a sign-in, the request goes out with no token.
        if (AuthenticationHelper.isAuthenticated()) {
            uri.appendAccessToken();
        }
        CompassHttpClient.getInstance().get(uri.toString(), new HttpClientResultCallback<String>() {
            @Override
            public void didStartRequest() {
            }

            @Override
            public void didFinishRequest(int statusCode, HttpHeaders headers, String result) {
                // The response can arrive after the user has left the screen; a finishing activity
                // skips all view updates.
                if (isFinishing()) {
                    return;
                }
                try {
                    // A body that is not a JSON array goes to the catch below.
                    showComments(new JSONArray(result));
                } catch (JSONException e) {
                    CCLogger.error(TAG, "loadComments", "Unreadable comments", e);
                    // If an element partway through the array is not an object, the cards added
                    // before it stay and this message shows below them.
                    emptyText.setText(R.string.comment_list_failed);
                }
            }

            @Override
            public void didFinishWithError(HubError hubError) {
                emptyText.setText(R.string.comment_list_failed);
            }
        });
    }

    private void showComments(JSONArray comments) throws JSONException {
        // Clearing first keeps a repeated call from duplicating cards.
        list.removeAllViews();
        for (int i = 0; i < comments.length(); i++) {
            // Passing the list as parent lets the card's layout params resolve against it, while
            // false leaves the adding to addView once the card is bound.
            View card = getLayoutInflater().inflate(R.layout.share_comment_card, list, false);
            new ShareCommentViewHolder(this, card, new ShareComment(comments.getJSONObject(i))).bindWidgets();
            list.addView(card);
        }
        // For example, an empty array leaves no cards and the text stays visible saying there are
        // none, while three comments give three cards and the text is hidden.
        if (comments.length() == 0) {
            emptyText.setText(R.string.comment_list_none);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
}
