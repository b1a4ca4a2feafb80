/*
 * Glide bitmap transformation that crops the largest centered square left after trimming
 * borderWidth from each side, fills it as a rounded rectangle and, when borderWidth is positive,
 * strokes an outline in borderColor over the same shape. transform hands off to circleCrop and
 * ignores the requested output size, so the result size depends only on the source and
 * borderWidth. updateDiskCacheKey, equals and hashCode all key on borderColor and borderWidth, so
 * results for different borders are cached and compared apart.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;

import cn.dradaria.lorlavio.AppContext;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.util.Util;
import com.zte.quickgame.R;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class CircleBorderTransformation extends BitmapTransformation {
    /**
     * Stroke paint shared by every circleCrop call, set up once in the constructor with
     * borderColor and a 0.5 px stroke width.
     */
    Paint borderPaint;
    private int borderColor;
    private int borderWidth;
    private String className = CircleBorderTransformation.class.getName();
    /**
     * Class name in Glide's Key charset, written first into the disk cache key.
     */
    private byte[] classNameBytes = className.getBytes(Key.CHARSET);

    public CircleBorderTransformation(Context context, int borderColor, int borderWidth) {
        super();
        this.borderColor = borderColor;
        this.borderWidth = borderWidth;
        this.borderPaint = new Paint();
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setColor(this.borderColor);
        this.borderPaint.setStrokeWidth(0.5f);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return circleCrop(pool, toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(classNameBytes);
        // Color and width go in as 4-byte big-endian ints, so changing either gives a different
        // cache key.
        messageDigest.update(ByteBuffer.allocate(4).putInt(borderColor).array());
        messageDigest.update(ByteBuffer.allocate(4).putInt(borderWidth).array());
    }

    private Bitmap circleCrop(BitmapPool pool, Bitmap source) {
        // Example: a 200x100 source with borderWidth 4 gives diameter min(192, 92) = 92, xMargin
        // (200-92)/2 = 54 and yMargin (100-92)/2 = 4.
        int diameter = Math.min(source.getWidth() - borderWidth * 2, source.getHeight()
                - borderWidth * 2);
        int xMargin = (source.getWidth() - diameter) / 2;
        int yMargin = (source.getHeight() - diameter) / 2;
        // Takes a pooled bitmap of the exact square size when one exists; ARGB_8888 keeps the
        // alpha the areas outside the corners need.
        Bitmap bitmap = pool.get(diameter, diameter, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        BitmapShader bitmapShader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Translating the shader by the negative margins moves the centered region of the source
        // to the canvas origin; CLAMP repeats edge pixels for anything drawn beyond the source.
        if (xMargin != 0 || yMargin != 0) {
            Matrix matrix = new Matrix();
            matrix.setTranslate((-xMargin), (-yMargin));
            bitmapShader.setLocalMatrix(matrix);
        }
        paint.setShader(bitmapShader);
        paint.setAntiAlias(true);
        int roundSize = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_034_dp) / 2;
        // Fills the square inset by borderWidth on each side with 39 px corner radii; in the
        // example the shape spans 4 to 88 on both axes.
        canvas.drawRoundRect(borderWidth, borderWidth, (diameter - borderWidth), (diameter - borderWidth),
                39.0f, 39.0f, paint);
        // The outline uses the same bounds and corners as the fill and is drawn after it, so it
        // sits on top.
        if (borderWidth > 0) {
            int mRadius = (diameter - borderWidth) / 2;
            canvas.drawRoundRect(borderWidth, borderWidth, (diameter - borderWidth), (diameter - borderWidth),
                    39.0f, 39.0f, borderPaint);
        }
        return bitmap;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof CircleBorderTransformation) {
            CircleBorderTransformation other = (CircleBorderTransformation) o;
            return this.borderColor == other.borderColor && this.borderWidth == other.borderWidth;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Combines class name, width and color in a fixed order, so transformations that are equal
        // also share a hash.
        return Util.hashCode(className.hashCode(), Util.hashCode(Util.hashCode(borderWidth),
                Util.hashCode(borderColor)));
    }
}
