package com.pelnenix.bearing.client.model;

import com.pelnenix.bearing.client.eventguide.reminders.IRemindable;

import java.util.Date;

/**
 * A reminder the user set for a session: it goes off a number of minutes before the start.
 */
@DatabaseTable(tableName = "reminders")
public class Reminder extends SyncObject {

    public static Reminder reminderFor(IRemindable remindable) {
        return findFirstByCriteria(Reminder.class, "entity_table_name = ? AND entity_record_oid = ?",
                new String[]{remindable.getTableName(), remindable.getOid()});
    }

    public static boolean reminderExistsFor(IRemindable remindable) {
        return reminderFor(remindable) != null;
    }

    public int getMinutesBefore() { return getAsIntPrimitive("minutes_before"); }

    /**
     * Sets the reminder for the remindable's current start, title and text, and saves it.
     */
    public void updateFor(IRemindable remindable, int minutesBefore) {
        put("entity_table_name", remindable.getTableName());
        put("entity_record_oid", remindable.getOid());
        put("minutes_before", minutesBefore);
        put("title", remindable.getReminderTitle());
        put("text", remindable.getReminderText());
        Date start = remindable.getStartDatetime();
        putEventTimeZone("remind_at", start == null ? null : new Date(start.getTime() - minutesBefore * 60000L));
        save();
    }
}
