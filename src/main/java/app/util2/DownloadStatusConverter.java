/*
 * Turns a stored DownloadStatus constant name into a short lowercase word through one static
 * method. A null input gives null, and a name that is not a DownloadStatus constant comes back
 * unchanged.
 */
package app.util2;

import cn.dradaria.lorlavio.model.DownloadStatus;

/**
 * The download state as the download-task provider hands it to other apps: the stored
 * DownloadStatus name turned into a short public word.
 */
public final class DownloadStatusConverter {

    private DownloadStatusConverter() {
    }

    public static String convert(String storedStatus) {
        if (storedStatus == null) {
            return null;
        }
        DownloadStatus status;
        // valueOf accepts only exact constant names, so an unknown value such as "FOO" throws here
        // and is returned as it was given.
        try {
            status = DownloadStatus.valueOf(storedStatus);
        } catch (IllegalArgumentException e) {
            return storedStatus;
        }
        switch (status) {
            case STATUS_IDL:
                return "idle";
            case STATUS_APPOINT:
                return "appointed";
            case STATUS_WAITING:
                return "waiting";
            case STATUS_CONNECT:
                return "connecting";
            case STATUS_DOWNLOADING:
                return "downloading";
            case STATUS_PAUSE:
                return "paused";
            case STATUS_SUCCESS:
                return "downloaded";
            case STATUS_DISCARD:
                return "canceled";
            case STATUS_IN_INSTALLTION:
                return "installing";
            case STATUS_INSTALL_FINISH:
                return "installed";
            // A constant without a case above returns its stored name unchanged.
            default:
                return storedStatus;
        }
    }
}
