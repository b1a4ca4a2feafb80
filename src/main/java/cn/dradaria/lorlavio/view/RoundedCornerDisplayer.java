package cn.dradaria.lorlavio.view;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Shows a loaded picture with its four corners rounded, each by its own radius in pixels
 * (clockwise from top left). Radii larger than half the picture are limited to half of it.
 */
public class RoundedCornerDisplayer implements BitmapDisplayer {

    private final float topLeft;
    private final float topRight;
    private final float bottomRight;
    private final float bottomLeft;

    public RoundedCornerDisplayer(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        this.topLeft = topLeft;
        this.topRight = topRight;
        this.bottomRight = bottomRight;
        this.bottomLeft = bottomLeft;
    }

    @Override
    public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
        if (bitmap == null) {
            return;
        }
        imageAware.setImageBitmap(round(bitmap));
    }

    /** A copy of the bitmap with the corners cut round (transparent outside). */
    public Bitmap round(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        float limit = Math.min(width, height) / 2f;
        float tl = Math.min(topLeft, limit);
        float tr = Math.min(topRight, limit);
        float br = Math.min(bottomRight, limit);
        float bl = Math.min(bottomLeft, limit);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, width, height),
                new float[]{tl, tl, tr, tr, br, br, bl, bl}, Path.Direction.CW);
        canvas.drawPath(path, paint);
        return output;
    }
}
