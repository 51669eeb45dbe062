/*
 * Robolectric tests of GuideActivity's schedule list over the sample data, which is loaded before
 * each test with session_capacity turned off. As the expected strings show, each row is read as
 * its fields joined by " | ". A bracketed day header appears only on the first row of each day.
 * The tests check how rows render and that the list reloads after a content change, and that a row
 * tap opens the detail screen. They also cover the schedule toggle with its one-time optional
 * login dialog, capacity pills, filters taken from intent data or fragment arguments, and the
 * invitations tab.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import static com.pelnenix.bearing.client.SampleApp.awaitList;
import static com.pelnenix.bearing.client.SampleApp.row;
import static com.pelnenix.bearing.client.SampleApp.rows;
import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.SampleApp;
import com.pelnenix.bearing.client.eventguide.dialog.AlertDialogFragment;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.navigation.access.IntentBuilder;
import com.pelnenix.bearing.client.util.db.EventContentProvider;
import com.pelnenix.bearing.widget.GuideActivity;
import com.pelnenix.view.Circle;
import com.pelnenix.view.ScheduleToggleButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ScheduleListTest extends HubTestCase {

    private GuideActivity activity;

    @Before
    public void loadSample() throws Exception {
        // Capacity is off by default so that rows carry no capacity pill;
        // capacityPillsAndLimitedToggle turns it on before it starts the app.
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        SampleApp.loadSample();
    }

    /**
     * A null argument keeps the launcher intent unchanged; otherwise the URI becomes the intent
     * data, which the list reads as a filter. The started activity is stored for row() and rows().
     */
    private void start(String data) throws Exception {
        Intent intent = SampleApp.launcherIntent();
        activity = SampleApp.start(data == null ? intent : intent.setData(Uri.parse(data)));
    }

    /**
     * Positions match indexes into rows(), so toggle(1) is the toggle on the "Building for
     * Android" row.
     */
    private ScheduleToggleButton toggle(int position) {
        return (ScheduleToggleButton) row(activity, position).findViewById(R.id.list_add_schedule);
    }

    @Test
    public void listShowsSyncedSessionsReloadsOnChangeAndRowTapOpensDetail() throws Exception {
        start(null);
        List<String> rows = rows(activity);
        // The fields read header, time range, name, location, track, an empty field, the toggle
        // label and an icon marker.
        assertEquals("[Tuesday, May 5] 9:00 AM - 10:00 AM | Opening Keynote | Hall A | Main Stage |  | Add | icon", rows.get(0));
        assertTrue(rows.get(1).startsWith("10:30 AM - 11:30 AM | Building for Android | Room 101 | Developers"));
        // Same day: no dates; across midnight: both dates. Day headers only where the day changes.
        assertEquals("May 5 8:00 PM - May 6 8:00 AM | Overnight Hackathon | Atrium | Developers |  | Add", rows.get(3));
        assertTrue(rows.get(4).startsWith("[Wednesday, May 6] 4:00 PM - 5:00 PM | Closing Panel"));
        // The track circle takes its colour as a full-alpha ARGB int.
        assertEquals(0xFF1E88E5, ((Circle) row(activity, 0).findViewById(R.id.list_track_circle)).getColor());
        assertEquals("event_page_viewed{view_type=list, entity_table_name=activities, view_title=Schedule}", SessionReservationTest.lastEvent());

        // The session is saved straight to the database. Only the notifyChange on the selected
        // event's activity-tracks list URI makes the list reload, and the wait is for the adapter
        // count to reach 6.
        Session late = new Session();
        late.setOid("s-late");
        late.setName("Late addition");
        late.put("start_datetime", "2026-05-06T18:00:00");
        late.save();
        activity.getContentResolver().notifyChange(
                EventContentProvider.buildListUri(Event.getSelectedEvent(), "activity-tracks").build(), null);
        until(() -> ((RecyclerView) activity.findViewById(R.id.list)).getAdapter().getItemCount() == 6);
        // Waits for the reloaded list to lay out, so row(activity, 1) finds a current view.
        awaitList(activity);

        row(activity, 1).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(IntentBuilder.DETAIL_ACTIVITY, detail.getComponent().getClassName());
        assertEquals("nx://detail?tableName=activities&oid=s-android", detail.getDataString());
    }

    @Test
    public void toggleAddsSessionAfterTheOptionalLoginDialogThenRemovesIt() throws Exception {
        start(null);
        // The first toggle opens the scheduling dialog in the content fragment's child manager.
        // Idling the main looper commits that fragment before it is looked up.
        toggle(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialogFragment dialog = (AlertDialogFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.guide_content).getChildFragmentManager().findFragmentByTag("sessionSchedulingDialog");
        // Nothing is saved while the dialog is still unanswered.
        assertNull(ScheduleItem.findWithRecordOid("s-android"));
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        until(() -> ScheduleItem.findWithRecordOid("s-android") != null && toggle(1).isScheduled());
        awaitList(activity);
        // Once the item is saved, the toggle's content description changes along with its
        // scheduled state.
        assertEquals("Added", toggle(1).getContentDescription());

        // The optional login is offered once: the next toggle runs at once.
        toggle(1).performClick();
        until(() -> ScheduleItem.findWithRecordOid("s-android") == null && !toggle(1).isScheduled());
    }

    @Test
    public void capacityPillsAndLimitedToggle() throws Exception {
        // Capacity pills need both the feature and a signed-in user.
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        SampleApp.signIn();
        start(null);
        List<String> rows = rows(activity);
        // The keynote shows no pill, row 1 shows "Seats available", and the full session shows
        // "Full" with an empty toggle label.
        assertTrue(rows.get(0).endsWith("| Main Stage |  | Add | icon"));
        assertTrue(rows.get(1).endsWith("| Seats available | Add"));
        assertTrue(rows.get(4).endsWith("| Full | "));

        toggle(1).performClick();
        until(() -> "Added to My Schedule".equals(ShadowToast.getTextOfLatestToast()));
        // The list reloads on the schedule broadcast, which may follow the toast.
        until(() -> rows(activity).size() > 1 && rows(activity).get(1).endsWith("| Reserved | Added"));
    }

    @Test
    public void filterComesFromArgumentsBeforeIntentData() throws Exception {
        // The tag_oid filter in the intent data leaves only the closing panel.
        start("nx://activities/?tag_oid=g-panel");
        assertEquals(1, rows(activity).size());
        assertTrue(rows(activity).get(0).contains("Closing Panel"));

        // The fragment's filterQueryString argument wins over the intent's tag filter, which is
        // still present: track t-main gives two rows.
        BaseScheduleListFragment fragment = new BaseScheduleListFragment();
        Bundle args = new Bundle();
        args.putString("filterQueryString", "track_oid=t-main");
        fragment.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.guide_content, fragment).commitNow();
        awaitList(activity);
        assertEquals(2, rows(activity).size());
        assertTrue(rows(activity).get(0).contains("Opening Keynote"));

        // A filter that matches nothing shows the empty view with a filter-specific message.
        start("nx://activities/?track_oid=nothing");
        assertEquals("No sessions match this filter", ((TextView) activity.findViewById(R.id.list_empty_view)).getText().toString());
    }

    @Test
    public void invitationsTabOpensMyInvitations() throws Exception {
        start(null);
        View tab = activity.findViewById(R.id.invitations_tab);
        ((View) tab.getParent()).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("nx://invitations", opened.getDataString());

        // The invitations list shows schedule items with "Invited" or "Hosting" in place of a
        // location, and its tab's parent is selected.
        activity = SampleApp.start(opened);
        List<String> rows = rows(activity);
        assertEquals("[Tuesday, May 5] 11:45 AM - 12:15 PM | Coffee with Dana |  |  | Invited | ", rows.get(0));
        assertEquals("[Wednesday, May 6] 9:00 AM - 10:00 AM | Design review |  |  | Hosting | ", rows.get(1));
        assertTrue(((View) activity.findViewById(R.id.invitations_tab).getParent()).isSelected());
        row(activity, 0).performClick();
        assertEquals("nx://detail?tableName=schedule_items&oid=a-coffee", shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
