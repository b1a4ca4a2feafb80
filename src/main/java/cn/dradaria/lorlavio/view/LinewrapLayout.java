/*
 * onMeasure and onLayout walk the children with the same line-breaking rule, so the rows that were
 * measured are also the rows that are placed. A child moves to a new row once adding it, plus
 * horizontalMargin, would go past the inner width. layoutLine places one finished row. Children
 * cut off by maxNum are neither measured nor placed in a row.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays its children out in rows, starting a new row when the next child does not fit (the hot
 * word and tag clouds). Gaps between children and rows are set in pixels; at most maxNum children
 * are shown (0 = all); rows can be aligned to the right edge.
 */
public class LinewrapLayout extends ViewGroup {

    private int horizontalMargin;
    private int verticalMargin;
    private int maxNum;
    private boolean alignRight;

    public LinewrapLayout(Context context) {
        super(context);
    }

    public LinewrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        requestLayout();
    }

    public void setVerticalMargin(int verticalMargin) {
        this.verticalMargin = verticalMargin;
        requestLayout();
    }

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
        requestLayout();
    }

    public void setAlignRight(boolean alignRight) {
        this.alignRight = alignRight;
        requestLayout();
    }

    private boolean isShownChild(int index, View child) {
        // The index counts every child, including GONE ones, so with maxNum 3 only children 0 to 2
        // can show, less any of them that are GONE.
        return child.getVisibility() != GONE && (maxNum <= 0 || index < maxNum);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With no width limit the walk never breaks a row, and all children end up on one line.
        int maxLineWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();

        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        boolean firstLine = true;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isShownChild(i, child)) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // E.g. inner width 100 and margin 10 with children 40, 40, 30: the row grows to 40,
            // then 90, and the third child would need 130, so it starts a new row.
            int needed = lineWidth == 0 ? w : lineWidth + horizontalMargin + w;
            // Breaking needs a row that already holds a child, so a child wider than the line
            // still gets a row of its own.
            if (lineWidth > 0 && needed > maxLineWidth) {
                // Adds the finished row's height, plus the row gap for every row after the first.
                totalHeight += (firstLine ? 0 : verticalMargin) + lineHeight;
                firstLine = false;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        // The last row is never closed inside the loop, so it is added here; with no shown child
        // the height stays 0.
        if (lineWidth > 0) {
            totalHeight += (firstLine ? 0 : verticalMargin) + lineHeight;
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // EXACTLY keeps the given width; otherwise the widest row plus padding is used, capped at
        // the given size for AT_MOST.
        int width = widthMode == MeasureSpec.EXACTLY ? widthSize
                : Math.min(usedWidth + getPaddingLeft() + getPaddingRight(),
                        widthMode == MeasureSpec.AT_MOST ? widthSize : Integer.MAX_VALUE);
        int height = resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width actually given, so the rows match those of onMeasure when it equals the
        // measured width.
        int maxLineWidth = r - l - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int lineStart = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!isShownChild(i, child)) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int needed = lineWidth == 0 ? w : lineWidth + horizontalMargin + w;
            if (lineWidth > 0 && needed > maxLineWidth) {
                // The range can contain hidden children; layoutLine skips them.
                layoutLine(lineStart, i, top, lineWidth, maxLineWidth);
                top += lineHeight + verticalMargin;
                lineStart = i;
                lineWidth = w;
                lineHeight = child.getMeasuredHeight();
            } else {
                lineWidth = needed;
                lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            }
        }
        if (lineWidth > 0) {
            // The last row runs to the end; children past maxNum inside that range are skipped by
            // layoutLine.
            layoutLine(lineStart, getChildCount(), top, lineWidth, maxLineWidth);
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children cut off by maxNum but not GONE get an empty frame at the corner, so they
            // take up no area.
            if (child.getVisibility() != GONE && !isShownChild(i, child)) {
                child.layout(0, 0, 0, 0);
            }
        }
    }

    private void layoutLine(int from, int to, int top, int lineWidth, int maxLineWidth) {
        // With alignRight the row is pushed right by the space left over; Math.max keeps an
        // over-wide child at the left padding.
        int left = getPaddingLeft() + (alignRight ? Math.max(0, maxLineWidth - lineWidth) : 0);
        for (int i = from; i < to; i++) {
            View child = getChildAt(i);
            if (!isShownChild(i, child)) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + horizontalMargin;
        }
    }
}
