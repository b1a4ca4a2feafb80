/*
 * Gives one view rounded corners, an elevation shadow, a border, edge dividers and minimum sizes.
 * Corners and shadows go through a ViewOutlineProvider that clips the view and shapes the platform
 * shadow. A pair of shadow layers is turned into one elevation plus, from API 28, ambient and spot
 * colours. The border and dividers are painted by drawBorder and drawDividers, and the size rules
 * by the adjust and handle methods, when the owning view calls them from its own drawing and
 * measuring. Setters only store values until attach gives a view; attach then builds the outline
 * from them.
 */
package com.obderel.oui.common.style;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.obderel.oui.shadow.ShadowToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import shadow.ShadowConfig;

/**
 * Layout look of one view: rounded corners (through the outline), a shadow pair drawn as the
 * view's elevation shadow, a border, edge dividers and minimum sizes.
 */
public class LayoutHelper implements ShadowHelper {

    /**
     * Which corners stay square: CORNER_ALL rounds all four, and each other mode keeps the named
     * side square by pushing it out past the view in the outline.
     */
    public static final int CORNER_ALL = 0;
    public static final int CORNER_SQUARE_TOP = 1;
    public static final int CORNER_SQUARE_RIGHT = 2;
    public static final int CORNER_SQUARE_BOTTOM = 3;
    public static final int CORNER_SQUARE_LEFT = 4;

    /**
     * Length in milliseconds of an animated elevation change in applyElevation.
     */
    private static final long SHADOW_ANIM_DURATION = 150L;

    private final Context context;
    private View owner;

    /**
     * Corner radius in pixels; currentRadius ignores it while widthRadius is on.
     */
    private int radius;
    private int cornerMode = CORNER_ALL;
    /**
     * When on, the radius is half the view's shorter side, which gives a pill or a circle.
     */
    private boolean widthRadius;
    private boolean outlineExcludePadding;
    /**
     * Inset of the outline from each view edge, in pixels.
     */
    private int shadowPaddingLeft;
    private int shadowPaddingTop;
    private int shadowPaddingRight;
    private int shadowPaddingBottom;

    /**
     * Elevation as set, before shadowScale is applied; setShadowScale reapplies it when no shadow
     * pair is visible.
     */
    private int shadowElevation;
    private float shadowAlpha = 1f;
    private float shadowScale = 1f;
    private int shadowColor = 0xFF000000;
    /**
     * Either empty, before any pair is set, or exactly two non-null entries written by
     * setShadowPair.
     */
    private List<Shadow> currentShadows = Collections.emptyList();
    /**
     * The running elevation animation, kept so that a new change can cancel it.
     */
    private ValueAnimator shadowAnimator;

    private int borderWidth;
    private int borderColor;
    private int outerBorderColor;
    private boolean showBorderOnlyBeforeL;

    private int topDividerAlpha;
    private int leftDividerAlpha;
    private int rightDividerAlpha;
    private int bottomDividerAlpha;
    private int dividerColor = 0xFF000000;
    /**
     * Thickness in pixels of each edge divider.
     */
    private int dividerHeight = 1;

    private int widthMin;
    private int minHeight;

    /**
     * Paint and rect are reused by every draw call, so drawing allocates nothing; their style,
     * colour and bounds are reset before each use.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public LayoutHelper(Context context) {
        this.context = context;
    }

    /** The view this helper draws for; set once the view exists. */
    public void attach(View view) {
        owner = view;
        // Builds the outline at once, so corner and shadow settings made before attach take
        // effect.
        updateOutline();
    }

    /**
     * The shadow layers of a resource: a string (or string array) of shadow token names such as
     * "oui_shadow_regular", each giving its layers in order.
     */
    public static List<Shadow> getShadows(Context context, int resId) {
        // A resource of type array gives several names; any other type is read as one string.
        Resources res = context.getResources();
        List<String> names = new ArrayList<>();
        String type = res.getResourceTypeName(resId);
        if ("array".equals(type)) {
            names.addAll(Arrays.asList(res.getStringArray(resId)));
        } else {
            names.add(res.getString(resId));
        }
        List<Shadow> shadows = new ArrayList<>();
        for (String name : names) {
            // Each name may give several layers, appended in order: two names of two layers each
            // give four shadows, of which setShadows uses only the first two.
            for (ShadowConfig config : ShadowToken.parse(name)) {
                shadows.add(Shadow.from(context, config));
            }
        }
        return shadows;
    }

