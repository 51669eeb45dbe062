package com.pelnenix.bearing.client.eventguide.reminders;

import java.util.Date;

/**
 * Something a reminder can be set for: it starts at a time and says what it is.
 */
public interface IRemindable {

    String getOid();

    String getTableName();

    Date getStartDatetime();

    String getReminderTitle();

    String getReminderText();
}
