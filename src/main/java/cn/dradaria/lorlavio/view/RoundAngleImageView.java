/*
 * Clips the image's drawing to a rectangle whose chosen corners are rounded by 8 dp. The radius is
 * converted to pixels once, in the constructor. The setters change a corner flag and call
 * invalidate. onDraw rebuilds the path from the current flags and size on every draw, so a size
 * change needs no extra step.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view with rounded corners (the topic banners); each corner is rounded only when its
 * flag is set.
 */
public class RoundAngleImageView extends AppCompatImageView {

    private static final float CORNER_RADIUS_DP = 8f;

    private final float radius;
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();
    private boolean mDrawTopLeft;
    private boolean mDrawTopRight;
    private boolean mDrawBottomLeft;
    private boolean mDrawBottomRight;

    public RoundAngleImageView(Context context) {
        this(context, null);
    }

    public RoundAngleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, CORNER_RADIUS_DP,
                getResources().getDisplayMetrics());
    }

    public void setmDrawTopLeft(boolean draw) {
        mDrawTopLeft = draw;
        invalidate();
    }

    public void setmDrawTopRight(boolean draw) {
        mDrawTopRight = draw;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no corner flag set, the clip is skipped and the image draws as usual.
        if (!(mDrawTopLeft || mDrawTopRight || mDrawBottomLeft || mDrawBottomRight)) {
            super.onDraw(canvas);
            return;
        }
        float tl = mDrawTopLeft ? radius : 0f;
        float tr = mDrawTopRight ? radius : 0f;
        float br = mDrawBottomRight ? radius : 0f;
        float bl = mDrawBottomLeft ? radius : 0f;
        bounds.set(0, 0, getWidth(), getHeight());
        clipPath.reset();
        // Radii are x,y pairs, clockwise from top left. With only top-left set and a 24 px radius,
        // the array is {24,24,0,0,0,0,0,0}.
        clipPath.addRoundRect(bounds, new float[] {tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        // Restoring to the saved count removes the clip again, so later drawing on this canvas is
        // not cut.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
