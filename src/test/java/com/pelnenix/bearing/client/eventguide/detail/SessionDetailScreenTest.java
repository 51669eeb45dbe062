package com.pelnenix.bearing.client.eventguide.detail;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelnenix.app7ikPRr7iTM.R;
import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.SampleApp;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.model.Bookmark;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Reminder;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.util.db.AppContentProvider;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.widget.GuideActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailScreenTest extends HubTestCase {

    /**
     * open replaces this, so the helpers, recreate and pause/resume always act on the activity
     * opened last.
     */
    private ActivityController<SessionDetailActivity> controller;

    @Before
    public void loadSample() throws Exception {
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        ApplicationSettings.setFeatureEnabled("live_qa", false);
        ApplicationSettings.setFeatureEnabled(Session.Feature.RESTRICTED_BOOKING, false);
        SampleApp.loadSample();
    }

    @Test
    public void scheduleRowTapOpensTheSessionWithItsSections() throws Exception {
        // The added rows give s-lab a poll, an image and a document, which feed the Live polls,
        // Photos and Documents sections checked below; the asset URLs point at the local hub.
        sql("UPDATE events SET features = 'poll'");
        sql("INSERT INTO surveys (oid, name, survey_type, tag_name) VALUES ('v1', 'Favourite tool', 'polling', 'Hands-on')");
        sql("INSERT INTO assets (oid, entity_table_name, entity_oid, name, asset_type, asset_usage, asset_url) VALUES "
                + "('a1', 'activities', 's-lab', 'Stage', 'IMAGE', 'detail', '" + hub.baseUrl() + "stage.jpg'), "
                + "('a2', 'activities', 's-lab', 'Slides', 'DOCUMENT', 'document', '" + hub.baseUrl() + "slides.pdf')");
        GuideActivity guide = SampleApp.start(SampleApp.launcherIntent());
        // The row is found by its name rather than a fixed position, because headers and the
        // sample's order decide where it sits; if no row matches, get fails with an index error.
        int lab = 0;
        while (!SampleApp.rows(guide).get(lab).contains("Hands-on Lab")) {
            lab++;
        }
        SampleApp.row(guide, lab).performClick();
        // The detail screen is built from the intent the row tap started, so the test covers the
        // link the schedule produces.
        controller = Robolectric.buildActivity(SessionDetailActivity.class, shadowOf(guide).getNextStartedActivity()).setup();
        // Idling runs the loading that the screen posts to the main looper before the title and
        // texts are read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Hands-on Lab", controller.get().getTitle().toString());
        List<String> texts = texts();
        for (String expected : new String[]{"Hands-on Lab", "Lab 2", "Developers", "Add to schedule", "Bookmark",
                "Description", "Build a small app with the team", "Presenters", "Ada Lovelace", "Analyst, Engines",
                "Live polls", "Favourite tool", "Subsessions", "Lab: setup", "Photos", "1 photo", "Documents", "Slides",
                "Topics", "Hands-on"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        // A hidden progress bar confirms loading finished rather than stopped partway.
        assertEquals(View.GONE, controller.get().findViewById(R.id.view_detail_main_progressbar).getVisibility());
    }

    @Test
    public void scheduleButtonPaths() throws Exception {
        open("s-lab");
        // s-lab has a subsession, so the schedule button asks through the sessionSchedulingDialog
        // child fragment; its negative button is expected to add both s-lab and s-lab-part.
        clickHeader(R.id.session_main_schedule_button);
        ((AlertDialog) ((DialogFragment) child("sessionSchedulingDialog")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The save and the header refresh happen after background work posts back, so both are
        // polled with until.
        until(() -> ScheduleItem.findWithRecordOid("s-lab") != null && texts().contains("Remove from schedule"));
        assertNotNull(ScheduleItem.findWithRecordOid("s-lab-part"));

        // A subsession toggles alone: adding it under restricted booking would ask about its group,
        // but the parent's subsession query finds nothing, so no dialog comes.
        open("s-lab-part");
        clickHeader(R.id.session_main_schedule_button);
        until(() -> ScheduleItem.findWithRecordOid("s-lab-part") == null && texts().contains("Add to schedule"));
        ApplicationSettings.setFeatureEnabled(Session.Feature.RESTRICTED_BOOKING, true);
        clickHeader(R.id.session_main_schedule_button);
        until(() -> ScheduleItem.findWithRecordOid("s-lab-part") != null && texts().contains("Remove from schedule"));
        // s-lab stays scheduled through both toggles of its subsession.
        assertNotNull(ScheduleItem.findWithRecordOid("s-lab"));
    }

    @Test
    public void scheduleBroadcastUpdatesTheHeader() {
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        // A limited capacity with the feature on gives the header a capacity pill, which starts as
        // "Seats available".
        sql("UPDATE activities SET capacity_type = 'limited' WHERE oid = 's-lab'");
        open("s-lab");
        assertTrue(texts().contains("Seats available"));

        broadcast("sessionsPending");
        // While a reservation is pending the schedule button is disabled, so a second tap cannot
        // start another change.
        assertFalse(headerButton(R.id.session_main_schedule_button).isEnabled());
        assertTrue(texts().contains("Reservation pending"));
        broadcast("sessionsAdded");
        // Advances the main looper's clock by 700 ms, so delayed work posted after sessionsAdded
        // runs before the labels are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(texts().contains("Remove from schedule"));
        assertTrue(texts().contains("Seat reserved"));
        broadcast("sessionsRemoved");
        assertTrue(texts().contains("Add to schedule"));
        broadcast("sessionsFull");
        // After sessionsFull the add label is gone, and the next sessionsAdded is expected to
        // leave the remove label hidden as well.
        assertFalse(texts().contains("Add to schedule"));
        assertTrue(texts().contains("Session full"));
        broadcast("sessionsAdded");
        assertFalse(texts().contains("Remove from schedule"));
    }

    @Test
    public void bookmarkToggleAfterLoginOption() throws Exception {
        open("s-lab");
        // Bookmarking while signed out first offers a login through optionalLoginDialog; its
        // negative button goes on without one.
        clickHeader(R.id.session_main_bookmark_button);
        ((AlertDialog) ((DialogFragment) child("optionalLoginDialog")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The header shows "Bookmarked" at once, while the database write lands later and is
        // polled.
        assertTrue(texts().contains("Bookmarked"));
        until(() -> Bookmark.isBookmark("activities", "s-lab"));

        clickHeader(R.id.session_main_bookmark_button);
        // A second tap puts the label back at once and then removes the bookmark row.
        assertTrue(texts().contains("Bookmark"));
        until(() -> !Bookmark.isBookmark("activities", "s-lab"));
    }

    @Test
    public void reminderResultMarksTheHeader() {
        SessionDetailActivity activity = open("s-lab");
        clickHeader(R.id.session_main_reminder_button);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SESSION_DETAIL_REMINDER_DIALOG_TAG");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, Reminder.reminderFor(Session.findFirstByOid(Session.class, "s-lab")).getMinutesBefore());
        assertTrue(texts().contains("Reminder set"));
    }

    @Test
    public void stateSurvivesRecreation() {
        open("s-lab");
        // The presenters are deleted before recreation, so "Ada Lovelace" can only come back from
        // the screen's saved state, not from a new query.
        sql("DELETE FROM activity_presenters");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts().contains("Ada Lovelace"));
    }

    @Test
    public void eventChangeFromASyncThreadRefreshesOnTheMainThread() throws Exception {
        open("s-lab");
        // A failure on the other thread would not fail the test, so it is kept here and asserted
        // after the join.
        Throwable[] failure = new Throwable[1];
        Thread sync = new Thread(() -> {
            try {
                // Content change notifications can come from a sync thread; the screen must move
                // its refresh onto the main thread, which the idle below then runs.
                controller.get().getContentResolver().notifyChange(AppContentProvider.getEventUri(Event.getSelectedEvent()), null);
            } catch (Throwable t) {
                failure[0] = t;
            }
        });
        sync.start();
        sync.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(failure[0]);
        assertTrue(texts().contains("Hands-on Lab"));
    }

    @Test
    public void hubAnswersLiveQaStateAndUserPhotos() throws Exception {
        ApplicationSettings.setFeatureEnabled("live_qa", true);
        open("s-lab");
        // Waits until the live Q&A state request has been sent and no hub client thread is still
        // reading, so its answer is already posted; idling then delivers it, and the section stays
        // hidden because the hub reports Q&A off.
        until(() -> hub.receivedRequests().toString().contains("/api/v3/live_qa/state/s-lab") && hubAnswersHandedOn());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts().contains("Live Q&A"));

        hub.setLiveQaEnabled("s-lab", true);
        sql("UPDATE events SET features = 'social_sharing,my_stuff'");
        sql("UPDATE users SET access_token = 'token'");
        // Reopening picks up the hub's Q&A switch, the event features and the user's access token
        // together.
        open("s-lab");
        until(() -> texts().contains("Live Q&A"));

        // A photo taken for the session is shared with the hub on return, then fetched back.
        java.io.File photo = java.io.File.createTempFile("photo", ".jpg");
        java.nio.file.Files.write(photo.toPath(), new byte[]{1, 2, 3});
        controller.get().getSupportFragmentManager().findFragmentByTag("detail")
                .onActivityResult(100, android.app.Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        controller.pause().resume();
        until(() -> hub.receivedRequests().toString().contains("POST /api/v3/social_posts"));
        until(() -> texts().contains("1 photo"));
        // The open-questions line shows only once the hub reports live Q&A on.
        assertTrue(texts().contains("Questions are open: ask the presenters"));
    }

    private SessionDetailActivity open(String oid) {
        controller = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nx://detail?tableName=activities&oid=" + oid))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Fragment child(String tag) {
        // Idling first commits pending fragment transactions, since the dialogs are child
        // fragments of the "detail" fragment and are added asynchronously.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentByTag("detail")
                .getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void sql(String statement) {
        // Statements run straight on the event database, bypassing the model classes.
        SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT).getDatabase().execSQL(statement);
    }

    private static void broadcast(String changeType) {
        // This matches the schedule-change broadcast the screen listens for: the change type plus
        // the changed oids, here only s-lab; idling lets the receiver run.
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.pelnenix.schedule.scheduleItemsChanged").putExtra("changeType", changeType)
                        .putExtra("changedOids", new String[]{"s-lab"}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** No hub answer is still being read: each one read has been posted to the main thread. */
    private static boolean hubAnswersHandedOn() {
        // A thread named CompassHttpClient that is RUNNABLE counts as still reading; a waiting or
        // blocked one does not hold the wait.
        return Thread.getAllStackTraces().keySet().stream().noneMatch(
                thread -> "CompassHttpClient".equals(thread.getName()) && thread.getState() == Thread.State.RUNNABLE);
    }

    /** The list's items as the screen shows them once laid out. */
    private List<View> items() {
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.view_detail_main_recyclerview);
        // Laying out at full height creates a view holder for every position; without it,
        // findViewHolderForAdapterPosition returns null for rows that are off screen.
        SampleApp.layOut(list);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            items.add(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return items;
    }

    private View headerButton(int id) {
        // The header, with the schedule, bookmark and reminder buttons, is the list's first item.
        return items().get(0).findViewById(id);
    }

    private void clickHeader(int id) {
        headerButton(id).performClick();
        // Idling applies what the click posts, such as dialogs and header rebinding, before the
        // caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<String> texts() {
        List<String> texts = new ArrayList<>();
        for (View item : items()) {
            collect(item, texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // A hidden view's subtree is skipped, so texts lists only shown text; buttons are
        // TextViews and add their labels, e.g. "Add to schedule".
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
