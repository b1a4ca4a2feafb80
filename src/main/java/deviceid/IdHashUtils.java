/*
 * Static helpers for identifier strings: splitting and joining "|"-delimited lists, spotting
 * all-zero OAIDs, and lowercase hex SHA-256 digests. splitIds relies on isAllZeros to drop zero
 * ids, and sha256Hex turns its digest into text through toHex.
 */
package deviceid;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.ArrayList;

public class IdHashUtils {
    /**
     * True only for a non-empty string of '0' characters: "0000" gives true, "0a00" false, and
     * null or "" false.
     */
    static boolean isAllZeros(String oaid) {
        if (!TextUtils.isEmpty(oaid)) {
            for (int i = 0; i < oaid.length(); i++) {
                if ('0' != oaid.charAt(i)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Puts a "|" before each non-null id and one at the end, for example ["a", null, "b"] gives
     * "|a|b|"; a null, empty or all-null list gives "".
     */
    static String joinIds(ArrayList<String> ids) {
        StringBuilder idBuilder = new StringBuilder();
        if (ids != null && ids.size() > 0) {
            for (String id : ids) {
                if (id != null) {
                    idBuilder.append("|").append(id);
                }
            }
            if (idBuilder.length() > 0) {
                idBuilder.append("|");
            }
        }
        return idBuilder.toString();
    }

    /**
     * Hashes the UTF-8 bytes of id and then the salt, returning 64 hex characters; null when both
     * inputs are empty or hashing fails.
     */
    static String sha256Hex(String id, byte[] salt) {
        if (!TextUtils.isEmpty(id) || (salt != null && salt.length > 0)) {
            try {
                MessageDigest md = MessageDigest.getInstance("SHA-256");
                if (!TextUtils.isEmpty(id)) {
                    md.update(id.getBytes("UTF-8"));
                }
                if (salt != null && salt.length > 0) {
                    md.update(salt);
                }
                return toHex(md.digest());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    static String toHex(byte[] bytes) {
        if (bytes != null) {
            StringBuilder hex = new StringBuilder(2 * bytes.length);
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0x0f undoes sign extension: byte 0xAB is -85, so -85 >> 4 is -6,
                // and -6 & 0x0f is 10, giving 'a', then 0xB gives 'b'.
                hex.append(hexDigits[(bytes[i] >> 4) & 0x0f]).append(hexDigits[bytes[i] & 0x0f]);
            }
            return hex.toString();
        } else {
            return "";
        }
    }

    private static final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * Appends each non-empty, not yet present id to ids in order; with checkOAID, all-zero ids are
     * skipped. "a||b|a|000" with checkOAID adds "a" and "b".
     */
    static void splitIds(String rawIds, ArrayList<String> ids, boolean checkOAID){
        if(!TextUtils.isEmpty(rawIds) && ids != null){
            String[] idArray = rawIds.split("\\|", 0);
            if (idArray != null) {
                for (String id : idArray) {
                    if (!TextUtils.isEmpty(id)) {
                        if (!ids.contains(id)) {
                            if (!checkOAID || !isAllZeros(id)) {
                                ids.add(id);
                            }
                        }
                    }
                }
            }
        }
    }
}
