package com.pelnenix.bearing.client.eventguide.detail.model;

import com.pelnenix.bearing.client.model.ScheduleItemInvitee;

/**
 * An appointment: a schedule item of my own, not a session, to which attendees can be invited.
 */
public class Appointment {

    public static final int STATUS_HINT_NONE = 0;
    public static final int STATUS_HINT_INVITED = 1;
    public static final int STATUS_HINT_ACCEPTED = 2;
    public static final int STATUS_HINT_DECLINED = 3;
    public static final int STATUS_HINT_HOSTING = 4;

    /**
     * The status to show on an appointment row: a host with invitees still coming sees that they
     * host it; an invitee sees the answer they gave; my own appointment without guests shows none.
     */
    public static int getAppointmentStatusHint(int numOfInvitees, boolean isHost, boolean isEditable,
                                               ScheduleItemInvitee.State myInvitationState) {
        if (isHost) {
            return numOfInvitees > 0 ? STATUS_HINT_HOSTING : STATUS_HINT_NONE;
        }
        if (isEditable || myInvitationState == null) {
            return STATUS_HINT_NONE;
        }
        switch (myInvitationState) {
            case PENDING: return STATUS_HINT_INVITED;
            case ACCEPTED: return STATUS_HINT_ACCEPTED;
            case DECLINED: return STATUS_HINT_DECLINED;
            default: return STATUS_HINT_NONE;
        }
    }
}
