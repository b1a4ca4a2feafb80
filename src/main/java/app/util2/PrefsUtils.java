package app.util2;

/** PreferenceUtils under the name some callers use. */
public class PrefsUtils extends PreferenceUtils {
}
