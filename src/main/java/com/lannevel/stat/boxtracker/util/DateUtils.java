/*
 * Formats a length of time in milliseconds as text using a date pattern.
 */
package com.lannevel.stat.boxtracker.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * 按pattern格式化毫秒数，例如倒计时 65000 与 "mm:ss" 得到 "01:05"
     */
    public static String formatTime(long millis, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.getDefault());
        // Using UTC keeps the local zone offset out of the result; in any other zone, 65000 ms
        // would come out shifted by that zone's hours.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }
}
