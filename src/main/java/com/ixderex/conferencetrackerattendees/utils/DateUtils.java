/*
 * Date helpers for the server's ISO-8601 format with a zone offset, for millisecond differences,
 * and for splitting a second count into clock parts.
 */
package com.ixderex.conferencetrackerattendees.utils;

import org.json.JSONException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    private static final String SERVER_ISO = "yyyy-MM-dd'T'HH:mm:ssXXX";

    public static long diff(Date from, Date to) {
        // Milliseconds, negative when to is before from.
        return to.getTime() - from.getTime();
    }

    public static Date add(Date date, int calendarField, int amount) {
        // Calendar.getInstance uses the default time zone, so calendar fields are added in local
        // time.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(calendarField, amount);
        return calendar.getTime();
    }

    public static String toServerISO(Date date, TimeZone timeZone) {
        SimpleDateFormat format = new SimpleDateFormat(SERVER_ISO, Locale.US);
        format.setTimeZone(timeZone);
        return format.format(date);
    }

    public static Date fromServerISO(String date) throws JSONException {
        if (date == null || date.isEmpty()) {
            return null;
        }
        try {
            // A new SimpleDateFormat is made on each call because the class is not thread-safe; a
            // parse failure becomes a JSONException, so JSON-reading callers handle one exception
            // type.
            return new SimpleDateFormat(SERVER_ISO, Locale.US).parse(date);
        } catch (ParseException e) {
            throw new JSONException("Bad date: " + date);
        }
    }

    public static int[] secondsToHoursMinutesSeconds(int seconds) {
        // For example, 3725 gives {1, 2, 5}; hours are not capped at 24.
        return new int[]{seconds / 3600, seconds % 3600 / 60, seconds % 60};
    }
}
