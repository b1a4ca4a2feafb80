/*
 * Splits columnSpacing among the cells of a row so that each inner gap adds up to exactly
 * columnSpacing, and adds rowSpacing above every row but the first.
 */
package cn.dradaria.lorlavio.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Gaps between the cells of a list of spanCount columns: rowSpacing between rows and
 * columnSpacing between neighbouring cells, none on the outside.
 */
public class GridSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int rowSpacing;
    private final int columnSpacing;

    public GridSpaceItemDecoration(int spanCount, int rowSpacing, int columnSpacing) {
        this.spanCount = spanCount;
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        // For spanCount 3 and columnSpacing 30: column 0 gets left 0 and right 20, column 1 gets
        // 10 and 10, column 2 gets 20 and 0, so each gap is 20+10 or 10+20 = 30.
        outRect.left = column * columnSpacing / spanCount;
        outRect.right = columnSpacing - (column + 1) * columnSpacing / spanCount;
        // The first spanCount positions form the first row, which gets no top offset, as long as
        // each item takes one span.
        if (position >= spanCount) {
            outRect.top = rowSpacing;
        }
    }
}
