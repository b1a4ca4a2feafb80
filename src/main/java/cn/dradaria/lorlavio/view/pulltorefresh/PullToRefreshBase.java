package cn.dradaria.lorlavio.view.pulltorefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.zte.quickgame.R;

/**
 * A scrolling view that can be pulled past its start or end to ask for a refresh. The subclass
 * makes the scrolling view and says when it is at its start or end; the mode says which pulls are
 * allowed. A pull released beyond the threshold calls the listener and shows the progress until
 * onRefreshComplete().
 *
 * @param <T> the scrolling view
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Which pulls start a refresh. */
    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /** The scroll direction of the refreshable view. */
    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    /**
     * Told when a pull asks for a refresh, from either end.
     */
    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    /**
     * Told which end a pull came from.
     */
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final ProgressBar headerProgress;
    private final ProgressBar footerProgress;
    private final int touchSlop;
    private final int threshold;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    private boolean refreshing;
    private boolean beingDragged;
    private boolean pullingFromStart;
    private float initialY;
    private float lastY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        // the layout may give the allowed pulls (ptrMode: 0 none, 1 start, 2 end, 3 both)
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh);
        mode = Mode.values()[a.getInt(R.styleable.PullToRefresh_ptrMode, mode.ordinal())];
        a.recycle();
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) (context.getResources().getDisplayMetrics().density * 64);
        headerProgress = createIndicator(context);
        footerProgress = createIndicator(context);
        refreshableView = createRefreshableView(context, attrs);
        addView(wrap(context, headerProgress), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold));
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addView(wrap(context, footerProgress), new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, threshold));
        setPadding(0, -threshold, 0, -threshold);
    }

    private static ProgressBar createIndicator(Context context) {
        ProgressBar progress = new ProgressBar(context);
        progress.setVisibility(View.INVISIBLE);
        return progress;
    }

    private static View wrap(Context context, View indicator) {
        FrameLayout frame = new FrameLayout(context);
        frame.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return frame;
    }

    /** Makes the scrolling view. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether the view shows its first content, so a pull from the start can begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether the view shows its last content, so a pull from the end can begin. */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return refreshableView;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode == null ? Mode.DISABLED : mode;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener<T> listener) {
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(PullToRefreshBase.OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Hides the progress and puts the view back after a refresh.
     */
    public void onRefreshComplete() {
        refreshing = false;
        headerProgress.setVisibility(View.INVISIBLE);
        footerProgress.setVisibility(View.INVISIBLE);
        scrollTo(0, 0);
    }

    /**
     * Starts a refresh from the start or the end, as a released pull does.
     */
    protected void startRefresh(boolean fromStart) {
        if (refreshing) {
            return;
        }
        refreshing = true;
        (fromStart ? headerProgress : footerProgress).setVisibility(View.VISIBLE);
        scrollTo(0, fromStart ? -threshold : threshold);
        if (onRefreshListener != null) {
            onRefreshListener.onRefresh(this);
        } else if (onRefreshListener2 != null) {
            if (fromStart) {
                onRefreshListener2.onPullDownToRefresh(this);
            } else {
                onRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mode == Mode.DISABLED || refreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = event.getY();
                beingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (Math.abs(dy) > touchSlop) {
                    if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
                        beingDragged = true;
                        pullingFromStart = true;
                    } else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
                        beingDragged = true;
                        pullingFromStart = false;
                    }
                    lastY = event.getY();
                }
                break;
            default:
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!beingDragged) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                lastY = event.getY();
                int pull = Math.round((initialY - lastY) / FRICTION);
                scrollTo(0, pullingFromStart ? Math.min(pull, 0) : Math.max(pull, 0));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                if (Math.abs(getScrollY()) >= threshold) {
                    startRefresh(pullingFromStart);
                } else {
                    scrollTo(0, 0);
                }
                return true;
            default:
                return true;
        }
    }
}
