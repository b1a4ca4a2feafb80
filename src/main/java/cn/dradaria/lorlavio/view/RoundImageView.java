/*
 * Switches the view between a circular outline clip and the platform's background outline. The
 * clipping comes from the view outline, not from redrawing the bitmap.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/** An image view (avatars, icons) that can be clipped to a circle. */
public class RoundImageView extends AppCompatImageView {

    /**
     * Uses the largest centred circle. For a 100x60 px view, size is 60, left 20 and top 0, giving
     * an oval from (20,0) to (80,60).
     */
    private static final ViewOutlineProvider CIRCLE = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            int size = Math.min(view.getWidth(), view.getHeight());
            int left = (view.getWidth() - size) / 2;
            int top = (view.getHeight() - size) / 2;
            outline.setOval(left, top, left + size, top + size);
        }
    };

    private boolean roundEffect;

    public RoundImageView(Context context) {
        this(context, null);
    }

    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true shows the image as a circle, false as it is. */
    public void setRoundEffect(boolean round) {
        // Calls with the current value do nothing. Because the flag starts false, a first
        // setRoundEffect(false) leaves the outline provider unchanged.
        if (roundEffect == round) {
            return;
        }
        roundEffect = round;
        setOutlineProvider(round ? CIRCLE : ViewOutlineProvider.BACKGROUND);
        setClipToOutline(round);
        invalidateOutline();
    }
}
