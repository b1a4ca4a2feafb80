/*
 * Runs one shared PLMediaPlayer for inline video and reports its lifecycle to whichever
 * PlayControllerListener the latest startPlayback supplied. startPlayback stops any current
 * player, saving its position under its URL, then builds a new muted player and prepares the
 * source asynchronously. onPrepared is only forwarded to the listener; playback begins when
 * startAfterPrepared is called, which also seeks to any saved position. Stops go through
 * stopInternal, which reports progress, drops the listener, releases the player, and either saves
 * the position or clears all saved positions. The url, listener, renderStarted flag and player are
 * shared by the public calls and the player callbacks.
 */
package app.request;

import android.content.Context;
import android.media.AudioManager;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnInfoListener;
import com.pili.pldroid.player.PLOnPreparedListener;

import app.util2.AppLogger;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public class VideoPlayController implements PLOnPreparedListener, PLOnInfoListener, PLOnCompletionListener, PLOnErrorListener {
    private static final String TAG = "VideoPlayController";

    //媒体播放器
    private PLMediaPlayer mediaPlayer = null;
    //播放参数
    private AVOptions options = null;
    //播放调控接口
    private PlayControllerListener listener = null;
    //视频地址
    private String url;
    //是否已经开始渲染
    private boolean renderStarted = false;
    //声音控制
    private AudioManager audioManager;
    //停止flag
    private boolean stopping = false;
    /**
     * Maps a URL to the position recorded when that URL was stopped with save set.
     * startAfterPrepared seeks back to it, and a stop without save empties the whole map.
     */
    private ConcurrentHashMap playPositions = new ConcurrentHashMap();

    static {
        // Runs once, when the class is first initialized, which happens before getInstance can
        // build any player.
        AppLogger.infoFormatted(TAG, "load so lib");
        System.loadLibrary("QPlayer");
        System.loadLibrary("qcOpenSSL");
    }

    /**
     * Only destruction acts: the display and listener are detached, but the player keeps its URL
     * and state.
     */
    private SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            AppLogger.debugFormatted(TAG, "surfaceChanged" + " holder: " + holder + "format: " + format);
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            AppLogger.debugFormatted(TAG, "surfaceCreated" + " holder: " + holder);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            AppLogger.debugFormatted(TAG, "surfaceDestroyed" + " holder: " + holder);
            releaseDisplay();
        }
    };

    /**
     * Reachable only through InstanceHolder, so a single controller exists.
     */
    private VideoPlayController(){
        if(playPositions == null){
            playPositions = new ConcurrentHashMap();
        }
    }

    public static VideoPlayController getInstance(){
        return VideoPlayController.InstanceHolder.INSTANCE;
    }

    /**
     * INSTANCE is built when getInstance first touches InstanceHolder, and class initialization
     * guarantees this happens once.
     */
    private static class InstanceHolder{
        private static final VideoPlayController INSTANCE = new VideoPlayController();
    }

    /*************** 公有方法 *****************/
    /**
     * 播放
     * @param url 视频url
     * @param holder 视频holder
     * @param listener 播放回调
     */
    public void startPlayback(String url, SurfaceHolder holder, PlayControllerListener listener){
        AppLogger.infoFormatted(TAG, "start "+url);
        // Switching videos saves the old URL's position before teardown, so returning to that URL
        // resumes where it stopped.
        if(mediaPlayer != null){
            //如果已经有在播放的url 那么将别的都停掉 记录播放位置
            stopInternal(false, true);
        }
        // initPlayer clears url and creates a new player, because stopInternal released the old
        // one. renderStarted is reset so that onError treats failures before the first frame as
        // fatal.
        initPlayer();
        turnOffVolume();
        renderStarted = false;
        // The listener is set before prepareSource because a rejected source calls onError
        // synchronously, and onError reads this field.
        this.listener = listener;
        prepareSource(url, holder);
    }
    /**
     * 准备完成后开始播放，先seek到记录的播放位置
     */
    public void startAfterPrepared(SurfaceHolder holder){
        AppLogger.infoFormatted(TAG, "startAfterPrepared");
        if(mediaPlayer != null){
            mediaPlayer.start();
            // The seek follows start and is skipped for positions of 0 or less. For example, if
            // "a" was saved at 12000 ms, restarting "a" seeks to 12000.
            if(playPositions != null && !TextUtils.isEmpty(url) && playPositions.containsKey(url)){
                seekTo((long)playPositions.get(url));
            }
        }
    }
    /**
     * 停止播放
     * @param url 视频url
     */
    public void stopPlayback(String url){
        AppLogger.infoFormatted(TAG, "stop "+url);
        // Only the currently loaded URL can be stopped; an empty or different URL does nothing.
        // Stopping it saves its position.
        if(TextUtils.isEmpty(url) || !TextUtils.equals(this.url, url)){
            return;
        }
        stopInternal(false, true);
    }
    /**
     * Keeps the player and its URL; onError uses this path once rendering has started.
     */
    public void pausePlayback(){
        AppLogger.infoFormatted(TAG, "pause");
        if(mediaPlayer != null){
            mediaPlayer.pause();
            if(listener != null){
                listener.onPause();
            }
        }
    }
    /**
     * Detaches the surface and listener without stopping. A later stopPlayback for the same URL
     * still releases the player, but no one receives onStopped.
     */
    public void releaseDisplay(){
        AppLogger.debugFormatted(TAG, "releaseWithoutstop");
        if(mediaPlayer != null){
            mediaPlayer.setDisplay(null);
        }
        listener = null;
    }
    /**
     * Forwards pull-to-refresh scroll changes to the attached listener, if there is one.
     */
    public void notifyLayoutChanged(PullRefreshLayout.ScrollState state, int bottom, int holdHeight){
        if(listener != null){
            listener.onLayoutChanged(state, bottom, holdHeight);
        }
    }

    /**
     * Mutes by setting the player's gain to zero; the system volume is untouched.
     */
    public void turnOffVolume(){
        AppLogger.debugFormatted(TAG, "turnOffVolume");
        //设置播放器静音
        if(mediaPlayer != null){
            mediaPlayer.setVolume(0,0);
        }
    }
    public void turnOnVolume(){
        AppLogger.debugFormatted(TAG, "turnOnVolume");
        //还原音量
        if(audioManager == null){
            audioManager = (AudioManager) AppContext.getInstance().getSystemService(Context.AUDIO_SERVICE);
        }
        if(audioManager != null) {
            int mediaMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            AppLogger.debugFormatted(TAG, "turnOnVolume mediaMaxVolume="+mediaMaxVolume);
            int mediaCurVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            AppLogger.debugFormatted(TAG, "turnOnVolume mediaCurVolume="+mediaCurVolume);
            // Uses the music stream level as a fraction of its maximum, rounded to two decimals.
            // For example, current 7 and max 15 gives 7*100/15 = 46 in integer math, so the volume
            // is 0.46. A level of 0 gives volume 1.
            float volume = (float) (Math.round((mediaCurVolume*100/mediaMaxVolume)) / 100.0);
            if(mediaPlayer != null){
                if(volume <= 0){
                    volume = 1;
                }
                mediaPlayer.setVolume(volume,volume);
            }
        }
    }

    public long getCurrentPosition(){
        // A negative position from the player becomes 0; with no player the result is also 0.
        if(mediaPlayer == null || mediaPlayer.getCurrentPosition() < 0){
            return 0;
        }
        return mediaPlayer.getCurrentPosition();
    }
    public long getDuration(){
        long dur = 0;
        if(mediaPlayer != null){
            dur = mediaPlayer.getDuration();
        }
        // A negative duration is clamped to 0, as is the duration when there is no player.
        if(dur < 0){
            return 0;
        }
        return dur;
    }

    public void seekTo(long t){
        AppLogger.debugFormatted(TAG, "seekTo"+t);
        if(mediaPlayer != null){
            try{
                // Only positive targets are sent. Exceptions from the player are logged and
                // swallowed.
                if(t > 0){
                    mediaPlayer.seekTo(t);
                }
            }catch (Exception e){
                AppLogger.errorFormatted(TAG, "seekTo error "+e.getMessage());
            }
        }
    }

    /*************** 实现播放回调接口 *****************/
    @Override
    public void onCompletion() {
        AppLogger.infoFormatted(TAG, "onCompletion");
        // Completion reports completed as true and does not save, so every saved position is
        // cleared.
        stopInternal(true, false);
    }

    @Override
    public boolean onError(int errorCode, Object extra) {
        AppLogger.errorFormatted(TAG, "onError "+errorCode+"o"+extra);

        // The listener is copied first because stopInternal nulls the field; the copy still
        // receives the error afterwards.
        PlayControllerListener errorListener = listener;
        // After rendering has started, an error only pauses, keeping the player and its URL.
        // Before that, the player is released and all saved positions are cleared.
        if(renderStarted){
            pausePlayback();
        }else{
            stopInternal(false, false);
        }
        renderStarted = false;
        if(errorListener != null){
            errorListener.onError(errorCode, extra);
        }
        return false;
    }

    @Override
    public void onInfo(int what, int extra, Object info) {
        // 视频/音频开始渲染时记为已开始渲染
        if(what == 3
                || what == 10002
                || what == 10004
                || what == 10005){
            // This flag decides which path onError takes; it is reset on start, stop and error.
            renderStarted = true;
        }
        if(listener != null){
            listener.onInfo(what, extra, info);
        }
    }

    @Override
    public void onPrepared(int preparedTime) {
        AppLogger.infoFormatted(TAG, "onPrepared");
        // Nothing starts here; the listener decides when to call startAfterPrepared.
        if(listener != null){
            listener.onPrepared(preparedTime);
        }
    }

    /***********    私有方法 ***************/
    private String getProgressText(){
        // Rounds both times up to whole seconds and returns current/total with two decimals. For
        // example, 4500 ms of 10000 ms gives 5 of 10 seconds, so the text is "0.50". A zero
        // duration leaves "0.00".
        long nTotal = getDuration();
        long nCurrent = getCurrentPosition();
        long currentSenconds = (long)(Math.ceil(nCurrent / 1000.0));
        long totalSeconds = (long)(Math.ceil(nTotal / 1000.0));
        float fraction = 0f;
        if(0 < totalSeconds){
            fraction = (float) ((currentSenconds) * 100.0 / totalSeconds / 100.0);
        }
        String progress = "0.00";
        AppLogger.debugFormatted(TAG, "getProgress nCurrent"+currentSenconds+"nTotal"+totalSeconds+"progress"+progress);
        try{
            progress = String.format("%.2f", fraction);
        }catch (Exception e){
            AppLogger.errorFormatted(TAG, "getProgress error "+e.getMessage());
        }
        return progress;
    }


    private void initPlayer() {
        AppLogger.infoFormatted(TAG, "init");
        // The options are built once and reused by every player created later.
        initOptions();
        createMediaPlayer();
    }

    private void initOptions(){
        // url stays empty until prepareSource accepts a source, so stopPlayback cannot match it
        // before then.
        url = "";
        if (options == null) {
            options = new AVOptions();

            // 连接超时时间，单位毫秒
            options.setInteger("timeout", 10 * 1000);
            // 是否开启直播优化，1为开启，0为关闭。直播场景开启，点播场景关闭
            options.setInteger("live-streaming", 0);
            // 快速打开
            options.setInteger("fast-open", 1);
            //LOG LEVEL
            options.setInteger("log-level", 5);
        }
    }

    private void createMediaPlayer() {
        // An existing player is reused along with its listeners.
        if(mediaPlayer != null)
            return;
        AppLogger.infoFormatted(TAG, "initMediaPlayer");

        try{
            mediaPlayer = new PLMediaPlayer(AppContext.getInstance(), options);

            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            mediaPlayer.setOnInfoListener(this);
            // 设置是否循环播放，默认不循环播放
            mediaPlayer.setLooping(false);
        }catch (UnsatisfiedLinkError e){
            // If native linking fails, mediaPlayer stays null; prepareSource then records the URL
            // but prepares nothing and reports nothing.
            AppLogger.errorFormatted(TAG, "start with exception:"+e.getMessage());
        }
    }

    private void prepareSource(String url, SurfaceHolder holder){
        AppLogger.infoFormatted(TAG, "prepare :"+url);
        int code = 0;
        String msg = "";
        // An empty URL is reported as 1001 and a null holder as 1002, both through onError.
        if(TextUtils.isEmpty(url)){
            code = 1001;
            msg = "url is empty";
        }else if(holder == null){
            code = 1002;
            msg = "holder is null";
        }else{
            // The URL is stored before preparing so that stopPlayback and saved positions can
            // match it.
            this.url = url;
            try{
                if(mediaPlayer != null){
                    mediaPlayer.setWakeMode(AppContext.getInstance(), PowerManager.PARTIAL_WAKE_LOCK);
                    mediaPlayer.setDataSource(url);
                    mediaPlayer.setDisplay(holder);
                    // The data source and display are set before the asynchronous prepare;
                    // onPrepared or onError arrives later.
                    mediaPlayer.prepareAsync();
                }
            }catch(IOException e){
                AppLogger.errorFormatted(TAG, "prepare with exception:"+e.getMessage());
                // An IOException is reported with code 0 and the exception message.
                onError(code, e.getMessage());
            }
            return;
        }
        onError(code, msg);
    }

    /**
     * completed is passed to the listener. save chooses between recording this URL's position and
     * clearing every saved position.
     */
    public void stopInternal(boolean completed, boolean save) {
        AppLogger.infoFormatted(TAG, "stop"+save);
        renderStarted = false;
        String currentUrl = url;
        url = "";
        if(listener != null){
            // onStopped runs before the player stops, so the progress reflects the live position.
            listener.onStopped(completed, getProgressText());
        }
        listener = null;
        // stopping makes a nested call made during stop or release only clear state, instead of
        // stopping the player twice.
        if(mediaPlayer != null && !stopping){
            stopping = true;
            AppLogger.debugFormatted(TAG, "stop real");
            try{
                mediaPlayer.stop();
                if(playPositions != null && !TextUtils.isEmpty(currentUrl)) {
                    if (save) {
                        AppLogger.infoFormatted(TAG, "stop save url" + currentUrl + "position" + getCurrentPosition());
                        playPositions.put(currentUrl, getCurrentPosition());
                    } else {
                        AppLogger.infoFormatted(TAG, "stop clear");
                        playPositions.clear();
                    }
                }
                mediaPlayer.release();
                // The field is nulled so the next startPlayback creates a fresh player.
                mediaPlayer = null;
            }catch (Exception e){
                AppLogger.errorFormatted(TAG, "stop meet exception "+e.getMessage());
            }
            stopping = false;
        }
    }

    /**
     * At most one listener is attached; each startPlayback replaces it, and any stop or
     * releaseDisplay drops it.
     */
    public interface PlayControllerListener {
        void onPrepared(int prepareCost);

        /**
         * progress is the two-decimal fraction string from getProgressText.
         */
        void onStopped(boolean end, String progress);

        void onLayoutChanged(PullRefreshLayout.ScrollState state, int bottom, int holdHeight);

        void onPause();

        void onError(int what, Object obj);

        void onInfo(int what, int extra, Object info);
    }
}
