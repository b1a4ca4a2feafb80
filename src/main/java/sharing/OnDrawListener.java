package sharing;

import android.graphics.Canvas;

/**
 * Lets the ad view draw its own content on the renderer's canvas.
 */
public interface OnDrawListener {

    void onDraw(Canvas canvas);
}
