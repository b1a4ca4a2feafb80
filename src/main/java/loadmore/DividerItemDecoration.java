/*
 * Item decoration that reserves a gap after each RecyclerView child and paints a drawable divider
 * into that gap. getItemOffsets and the draw pass use the same size rule: the configured divider
 * size, or the drawable's intrinsic size when that is zero. Orientation 1 gives a bottom gap with
 * a full-width line per row. Orientation 0 gives a right-hand gap with a full-height bar per
 * column. For orientation 1 only, an optional last-item spacing replaces the final adapter item's
 * bottom gap.
 */
package loadmore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private boolean drawFirst;
    private Drawable mDivider;
    private int mDividerSize;
    private int mLastItemSpacing;
    private int mOrientation;
    /**
     * Reused for every child on each draw pass, so no Rect is allocated while drawing.
     */
    private final Rect tempBounds = new Rect();

    /**
     * Leaves orientation and divider size at 0, so dividers become vertical bars as wide as the
     * drawable's intrinsic width.
     */
    public DividerItemDecoration(Context context, int drawableId) {
        this.mDivider = context.getResources().getDrawable(drawableId);
    }

    public DividerItemDecoration(Context context, int drawableId, int orientation, int dividerSize) {
        this.mDivider = context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
        this.mDividerSize = dividerSize;
    }

    public DividerItemDecoration(Context context, int drawableId, int orientation, int dividerSize, int lastItemSpacing) {
        this.mDivider = context.getResources().getDrawable(drawableId);
        setOrientation(orientation);
        this.mDividerSize = dividerSize;
        this.mLastItemSpacing = lastItemSpacing;
    }

    @SuppressLint({"NewApi"})
    private void drawVertical(Canvas canvas, RecyclerView recyclerView) {
        int top;
        int bottom;
        canvas.save();
        int index = 0;
        // When the list clips to its padding, the bars are clipped to the padded area and
        // stretched between its top and bottom. Otherwise they span the full view height.
        if (recyclerView.getClipToPadding()) {
            int paddingTop = recyclerView.getPaddingTop();
            bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            canvas.clipRect(recyclerView.getPaddingLeft(), paddingTop, recyclerView.getWidth() - recyclerView.getPaddingRight(), bottom);
            top = paddingTop;
        } else {
            bottom = recyclerView.getHeight();
            top = 0;
        }
        int childCount = recyclerView.getChildCount();
        while (index < childCount) {
            View childAt = recyclerView.getChildAt(index);
            recyclerView.getLayoutManager().getDecoratedBoundsWithMargins(childAt, this.tempBounds);
            // The bar fills the last dividerWidth pixels of the child's decorated bounds, which is
            // the gap getItemOffsets reserved, and follows the child's translation during
            // animations. For example, right 300 and size 2 give left 298.
            int right = this.tempBounds.right + Math.round(ViewCompat.getTranslationX(childAt));
            int dividerWidth = this.mDividerSize;
            if (dividerWidth == 0) {
                dividerWidth = this.mDivider.getIntrinsicWidth();
            }
            int left = right - dividerWidth;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(canvas);
            index++;
        }
        canvas.restore();
    }

    @SuppressLint({"NewApi"})
    private void drawHorizontal(Canvas canvas, RecyclerView recyclerView) {
        int right;
        canvas.save();
        int left = 0;
        if (recyclerView.getClipToPadding()) {
            left = recyclerView.getPaddingLeft();
            right = recyclerView.getWidth() - recyclerView.getPaddingRight();
            canvas.clipRect(left, recyclerView.getPaddingTop(), right, recyclerView.getHeight() - recyclerView.getPaddingBottom());
        } else {
            right = recyclerView.getWidth();
        }
        int childCount = recyclerView.getChildCount();
        for (int index = 0; index < childCount; index++) {
            View childAt = recyclerView.getChildAt(index);
            recyclerView.getDecoratedBoundsWithMargins(childAt, this.tempBounds);
            // The same rule applies on the vertical axis: a decorated bottom of 500 with a 1-pixel
            // divider gives top 499 and bottom 500, shifted by translationY.
            int bottom = this.tempBounds.bottom + Math.round(ViewCompat.getTranslationY(childAt));
            int dividerHeight = this.mDividerSize;
            if (dividerHeight == 0) {
                dividerHeight = this.mDivider.getIntrinsicHeight();
            }
            int top = bottom - dividerHeight;
            this.mDivider.setBounds(left, top, right, bottom);
            this.mDivider.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
        if (this.mOrientation == 1) {
            int dividerHeight = this.mDividerSize;
            if (dividerHeight == 0) {
                dividerHeight = this.mDivider.getIntrinsicHeight();
            }
            rect.set(0, 0, 0, dividerHeight);
            if (this.drawFirst && recyclerView.getChildLayoutPosition(view) < 1) {
                rect.top = dividerHeight;
            }
            if (this.mLastItemSpacing > 0) {
                int itemCount = state.getItemCount();
                // Views that are being removed report -1 here, which can never match the last
                // index because itemCount is positive in this branch.
                int childAdapterPosition = recyclerView.getChildAdapterPosition(view);
                // The last item gets its own bottom spacing instead of a divider
                if (itemCount > 0 && childAdapterPosition == itemCount - 1) {
                    // set overwrites the divider gap, so with 10 items, position 9 gets 24 below
                    // it instead of 2. drawHorizontal still paints a divider in the bottom pixels
                    // of that space.
                    rect.set(0, 0, 0, this.mLastItemSpacing);
                    return;
                }
                return;
            }
            return;
        }
        int dividerWidth = this.mDividerSize;
        if (dividerWidth == 0) {
            dividerWidth = this.mDivider.getIntrinsicWidth();
        }
        rect.set(0, 0, dividerWidth, 0);
        if (this.drawFirst && recyclerView.getChildLayoutPosition(view) < 1) {
            rect.left = dividerWidth;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        // Nothing is drawn until a layout manager is attached, because drawVertical dereferences
        // it. onDraw paints before the children, so dividers appear beneath item views.
        if (recyclerView.getLayoutManager() != null) {
            if (this.mOrientation == 1) {
                drawHorizontal(canvas, recyclerView);
            } else {
                drawVertical(canvas, recyclerView);
            }
        }
    }

    public void setOrientation(int orientation) {
        // Only 0 and 1 are accepted. Any other value throws and keeps the previous orientation.
        if (orientation == 0 || orientation == 1) {
            this.mOrientation = orientation;
            return;
        }
        throw new IllegalArgumentException("Invalid orientation. It should be either LEFT_RIGHT or TOP_BOTTOM");
    }
}
