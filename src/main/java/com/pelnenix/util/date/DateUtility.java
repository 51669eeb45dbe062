package com.pelnenix.util.date;

import java.text.DateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * Date formatting for display.
 */
public class DateUtility {

    /**
     * The time of day alone, e.g. "9:00 AM", in the given time zone; "" for no date.
     */
    public static String formatTimeOnly(Date date, TimeZone timeZone) {
        if (date == null) {
            return "";
        }
        DateFormat format = DateFormat.getTimeInstance(DateFormat.SHORT);
        format.setTimeZone(timeZone);
        return format.format(date);
    }
}
