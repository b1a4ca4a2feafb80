package app.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;

import java.io.File;

public class ColorResolver {

    private static TypedValue tempValue;

    private static final Object lock = new Object();

    /**
     * Returns PERMISSION_GRANTED or PERMISSION_DENIED for this process; a null permission throws
     * IllegalArgumentException.
     */
    public static int checkPermission(Context context, String permission) {
        if (null == permission)
            throw new IllegalArgumentException("permission is null");

        return context.checkPermission(permission, android.os.Process.myPid(), android.os.Process.myUid());
    }

    public static final int getColor(Context context, int resId) {
        // Context.getColor exists only from API 23, so it stays in ColorApi23.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return ColorApi23.getColor(context, resId);
        }
        return context.getResources().getColor(resId);
    }


    @SuppressWarnings("all")
    public static final Drawable getDrawable(Context context, int resId) {
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;

        // From API 21 use Context.getDrawable; API 16 to 20 take the Resources call directly.
        if (currentApiVersion >= Build.VERSION_CODES.LOLLIPOP) {
            return DrawableApi21.getDrawable(context, resId);
        } else if (currentApiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getResources().getDrawable(resId);
        } else {
            // The lock guards the shared static tempValue when several threads resolve drawables.
            synchronized (lock) {  //lock it

                if (tempValue == null) {
                    tempValue = new TypedValue();
                }

                // With resolveRefs true, an aliased resource id is followed to its final
                // resourceId.
                context.getResources().getValue(resId, tempValue, true);
                resId = tempValue.resourceId;
            }

            // Uses the resolved id, read while holding the lock, after the lock is released.
            return context.getResources().getDrawable(resId);
        }
    }






    /**
     * Returns the application's external cache directories; below API 19
     * only the primary external cache directory is returned.
     *
     * @param context The context whose cache directories will be returned.
     * @return An array of paths to private application-specific cache directories.
     */
    public static File[] getExternalCacheDirs(Context context) {
        // Below API 19 this is a one-element array, and the element may be null when external
        // storage is not available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ExternalDirsApi19.getExternalCacheDirs(context);
        }
        return new File[]{context.getExternalCacheDir()};
    }




    /**
     * Returns the application's external files directories of the given type;
     * below API 19 only the primary external files directory is returned.
     *
     * @param context The context whose files directories will be returned.
     * @param type    The type of files directory to return, or {@code null}
     *                for the root of the files directory.
     * @return An array of paths to private application-specific data directories.
     */
    public static File[] getExternalFilesDirs(Context context, String type) {
        // Below API 19 only the primary directory, possibly null, is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            return ExternalDirsApi19.getExternalFilesDirs(context, type);
        }
        return new File[]{context.getExternalFilesDir(type)};
    }


    /**
     * Returns false and starts nothing below API 11; on API 11 to 15 the options are ignored.
     */
    public static boolean startActivities(Context context, Intent[] intent, Bundle options) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            StartActivitiesApi16.startActivities(context, intent, options);
            return true;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            StartActivitiesApi11.startActivities(context, intent);
            return true;
        }
        return false;
    }


    public static int resolveColor(Context context, int resId) {
        return getColor(context, resId);
    }

    /** A colour resource (as getColor) under the name some callers use. */
    public static int resolve(Context context, int resId) {
        return getColor(context, resId);
    }

    /** A permission's state (as checkPermission) under the names some callers use. */
    public static int resolve(Context context, String permission) {
        return checkPermission(context, permission);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return checkPermission(context, permission);
    }
}
