/*
 * Image view used as an indicator dot. setDotColor tints the drawn image through a color filter,
 * and the start and end margin setters edit the view's MarginLayoutParams in place. Width and
 * horizontal margin are delegated to ViewLayoutUtils. Stroke color, stroke width and corner radius
 * are only stored here and returned by their getters.
 */
package com.obderel.oui.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

public final class IndicatorImageDotView extends AppCompatImageView {
    private int dotColor;
    private int strokeColor;
    private float strokeWidth;
    private float cornerRadius;

    public float getCornerRadius() {
        return this.cornerRadius;
    }

    public int getDotColor() {
        return this.dotColor;
    }

    public int getStrokeColor() {
        return this.strokeColor;
    }

    public float getStrokeWidth() {
        return this.strokeWidth;
    }

    public void setCornerRadius(float value) {
        this.cornerRadius = value;
    }

    public void setDotColor(int value) {
        // The color filter is applied even when the value is unchanged, so a repeat call reapplies
        // it.
        if (this.dotColor != value) {
            this.dotColor = value;
        }

        this.setColorFilter(this.dotColor);
    }

    public void setEndMargin(int value) {
        Object layoutParams = this.getLayoutParams();
        Object newParams = null;
        // Only MarginLayoutParams carry margins; any other params, or none, leave the view
        // untouched and request no layout.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            layoutParams = null;
        }

        if ((ViewGroup.MarginLayoutParams) layoutParams != null) {
            ViewGroup.MarginLayoutParams it = (ViewGroup.MarginLayoutParams) layoutParams;
            it.setMarginEnd(value);
            this.requestLayout();
            newParams = it;
        }

        if (newParams != null) {
            // The edited object is then set back as the view's params after the layout request.
            this.setLayoutParams((ViewGroup.LayoutParams) newParams);
        }
    }

    public void setHorizontalMargin(int value) {
        ViewLayoutUtils.setHorizontalMargin(this, value);
    }

    public void setStartMargin(int value) {
        // Same flow as setEndMargin but writes the start margin, which maps to left or right
        // according to layout direction.
        Object layoutParams = this.getLayoutParams();
        Object newParams = null;
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            layoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
        } else {
            layoutParams = null;
        }

        if ((ViewGroup.MarginLayoutParams) layoutParams != null) {
            ViewGroup.MarginLayoutParams it = (ViewGroup.MarginLayoutParams) layoutParams;
            it.setMarginStart(value);
            this.requestLayout();
            newParams = it;
        }

        if (newParams != null) {
            this.setLayoutParams((ViewGroup.LayoutParams) newParams);
        }
    }

    public void setStrokeColor(int value) {
        this.strokeColor = value;
    }

    public void setStrokeWidth(float value) {
        this.strokeWidth = value;
    }

    public void setWidth(int value) {
        ViewLayoutUtils.setWidth(this, value);
    }

    /**
     * Chains to the two-argument constructor with null attributes.
     */
    public IndicatorImageDotView(Context context) {
        this(context, null);
    }

    public IndicatorImageDotView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
