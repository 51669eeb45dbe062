/*
 * Tests the comment list screen against a local hub that holds one comment on post-1 before each
 * test. openFirstCard saves a signed-in user, with or without attendee-list membership, and opens
 * the screen on that post. It then waits until the single card is added. One test checks the
 * card's texts and that the flag button changes only after the hub has taken a flag and then an
 * unflag request. The other checks that, on an invite-only event, tapping the author shows an
 * access dialog until the user is on the attendee list.
 */
package com.pelnenix.bearing.client.eventguide.activityfeed;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.client.eventguide.activityfeed.presentation.views.CommentListActivity;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.User;
import com.pelnenix.view.StyledCustomToggleButton;

import java.time.Instant;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest extends HubTestCase {

    private CommentListActivity activity;

    @Before
    public void addComment() throws Exception {
        // The comment is 310 seconds old, and the card is expected to show it as "5m".
        hub.addComment("post-1", new JSONObject().put("oid", "c1").put("body", "Nice talk")
                .put("contact_name", "Ada").put("contact_ident", "ada-1")
                .put("created_at", Instant.now().minusSeconds(5 * 60 + 10).toString()));
    }

    private View openFirstCard(boolean onAttendeeList) throws Exception {
        User user = new User();
        user.setOid("u1");
        user.put("access_token", "tok");
        user.put("on_attendee_list", onAttendeeList);
        // The access token saved here is the one the flag requests must carry, and
        // on_attendee_list decides the invite-only check.
        user.save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommentListActivity.class)
                .putExtra(CommentListActivity.EXTRA_POST_OID, "post-1");
        activity = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
        LinearLayout list = activity.findViewById(R.id.comment_list);
        // until runs main-looper work, so the card appears only after the hub's answer has been
        // handed back and the list filled.
        until(() -> list.getChildCount() == 1);
        return list.getChildAt(0);
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    @Test
    public void flagTapFlagsThenUnflagsOnHub() throws Exception {
        View card = openFirstCard(true);
        assertEquals("Ada", text(card, R.id.cc_social_feed_attendee_name));
        assertEquals("5m", text(card, R.id.cc_social_feed_time_elapsed));
        assertEquals("Nice talk", text(card, R.id.cc_social_feed_caption));
        StyledCustomToggleButton flag = card.findViewById(R.id.cc_social_feed_flag);
        assertEquals(View.VISIBLE, flag.getVisibility());
        assertFalse(flag.isChecked());

        // The tap itself does not flip a StyledCustomToggleButton, so the checked state can only
        // come from the screen handling the hub's answer.
        flag.performClick();
        until(flag::isChecked);
        // Flagging sends the token in a JSON body; unflagging below sends it in the query string.
        assertEquals("POST /api/v3/comments/c1/flag {\"access_token\":\"tok\"}", lastRequest());

        flag.performClick();
        until(() -> !flag.isChecked());
        assertEquals("DELETE /api/v3/comments/c1/flag?access_token=tok", lastRequest());
    }

    @Test
    public void inviteOnlyAttendeeTapShowsAccessDialogUnlessOnTheList() throws Exception {
        Event event = new Event();
        event.setOid("e1");
        event.put("invite_only", true);
        // The event is saved before the screen opens, so the invite-only rule holds for this card.
        event.save();
        View card = openFirstCard(false);
        card.findViewById(R.id.cc_social_feed_attendee_name).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // No activity may start while the access dialog blocks the tap.
        assertNull(shadowOf(activity).getNextStartedActivity());

        User user = User.getInstance();
        user.put("on_attendee_list", true);
        // The user changes after the card is built, so the next tap must read membership when it
        // happens, not when the card was bound.
        user.save();
        card.findViewById(R.id.cc_social_feed_attendee_thumbnail).performClick();
        assertEquals("nx://attendee?contact_ident=ada-1", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
