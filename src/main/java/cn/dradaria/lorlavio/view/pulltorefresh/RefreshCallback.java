package cn.dradaria.lorlavio.view.pulltorefresh;

/**
 * Told when a list page is pulled past its top or its bottom, so the host can switch to the
 * previous or the next page.
 */
public interface RefreshCallback {

    void onScrolledToTop();

    void onScrolledToBottom();
}
