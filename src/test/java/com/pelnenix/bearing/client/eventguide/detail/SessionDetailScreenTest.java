package com.pelnenix.bearing.client.eventguide.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.annotation.DBContext;
import com.pelnenix.bearing.client.model.Bookmark;
import com.pelnenix.bearing.client.model.Event;
import com.pelnenix.bearing.client.model.Reminder;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.bearing.client.model.SessionDeserializer;
import com.pelnenix.bearing.client.util.db.database.SQLiteDatabaseHolder;
import com.pelnenix.bearing.client.view.DefaultAlertDialogFragment;
import com.pelnenix.hub.HubStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SessionDetailScreenTest {

    private HubStandIn hub;
    private ActivityController<SessionDetailActivity> controller;

    @Before
    public void syncEventData() throws Exception {
        hub = new HubStandIn();
        hub.start();
        ApplicationSettings.setSetting("hub_base_url", hub.baseUrl());
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        ApplicationSettings.setFeatureEnabled("live_qa", false);
        ApplicationSettings.setFeatureEnabled(Session.Feature.RESTRICTED_BOOKING, false);
        sql("INSERT INTO events (oid, name, time_zone, features, session_scheduling_enabled) VALUES ('e1', 'Expo', 'UTC', 'poll', 1)");
        new SessionDeserializer().deserializeAndSaveObjects("["
                + "{\"activity\":{\"oid\":\"s1\",\"name\":\"Keynote\",\"activity_description\":\"Opening talk\","
                + "\"start_datetime\":\"2030-05-01T09:00:00\",\"end_datetime\":\"2030-05-01T10:00:00\"}},"
                + "{\"activity\":{\"oid\":\"s2\",\"name\":\"Breakout\",\"parent_activity_oid\":\"s1\","
                + "\"start_datetime\":\"2030-05-01T09:00:00\",\"end_datetime\":\"2030-05-01T09:30:00\"}}]");
        sql("INSERT INTO presenters (oid, name, title, company) VALUES ('p1', 'Ada Lovelace', 'Analyst', 'Engines')");
        sql("INSERT INTO activity_presenters (activity_oid, presenter_oid) VALUES ('s1', 'p1')");
        sql("INSERT INTO tags (oid, name) VALUES ('t1', 'Computing')");
        sql("INSERT INTO taggings (entity_table_name, entity_record_oid, tag_oid) VALUES ('activities', 's1', 't1')");
    }

    @After
    public void stopHub() {
        hub.stop();
    }

    @Test
    public void syncedSessionOpensWithItsSections() {
        sql("INSERT INTO surveys (oid, name, survey_type, tag_name) VALUES ('v1', 'Favourite engine', 'polling', 'Computing')");
        sql("INSERT INTO assets (oid, entity_table_name, entity_oid, name, asset_type, asset_usage, asset_url) VALUES "
                + "('a1', 'activities', 's1', 'Stage', 'IMAGE', 'detail', '" + hub.baseUrl() + "stage.jpg'), "
                + "('a2', 'activities', 's1', 'Slides', 'DOCUMENT', 'document', '" + hub.baseUrl() + "slides.pdf')");
        SessionDetailActivity activity = open("s1");

        assertEquals("Keynote", activity.getTitle().toString());
        List<String> texts = texts();
        for (String expected : new String[]{"Keynote", "Add to schedule", "Bookmark", "Description", "Opening talk",
                "Presenters", "Ada Lovelace", "Analyst, Engines", "Live polls", "Favourite engine", "Subsessions", "Breakout",
                "Photos", "1 photo", "Documents", "Slides", "Topics", "Computing"}) {
            assertTrue(expected + " in " + texts, texts.contains(expected));
        }
        assertEquals(View.GONE, activity.findViewById(R.id.view_detail_main_progressbar).getVisibility());
    }

    @Test
    public void scheduleButtonPaths() throws Exception {
        open("s1");
        clickHeader(R.id.session_main_schedule_button);
        ((AlertDialog) ((DialogFragment) child("sessionSchedulingDialog")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil(() -> ScheduleItem.findWithRecordOid("s1") != null && texts().contains("Remove from schedule"));
        assertNotNull(ScheduleItem.findWithRecordOid("s2"));

        // A subsession toggles alone: adding it under restricted booking would ask about its group,
        // but the parent's subsession query finds nothing, so no dialog comes.
        open("s2");
        clickHeader(R.id.session_main_schedule_button);
        waitUntil(() -> ScheduleItem.findWithRecordOid("s2") == null && texts().contains("Add to schedule"));
        ApplicationSettings.setFeatureEnabled(Session.Feature.RESTRICTED_BOOKING, true);
        clickHeader(R.id.session_main_schedule_button);
        waitUntil(() -> ScheduleItem.findWithRecordOid("s2") != null && texts().contains("Remove from schedule"));
        assertNotNull(ScheduleItem.findWithRecordOid("s1"));

        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        SessionDetailActivity activity = open("s2");
        clickHeader(R.id.session_main_schedule_button);
        waitUntil(() -> activity.getSupportFragmentManager().findFragmentByTag(DefaultAlertDialogFragment.TAG) != null);
    }

    @Test
    public void scheduleBroadcastUpdatesTheHeader() {
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        sql("UPDATE activities SET capacity_type = 'limited' WHERE oid = 's1'");
        open("s1");
        assertTrue(texts().contains("Seats available"));

        broadcast("sessionsPending");
        assertFalse(headerButton(R.id.session_main_schedule_button).isEnabled());
        assertTrue(texts().contains("Reservation pending"));
        broadcast("sessionsAdded");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
        assertTrue(texts().contains("Remove from schedule"));
        assertTrue(texts().contains("Seat reserved"));
        broadcast("sessionsRemoved");
        assertTrue(texts().contains("Add to schedule"));
        broadcast("sessionsFull");
        assertFalse(texts().contains("Add to schedule"));
        assertTrue(texts().contains("Session full"));
        broadcast("sessionsAdded");
        assertFalse(texts().contains("Remove from schedule"));
    }

    @Test
    public void bookmarkToggleAfterLoginOption() throws Exception {
        open("s1");
        clickHeader(R.id.session_main_bookmark_button);
        ((AlertDialog) ((DialogFragment) child("optionalLoginDialog")).getDialog())
                .getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts().contains("Bookmarked"));
        waitUntil(() -> Bookmark.isBookmark("activities", "s1"));

        clickHeader(R.id.session_main_bookmark_button);
        assertTrue(texts().contains("Bookmark"));
        waitUntil(() -> !Bookmark.isBookmark("activities", "s1"));
    }

    @Test
    public void reminderResultMarksTheHeader() {
        SessionDetailActivity activity = open("s1");
        clickHeader(R.id.session_main_reminder_button);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("SESSION_DETAIL_REMINDER_DIALOG_TAG");
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(5, Reminder.reminderFor(Session.findFirstByOid(Session.class, "s1")).getMinutesBefore());
        assertTrue(texts().contains("Reminder set"));
    }

    @Test
    public void stateSurvivesRecreation() {
        open("s1");
        sql("DELETE FROM activity_presenters");
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(texts().contains("Ada Lovelace"));
    }

    @Test
    public void hubAnswersLiveQaStateAndUserPhotos() throws Exception {
        ApplicationSettings.setFeatureEnabled("live_qa", true);
        open("s1");
        waitUntil(() -> hub.receivedRequests().toString().contains("/api/v3/live_qa/state/s1"));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(texts().contains("Live Q&A"));

        hub.setLiveQaEnabled("s1", true);
        sql("UPDATE events SET features = 'social_sharing,my_stuff'");
        sql("INSERT INTO users (oid, access_token) VALUES ('u1', 'token')");
        HttpURLConnection post = (HttpURLConnection) new URL(hub.baseUrl() + "api/v3/social_posts").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write("{\"entity_table_name\":\"activities\",\"entity_oid\":\"s1\",\"image\":\"AAAA\"}".getBytes());
        assertEquals(201, post.getResponseCode());
        open("s1");
        waitUntil(() -> texts().contains("Live Q&A") && texts().contains("1 photo"));
        assertTrue(texts().contains("Questions are open: ask the presenters"));
    }

    private SessionDetailActivity open(String oid) {
        controller = Robolectric.buildActivity(SessionDetailActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("nx://detail?tableName=activities&oid=" + oid))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Fragment child(String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get().getSupportFragmentManager().findFragmentByTag("detail")
                .getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void sql(String statement) {
        SQLiteDatabaseHolder.forContext(DBContext.DBContextType.EVENT).getDatabase().execSQL(statement);
    }

    private static void broadcast(String changeType) {
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).sendBroadcast(
                new Intent("com.pelnenix.schedule.scheduleItemsChanged").putExtra("changeType", changeType)
                        .putExtra("changedOids", new String[]{"s1"}));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The list's items bound afresh, as the list binds them. */
    private List<View> items() {
        RecyclerView list = (RecyclerView) controller.get().findViewById(R.id.view_detail_main_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<View> items = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(i));
            adapter.onBindViewHolder(holder, i);
            items.add(holder.itemView);
        }
        return items;
    }

    private View headerButton(int id) {
        return items().get(0).findViewById(id);
    }

    private void clickHeader(int id) {
        headerButton(id).performClick();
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
