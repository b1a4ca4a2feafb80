/*
 * Overlays video playback controls (play button, seek bar, time labels, title, volume, fullscreen
 * and back buttons) and turns touches into seek, tap and double-tap actions that are passed to a
 * MediaGestureCallback. Touches go from onTouch into a GestureDetector backed by
 * PlayerGestureHelper, whose GestureAdapter turns horizontal drags into a new position. The
 * release of a drag is reported from onTouch or from the seek bar listener. The play state in
 * status is set by the host through setStatus, onPlayStarted and onPlayFinished, and by the
 * controls themselves. A handler tick repeats every 100 ms to refresh the time views and to hide
 * the controls once hideTime has passed and canHide is set.
 */
package cn.dradaria.lorlavio.view.video;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.CommonUtils;

@Instrumented
public class MediaGestureView extends FrameLayout implements View.OnTouchListener, View.OnClickListener {
    /**
     * Message 1 is the only one handled. Each run reschedules itself through postHideMessage, so
     * once started the loop repeats every 100 ms. It stops while tracking is true or the status is
     * FINISH, and a later postHideMessage or resetHideTime starts it again. The no-argument
     * Handler binds to the looper of the thread that builds the view.
     */
    private Handler handler =
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    AppLogger.debugFormatted(
                            TAG, "handleMessage:" + msg.what + ", status=" + status);
                    if (msg.what == 1) {
                        removeMessages(1);
                        updateAllViews();
                        if (!tracking && PlayStatus.FINISH != status) {
                            long nowTime = System.currentTimeMillis();
                            AppLogger.debugFormatted(
                                    TAG, "nowTime=" + nowTime + ", hideTime=" + hideTime);
                            // Controls hide only after the deadline set by resetHideTime and only
                            // when canHide is true. Because toggleViews clears canHide when a tap
                            // shows the controls, tap-shown controls stay until another tap, a
                            // control click or a seek release sets it again.
                            if (nowTime > hideTime && canHide) {
                                hideAllViews();
                            }
                            postHideMessage();
                        }
                    }
                }
            };

    public enum PlayStatus {
        IDLE,
        PLAYING,
        PAUSE,
        FINISH,
        ERROR
    }

    /**
     * Positions and durations are in milliseconds, as the scaling thresholds in onProgressScroll
     * and the time formatting assume.
     */
    public interface MediaGestureCallback {
        void onGestureSingleTap();

        void onGestureDoubleTap();

        void onVideoStart();

        void onVideoPause();

        void onVideoReStart();

        void volumeClicked(boolean isOn);

        void backClicked();

        void onProgressChange(long oldProgress, long newProgress, long duration);

        void onProgressChangeRelease(long oldProgress, long newProgress, long duration);

        long getProgress();

        long getDuration();
    }

    /**
     * Receives the classified gestures from PlayerGestureHelper. The volume and brightness scroll
     * bodies are empty, so only horizontal drags and taps have an effect.
     */
    private class GestureAdapter implements PlayerGestureHelper.GestureCallback {
        @Override
        public void onVolumeScroll(
                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {}

        @Override
        public void onProgressScroll(
                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if (!mGestureEnable || (null == callback)) {
                return;
            }

            // Duration is read from the callback only while it is not positive; once positive it
            // stays cached.
            if (duration <= 0) {
                duration = callback.getDuration();
            }
            // Offset is measured from the down event, not the previous scroll, so newProgress is
            // recomputed from oldProgress on each call rather than accumulated.
            float offset = e2.getX() - e1.getX();
            // Longer videos get a smaller share of the duration per full-width swipe. Example: for
            // a 2 h video (7,200,000 ms) in a 1000 px view, a 250 px drag gives 250/1000*7,200,000
            // = 1,800,000, divided by 10 = 180,000 ms, which is 3 minutes past oldProgress.
            if (duration >= 3600000 /* 1h */) {
                newProgress = (int) (oldProgress + (offset / getWidth() * duration) / 10);
            } else if (duration >= 1800000 /* 30m */) {
                newProgress = (int) (oldProgress + (offset / getWidth() * duration) / 5);
            } else if (duration >= 600000 /* 10m */) {
                newProgress = (int) (oldProgress + (offset / getWidth() * duration) / 3);
            } else if (duration >= 180000 /* 3m */) {
                newProgress = (int) (oldProgress + (offset / getWidth() * duration) / 2);
            } else {
                newProgress = (int) (oldProgress + offset / getWidth() * duration);
            }

            // Clamped to 0..duration so a long swipe cannot point past either end.
            if (newProgress > duration) {
                newProgress = duration;
            } else if (newProgress < 0) {
                newProgress = 0;
            }
            AppLogger.debugFormatted(
                    TAG,
                    "offset:"
                            + offset
                            + ", newProgress:"
                            + newProgress
                            + ", duration:"
                            + duration);
            // The seek bar shows the dragged position at once. The callback only gets a preview
            // here; the release is reported from onTouch.
            updateSeekBar();
            callback.onProgressChange(oldProgress, newProgress, duration);
        }

        @Override
        public void onBrightnessScroll(
                MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {}

        @Override
        public void onDown(MotionEvent e) {
            AppLogger.infoFormatted(TAG, "onGestureoDown:");
            if (!mGestureEnable || (null == callback)) {
                return;
            }
            // Setting tracking stops the tick loop from rescheduling while a finger is down.
            // onTouch clears it on up or cancel.
            tracking = true;
        }

        @Override
        public void onGestureDoubleTap2(MotionEvent e) {
            AppLogger.infoFormatted(TAG, "onGestureDoubleTap:");
            if (!mGestureEnable || (null == callback)) {
                return;
            }
            callback.onGestureDoubleTap();
        }

        /**
         * toggleViews still runs when no callback is set.
         */
        @Override
        public void onGestureSingleTap2(MotionEvent e) {
            if (mGestureEnable && (null != callback)) {
                callback.onGestureSingleTap();
            }
            AppLogger.infoFormatted(TAG, "onGestureSingleTap:");
            toggleViews();
        }
    }

    private PlayerGestureHelper mGestureHelper;
    private GestureDetector mGestureDetector;
    /**
     * When false, onTouch skips the detector and returns false.
     */
    private boolean mGestureEnable = true;
    private MediaGestureCallback callback;

    private ImageView playControllerView;
    private SeekBar seekBar;
    private TextView durationView;
    private TextView progressView;
    private boolean progressMode = false;
    /**
     * Milliseconds; stays 0 until read from the callback.
     */
    private long duration = 0;
    /**
     * Player position at the last refresh, used as the base of a drag.
     */
    private long oldProgress = 0;
    /**
     * Position a drag points to; the seek bar displays this value.
     */
    private long newProgress = 0;
    /**
     * Milliseconds that the controls stay up after resetHideTime.
     */
    private int hideDelay = 2000;
    /**
     * True while a finger is down or the seek bar thumb is held; while set, the tick loop does not
     * reschedule.
     */
    private boolean tracking = false;
    // controller
    private View progressRoot;
    private ImageView backView;
    private TextView titleView;
    private ImageView volumeView;
    private ImageView fullscreenView;
    private static final String TAG = "MediaGestureView";
    private boolean volumeOn = true;
    private PlayStatus status = PlayStatus.IDLE;
    /**
     * Gate for the automatic hide in the tick; the controls can still be hidden directly while it
     * is false.
     */
    private boolean canHide = true;
    /**
     * Absolute wall-clock time in ms after which the tick may hide the controls. It is 0 until
     * resetHideTime runs, so the first tick can hide at once.
     */
    private long hideTime;

    public MediaGestureView(Context context, AttributeSet set) {
        super(context, set);
        initViews(context);
    }

    /**
     * IDLE and ERROR keep whatever image is set, but the button is made visible in every state.
     */
    private void updatePlayButton() {
        AppLogger.debugFormatted(TAG, "showPlayController:" + status);
        if (PlayStatus.PLAYING == status) {
            playControllerView.setImageResource(R.drawable.video_pause);
        } else if ((PlayStatus.FINISH == status) || (PlayStatus.PAUSE == status)) {
            playControllerView.setImageResource(R.drawable.video_play);
        }
        playControllerView.setVisibility(View.VISIBLE);
    }

    private void refreshProgressState() {
        if (null == this.callback) {
            return;
        }
        if (this.duration <= 0) {
            this.duration = this.callback.getDuration();
        }
        // Both are reset to the player's current position, so each refresh starts a new drag base.
        this.newProgress = this.oldProgress = this.callback.getProgress();
        AppLogger.debugFormatted(
                TAG, "updateCurrentStatus, mOldProgress=" + oldProgress + ", duration=" + duration);
    }

    private void updateSeekBar() {
        if (null != this.seekBar) {
            // The percent is built from whole seconds rounded up. Example: newProgress 61,500 ms
            // becomes 62 and duration 185,000 ms becomes 185, so percent = 6200/185 = 33.5, which
            // truncates to 33.
            long nCur = (long) Math.ceil(newProgress / 1000.0);
            long nTotal = (long) Math.ceil(duration / 1000.0);
            int percent = 0;
            // With no known duration the bar shows 0 and the division is skipped.
            if (0 < nTotal) {
                percent = (int) ((nCur * 100.0) / nTotal);
            }
            AppLogger.debugFormatted(TAG, "update seek bar nCurrent=" + nCur + ", nTotal=" + nTotal + ", percent=" + percent);
            this.seekBar.setProgress(percent);
        }
    }

    private void setTimeText(TextView textView, long millis) {
        // Zero or negative values leave the current text unchanged.
        if ((null != textView) && (0 < millis)) {
            String text = CommonUtils.formatDuration(millis);
            AppLogger.debugFormatted(TAG, "formatted text=" + text);
            textView.setText(text);
        }
    }

    private void updateTimeViews() {
        AppLogger.debugFormatted(
                TAG,
                "updateView, progressMode="
                        + progressMode
                        + ", status="
                        + this.status
                        + ",mOldProgress="
                        + oldProgress
                        + ",mDuration=" + duration);
        setTimeText(durationView, duration);
        // After the end, the progress label shows the full duration instead of the last polled
        // position.
        setTimeText(progressView, (PlayStatus.FINISH == this.status) ? duration : oldProgress);
        updateSeekBar();
    }

    /**
     * IDLE and ERROR leave the state unchanged; only the button is refreshed.
     */
    private void togglePlayPause() {
        if (null == this.callback) {
            return;
        }
        if (PlayStatus.FINISH == status) {
            this.callback.onVideoReStart();
            setStatus(PlayStatus.PLAYING);
        } else if (PlayStatus.PLAYING == status) {
            this.callback.onVideoPause();
            setStatus(PlayStatus.PAUSE);
        } else if (PlayStatus.PAUSE == status) {
            this.callback.onVideoStart();
            setStatus(PlayStatus.PLAYING);
        }
        updatePlayButton();
    }

    private void hideViews() {
        AppLogger.debugFormatted(TAG, "hideViews");
        playControllerView.setVisibility(View.GONE);
        seekBar.setVisibility(View.GONE);
        durationView.setVisibility(View.GONE);
        progressView.setVisibility(View.GONE);
        progressRoot.setVisibility(View.GONE);
        backView.setVisibility(View.GONE);
        titleView.setVisibility(View.GONE);
        volumeView.setVisibility(View.GONE);
        fullscreenView.setVisibility(View.GONE);
    }

    /**
     * Order matters. The layout must be inflated before bindViews looks up its children, and
     * mGestureHelper must exist before onLayout passes it the size.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater instanceof LayoutInflater) {
            // The layout is inflated through XMLParseInstrumentation and attached to this view as
            // its root.
            XMLParseInstrumentation.inflate(inflater, R.layout.media_gesture_layout, this, true);
        } else {
            inflater.inflate(R.layout.media_gesture_layout, this, true);
        }
        mGestureHelper = new PlayerGestureHelper(getContext(), new GestureAdapter());
        mGestureDetector = new GestureDetector(getContext(), mGestureHelper);
        bindViews();
        setOnTouchListener(this);
    }

    /**
     * Every id must be present in the inflated layout. A missing one gives null, and the
     * setOnClickListener or setOnSeekBarChangeListener call on it throws.
     */
    private void bindViews() {
        seekBar = (SeekBar) findViewById(R.id.sb_progress);
        durationView = (TextView) findViewById(R.id.tv_duration);
        progressView = (TextView) findViewById(R.id.tv_progress);
        playControllerView = (ImageView) findViewById(R.id.iv_play_controller);
        progressRoot = findViewById(R.id.ryt_progress_root);
        backView = (ImageView) findViewById(R.id.iv_back);
        backView.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.tv_title);
        volumeView = (ImageView) findViewById(R.id.iv_volume);
        volumeView.setOnClickListener(this);
        fullscreenView = (ImageView) findViewById(R.id.iv_fullscreen);
        fullscreenView.setOnClickListener(this);
        playControllerView.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        AppLogger.debugFormatted(TAG, "onStopTrackingTouch");
                        if (null != callback) {
                            // The release position is taken from the bar's fraction times
                            // duration. Example: progress 40 of max 100 with duration 300,000 ms
                            // gives 120,000 ms.
                            double percent =
                                    ((double) MediaGestureView.this.seekBar.getProgress() * 1.0)
                                            / ((double) MediaGestureView.this.seekBar.getMax());
                            AppLogger.infoFormatted(
                                    TAG,
                                    "onStopTrackingTouch percent "
                                            + percent
                                            + "status "
                                            + status);
                            callback.onProgressChangeRelease(
                                    oldProgress, (long) (percent * duration), duration);
                            // A finished video keeps FINISH. In any other state the view assumes
                            // playback resumes and shows the pause icon.
                            if (status == PlayStatus.FINISH) {
                                AppLogger.infoFormatted(
                                        TAG, "onStopTrackingTouch status finish do not seek");
                            } else {
                                MediaGestureView.this.setStatus(PlayStatus.PLAYING);
                                if (MediaGestureView.this.playControllerView != null) {
                                    MediaGestureView.this.playControllerView.setImageResource(
                                            R.drawable.video_pause);
                                }
                            }
                        }
                        // Clearing tracking and resetting the deadline restarts the tick loop and
                        // the 2 s hide countdown.
                        tracking = false;
                        canHide = true;
                        resetHideTime();
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        AppLogger.debugFormatted(TAG, "onStartTrackingTouch");
                        tracking = true;
                    }

                    // Left empty, so dragging the thumb changes nothing until the thumb is
                    // released.
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }
                });
    }

    /**
     * Polls the callback for progress and duration, then redraws the labels and the seek bar.
     */
    public void updateAllViews() {
        AppLogger.debugFormatted(TAG, "updateAllViews");
        refreshProgressState();
        updateTimeViews();
    }

    /**
     * The seek bar's visibility is the indicator of whether the controls are shown.
     */
    public void toggleViews() {
        AppLogger.debugFormatted(TAG, "updateViewsVisibility can hideview" + canHide);
        if (seekBar.getVisibility() == View.VISIBLE) {
            canHide = true;
            hideAllViews();
        } else {
            canHide = false;
            showAllViews();
        }
    }

    @Override
    public void onClick(View view) {
        // The MethodInfo calls bracket the click handling for event tracking.
        MethodInfo.onClickEventEnter(view, MediaGestureView.class);
        if (R.id.iv_play_controller == view.getId()) {
            AppLogger.debugFormatted(TAG, "onClick, play");
            canHide = true;
            togglePlayPause();
            resetHideTime();
        } else if (R.id.iv_volume == view.getId()) {
            AppLogger.debugFormatted(TAG, "onClick, volume");
            volumeOn = !volumeOn;
            if (null != this.callback) {
                this.callback.volumeClicked(volumeOn);
            }
            if (null != this.volumeView) {
                this.volumeView.setImageResource(
                        (this.volumeOn ? R.drawable.video_volume_off : R.drawable.video_volume_on));
            }
            canHide = true;
            resetHideTime();
        } else if (R.id.iv_fullscreen == view.getId()) {
            AppLogger.debugFormatted(TAG, "onClick, screen");
            if (null != this.callback) {
                this.callback.backClicked();
            }
            // With the handler set to null, the tick loop ends for good; postHideMessage and
            // destroy skip their work from then on, so no automatic hide happens after this.
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        } else if (R.id.iv_back == view.getId()) {
            AppLogger.debugFormatted(TAG, "onClick, back");
            if (null != this.callback) {
                this.callback.backClicked();
            }
            if (null != handler) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            int width = r - l;
            int height = b - t;
            AppLogger.debugFormatted(
                    TAG,
                    "view size, width=" + width + ", height=" + height + ", changed=" + changed);
            mGestureHelper.setViewSize(width, height);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (mGestureEnable) {
            int action = event.getAction();
            // Up and cancel are handled here, before the detector sees the event, so the release
            // and hide-timer reset happen for every gesture.
            if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_CANCEL)) {
                tracking = false;
                // Only a drag classified as PROGRESS reports a release, carrying the newProgress
                // computed by onProgressScroll.
                if (mGestureHelper.getGestureType() == PlayerGestureHelper.GestureType.PROGRESS) {
                    AppLogger.infoFormatted(TAG, "onTouch mGestureEnable status " + status);
                    if (null != this.callback) {
                        this.callback.onProgressChangeRelease(oldProgress, newProgress, duration);
                    }
                    if (status == PlayStatus.FINISH) {
                        AppLogger.infoFormatted(
                                TAG, "onTouch mGestureEnable status finish do not seek");
                    } else {
                        MediaGestureView.this.setStatus(PlayStatus.PLAYING);
                        if (MediaGestureView.this.playControllerView != null) {
                            MediaGestureView.this.playControllerView.setImageResource(
                                    R.drawable.video_pause);
                        }
                    }
                }
                resetHideTime();
            }
            // The helper's onDown returns true, so the down event is consumed and this view keeps
            // receiving the rest of the gesture.
            return mGestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Hides the controls and drops any pending tick. The handler itself is kept, so a later
     * postHideMessage restarts the loop.
     */
    public void destroy() {
        AppLogger.infoFormatted( TAG, "destory canHide " + canHide);
        hideAllViews();
        if (null != handler) {
            handler.removeMessages(1);
        }
    }

    public void hideAllViews() {
        AppLogger.infoFormatted( TAG, "hideAllViews canHide " + canHide);
        hideViews();
    }

    public void setGestureEnable(boolean enabled) {
        this.mGestureEnable = enabled;
    }

    public void setMediaGestureFunction(MediaGestureCallback callback) {
        this.callback = callback;
    }

    public void setProgressMode(boolean enabled) {
        this.progressMode = enabled;
    }

    public void setStatus(PlayStatus status) {
        this.status = status;
    }

    /**
     * Removing first keeps at most one tick queued, so repeated calls never speed the loop up.
     */
    public void postHideMessage() {
        if (null != handler) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 100);
        }
    }

    /**
     * Moves the deadline to now plus hideDelay (2000 ms) and makes sure the tick loop is running.
     */
    public void resetHideTime() {
        hideTime = System.currentTimeMillis() + hideDelay;
        postHideMessage();
    }

    public void showAllViews() {
        AppLogger.infoFormatted(TAG, "showAllViews");
        updatePlayButton();
        // controller
        seekBar.setVisibility(View.VISIBLE);
        durationView.setVisibility(View.VISIBLE);
        progressView.setVisibility(View.VISIBLE);
        progressRoot.setVisibility(View.VISIBLE);
        backView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        volumeView.setVisibility(View.VISIBLE);
        fullscreenView.setVisibility(View.VISIBLE);
        updateAllViews();
    }

    /**
     * Shows everything except the play button, then starts the 2 s hide countdown; whether the
     * hide happens still depends on canHide.
     */
    public void showAllViewsWithDelay() {
        AppLogger.infoFormatted(TAG, "showAllViewsWithDelay");
        showAllViews();
        resetHideTime();
        playControllerView.setVisibility(View.GONE);
    }

    /** Playback has started: the controls show the playing state and the update tick runs. */
    public void onPlayStarted() {
        setStatus(PlayStatus.PLAYING);
        updateAllViews();
        // hideTime is not moved here, so if its deadline has already passed and canHide is true,
        // the first tick hides the controls.
        postHideMessage();
    }

    /** Playback has reached the end: the controls show the finished state. */
    public void onPlayFinished() {
        // No tick is posted, and the FINISH status stops any running loop from rescheduling.
        setStatus(PlayStatus.FINISH);
        updateAllViews();
    }

    /**
     * Same effect as destroy.
     */
    public void release() {
        destroy();
    }
}
