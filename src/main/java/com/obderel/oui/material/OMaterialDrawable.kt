/*
 * Paints a GradientDrawable shape whose fill and stroke follow the drawable state. It can draw
 * offset shadow layers outside the shape, and it can drive material effect objects that
 * MaterialUtils finds on the host View. XML inflation and the public setters fill the color lists,
 * shadow configs and material configs. setState runs a one-time setup per effect object.
 * onStateChange then either pushes state-dependent blend, overlay and border parameters to each
 * effect, or falls back to animating the solid and stroke colors. Per-config state lives in
 * parallel arrays indexed by material config index, and getConstantState snapshots the fields so
 * copies rebuild the same setup.
 */
package com.obderel.oui.material

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.Keep
import androidx.annotation.RequiresApi
import com.obderel.common.oui.R
import motion.AnimationDuration
import blend.BlendConfigProvider
import provider.StrokeConfigProvider
import shadow.ShadowConfig
import style.BlendConfig
import style.BorderSpec
import java.io.IOException
import kotlin.math.roundToInt
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

/**
 * GradientDrawable subclass: the shape itself is still painted by super.draw, and this class only
 * decides the colors, stroke, shadows and effect parameters that go into it.
 */
@Keep
open class OMaterialDrawable  : GradientDrawable() {

    companion object {
        /**
         * Size of every per-config array below (init flags, blend, overlay, stroke and animator
         * slots), so a material config index must stay below this value.
         */
        private const val MAX_MATERIAL_CONFIG_COUNT = 2

        const val TAG = "OMaterialDrawable"
        const val DEBUGGABLE = false
    }

    /**
     * Pairs the base GradientDrawable constant state with this class's own fields, so newDrawable
     * returns a fully configured OMaterialDrawable instead of a plain GradientDrawable.
     */
    private class ConstantStateWrapper(
            private val constantState: ConstantState?,
            private val changingConfigurations: Int,
            private val enableShadow: Boolean,
            private val solidColors: ColorStateList?,
            private val strokeWidth: Int,
            private val strokeColors: ColorStateList?,
            private val animDuration: Long,
            private val enableStateChangeTransition: Boolean,
            private val materialConfigs: Array<Material>?,
            private val materialSrcType: Int,
            private val materialDrawMode: Int,
            private val shadowConfigs: Array<ShadowConfig>?,
            private val requireApiVersion: Int
    ) : ConstantState() {
        override fun getChangingConfigurations(): Int {
            return changingConfigurations
        }

        /**
         * Both short overloads pass nulls into the three-argument version, so every copy path goes
         * through the same rebuild.
         */
        override fun newDrawable(): Drawable {
            return newDrawable(null, null)
        }

        override fun newDrawable(resources: Resources?): Drawable {
            return newDrawable(resources, null)
        }

        override fun newDrawable(resources: Resources?, theme: Resources.Theme?): Drawable {
            // Uses the richest base overload the arguments allow; any exception turns into null,
            // so the copy still gets the custom settings below, only without the base gradient
            // state.
            val originDrawable = try {
                if (theme != null) {
                    constantState?.newDrawable(resources, theme)
                } else if (resources != null) {
                    constantState?.newDrawable(resources)
                } else {
                    constantState?.newDrawable()
                }
            } catch (_: Exception) {
                null
            }

            val gradientDrawable = OMaterialDrawable()
            val sourceDrawable =
                    if (originDrawable is GradientDrawable) originDrawable else null
            if (sourceDrawable != null) {
                // Gives the new drawable the base state produced by newDrawable, so shape, radii
                // and gradient carry over.
                gradientDrawable.copyGradientInternalStateFrom(sourceDrawable)
            }
            gradientDrawable.enableShadow = enableShadow
            gradientDrawable.animDuration = animDuration
            gradientDrawable.enableStateChangeTransition = enableStateChangeTransition
            // refreshState is false because the fresh drawable has no callback view yet, so there
            // is no drawable state to apply.
            gradientDrawable.setMaterialConfigs(materialConfigs, materialSrcType, materialDrawMode, false)
            gradientDrawable.setShadowConfigs(shadowConfigs)
            // Runs after setMaterialConfigs, which may already have applied the first material's
            // solid colors; a non-null solidColors here then takes precedence, while null leaves
            // those colors in place.
            gradientDrawable.setSolidColors(solidColors)
            // Does nothing when strokeColors is null, so the stroke from the copied base state
            // remains.
            gradientDrawable.setStrokeConfigs(strokeWidth, strokeColors)
            // Starts with every effect object marked as not set up, so the new drawable's host
            // views get the one-time material setup in setState.
            gradientDrawable.isCallbackInitArray =  Array(MAX_MATERIAL_CONFIG_COUNT){false}
            gradientDrawable.requireApiVersion = requireApiVersion
            return gradientDrawable
        }
    }

    /**
     * Config at index i is bound to the effect holder with source id i + 1 on the host view.
     */
    private var materialConfigs: Array<Material>? = null
    /**
     * One flag per config index, set once that index's effect object has had its material effect,
     * strength, fluid effect and shadow colors applied; setMaterialConfigs clears all flags.
     */
    var isCallbackInitArray: Array<Boolean> =  Array(MAX_MATERIAL_CONFIG_COUNT){false}

