package com.pelnenix.bearing.client.eventguide.schedule;

/**
 * The outcome of adding a session to, or removing it from, my schedule.
 */
public class ScheduleActionResult {

    /** Told when a schedule toggle ends; status 0 is success, any other value a policy error. */
    public interface ScheduleActionCallback {
        void onScheduleActionFinished(int actionResultStatus, boolean intentToAdd);
    }
}
