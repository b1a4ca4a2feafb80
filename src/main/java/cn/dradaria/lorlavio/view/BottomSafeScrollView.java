package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import util.BrandUtils;

/**
 * ScrollView that pads its single content child so the content is not hidden
 * under a top area (a view tagged "topArea" in an ancestor) or under the BD ROM
 * bottom navigation bar ({@code bd_navigation_view_root}).
 * <p>
 * The ScrollView itself keeps zero vertical padding; the padding is applied to
 * {@code getChildAt(0)}.
 */
public class BottomSafeScrollView extends ScrollView {

    // Cached top area view found by tag
    private View topArea;

    /**
     * Last top padding applied to the content child. It is re-applied on attach when above 0, and
     * compared on each global layout so an equal value is not applied again.
     */
    private int topPadding;
    private View.OnLayoutChangeListener topAreaLayoutListener;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Last seen shown state of the bound topArea, not of the navigation bar, seeded in
     * bindTopArea.
     */
    private boolean navShown;
    /**
     * Applied as the content child's bottom padding, not as a margin.
     */
    private int footerBottomMargin;

    // Cached BD bottom navigation bar root view
    private View navView;
    private OnLayoutChangeListener navLayoutListener;

    public BottomSafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return the ScrollView's content child, or null when there is no child
     */
    private View getContentView() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    private static final String TAG = "BottomSafeSV";

    private void applyFooterBottomMargin(int bottomMargin) {
        Log.d(TAG, "applyFooterBottomMargin: bottomMargin=" + bottomMargin
                + ", old=" + footerBottomMargin);
        // Both fields are read by updateContentPadding, so every call rewrites top and bottom
        // padding together.
        footerBottomMargin = bottomMargin;
        updateContentPadding();
    }

