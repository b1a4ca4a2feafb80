package app.util2;

/** PreferenceUtils under the name some callers use. */
public class PrefUtils extends PreferenceUtils {
}
