/*
 * Builds a random identifier by hashing a salt with 32 bytes from a shared SecureRandom, giving 64
 * lowercase hex characters.
 */
package deviceid;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import java.security.SecureRandom;

public class RandomIdGenerator {
    static String generateId(String salt) {
        // Only a null salt triggers the fallbacks: SystemIdSource first, then build fields plus
        // uptime; an empty string is used as given.
        if (salt == null) {
            salt = SystemIdSource.getId();
            if (TextUtils.isEmpty(salt)) {
                salt = Build.MANUFACTURER + Build.MODEL + Build.ID + SystemClock.uptimeMillis();
            }
        }
        byte[] bytes = new byte[32];
        RandomHolder.random.nextBytes(bytes);
        String id = IdHashUtils.sha256Hex(salt, bytes);
        // If hashing failed, the 32 random bytes themselves become the id, also 64 hex characters.
        if (TextUtils.isEmpty(id)) {
            id = IdHashUtils.toHex(bytes);
        }
        return TextUtils.isEmpty(id) ? "00000000" : id;
    }

    /**
     * The holder creates the SecureRandom only on the first generateId call, and every later call
     * reuses it.
     */
    private static class RandomHolder {
        final static SecureRandom random = new SecureRandom();
    }
}
