/*
 * Wraps a vertical LinearLayoutManager and reports its first and last visible positions.
 */
package layoutmanager;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.pull.LoadMoreListAdapter;

/**
 * A vertical list, one row per item.
 */
public class LinearRecyclerLayout implements RecyclerLayout {
    private final LinearLayoutManager layoutManager;

    public LinearRecyclerLayout(Context context) {
        layoutManager = new LinearLayoutManager(context);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }

    @Override
    public int getFirstVisiblePosition() {
        // Gives RecyclerView.NO_POSITION (-1) when no item is visible.
        return layoutManager.findFirstVisibleItemPosition();
    }

    @Override
    public int getLastVisiblePosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    /**
     * Nothing to do, since in a single column every row, the header and footer included, already
     * takes the full width.
     */
    @Override
    public void setAdapter(LoadMoreListAdapter adapter) {
    }
}
