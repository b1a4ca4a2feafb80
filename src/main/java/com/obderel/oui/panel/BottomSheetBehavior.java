package com.obderel.oui.panel;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * Bottom sheet of the UI library's panels (subclasses in Kotlin declare the sheet type nullable,
 * hence the @Nullable children of the overridable touch callbacks): the child rests either collapsed (its top at
 * collapsedOffset, showing peekHeight) or expanded (its top at the content height from the bottom
 * when fitToContents, else at the top of the parent), and is dragged between the two by touch or
 * by nested scrolls.
 */
public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;

    private static final float DEFAULT_PEEK_DP = 56f;
    private static final float FLING_VELOCITY = 500f;

    /** The visible height of the collapsed sheet, in px. */
    protected int peekHeight;
    /** Whether the expanded sheet is only as tall as its content. */
    protected boolean fitToContents = true;
    /** The height of the coordinator layout at the last layout. */
    protected int parentHeight;
    /** The top of a sheet expanded to its content height. */
    protected int fitToContentsOffset;
    /** The top of the collapsed sheet. */
    protected int collapsedOffset;

    private int state = STATE_COLLAPSED;
    private ViewDragHelper dragHelper;
    private View sheet;

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        peekHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DEFAULT_PEEK_DP,
                context.getResources().getDisplayMetrics());
    }

    private int expandedOffset() {
        return fitToContents ? fitToContentsOffset : 0;
    }

    /** Computes collapsedOffset from the parent height and the peek height. */
    protected void calculateCollapsedOffset() {
        collapsedOffset = fitToContents
                ? Math.max(parentHeight - peekHeight, fitToContentsOffset)
                : parentHeight - peekHeight;
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentHeight = parent.getHeight();
        fitToContentsOffset = Math.max(0, parentHeight - child.getHeight());
        calculateCollapsedOffset();
        int top = state == STATE_EXPANDED ? expandedOffset() : collapsedOffset;
        ViewCompat.offsetTopAndBottom(child, top - child.getTop());
        if (dragHelper == null) {
            dragHelper = ViewDragHelper.create(parent, dragCallback);
        }
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, @Nullable V child, MotionEvent event) {
        if (dragHelper == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                && !parent.isPointInChildBounds(child, (int) event.getX(), (int) event.getY())) {
            return false;
        }
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(CoordinatorLayout parent, @Nullable V child, MotionEvent event) {
        if (dragHelper == null) {
            return false;
        }
        dragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, @Nullable V child,
            View directTargetChild, View target, int axes, int type) {
        return (axes & ViewCompat.SCROLL_AXIS_VERTICAL) != 0;
    }

    /** Scrolling up raises the sheet first; scrolling down lowers it once the list is at its top. */
    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, V child, View target,
            int dx, int dy, int[] consumed, int type) {
        int top = child.getTop();
        int newTop = top;
        if (dy > 0) {
            newTop = Math.max(expandedOffset(), top - dy);
        } else if (dy < 0 && !target.canScrollVertically(-1)) {
            newTop = Math.min(collapsedOffset, top - dy);
        }
        if (newTop != top) {
            ViewCompat.offsetTopAndBottom(child, newTop - top);
            consumed[1] = top - newTop;
        }
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, V child, View target,
            int type) {
        int top = child.getTop();
        settle(child, top - expandedOffset() < collapsedOffset - top ? STATE_EXPANDED : STATE_COLLAPSED);
    }

    private void settle(View view, int target) {
        state = target;
        int top = target == STATE_EXPANDED ? expandedOffset() : collapsedOffset;
        if (dragHelper != null && dragHelper.smoothSlideViewTo(view, view.getLeft(), top)) {
            ViewCompat.postOnAnimation(view, new SettleRunnable(view));
        } else {
            ViewCompat.offsetTopAndBottom(view, top - view.getTop());
        }
    }

    private class SettleRunnable implements Runnable {
        private final View view;

        SettleRunnable(View view) {
            this.view = view;
        }

        @Override
        public void run() {
            if (dragHelper != null && dragHelper.continueSettling(true)) {
                ViewCompat.postOnAnimation(view, this);
            }
        }
    }

    private final ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return child == sheet;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return Math.max(expandedOffset(), Math.min(top, collapsedOffset));
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return child.getLeft();
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return collapsedOffset - expandedOffset();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int top = releasedChild.getTop();
            int target;
            if (Math.abs(yvel) > FLING_VELOCITY) {
                target = yvel < 0 ? STATE_EXPANDED : STATE_COLLAPSED;
            } else {
                target = top - expandedOffset() < collapsedOffset - top ? STATE_EXPANDED : STATE_COLLAPSED;
            }
            state = target;
            int finalTop = target == STATE_EXPANDED ? expandedOffset() : collapsedOffset;
            if (dragHelper.settleCapturedViewAt(releasedChild.getLeft(), finalTop)) {
                ViewCompat.postOnAnimation(releasedChild, new SettleRunnable(releasedChild));
            }
        }
    };
}
