package com.obderel.oui.common.style;

import android.content.Context;

import shadow.ShadowConfig;

/** One shadow layer in pixels: colour, offsets, blur radius and spread. */
public class Shadow {

    /** No shadow. */
    public static final Shadow NONE = new Shadow(0, 0f, 0f, 0f, 0f);

    private final int color;
    private final float offsetX;
    private final float offsetY;
    private final float blur;
    private final float spread;

    public Shadow(int color, float offsetX, float offsetY, float blur, float spread) {
        this.color = color;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.blur = blur;
        this.spread = spread;
    }

    /** A shadow token layer (offsets and blur in dp) in pixels of the context's display. */
    public static Shadow from(Context context, ShadowConfig config) {
        float density = context.getResources().getDisplayMetrics().density;
        return new Shadow(config.getColor(), config.getOffsetX() * density,
                config.getOffsetY() * density, config.getRadius() * density, config.getSpread());
    }

    public int getColor() {
        return color;
    }

    public float getOffsetY() {
        return offsetY;
    }

    public float getBlur() {
        return blur;
    }

    public boolean isVisible() {
        return (color >>> 24) != 0 && (blur > 0f || offsetX != 0f || offsetY != 0f || spread > 0f);
    }
}
