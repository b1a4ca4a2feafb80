// Stand-in for the Pili (Qiniu) PLDroidPlayer SDK, com.pili.pldroid.player: plays through the platform MediaPlayer.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.VideoView;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;
import com.pili.pldroid.player.PLOnErrorListener;
import com.pili.pldroid.player.PLOnPreparedListener;

/**
 * A video view over the platform VideoView. The buffering indicator shows until the video is
 * prepared and while the player buffers; looping and volume apply once the player exists.
 */
public class PLVideoView extends VideoView {

    private AVOptions options;
    private View bufferingIndicator;
    private boolean looping;
    private float leftVolume = 1f;
    private float rightVolume = 1f;
    private MediaPlayer player;
    private PLOnPreparedListener preparedListener;

    public PLVideoView(Context context) {
        super(context);
        init();
    }

    public PLVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player = mp;
                mp.setLooping(looping);
                mp.setVolume(leftVolume, rightVolume);
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer p, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                            showIndicator(true);
                        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                            showIndicator(false);
                        }
                        return false;
                    }
                });
                showIndicator(false);
                if (preparedListener != null) {
                    preparedListener.onPrepared(0);
                }
            }
        });
    }

    private void showIndicator(boolean show) {
        if (bufferingIndicator != null) {
            bufferingIndicator.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    public void setAVOptions(AVOptions options) {
        this.options = options;
    }

    public void setBufferingIndicator(View indicator) {
        this.bufferingIndicator = indicator;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setVolume(float left, float right) {
        leftVolume = left;
        rightVolume = right;
        if (player != null) {
            player.setVolume(left, right);
        }
    }

    public void setOnPreparedListener(PLOnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnCompletionListener(final PLOnCompletionListener listener) {
        super.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                listener.onCompletion();
            }
        });
    }

    public void setOnErrorListener(final PLOnErrorListener listener) {
        super.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                return listener.onError(what, extra);
            }
        });
    }

    @Override
    public void setVideoPath(String path) {
        showIndicator(true);
        super.setVideoPath(path);
    }

    public void seekTo(long msec) {
        super.seekTo((int) msec);
    }

    @Override
    public void stopPlayback() {
        player = null;
        super.stopPlayback();
    }
}
