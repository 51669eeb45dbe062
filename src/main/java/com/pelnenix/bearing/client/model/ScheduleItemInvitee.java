package com.pelnenix.bearing.client.model;

/**
 * An attendee invited to an appointment (a schedule item), with the answer they gave.
 */
@DatabaseTable(tableName = "schedule_item_invitees")
public class ScheduleItemInvitee extends SyncObject {

    public enum State {
        PENDING, ACCEPTED, DECLINED;

        /** The state a stored value names ("pending", "accepted", "declined"), or null. */
        public static State from(String value) {
            for (State state : values()) {
                if (state.name().equalsIgnoreCase(value)) {
                    return state;
                }
            }
            return null;
        }
    }
}
