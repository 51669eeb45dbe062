/*
 * Drives SocialPostActivity under Robolectric for session s1. The editor is prefilled from the
 * hashtags event setting, and submitting sends a post and closes the screen. The character
 * counter, its colour and the submit button follow the text length, and a picked photo alone
 * enables submit. Each check of a sent post first waits for a toast, then parses the JSON body of
 * the last recorded request.
 */
package com.pelnenix.bearing.client.socialsharing.views;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.client.model.EventSetting;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SocialPostActivityTest extends HubTestCase {

    /**
     * The main looper is drained after setup so that work posted while the screen was created has
     * run before any view is read.
     */
    private static SocialPostActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SocialPostActivity.class)
                .putExtra("entity_table_name", "activities").putExtra("entity_oid", "s1");
        SocialPostActivity activity = Robolectric.buildActivity(SocialPostActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Polls until any toast exists and expects it to read Posted. The last request line must then
     * be a POST to social_posts, and everything from its first brace is parsed as the body.
     */
    private JSONObject sharedPost() throws Exception {
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Posted", ShadowToast.getTextOfLatestToast());
        String last = lastRequest();
        assertTrue(last.startsWith("POST /api/v3/social_posts "));
        return new JSONObject(last.substring(last.indexOf('{')));
    }

    @Test
    public void postWithTextIsSentToHubAndScreenCloses() throws Exception {
        // A hashtags setting saved before opening is expected as the initial text of the edit box.
        EventSetting hashtags = new EventSetting();
        hashtags.put("name", "hashtags");
        hashtags.put("value", "#devcon");
        hashtags.save();
        SocialPostActivity activity = open();
        EditText editBox = activity.findViewById(R.id.social_post_edit_box);
        assertEquals("#devcon", editBox.getText().toString());

        editBox.append(" Great keynote");
        // Idling runs any main-thread work caused by the edit before submit is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.social_post_submit_button).performClick();

        // The screen is already finishing right after the click, while the post itself is only
        // checked after the toast arrives.
        assertTrue(activity.isFinishing());
        JSONObject post = sharedPost();
        assertEquals("#devcon Great keynote", post.getString("body"));
        assertEquals("s1", post.getString("entity_oid"));
        assertEquals("ENTITY", post.getString("share_type"));
        assertEquals("COMPASS", post.getJSONArray("networks").getString(0));
    }

    @Test
    public void charactersRemainingAndSubmitEnabled() throws Exception {
        SocialPostActivity activity = open();
        EditText editBox = activity.findViewById(R.id.social_post_edit_box);
        TextView count = activity.findViewById(R.id.social_post_char_count);
        View submit = activity.findViewById(R.id.social_post_submit_button);
        int grey = ContextCompat.getColor(activity, R.color.cc_medium_dark_grey);
        assertEquals("140 characters remaining", count.getText().toString());
        assertFalse(submit.isEnabled());

        // Lengths 2, 140 and 141 give 138, 0 and -1 remaining. Up to 140 submit is enabled and the
        // counter is grey; at 141 submit is off and the counter turns red.
        for (int length : new int[] {2, 140, 141}) {
            editBox.setText("x".repeat(length));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals((140 - length) + " characters remaining", count.getText().toString());
            assertEquals(length <= 140, submit.isEnabled());
            assertEquals(length <= 140 ? grey : ContextCompat.getColor(activity, R.color.cc_error_red), count.getCurrentTextColor());
        }

        // A photo alone is enough to post; it is sent along.
        editBox.setText("");
        // An 8x8 PNG in the cache dir is the file the picker result will point at.
        File photo = new File(activity.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The media-image permission is granted before the click. The picker request the activity
        // started is then answered with RESULT_OK and the file's Uri.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        activity.findViewById(R.id.social_post_photo_box).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(Looper.getMainLooper()).idle();
        // With the edit box empty, the handled result alone must enable submit and hide the photo
        // box.
        assertTrue(submit.isEnabled());
        assertEquals(View.GONE, activity.findViewById(R.id.social_post_photo_box).getVisibility());

        submit.performClick();
        JSONObject post = sharedPost();
        // A photo post switches the share type to PHOTO and carries a non-empty image field.
        assertEquals("PHOTO", post.getString("share_type"));
        assertTrue(post.getString("image").length() > 0);
    }
}