    // ---- corners and outline ----

    @Override
    public int getRadius() {
        return radius;
    }

    @Override
    public void setRadius(int radius) {
        // An unchanged radius skips rebuilding the outline.
        if (this.radius != radius) {
            this.radius = radius;
            updateOutline();
        }
    }

    @Override
    public void setShadowCornerRadius(int radius) {
        setRadius(radius);
    }

    @Override
    public void setCornerMode(int cornerMode) {
        this.cornerMode = cornerMode;
        updateOutline();
    }

    @Override
    public void setEnableShadowWidthRadius(boolean enableShadowWidthRadius) {
        this.widthRadius = enableShadowWidthRadius;
        updateOutline();
    }

    @Override
    public void setShadowPadding(int left, int top, int right, int bottom) {
        shadowPaddingLeft = left;
        shadowPaddingTop = top;
        shadowPaddingRight = right;
        shadowPaddingBottom = bottom;
        updateOutline();
    }

    @Override
    public void setOutlineExcludePadding(boolean outlineExcludePadding) {
        this.outlineExcludePadding = outlineExcludePadding;
        updateOutline();
    }

    @Override
    public boolean hasOutline() {
        // With widthRadius on and no shadow, this is false before the first layout, when width and
        // height are still zero.
        return currentRadius() > 0 || isShadowVisible();
    }

    private float currentRadius() {
        // Example: a 200 by 80 view gives 40. Before layout both sides are 0, so the radius is 0.
        if (widthRadius && owner != null) {
            return Math.min(owner.getWidth(), owner.getHeight()) / 2f;
        }
        return radius;
    }

