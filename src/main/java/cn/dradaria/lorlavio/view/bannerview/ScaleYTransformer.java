package cn.dradaria.lorlavio.view.bannerview;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Shrinks the banner pages beside the current one in height, so the carousel shows the current
 * banner full size between two lower neighbours.
 */
public class ScaleYTransformer implements ViewPager.PageTransformer {
    /** Height scale of a page one full position away from the centre. */
    private static final float MIN_SCALE = 0.9f;

    @Override
    public void transformPage(View page, float position) {
        if (position < -1 || position > 1) {
            page.setScaleY(MIN_SCALE);
        } else {
            float scale = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleY(scale);
        }
    }
}
