package app.contract;

/**
 * The download list screen as DownloadPresenter drives it (app.download4.DownloadFragment,
 * ui.manage.FragmentDownload).
 */
public interface DownloadView {
    /** The list is being read. */
    void onDataLoading();

    /** The list was read (its content follows in showDownloadData). */
    void onLoadSuccess();

    /**
     * The downloads: hasData false shows the empty state (the other arguments are null); else
     * statusMap is the HashMap&lt;String, Integer&gt; of the section counts and packages the
     * ArrayList of DownloadItemData rows.
     */
    void showDownloadData(boolean hasData, Object statusMap, Object packages);

    /** Whether a download is running (the pause-all / continue-all button). */
    void hasDownloadingTask(boolean hasRunningTask);

    /** Loads the recommendations shown with the list, for the given number of rows. */
    void requestRecommendData(int count);
}
