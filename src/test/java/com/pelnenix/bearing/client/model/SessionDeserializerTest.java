/*
 * Tests SessionDeserializer on both sync paths, chosen by the android_new_sync feature. The new
 * path saves sessions in batches, keeps going past a record that fails to map, moves existing
 * reminders to the new start times and sends a schedule-updated broadcast. The legacy path saves
 * each flattened record through saveObject and sends no broadcast. sessionsJson builds the input,
 * and a malformed body gives zero rows on either path.
 */
package com.pelnenix.bearing.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SessionDeserializerTest {

    /**
     * Builds count sessions s0 to s(count-1), each named "Session i", wrapped in "activity", with
     * fixed start and end times and one subsession. The extra text goes inside the object, so it
     * must start with a comma; for example, sessionsJson(2, "") yields s0 and s1.
     */
    static String sessionsJson(int count, String extra) {
        StringBuilder json = new StringBuilder("[");
        for (int i = 0; i < count; i++) {
            json.append(i > 0 ? "," : "").append("{\"activity\":{\"oid\":\"s").append(i)
                    .append("\",\"name\":\"Session ").append(i)
                    .append("\",\"start_datetime\":\"2026-05-01T09:00:00\",\"end_datetime\":\"2026-05-01T10:00:00\"")
                    .append(",\"subsessions\":[{\"oid\":\"x\"}]").append(extra).append("}}");
        }
        return json.append("]").toString();
    }

    /**
     * Local broadcasts arrive through the main looper, so callers idle it before reading the list.
     */
    private List<Intent> listenForScheduleUpdates() {
        final List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.pelnenix.schedule.updated"));
        return received;
    }

    @Test
    public void newSyncSavesSessionsMovesRemindersAndBroadcasts() throws Exception {
        ApplicationSettings.setFeatureEnabled("android_new_sync", true);
        Session scheduled = new Session();
        scheduled.setOid("s1");
        Reminder reminder = new Reminder();
        // A reminder 15 minutes ahead is set for s1 before sync, while s1 has no start time. After
        // sync it takes the 09:00 start, giving 08:45, and takes the synced name as its title.
        reminder.updateFor(scheduled, 15);
        List<Intent> received = listenForScheduleUpdates();

        long rows = new SessionDeserializer().deserializeAndSaveObjects(sessionsJson(2, ""));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, rows);
        assertEquals("Session 1", Session.findFirstByOid(Session.class, "s1").getName());
        assertEquals("Session 1", Reminder.reminderFor(scheduled).getAsString("title"));
        assertEquals("2026-05-01T08:45:00", Reminder.reminderFor(scheduled).getAsString("remind_at"));
        assertEquals(1, received.size());
    }

    @Test
    public void newSyncSavesEveryBatch() throws Exception {
        ApplicationSettings.setFeatureEnabled("android_new_sync", true);

        // 2 × MAX_SESSIONS_PER_TX + 1 sessions force a final, one-item batch; the count of 401
        // shows that the last batch is saved too.
        assertEquals(SessionDeserializer.MAX_SESSIONS_PER_TX * 2 + 1,
                new SessionDeserializer().deserializeAndSaveObjects(sessionsJson(SessionDeserializer.MAX_SESSIONS_PER_TX * 2 + 1, "")));
        assertEquals(401, SyncObject.getCount(Session.class, null));
    }

    @Test
    public void newSyncSkipsOnlyASessionThatDoesNotMap() throws Exception {
        ApplicationSettings.setFeatureEnabled("android_new_sync", true);

        // "maybe" cannot map to is_all_day, so only that record is skipped. substring(1) drops the
        // second array's "[" so that the two good sessions follow it in one array.
        assertEquals(2, new SessionDeserializer().deserializeAndSaveObjects(
                "[{\"activity\":{\"oid\":\"bad\",\"is_all_day\":\"maybe\"}}," + sessionsJson(2, "").substring(1)));
        assertNull(Session.findFirstByOid(Session.class, "bad"));
        assertEquals("Session 1", Session.findFirstByOid(Session.class, "s1").getName());
    }

    @Test
    public void legacySyncStripsNestedKeysAndSaves() throws Exception {
        ApplicationSettings.setFeatureEnabled("android_new_sync", false);
        List<Intent> received = listenForScheduleUpdates();
        final List<ContentValues> saved = new ArrayList<>();

        // The anonymous subclass records each ContentValues passed to saveObject and then saves it
        // normally.
        long rows = new SessionDeserializer() {
            @Override
            protected long saveObject(ContentValues values) {
                saved.add(values);
                return super.saveObject(values);
            }
        }.deserializeAndSaveObjects(sessionsJson(3, ",\"is_all_day\":true,\"oeg_related_activities\":null,"
                + "\"entity_policies\":null,\"parent_entity_policies\":null"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(3, rows);
        // Only flat keys remain: subsessions and the nested null fields are dropped, and
        // is_all_day is kept.
        assertEquals("[end_datetime, is_all_day, name, oid, start_datetime]", new TreeSet<>(saved.get(2).keySet()).toString());
        assertTrue(Session.findFirstByOid(Session.class, "s2").getIsAllDay());
        assertTrue(received.isEmpty());
    }

    @Test
    public void malformedBodyGivesNoRows() throws Exception {
        for (boolean newSync : new boolean[]{true, false}) {
            ApplicationSettings.setFeatureEnabled("android_new_sync", newSync);
            // The body ends mid-object, and both paths return 0; the checks below show that no
            // session was saved on either path.
            assertEquals(0, new SessionDeserializer().deserializeAndSaveObjects("[{\"activity\":"));
        }
        assertNull(Session.findFirstByOid(Session.class, "s0"));
        assertFalse(SyncObject.getCount(Session.class, null) > 0);
    }
}
