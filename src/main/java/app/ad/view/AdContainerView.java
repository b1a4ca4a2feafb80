/*
 * Renders an ad creative inside a FrameLayout and paints overlay controls onto a Canvas supplied
 * by the caller: countdown rings, skip and text pills, animated shake and slide hints, and a
 * corner logo. Callers first call loadAdImage, which fetches or reads the creative bytes into the
 * AdData according to creativeType. They then call bindAd, which adds an image, text-image or
 * video child to this view's parent and shows only the child that matches the current type. onDraw
 * hands the canvas to the OnDrawListener, and every draw method writes to one shared Paint, so
 * each call sets the paint state it relies on. Bitmaps and children are freed by release, or on
 * detach while the ad is not yet reported, and TextImageLayout sizes its parts from viewWidth
 * through scaleByWidth.
 */
package app.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import androidx.core.content.FileProvider;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ad.request.AdData;
import ad.request.AdData.AppInfo;
import ad.sdk.AdType;
import ad.sdk.ProgressListener;
import ad.sdk.SdkConfig2;
import app.device.AnimationUtil;
import app.device.IoUtils;
import app.device.Logger;
import app.imageloader.ImageLoader;
import app.imageloader.VideoCacheLoader;
import com.zendalia.ssp.base.utils.SdkUtils;
import gif.GifImageView2;
import engine.AdRenderer;
import sharing.OnDrawListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class AdContainerView extends FrameLayout implements AdRenderer {
    /**
     * Read once, when the class loads; drawLogo compares it with 1.3.3 to choose how the logo is
     * scaled.
     */
    private static String sdkVersion = SdkUtils.getSdkVersion();
    /**
     * Set by loadAdImage and read by bindAd, drawLogo and onDetachedFromWindow; bindAd
     * dereferences it directly, so loadAdImage must have stored an ad before bindAd is called.
     */
    private AdData ad;
    //展示图片
    private GifImageView2 imageView;
    /**
     * These children are created lazily by bindAd and added to the parent at index 0, not to this
     * view; at most one of each exists, and visibility decides which one shows.
     */
    private CustomVideoView videoView;
    private TextImageLayout textLayout;
    /**
     * Source logo fetched by loadAdImage for slot type 1; it is reused across loads as long as it
     * has not been recycled.
     */
    private Bitmap logoBitmap;
    /**
     * Latest scaled copy drawn by drawLogo, kept so that it can be recycled when the next copy
     * replaces it, or on release.
     */
    private Bitmap scaledLogoBitmap;
    //请求当前广告的上下文
    private Context context;
    //启动时间
    private long startTime;
    /**
     * Shared by every draw method. drawTextBox, drawTextWithShadow and the two GIF methods reset
     * it first. drawCountdown and drawProgressCountdown only overwrite the fields they use, so any
     * other setting left by an earlier call, such as a shadow layer, still applies.
     */
    private Paint paint;
    /**
     * Width passed to the constructor, not the measured width; scaleByWidth and the GIF show size
     * in bindAd are derived from it.
     */
    private int viewWidth;
    private int viewHeight;
    private OnDrawListener drawListener;
    /**
     * Called from the video's onPrepared after the volume has been muted and the duration stored;
     * set through setPrepareListen.
     */
    public MediaPlayer.OnPreparedListener preparedListener;

    public AdContainerView(Context context, int viewWidth, int viewHeight) {
        super(context);
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        paint = new Paint();
        paint.setAntiAlias(true);
        this.context = context;
        // An alpha byte of 00 makes the background fully transparent, so the creative children
        // placed beneath this view in the parent show through.
        setBackgroundColor(Color.parseColor("#00ff0000"));
    }

    /**
     * Draws a rounded pill centred horizontally with the text centred inside it. The pill is the
     * text bounds plus paddingSmall on every side, and with showLogo it sits a fixed 340 px
     * higher. Example: height 1920, width 1080, padding 100, paddingSmall 20, text bounds 200x40
     * gives left (1080-200)/2-20 = 420, right 660, bottom 1820 and top 1820-40-40 = 1740.
     */
    @Override
    public RectF drawTextBox(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean showLogo) {
        paint.reset();
        RectF rectBound = new RectF();
        Rect bound = new Rect();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), bound);
        if (showLogo) {
             rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding - 340;
             Logger.warn("r1.bottom1:" + rectBound.bottom);
             Logger.warn("getHeight():" + getHeight());
             Logger.warn("margin:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
             Logger.warn("bound.height():" + bound.height());
             Logger.warn("2 * padding:" + 2 * paddingSmall);
             Logger.warn("r1.top1:" + rectBound.top);
        } else {
            rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding;
             Logger.warn("r1.bottom2:" + rectBound.bottom);
             Logger.warn("getHeight()2:" + getHeight());
             Logger.warn("margin2:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
             Logger.warn("bound.height()2:" + bound.height());
             Logger.warn("2 * padding2:" + 2 * paddingSmall);
             Logger.warn("r1.top2:" + rectBound.top);
        }
        // The grey 2 px outline is drawn first and the translucent fill goes on the same rect
        // afterwards, so the fill covers the inner half of the stroke.
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#8e8e8e"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextAlign(Paint.Align.CENTER);
        // This baseline centres the glyphs vertically, because ascent is negative. With ascent -30
        // and descent 8 the sum is -22, so the baseline lands at centerY + 11.
        float baseY = rectBound.centerY() - (paint.descent() + paint.ascent()) / 2;
        float centerX = rectBound.centerX();
        paint.descent();
        paint.ascent();
        canvas.drawText(text, rectBound.centerX(), baseY, paint);
        // The caller receives the pill passed through AnimationUtil.expandRect with a margin of
        // scaleByWidth(0.35), which is 52 px at viewWidth 1080, rather than the drawn pill itself.
        return AnimationUtil.expandRect(this, rectBound, scaleByWidth(0.35));
    }

    /**
     * Converts a fraction into pixels, measured against 14% of viewWidth, and truncates the
     * result. Example: viewWidth 1080 and percent 0.35 give 1080*0.14*0.35 = 52.92, returned as
     * 52.
     */
    private int scaleByWidth(double percent) {
        return (int) (viewWidth * 0.14 * percent);
    }

    /**
     * Non-digits are stripped from each component before parsing, and a missing or empty component
     * counts as 0. So 1.3.10 is above 1.3.3 because 10 > 3, 1.3 equals 1.3.0, and 1.3.4-beta reads
     * as 1.3.4. Returns the sign of the first component that differs.
     */
    private static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i].replaceAll("\\D", "") : "";
            String q = i < y.length ? y[i].replaceAll("\\D", "") : "";
            int d = Long.compare(p.isEmpty() ? 0 : Long.parseLong(p), q.isEmpty() ? 0 : Long.parseLong(q));
            if (d != 0) return d;
        }
        return 0;
    }

    /**
     * Positions the text rectangle from the gravity bits, then draws in one of three styles. With
     * showImage set and text other than the × mark, it draws a translucent filled box with the
     * text. With canClose set, it draws a small fixed close box at the top left. Otherwise it
     * draws bare text with a grey shadow.
     */
    @Override
    public RectF drawTextWithShadow(Canvas canvas, String text, int textSize,
                                    int padding, int shadowSize, int gravity, boolean showImage, boolean canClose) {

        paint.reset();
        RectF rectBound = new RectF();
        paint.setTextSize(textSize);
        Rect bound = new Rect();
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), bound);
        // The low four bits hold the horizontal gravity. Gravity.TOP|Gravity.RIGHT is 0x35, which
        // gives 5 (RIGHT) here and 0x30 (TOP) below, and START's low bits are 3, so it acts as
        // LEFT. Any value not listed, such as CENTER_HORIZONTAL, leaves left and right at 0.
        int horizontal = gravity & 0xf;
        switch (horizontal) {
            case Gravity.LEFT:
                rectBound.left = padding;
                rectBound.right = padding + bound.width() + 2 * shadowSize;
                break;
            case Gravity.RIGHT:
                rectBound.right = getMeasuredWidth() - padding;
                rectBound.left = getMeasuredWidth() - padding - bound.width() - 2 * shadowSize;
                break;

        }
        // Only TOP and BOTTOM set the vertical edges; any other vertical gravity leaves top and
        // bottom at 0.
        int vertical = gravity & 0xf0;
        switch (vertical) {
            case Gravity.TOP:
                rectBound.top = padding;
                rectBound.bottom = padding + bound.height() + 2 * shadowSize;
                break;
            case Gravity.BOTTOM:
                rectBound.bottom = getHeight() - padding;
                rectBound.top = getHeight() - padding - bound.height() - 2 * shadowSize;
                break;
        }
        // The × close mark is kept out of this branch, so it falls through to the close-box style
        // or the shadow style.
        if (showImage && !"×".equals(text)) {
            paint.setColor(Color.parseColor("#66000000"));
            canvas.drawRoundRect(rectBound, 0.5f * textSize, 0.5f * textSize, paint);
            paint.setColor(Color.parseColor("#aaffffff"));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.FILL);
            // Text starts at the box's left edge inset by shadowSize, with its baseline shadowSize
            // + 2 px above the bottom edge.
            canvas.drawText(text, rectBound.left + shadowSize, rectBound.bottom - shadowSize - 2, paint);
        } else if (canClose) {
                paint.setColor(Color.parseColor("#33000000"));
                // This branch replaces the gravity-based rect: the close box is 27x14 dp placed at
                // (padding, padding), whatever gravity was passed.
                rectBound.left = padding;
                rectBound.right = padding + SdkUtils.dp2px(27);
                rectBound.top = padding;
                rectBound.bottom = padding + SdkUtils.dp2px(14);
                canvas.drawRoundRect(rectBound, 0.1f * textSize, 0.1f * textSize, paint);
                paint.setColor(Color.parseColor("#ffffff"));
                paint.setTextAlign(Paint.Align.CENTER);
                float baseY = rectBound.centerY() - (paint.descent() + paint.ascent()) / 2;
                canvas.drawText(text, rectBound.centerX(), baseY, paint);

        } else {
            //  增加阴影
            paint.setShadowLayer(25, 0, 0, Color.GRAY);
            // The text is stroked 4 px first and then filled at the same position, so the outline,
            // carrying the shadow layer set above, rims the filled glyphs.
            paint.setColor(Color.parseColor("#66000000"));
            paint.setStrokeWidth(4);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawText(text, rectBound.left + shadowSize, rectBound.bottom - shadowSize - 2, paint);
            paint.setColor(Color.parseColor("#aaffffff"));
            paint.setStrokeWidth(3);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(text, rectBound.left + shadowSize, rectBound.bottom - shadowSize - 2, paint);
        }
        return AnimationUtil.expandRect(this, rectBound, scaleByWidth(0.35));
    }

    /**
     * Reused by every drawCountdown call rather than allocated each frame; its fields persist, so
     * a gravity that sets neither edge keeps the values from the previous call.
     */
    RectF skipRect = new RectF();

    //绘制跳过广告
    @Override
    public RectF drawCountdown(Canvas canvas, String text, int textSize, int padding, int yOffset, int gravity) {
        int radius = SdkUtils.dp2px(12);
        int offset = SdkUtils.dp2px(1);
        paint.setTextSize(textSize);
        float x = 0;
        float y = 0;
        int horizontal = gravity & 0xf;
        switch (horizontal) {
            case Gravity.LEFT:
                x = padding + radius;
                skipRect.left = x - radius - offset;
                skipRect.right = x + radius + offset;
                break;
            case Gravity.RIGHT:
                x = getMeasuredWidth() - padding - radius;
                // On the right and top sides the ring rect grows by offset/2 instead of offset;
                // integer division makes that 0 whenever offset is 1 px.
                skipRect.right = x + radius + offset / 2;
                skipRect.left = x - radius - offset / 2;
                break;
            case Gravity.CENTER_HORIZONTAL:
                // Centre-horizontal placement is handled here, unlike in drawProgressCountdown.
                x = getMeasuredWidth() / 2;
                skipRect.right = x + radius + offset;
                skipRect.left = x - radius - offset;
                break;
        }
        int vertical = gravity & 0xf0;
        switch (vertical) {
            case Gravity.TOP:
                y = padding + radius;
                skipRect.top = y - radius - offset / 2;
                skipRect.bottom = y + radius + offset / 2;
                break;
            case Gravity.BOTTOM:
                y = getHeight() - padding - radius;
                skipRect.bottom = y + radius + offset;
                skipRect.top = y - radius - offset;
                break;
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawCircle(x, y, radius + 1, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        // The centred baseline is shifted by yOffset, so the caller can nudge the text vertically
        // inside the disc.
        float baseY = y - (paint.descent() + paint.ascent()) / 2 + yOffset;
        canvas.drawText(text, x, baseY, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(offset);
        // Starting at -90 degrees (12 o'clock) with a -360 sweep draws a closed ring, traced
        // anticlockwise.
        canvas.drawArc(skipRect, -90, -360, false, paint);
        return AnimationUtil.expandRect(this, skipRect, scaleByWidth(0.35));
    }

    //加载图片
    @Override
    public boolean loadAdImage(AdData ad) {
        // Fetches the creative's bytes for its type and reports whether enough arrived to bind. A
        // null ad returns false and leaves the stored ad unchanged; any other ad replaces it
        // before loading starts.
        if (ad == null) {
            return false;
        }
        this.ad = ad;

        // The logo switch defaults to true when the key is absent. The logo bitmap is fetched only
        // when the switch is on, the slot type is 1 and pkgName is non-empty, and a bitmap that
        // exists and is not recycled is reused.
        boolean lg_swh = SdkUtils.getSpInfo().getBoolean("lg_swh", true);
        // Logo广告
        if (lg_swh && ad.slotType == 1 && !TextUtils.isEmpty(ad.pkgName)) {
            if (logoBitmap == null || logoBitmap.isRecycled()) {
                logoBitmap = ImageLoader.loadBitmap(ad.pkgName);
            }
        }

        // creativeType selects the ad type: 2 image, 3 text-image, 5 bundled default
        // asset, 6 video. Any other value returns false.
        if (ad.creativeType == 2) {             // Image Ad
            long start = System.currentTimeMillis();
            Logger.debug("start call ImageLoader.getByteArray() ");
            // Each progress step stamps the current time into errImpTimes at the step's index, and
            // the length check ignores steps of 8 or more. The two other downloads below use the
            // same listener.
            ad.imageData = ImageLoader.getBytes(ad.deepLink, new ProgressListener() {
                @Override
                public void onProgress(int step) {
                    if (errImpTimes.length > step) {
                        errImpTimes[step] = System.currentTimeMillis();
                    }
                }
            });

            Logger.debug("end call ImageLoader.getByteArray() cast " + (System.currentTimeMillis() - start));
            // Success needs non-empty bytes only; decoding them is left to bindAd.
            return ad.imageData != null && ad.imageData.length > 0;
        } else if (ad.creativeType == 3) {      // TextImage Ad
            // Only a missing icon or an empty title fails this type; if the right image is missing
            // the method still returns true.
            AppInfo appInfo = ad.appInfo;
            InputStream is = null;
            try {
                appInfo.iconData = ImageLoader.getBytes(appInfo.iconUrl, new ProgressListener() {
                    @Override
                    public void onProgress(int step) {
                        if (errImpTimes.length > step) {
                            errImpTimes[step] = System.currentTimeMillis();
                        }

                    }
                });

                if (TextUtils.isEmpty(appInfo.rightImageUrl)) {
                    // A dspMode of 3 or more maps to role 1, and lower values are used as they
                    // are. So 0 and 2 pick their own bundled image, while 5 picks role 1's.
                    int role = ad.dspMode >= 3 ? 1 : ad.dspMode;
                    is = getContext().getAssets().open(String.format("nubia_ad/ac_%s.png", role));
                    if (is != null) {
                        appInfo.rightImageData = IoUtils.readBytes(is);
                    }
                } else {
                    appInfo.rightImageData = ImageLoader.getBytes(appInfo.rightImageUrl, new ProgressListener() {
                        @Override
                        public void onProgress(int step) {
                            if (errImpTimes.length > step) {
                                errImpTimes[step] = System.currentTimeMillis();
                            }

                        }
                    });
                }
            } catch (IOException e) {
                // An IOException from the bundled asset is only printed, and the icon fetched
                // above still decides the result.
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(is);
            }
            return appInfo.iconData != null && appInfo.iconData.length > 0 && !TextUtils.isEmpty(appInfo.title);
        } else if (ad.creativeType == 5) {        // Default Ad
            byte[] data = null;
            long start = System.currentTimeMillis();
            Logger.debug("start call default getByteArray() ");
            try {
                // For this type deepLink is an asset path rather than a URL; if opening or reading
                // it throws, data stays null and the method returns false.
                InputStream is = context.getAssets().open(ad.deepLink);
                data = new byte[is.available()];
                is.read(data);
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ad.imageData = data;

            Logger.debug("end call default getByteArray() cast " + (System.currentTimeMillis() - start));
            return ad.imageData != null && ad.imageData.length > 0;
        } else if (ad.creativeType == 6) {        // Video Ad
            long start = System.currentTimeMillis();
            Logger.debug("start call VideoLoader.getVideoUrl ");
            // mediaUrl receives a local path to the cached video; bindAd builds a File from it, so
            // an empty result makes both this method and bindAd fail.
            ad.mediaUrl = VideoCacheLoader.getVideoUrl(ad.deepLink, context, ad.landingUrl);
            Logger.debug("end call VideoLoader.getVideoUrl cast " + (System.currentTimeMillis() - start));
            return !TextUtils.isEmpty(ad.mediaUrl);
        }
        return false;
    }

    /**
     * Draws the same text pill as drawTextBox, with the animated shake.gif centred above it so
     * that its bottom touches the pill's top. When the asset cannot be decoded, it returns
     * drawTextBox's result for the same arguments.
     */
    @Override
    public RectF drawShakeGif(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean showLogo, int padding0, int padding1) {
        paint.reset();

        RectF rectBound = new RectF();
        RectF gifRect = new RectF();
        // Decoding happens only while gifMovie is null. drawSlideGif keeps its own movie in
        // slideMovie.
        if (gifMovie == null) {
            InputStream gis = null;
            try {
                gis = getContext().getAssets().open("shake.gif");
                gifMovie = Movie.decodeStream(gis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(gis);
            }
        }

        // Because gifMovie stays null on failure, the asset is opened and decoded again on every
        // later call until decoding succeeds.
        if (gifMovie == null) {
            return drawTextBox(canvas, text, textSize, padding, paddingSmall, showLogo);
        }

        Rect bound = new Rect();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), bound);
        if (showLogo) {
            rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding - 340;
            Logger.warn("r1.bottom1:" + rectBound.bottom);
            Logger.warn("getHeight():" + getHeight());
            Logger.warn("margin:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
            Logger.warn("bound.height():" + bound.height());
            Logger.warn("2 * padding:" + 2 * paddingSmall);
            Logger.warn("r1.top1:" + rectBound.top);
        } else {
            rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding;
            Logger.warn("r1.bottom2:" + rectBound.bottom);
            Logger.warn("getHeight()2:" + getHeight());
            Logger.warn("margin2:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
            Logger.warn("bound.height()2:" + bound.height());
            Logger.warn("2 * padding2:" + 2 * paddingSmall);
            Logger.warn("r1.top2:" + rectBound.top);
        }

        // The GIF is drawn at its intrinsic size. Both branches place gifRect the same way
        // relative to the pill; showLogo only changes how high the pill sits.
        int w = gifMovie.width(), h = gifMovie.height();
        if (showLogo) {
            gifRect.left = (getMeasuredWidth() - w) / 2;
            gifRect.right = gifRect.left + w;
            gifRect.bottom = rectBound.top;
            Logger.warn("r0.bottom1:" + gifRect.bottom);
            Logger.warn("getHeight():" + getHeight());
            Logger.warn("margin:" + padding);
            gifRect.top = gifRect.bottom - h;
            Logger.warn("bound.height:" + bound.height());
            Logger.warn("imgHeight:" + h);
            Logger.warn("2 * padding:" + 2 * paddingSmall);
            Logger.warn("r0.top1:" + gifRect.top);
        } else {
            gifRect.left = (getMeasuredWidth() - w) / 2;
            gifRect.right = gifRect.left + w;
            gifRect.bottom = rectBound.top;
            Logger.warn("r0.bottom2:" + gifRect.bottom);
            Logger.warn("getHeight()2:" + getHeight());
            Logger.warn("margin2:" + padding);
            gifRect.top = gifRect.bottom - h;
            Logger.warn("bound Height:" + bound.height());
            Logger.warn("imgHeight:" + h);
            Logger.warn("2 * padding2:" + 2 * paddingSmall);
            Logger.warn("r0.top2:" + rectBound.top);
        }


        // Animation time is the uptime since the first GIF frame, wrapped by the GIF's duration.
        // With a duration of 1200 ms and 2500 ms elapsed, setTime receives 100.
        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        if (gifMovie != null) {
            int dur = gifMovie.duration();
            int relTime = (int) ((now - startTime) % dur);
            gifMovie.setTime(relTime);
            gifMovie.draw(canvas, gifRect.left, gifRect.top);
            // Requesting another draw from inside the draw keeps the GIF advancing for as long as
            // the listener keeps calling this method.
            invalidate();
        }

        // The pill is painted after the GIF, so it stays on top of any overlap.
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#8e8e8e"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextAlign(Paint.Align.CENTER);
        float baseY = rectBound.centerY() - (paint.descent() + paint.ascent()) / 2;
        float centerX = rectBound.centerX();
        paint.descent();
        paint.ascent();
        canvas.drawText(text, rectBound.centerX(), baseY, paint);

        return AnimationUtil.expandRect(this, rectBound, scaleByWidth(0.35));
    }

    /**
     * Timestamps indexed by download step, written by the progress listeners in loadAdImage and
     * returned by getErrImpTiem; it has 8 slots and nothing in this class clears them.
     */
    long[] errImpTimes = new long[]{0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * Draws the logo, scaled by factor, flush with the bottom-right corner. When no logo is
     * loaded, it logs the reason (no ad, or the switch is off) and draws nothing; once a logo is
     * loaded, the switch is not checked again.
     */
    @Override
    public void drawLogo(Canvas canvas, float factor) {
        // Logo开关
        if (logoBitmap == null) {
            if (ad == null) {
                Logger.warn("ad == null");
                return;
            }

            if (!SdkUtils.getSpInfo().getBoolean("lg_swh", true)) {
                Logger.warn("logo switch  ==  false");
                return;
            }
        }
        if (logoBitmap != null) {
            Matrix matrix = new Matrix();
            // Versions are compared numerically, component by component.
            if (compareVersion(sdkVersion, "1.3.3") > 0) {
                matrix.postScale(factor * SdkConfig2.getDensity() / 1.5f, factor * SdkConfig2.getDensity() / 1.5f);
            } else {
                matrix.postScale(factor, factor);
            }
            try {
                // A new scaled copy is built on every call and drawn at the bottom-right. It then
                // replaces scaledLogoBitmap, and the previous copy is recycled only after the new
                // one has been drawn.
                Bitmap bitmap = Bitmap.createBitmap(logoBitmap, 0, 0, logoBitmap.getWidth(), logoBitmap.getHeight(), matrix, true);
                canvas.drawBitmap(bitmap,
                        getWidth() - bitmap.getWidth(),
                        getHeight() - bitmap.getHeight(), null);
                if (scaledLogoBitmap != null && !scaledLogoBitmap.isRecycled()) {
                    scaledLogoBitmap.recycle();
                }
                scaledLogoBitmap = bitmap;
            } catch (Exception e) {
                // A failure while scaling or drawing is printed and logged, and that frame simply
                // has no logo.
                e.printStackTrace();
                Logger.warn("展示Logo失败");
            }
        }
    }

    @Override
    public void release() {
        // Recycles the logo bitmaps, the image view and the text-image images, then calls
        // resetState. The video view is not touched, and because logoBitmap ends up null, the next
        // loadAdImage for slot type 1 fetches the logo again.
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            logoBitmap.recycle();
            logoBitmap = null;
        }
        if (scaledLogoBitmap != null && !scaledLogoBitmap.isRecycled()) {
            scaledLogoBitmap.recycle();
            scaledLogoBitmap = null;
        }
        if (imageView != null) {
            imageView.recycle();
            imageView = null;
        }
        if (textLayout != null) {
            textLayout.recycleImages();
            textLayout = null;
        }
        resetState();
    }

    public void resetState() {

    }

    @Override
    public long[] getErrImpTiem() {
        // Returns the live array itself, so later progress stamps show up in the array a caller
        // already holds.
        return errImpTimes;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public RectF drawPlainText(Canvas canvas, String text, int textSize, int padding, int paddingSmall, int gravity, boolean showLogo) {
        // Passes paddingSmall as the shadow inset, showLogo as showImage and canClose as false, so
        // this path never draws the close box.
        return drawTextWithShadow(canvas, text, textSize, padding, paddingSmall, gravity, showLogo, false);
    }

    /**
     * Follows the same layout as drawShakeGif, using slide.gif and with twoLines in the role of
     * showLogo. The GIF's bottom sits 200 px below the pill's top, and its animation clock is the
     * same startTime that the shake hint uses.
     */
    @Override
    public RectF drawSlideGif(Canvas canvas, String text, int textSize, int padding, int paddingSmall, boolean twoLines, int padding0, int padding1) {
        paint.reset();

        RectF rectBound = new RectF();
        RectF gifRect = new RectF();
        if (slideMovie == null) {
            InputStream gis = null;
            try {
                gis = getContext().getAssets().open("slide.gif");
                slideMovie = Movie.decodeStream(gis);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(gis);
            }
        }

        if (slideMovie == null) {
            // On a failed decode, twoLines is passed as drawTextBox's showLogo, so the fallback
            // pill rises by the same 340 px.
            return drawTextBox(canvas, text, textSize, padding, paddingSmall, twoLines);
        }

        Rect bound = new Rect();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.getTextBounds(text, 0, text.length(), bound);
        if (twoLines) {
            rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding - 340;
            Logger.warn("r1.bottom1:" + rectBound.bottom);
            Logger.warn("getHeight():" + getHeight());
            Logger.warn("margin:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
            Logger.warn("bound.height():" + bound.height());
            Logger.warn("2 * padding:" + 2 * paddingSmall);
            Logger.warn("r1.top1:" + rectBound.top);
        } else {
            rectBound.left = (getMeasuredWidth() - bound.width()) / 2 - paddingSmall;
            rectBound.right = rectBound.left + bound.width() + 2 * paddingSmall;
            rectBound.bottom = getHeight() - padding;
            Logger.warn("r1.bottom2:" + rectBound.bottom);
            Logger.warn("getHeight()2:" + getHeight());
            Logger.warn("margin2:" + padding);
            rectBound.top = rectBound.bottom - bound.height() - 2 * paddingSmall;
            Logger.warn("bound.height()2:" + bound.height());
            Logger.warn("2 * padding2:" + 2 * paddingSmall);
            Logger.warn("r1.top2:" + rectBound.top);
        }

        int w = slideMovie.width(), h = slideMovie.height();
        if (twoLines) {
            gifRect.left = (getMeasuredWidth() - w) / 2;
            gifRect.right = gifRect.left + w;
            // Adding 200 moves the GIF down into the pill area; the pill is painted afterwards, so
            // it covers whatever part of the GIF lies beneath it.
            gifRect.bottom = rectBound.top + 200;
            Logger.warn("r0.bottom1:" + gifRect.bottom);
            Logger.warn("getHeight():" + getHeight());
            Logger.warn("margin:" + padding);
            gifRect.top = gifRect.bottom - h;
            Logger.warn("bound.height:" + bound.height());
            Logger.warn("imgHeight:" + h);
            Logger.warn("2 * padding:" + 2 * paddingSmall);
            Logger.warn("r0.top1:" + gifRect.top);
        } else {
            gifRect.left = (getMeasuredWidth() - w) / 2;
            gifRect.right = gifRect.left + w;
            gifRect.bottom = rectBound.top + 200;
            Logger.warn("r0.bottom2:" + gifRect.bottom);
            Logger.warn("getHeight()2:" + getHeight());
            Logger.warn("margin2:" + padding);
            gifRect.top = gifRect.bottom - h;
            Logger.warn("bound Height:" + bound.height());
            Logger.warn("imgHeight:" + h);
            Logger.warn("2 * padding2:" + 2 * paddingSmall);
            Logger.warn("r0.top2:" + rectBound.top);
        }


        long now = SystemClock.uptimeMillis();
        if (startTime == 0) {
            startTime = now;
        }

        if (slideMovie != null) {
            int dur = slideMovie.duration();
            // Measured from the shared startTime, so whichever animation draws first sets the time
            // origin for both.
            int relTime = (int) ((now - startTime) % dur);
            slideMovie.setTime(relTime);
            slideMovie.draw(canvas, gifRect.left, gifRect.top);
            invalidate();
        }

        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#8e8e8e"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawRoundRect(rectBound, 1.5f * textSize, 1.5f * textSize, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setTextAlign(Paint.Align.CENTER);
        float baseY = rectBound.centerY() - (paint.descent() + paint.ascent()) / 2;
        float centerX = rectBound.centerX();
        paint.descent();
        paint.ascent();
        canvas.drawText(text, rectBound.centerX(), baseY, paint);

        return AnimationUtil.expandRect(this, rectBound, scaleByWidth(0.35));
    }


    /**
     * Decoded lazily by drawShakeGif and drawSlideGif respectively and kept for the life of this
     * view; release does not clear them.
     */
    Movie gifMovie = null;
    Movie slideMovie = null;


    //显示图片
    @Override
    public boolean bindAd() {
        // Shows the creative prepared by loadAdImage in a child of this view's parent, so the
        // parent must be a ViewGroup and an ad must already be stored. Children are inserted at
        // index 0, behind this overlay, and only the child for the current creative type is left
        // visible.
        ViewGroup parent = (ViewGroup) getParent();
        boolean result = true;
        // image and default ads are both shown in the image view
        if (ad.creativeType == 2 || ad.creativeType == 5) {
            if (imageView == null) {
                Logger.debug("imageView is null");
                imageView = new GifImageView2(getContext());
                // Interstitial requests get a fixed 747x973 px image pinned to the top and clipped
                // to 50 px rounded corners; every other mode fills the parent.
                if (ad.requestMode == AdType.INSERT.getId()) {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    imageView.setClipToOutline(true);
                    imageView.setOutlineProvider(new ViewOutlineProvider() {
                        @Override
                        public void getOutline(View view, Outline outline) {
                            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 50);
                        }
                    });
                    parent.addView(imageView, 0,
                        new FrameLayout.LayoutParams(747, 973, Gravity.TOP));
                } else {
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    parent.addView(imageView, 0,
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                }
            }
            byte[] data = ad.imageData;
            // A null decode is treated as GIF data, which GifImageView2 plays at the constructor's
            // viewWidth by viewHeight.
            Bitmap bitmap = ImageLoader.decodeBitmap(imageView, data);
            if (bitmap == null) {
                imageView.setGifImageType(GifImageView2.ImageType.COVER);
                imageView.setShowSize(viewWidth, viewHeight);
                imageView.setGifImage(data);
                Logger.debug("Gif图片");
            } else {
                Logger.debug("常规图片");
                imageView.setImageBitmap(bitmap);
            }
            // 回收内存
            ad.imageData = null;
            // The result uses the local copy, because imageData has just been cleared. A second
            // bindAd for the same ad therefore binds null data and returns false.
            result = data != null;
        } else if (ad.creativeType == 3) {
            if (textLayout == null) {
                textLayout = new TextImageLayout(getContext());
                parent.addView(textLayout, 0,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            // The result comes from bindData, which returns false only when an exception is thrown
            // while binding.
            result = textLayout.bindData(ad.appInfo);
        } else if (ad.creativeType == 6) {
            if (videoView == null) {
                Logger.debug("customVideoView is null");
                videoView = new CustomVideoView(getContext());
                parent.addView(videoView, 0,
                    new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
            if (!TextUtils.isEmpty(ad.mediaUrl)) {
                final File file = new File(ad.mediaUrl);
                // On Android N and later, the cached file is handed over as a content URI from the
                // app's FileProvider, whose authority is the package name plus .fileProvider;
                // older releases use the raw path.
                final Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
                Logger.debug("contentUri:" + contentUri);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Logger.debug("SDK_INT is Build.VERSION_CODES.N");
                    videoView.setVideoURI(contentUri);
                } else {
                    videoView.setVideoPath(ad.mediaUrl);
                }
                // Playback starts before the listeners are attached. onPrepared mutes the player,
                // stores the view's duration in ad.expireTime and then forwards to
                // preparedListener if one is set.
                videoView.start();
                videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Logger.debug("customVideoView ad.videoTime:" + ad.expireTime);
                        mp.setVolume(0f, 0f);
                        ad.expireTime = videoView.getDuration();
                        if (AdContainerView.this.preparedListener != null) {
                            AdContainerView.this.preparedListener.onPrepared(mp);
                        }
                        Logger.debug("customVideoView ad.videoTime:" + ad.expireTime);
                    }
                });
                // On a playback error, the player is stopped and the cached file is deleted on a
                // new thread so the callback does not wait on file I/O; returning true reports the
                // error as handled.
                videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mp, int what, int extra) {
                        videoView.stopPlayback();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Logger.error("customVideoView onError delete file");
                                file.delete();
                            }
                        }).start();
                        return true;
                    }
                });
                result = true;
            } else {
                result = false;
            }
        } else {
            // Unknown types return here, before any visibility change, so the parent's visibility
            // stays as it was.
            return false;
        }
        // Children from earlier ads of other types may still be attached; these checks hide every
        // child except the one for the current type.
        if (imageView != null) {
            imageView.setVisibility(ad.creativeType == 2 || ad.creativeType == 5 ? View.VISIBLE : View.INVISIBLE);
        }
        if (textLayout != null) {
            textLayout.setVisibility(ad.creativeType == 3 ? View.VISIBLE : View.INVISIBLE);
        }
        if (videoView != null) {
            videoView.setVisibility(ad.creativeType == 6 ? View.VISIBLE : View.INVISIBLE);
        }
        // The parent is made visible even when result is false.
        parent.setVisibility(View.VISIBLE);
        return result;
    }

    /**
     * Reused across drawProgressCountdown calls in the same way as skipRect.
     */
    RectF progressRect = new RectF();

    /**
     * Works like drawCountdown but with a 15 dp disc and a red arc 2 dp wide, has no
     * centre-horizontal case, and sets the arc's length from progress, read as a percentage.
     */
    @Override
    public RectF drawProgressCountdown(Canvas canvas, String text, int textSize, int padding, int yOffset, int gravity, int progress) {
        int radius = SdkUtils.dp2px(15);
        int offset = SdkUtils.dp2px(2);

        paint.setTextSize(textSize);
        float x = 0;
        float y = 0;
        int horizontal = gravity & 0xf;
        switch (horizontal) {
            case Gravity.LEFT:
                x = padding + radius;
                progressRect.left = x - radius - offset;
                progressRect.right = x + radius + offset;
                break;
            case Gravity.RIGHT:
                x = getMeasuredWidth() - padding - radius;
                progressRect.right = x + radius + offset / 2;
                progressRect.left = x - radius - offset / 2;
                break;
        }
        int vertical = gravity & 0xf0;
        switch (vertical) {
            case Gravity.TOP:
                y = padding + radius;
                progressRect.top = y - radius - offset / 2;
                progressRect.bottom = y + radius + offset / 2;
                break;
            case Gravity.BOTTOM:
                y = getHeight() - padding - radius;
                progressRect.bottom = y + radius + offset;
                progressRect.top = y - radius - offset;
                break;
        }
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.parseColor("#99000000"));
        canvas.drawCircle(x, y, radius + 1, paint);
        paint.setColor(Color.parseColor("#ffffff"));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        float baseY = y - (paint.descent() + paint.ascent()) / 2 + yOffset;
        canvas.drawText(text, x, baseY, paint);
        paint.setColor(Color.parseColor("#f25252"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(offset);
        // The sweep uses integer math: progress 25 gives -360*25/100 = -90, a quarter ring drawn
        // anticlockwise from 12 o'clock, and progress 0 draws no arc.
        canvas.drawArc(progressRect, -90, -360 * progress / 100, false, paint);
        return AnimationUtil.expandRect(this, progressRect, scaleByWidth(0.35));
    }

    @Override
    protected void onDetachedFromWindow() {
        // Bitmaps and image children are recycled only while an ad is set and not yet reported;
        // once the ad is reported, or when there is no ad, they are kept. A playing video is
        // stopped in every case.
        super.onDetachedFromWindow();
        if (logoBitmap != null && !logoBitmap.isRecycled()) {
            if (ad != null && !ad.isReported) {
                logoBitmap.recycle();
                logoBitmap = null;
            }
        }
        if (scaledLogoBitmap != null && !scaledLogoBitmap.isRecycled()) {
            if (ad != null && !ad.isReported) {
                scaledLogoBitmap.recycle();
                scaledLogoBitmap = null;
            }
        }
        if (imageView != null) {
            if (ad != null && !ad.isReported) {
                imageView.recycle();
                imageView = null;
            }
        }
        if (textLayout != null) {
            if (ad != null && !ad.isReported) {
                textLayout.recycleImages();
                textLayout = null;
            }
        }
        if (videoView != null && videoView.isPlaying()) {
            videoView.stopPlayback();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The listener receives the canvas after the FrameLayout's own drawing, so all overlay
        // painting comes from it.
        super.onDraw(canvas);
        if (drawListener != null) {
            drawListener.onDraw(canvas);
        }
    }

    @Override
    public void setOnDrawListener(OnDrawListener l) {
        // Replaces any earlier listener; passing null stops the overlay drawing in onDraw.
        drawListener = l;
    }

    @Override
    public void setPrepareListen(MediaPlayer.OnPreparedListener listener) {
        preparedListener = listener;
    }

    /**
     * Text-image creative: a square icon on the left, an image on the right, and a title above a
     * subtitle between them, on a dark background. As an inner class it sizes every part through
     * the outer scaleByWidth, so its layout follows the outer viewWidth.
     */
    public class TextImageLayout extends RelativeLayout {
        private GifImageView2 leftImage;
        private GifImageView2 rightImage;
        private TextView titleView;
        private TextView subtitleView;


        public TextImageLayout(Context context) {
            super(context);
            setupViews();
        }

        /**
         * The order matters: both images must exist before the title and subtitle reference their
         * ids, and the title must exist before the subtitle, which is placed below it using
         * titleView.getId().
         */
        private void setupViews() {
            setBackgroundColor(Color.parseColor("#333333"));
            setupLeftImage();
            setupRightImage();
            setupTitle();
            setupSubtitle();
        }

        private void setupRightImage() {
            rightImage = new GifImageView2(getContext());
            // The id comes from hashCode so that RelativeLayout rules can point at this view.
            rightImage.setId(rightImage.hashCode());
            rightImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // At viewWidth 1080 one unit is 151.2 px, so this image is 81x66 px and has an 81 px
            // right margin.
            LayoutParams lp = new LayoutParams(scaleByWidth(0.54), scaleByWidth(0.44));
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            lp.rightMargin = scaleByWidth(0.54);
            rightImage.setLayoutParams(lp);
            addView(rightImage, lp);
        }

        private void setupLeftImage() {
            leftImage = new GifImageView2(getContext());
            leftImage.setId(leftImage.hashCode());
            leftImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // At viewWidth 1080 the icon is a 111 px square (151.2*0.74), 30 px from the left
            // edge, centred vertically.
            LayoutParams lp = new LayoutParams(scaleByWidth(0.74), scaleByWidth(0.74));
            lp.leftMargin = scaleByWidth(0.2);
            lp.addRule(RelativeLayout.CENTER_VERTICAL);
            leftImage.setLayoutParams(lp);
            addView(leftImage, lp);
        }

        private void setupSubtitle() {
            subtitleView = new TextView(getContext());
            subtitleView.setId(subtitleView.hashCode());
            subtitleView.setIncludeFontPadding(false);
            subtitleView.setGravity(Gravity.CENTER_VERTICAL);
            subtitleView.setMaxLines(2);
            // Placeholder text until bindData sets the real subtitle.
            subtitleView.setText("副标题");
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(0.16));
            subtitleView.setTextColor(Color.parseColor("#80FFFFFF"));
            // The white set here replaces the colour set on the line above; bindData sets both
            // text colours again from the ad.
            subtitleView.setTextColor(Color.WHITE);
            // The height is fixed at scaleByWidth(0.4), 60 px at viewWidth 1080, while the text
            // may wrap to two lines.
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, scaleByWidth(0.4));
            lp.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
            lp.addRule(RelativeLayout.LEFT_OF, rightImage.getId());
            lp.addRule(RelativeLayout.BELOW, titleView.getId());
            lp.topMargin = scaleByWidth(0.1);
            lp.leftMargin = scaleByWidth(0.18);
            lp.rightMargin = scaleByWidth(0.4);
            subtitleView.setLayoutParams(lp);
            addView(subtitleView, lp);
        }

        private void setupTitle() {
            titleView = new TextView(getContext());
            titleView.setId(titleView.hashCode());
            titleView.setIncludeFontPadding(false);
            titleView.setSingleLine();
            titleView.setTextColor(Color.parseColor("#ffffff"));
            // Text size is in raw pixels, 36 px at viewWidth 1080, so it follows viewWidth rather
            // than the user's font scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scaleByWidth(0.24));
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, scaleByWidth(0.28));
            lp.addRule(RelativeLayout.RIGHT_OF, leftImage.getId());
            lp.addRule(RelativeLayout.ALIGN_TOP, leftImage.getId());
            lp.addRule(RelativeLayout.LEFT_OF, rightImage.getId());
            lp.leftMargin = scaleByWidth(0.18);
            lp.rightMargin = scaleByWidth(0.4);
            titleView.setLayoutParams(lp);
            addView(titleView, lp);
        }

        public void recycleImages() {
            // Recycles and drops only the two image views; the title and subtitle views stay in
            // place.
            if (leftImage != null) {
                leftImage.recycle();
                leftImage = null;
            }
            if (rightImage != null) {
                rightImage.recycle();
                rightImage = null;
            }
        }

        public boolean bindData(AppInfo appInfo) {
            // Fills the text, colours and images from appInfo; it returns true, or false if
            // anything throws, for example when appInfo is null. Colour fields are hex without the
            // #: textColor ffffff gives a title of #ffffff and a subtitle of #80ffffff, with 80 as
            // the alpha. A value that parseColor rejects skips the remaining colour settings, but
            // the rest still binds.
            try {
                titleView.setText(appInfo.title);
                subtitleView.setText(appInfo.subtitle);
                try {
                    titleView.setTextColor(Color.parseColor("#" + appInfo.textColor));
                    subtitleView.setTextColor(Color.parseColor("#80" + appInfo.textColor));
                    this.setBackgroundColor(Color.parseColor("#" + appInfo.backgroundColor));
                } catch (Exception e) {
                    Logger.warn("服务器给的图文中，颜色字段格式不对");
                }
                // A decoded bitmap gets rounded corners. Data that does not decode is played as a
                // GIF at the icon's size, with its animation stopped and restarted, and the bytes
                // are dropped afterwards to free memory.
                if (appInfo.iconData != null && appInfo.iconData.length != 0) {
                    Bitmap b = ImageLoader.decodeBitmap(leftImage, appInfo.iconData);
                    if (b != null) {
                        b = AnimationUtil.roundCorners(b, scaleByWidth(0.08));
                        leftImage.setImageBitmap(b);
                    } else {
                        leftImage.setGifImageType(GifImageView2.ImageType.COVER);
                        leftImage.setShowSize(scaleByWidth(0.74), scaleByWidth(0.74));
                        leftImage.stopAnimation();
                        leftImage.setGifImage(appInfo.iconData);
                        leftImage.startAnimation();
                    }
                    appInfo.iconData = null;
                }
                // Handled like the icon, but with a smaller corner radius, and the GIF path does
                // not explicitly stop or start the animation.
                if (appInfo.rightImageData != null && appInfo.rightImageData.length != 0) {
                    Bitmap b = ImageLoader.decodeBitmap(rightImage, appInfo.rightImageData);
                    if (b != null) {
                        b = AnimationUtil.roundCorners(b, scaleByWidth(0.04));
                        rightImage.setImageBitmap(b);
                    } else {
                        rightImage.setGifImageType(GifImageView2.ImageType.COVER);
                        rightImage.setShowSize(scaleByWidth(0.54), scaleByWidth(0.44));
                        rightImage.setGifImage(appInfo.rightImageData);
                    }
                    appInfo.rightImageData = null;
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // Each redraw of this layout also asks both text views to redraw.
            super.onDraw(canvas);
            titleView.invalidate();
            subtitleView.invalidate();
        }
    }


}