    /**
     * Read only in draw, and shadows are drawn only on API 24 and later.
     */
    private var enableShadow: Boolean = false

    fun setEnableShadow(enableShadow: Boolean) {
        this.enableShadow = enableShadow
        invalidateSelf()
    }

    /**
     * The material path in setState and onStateChange runs only while envMaterialApiVersion is at
     * least this value; inflate reads it from an attribute with 1 as default.
     */
    var requireApiVersion = 1
    /**
     * Read once when the instance is created, not on each state change.
     */
    val envMaterialApiVersion = MaterialUtils.getMaterialApiVersion()
    /**
     * Defaults 2 and 1 match the default arguments of setMaterialConfigs and the fallbacks in
     * inflate.
     */
    private var materialSrcType = 2
    private var materialDrawMode = 1
    /**
     * current slots hold the last target configs applied per index; draw slots hold the configs
     * most recently pushed to the effect, which animation frames overwrite and the next transition
     * starts from.
     */
    private var currentBlendConfigsArray: Array< Array<BlendConfig>?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    private var drawBlendConfigsArray: Array< Array<BlendConfig>?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    private var currentOverlayBlendConfigsArray: Array< Array<BlendConfig>?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    private var drawOverlayBlendConfigsArray: Array< Array<BlendConfig>?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    /**
     * Last BorderSpec applied per index; an equal spec on the next state change is skipped.
     */
    private var currentStrokeConfigArray: Array< BorderSpec?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    /**
     * One animator per config index, so a blend transition of one index never cancels another
     * index's transition.
     */
    private var blendAnimatorArray: Array< ValueAnimator?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    private var overlayBlendAnimatorArray: Array< ValueAnimator?> = Array(MAX_MATERIAL_CONFIG_COUNT){null}
    /**
     * Null after setMaterialConfigs until the first material state change is processed; while
     * null, blend and overlay changes are applied without animation.
     */
    private var lastStateSet: IntArray? = null

    /**
     * Gates only the blend and overlay transitions; solid and stroke color changes decide
     * animation by their own rule.
     */
    var enableStateChangeTransition: Boolean = true

    /**
     * Duration and interpolator shared by every animator this drawable starts.
     */
    var animDuration = AnimationDuration.OUI_ANIMATION_DURATION_SHORT_3.duration
    var animInterpolator = LinearInterpolator()
    private var colorAnimator: ValueAnimator? = null
    private var strokeAnimator: ValueAnimator? = null
    /**
     * target is the color the state last resolved to; animated is the color currently painted and
     * is the start value of the next animation, so an interrupted one continues from what is on
     * screen.
     */
    private var targetSolidColor: Int = 0
    private var animatedSolidColor: Int = 0
    private var targetStrokeColor: Int = 0
    private var animatedStrokeColor: Int = 0

    private var solidColors: ColorStateList? = null

    /**
     * Resolves against the current drawable state and paints it immediately, cancelling any
     * running fill animation; null clears the list but leaves the painted color as it is.
     */
    fun setSolidColors(solidColors: ColorStateList?) {
        this.solidColors = solidColors
        if (solidColors != null) {
            targetSolidColor = solidColors.getColorForState(state, solidColors.defaultColor)
            animatedSolidColor = targetSolidColor
            colorAnimator?.cancel()
            setColor(targetSolidColor)
        }
    }

    /**
     * Animates from the color on screen: if a white-to-black animation is cancelled halfway at
     * grey, a new change to white starts from grey.
     */
    private fun updateSolidColor(solidColor: Int, animate: Boolean) {
        colorAnimator?.cancel()
        if (animate) {
            colorAnimator = ValueAnimator.ofObject(ArgbEvaluator(), animatedSolidColor, solidColor).apply {
                duration = animDuration
                interpolator = animInterpolator
                addUpdateListener {
                    animatedSolidColor = it.animatedValue as Int
                    setColor(animatedSolidColor)
                }
                start()
            }
        } else {
            animatedSolidColor = solidColor
            setColor(solidColor)
        }
    }

    private var strokeColors: ColorStateList? = null
    private var strokeWidth = 0

