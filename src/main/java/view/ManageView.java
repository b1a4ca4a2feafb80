package view;

/**
 * The manage page's tab badges.
 */
public interface ManageView {

    /** The number of downloads in progress. */
    void showDownloadNumber(int number);

    /** The number of available updates. */
    void showUpdateNumber(int number);
}
