package cn.dradaria.lorlavio.ui.main.view;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The grid counterpart of WrapContentLinearLayoutManager, for grids whose data is replaced while a
 * layout is pending (the welfare page's gift grid): a layout that finds the adapter's count changed
 * under it is skipped, the pending notify lays out again, instead of crashing with
 * IndexOutOfBoundsException.
 */
public class WarpContentGridLayoutManager extends GridLayoutManager {

    public WarpContentGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            // the adapter changed between notify and layout; the pending notify lays out again
        }
    }
}
