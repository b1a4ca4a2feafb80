package cn.dradaria.lorlavio.view.pull;

/**
 * A list adapter with an optional header row and a load-more footer row: the two adapter families
 * (BaseRecyclerListAdapter and loadmore.LoadMoreAdapter) both are one, so
 * PullRecycler and its layouts take either.
 */
public interface LoadMoreListAdapter {

    boolean isHeaderPosition(int position);

    boolean isLoadMorePosition(int position);

    /** Whether the row spans all columns of a grid. */
    boolean isFullSpanItem(int position);

    /** Shows or hides the load-more footer row. */
    void setLoadMoreEnabled(boolean enabled);
}
