package cn.dradaria.lorlavio.utils;

import android.text.TextUtils;

/**
 * The outcome of a silent install. Failures carry pm's failure code where one was printed, for
 * example "Failure [INSTALL_FAILED_INSUFFICIENT_STORAGE]".
 */
public enum InstallResult {
    INSTALL_SUCCESS,
    INSTALL_FAILED,
    INSTALL_FAILED_ALREADY_EXISTS,
    INSTALL_FAILED_INVALID_APK,
    INSTALL_FAILED_INSUFFICIENT_STORAGE,
    INSTALL_FAILED_UPDATE_INCOMPATIBLE,
    INSTALL_FAILED_VERSION_DOWNGRADE,
    INSTALL_FAILED_OLDER_SDK,
    INSTALL_PARSE_FAILED_NO_CERTIFICATES,
    INSTALL_PARSE_FAILED_INCONSISTENT_CERTIFICATES;

    /** The result that pm's output names; INSTALL_FAILED for any other output. */
    public static InstallResult fromOutput(String output) {
        if (TextUtils.isEmpty(output)) {
            return INSTALL_FAILED;
        }
        if (output.contains("Success")) {
            return INSTALL_SUCCESS;
        }
        for (InstallResult result : values()) {
            if (result != INSTALL_FAILED && result != INSTALL_SUCCESS && output.contains(result.name())) {
                return result;
            }
        }
        return INSTALL_FAILED;
    }
}
