package com.pelnenix.bearing.client.eventguide.schedule.viewmodel;

import com.pelnenix.bearing.client.model.Session;

/**
 * What one schedule row shows: a session (activityOid set) or an appointment (only
 * scheduleItemOid set). Dates are stored strings in the event's time zone.
 */
public class ScheduleListItemViewModel {

    public String activityOid;
    public String scheduleItemOid;
    public String name;
    public String location;
    public String track;
    public String trackColor;
    public String startDateTime;
    public String endDateTime;
    public String assetUrl;
    public String iconName;
    public String capacityType;
    public String sessionState;
    public String externalSource;

    public boolean isScheduled;
    public boolean isReservationPending;
    public boolean isProcessingUserAction;

    // Appointments
    public String myInvitationState;
    public boolean isOrganizer;
    public boolean isEditable;
    public int numOfInviteesSent;
    public int numOfNoneDeclinedSent;

    /** The session's capacity status (see Session.getCapacityStatus). */
    public int getCapacityStatus() {
        return Session.getCapacityStatus(isScheduled, capacityType, sessionState, isReservationPending);
    }
}
