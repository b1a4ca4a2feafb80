/*
 * Declares what the ad engine expects from the view that shows a single ad. This covers boolean
 * load and bind steps for an AdData, access to the backing View, release, and hooks for a draw
 * listener and a media-prepared listener. It also covers a set of canvas drawing calls; each takes
 * text, a text size, paddings and placement flags and returns a RectF.
 */
package engine;

import android.graphics.Canvas;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.view.View;

import ad.request.AdData;
import sharing.OnDrawListener;

/**
 * Draws one ad (image, text-image, video) and its buttons; AdContainerView is the renderer that
 * AdController creates.
 */
public interface AdRenderer {

    boolean loadAdImage(AdData ad);

    boolean bindAd();

    View getView();

    void release();

    long[] getErrImpTiem();

    void setOnDrawListener(OnDrawListener listener);

    /**
     * Takes the platform's MediaPlayer.OnPreparedListener, so the caller learns when media
     * playback is ready.
     */
    void setPrepareListen(MediaPlayer.OnPreparedListener listener);

    RectF drawTextBox(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean showLogo);

    RectF drawTextWithShadow(Canvas canvas, String text, int textSize, int padding, int shadowSize, int gravity, boolean showImage, boolean canClose);

    RectF drawCountdown(Canvas canvas, String text, int textSize, int padding, int yOffset, int gravity);

    RectF drawProgressCountdown(Canvas canvas, String text, int textSize, int padding, int yOffset, int gravity, int progress);

    RectF drawPlainText(Canvas canvas, String text, int textSize, int padding, int paddingSmall, int gravity, boolean showLogo);

    RectF drawShakeGif(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean showLogo, int padding0, int padding1);

    RectF drawSlideGif(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean twoLines, int padding0, int padding1);

    void drawLogo(Canvas canvas, float factor);
}
