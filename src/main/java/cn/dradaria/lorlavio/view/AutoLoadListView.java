/*
 * Extends ListView with a footer that shows while more rows are being fetched, and asks an
 * OnLoadListener for the next page when the list nears its end. Two paths trigger a load: onScroll
 * during a touch scroll or fling, and onScrollChanged through checkAutoLoad and isAtBottom. Both
 * move the footer to state 1 before calling onLoadMore. The caller must then call finishLoading,
 * which returns to state 0 so another load can fire, or onLoadingComplete, which hides the footer
 * and blocks further loads. Scroll-state changes are also relayed to the listener.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;

/**
 * 当下拉到底部，自动加载更多列表刷新组件
 */
@Instrumented
public class AutoLoadListView extends ListView implements AbsListView.OnScrollListener {

    protected Context context;
    private View footerView;
    private LinearLayout footerRoot;
    private OnLoadListener loadListener;
    private int loadState = 0;// 0未加载，1加载中，2加载完毕
    /**
     * Once set by onLoadingComplete it is never reset here, so a later finishLoading keeps state
     * 2.
     */
    private boolean loadingComplete = false;
    /**
     * True only between a touch-scroll or fling state and the next idle state; onScroll starts
     * loads only while it is set.
     */
    private boolean scrolling = false;

    public AutoLoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * 更新当前footerView状态
     */
    private void updateFooterState(int state) {
        loadState = state;
        // States 0 and 1 both show the footer, so it stays visible after finishLoading. If the
        // adapter reports no rows, the visibility is left as it was.
        switch (loadState) {
            case 1:
            case 0:
                // 列表为空时不显示footer
                if (getAdapter().getCount() <= 0) {
                    break;
                }
                footerRoot.setVisibility(View.VISIBLE);
                break;
            case 2:
                footerRoot.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 如果滑动到底部，自动触发加载更多动作
     */
    private void checkAutoLoad() {
        // loadState != 1 stops a second request while one is running. State 2 is reached only with
        // loadingComplete set, so the last check already excludes it.
        if (isAtBottom() && loadListener != null && loadState != 1 && !loadingComplete) {
            AppLogger.debugFormatted("AutoLoadListView", "onLoad()");
            // The footer switches to state 1 before onLoadMore, so a finishLoading call made
            // inside onLoadMore stands.
            updateFooterState(1);
            loadListener.onLoadMore(this);
        }
    }

    private void initView(Context context) {
        this.context = context;
        AppLogger.debugFormatted("AutoLoadListView", "init()");
        footerView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.auto_refresh_footer, null);
        footerRoot = footerView.findViewById(R.id.footer_root);
        footerRoot.setVisibility(View.GONE);
        // Added as a non-selectable footer and hidden until a load starts.
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    public void finishLoading() {
        AppLogger.debugFormatted("AutoLoadListView", "finishLoading()");
        updateFooterState(loadingComplete ? 2 : 0);
    }

    /**
     * 加载完毕
     */
    public void onLoadingComplete() {
        AppLogger.debugFormatted("AutoLoadListView", "loadingComplete()");
        loadingComplete = true;
        updateFooterState(2);
    }

    /**
     * 判断是否滑动到底部
     */
    public boolean isAtBottom() {
        // An empty list counts as at the bottom, so checkAutoLoad may request a page on any scroll
        // change while there are no rows.
        if (getCount() == 0) {
            return true;
        }
        // True only when the last visible position is exactly four before the end and that row's
        // top lies within the measured height. Example: with 20 rows the check passes only at last
        // visible position 16, not at 17 or later.
        if (getLastVisiblePosition() == getCount() - 3 - 1) {
            final View bottomChildView = getChildAt(getLastVisiblePosition() - getFirstVisiblePosition());
            if (bottomChildView != null) {
                if (bottomChildView.getTop() < getMeasuredHeight()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Counts as the bottom once the visible window reaches the second-to-last position.
        // Example: first 10, 9 visible and total 20 give 19 >= 19, so a load starts.
        boolean reachedBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        // Unlike checkAutoLoad, this path needs exactly state 0 and an active drag or fling.
        if (scrolling && reachedBottom && loadListener != null && loadState == 0 && !loadingComplete) {
            AppLogger.debugFormatted("AutoLoadListView", "滑动到底了onScroll-onLoad()");
            updateFooterState(1);
            loadListener.onLoadMore(this);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        checkAutoLoad();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case SCROLL_STATE_TOUCH_SCROLL:
            case SCROLL_STATE_FLING:
                if (loadListener != null) {
                    // Loading is reported as disabled while the finger drags or the list flings,
                    // and enabled again at idle.
                    loadListener.onLoadEnabledChanged(false);
                }
                scrolling = true;
                break;
            case SCROLL_STATE_IDLE:
                if (loadListener != null) {
                    loadListener.onLoadEnabledChanged(true);
                }
                scrolling = false;
                break;
            default:
                break;
        }
    }

    public void setFooterLayout(int resId) {
        // The replacement layout must also contain a view with id footer_root. The new footer
        // starts hidden whatever the current load state is.
        removeFooterView(footerView);
        footerView = XMLParseInstrumentation.inflate(LayoutInflater.from(context), resId, null);
        footerRoot = footerView.findViewById(R.id.footer_root);
        footerRoot.setVisibility(View.GONE);
        addFooterView(footerView, null, false);
    }

    /**
     * 设置OnLoadListener回调
     */
    public void setOnLoadListener(OnLoadListener listener) {
        loadListener = listener;
    }

    public interface OnLoadListener {
        void onLoadMore(AutoLoadListView listView);

        /** Loading was switched on or off by the scroll state; some screens call it onScrollChanged. */
        default void onLoadEnabledChanged(boolean enabled) {
            onScrollChanged(enabled);
        }

        default void onScrollChanged(boolean enabled) {
        }
    }

    // The calls below are finishLoading and onLoadingComplete under the names callers use.

    public void finishLoading2() {
        finishLoading();
    }

    public void loadComplete() {
        finishLoading();
    }

    public void loadNoMore() {
        onLoadingComplete();
    }

}
