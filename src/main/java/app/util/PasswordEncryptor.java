package app.util;

import app.util2.CommonUtils;

/**
 * Passwords never travel in clear: the account calls send their lowercase hex MD5.
 */
public class PasswordEncryptor {

    public static String encrypt(String password) {
        return CommonUtils.md5Sign(password);
    }
}
