package com.pelnenix.bearing.client.eventguide.schedule;

/**
 * The outcome of adding a session to, or removing it from, the user's schedule.
 */
public class ScheduleActionResult {

    /** The action succeeded. */
    public static final int SUCCESS = 0;
    /** The schedule could not be changed. */
    public static final int FAILED = 1;

    public interface ScheduleActionCallback {
        void onScheduleActionFinished(int actionResultStatus, boolean intentToAdd);
    }
}
