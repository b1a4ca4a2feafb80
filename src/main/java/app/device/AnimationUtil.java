package app.device;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/** Drawing helpers of the ad views: show animation, pressed backgrounds, rounded bitmaps. */
public class AnimationUtil {

    /** A 300 ms fade-in. */
    public static Animation createShowAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    /** The normal colour, and the pressed colour while the view is pressed. */
    public static StateListDrawable createPressedDrawable(int normalColor, int pressedColor) {
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        drawable.addState(new int[]{}, new ColorDrawable(normalColor));
        return drawable;
    }

    /** The rectangle grown by the amount on every side, kept inside the view (its touch area). */
    public static RectF expandRect(View view, RectF rect, int amount) {
        RectF result = new RectF(rect.left - amount, rect.top - amount, rect.right + amount, rect.bottom + amount);
        result.left = Math.max(0, result.left);
        result.top = Math.max(0, result.top);
        result.right = Math.min(view.getWidth(), result.right);
        result.bottom = Math.min(view.getHeight(), result.bottom);
        return result;
    }

    /** A copy of the bitmap with rounded corners of the given radius in pixels. */
    public static Bitmap roundCorners(Bitmap source, int radius) {
        if (source == null) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        return output;
    }
}
