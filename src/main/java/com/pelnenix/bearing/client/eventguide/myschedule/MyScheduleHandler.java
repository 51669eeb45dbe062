package com.pelnenix.bearing.client.eventguide.myschedule;

import com.pelnenix.bearing.client.model.Reminder;
import com.pelnenix.bearing.client.model.ScheduleItem;
import com.pelnenix.bearing.client.model.Session;

/**
 * Keeps the user's schedule in step with the sessions that sync brings.
 */
public class MyScheduleHandler {

    /**
     * A synced session moves its schedule item and its reminder with it.
     */
    public static void updateFromSchedule(Session session) {
        ScheduleItem item = ScheduleItem.scheduleItemForActivity(session);
        if (item != null) {
            item.updateWithBackingSession(session);
            item.save();
        }
        Reminder reminder = Reminder.reminderFor(session);
        if (reminder != null) {
            reminder.updateFor(session, reminder.getMinutesBefore());
        }
    }
}
