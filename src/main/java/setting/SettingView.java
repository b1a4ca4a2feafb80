package setting;

/**
 * The settings screen as its presenter and the download-thread dialog see it.
 */
public interface SettingView {

    /** The user has logged out. */
    void exitLogin();

    /** Shows the log-out row when true, removes it when false. */
    void setExitSettingButton(boolean isExited);

    /** The number of download threads was changed to threadCount. */
    void onDownloadThreadNumRefresh(int threadCount);
}
