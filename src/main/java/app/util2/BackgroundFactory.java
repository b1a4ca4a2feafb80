/*
 * Builds GradientDrawable backgrounds. The two-colour overloads create a gradient in the given
 * orientation, top to bottom by default. The four-radius overload rounds the corners of that
 * gradient, and createGradientBackground forwards to it.
 */
package app.util2;

import android.graphics.drawable.GradientDrawable;

/**
 * Gradient backgrounds from a start and an end colour, optionally with each corner rounded by its
 * own radius (clockwise from top left).
 */
public class BackgroundFactory {

    /** A top-to-bottom gradient. */
    public static GradientDrawable createGradient(int startColor, int endColor) {
        return createGradient(startColor, endColor, GradientDrawable.Orientation.TOP_BOTTOM);
    }

    public static GradientDrawable createGradient(int startColor, int endColor, GradientDrawable.Orientation orientation) {
        // The array order sets the colour stops: startColor sits at the orientation's start and
        // endColor at its end.
        return new GradientDrawable(orientation, new int[]{startColor, endColor});
    }

    public static GradientDrawable createGradient(int startColor, int endColor, float topLeft, float topRight,
                                                  float bottomRight, float bottomLeft,
                                                  GradientDrawable.Orientation orientation) {
        GradientDrawable drawable = createGradient(startColor, endColor, orientation);
        // setCornerRadii takes eight values, an x and a y radius per corner, in the order
        // top-left, top-right, bottom-right, bottom-left. Each radius is given twice so every
        // corner is circular; for example, topLeft 8 yields {8, 8, ...}.
        drawable.setCornerRadii(new float[]{topLeft, topLeft, topRight, topRight,
                bottomRight, bottomRight, bottomLeft, bottomLeft});
        return drawable;
    }

    public static GradientDrawable createGradientBackground(int startColor, int endColor, float topLeft, float topRight,
                                                            float bottomRight, float bottomLeft,
                                                            GradientDrawable.Orientation orientation) {
        return createGradient(startColor, endColor, topLeft, topRight, bottomRight, bottomLeft, orientation);
    }
}
