package cn.dradaria.lorlavio.utils;

import android.text.TextUtils;

/** Checks of the advertising id (OAID). */
public final class OaidUtils {

    private OaidUtils() {
    }

    /**
     * A usable OAID: not empty and not made only of zeros and dashes (what the system answers when
     * the user limits ad tracking).
     */
    public static boolean isValid(String oaid) {
        if (TextUtils.isEmpty(oaid)) {
            return false;
        }
        for (int i = 0; i < oaid.length(); i++) {
            char c = oaid.charAt(i);
            if (c != '0' && c != '-') {
                return true;
            }
        }
        return false;
    }
}
