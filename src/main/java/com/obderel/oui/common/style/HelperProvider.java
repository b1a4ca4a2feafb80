/*
 * Makes one alpha, layout and effect helper per view and hands them out. attach passes the view to
 * the layout and effect helpers, and the layout helper then builds its outline at once.
 */
package com.obderel.oui.common.style;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Creates the alpha, layout and effect helpers of one view and attaches them to it. */
public class HelperProvider {

    private final OUIAlphaHelper alphaHelper;
    private final LayoutHelper layoutHelper;
    private final EffectHelper effectHelper;

    /**
     * Only the context is used, and only by LayoutHelper.
     */
    public HelperProvider(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        alphaHelper = new OUIAlphaHelper();
        layoutHelper = new LayoutHelper(context);
        effectHelper = new EffectHelper();
    }

    public void attach(View view) {
        layoutHelper.attach(view);
        effectHelper.attach(view);
    }

    public AlphaHelper getAlphaHelper() {
        return alphaHelper;
    }

    public ShadowHelper getLayoutHelper() {
        return layoutHelper;
    }

    public EffectHelper getEffectHelper() {
        return effectHelper;
    }
}
