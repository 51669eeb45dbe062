/*
 * Exercises Session under Robolectric: the capacity status code, when scheduling is allowed, track
 * and location names looked up from saved rows, reminder text, subsession order and check-in
 * detection. The helper saves every session it builds, so later lookups can find it by oid.
 */
package com.pelnenix.bearing.client.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelnenix.bearing.client.ApplicationSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    /**
     * The end is the start with T09 replaced by T10, so a 09:00 start ends at 10:00, while an
     * 11:00 start holds no T09 and ends when it starts.
     */
    private static Session session(String oid, String parentOid, String start) {
        Session session = new Session();
        session.setOid(oid);
        session.setName("Session " + oid);
        session.setParentSessionOid(parentOid);
        session.put("start_datetime", start);
        session.put("end_datetime", start.replace("T09", "T10"));
        session.save();
        return session;
    }

    @Test
    public void capacityStatusFollowsItsPrecedence() {
        ApplicationSettings.setFeatureEnabled("session_capacity", false);
        assertEquals(0, Session.getCapacityStatus(false, "limited", "full", true));

        // The feature setting is global and stays on from here. Unlimited gives 0 whatever else is
        // passed. Limited and full gives 4 or 2 by the last flag when the first flag is true, and
        // 1 when it is false. Limited and open with both flags false gives 3.
        ApplicationSettings.setFeatureEnabled("session_capacity", true);
        assertEquals(0, Session.getCapacityStatus(true, "unlimited", "full", true));
        assertEquals(4, Session.getCapacityStatus(true, "limited", "full", true));
        assertEquals(2, Session.getCapacityStatus(true, "limited", "full", false));
        assertEquals(1, Session.getCapacityStatus(false, "limited", "full", false));
        assertEquals(3, Session.getCapacityStatus(false, "limited", "open", false));
        Session session = session("cap", null, "2026-05-01T09:00:00");
        session.setCapacityType("limited");
        session.setSessionState("full");
        // This overload reads capacity type and state from the session itself, so limited and full
        // with both flags false gives 1, as in the static call.
        assertEquals(1, session.getCapacityStatus(false, false));
    }

    @Test
    public void schedulingAllowedRules() {
        // For this crm-invited user, the cases expect the following: the first flag false blocks;
        // the second flag false blocks even at a count of 1; a count of 3 blocks only when the
        // source does not match; matching ignores case; a bare user passes at 3.
        User signedIn = new User();
        signedIn.put("access_token", "token");
        signedIn.put("invitation_source", "crm");

        assertFalse(Session.isSchedulingEnabled(false, true, null, 0, signedIn));
        assertTrue(Session.isSchedulingEnabled(true, true, "other", 0, signedIn));
        assertFalse(Session.isSchedulingEnabled(true, false, null, 1, signedIn));
        assertFalse(Session.isSchedulingEnabled(true, true, "other", 3, signedIn));
        assertTrue(Session.isSchedulingEnabled(true, true, "CRM", 3, signedIn));
        assertTrue(Session.isSchedulingEnabled(true, true, "other", 3, new User()));
    }

    @Test
    public void namesRemindersSubsessionsAndCheckIn() {
        // The subsession starting later is saved first, so getting early first shows ordering by
        // start time and not by insertion.
        Session parent = session("p", null, "2026-05-01T09:00:00");
        session("late", "p", "2026-05-01T11:00:00");
        session("early", "p", "2026-05-01T09:00:00");
        parent.setLocationName("Hall A");
        parent.setTrackOid("t1");
        assertEquals("Hall A", parent.getLocationName());
        // No Track row for t1 exists yet, so the track name is null, while the directly set
        // location name closes the reminder after a comma.
        assertNull(parent.getTrackName());
        assertTrue(parent.getReminderText().endsWith(", Hall A"));

        Track track = new Track();
        track.setOid("t1");
        track.put("name", "Design");
        track.save();
        Location location = new Location();
        location.setOid("l1");
        location.put("name", "Room 2");
        location.save();
        parent.setLocationOid("l1");
        assertEquals("Design", parent.getTrackName());
        assertEquals("Room 2", parent.getLocationName());
        // A location oid with no saved row gives a null name, and the reminder then carries no
        // comma.
        parent.setLocationOid("missing");
        assertNull(parent.getLocationName());
        assertFalse(parent.getReminderText().contains(","));

        List<Session> subsessions = parent.getSubsessions();
        assertEquals(2, subsessions.size());
        assertEquals("early", subsessions.get(0).getOid());

        assertFalse(parent.userHasCheckedIn());
        // Saving a CHECKIN item for the parent's oid in the activities table is what turns the
        // check-in test true.
        CompassItem checkIn = new CompassItem();
        checkIn.put("entity_table_name", "activities");
        checkIn.put("entity_record_oid", "p");
        checkIn.put("share_type", CompassItem.ShareType.CHECKIN.name());
        checkIn.save();
        assertTrue(parent.userHasCheckedIn());
    }
}
