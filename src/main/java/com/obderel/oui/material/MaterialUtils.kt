package com.obderel.oui.material

import android.content.Context
import android.content.res.Resources
import android.graphics.Paint
import android.view.View
import app.device.Logger
import style.BlendConfig

/**
 * Bridge to the platform's material effect renderer (blur, blend layers, fluid light). Stock
 * Android has no such renderer, so the API level is 0, no view has effect objects and the
 * material drawables fall back to their solid colours and strokes. What stock Android can do
 * (shadow colours, elevation, source types kept on the drawable) is done.
 */
object MaterialUtils {

    private const val TAG = "MaterialUtils"

    /** The material effect API level of the platform; 0 = no material renderer. */
    private const val PLATFORM_MATERIAL_API = 0

    /** One effect object of a view, by source id (1 for the first material layer). */
    class EffectHolder(val effect: Any)

    @JvmStatic
    fun getMaterialApiVersion(): Int = PLATFORM_MATERIAL_API

    @JvmStatic
    fun isMaterialSupported(): Boolean = getMaterialApiVersion() > 0

    @JvmStatic
    fun isSupported(): Boolean = isMaterialSupported()

    @JvmStatic
    fun isMaterialEnabled(context: Context?): Boolean = context != null && isMaterialSupported()

    /** The material level of the platform (layers of blur it renders). */
    @JvmStatic
    fun materialLevel(): Int = getMaterialApiVersion()

    @JvmStatic
    fun displayCount(): Int = materialLevel()

    /** The effect object of the view for the source id, when the platform made one. */
    @JvmStatic
    fun getEffectHolder(view: View, sourceId: Int): EffectHolder? = null

    /** Sets the source type and draw mode on an effect object (or a view's effect). */
    @JvmStatic
    fun setMaterialEffect(target: Any, srcType: Int, drawMode: Int) {
        if (target is View) {
            applySrcType(target, srcType)
            setMaterialMode(target, drawMode)
        }
    }

    @JvmStatic
    fun setEffectStrength(effect: Any, strength: Float) {
    }

    @JvmStatic
    fun setEffectFluid(effect: Any, enabled: Boolean, values: FloatArray) {
    }

    @JvmStatic
    fun applyEffectBlendParams(effect: Any, vararg layers: FloatArray) {
    }

    @JvmStatic
    fun applyEffectOverlayParams(effect: Any, vararg layers: FloatArray) {
    }

    @JvmStatic
    fun setEffectOverlayParam(effect: Any, blendMode: Int, strength: Float, alpha: Float) {
    }

    /** The blend layers as effect parameters: {red, green, blue, alpha, blend mode} each. */
    @JvmStatic
    fun toEffectParams(configs: Array<BlendConfig>): Array<FloatArray> =
        Array(configs.size) { index ->
            val color = configs[index].color
            floatArrayOf(
                ((color shr 16) and 0xFF) / 255f,
                ((color shr 8) and 0xFF) / 255f,
                (color and 0xFF) / 255f,
                configs[index].alpha,
                configs[index].blendMode.toFloat()
            )
        }

    /** The shadow paint takes the first colour (the layers share one paint). */
    @JvmStatic
    fun setShadowPaintColors(paint: Paint, vararg colors: Int) {
        if (colors.isNotEmpty()) {
            paint.color = colors[0]
        }
    }

    /** The view's shadow: elevation in px and colour (0 = no shadow). */
    @JvmStatic
    fun setShadow(view: View, elevation: Float, color: Int) {
        view.elevation = elevation
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            view.outlineAmbientShadowColor = color
            view.outlineSpotShadowColor = color
        }
    }

    /** The draw mode of the view's material (2 normal, 3 pop-up window). */
    @JvmStatic
    fun setMaterialMode(view: View, mode: Int) {
        MaterialStore.setDrawMode(view, mode)
        MaterialStore.reapply(view)
    }

    /** Gives the view (or the library view's own handling) the material source type. */
    @JvmStatic
    fun applySrcType(view: View, srcType: Int) {
        if (view is MaterialView) {
            view.setMaterialSrcType(srcType)
        } else {
            view.updateMaterialSrcType(srcType)
        }
    }

    /** Blend layers from a colour array resource, drawn in the normal blend mode. */
    @JvmStatic
    fun loadBlendConfigs(resources: Resources, colorsResId: Int): Array<BlendConfig>? {
        return try {
            val colors = resources.getIntArray(colorsResId)
            Array(colors.size) { BlendConfig(colors[it], 0) }
        } catch (e: Resources.NotFoundException) {
            Logger.error(TAG, "blend colors not found: %s", e.message)
            null
        }
    }

    /**
     * Blend layers from a colour array and a blend mode array of the same length; null when either
     * is missing or the lengths differ.
     */
    @JvmStatic
    fun blendConfigs(resources: Resources, colorsResId: Int, modesResId: Int): Array<BlendConfig>? {
        return try {
            val colors = resources.getIntArray(colorsResId)
            val modes = resources.getIntArray(modesResId)
            if (colors.size != modes.size) {
                Logger.error(TAG, "blend colors (%d) and modes (%d) differ", colors.size, modes.size)
                null
            } else {
                Array(colors.size) { BlendConfig(colors[it], modes[it]) }
            }
        } catch (e: Resources.NotFoundException) {
            Logger.error(TAG, "blend colors or modes not found: %s", e.message)
            null
        }
    }

    @JvmStatic
    fun loadBlurColors(resources: Resources, colorsResId: Int, modesResId: Int): Array<BlendConfig>? =
        blendConfigs(resources, colorsResId, modesResId)
}
