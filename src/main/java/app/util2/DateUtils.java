/*
 * Date and time helpers built on SimpleDateFormat and Calendar; where a formatter or Calendar is
 * needed, a fresh one is made per call with the default time zone and locale. Formatting and
 * parsing swallow failures, returning an empty string or null. formatDuration turns milliseconds
 * into a localized string using the app's resource formats.
 */
package app.util2;

import android.content.Context;

import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {

    private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");

    public static String formatDate(Date date, String pattern) {
        // The pattern is compiled outside the try, so an invalid pattern still throws; only a
        // failure while formatting, such as a null date, yields the empty string.
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        String formatted = "";
        try {
            formatted = sf.format(date);
        } catch (Exception ignored) {
        }
        return formatted;
    }

    public static String formatDuration(Context context, long time) {
        // Zero or negative durations show as zero minutes and zero seconds.
        if (time <= 0L)
            return String.format(context.getString(R.string.time_format_m_s), 0, 0);

        // Each unit is the remainder below the next larger unit: 90061000 ms gives 1 day, 1 hour,
        // 1 minute and 1 second, so the day format is used; 61000 ms gives 0 hours and picks the
        // minute-second format.
        long day = time / 86400000L;
        long hour = time % 86400000L / 3600000L;
        long minute = time % 3600000L / 60000L;
        long second = time % 60000L / 1000L;
        if (day > 0L)
            return String.format(context.getString(R.string.time_format_d_h_m_s), Long.valueOf(day), Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second));
        if (hour > 0L)
            return String.format(context.getString(R.string.time_format_h_m_s), Long.valueOf(hour), Long.valueOf(minute), Long.valueOf(second));
        else
            return String.format(context.getString(R.string.time_format_m_s), Long.valueOf(minute), Long.valueOf(second));
    }

    public static String formatNow(String pattern) {
        Date date = new Date();
        return formatDate(date, pattern);
    }

    public static int getDaysInMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, hence month - 1; field 5 is Calendar.DAY_OF_MONTH, so
        // getActualMaximum gives the month's length, e.g. 29 for month 2 of a leap year.
        cal.set(year, month - 1, 1);
        return cal.getActualMaximum(5);
    }

    public static int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Field 2 is Calendar.MONTH, which is zero-based, so adding 1 gives 1 to 12.
        return cal.get(2) + 1;

    }

    public static int getCurrentYear() {
        Calendar cal = Calendar.getInstance();
        // Field 1 is Calendar.YEAR.
        return cal.get(1);
    }

    public static int getCurrentDay() {
        Calendar cal = Calendar.getInstance();
        // Field 5 is Calendar.DAY_OF_MONTH, counted from 1.
        return cal.get(5);
    }

    public static int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(1);

    }

    public static Date parseDate(String text, String pattern) {
        SimpleDateFormat sf = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // Non-lenient parsing rejects out-of-range values such as a 13th month instead of
            // rolling them over; any parse failure returns null.
            sf.setLenient(false);
            date = sf.parse(text);
        } catch (Exception ignored) {
        }
        return date;
    }
}
