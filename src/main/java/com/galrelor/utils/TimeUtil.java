/*
 * Converts milliseconds to whole seconds, minutes, hours or days by chained truncating division,
 * so 90,000 ms gives 90 s and 1 min.
 */
package com.galrelor.utils;

public class TimeUtil {

    public static int millisToSecond(long millis) {
        return (int) (millis / 1000);
    }

    public static int millisToMinute(long millis) {
        return millisToSecond(millis) / 60;
    }

    public static int millisToHour(long millis) {
        return millisToMinute(millis) / 60;
    }

    public static int millisToDay(long millis) {
        return millisToHour(millis) / 24;
    }
}
