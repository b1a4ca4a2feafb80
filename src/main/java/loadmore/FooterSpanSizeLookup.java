/*
 * Grid span lookup that asks the adapter which positions are special. spanCount should equal the
 * GridLayoutManager's span count so that those items fill exactly one row.
 */
package loadmore;

import androidx.recyclerview.widget.GridLayoutManager;

public class FooterSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    private LoadMoreAdapter adapter;
    private int spanCount;

    public FooterSpanSizeLookup(LoadMoreAdapter loadMoreAdapter, int spanCount) {
        this.adapter = loadMoreAdapter;
        this.spanCount = spanCount;
    }

    // Footer, header and full-span items take the whole row
    @Override
    public int getSpanSize(int position) {
        if (this.adapter.isFooterPosition(position) || this.adapter.isFullSpan(position) || this.adapter.isHeaderPosition(position)) {
            return this.spanCount;
        }
        return 1;
    }
}
