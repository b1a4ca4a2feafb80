package cn.dradaria.lorlavio.view.bannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import androidx.viewpager.widget.ViewPager;

/**
 * The banner pager. A page whose own content can still scroll sideways gets the drag first (the
 * pager only turns the page once the child is at its end), and while the user drags the pager the
 * surrounding list does not take the gesture.
 */
public class EnableChildScrollViewPager extends ViewPager {

    private float mDownX;
    private float mDownY;

    public EnableChildScrollViewPager(Context context) {
        super(context);
    }

    public EnableChildScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        if (v != this && v.canScrollHorizontally(-dx)) {
            return true;
        }
        return super.canScroll(v, checkV, dx, x, y);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        if (parent != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                mDownX = ev.getX();
                mDownY = ev.getY();
                parent.requestDisallowInterceptTouchEvent(true);
            } else if (action == MotionEvent.ACTION_MOVE) {
                parent.requestDisallowInterceptTouchEvent(
                        Math.abs(ev.getX() - mDownX) >= Math.abs(ev.getY() - mDownY));
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                parent.requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
