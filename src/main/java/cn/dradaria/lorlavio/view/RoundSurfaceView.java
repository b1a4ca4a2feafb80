package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Outline;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewOutlineProvider;

import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

/**
 * The video surface of list cards, clipped to rounded corners. A surface does not move with its
 * list, so the card asks handleScroll after each scroll whether the video can stay on.
 */
public class RoundSurfaceView extends SurfaceView {

    private static final float CORNER_RADIUS_DP = 8f;

    private final Rect visibleRect = new Rect();

    public RoundSurfaceView(Context context) {
        this(context, null);
    }

    public RoundSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float radius = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                CORNER_RADIUS_DP, getResources().getDisplayMetrics());
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * After a list scroll: true while at least half of the surface is still on screen along the
     * scroll direction, false when it scrolled away (the player is then stopped).
     */
    public boolean handleScroll(PullRefreshLayout.ScrollState state, int dx, int dy) {
        return isMostlyVisible(state == PullRefreshLayout.ScrollState.HORIZONTAL);
    }

    private boolean isMostlyVisible(boolean horizontal) {
        if (getVisibility() != VISIBLE || !getGlobalVisibleRect(visibleRect)) {
            return false;
        }
        if (horizontal) {
            return visibleRect.width() * 2 >= getWidth();
        }
        return visibleRect.height() * 2 >= getHeight();
    }
}
