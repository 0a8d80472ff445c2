package com.dd369.doying.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** Dates as the server sends them, "yyyy-MM-dd" (a time after the date is ignored). */
public class DateUtil {

    private static Calendar parse(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            return null;
        }
        return c;
    }

    /** Day of the week, Sunday 1 to Saturday 7; 0 when the date does not parse. */
    public static int getWeek(String date) {
        Calendar c = parse(date);
        return c == null ? 0 : c.get(Calendar.DAY_OF_WEEK);
    }

    /** Day of the month; 0 when the date does not parse. */
    public static int getDay(String date) {
        Calendar c = parse(date);
        return c == null ? 0 : c.get(Calendar.DAY_OF_MONTH);
    }

    /** "MM-dd"; the text unchanged when it does not parse. */
    public static String getMonDay(String date) {
        Calendar c = parse(date);
        return c == null ? date : new SimpleDateFormat("MM-dd").format(c.getTime());
    }

    /** The current time, "yyyy-MM-dd HH:mm:ss". */
    public static String curTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
