/*
 * Wraps a GridLayoutManager whose span lookup asks the adapter given to setAdapter which positions
 * take a whole line. Until setAdapter is called, every position takes one column.
 */
package layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.pull.LoadMoreListAdapter;

/**
 * A grid of the given number of columns; the header, the load-more footer and the rows the adapter
 * marks as full span take a whole line.
 */
public class GridRecyclerLayout implements RecyclerLayout {
    private final GridLayoutManager layoutManager;
    private LoadMoreListAdapter adapter;

    public GridRecyclerLayout(Context context, int spanCount) {
        layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // With 3 columns, a header, load-more or full-span position gets span 3 and fills
                // its line. Any other item gets 1, so three items share a row.
                if (adapter != null && (adapter.isHeaderPosition(position) || adapter.isLoadMorePosition(position)
                        || adapter.isFullSpanItem(position))) {
                    // The span count is read at lookup time, so a later change to the column count
                    // is followed.
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getFirstVisiblePosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    @Override
    public void setAdapter(LoadMoreListAdapter adapter) {
        this.adapter = adapter;
    }
}
