package com.pelnenix.bearing.client.eventguide.myschedule;

/**
 * What the schedule button of a session offers.
 */
public enum AvailableAction {
    ADD_TO_SCHEDULE, REMOVE_FROM_SCHEDULE, NO_AVAILABLE_ACTION
}
