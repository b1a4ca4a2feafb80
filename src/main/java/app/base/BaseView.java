package app.base;

/** A page's loading states as its presenter reports them. */
public interface BaseView {

    void onDataLoading();

    void onLoadSuccess();

    /** Loading failed; pages that show the error override it. */
    default void onLoadError(String msg) {
    }
}
