/*
 * Turns a count of seconds into countdown text. Each method splits it into days, hours, minutes
 * and seconds with integer division and remainders, then pads each part to two digits with
 * DecimalFormat("00"). The three string methods share that split and differ only in separators and
 * in what they show below an hour. Days are never printed, only hours modulo 24: 90061 seconds (1
 * day, 1 h, 1 min, 1 s) gives "01:01:01".
 */
package c.l.e.lottery.dialog;

import com.melneza.baseutils.Logger;

import java.text.DecimalFormat;

public class CountdownFormatter {

    /**
     * 秒数转为 时:分:秒，不足一小时时为 分:秒
     *
     * @param time 秒数
     * @return 格式化后的时间
     */
    public static String formatClock(long time) {
        StringBuilder sb = new StringBuilder();
        long days = time / 60 / 60 / 24;
        long hours = (time / 60 / 60 % 24);
        long minutes = time / 60 % 60;
        long seconds = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        // The days test keeps the hour field when time is a whole number of days: 86400 gives
        // hours 0 but days 1, so the result is "00:00:00" rather than "00:00".
        if (days > 0 || hours > 0) {
            sb.append(df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds));
        } else {
            sb.append(df.format(minutes) + ":" + df.format(seconds));
        }
        Logger.debug("Time", "--data:" + sb.toString());
        return sb.toString();
    }

    /**
     * 秒数转为 时:分:秒，不足一小时时小时显示为 00
     *
     * @param time 秒数
     * @return 格式化后的时间
     */
    public static String formatClockWithHours(long time) {
        StringBuilder sb = new StringBuilder();
        long days = time / 60 / 60 / 24;
        long hours = (time / 60 / 60 % 24);
        long minutes = time / 60 % 60;
        long seconds = time % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        if (days > 0 || hours > 0) {
            sb.append(df.format(hours) + ":" + df.format(minutes) + ":" + df.format(seconds));
        } else {
            // Below an hour the hour field is a fixed "00", so 75 seconds gives "00:01:15".
            sb.append("00:"+df.format(minutes) + ":" + df.format(seconds));
        }
        Logger.debug("Time", "--data:" + sb.toString());
        return sb.toString();
    }

    /**
     * Same split as formatClock, but with 时, 分 and 秒 after each part, e.g. 3725 seconds gives
     * 01时02分05秒 and 65 seconds gives 01分05秒.
     */
    public static String formatCjkDuration(long duration) {
        StringBuilder sb = new StringBuilder();
        long days = duration / 60 / 60 / 24;
        long hours = (duration / 60 / 60 % 24);
        long minutes = duration / 60 % 60;
        long seconds = duration % 60;
        DecimalFormat df = new DecimalFormat("00");
        Logger.debug("Time", "--days:" + days + "--hours:" + hours + "--minutes:" + minutes + "--seconds:" + seconds);
        if (days > 0 || hours > 0) {
            sb.append(df.format(hours) + "时" + df.format(minutes) + "分" + df.format(seconds) + "秒");
        } else {
            sb.append(df.format(minutes) + "分" + df.format(seconds) + "秒");
        }
        Logger.debug("Time", "--data:" + sb.toString());
        return sb.toString();
    }

    /**
     * Whole minutes left, rounded up, e.g. 61 s gives 2 and 30 s gives 1.
     */
    public static int formatMinutes(int seconds) {
        // Adding 59 before integer division lifts any partial minute to the next whole one; 0
        // gives 0 and 60 gives exactly 1.
        return (seconds + 59) / 60;
    }

}
