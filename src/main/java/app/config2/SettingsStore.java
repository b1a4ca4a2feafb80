/*
 * Declares the read and write surface for app-wide settings and runtime state: boolean switches,
 * integer limits such as page sizes, timeouts and retry counts, string lists such as history and
 * favorites, and a few index-based records. Only the contract is here; storage, defaults and
 * persistence belong to the implementing class. Getters and setters are not paired one to one, so
 * many values can be read but not written through this interface.
 */
package app.config2;

import java.util.List;

public interface SettingsStore {
    boolean isAutoPlayEnabled();

    int getRetryCount();

    boolean isFirstLaunch();

    /**
     * The List<String> getters do not say whether a live view or a copy comes back, so changing a
     * returned list may or may not alter the stored settings.
     */
    List<String> getHistoryList();

    boolean isNotifyEnabled();

    int getRefreshInterval();

    boolean isLoggedIn();

    boolean isVisible();

    int getCacheSize();

    void setSoundEnabled(boolean enabled);

    boolean isCompact();

    int getSortOrder();

    void setVibrateEnabled(boolean enabled);

    int getDisplayMode();

    void setAutoUpdate(boolean enabled);

    int getPageSize();

    List<String> getFavoriteList();

    int getMaxCount();

    int getTimeout();

    void setWifiOnly(boolean enabled);

    boolean isDarkTheme();

    boolean isLocked();

    void setShowTips(boolean enabled);

    void setDownloadOnWifi(boolean enabled);

    void setNightMode(boolean enabled);

    int getColumnCount();

    void setAnimationEnabled(boolean enabled);

    /**
     * Takes and returns nothing; which values it restores, and whether the lists are cleared, is
     * left to the implementation.
     */
    void reset();

    void setAutoInstall(boolean enabled);

    int getVersionCode();

    boolean isSyncing();

    boolean isExpired();

    int getUpdateCount();

    void setCollapsed(boolean collapsed);

    List<String> getRecentList();

    List<String> getBlockedList();

    void setRefreshInterval(int interval);

    void clearCache();

    void setLargeIcons(boolean enabled);

    void setPrivacyMode(boolean enabled);

    boolean isReady();

    boolean isEnabled();

    int getRetryLimit();

    boolean isOffline();

    int getPriority();

    boolean isSecure();

    long getLastSyncTime();

    boolean isMuted();

    boolean isRegistered();

    /**
     * updateRecord, getItemState and getDuration address entries by an int index; no bounds are
     * set here, so what happens out of range depends on the implementation.
     */
    void updateRecord(int index, long value);

    int getSelectedIndex();

    boolean isChecked();

    boolean isBusy();

    int getItemState(int index);

    boolean isHidden();

    boolean hasData();

    int getStatus();

    void setStatus(int status);

    int getOffset();

    long getDuration(int index);

    boolean isTrial();

    void setMode(int mode);

    List<String> getHosts();

    void dismiss();

    /**
     * Thread counts and page sizes are plain ints with no minimum in the contract, so zero or
     * negative values are not excluded.
     */
    int getDownloadThreadNum();

    int getThreadCount();

    int getExhibitionPageSize();

    int getTopicPageSize();

    int getTopicItemCount();

    int getLoadParams();

    int getKeywordRefreshInterval();

    int getRefreshIntervalMinutes();

    int getRecommendVote();

    void setRecommendVote(int value);

    boolean isAutoUpdateEnabled();

    boolean isAdditionalUpdateLimited();

    boolean isScreenOffUpdateOnly();

    /** Turns the automatic update on or off (read back by isAutoUpdateEnabled). */
    void setAutoUpdateEnabled(boolean enabled);

    /** Automatic updates only while the screen is off (read back by isScreenOffUpdateOnly). */
    void setScreenOffUpdateOnly(boolean enabled);

    /** Automatic updates wait for a cool battery (read back by isAdditionalUpdateLimited). */
    void setAdditionalUpdateLimited(boolean enabled);

    boolean isBasicMode();

    boolean isBlocked();

    boolean isGrayMode();

    boolean isDownloadCountVisible();

    boolean isDownloadNumVisible();

    boolean isShowDownloadCount();

    boolean isInstallAgainEnabled();

    boolean isSaveTrafficMode();

    boolean isScoreEnabled();

    boolean isWelfareShow();

    boolean isSignGuideEnabled();

    boolean isSilentInstallEnabled();

    boolean isSilenceDownload();

    boolean isPermissionGranted();

    boolean isPrivacyRestricted();

    boolean isOaidEnabled();

    boolean isUserReportDisabled();

    boolean isRestricted();
}
