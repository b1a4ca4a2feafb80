package cn.dradaria.lorlavio.utils;

import android.content.pm.Signature;
import android.text.TextUtils;

import app.util2.Md5Utils;

/** Checks of an installed package against what the store knows of its versions. */
public class VersionUtil {

    /**
     * True when one of the installed package's signing certificates has the given MD5 digest
     * (hex, either case). Without a digest from the store there is nothing to compare and the
     * package counts as matching; a package that is not installed never matches.
     */
    public static boolean matchSignature(String digest, String packageName) {
        Signature[] signatures = AppUtils.getSigningSignatures(packageName);
        if (signatures == null || signatures.length == 0) {
            return false;
        }
        if (TextUtils.isEmpty(digest)) {
            return true;
        }
        for (Signature signature : signatures) {
            String md5 = Md5Utils.md5Hex(signature.toByteArray());
            if (md5 != null && md5.equalsIgnoreCase(digest.trim())) {
                return true;
            }
        }
        return false;
    }
}
