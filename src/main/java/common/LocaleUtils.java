package common;

import android.content.Context;
import android.content.res.Configuration;
import android.os.LocaleList;

import java.util.Locale;

/**
 * Keeps the app's screens on a fixed text scale: the system's locale is kept, the font scale is
 * held at 1 so the layouts are not pushed apart by the system's large fonts.
 */
public class LocaleUtils {

    /** The configuration with the default locale and font scale 1; the same object is returned. */
    public static Configuration updateConfiguration(Configuration config) {
        if (config == null) {
            return null;
        }
        config.fontScale = 1.0f;
        config.setLocales(new LocaleList(Locale.getDefault()));
        return config;
    }

    public static Configuration apply(Configuration config) {
        return updateConfiguration(config);
    }

    /** A context whose resources use that configuration. */
    public static Context wrapContext(Context base) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        return base.createConfigurationContext(updateConfiguration(config));
    }

    public static Context wrap(Context base) {
        return wrapContext(base);
    }
}
