/*
 * Plays one video, given by URL, in a full-screen window with a player view and a gesture overlay
 * that supplies the controls. onCreate sets the window flags, reads the URL and builds the player
 * options in parseIntent, wires the views in initViews and starts loading only when the URL is
 * non-empty. The player reports prepared, completion and error events, which keep the overlay's
 * play status in step. The overlay calls back for pause, start, restart, seek, volume and back,
 * and reads duration and position from the player. Playback starts muted, and turning sound on
 * scales to the current system media volume.
 */
package cn.dradaria.lorlavio.ui.video;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.video.MediaGestureView;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;
import com.pili.pldroid.player.widget.PLVideoView;
import com.zte.quickgame.R;

import app.device.Logger;

@Instrumented
public class VideoPlayActivity extends BaseFragmentActivity implements PLOnPreparedListener,
        MediaGestureView.MediaGestureCallback, PLOnCompletionListener, PLOnErrorListener {


    public static final String TAG = "VideoPlayActivity";

    /**
     * Intent extra keys; only the URL key is read in this class.
     */
    public static final String KEY_VIDEO_URL = "key_video_url";
    public static final String KEY_VIDEO_TITLE = "key_video_title";

    static {
        Logger.infoFormatted(TAG, "load so lib");
        System.loadLibrary("QPlayer");
        System.loadLibrary("qcOpenSSL");
    }

    private String videoUrl = null;

    private PLVideoView videoView = null;
    private MediaGestureView gestureView = null;
    private AVOptions avOptions = null;
    private View loadingView = null;
    private AudioManager audioManager = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // From API level P, the layout is allowed to extend into the display cutout on the short
        // edges.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView();

        setContentView(R.layout.activity_video_player);

        // Must run before initViews because it creates avOptions, which initViews hands to the
        // player.
        parseIntent();

        initViews();

        // parseIntent may already have called finish(), but finish() does not return early from
        // onCreate, so the views are still built and only playback is skipped here.
        if (!TextUtils.isEmpty(videoUrl)) {
            startPlayback();
        }
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    /**
     * Stops the player and releases the gesture view after the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        videoView.pause();
        videoView.stopPlayback();

        gestureView.release();
    }


    /**
     * Reuses the options object if one exists and overwrites the same keys each time; the timeout
     * is 10 * 1000 = 10000.
     */
    private void initOptions() {
        if (avOptions == null) {
            avOptions = new AVOptions();
        }

        avOptions.setInteger("timeout", 10 * 1000);
        avOptions.setInteger("live-streaming", 0);
        avOptions.setInteger("fast-open", 1);

        avOptions.setInteger("log-level", 5);
    }

    /**
     * An empty or missing URL shows the generic error toast and finishes the activity; initOptions
     * runs in both cases.
     */
    private void parseIntent() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_VIDEO_URL)) {
            videoUrl = intent.getStringExtra(KEY_VIDEO_URL);
        }
        if (TextUtils.isEmpty(videoUrl)) {
            Logger.infoFormatted(TAG, "invalid video url, finish");
            ToastUtils.showMessageRes(R.string.media_play_error_other, Toast.LENGTH_SHORT);
            finish();
        }
        initOptions();
    }


    private void initViews() {
        loadingView = findViewById(R.id.video_loading);

        videoView = (PLVideoView) findViewById(R.id.video_view);
        gestureView = (MediaGestureView) findViewById(R.id.media_gesture_view);

        videoView.setAVOptions(avOptions);
        videoView.setLooping(false);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        // Starts muted; volumeClicked(false) is the path that restores sound.
        videoView.setVolume(0f, 0f);

        videoView.setBufferingIndicator(loadingView);

        gestureView.setProgressMode(true);
        gestureView.setMediaGestureFunction(this);
    }

    /**
     * Only sets the source and requests start; onPrepared calls start again once the player is
     * ready and updates the overlay status.
     */
    private void startPlayback() {
        Logger.infoFormatted(TAG, "videoUrl=" + videoUrl);
        videoView.setVideoPath(videoUrl);
        videoView.start();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        Logger.debugFormatted(TAG, "onConfigurationChanged" + newConfig);
    }

    @Override
    public void onPrepared(int preparedTime) {
        Logger.infoFormatted(TAG, "onPrepared:" + preparedTime);
        playVideo();
    }


    /**
     * Sets the overlay to PLAYING before starting the player, then lets the overlay react through
     * onPlayStarted.
     */
    private void playVideo() {
        Logger.infoFormatted(TAG, "doVideoPlay");
        gestureView.setStatus(MediaGestureView.PlayStatus.PLAYING);
        videoView.start();
        gestureView.onPlayStarted();
    }

    private void pauseVideo() {
        Logger.infoFormatted(TAG, "doVideoPause");
        videoView.pause();
        gestureView.setStatus(MediaGestureView.PlayStatus.PAUSE);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onCompletion() {
        Logger.infoFormatted(TAG, "onCompletion");
        gestureView.setStatus(MediaGestureView.PlayStatus.FINISH);
        gestureView.onPlayFinished();
    }

    /**
     * Error code -3 selects the network-error message and every other code uses the generic one;
     * playback is then paused and false is returned.
     */
    @Override
    public boolean onError(int error, Object extra) {
        Logger.errorFormatted(TAG, "onError " + error);

        int resId = R.string.media_play_error_other;
        if (error == -3) {
            resId = R.string.media_play_neterror;
        }

        ToastUtils.showMessageRes(resId, Toast.LENGTH_SHORT);

        pauseVideo();
        return false;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    public void backClicked() {
        finish();
    }

    @Override
    public void volumeClicked(boolean isNoSound) {
        if (isNoSound) {
            turnOffVolume();
        } else {
            turnOnVolume();
        }
    }

    @Override
    public void onVideoPause() {
        Logger.infoFormatted(TAG, "onVideoPause");
        pauseVideo();
    }

    /**
     * Seeks to 0 before starting, so a finished video plays again from the beginning.
     */
    @Override
    public void onVideoReStart() {
        Logger.infoFormatted(TAG, "onVideoReStart");
        videoView.seekTo(0);
        videoView.start();
    }

    @Override
    public void onVideoStart() {
        Logger.infoFormatted(TAG, "onVideoStart");
        videoView.start();
    }

    @Override
    public void onGestureSingleTap() {
        Logger.infoFormatted(TAG, "onGestureSingleTap:");
    }

    @Override
    public void onGestureDoubleTap() {
        Logger.infoFormatted(TAG, "onGestureDoubleTap:" + videoView.isPlaying());
    }

    /**
     * During a drag the new position is only logged; the seek happens in onProgressChangeRelease.
     */
    @Override
    public void onProgressChange(long max, long cur, long videocur) {
        Logger.infoFormatted(TAG, "onProgressChange:" + cur);
    }

    @Override
    public void onProgressChangeRelease(long max, long cur, long videocur) {

        Logger.infoFormatted(TAG, "onProgressChangeRelease:" + cur);

        videoView.seekTo(cur);
    }

    public int getBufferPercentage() {
        return videoView.getBufferPercentage();
    }

    @Override
    public long getDuration() {
        return videoView.getDuration();
    }

    @Override
    public long getProgress() {
        return videoView.getCurrentPosition();
    }

    /**
     * Pauses only if the player is playing, so the overlay status is not switched to PAUSE when
     * playback had already finished or stopped. onResume does not start it again; the overlay's
     * onVideoStart callback does that.
     */
    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        if (videoView.isPlaying()) {
            pauseVideo();
        }
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
    }


    /**
     * Gets the audio manager lazily from the application context and turns the media stream level
     * into a 0..1 gain. Example: current 6 of max 15 gives 6*100/15 = 40 in integer arithmetic, so
     * the gain is 0.4. Because the division is already integer, Math.round changes nothing: 7 of
     * 15 gives 46, so the gain is 0.46.
     */
    public void turnOnVolume() {
        Logger.debugFormatted(TAG, "turnOnVolume");
        if (audioManager == null) {
            audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if (audioManager != null) {
            int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int mediaCurVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float scale = (float) (Math.round(mediaCurVolume * 100 / mediaMaxVolume)) / 100;
            Logger.debugFormatted(TAG,"mediaMaxVolume " + mediaMaxVolume + " mediaCurVolume " +
                    mediaCurVolume + "scale " + scale);
            if (videoView != null) {
                // A system media volume of 0 gives scale 0, which is replaced by full gain 1f so
                // that turning sound on is always audible in the player.
                if (scale <= 0) {
                    scale = 1f;
                }

                videoView.setVolume(scale, scale);
            }
        }
    }

    /**
     * Mutes only the player's own output; the system media volume is left unchanged.
     */
    public void turnOffVolume() {
        Logger.debugFormatted(TAG, "turnOffVolume");
        if (videoView != null) {
            videoView.setVolume(0f, 0f);
        }
    }

}
