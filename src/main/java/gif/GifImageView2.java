package gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;

/**
 * Image view that plays GIF bytes (through android-gif-drawable's GifDrawable) and shows any other
 * image bytes as a still bitmap.
 */
public class GifImageView2 extends ImageView {

    /**
     * How the image fills the view; COVER crops it to fill the whole view.
     */
    public enum ImageType {
        COVER,
        FIT_CENTER
    }

    private GifDrawable gifDrawable;
    private int showWidth;
    private int showHeight;

    public GifImageView2(Context context) {
        super(context);
    }

    public void setGifImageType(ImageType type) {
        setScaleType(type == ImageType.COVER ? ScaleType.CENTER_CROP : ScaleType.FIT_CENTER);
    }

    /**
     * Shows the bytes: animated when they are a GIF, as a bitmap otherwise.
     */
    public void setGifImage(byte[] data) {
        release();
        if (data == null || data.length == 0) {
            return;
        }
        try {
            gifDrawable = new GifDrawable(data);
            setImageDrawable(gifDrawable);
        } catch (IOException e) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bitmap != null) {
                setImageBitmap(bitmap);
            }
        }
    }

    /**
     * The size the image is shown at; 0 keeps the measured size.
     */
    public void setShowSize(int width, int height) {
        showWidth = width;
        showHeight = height;
        requestLayout();
    }

    /** setShowSize under the name the image loader uses. */
    public void resize(int width, int height) {
        setShowSize(width, height);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (showWidth > 0 && showHeight > 0) {
            setMeasuredDimension(showWidth, showHeight);
        }
    }

    public void startAnimation() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    public void stopAnimation() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }

    /**
     * Frees the GIF's native memory; the view then shows nothing until new bytes are set.
     */
    public void recycle() {
        if (gifDrawable != null) {
            Drawable current = getDrawable();
            if (current == gifDrawable) {
                setImageDrawable(null);
            }
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    /**
     * Stops and frees the current image.
     */
    public void release() {
        stopAnimation();
        recycle();
    }
}
