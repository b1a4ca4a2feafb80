/*
 * Shares the horizontal spacing out among the cells of each row, using the column index alone
 * (position modulo spanCount). With includeEdge the outer columns also get a full gap on the
 * outside and every row gets verticalSpacing below it; without it only the inner gaps are filled
 * and the rows are spaced from above.
 */
package cn.dradaria.lorlavio.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of spanCount columns: horizontalSpacing between columns, verticalSpacing
 * between rows, and with includeEdge the same gaps around the outside.
 */
public class GridSpacingItemDecorationEx extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int horizontalSpacing;
    private final int verticalSpacing;
    private final boolean includeEdge;

    public GridSpacingItemDecorationEx(int spanCount, int horizontalSpacing, int verticalSpacing,
            boolean includeEdge) {
        this.spanCount = spanCount;
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int column = position % spanCount;
        if (includeEdge) {
            // For spanCount 3 and horizontalSpacing 30: column 0 gets left 30 and right 10, column
            // 1 gets 20 and 20, column 2 gets 10 and 30, so the outside edges are 30 and each
            // inner gap is 10+20 = 30.
            outRect.left = horizontalSpacing - column * horizontalSpacing / spanCount;
            outRect.right = (column + 1) * horizontalSpacing / spanCount;
            if (position < spanCount) {
                // Only the first row needs a top gap, since every row already gets its bottom gap.
                outRect.top = verticalSpacing;
            }
            outRect.bottom = verticalSpacing;
        } else {
            // Same split as with edges but shifted: for 3 columns and 30 this gives 0/20, 10/10
            // and 20/0, with no outer gap.
            outRect.left = column * horizontalSpacing / spanCount;
            outRect.right = horizontalSpacing - (column + 1) * horizontalSpacing / spanCount;
            if (position >= spanCount) {
                outRect.top = verticalSpacing;
            }
        }
    }
}
