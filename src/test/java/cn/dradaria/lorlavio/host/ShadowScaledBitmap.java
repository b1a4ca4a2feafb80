package cn.dradaria.lorlavio.host;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.GraphicsShadowPicker;
import org.robolectric.shadows.ShadowLegacyBitmap;
import org.robolectric.shadows.ShadowNativeBitmap;

/**
 * Host stand-in (Robolectric shadow) for the platform's scaled Bitmap.createBitmap: Robolectric's
 * legacy graphics keeps no pixels when a part of a bitmap is copied through a scaling matrix, so a
 * later getPixels (the detail page's header blur) fails. Here the copy takes its pixels from the
 * source by nearest-neighbour sampling, as a device would fill them. Native graphics keeps its own
 * Bitmap shadow.
 */
@Implements(value = Bitmap.class, isInAndroidSdk = false, shadowPicker = ShadowScaledBitmap.Picker.class)
public class ShadowScaledBitmap extends ShadowLegacyBitmap {

    public static class Picker extends GraphicsShadowPicker<Object> {
        public Picker() {
            super(ShadowScaledBitmap.class, ShadowNativeBitmap.class);
        }
    }

    @Implementation
    protected static Bitmap createBitmap(Bitmap src, int x, int y, int width, int height, Matrix matrix,
            boolean filter) {
        Bitmap out = ShadowLegacyBitmap.createBitmap(src, x, y, width, height, matrix, filter);
        if (out == src || matrix == null || matrix.isIdentity()) {
            return out;
        }
        int w = out.getWidth();
        int h = out.getHeight();
        if (w == 0 || h == 0) {
            return out;
        }
        int[] pixels = new int[w * h];
        for (int j = 0; j < h; j++) {
            for (int i = 0; i < w; i++) {
                pixels[j * w + i] = src.getPixel(x + i * width / w, y + j * height / h);
            }
        }
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }
}