    /**
     * Applies the top padding for the given top area and keeps it updated on
     * layout and visibility changes.
     *
     * @param topArea the top area view
     */
    private void bindTopArea(final View topArea) {
        // Initial padding
        int initialPadding = calculateTopAreaPadding(topArea);
        // Applied at once so the content is offset before any layout callback arrives.
        applyTopAreaPadding(initialPadding);

        // Recalculate when the top area's bottom changes
        if (topAreaLayoutListener != null && this.topArea != null) {
            // this.topArea is the field; the parameter of the same name shadows it inside this
            // method.
            this.topArea.removeOnLayoutChangeListener(topAreaLayoutListener);
        }
        this.topArea = topArea;
        topAreaLayoutListener = new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Ignore changes while detached or not shown
                if (getWindowToken() == null || !isShown()) {
                } else if (bottom != oldBottom) {
                    int newPadding = calculateTopAreaPadding(v);
                    applyTopAreaPadding(newPadding);
                }
            }
        };
        topArea.addOnLayoutChangeListener(topAreaLayoutListener);

        // Recalculate when the top area's shown state changes
        if (globalLayoutListener != null && topArea.getViewTreeObserver().isAlive()) {
            // removeOnGlobalLayoutListener exists from API 16; older levels only have the older
            // method name.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                topArea.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            } else {
                topArea.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
            }
        }
        // Seeded with the current state so the first global layout reacts only to a real show or
        // hide.
        navShown = topArea.isShown();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWindowToken() == null || !isShown()) {
                    return;
                }

                boolean currentShown = topArea.isShown();

                if (currentShown != navShown) {
                    // Shown state changed: padding is the area's offset, or 0 when hidden
                    navShown = currentShown;
                    // A hidden top area gives 0, so the content moves back to the top.
                    int newPadding = 0;
                    if (currentShown) {
                        newPadding = calculateTopAreaPadding(topArea);
                    }
                    applyTopAreaPadding(newPadding);
                } else if (currentShown) {
                    // Still shown: apply only when the padding actually changed
                    int newPadding = calculateTopAreaPadding(topArea);
                    // Global layout fires often; this avoids repeated setPadding calls and logging
                    // for an unchanged value.
                    if (newPadding != topPadding) {
                        applyTopAreaPadding(newPadding);
                    }
                }
            }
        };
        topArea.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }


    /**
     * @param topPadding top padding of the content
     */
    private void applyTopAreaPadding(int topPadding) {
        // Auto-detection and setHeaderTopMargin share this field, so whichever runs last wins.
        Log.d(TAG, "applyTopAreaPadding: topPadding=" + topPadding
                + ", old=" + this.topPadding);
        this.topPadding = topPadding;
        updateContentPadding();
    }

    /**
     * On BD ROM, finds {@code bd_navigation_view_root} after layout and applies
     * the bottom padding, updating it when the navigation bar's layout changes.
     */
    private void autoDetectNavigationBar() {
        // Outside BD ROM the bottom padding changes only through setFooterBottomMargin.
        if (!BrandUtils.isBdRom()) {
            return;
        }
        // Posted so it runs after the current layout, when window positions and heights are set.
        post(new Runnable() {
            @Override
            public void run() {
                // The view can be detached before the posted Runnable runs.
                if (getWindowToken() == null) {
                    Log.d(TAG, "autoDetectNavigationBar abort: window token is null");
                    return;
                }
                View rootView = getRootView();
                // The id is resolved by name at runtime; 0 means no such id exists in this
                // package, and nothing is applied.
                int navId = getResources().getIdentifier("bd_navigation_view_root", "id", getContext().getPackageName());
                Log.d(TAG, "autoDetectNavigationBar: navId=" + navId + ", root=" + rootView);
                if (navId == 0) {
                    return;
                }

                // Searched from the root view because the bar is not a descendant of this
                // ScrollView.
                if (navView != null && navLayoutListener != null) {
                    navView.removeOnLayoutChangeListener(navLayoutListener);
                }
                navView = rootView.findViewById(navId);
                int[] svLoc = new int[2];
                getLocationInWindow(svLoc);
                Log.d(TAG, "autoDetectNavigationBar: svWindowY=" + svLoc[1]
                        + ", svHeight=" + getHeight()
                        + ", svBottom=" + (svLoc[1] + getHeight())
                        + ", navView=" + navView
                        + ", navShown=" + (navView != null && navView.isShown()));
                // A missing or hidden bar leaves the current bottom padding unchanged.
                if (navView != null && navView.isShown()) {
                    int bottomPadding = calculateNavigationBarPadding(navView);
                    applyFooterBottomMargin(bottomPadding);

                    navLayoutListener = new OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            Log.d(TAG, "onLayoutChange: nav layout changed"
                                    + ", top=" + oldTop + "->" + top
                                    + ", bottom=" + oldBottom + "->" + bottom);
                            // Top is compared as well because the padding depends on the bar's top
                            // edge.
                            if (top != oldTop || bottom != oldBottom) {
                                int newPadding = calculateNavigationBarPadding(v);
                                applyFooterBottomMargin(newPadding);
                            }
                        }
                    };
                    navView.addOnLayoutChangeListener(navLayoutListener);
                }
            }
        });
    }

    /**
     * On BD ROM, looks up a view tagged "topArea" in the ancestors and binds it.
     */
    private void autoDetectTopArea() {
        if (!BrandUtils.isBdRom()) {
            Log.d(TAG, "autoDetectTopArea skip: not BD ROM");
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (getWindowToken() == null) {
                    Log.d(TAG, "autoDetectTopArea abort: window token is null");
                    return;
                }


                // findViewWithTag searches each ancestor and all its descendants, including this
                // ScrollView's own content, so the nearest ancestor holding a tagged view wins.
                ViewParent parent = getParent();
                while (parent != null) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup pg = (ViewGroup) parent;
                        // The tag is matched with equals, so it must be the String "topArea".
                        View found = pg.findViewWithTag("topArea");
                        if (found != null) {
                            Log.d(TAG, "autoDetectTopArea: found topArea with tag in parent="
                                    + pg.getClass().getSimpleName());
                            bindTopArea(found);
                            return;
                        }
                    }
                    parent = parent.getParent();
                }

                Log.d(TAG, "autoDetectTopArea abort: topArea not found");

                // Top area was bound before but is gone: reset the padding
                if (isShown() && topArea != null) {
                    applyTopAreaPadding(0);
                }
                // No top area bound yet but a padding is set: look once more after the next layout pass
                else if (isShown() && topArea == null && topPadding > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewParent p = getParent();
                            while (p != null) {
                                if (p instanceof ViewGroup) {
                                    View v = ((ViewGroup) p).findViewWithTag("topArea");
                                    if (v != null) {
                                        bindTopArea(v);
                                        return;
                                    }
                                }
                                p = p.getParent();
                            }
                            if (topArea != null) {
                                applyTopAreaPadding(0);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * @param navView bottom navigation bar
     * @return bottomPadding
     */
    private int calculateNavigationBarPadding(View navView) {
        // Both positions are window coordinates, so offsets of intermediate parents cancel.
        // Example: ScrollView at y=100 with height 1800 ends at 1900; bar top at 1750 gives 150. A
        // bar below the ScrollView gives a negative value, clamped to 0.
        int[] navLoc = new int[2];
        navView.getLocationInWindow(navLoc);
        int navOffset = navLoc[1];

        int[] svLoc = new int[2];
        getLocationInWindow(svLoc);
        int visibleBottom = svLoc[1] + getHeight();

        int bottomPadding = visibleBottom - navOffset;
        int result = Math.max(0, bottomPadding);
        Log.d(TAG, "calculateNavigationBarPadding: navTop=" + navOffset
                + ", navHeight=" + navView.getHeight()
                + ", svBottom=" + visibleBottom
                + ", padding=" + result);
        return result;
    }

    /**
     * @param topArea the top area view
     * @return topPadding
     */
    private int calculateTopAreaPadding(View topArea) {
        // Example: area at y=0 with height 200 ends at 200; ScrollView at y=80 gives 120. A
        // ScrollView starting below the area's bottom gets 0.
        int[] areaLoc = new int[2];
        topArea.getLocationInWindow(areaLoc);
        int areaBottom = areaLoc[1] + topArea.getHeight();

        int[] svLoc = new int[2];
        getLocationInWindow(svLoc);
        // Distance from the ScrollView's top to the top area's bottom
        int distanceToScrollViewTop = areaBottom - svLoc[1];
        int padding = Math.max(0, distanceToScrollViewTop);
        Log.d(TAG, "calculateTopAreaPadding: areaWindowY=" + areaLoc[1]
                + ", areaHeight=" + topArea.getHeight()
                + ", areaBottom=" + areaBottom
                + ", svWindowY=" + svLoc[1]
                + ", padding=" + padding);
        return padding;
    }

    /**
     * Keeps the ScrollView's own vertical padding at 0 and applies the top and
     * bottom padding to the content child.
     */
    private void updateContentPadding() {
        // The offsets live on the child so they scroll with the content. Keeping them off the
        // ScrollView itself stops them being applied twice.
        if (getPaddingTop() != 0 || getPaddingBottom() != 0) {
            setPadding(getPaddingLeft(), 0, getPaddingRight(), 0);
        }

        View content = getContentView();
        if (content != null) {
            Log.d(TAG, "updateContentPadding: top=" + topPadding
                    + ", bottom=" + footerBottomMargin);
            // Only top and bottom are replaced; the child's left and right padding stay as set.
            content.setPadding(
                    content.getPaddingLeft(),
                    topPadding,
                    content.getPaddingRight(),
                    footerBottomMargin);
        } else {
            Log.d(TAG, "updateContentPadding: content view is null, skip");
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.d(TAG, "onAttachedToWindow: this=" + this.getClass().getSimpleName());
        // Re-apply a previously set top padding
        if (topPadding > 0) {
            applyTopAreaPadding(topPadding);
        }
        // onDetachedFromWindow drops the bound views, so detection runs again on every attach.
        autoDetectTopArea();
        autoDetectNavigationBar();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Remove listeners and drop view references
        if (topArea != null) {
            if (topAreaLayoutListener != null) {
                topArea.removeOnLayoutChangeListener(topAreaLayoutListener);
            }
            if (globalLayoutListener != null) {
                if (topArea.getViewTreeObserver().isAlive()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        topArea.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
                    } else {
                        topArea.getViewTreeObserver().removeGlobalOnLayoutListener(globalLayoutListener);
                    }
                }
            }
            topArea = null;
        }
        topAreaLayoutListener = null;
        globalLayoutListener = null;


        // Both navigation references are dropped only when both are set.
        if (navView != null && navLayoutListener != null) {
            navView.removeOnLayoutChangeListener(navLayoutListener);
            navView = null;
            navLayoutListener = null;
        }
    }


    @Override
    protected void onVisibilityChanged(android.view.View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only to this view's own change to VISIBLE, not to changes of an ancestor.
        if (changedView == this && visibility == VISIBLE) {
            Log.d(TAG, "onVisibilityChanged: become VISIBLE, re-detect");
            autoDetectTopArea();
            autoDetectNavigationBar();
        }
    }

    /**
     * Sets the content's bottom padding.
     *
     * @param bottomMargin bottom padding
     */
    public void setFooterBottomMargin(int bottomMargin) {
        // The same field is overwritten later by navigation bar detection on BD ROM.
        applyFooterBottomMargin(bottomMargin);
    }

    /**
     * Sets the content's top padding.
     *
     * @param topPadding top padding
     */
    public void setHeaderTopMargin(int topPadding) {
        // The same field is overwritten later by top area detection on BD ROM.
        applyTopAreaPadding(topPadding);
    }

}
