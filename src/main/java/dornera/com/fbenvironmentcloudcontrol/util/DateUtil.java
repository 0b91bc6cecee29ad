package dornera.com.fbenvironmentcloudcontrol.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formats of the app: "yyyy-MM-dd HH:mm:ss" for records and queries, shorter ones for
 * lists, charts and the notification window.
 */
public class DateUtil {
    /**
     * SimpleDateFormat is not thread-safe; each shared instance must be used by one thread at a
     * time. Locale.getDefault() is read once, when the class loads.
     */
    public static SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static final SimpleDateFormat datetimeFormatMM = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat datetimeFormatMMMM = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

    public static long currentTimeMillisLong() {
        return System.currentTimeMillis();
    }

    public static String formatDatetime(long ms) {
        return datetimeFormat.format(new Date(ms));
    }

    public static String formatDatetimeMM(long ms) {
        return datetimeFormatMM.format(new Date(ms));
    }

    public static String formatDatetimeMMMM(long ms) {
        return datetimeFormatMMMM.format(new Date(ms));
    }

    public static String formatTimeforMM(long ms) {
        return timeFormat.format(new Date(ms));
    }

    public static Date timeMillisToDate(long ms) {
        return new Date(ms);
    }

    /**
     * Negative days go back, and the month and year roll over: day 31 of a 31-day month plus 1
     * gives day 1 of the next month.
     */
    public static Date DateAddDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    /**
     * Calendar.add clamps the day: one month after day 31 lands on the last day of a 30-day month.
     */
    public static Date DateAddMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss"; days past the month's end roll over. Null if it can't be read.
     */
    public static Date StringDateTime(String text) {
        try {
            // Text after a full match is ignored. A null text throws NullPointerException, which
            // is not caught.
            return datetimeFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Parses "HH:mm" as that time on 1 January 1970; null if it can't be read.
     */
    public static Date StringTime(String text) {
        try {
            // The time is read in the default time zone.
            return timeFormat.parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
