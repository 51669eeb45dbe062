/*
 * Tests registration for capacity-limited sessions against the test hub. Each test saves a limited
 * session whose mock_registration_status tells the hub how to answer, then issues a scheduling
 * request and waits for a given schedule-change broadcast. After that it checks the ScheduleItem,
 * the session state, the broadcast oids and the last analytics event. setUp enables
 * session_capacity, signs in and records every SCHEDULE_ITEMS_CHANGED broadcast. lastEvent is
 * shared with ScheduleListTest.
 */
package com.pelnenix.bearing.client.eventguide.schedule;

import static com.pelnenix.bearing.client.SampleApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.pelnenix.bearing.HubTestCase;
import com.pelnenix.bearing.analytics.AnalyticsEngine;
import com.pelnenix.bearing.client.ApplicationDelegate;
import com.pelnenix.bearing.client.ApplicationSettings;
import com.pelnenix.bearing.client.SampleApp;
import com.pelnenix.bearing.client.SessionRegistrationState;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;
import com.pelnenix.util.analytics.TrackedParameterContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SessionReservationTest extends HubTestCase {

    /**
     * Maps change type to the session oids in that broadcast; a later broadcast of the same type
     * replaces the earlier entry.
     */
    private final Map<String, String[]> broadcasts = new HashMap<>();

    @Before
    public void setUp() {
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        SampleApp.signIn();
        IntentFilter filter = new IntentFilter(SessionRegistrationState.SCHEDULE_ITEMS_CHANGED);
        LocalBroadcastManager.getInstance(ApplicationDelegate.getContext()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.put(intent.getStringExtra(SessionRegistrationState.CHANGE_TYPE_EXTRA), intent.getStringArrayExtra(SessionRegistrationState.SESSION_OIDS_EXTRA));
            }
        }, filter);
    }

    /** A limited session in a named room; mockStatus is the status the hub is asked to answer with. */
    static Session session(String oid, String mockStatus) {
        Session session = new Session();
        session.setOid(oid);
        session.setName("Workshop " + oid);
        session.setCapacityType("limited");
        session.setLocationName("Room " + oid);
        // A null status, as in registerThenUnregister, means the hub registers the session
        // normally.
        session.put("mock_registration_status", mockStatus);
        session.save();
        return session;
    }

    /**
     * Waits only for the named change type; others, such as sessionsFull, can arrive alongside it.
     */
    private void request(Session session, boolean add, String awaitedBroadcast) throws Exception {
        SessionRequirements.handleSessionSchedulingRequest("e1", session, add, TrackedParameterContext.ACTION_CONTEXT_DETAIL);
        until(() -> broadcasts.containsKey(awaitedBroadcast));
    }

    @Test
    public void registerThenUnregister() throws Exception {
        Session session = session("s1", null);

        request(session, true, "sessionsAdded");
        assertEquals(ScheduleItem.Status.added.name(), ScheduleItem.scheduleItemForActivity(session).getStatus());
        assertArrayEquals(new String[]{"s1"}, broadcasts.get("sessionsAdded"));
        // item_count=0 is what this detail-context request records.
        assertEquals("event_schedule_item{context=detail, item_type=entity, action=created, item_count=0}", lastEvent());

        request(session, false, "sessionsRemoved");
        assertNull(ScheduleItem.scheduleItemForActivity(session));
        assertArrayEquals(new String[]{"s1"}, broadcasts.get("sessionsRemoved"));
        assertEquals("event_schedule_item{context=detail, item_type=entity, action=canceled, item_count=0}", lastEvent());
    }

    @Test
    public void alreadyRegisteredKeepsTheItem() throws Exception {
        Session session = session("s2", "already_registered");

        // The hub reporting the user as already registered still leaves the item added and is
        // reported as sessionsAdded.
        request(session, true, "sessionsAdded");
        assertEquals(ScheduleItem.Status.added.name(), ScheduleItem.scheduleItemForActivity(session).getStatus());
    }

    @Test
    public void fullSessionIsMarkedFullAndReverted() throws Exception {
        Session session = session("s3", "session_full");

        // A full session waits for sessionsRemoved, because the add is reverted. The session's
        // state is saved as "full", and a separate sessionsFull broadcast names it.
        request(session, true, "sessionsRemoved");
        assertEquals("full", Session.findFirstByOid(Session.class, "s3").getSessionState());
        assertEquals("s3", broadcasts.get("sessionsFull")[0]);
        assertNull(ScheduleItem.scheduleItemForActivity(session));
    }

    @Test
    public void failedCallsRevert() throws Exception {
        // "500" makes the hub fail the call; the add is undone and reported as sessionsRemoved.
        Session session = session("s4", "500");
        request(session, true, "sessionsRemoved");
        assertNull(ScheduleItem.scheduleItemForActivity(session));

        // Cleared so that the next wait only sees broadcasts caused by the removal.
        broadcasts.clear();
        // An item is saved directly as added so there is something to remove; when the removal
        // call fails, the item stays added and the outcome is reported as sessionsAdded.
        ScheduleItem item = new ScheduleItem();
        item.setEntityTableName("activities");
        item.setEntityRecordOid("s4");
        item.saveWithStatus(ScheduleItem.Status.added);
        request(session, false, "sessionsAdded");
        assertEquals(ScheduleItem.Status.added.name(), ScheduleItem.scheduleItemForActivity(session).getStatus());
    }

    /** The last analytics event, as recorded under its tracked strings. */
    static String lastEvent() {
        // Reads the most recent recorded event; with nothing recorded, get(-1) throws an index
        // error.
        List<AnalyticsEngine.TrackedEvent> events = AnalyticsEngine.getRecordedEvents();
        return events.get(events.size() - 1).toString();
    }
}
