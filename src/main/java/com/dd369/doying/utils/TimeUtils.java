/*
 * Static helpers that read the current time through Calendar and convert between Date objects and
 * date strings with SimpleDateFormat, using the default time zone and locale. getTimeValue is
 * built from getCurDate and type, and the one-argument str2Date feeds gety2m2d. The add-days
 * helpers rely on the lenient Calendar to roll an out-of-range day into later months.
 */
package com.dd369.doying.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtils {
    /**
     * 根据当前时间获取小时
     * @return int 小时
     */
    public static int getHourse() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour clock value, from 0 to 23.
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 根据时间获取小时
     * @return int 小时
     */
    public static int getDayOfHourse(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    /**
     * 获取年份信息
     * @return int 年份
     */
    public static int getYear() {
        Calendar calendar = Calendar.getInstance();
        // 年
        return calendar.get(Calendar.YEAR);
    }

    /**
     * 获取月份信息
     * @return int 月份
     */
    public static int getMonth() {
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January returns 0 and December returns 11.
        return calendar.get(Calendar.MONTH);
    }

    /**
     * 获取日信息
     * @return int 日期
     */
    public static int getDay() {
        Calendar calendar = Calendar.getInstance();
        return calendar.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * 获取由当前日期、时段和末位0拼成的整数值
     * @return int 时间值
     */
    public static int getTimeValue() {
        String day = getCurDate();
        String type = type() + "";
        String athena = "0";
        // The digits are the eight of yyyyMMdd, then the period digit from type(), then 0, giving
        // ten digits in all; at 14:00 the value ends in 20, and at 18:00 it ends in 30.
        // Integer.valueOf needs the text to fit in an int, which holds for years up to 2147.
        return Integer.valueOf(day + type + athena);
    }

    /**
     * 获取当前日期 格式 yyyyMMdd
     * @return String 日期字符串
     */
    public static String getCurDate() {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    /**
     * 获取当前时间所在时段 1: 11点前 2: 17点前 3: 其余
     * @return int 时间所在时段
     */
    public static int type() {
        Calendar calendar = Calendar.getInstance();
        int hour_now = calendar.get(Calendar.HOUR_OF_DAY);
        int type = 1;
        // The boundaries are exclusive: hour 10 gives 1, hour 11 gives 2, hour 16 gives 2 and hour
        // 17 gives 3.
        if (hour_now < 11)
            type = 1;
        else if (hour_now < 17)
            type = 2;
        else
            type = 3;
        return type;
    }

    /**
     * 字符串转换成日期 time1
     * @param newstr yyyyMMdd
     * @return Date newstr转换日期
     */
    public static Date str2Date(String newstr) {
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            // On a parse failure the stack trace is printed and null is returned, so callers such
            // as gety2m2d must check for null.
            date = sdf2.parse(newstr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 时间转换
     * @param date yyyyMMdd
     * @return String yyyy-MM-dd
     */
    public static String gety2m2d(String date) {
        Date date1 = null;
        date1 = str2Date(date);
        // Unparseable input yields null rather than an exception.
        if (date1 == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date1);
    }

    /**
     * 获取75天后的日期
     * @param myDate 当前时间
     */
    public static Date get2Date(Date myDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        int date = c.get(Calendar.DATE);
        // 日
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 要改动的时间点
        c.set(Calendar.DATE, date + 75);
        return c.getTime();
    }

    /**
     * 获取指定天数后的日期
     * @param myDate 当前时间
     */
    public static Date get2Date(Date myDate, int days) {
        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        int date = c.get(Calendar.DATE);
        // 日
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 要改动的时间点
        c.set(Calendar.DATE, date + days);
        return c.getTime();
    }

    public static Date getDate(Date myDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        int date = c.get(Calendar.DATE);
        // 日
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 要改动的时间点
        c.set(Calendar.DATE, date + 45);
        return c.getTime();
    }

    public static Date getDateOneYear(Date myDate) {
        Calendar c = Calendar.getInstance();
        c.setTime(myDate);
        int date = c.get(Calendar.DATE);
        // 日
        int day = c.get(Calendar.DAY_OF_MONTH);
        // 要改动的时间点
        c.set(Calendar.DATE, date + 365);
        return c.getTime();
    }

    /**
     * 获取日期的yyyyMMdd整数值，为空时取当前时间
     * @return int 日期值
     */
    public static int getDateInt(Date date) {
        Date myDate = date;
        if (date == null) {
            // A null date is replaced with the current time before formatting.
            myDate = new Date();
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        return Integer.valueOf(format.format(myDate));
    }

    /**
     * 字符串转换成日期 2
     * @param dateFormat 格式-"yyyy-MM"
     * @param newstr 时间字符串
     * @return Date newstr转换成的日期
     */
    public static Date str2Date(String dateFormat, String newstr) {
        // The pattern comes from the caller, so an invalid pattern throws IllegalArgumentException
        // from the SimpleDateFormat constructor before any parsing is tried.
        SimpleDateFormat sdf2 = new SimpleDateFormat(dateFormat);
        Date date = null;
        try {
            date = sdf2.parse(newstr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * 日期转换成字符串
     * @param date Date类型日期
     * @param dateformat 格式-"yyyy-MM-dd"
     * @return String dateformat格式的时间字符串
     */
    public static String date2Str(Date date, String dateformat) {
        SimpleDateFormat sdf = new SimpleDateFormat(dateformat);
        String result = sdf.format(date);
        return sdf.format(date);
    }

    /**
     * 获取指定时间的格式化字符串
     * @param dateFormat 格式化类型
     * @return 时间字符串
     */
    public static String getTimeDir(Date day, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat);
        // Gives the same result as date2Str; a null day makes format throw.
        return format.format(day);
    }
}