    /**
     * Reused for every shadow layer; the material setup also hands it to
     * MaterialUtils.setShadowPaintColors.
     */
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.FILL }
    /**
     * Reused on every draw so shadow drawing allocates no paths or rects per frame.
     */
    private val shadowClipPath = Path()
    private val shadowDrawPath = Path()
    private val tmpRectF = RectF()
    private val tmpShadowRectF = RectF()

    /**
     * Explicit shadow configs take precedence over those of any material config.
     */
    private var shadowConfigs: Array<ShadowConfig>? = null

    fun setShadowConfigs(shadowConfigs: Array<ShadowConfig>?) {
        this.shadowConfigs = shadowConfigs
        invalidateSelf()
    }

    /**
     * Both branches remove the shape from the clip, so shadow layers only appear outside the shape
     * and never tint its fill.
     */
    private fun clipOutShadowPath(canvas: Canvas, path: Path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipOutPath(path)
        } else {
            @Suppress("DEPRECATION")
            canvas.clipPath(path, Region.Op.DIFFERENCE)
        }
    }

    /**
     * Points this drawable at the source drawable's state object through reflection; any failure
     * is swallowed and leaves the default state untouched.
     */
    @SuppressLint("SoonBlockedPrivateApi")
    private fun copyGradientInternalStateFrom(drawable: GradientDrawable) {
        try {
            val stateField = GradientDrawable::class.java.getDeclaredField("mGradientState")
            stateField.isAccessible = true
            stateField.set(this, stateField.get(drawable))
        } catch (_: Exception) {
        }
    }

    /**
     * The shape, radius and radii getters of GradientDrawable used here need API 24, which draw
     * checks before calling.
     */
    @Suppress("SameParameterValue")
    @RequiresApi(Build.VERSION_CODES.N)
    private fun drawMultiLayerShadow(canvas: Canvas) {
        // Uses shadowConfigs if set, otherwise those of the first material config that has any,
        // otherwise draws nothing.
        val configs = shadowConfigs ?: materialConfigs
            ?.firstOrNull { it.shadowConfigs != null }
            ?.shadowConfigs
            ?: return
        if (configs.isEmpty()) return

        val fillBounds = bounds
        if (fillBounds.isEmpty) return

        tmpRectF.set(fillBounds)
        val shape = shape
        val radii = cornerRadii
        val radius = cornerRadius
        shadowClipPath.reset()
        // Mirrors the shape choice in the same order for the clip: oval, then per-corner radii,
        // then a uniform radius, then a plain rect.
        when {
            shape == OVAL -> {
                shadowClipPath.addOval(tmpRectF, Path.Direction.CW)
            }
            radii != null -> {
                shadowClipPath.addRoundRect(tmpRectF, radii, Path.Direction.CW)
            }
            radius > 0f -> {
                shadowClipPath.addRoundRect(tmpRectF, radius, radius, Path.Direction.CW)
            }
            else -> {
                shadowClipPath.addRect(tmpRectF, Path.Direction.CW)
            }
        }
        // Layers draw in array order, so later layers land on top; each one has its own
        // save/restore so its clip and paint state do not leak into the next layer or into
        // super.draw.
        configs.forEach { config ->
            if (!isShadowValid(config)) return@forEach
            val saveCount = canvas.save()
            clipOutShadowPath(canvas, shadowClipPath)
            // offsets are given in dp
            val offsetX = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, config.offsetX, Resources.getSystem().displayMetrics
            ).roundToInt()
            val offsetY = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, config.offsetY, Resources.getSystem().displayMetrics
            ).roundToInt()
            // Spread is used in pixels without conversion; insetting by its negative grows the
            // rect, e.g. spread 4 turns 100x40 into 108x48.
            val shadowSpread = config.spread
            tmpShadowRectF.set(tmpRectF)
            tmpShadowRectF.offset(offsetX.toFloat(), offsetY.toFloat())
            tmpShadowRectF.inset(-shadowSpread, -shadowSpread)

            shadowPaint.color = config.color
            // Blur radius is passed to BlurMaskFilter as given; 0 or less removes the filter,
            // giving a hard edge.
            shadowPaint.maskFilter = if (config.blur > 0f) {
                BlurMaskFilter(config.blur, BlurMaskFilter.Blur.NORMAL)
            } else {
                null
            }
            when {
                shape == OVAL -> {
                    canvas.drawOval(tmpShadowRectF, shadowPaint)
                }
                radii != null -> {
                    shadowDrawPath.reset()
                    shadowDrawPath.addRoundRect(tmpShadowRectF, radii, Path.Direction.CW)
                    canvas.drawPath(shadowDrawPath, shadowPaint)
                }
                radius > 0f -> {
                    canvas.drawRoundRect(tmpShadowRectF, radius, radius, shadowPaint)
                }
                else -> {
                    canvas.drawRect(tmpShadowRectF, shadowPaint)
                }
            }
            canvas.restoreToCount(saveCount)
        }
    }

    /**
     * A color of exactly 0 is rejected, and so is a layer with no offset, blur or spread, because
     * it would sit entirely under the shape and be clipped away.
     */
    private fun isShadowValid(shadowConfig: ShadowConfig): Boolean {
        if (shadowConfig.color == 0) return false
        return shadowConfig.offsetX != 0f || shadowConfig.offsetY != 0f ||
                shadowConfig.blur != 0f || shadowConfig.spread != 0f
    }

    /**
     * Hands the fill to the material effect: the solid color goes transparent, and
     * targetSolidColor matches it so later solid comparisons start from transparent. The one-time
     * setup runs only for an index not yet flagged. Blend configs come from the provider for this
     * state, else the static defaults. They animate only when transitions are enabled, a provider
     * exists, a previous state was seen and something was drawn before. The result is always
     * false, so the || in onStateChange keeps calling this for every config index.
     */
    private fun processMaterialOnStateChange(
            effectParams: Any,
            materialConfigIndex: Int,
            stateSet: IntArray,
            materialConfig: Material
    ): Boolean {
        setColor(Color.TRANSPARENT)
        targetSolidColor = Color.TRANSPARENT

        // Read before this call updates lastStateSet, so on the first pass index 0 sees null while
        // index 1 already sees the state stored by index 0.
        val lastState = lastStateSet
        if (!isCallbackInitArray[materialConfigIndex]) {
            MaterialUtils.setMaterialEffect(effectParams, materialSrcType, materialDrawMode)

            materialConfig.elevation?.let {
                MaterialUtils.setEffectStrength(effectParams,it.toFloat())
            }

            materialConfig.fluidEffect?.let {
                MaterialUtils.setEffectFluid(effectParams, true, it.value)
            }
            materialConfig.shadowConfigs?.firstOrNull()?.let {
                MaterialUtils.setShadowPaintColors(shadowPaint, *ShadowConfig.toShadowColors(it))
            }
        }
        val blendConfigs = materialConfig.blendConfigProvider?.getBlendConfigs(stateSet)
                ?: materialConfig.defaultBlendConfigs
        if (blendConfigs != null) {
            val drawBlendConfigs = drawBlendConfigsArray[materialConfigIndex]
            updateBlendConfigs(
                effectParams,
                materialConfigIndex,
                enableStateChangeTransition && materialConfig.blendConfigProvider != null && lastState != null && drawBlendConfigs != null,
                drawBlendConfigs,
                blendConfigs
            )
        }

        // Overlay configs exist only through a provider; without one, the overlay parameters are
        // left untouched.
        val overlayBlendConfigs = materialConfig.overlayBlendConfigProvider?.getBlendConfigs(stateSet)
        if (overlayBlendConfigs != null) {
            val drawOverlayBlendConfigs = drawOverlayBlendConfigsArray[materialConfigIndex]
            updateOverlayBlendConfigs(
                effectParams,
                materialConfigIndex,
                enableStateChangeTransition && lastState != null && drawOverlayBlendConfigs != null,
                drawOverlayBlendConfigs,
                overlayBlendConfigs,
            )
        }
        // Runs after blend and overlay updates are queued and before the border is applied.
        materialConfig.updateEffects()
        val strokeBorderConfig = materialConfig.borderSpec
        if (strokeBorderConfig != null) {
            val drawStroke = currentStrokeConfigArray[materialConfigIndex]
            // The border is always applied without animation.
            updateStrokeConfig(
                effectParams,
                materialConfigIndex,
                false,
                drawStroke,
                strokeBorderConfig
            )
        }
        // Stores a copy because the caller may reuse and change the passed array.
        lastStateSet = stateSet.copyOf()
        isCallbackInitArray[materialConfigIndex] = true
        return false
    }

    /***
     * @return true if drawable state is updated
     */
    private fun processSolidAndStrokeOnStateChange(stateSet: IntArray): Boolean {
        // A solid color is animated only when the state resolves back to the list's defaultColor.
        // For example, with white as default and grey when pressed, pressing jumps straight to
        // grey and releasing animates grey to white. A null list resolves to transparent.
        var needsInvalidate = false

        val solidDefault =  solidColors?.defaultColor ?: Color.TRANSPARENT
        val solidColor = solidColors?.getColorForState(stateSet, solidDefault) ?: Color.TRANSPARENT
        if (solidColor != targetSolidColor) {
            updateSolidColor(solidColor, solidColor == solidDefault)
            targetSolidColor = solidColor
            needsInvalidate = true
        }

        // Same rule as the solid color, applied to the stroke.
        val strikeDefault =  strokeColors?.defaultColor ?: Color.TRANSPARENT
        val strokeColor =  strokeColors?.getColorForState(stateSet, strikeDefault) ?: Color.TRANSPARENT
        if (strokeColor != targetStrokeColor) {
            updateStrokeColor(strokeColor, strokeColor == strikeDefault)
            targetStrokeColor = strokeColor
            needsInvalidate = true
        }
        return  needsInvalidate
    }

    /**
     * Same one-time setup as at the start of processMaterialOnStateChange, without touching
     * colors, blends or borders; setState calls it before super.setState can trigger
     * onStateChange. The flag always ends true for this index.
     */
    private fun setMaterialToEffectObjectIfNotInit(
            effectParams: Any,
            materialConfigIndex: Int,
            materialConfig: Material
    ){
        var alreadyApplied = isCallbackInitArray[materialConfigIndex]
        if (!alreadyApplied) {
            MaterialUtils.setMaterialEffect(effectParams, materialSrcType, materialDrawMode)

            materialConfig.elevation?.let {
                MaterialUtils.setEffectStrength(effectParams,it.toFloat())
            }
            materialConfig.fluidEffect?.let {
                MaterialUtils.setEffectFluid(effectParams, true, it.value)
            }
            alreadyApplied = true
            materialConfig.shadowConfigs?.firstOrNull()?.let {
                MaterialUtils.setShadowPaintColors(shadowPaint, *ShadowConfig.toShadowColors(it))
            }
        }
        if ( alreadyApplied) {
            isCallbackInitArray[materialConfigIndex] = true
        }
    }

    /**
     * Configs with equal content are skipped, but a null start never counts as equal, so the first
     * application always goes through. Any running transition for this index is cancelled first,
     * so two animators never write to the same effect. A null target clears the effect with empty
     * parameters. The result tells whether the parameters changed.
     */
    private fun updateBlendConfigs(
        effectParams: Any,
        materialConfigIndex: Int,
        animate: Boolean,
        fromBlendConfigs:  Array<BlendConfig>?,
        toBlendConfigs: Array<BlendConfig>?
    ): Boolean {
        if ( fromBlendConfigs != null &&fromBlendConfigs.contentEquals(toBlendConfigs)) {
            return false
        }
        blendAnimatorArray[materialConfigIndex]?.cancel()
        if (toBlendConfigs == null) {
            MaterialUtils.applyEffectBlendParams(effectParams, *MaterialUtils.toEffectParams(emptyArray()))
            currentBlendConfigsArray[materialConfigIndex] = null
            drawBlendConfigsArray[materialConfigIndex] = null
           return true
        }
        if (animate) {
            // The caller requests animation only when the previous draw configs are non-null,
            // which the non-null assertion in the frame listener relies on.
            blendAnimatorArray[materialConfigIndex] = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = animDuration
                interpolator = animInterpolator
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    val interpolatedConfigs = BlendConfigProvider.interpolator.interpolate(
                        fromBlendConfigs!!,
                        toBlendConfigs,
                        progress
                    )
                    drawBlendConfigsArray[materialConfigIndex] = interpolatedConfigs
                    MaterialUtils.applyEffectBlendParams(effectParams, *MaterialUtils.toEffectParams(interpolatedConfigs))
                }
                start()
            }
        } else {
            MaterialUtils.applyEffectBlendParams(effectParams, *MaterialUtils.toEffectParams(toBlendConfigs))
        }
        // Both slots record the target after the animator starts, so the next comparison and the
        // next transition start point are the new target.
        currentBlendConfigsArray[materialConfigIndex] = toBlendConfigs
        drawBlendConfigsArray[materialConfigIndex] = toBlendConfigs
        return true
    }

    /**
     * Same flow as updateBlendConfigs for the overlay parameters. Each animation frame pushes only
     * the first interpolated entry's blend mode and alpha, with 1f in between, while the
     * non-animated path passes the whole array.
     */
    private fun updateOverlayBlendConfigs(
        effectParams: Any,
        materialConfigIndex: Int,
        animate: Boolean,
        fromBlendConfigs:  Array<BlendConfig>?,
        toBlendConfigs: Array<BlendConfig>?
    ): Boolean {
       if ( fromBlendConfigs != null &&fromBlendConfigs.contentEquals(toBlendConfigs)) {
           return false
       }
        overlayBlendAnimatorArray[materialConfigIndex]?.cancel()
        if (toBlendConfigs == null) {
            MaterialUtils.applyEffectOverlayParams(effectParams, *MaterialUtils.toEffectParams(emptyArray()))
            currentOverlayBlendConfigsArray[materialConfigIndex] = null
            drawOverlayBlendConfigsArray[materialConfigIndex] = null
            return true
        }
        if (animate) {
            overlayBlendAnimatorArray[materialConfigIndex] = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = animDuration
                interpolator = animInterpolator
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    val interpolatedConfigs = BlendConfigProvider.interpolator.interpolate(
                        fromBlendConfigs!!,
                        toBlendConfigs,
                        progress
                    )
                    MaterialUtils.setEffectOverlayParam(
                        effectParams,
                        interpolatedConfigs[0].blendMode,
                        1f,
                        interpolatedConfigs[0].alpha
                    )
                    drawOverlayBlendConfigsArray[materialConfigIndex] = interpolatedConfigs
                }
                start()
            }
        } else {
            MaterialUtils.applyEffectOverlayParams(effectParams, *MaterialUtils.toEffectParams(toBlendConfigs))
        }
        currentOverlayBlendConfigsArray[materialConfigIndex] = toBlendConfigs
        drawOverlayBlendConfigsArray[materialConfigIndex] = toBlendConfigs
        return true
    }

    /**
     * Like updateSolidColor: it starts from the stroke color on screen and keeps the current
     * strokeWidth on every frame.
     */
    private fun updateStrokeColor(strokeColor: Int, animate: Boolean) {
        strokeAnimator?.cancel()
        if (animate) {
            val startColor = animatedStrokeColor
            strokeAnimator = ValueAnimator.ofObject(ArgbEvaluator(), startColor, strokeColor).apply {
                duration = animDuration
                interpolator = animInterpolator
                addUpdateListener {
                    val color = it.animatedValue as Int
                    animatedStrokeColor = color
                    setStroke(strokeWidth, color)
                }
                start()
            }
        } else {
            animatedStrokeColor = strokeColor
            setStroke(strokeWidth, strokeColor)
        }
    }

    /**
     * Specs are compared with ==, and an equal spec is skipped. Width is in dp and is converted
     * and rounded on every frame, e.g. 1.5dp at density 2 gives a 3px stroke. It shares
     * strokeAnimator with updateStrokeColor, so starting either one cancels the other. A frame
     * whose interpolation returns null leaves the stroke as it is.
     */
    private fun updateStrokeConfig(
        effectParams: Any,
        materialConfigIndex: Int,
        animate: Boolean,
        fromConfig: BorderSpec?,
        toConfig: BorderSpec
    ): Boolean {
        if (fromConfig != null && fromConfig == toConfig) {
            return false
        }
        strokeAnimator?.cancel()
        if (animate) {
            strokeAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
                duration = animDuration
                interpolator = animInterpolator
                addUpdateListener {
                    val progress = it.animatedValue as Float
                    StrokeConfigProvider.interpolator.interpolate(
                        fromConfig!!,
                        toConfig,
                        progress
                    )?.let { strokeConfig ->
                        setStroke(
                            TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP, strokeConfig.width, Resources.getSystem().displayMetrics
                            ).roundToInt(),
                            strokeConfig.color
                        )
                    }
                }
                start()
            }
        } else {
            setStroke(
                TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, toConfig.width, Resources.getSystem().displayMetrics
                ).roundToInt(),
                toConfig.color
            )
        }
        currentStrokeConfigArray[materialConfigIndex] = toConfig
        return true
    }

    /**
     * Shadows are drawn before super.draw so the shape paints over them.
     */
    override fun draw(canvas: Canvas) {
        if (enableShadow && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            drawMultiLayerShadow(canvas)
        }
        super.draw(canvas)
    }

    /**
     * end() rather than cancel() jumps each animator to its final value and fires its listeners,
     * so the painted colors and effect parameters match their targets.
     */
    fun endAnimation() {
        colorAnimator?.end()
        strokeAnimator?.end()
        blendAnimatorArray.forEach { blendAnimator ->
            blendAnimator?.end()
        }
        overlayBlendAnimatorArray.forEach { overlayBlendAnimator ->
            overlayBlendAnimator?.end()
        }
    }

    /**
     * Builds a new wrapper on each call from the current field values; color lists and config
     * arrays are passed as the same references.
     */
    override fun getConstantState(): ConstantState {
        return ConstantStateWrapper(
            super.getConstantState(),
            changingConfigurations,
            enableShadow,
            solidColors,
            strokeWidth,
            strokeColors,
            animDuration,
            enableStateChangeTransition,
            materialConfigs,
            materialSrcType,
            materialDrawMode,
            shadowConfigs,
            requireApiVersion
        )
    }

    /**
     * Reads the custom attributes first, then lets super.inflate parse the gradient XML, then
     * applies the custom colors last so they override the XML solid and stroke. A stroke width of
     * -1, the default, means the attribute is absent, and the stroke from XML is then kept.
     */
    @Throws(IOException::class, XmlPullParserException::class)
    override fun inflate(
        r: Resources,
        parser: XmlPullParser,
        attrs: AttributeSet,
        theme: Resources.Theme?
    ) {
        // With a theme, theme attribute references in the values can be resolved; without one,
        // attributes are read from resources alone.
        val a = if (theme != null) {
            theme.obtainStyledAttributes(attrs, R.styleable.OMaterialDrawable, 0, 0)
        } else {
            r.obtainAttributes(attrs, R.styleable.OMaterialDrawable)
        }
        var solidColors: ColorStateList? = null
        var strokeColors: ColorStateList? = null
        var strokeWidth = 0
        try {
            requireApiVersion = a.getInt(R.styleable.OMaterialDrawable_oui_widgetMaterialApiVersion, 1)
            solidColors = a.getColorStateList(R.styleable.OMaterialDrawable_oui_solidColor)
            strokeColors = a.getColorStateList(R.styleable.OMaterialDrawable_oui_strokeColor)
            strokeWidth = a.getDimensionPixelSize(R.styleable.OMaterialDrawable_oui_strokeWidth, -1)
            enableShadow = a.getBoolean(R.styleable.OMaterialDrawable_oui_widgetEnableShadow, false)
            val materialString = a.getString(R.styleable.OMaterialDrawable_oui_widgetMaterial)
            val materialSrcType =
                    a.getInt(
                            R.styleable.OMaterialDrawable_oui_widgetMaterialSrcType,
                            2
                    )
            val materialDrawMode =
                    a.getInt(
                            R.styleable.OMaterialDrawable_oui_widgetMaterialDrawMode,
                            1
                    )
            if (!materialString.isNullOrBlank()) {
                // Light mode is anything whose UI mode is not night, including undefined.
                val isLightMode =( r.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES
                // A set of configs is tried first; failing that, a single config is parsed, first
                // with the mode and then through the other parse form, whose result is called with
                // isLightMode.
                val materialSet = MaterialToken.parseSet( materialString, isLightMode)
                if (materialSet != null) {
                    setMaterialConfigs(materialSet, materialSrcType, materialDrawMode, false)
                } else {
                    val materialConfig =
                            MaterialToken.parse(materialString, isLightMode) ?: MaterialToken.parse(materialString)?.invoke(isLightMode)
                    materialConfig?.let {
                        setMaterialConfig(it, materialSrcType, materialDrawMode, false)
                    }
                }
                // fall back to the solid colors of the first material config
                if (solidColors ==null) {
                    // Only fills in when no solid color attribute was given.
                    solidColors = materialConfigs?.firstOrNull()?.solidColors
                }

            } else {
                // Source type and draw mode are stored even without material configs, since
                // setState and onStateChange pass the draw mode to MaterialUtils.
                this.materialSrcType = materialSrcType
                this.materialDrawMode = materialDrawMode
            }
        } finally {
            a.recycle()
        }

        // Runs after recycle, so the typed array is released before parsing continues.
        super.inflate(r, parser, attrs, theme)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
            && solidColors == null
        ) {
           // GradientDrawable.getColor needs API 24; it takes the color list from the XML solid
           // when no custom or material colors were found.
           solidColors = getColor()
        }
        // Transparent is the last fallback, so the solid list is never null after inflation.
        setSolidColors(solidColors ?: ColorStateList.valueOf(Color.TRANSPARENT))
        strokeColors = strokeColors ?: ColorStateList.valueOf(Color.TRANSPARENT)
        this.strokeColors = strokeColors
        // strokeColors is stored even when the width attribute is absent, so state changes still
        // resolve stroke colors.
        if (strokeWidth >=0) {
            setStrokeConfigs(strokeWidth, strokeColors)
        }
    }

    /**
     * Always true, so the framework delivers every state change and the material and color updates
     * run even when no color list depends on state.
     */
    override fun isStateful(): Boolean {
        return true
    }

    /**
     * The view calls this to skip transitions; ending the animators makes every color and effect
     * parameter land on its target at once.
     */
    override fun jumpToCurrentState() {
        super.jumpToCurrentState()
        endAnimation()
    }

    override fun onBoundsChange(r: Rect) {
        super.onBoundsChange(r)
    }

    //render material when drawable state changes.
    override fun onStateChange(stateSet: IntArray): Boolean {
        var stateChanged = false
        when (val view = callback) {
            is View -> {
                if (MaterialUtils.isMaterialEnabled(view.context) && envMaterialApiVersion >=requireApiVersion ) {
                    val configs = materialConfigs
                    if (configs != null) {
                        var materialConfigsChanged = false
                        configs.forEachIndexed { index, config ->
                            // apply Material Effect
                            val sourceId = index + 1
                            MaterialUtils.getEffectHolder(view, sourceId)?.effect?.let {
                                materialConfigsChanged = materialConfigsChanged
                                        || processMaterialOnStateChange(
                                        effectParams = it,
                                        materialConfigIndex = index,
                                        stateSet = stateSet,
                                        materialConfig = config)
                            }
                        }
                        if (materialConfigsChanged) {
                            invalidateSelf()
                        }
                        return materialConfigsChanged || super.onStateChange(stateSet)
                    }
                } else {
                    MaterialUtils.setMaterialEffect(view, 0, materialDrawMode)
                }
            }
        }

        // The result combines this class's color change with super.onStateChange, so a change in
        // either one is reported.
        val solidAndStrokeChanged = processSolidAndStrokeOnStateChange(stateSet)
        if (solidAndStrokeChanged) invalidateSelf()
        if (solidAndStrokeChanged || super.onStateChange(stateSet)) {
            stateChanged = true
        }
        return stateChanged
    }

    /**
     * Runs before super.setState, which calls onStateChange only when the state actually differs.
     * With material active, effect objects not yet flagged get their one-time setup here. With
     * material off, fill and stroke are painted directly from the new state without animation and
     * without updating the targets.
     */
    override fun setState(stateSet: IntArray): Boolean {
        val view = callback as? View
        if (view != null) {
            if (MaterialUtils.isMaterialEnabled(view.context) && envMaterialApiVersion >= requireApiVersion) {
                // apply the material effect once to every effect object that is not initialized yet
                if (!isCallbackInitArray.all { it }) {
                    materialConfigs?.forEachIndexed { index, config ->
                        MaterialUtils.getEffectHolder(view, index + 1)?.effect?.let {
                            setMaterialToEffectObjectIfNotInit(it, index, config)
                        }
                    }
                }
            } else {
                MaterialUtils.setMaterialEffect(view, 0, materialDrawMode)
                val solidDefault = solidColors?.defaultColor ?: Color.TRANSPARENT
                setColor(solidColors?.getColorForState(stateSet, solidDefault) ?: Color.TRANSPARENT)
                val strokeDefault = strokeColors?.defaultColor ?: Color.TRANSPARENT
                val strokeWidthPx = strokeWidth
                setStroke(strokeWidthPx, strokeColors?.getColorForState(stateSet, strokeDefault) ?: Color.TRANSPARENT)
            }
        }
        return super.setState(stateSet)
    }

    /**
     * Wraps the single config in a one-element array, so a single config binds to source id 1.
     */
    @JvmOverloads
    fun setMaterialConfig(
            materialConfig: Material,
            materialSrcType: Int = 2,
            materialDrawMode: Int = 1,
            refreshState: Boolean = true) {
        setMaterialConfigs(arrayOf(materialConfig), materialSrcType, materialDrawMode, refreshState)
    }

    /**
     * Replacing the configs resets the current slots and init flags, so each effect object gets
     * the one-time setup again. Clearing lastStateSet makes the first application of the new
     * configs jump without animation, and running blend and overlay animators are cancelled. The
     * first config's solid colors, if any, replace the fill. With refreshState, the view's current
     * drawable state is applied at once instead of waiting for the next state change.
     */
    @JvmOverloads
    fun setMaterialConfigs(
            materialConfigs: Array<Material>?,
            materialSrcType: Int = 2,
            materialDrawMode: Int = 1,
            refreshState: Boolean = true
    ) {
        this.materialConfigs = materialConfigs
        this.materialSrcType = materialSrcType
        this.materialDrawMode = materialDrawMode
        currentBlendConfigsArray =  Array(MAX_MATERIAL_CONFIG_COUNT){null}
        currentOverlayBlendConfigsArray =  Array(MAX_MATERIAL_CONFIG_COUNT){null}
        currentStrokeConfigArray =  Array(MAX_MATERIAL_CONFIG_COUNT){null}
        isCallbackInitArray =  Array(MAX_MATERIAL_CONFIG_COUNT){false}
        lastStateSet = null
        blendAnimatorArray.forEach { blendAnimator ->
             blendAnimator?.cancel()
        }
        overlayBlendAnimatorArray.forEach { overlayBlendAnimator ->
            overlayBlendAnimator?.cancel()
        }
        // apply default solidColors
        materialConfigs?.firstOrNull()?.solidColors?.let {
            setSolidColors(it)
        }

        if (refreshState) {
            val view = callback as? View
            if (view != null) {
                val drawableState = view.drawableState
                onStateChange(drawableState)
            }
        }
        invalidateSelf()
    }

    /**
     * ColorStateList takes the first spec that matches, so two-state combinations come before
     * single states and disabled comes before the enabled catch-all. For example, pressed and
     * checked yields checkedColor, not pressedColor. Omitted colors fall back in a chain: checked
     * to activated, and hovered to pressed. No spec is empty, so the list's defaultColor is the
     * first entry's color, checkedColor, which the animate rule in
     * processSolidAndStrokeOnStateChange compares against.
     */
    fun setSolidColors(defaultColor: Int,
                       pressedColor: Int = defaultColor,
                       activatedColor : Int = defaultColor,
                       checkedColor :  Int = activatedColor,
                       hoveredColor :  Int = pressedColor,
                       disabledColor :  Int = defaultColor,
    ) {
        setSolidColors(ColorStateList(
            // @auto-fold on
            arrayOf(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_hovered),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            // @auto-fold off
            intArrayOf(
                checkedColor , // pressed, checked
                checkedColor , // hovered, checked
                activatedColor, // pressed, selected
                activatedColor, // hovered, selected
                activatedColor, // pressed, activated
                activatedColor, // hovered, activated
                pressedColor, // pressed
                hoveredColor, // hovered
                checkedColor, // checked
                activatedColor, // selected
                disabledColor, // disabled
                defaultColor // enabled
            )
        ))
    }

    /**
     * Same state table and fallback chain as the solid color helper; the width is in pixels and is
     * passed to setStroke unchanged.
     */
    fun setStrokeConfigs(strokeWidth: Int,
                         defaultColor: Int,
                         pressedColor: Int = defaultColor,
                         activatedColor : Int = defaultColor,
                         checkedColor :  Int = activatedColor,
                         hoveredColor :  Int = pressedColor,
                         disabledColor :  Int = defaultColor,
    ) {
        this.strokeWidth = strokeWidth
        strokeColors =  ColorStateList(
            // @auto-fold on
            arrayOf(
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_selected),
                intArrayOf(android.R.attr.state_pressed, android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_hovered, android.R.attr.state_activated),
                intArrayOf(android.R.attr.state_pressed),
                intArrayOf(android.R.attr.state_hovered),
                intArrayOf(android.R.attr.state_checked),
                intArrayOf(android.R.attr.state_selected),
                intArrayOf(-android.R.attr.state_enabled),
                intArrayOf(android.R.attr.state_enabled)
            ),
            // @auto-fold off
            intArrayOf(
                checkedColor , // pressed, checked
                checkedColor , // hovered, checked
                activatedColor, // pressed, selected
                activatedColor, // hovered, selected
                activatedColor, // pressed, activated
                activatedColor, // hovered, activated
                pressedColor, // pressed
                hoveredColor, // hovered
                checkedColor, // checked
                activatedColor, // selected
                disabledColor, // disabled
                defaultColor // enabled
            )
        )

        setStrokeConfigs(strokeWidth, strokeColors)
    }

    /**
     * A null color list leaves both width and colors unchanged. The stroke starts from the list's
     * defaultColor rather than the color for the current state; the next onStateChange resolves
     * the state.
     */
    fun setStrokeConfigs(strokeWidth: Int, strokeColors: ColorStateList?){
        if (strokeColors != null) {
            this.strokeWidth = strokeWidth
            this.strokeColors = strokeColors
            targetStrokeColor = strokeColors.defaultColor
            animatedStrokeColor = targetStrokeColor
            strokeAnimator?.cancel()
            setStroke(strokeWidth, targetStrokeColor)
        }
    }
}
