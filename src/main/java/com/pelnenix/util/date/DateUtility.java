package com.pelnenix.util.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** The date the string holds in the format's time zone, or null when it holds none. */
    public static Calendar parseDate(String value, SimpleDateFormat format) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        try {
            Calendar calendar = Calendar.getInstance(format.getTimeZone());
            calendar.setTime(format.parse(value));
            return calendar;
        } catch (ParseException e) {
            return null;
        }
    }

    /** The date in that format; "" for no date. */
    public static String formatDate(Calendar calendar, SimpleDateFormat format) {
        return calendar == null ? "" : format.format(calendar.getTime());
    }

    /** Whether both fall on the same day of the first one's calendar; true when either is missing. */
    public static boolean isSameDay(Calendar first, Calendar second) {
        if (first == null || second == null) {
            return true;
        }
        Calendar other = Calendar.getInstance(first.getTimeZone());
        other.setTime(second.getTime());
        return first.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && first.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }
}
