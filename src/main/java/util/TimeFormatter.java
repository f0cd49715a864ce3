/*
 * Formats dates as strings in the device's default time zone.
 */
package util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeFormatter {

    /** 把秒级时间戳格式化为 yyyy-MM-dd HH:mm。 */
    public static String format(long seconds) {
        // seconds * 1000 gives the milliseconds Date expects. A new formatter per call avoids
        // sharing SimpleDateFormat, which is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(seconds * 1000));
    }

    /** 今天的日期 yyyy-MM-dd。 */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }
}
