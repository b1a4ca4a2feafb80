/*
 * Sorts each touch gesture seen by a GestureDetector into a progress, brightness or volume drag,
 * or a single or double tap, and passes it to a GestureCallback. The type is reset to NONE on each
 * down and fixed by the first scroll whose total movement passes the touch slop, with horizontal
 * movement checked first. Vertical drags are split by which half of the width they start in, using
 * the width given through setViewSize. The type stays set until the next down, so an owner can
 * read getGestureType when the finger lifts to learn what kind of drag ended.
 */
package cn.dradaria.lorlavio.view.video;

import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class PlayerGestureHelper extends GestureDetector.SimpleOnGestureListener {

    private GestureCallback callback;
    private int viewWidth;
    private int touchSlop;
    /**
     * Stays as classified until the next onDown, so it is still readable on ACTION_UP.
     */
    public GestureType gestureType = GestureType.NONE;
    private static final String TAG = "PlayerGestureHelper";

    public PlayerGestureHelper(Context context, GestureCallback callback ) {
        init(context, callback);
    }

    private void init(Context context, GestureCallback callback) {
        this.callback = callback;
        ViewConfiguration configuration = ViewConfiguration.get(context);
        // Minimum movement in pixels, scaled for screen density, before a drag counts.
        touchSlop = configuration.getScaledTouchSlop();
    }

    public GestureType getGestureType() {
        return gestureType;
    }

    /**
     * Height is ignored. Before the first call viewWidth is 0, so every vertical drag starting at
     * x ≥ 0 becomes VOLUME.
     */
    public void setViewSize(int width, int height) {
        viewWidth = width;
    }

    public interface GestureCallback {
        void onGestureDoubleTap2(MotionEvent e);

        void onVolumeScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onProgressScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onBrightnessScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY);

        void onGestureSingleTap2(MotionEvent e);

        void onDown(MotionEvent e);
    }

    // 手势类型
    public static enum GestureType {
        NONE, BRIGHTNESS, VOLUME, PROGRESS;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Log.i(TAG, "onDoubleTap");
        if (callback != null) {
            callback.onGestureDoubleTap2(e);
        }
        return super.onDoubleTap(e);
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        Log.i(TAG, "onDoubleTapEvent");
        return super.onDoubleTapEvent(e);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        Log.i(TAG, "onDown");
        // Returning true below is what lets the detector go on to report scrolls and taps for this
        // gesture.
        gestureType = GestureType.NONE;
        if (callback != null) {
            callback.onDown(e);
        }
        return true;
    }

    /**
     * 长按事件
     */
    @Override
    public void onLongPress(MotionEvent e) {
        Log.i(TAG, "onLongPress");
        // 暂不作处理
        super.onLongPress(e);
    }

    /**
     * 滑动：第一次超过触摸阈值时只确定手势类型，之后的滑动才回调
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        Log.i(TAG,
                "onScroll: " + distanceX + ", " + distanceY + ", e1=" + e1.getY() + ", e2=" + e2.getY());
        // The first scroll past the slop only sets the type, and its distance is not forwarded.
        // Classification uses the total movement since the down event, so slow drags also count.
        if (gestureType == GestureType.NONE) {
            float totalX = e2.getX() - e1.getX();
            float totalY = e2.getY() - e1.getY();
            // Horizontal is checked first, so with a slop of 16 px, a move of 20 px across and 30
            // px down is PROGRESS.
            if (Math.abs(totalX) > touchSlop) {
                gestureType = GestureType.PROGRESS;
            } else if (Math.abs(totalY) > touchSlop) {
                // Integer division sets the boundary; a width of 1080 splits at x = 540.
                if (e1.getX() < viewWidth / 2) {
                    gestureType = GestureType.BRIGHTNESS;
                } else {
                    gestureType = GestureType.VOLUME;
                }
            } else {
                // Still within the slop on both axes, so the type stays NONE and the next scroll
                // tries again.
                return true;
            }
        } else if (gestureType == GestureType.PROGRESS && callback != null) {
            callback.onProgressScroll(e1, e2, distanceX, distanceY);
        } else if (gestureType == GestureType.BRIGHTNESS && callback != null) {
            callback.onBrightnessScroll(e1, e2, distanceX, distanceY);
        } else if (gestureType == GestureType.VOLUME && callback != null) {
            callback.onVolumeScroll(e1, e2, distanceX, distanceY);
        }
        return true;
    }

    /**
     * 长按没有抬起
     */
    @Override
    public void onShowPress(MotionEvent e) {
        Log.i(TAG, "onShowPress");
        super.onShowPress(e);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        Log.i(TAG, "onSingleTapConfirmed");
        if (callback != null) {
            callback.onGestureSingleTap2(e);
        }
        return super.onSingleTapConfirmed(e);
    }

    /**
     * 屏幕点击后抬起 双击可能也会触发
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.i(TAG, "onSingleTapUp");
        return super.onSingleTapUp(e);
    }
}