    private void updateOutline() {
        if (owner == null) {
            return;
        }
        // Nothing to round or shade: the platform's background outline is restored and clipping is
        // turned off. widthRadius still gets the custom provider, since its radius is known only
        // after layout.
        if (!hasOutline() && !widthRadius) {
            owner.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            owner.setClipToOutline(false);
            owner.invalidateOutline();
            return;
        }
        // The provider reads the fields and the view's size whenever the platform asks, so a
        // resized view gets a matching outline.
        owner.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int left = shadowPaddingLeft;
                int top = shadowPaddingTop;
                int right = view.getWidth() - shadowPaddingRight;
                int bottom = view.getHeight() - shadowPaddingBottom;
                // The view's own padding can shrink the outline further.
                if (outlineExcludePadding) {
                    left += view.getPaddingLeft();
                    top += view.getPaddingTop();
                    right -= view.getPaddingRight();
                    bottom -= view.getPaddingBottom();
                }
                float r = currentRadius();
                // A square side is pushed out by the radius so its corners fall outside.
                int extra = (int) Math.ceil(r);
                // Example: radius 12 with CORNER_SQUARE_TOP on a 100 by 50 view without padding
                // gives the rectangle 0,-12 to 100,50; the top corners lie above the view, so only
                // the bottom ones show round.
                switch (cornerMode) {
                    case CORNER_SQUARE_TOP:
                        top -= extra;
                        break;
                    case CORNER_SQUARE_RIGHT:
                        right += extra;
                        break;
                    case CORNER_SQUARE_BOTTOM:
                        bottom += extra;
                        break;
                    case CORNER_SQUARE_LEFT:
                        left -= extra;
                        break;
                    default:
                        break;
                }
                outline.setRoundRect(left, top, right, bottom, r);
                // The outline alpha scales how dark the platform draws the shadow.
                outline.setAlpha(shadowAlpha);
            }
        });
        // Clipping is only for rounding; a shadow alone keeps the custom outline without clipping
        // the content.
        owner.setClipToOutline(widthRadius || currentRadius() > 0);
        owner.invalidateOutline();
    }

    // ---- shadows ----

    @Override
    public float getShadowAlpha() {
        return shadowAlpha;
    }

    @Override
    public void setShadowAlpha(float shadowAlpha) {
        // The new alpha reaches the shadow through the rebuilt outline.
        this.shadowAlpha = shadowAlpha;
        updateOutline();
    }

    @Override
    public int getShadowElevation() {
        return shadowElevation;
    }

    @Override
    public void setShadowElevation(int elevation) {
        // Stored unscaled: 8 with shadowScale 1.5 gives elevation 12, set at once without
        // animation. A later setShadowPair replaces it with the pair's own elevation, and the
        // other way round.
        this.shadowElevation = elevation;
        applyElevation(elevation * shadowScale, false);
    }

    @Override
    public void setShadowScale(float scale) {
        this.shadowScale = scale;
        // A visible pair is recomputed so the scale applies to its derived elevation; otherwise
        // the stored elevation is rescaled. The two get calls hold because a visible pair means
        // currentShadows has two entries.
        if (isShadowVisible()) {
            setShadowPair(currentShadows.get(0), currentShadows.get(1), false);
        } else {
            applyElevation(shadowElevation * shadowScale, false);
        }
    }

    @Override
    public int getShadowColor() {
        return shadowColor;
    }

    @Override
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
        // The view takes shadow colours only from API 28; below that the value is only kept for
        // getShadowColor.
        if (owner != null && Build.VERSION.SDK_INT >= 28) {
            owner.setOutlineAmbientShadowColor(shadowColor);
            owner.setOutlineSpotShadowColor(shadowColor);
        }
    }

    @Override
    public void setShadowStyle(int styleId) {
        // Reads the color and elevation attributes of the style; a missing attribute keeps the
        // current value. The array is recycled even if a setter throws.
        TypedArray a = context.obtainStyledAttributes(styleId,
                new int[] {android.R.attr.color, android.R.attr.elevation});
        try {
            setShadowColor(a.getColor(0, shadowColor));
            setShadowElevation(a.getDimensionPixelSize(1, shadowElevation));
        } finally {
            a.recycle();
        }
    }

    @Override
    public boolean isShadowReady() {
        // Needs a view and either a positive elevation or a visible shadow layer.
        return owner != null && (shadowElevation > 0 || isShadowVisible());
    }

    @Override
    public List<Shadow> getCurrentShadows() {
        return currentShadows;
    }

    @Override
    public void setShadows(List<Shadow> shadows) {
        // A null or short list fills the missing layers with Shadow.NONE; entries after the second
        // are ignored.
        Shadow first = shadows != null && shadows.size() > 0 ? shadows.get(0) : Shadow.NONE;
        Shadow second = shadows != null && shadows.size() > 1 ? shadows.get(1) : Shadow.NONE;
        updateShadows(first, second, false);
    }

    @Override
    public boolean isShadowVisible() {
        for (Shadow shadow : currentShadows) {
            if (shadow != null && shadow.isVisible()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void applyShadows(Shadow first, Shadow second) {
        updateShadows(first, second, false);
    }

    @Override
    public void updateShadows(Shadow first, Shadow second, boolean wrapContentWidth) {
        // The pair is applied at once, without animation.
        setShadowPair(first, second, false);
    }

    /**
     * Shows the pair as the view's elevation shadow: the first layer gives the ambient colour,
     * the second the spot colour, the larger blur the elevation.
     */
    public void setShadowPair(Shadow first, Shadow second, boolean animate) {
        // Null layers become Shadow.NONE, so currentShadows never holds null.
        Shadow a = first != null ? first : Shadow.NONE;
        Shadow b = second != null ? second : Shadow.NONE;
        currentShadows = Arrays.asList(a, b);
        // With no visible layer the elevation stays 0 and the outline colours are left as they
        // were.
        float elevation = 0f;
        if (a.isVisible() || b.isVisible()) {
            // The larger of half the larger blur and the larger vertical offset: blur 16 with
            // offset 4 and blur 6 with offset -10 give max(8, 10) = 10, which is then multiplied
            // by shadowScale.
            elevation = Math.max(Math.max(a.getBlur(), b.getBlur()) / 2f,
                    Math.max(Math.abs(a.getOffsetY()), Math.abs(b.getOffsetY())));
            if (owner != null && Build.VERSION.SDK_INT >= 28) {
                // If one layer is hidden, the visible one gives both colours.
                owner.setOutlineAmbientShadowColor(a.isVisible() ? a.getColor() : b.getColor());
                owner.setOutlineSpotShadowColor(b.isVisible() ? b.getColor() : a.getColor());
            }
        }
        // The outline is rebuilt first because the pair's visibility decides hasOutline and so
        // which provider is used.
        updateOutline();
        applyElevation(elevation * shadowScale, animate);
    }

    private void applyElevation(float elevation, boolean animate) {
        // With no view nothing is applied; setShadowElevation still keeps its unscaled input.
        if (owner == null) {
            return;
        }
        // A running animation is cancelled first so it cannot overwrite the new value on its next
        // frame.
        if (shadowAnimator != null) {
            shadowAnimator.cancel();
            shadowAnimator = null;
        }
        if (!animate || owner.getElevation() == elevation) {
            owner.setElevation(elevation);
            return;
        }
        // The view is captured in a local so the update listener keeps targeting it; the animation
        // runs from the current elevation to the target over SHADOW_ANIM_DURATION.
        final View view = owner;
        shadowAnimator = ValueAnimator.ofFloat(view.getElevation(), elevation);
        shadowAnimator.setDuration(SHADOW_ANIM_DURATION);
        shadowAnimator.addUpdateListener(
                animation -> view.setElevation((Float) animation.getAnimatedValue()));
        shadowAnimator.start();
    }

    // ---- border and dividers ----

    @Override
    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    @Override
    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
        invalidate();
    }

    @Override
    public void setShowBorderOnlyBeforeL(boolean showBorderOnlyBeforeL) {
        this.showBorderOnlyBeforeL = showBorderOnlyBeforeL;
        invalidate();
    }

    @Override
    public void setOuterNormalColor(int outerBorderColor) {
        this.outerBorderColor = outerBorderColor;
        invalidate();
    }

    @Override
    public void setTopDividerAlpha(int topDividerAlpha) {
        this.topDividerAlpha = topDividerAlpha;
        invalidate();
    }

    @Override
    public void setLeftDividerAlpha(int leftDividerAlpha) {
        this.leftDividerAlpha = leftDividerAlpha;
        invalidate();
    }

    @Override
    public void setRightDividerAlpha(int rightDividerAlpha) {
        this.rightDividerAlpha = rightDividerAlpha;
        invalidate();
    }

    @Override
    public void setBottomDividerAlpha(int bottomDividerAlpha) {
        this.bottomDividerAlpha = bottomDividerAlpha;
        invalidate();
    }

    /**
     * Before attach the border and divider setters only store their values, which show on the next
     * draw.
     */
    private void invalidate() {
        if (owner != null) {
            owner.invalidate();
        }
    }

    /** Runs before the view draws; the corner clip is done by the outline, so nothing to set. */
    public void beforeDraw(Canvas canvas) {
    }

    /**
     * Width and height come from the caller; each visible edge gets a strip dividerHeight pixels
     * thick, and where two strips meet they overlap at the corner.
     */
    public void drawDividers(Canvas canvas, int width, int height) {
        paint.setStyle(Paint.Style.FILL);
        drawDivider(canvas, topDividerAlpha, 0, 0, width, dividerHeight);
        drawDivider(canvas, bottomDividerAlpha, 0, height - dividerHeight, width, height);
        drawDivider(canvas, leftDividerAlpha, 0, 0, dividerHeight, height);
        drawDivider(canvas, rightDividerAlpha, width - dividerHeight, 0, width, height);
    }

    private void drawDivider(Canvas canvas, int alpha, int l, int t, int r, int b) {
        // Alpha 0 or below hides a divider.
        if (alpha <= 0) {
            return;
        }
        paint.setColor(dividerColor);
        // Values above 255 are capped, and setting alpha after setColor replaces the colour's own
        // alpha.
        paint.setAlpha(Math.min(255, alpha));
        canvas.drawRect(l, t, r, b, paint);
    }

    public void drawBorder(Canvas canvas) {
        // With showBorderOnlyBeforeL set, or without a view, nothing is drawn here.
        if (owner == null || showBorderOnlyBeforeL) {
            return;
        }
        float r = currentRadius();
        paint.setStyle(Paint.Style.STROKE);
        // The inner border needs both a positive width and a non-zero colour.
        if (borderWidth > 0 && borderColor != 0) {
            // A stroke is centred on its path, so insetting by half its width keeps it inside the
            // view, and the radius shrinks by the same half so the outer edge follows the outline.
            // Example: width 4 and radius 12 give an inset of 2 and a radius of 10.
            float half = borderWidth / 2f;
            rect.set(half, half, owner.getWidth() - half, owner.getHeight() - half);
            paint.setStrokeWidth(borderWidth);
            paint.setColor(borderColor);
            canvas.drawRoundRect(rect, Math.max(0f, r - half), Math.max(0f, r - half), paint);
        }
        if (outerBorderColor != 0) {
            // A hairline of 0.5dp but never under 1 pixel: 1.5 pixels at density 3, 1 pixel at
            // density 1.
            float stroke = Math.max(1f, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    0.5f, owner.getResources().getDisplayMetrics()));
            float half = stroke / 2f;
            rect.set(half, half, owner.getWidth() - half, owner.getHeight() - half);
            paint.setStrokeWidth(stroke);
            paint.setColor(outerBorderColor);
            canvas.drawRoundRect(rect, r, r, paint);
        }
    }

    // ---- minimum sizes ----

    @Override
    public void setWidthMin(int widthMin) {
        // A changed minimum asks for a new layout so the next measure uses it.
        if (this.widthMin != widthMin) {
            this.widthMin = widthMin;
            if (owner != null) {
                owner.requestLayout();
            }
        }
    }

    public void setMinHeight(int minHeight) {
        // Only stored; it is used in the next measure pass that calls the height methods.
        this.minHeight = minHeight;
    }

    public int adjustWidthSpec(int widthMeasureSpec) {
        return raiseExact(widthMeasureSpec, widthMin);
    }

    public int adjustHeightSpec(int heightMeasureSpec) {
        return raiseExact(heightMeasureSpec, minHeight);
    }

    /** An exact size below the minimum is raised to it. */
    private static int raiseExact(int spec, int min) {
        // Only exact specs below the minimum are raised: EXACTLY 30 with minimum 48 becomes
        // EXACTLY 48. AT_MOST, UNSPECIFIED and a minimum of 0 leave the spec as it is.
        if (min > 0 && View.MeasureSpec.getMode(spec) == View.MeasureSpec.EXACTLY
                && View.MeasureSpec.getSize(spec) < min) {
            return View.MeasureSpec.makeMeasureSpec(min, View.MeasureSpec.EXACTLY);
        }
        return spec;
    }

    /** A measured width below the minimum gives an exact spec of the minimum (within limits). */
    public int handleMinWidth(int widthMeasureSpec, int measuredWidth) {
        return handleMin(widthMeasureSpec, measuredWidth, widthMin);
    }

    public int handleMinHeight(int heightMeasureSpec, int measuredHeight) {
        return handleMin(heightMeasureSpec, measuredHeight, minHeight);
    }

    private static int handleMin(int spec, int measured, int min) {
        // Called after measuring: no minimum, or a measured size at or above it, keeps the spec.
        if (min <= 0 || measured >= min) {
            return spec;
        }
        int mode = View.MeasureSpec.getMode(spec);
        // An exact size was set by the parent and is kept.
        if (mode == View.MeasureSpec.EXACTLY) {
            return spec;
        }
        int size = min;
        // AT_MOST caps the result at the parent's limit: AT_MOST 40 with minimum 48 and measured
        // 30 gives EXACTLY 40, while UNSPECIFIED gives EXACTLY 48.
        if (mode == View.MeasureSpec.AT_MOST) {
            size = Math.min(min, View.MeasureSpec.getSize(spec));
        }
        return View.MeasureSpec.makeMeasureSpec(size, View.MeasureSpec.EXACTLY);
    }
}
