/*
 * Wraps a RecyclerView from an inflated layout and turns scrolling and swipe refresh into numbered
 * states for one PullStateListener: 1 when onRefresh runs, and 2 when the list scrolls near its
 * end with load more on. A state holds until a caller resets it through resetRefreshState or its
 * aliases, which keeps repeat scroll events from firing load more again. When BrandUtils.isBdRom()
 * is true, attaching also pads the list so it clears a view tagged topArea above it and a
 * navigation view below it. Listeners keep those paddings in step with size and visibility until
 * detach.
 */
package cn.dradaria.lorlavio.view.pull;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import util.BrandUtils;
import app.device.Logger;

import layoutmanager.RecyclerLayout;

@Instrumented
public class PullRecycler extends FrameLayout implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Receives the state codes; it must be set before the first near-end scroll or refresh, since
     * both call it directly.
     */
    private PullStateListener stateListener;

    private View topAreaView;
    private View.OnLayoutChangeListener topAreaLayoutListener;
    private boolean wasShown;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    private View navigationView;
    private LoadMoreListAdapter adapter;
    private View.OnLayoutChangeListener navigationLayoutListener;

    /**
     * Supplies visible positions and the layout manager; setLayoutManager must come before
     * setAdapter and before any scrolling, since both read it.
     */
    private RecyclerLayout layoutManagerWrapper;
    private RecyclerView recyclerView;
    private boolean loadMoreEnabled = true;

    /**
     * 0 is idle, 1 is refreshing and 2 is loading more; only 0 lets a new load more start.
     */
    private int refreshState = 0;
    /**
     * The last top padding applied. It is kept across detach so onAttachedToWindow can apply it
     * again, and fresh values are compared against it to skip unchanged updates.
     */
    private int topAreaPadding;

    public PullRecycler(Context context, AttributeSet attrs) {
        super(context, attrs);

        initView();
    }

    /**
     * True when fewer than 5 positions follow the last visible one: with 50 items and the last
     * visible at 46, 50 - 46 = 4, so load more triggers.
     */
    private boolean isNearEnd() {
        int visible = layoutManagerWrapper.getLastVisiblePosition();
        int all = layoutManagerWrapper.getLayoutManager().getItemCount();

        return all - visible < 5;
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());


        if (!(inflater instanceof LayoutInflater)) {
            inflater.inflate(R.layout.widget_pull_to_refresh, this, true);
        } else {
            XMLParseInstrumentation.inflate(inflater, R.layout.widget_pull_to_refresh, this, true);
        }

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The state check makes this fire once per load; further scroll events near the
                // end do nothing until resetRefreshState sets the state back to 0.
                if (refreshState == 0 && loadMoreEnabled && isNearEnd()) {
                    refreshState = 2;
                    stateListener.onStateChanged(2);
                }
            }
        });

        logPullToRefreshState(false);
    }

    /**
     * Keeps the other three paddings and turns off clipping, so rows scroll through the padded
     * strip while the last row can still come to rest above it.
     */
    private void setRecyclerBottomPadding(int bottomPadding) {
        if (recyclerView == null) return;
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                recyclerView.getPaddingTop(),
                recyclerView.getPaddingRight(),
                bottomPadding
        );
    }

    /**
     * Works like the bottom variant but also records the value in topAreaPadding, which the
     * detection code compares against.
     */
    private void setRecyclerTopPadding(int topPadding) {
        if (recyclerView == null) return;
        topAreaPadding = topPadding;
        recyclerView.setClipToPadding(false);
        recyclerView.setPadding(
                recyclerView.getPaddingLeft(),
                topPadding,
                recyclerView.getPaddingRight(),
                recyclerView.getPaddingBottom()
        );
    }

    /**
     * Applies the padding for the area at once, then watches the area two ways: a layout-change
     * listener for its own size and a global layout listener for visibility flips. Old listeners
     * are removed first, so repeated detection on each attach or visibility change does not stack
     * them.
     */
    private void watchTopArea(final View area) {
        int padding = calculateTopAreaPadding(area);
        Log.d("PullRecycler", "applyTopAreaPaddingAndListen: padding=" + padding);
        setRecyclerTopPadding(padding);

        // 监听顶部区域的大小变化
        if (topAreaLayoutListener != null && topAreaView != null) {
            topAreaView.removeOnLayoutChangeListener(topAreaLayoutListener);
        }
        topAreaView = area;
        topAreaLayoutListener = new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                Log.d("PullRecycler", "autoDetectTopArea onLayoutChange: bottom=" + bottom + ", oldBottom=" + oldBottom);
                // Ignored while this view is detached or hidden, and only a changed bottom edge
                // recomputes the padding.
                if (getWindowToken() != null && isShown()) {
                    if (bottom != oldBottom) {
                        int padding = calculateTopAreaPadding(v);
                        setRecyclerTopPadding(padding);
                    }
                }
            }
        };
        area.addOnLayoutChangeListener(topAreaLayoutListener);

        // 监听 topArea 可见性变化
        if (globalLayoutListener != null && area.getViewTreeObserver().isAlive()) {
            area.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        wasShown = area.isShown();
        globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (getWindowToken() == null || !isShown()) return;

                boolean currentlyShown = area.isShown();

                // Three cases: going from shown to hidden clears the padding, going from hidden to
                // shown recomputes it, and staying shown recomputes it but applies only a changed
                // value, so ordinary layout passes leave the padding alone.
                if (currentlyShown != wasShown) {
                    wasShown = currentlyShown;
                    if (currentlyShown) {
                        // VISIBLE：重新计算实际高度
                        int padding = calculateTopAreaPadding(area);
                        setRecyclerTopPadding(padding);
                    } else {
                        // 不再显示，padding 置为 0
                        setRecyclerTopPadding(0);
                    }
                } else if (currentlyShown) {
                    // 仍然是 VISIBLE，高度变化时同步更新 padding
                    int padding = calculateTopAreaPadding(area);
                    if (padding != topAreaPadding) {
                        setRecyclerTopPadding(padding);
                    }
                }
            }
        };
        area.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    /**
     * Runs posted, so the root view is laid out first. The navigation view is looked up by
     * resource name at runtime, and id 0 means the app has no such resource. The view is only
     * tracked if it is visible at that moment; its height becomes the bottom padding, and the
     * listener follows later height changes.
     */
    private void detectNavigationView() {
        if (!BrandUtils.isBdRom()) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (getWindowToken() == null) {
                    return;
                }
                View rootView = getRootView();
                int navId = getResources().getIdentifier("bd_navigation_view", "id", getContext().getPackageName());
                if (navId == 0) {
                    return;
                }
                navigationView = rootView.findViewById(navId);
                if (navigationView != null && navigationView.getVisibility() == VISIBLE) {
                    setRecyclerBottomPadding(navigationView.getHeight());
                    navigationLayoutListener = new View.OnLayoutChangeListener() {
                        @Override
                        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                            int newHeight = bottom - top;
                            int oldHeight = oldBottom - oldTop;
                            if (newHeight != oldHeight) {
                                setRecyclerBottomPadding(newHeight);
                            }
                        }
                    };
                    navigationView.addOnLayoutChangeListener(navigationLayoutListener);
                }
            }
        });
    }

    private void detectTopArea() {
        if (!BrandUtils.isBdRom()) {
            Log.d("PullRecycler", "autoDetectTopArea skip: not BD ROM");
            return;
        }

        post(new Runnable() {
            @Override
            public void run() {
                if (getWindowToken() == null) {
                    Log.d("PullRecycler", "autoDetectTopArea abort: window token is null");
                    return;
                }

                // 向上遍历父布局，查找 tag 为 topArea 的视图
                ViewParent parent = getParent();
                // Posted so the parent chain exists. Each ancestor's subtree is searched for the
                // topArea tag, nearest ancestor first, so the closest tagged view wins.
                while (parent != null) {
                    if (parent instanceof ViewGroup) {
                        ViewGroup vg = (ViewGroup) parent;
                        View area = vg.findViewWithTag("topArea");
                        if (area != null) {
                            Log.d("PullRecycler", "autoDetectTopArea: found topArea with tag in parent=" + vg.getClass().getSimpleName());
                            watchTopArea(area);
                            return;
                        }
                    }
                    parent = parent.getParent();
                }

                Log.d("PullRecycler", "autoDetectTopArea abort: topArea not found");
                // When nothing is found and an area was watched before, the padding is cleared.
                // With no area yet but a stored padding, the search runs once more on the next
                // message-loop pass, and the padding is cleared only if an area is being watched
                // by then.
                if (isShown() && topAreaView != null) {
                    setRecyclerTopPadding(0);

                } else if (isShown() && topAreaView == null && topAreaPadding > 0) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            ViewParent p = getParent();
                            while (p != null) {
                                if (p instanceof ViewGroup) {
                                    View area = ((ViewGroup) p).findViewWithTag("topArea");
                                    if (area != null) {
                                        watchTopArea(area);
                                        return;
                                    }
                                }
                                p = p.getParent();
                            }
                            if (topAreaView != null) {
                                setRecyclerTopPadding(0);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Padding is how far the area's bottom edge reaches below this view's top, both in window
     * coordinates. An area at y 100 with height 80 ends at 180; with this view at y 120 the
     * padding is 60. An area that ends above this view gives 0.
     */
    private int calculateTopAreaPadding(View area) {
        int[] areaLocation = new int[2];
        area.getLocationInWindow(areaLocation);
        int areaBottom = areaLocation[1] + area.getHeight();

        int[] recyclerLocation = new int[2];
        this.getLocationInWindow(recyclerLocation);
        int recyclerTop = recyclerLocation[1];

        int padding = Math.max(0, areaBottom - recyclerTop);

        Log.d("PullRecycler", "calculateTopAreaPadding: areaWindowY=" + areaLocation[1]
                + ", areaHeight=" + area.getHeight()
                + ", areaBottom=" + areaBottom
                + ", selfWindowY=" + recyclerTop
                + ", padding=" + padding);

        return padding;
    }

    /**
     * Updates both the local flag that gates state 2 and the adapter's footer row; setAdapter must
     * have been called first.
     */
    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;

        adapter.setLoadMoreEnabled(enabled);
    }

    /**
     * Only writes the given flag to the log; it changes no behaviour.
     */
    public void logPullToRefreshState(boolean enabled) {
        Logger.log("enablePullToRefresh: " + enabled);
    }

    /**
     * Feeds a synthetic ACTION_CANCEL to the list so it abandons any gesture in progress.
     */
    public void cancelRecyclerTouch() {
        if (recyclerView != null) {
            recyclerView.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    MotionEvent.ACTION_CANCEL, 0, 0, 0));
        }
    }

    public void resetRefreshState() {
        refreshState = 0;
    }

    /**
     * Jumps close first when the target is far above. With first visible 30, target 5 and
     * preloadNum 10, the offset 25 exceeds 10, so the list jumps to 15 and smooth scrolls only the
     * last 10 rows. A target below the first visible row gives a negative offset, and the list
     * scrolls smoothly all the way.
     */
    public void smoothScrollToItem(int position, int preloadNum) {
        int firstVisible = layoutManagerWrapper.getFirstVisiblePosition();
        int offset = firstVisible - position;
        if (offset > preloadNum) {
            recyclerView.scrollToPosition(position + preloadNum);
        }
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Re-applies the stored top padding right away, before the posted detection can measure the
     * area again.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (topAreaPadding > 0) {
            setRecyclerTopPadding(topAreaPadding);
        }
        detectNavigationView();
        detectTopArea();
    }

    /**
     * Unhooks the listeners placed on the navigation and top area views so they stop calling into
     * this view once it is detached; topAreaPadding is kept for the next attach.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (navigationView != null && navigationLayoutListener != null) {
            navigationView.removeOnLayoutChangeListener(navigationLayoutListener);
            navigationView = null;
            navigationLayoutListener = null;
        }

        if (topAreaView != null) {
            if (topAreaLayoutListener != null) {
                topAreaView.removeOnLayoutChangeListener(topAreaLayoutListener);
            }
            if (globalLayoutListener != null && topAreaView.getViewTreeObserver().isAlive()) {
                topAreaView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            }
            topAreaView = null;
        }
        topAreaLayoutListener = null;
        globalLayoutListener = null;
    }

    /**
     * Enters state 1, which also blocks load more until the state is reset.
     */
    @Override
    public void onRefresh() {
        // 标记状态
        refreshState = 1;

        stateListener.onStateChanged(1);
    }

    /**
     * Re-runs detection each time this view itself becomes visible, since the top area may have
     * changed while it was hidden.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        if (changedView == this && visibility == VISIBLE) {
            Log.d("PullRecycler", "onVisibilityChanged: become VISIBLE, re-detect top area");
            detectTopArea();
        }
    }

    public void addItemDecoration(RecyclerView.ItemDecoration decor) {
        if (decor != null) {
            recyclerView.addItemDecoration(decor);
        }
    }

    /** Either adapter family (BaseRecyclerListAdapter or loadmore.LoadMoreAdapter). */
    public <A extends RecyclerView.Adapter<?> & LoadMoreListAdapter> void setAdapter(A adapter) {
        // Hands the same adapter to the list and to layoutManagerWrapper; the wrapper must already
        // be set through setLayoutManager.
        this.adapter = adapter;
        recyclerView.setAdapter(adapter);
        layoutManagerWrapper.setAdapter(adapter);
    }

    public void setFooterBottomMargin(int margin) {
        setRecyclerBottomPadding(margin);
    }

    /**
     * Keeps the wrapper for position queries and installs its layout manager on the list.
     */
    public void setLayoutManager(RecyclerLayout layoutManagerWrapper) {
        this.layoutManagerWrapper = layoutManagerWrapper;
        recyclerView.setLayoutManager(this.layoutManagerWrapper.getLayoutManager());
    }

    public void setOnRefreshListener(PullStateListener listener) {
        stateListener = listener;
    }

    public void setSelection(int position) {
        recyclerView.scrollToPosition(position);
    }

    /**
     * Sets the top padding directly; a later topArea detection or layout change can overwrite it.
     */
    public void setTopAreaPadding(int padding) {
        setRecyclerTopPadding(padding);
    }

    public void addOnScrollListener2(RecyclerView.OnScrollListener listener) {
        recyclerView.addOnScrollListener(listener);
    }

    public interface PullStateListener {
        void onStateChanged(int state);
    }

    /** The state listener as some screens write it: the state arrives as onRefreshRequested. */
    public interface OnRefreshListener extends PullStateListener {
        /**
         * Implementers write only this method; the default onStateChanged forwards each state code
         * to it unchanged.
         */
        void onRefreshRequested(int state);

        @Override
        default void onStateChanged(int state) {
            onRefreshRequested(state);
        }
    }

    // The calls below are the ones above under the other names callers use.

    public void enableLoadMore(boolean enabled) {
        setLoadMoreEnabled(enabled);
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        addOnScrollListener2(listener);
    }

    public void jumpToPosition(int position, int preloadNum) {
        smoothScrollToItem(position, preloadNum);
    }

    /** A refresh or load-more has finished: the next one may start. */
    public void onRefreshComplete() {
        resetRefreshState();
    }

    /**
     * Each of these aliases returns the state to 0, so the next near-end scroll can fire load more
     * again.
     */
    public void onLoadMoreComplete() {
        resetRefreshState();
    }

    public void finishLoadMore() {
        resetRefreshState();
    }

    public void stopLoadMore() {
        resetRefreshState();
    }
}
