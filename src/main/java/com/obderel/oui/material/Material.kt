package com.obderel.oui.material

import android.content.res.ColorStateList
import blend.BlendConfigProvider
import blur.BlurConfig
import effect.FluidEffect
import shadow.ShadowConfig
import style.BlendConfig
import style.BorderSpec

/**
 * One material of the UI library: the base colour, the blend layers (fixed or by state), the
 * stroke, corner radius, shadow layers, a fluid effect and a background blur. Every part may be
 * missing. The fixed blend layers go by three names (blend, blendColors, blendConfigs); a bar's
 * blur colours loaded from resources are such layers too.
 */
class Material(
    val color: ColorStateList? = null,
    blend: Array<BlendConfig>? = null,
    stateBlend: BlendConfigProvider? = null,
    stroke: BorderSpec? = null,
    val radius: Float = 0f,
    shadow: Array<ShadowConfig>? = null,
    effect: FluidEffect? = null,
    val blurConfig: BlurConfig? = null,
    blendColors: Array<BlendConfig>? = null,
    val overlayBlendConfigProvider: BlendConfigProvider? = null,
    val elevation: Int? = null,
    blendConfigs: Array<BlendConfig>? = null
) {
    /** The layers drawn when no state-dependent layers are given. */
    var defaultBlendConfigs: Array<BlendConfig>? = blend ?: blendColors ?: blendConfigs

    /** The fixed blend layers (defaultBlendConfigs). */
    var blendConfigs: Array<BlendConfig>?
        get() = defaultBlendConfigs
        set(value) {
            defaultBlendConfigs = value
        }

    /** The blend layers over the blur (defaultBlendConfigs), e.g. a bar's blur colours. */
    var blurColors: Array<BlendConfig>?
        get() = defaultBlendConfigs
        set(value) {
            defaultBlendConfigs = value
        }

    val blendConfigProvider: BlendConfigProvider? = stateBlend

    val borderSpec: BorderSpec? = stroke

    val shadowConfigs: Array<ShadowConfig>? = shadow

    val fluidEffect: FluidEffect? = effect

    /** The base colour as the drawable's solid colours. */
    val solidColors: ColorStateList?
        get() = color

    /**
     * Called after the drawable has applied this material. The parts above are fixed values, so
     * there is nothing to recompute.
     */
    fun updateEffects() {
    }
}
