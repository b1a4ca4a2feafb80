// Stand-in for the Pili (Qiniu) PLDroidPlayer SDK, com.pili.pldroid.player: plays through the platform MediaPlayer.
package com.pili.pldroid.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * A media player over android.media.MediaPlayer with the Pili listener types. Info codes keep the
 * platform's values (3 video rendering start).
 */
public class PLMediaPlayer {

    private final MediaPlayer player = new MediaPlayer();
    /**
     * The options are kept but never passed to the MediaPlayer, so settings such as "timeout" have
     * no effect in this stub, unlike PLDroidPlayer, which applies them to the player.
     */
    private final AVOptions options;

    public PLMediaPlayer(Context context, AVOptions options) {
        this.options = options;
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    public void setDisplay(SurfaceHolder holder) {
        player.setDisplay(holder);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    public void setOnPreparedListener(final PLOnPreparedListener listener) {
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // This stub always reports a prepare time of 0, where PLDroidPlayer passes the
                // measured time.
                listener.onPrepared(0);
            }
        });
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener listener) {
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(what, extra);
            }
        });
    }

    public void setOnInfoListener(final PLOnInfoListener listener) {
        player.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                listener.onInfo(what, extra, null);
                return true;
            }
        });
    }
}
