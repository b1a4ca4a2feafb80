package cn.dradaria.lorlavio.view.appdetailview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * The screenshot strip of the detail pages: a horizontal scroller that sits inside a ViewPager and
 * keeps the horizontal drags for itself while it is touched.
 */
public class SubHorizontalScrollView extends HorizontalScrollView {

    public SubHorizontalScrollView(Context context) {
        super(context);
    }

    public SubHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(event);
    }
}
