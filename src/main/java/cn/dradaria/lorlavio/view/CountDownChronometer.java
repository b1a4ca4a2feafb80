/*
 * A TextView that counts a number of seconds down once per second and shows it as prefix,
 * formatted time and postfix. updateRunState decides whether it runs: it needs both the
 * window-visible flag and the ready flag. It starts or cancels a chain of message 2 on a
 * TimerHandler that holds only a weak reference to the view. Each tick lowers the count and
 * redraws, then posts the next tick one second later. At zero the handler stops the chain,
 * notifies the completion listener and sets the count to Long.MIN_VALUE, so later ticks never
 * notify again.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import java.lang.ref.WeakReference;

/**
 * 倒计时时钟
 */
public class CountDownChronometer extends TextView {
    /**
     * Together with windowVisible, this decides in updateRunState whether the countdown ticks.
     */
    private boolean ready;
    private boolean running;
    /**
     * Seconds left; Long.MIN_VALUE marks a countdown that has already reported completion.
     */
    private long remainingSeconds;
    private OnTimeCompleteListener completeListener;
    private Handler handler = new TimerHandler(this);
    private String prefix;
    private String postfix;

    public CountDownChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        this.windowVisible = (visibility == View.VISIBLE);
        updateRunState();
    }

    public void setOnTimeCompleteListener(OnTimeCompleteListener l) {
        this.completeListener = l;
    }

    /**
     * Negative values are clamped to 0 first, so 7 gives "07", -3 gives "00" and 125 gives "125".
     */
    private String twoDigits(long t) {
        t = Math.max(t, 0);
        if (t >= 0 && t < 10) {
            return "0" + t;
        } else {
            return String.valueOf(t);
        }
    }

    /**
     * From one day on only the rounded-up day count is shown; otherwise HH:MM:SS. For example, 3725
     * gives "01:02:05", and 90000 (about 1.04 days) gives "2" plus the day text.
     */
    private String formatTime(long t) {
        t = Math.max(t, 0);
        StringBuilder builder = new StringBuilder();
        // Float division so any part of a day rounds up: 86400 gives exactly 1.0 and shows "1",
        // while 86401 gives just over 1 and shows "2".
        float days = t / 86400f;
        long used = t % 86400;

        long hours = used / 3600;
        long hr = used % 3600;
        long minutes = hr / 60;
        long seconds = hr % 60;
        if (days >= 1) {
            builder.append((int) Math.ceil(days));
            builder.append(getDayText());
        } else {
            builder.append(twoDigits(hours));
            builder.append(":");
            builder.append(twoDigits(minutes));
            builder.append(":");
            builder.append(twoDigits(seconds));
        }
        return builder.toString();
    }

    protected String getDayText() {
        return AppContext.getAppResources().getString(R.string.day);
    }

    /**
     * Set from onWindowVisibilityChanged, and forced false on detach.
     */
    private boolean windowVisible;

    /**
     * Acts only when the wanted state differs from running, so repeated calls never queue a second
     * message chain that would tick twice as fast. Starting redraws at once and schedules the
     * first tick one second later. Stopping drops any pending tick.
     */
    private void updateRunState() {
        boolean run = windowVisible && ready;
        if (run != running) {
            if (run) {
                refreshText();
                handler.sendMessageDelayed(Message.obtain(handler, 2), 1000);
            } else {
                handler.removeMessages(2);
            }
            running = run;
        }
    }

    /**
     * An empty or null prefix or postfix is skipped, so only the time is shown.
     */
    private synchronized void refreshText() {
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(prefix)) {
            builder.append(prefix);
        }
        builder.append(formatTime(this.remainingSeconds));
        if (!TextUtils.isEmpty(postfix)) {
            builder.append(postfix);
        }
        setText(builder.toString());
    }

    /**
     * Detaching counts as hidden, so any pending tick is removed.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.windowVisible = false;
        updateRunState();
    }

    /**
     * The weak reference keeps queued messages from holding the view in memory; if the view has
     * been collected, the message is dropped.
     */
    private static class TimerHandler extends Handler {
        private WeakReference<CountDownChronometer> chronometerRef;

        TimerHandler(CountDownChronometer chronometer) {
            chronometerRef = new WeakReference<CountDownChronometer>(chronometer);
        }

        @Override
        public void handleMessage(Message msg) {
            CountDownChronometer chronometer = chronometerRef.get();
            if (chronometer == null) {
                return;
            }
            // Ticks that arrive after the view stopped running are ignored.
            if (chronometer.running) {
                if (chronometer.remainingSeconds <= 0) {
                    removeMessages(2);
                    if (chronometer.remainingSeconds != Long.MIN_VALUE && chronometer.completeListener != null) {
                        chronometer.completeListener.onComplete();
                    }
                    chronometer.remainingSeconds = Long.MIN_VALUE;
                } else {
                    // From 2, one tick shows 00:00:01 and the next shows 00:00:00. The tick after
                    // that sees 0 and completes, so the listener fires one second after zero is
                    // shown.
                    --chronometer.remainingSeconds;
                    chronometer.refreshText();
                    this.sendMessageDelayed(Message.obtain(this, 2), 1000);
                }
            }
        }
    }

    public interface OnTimeCompleteListener {
        void onComplete();
    }

    public void setPostfix(String postfix) {
        this.postfix = postfix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
