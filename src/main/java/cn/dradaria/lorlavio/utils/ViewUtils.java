package cn.dradaria.lorlavio.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;

import app.util2.GameViewStyler;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

/** Small view helpers of the detail pages. */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Runs the action once, after the view's next layout pass. */
    public static void onGlobalLayoutOnce(final View view, final Runnable action) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        action.run();
                    }
                });
    }

    /** Gives the empty view the game-section look. */
    public static void applyTheme(EmptyViewLayout emptyView, Context context) {
        GameViewStyler.styleEmptyView(emptyView, context);
    }
}
