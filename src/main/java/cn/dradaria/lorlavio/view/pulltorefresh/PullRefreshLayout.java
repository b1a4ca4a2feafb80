package cn.dradaria.lorlavio.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pull-to-refresh base as the list pages address it: the same pulls, with listeners that
 * receive this layout and the scroll direction as ScrollState.
 *
 * @param <T> the scrolling view
 */
public abstract class PullRefreshLayout<T extends View> extends PullToRefreshBase<T> {

    /** The scroll direction of a list. */
    public enum ScrollState {
        VERTICAL, HORIZONTAL
    }

    /**
     * Told when a pull asks for a refresh, from either end.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullRefreshLayout<V> refreshView);
    }

    /**
     * Told which end a pull came from.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullRefreshLayout<V> refreshView);

        void onPullUpToRefresh(PullRefreshLayout<V> refreshView);
    }

    public PullRefreshLayout(Context context) {
        super(context);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener<T> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<T>() {
            @Override
            public void onRefresh(PullToRefreshBase<T> refreshView) {
                listener.onRefresh(PullRefreshLayout.this);
            }
        });
    }

    public void setOnRefreshListener(final OnRefreshListener2<T> listener) {
        setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<T>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullDownToRefresh(PullRefreshLayout.this);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<T> refreshView) {
                listener.onPullUpToRefresh(PullRefreshLayout.this);
            }
        });
    }
}
