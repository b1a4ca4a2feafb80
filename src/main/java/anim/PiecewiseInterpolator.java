/*
 * Maps animation progress onto a curve given by evenly spaced sample values. Progress outside (0,
 * 1) is pinned to the end points, and inside it the result is linearly interpolated between the
 * two neighbouring samples.
 */
package anim;

import android.view.animation.Interpolator;

abstract class PiecewiseInterpolator implements Interpolator {
    /**
     * Array of values.
     *
     */
    private final float[] values;

    /**
     * Step between values.
     *
     */
    private final float step;

    /**
     * Creates interpolation from values.
     *
     * @param values
     *            Interpolation values.
     */
    public PiecewiseInterpolator(float[] values) {
        this.values = values;
        // Spacing of the samples along the progress axis. For example, 5 values give a step of 1 /
        // 4 = 0.25.
        this.step = 1.0f / (values.length - 1);
    }

    /**
     *
     * @return Interpolation value.
     */
    @Override
    public float getInterpolation(float p) {
        if (p >= 1.0f) {
            return 1.0f;
        }
        if (p <= 0.0f) {
            return 0.0f;
        }
        int range = (int) ((values.length - 1) * p);
        // Keeps range + 1 a valid index, so the last segment is used near p = 1.
        range = Math.min(range, values.length - 2);
        float value = range * step;
        // With 5 values and p = 0.6, range is (int) 2.4 = 2 and value is 0.5, so the result is
        // values[2] + 0.4 * (values[3] - values[2]).
        return this.values[range] + (p - value) / step
                * (this.values[range + 1] - this.values[range]);
    }
}
