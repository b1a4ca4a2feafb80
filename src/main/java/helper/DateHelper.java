package helper;

import app.util2.DateUtils;

/** The app's DateUtils under the names the sign-in pages use. */
public class DateHelper extends DateUtils {

    /** Now, in the pattern (e.g. "yyyy-MM-dd"). */
    public static String getCurrentDate(String pattern) {
        return formatNow(pattern);
    }
}
