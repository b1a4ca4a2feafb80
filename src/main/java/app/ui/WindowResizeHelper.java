/*
 * Resizes an activity's first content child whenever the height of the window's visible frame
 * changes. A global layout listener compares that visible height with the root height minus any
 * navigation bar. If more than a quarter is hidden, it sets the child's height to the visible
 * height; otherwise it uses the full available height. The listener keeps the instance reachable,
 * so attach needs to return nothing.
 */
package app.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.dradaria.lorlavio.AppContext;

/**
 * @ClassName: WindowResizeHelper
 * @Description: 动态调整contentView的高度
 */
public class WindowResizeHelper {
    private View contentView;
    private FrameLayout.LayoutParams contentParams;
    private final float density;
    private int lastVisibleHeight;

    private WindowResizeHelper(final Activity activity) {
        FrameLayout layout = (FrameLayout) activity.findViewById(android.R.id.content);
        density = activity.getResources().getDisplayMetrics().density;
        contentView = layout.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                adjustLayout();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    public static void attach(Activity activity) {
        new WindowResizeHelper(activity);
    }


    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private boolean hasNavigationBar(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);
        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        // A gap in either dimension between the real screen size and the app's display size counts
        // as a navigation bar.
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    private int getVisibleHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // Adds 25 dp to the visible frame; at density 2 that is 50 px, since 25*2+0.5 is
        // truncated.
        return (r.bottom - r.top + dpToPx(25));
    }

    private int getNavigationBarHeight(Context context) {
        int result = 0;
        // Below API 17 the bar is never measured, so its height is taken as 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            if (hasNavigationBar(context)) {
                Resources res = context.getResources();
                int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }

    private int dpToPx(float dp) {
        return (int) (dp * density + 0.5f);
    }

    private void adjustLayout() {
        int currentVisibleHeight = getVisibleHeight();
        // Acts only when the visible height has changed, so requestLayout does not run again on
        // every global layout pass.
        if (currentVisibleHeight != lastVisibleHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            int navigationBarHeight = getNavigationBarHeight(AppContext.getInstance());
            int availableHeight = rootHeight - navigationBarHeight;
            int heightDifference = availableHeight - currentVisibleHeight;
            // For example, with a root of 1920, no bar and a visible height of 1000, the
            // difference of 920 exceeds 480, so the height becomes 1000; a visible height of 1900
            // leaves a difference of 20, so the full 1920 is used.
            if (heightDifference > (availableHeight / 4)) {
                contentParams.height = currentVisibleHeight;
            } else {
                contentParams.height = availableHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = currentVisibleHeight;
        }
    }
}
