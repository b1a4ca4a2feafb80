package cn.dradaria.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A grid that does not scroll, for grids inside list rows: it lays out every item of its adapter
 * in rows of a fixed number of columns, the rows spacing pixels apart.
 */
public class GridLayoutView extends LinearLayout {

    public GridLayoutView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public GridLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /** Builds the grid from the adapter's items; a later call replaces it. */
    public void setAdapter(ListAdapter adapter, int numColumns, int spacing) {
        removeAllViews();
        if (adapter == null || numColumns <= 0) {
            return;
        }
        LinearLayout row = null;
        for (int position = 0; position < adapter.getCount(); position++) {
            if (position % numColumns == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(HORIZONTAL);
                LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                if (position > 0) {
                    rowParams.topMargin = spacing;
                }
                addView(row, rowParams);
            }
            View item = adapter.getView(position, null, row);
            row.addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps its cells the width of a full row's cells.
        int rest = adapter.getCount() % numColumns;
        if (row != null && rest != 0) {
            for (int i = rest; i < numColumns; i++) {
                row.addView(new View(getContext()), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
    }
}
