package com.pelnenix.util.date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date formatting for display.
 */
public class DateUtility {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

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

    /**
     * Parses a hub timestamp in ISO 8601 with an offset or "Z", with or without fractional seconds
     * (e.g. "2024-05-01T09:30:00.123456Z"); null when there is none or it does not parse.
     */
    public static Date stringToDate(String value) {
        if (value == null) {
            return null;
        }
        String normalized = value.trim().replaceFirst("\\.\\d+", "").replaceFirst("Z$", "+00:00");
        try {
            return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX", Locale.US).parse(normalized);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * How long ago a date was, shortest first: "now" under a minute, then "5m", "3h", "2d", and
     * past a week the day itself ("May 1"); "" for no date.
     */
    public static String getElapsedTimeInSmartFormat(Date date) {
        if (date == null) {
            return "";
        }
        long elapsed = Math.max(0, System.currentTimeMillis() - date.getTime());
        if (elapsed < MINUTE) {
            return "now";
        } else if (elapsed < HOUR) {
            return elapsed / MINUTE + "m";
        } else if (elapsed < DAY) {
            return elapsed / HOUR + "h";
        } else if (elapsed < 7 * DAY) {
            return elapsed / DAY + "d";
        }
        return new SimpleDateFormat("MMM d", Locale.getDefault()).format(date);
    }
}
