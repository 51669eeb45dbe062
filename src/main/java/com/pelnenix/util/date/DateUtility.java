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

    /**
     * "start - end": with withDate, the start's date comes first (and the end's too when it falls
     * on another day); "" when there is no start.
     */
    public static String formatDisplayableStartAndEndDate(Date start, Date end, TimeZone timeZone, boolean withDate) {
        if (start == null) {
            return "";
        }
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        dateFormat.setTimeZone(timeZone);
        String text = (withDate ? dateFormat.format(start) + " " : "") + formatTimeOnly(start, timeZone);
        if (end != null) {
            boolean sameDay = dateFormat.format(start).equals(dateFormat.format(end));
            text += " - " + (withDate && !sameDay ? dateFormat.format(end) + " " : "") + formatTimeOnly(end, timeZone);
        }
        return text;
    }
}
