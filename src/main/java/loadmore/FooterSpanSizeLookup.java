package loadmore;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * spanCount must equal the layout's span count so these rows fill a whole row. Every other item
 * takes one span.
 */
public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private LoadMoreAdapter adapter;
    private int spanCount;

    public FooterSpanSizeLookup(LoadMoreAdapter loadMoreAdapter, int spanCount) {
        this.adapter = loadMoreAdapter;
        this.spanCount = spanCount;
    }

    // Footer, header and full-span items take the whole row
    @Override
    public int getSpanSize(int i) {
        if (this.adapter.isFooterPosition(i) || this.adapter.isFullSpan(i) || this.adapter.isHeaderPosition(i)) {
            return this.spanCount;
        }
        return 1;
    }
}
