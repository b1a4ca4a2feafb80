package cn.dradaria.uilib.img;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import java.util.List;

/**
 * A row of banner pictures the user scrolls sideways (the banner carousel of brands that show the
 * banners side by side instead of one page at a time).
 */
public class ImageScroller extends HorizontalScrollView {
    private final LinearLayout row;

    public ImageScroller(Context context) {
        this(context, null);
    }

    public ImageScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        addView(row, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the views side by side, each itemWidth pixels wide (0 or less keeps their own width),
     * and scrolls to the selected one (-1 for none). A view that already sits in another parent
     * (e.g. a pager page) is left there.
     */
    public void setViews(List<View> views, int itemWidth, int selected) {
        row.removeAllViews();
        if (views == null) {
            return;
        }
        for (View view : views) {
            if (view == null || view.getParent() != null) {
                continue;
            }
            int width = itemWidth > 0 ? itemWidth : ViewGroup.LayoutParams.WRAP_CONTENT;
            row.addView(view, new LinearLayout.LayoutParams(width,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (selected >= 0 && selected < row.getChildCount()) {
            final View target = row.getChildAt(selected);
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(target.getLeft(), 0);
                }
            });
        }
    }
}
