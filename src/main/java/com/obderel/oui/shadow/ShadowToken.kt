/*
 * Holds named shadow presets, each an array of one or more ShadowConfig layers with a vertical
 * offset, a blur radius and an ARGB colour. parse hands a string to TokenRegistry together with a
 * map of these presets. The map is built once, on first use, by reading this object's own array
 * fields through reflection.
 */
package com.obderel.oui.shadow

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.material.TokenRegistry
import shadow.ShadowConfig
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Stops a shrinker from removing or renaming the fields, whose names become the lookup keys.
 */
@Keep
object ShadowToken {
    /**
     * Colours are black with a low alpha byte, e.g. 0x0F gives about 6% opacity.
     */
    @JvmField val Oui_Shadow_Thin = arrayOf(
        ShadowConfig(offsetY = 2f, radius = 10f, color = 0x0F000000.toInt())
    )

    @JvmField val Oui_Shadow_Regular = arrayOf(
        ShadowConfig(offsetY = 6f, radius = 20f, color = 0x0D000000.toInt()),
        ShadowConfig(offsetY = 2f, radius = 10f, color = 0x05000000.toInt())
    )

    @JvmField val Oui_Shadow_Thick = arrayOf(
        ShadowConfig(offsetY = 12f, radius = 24f, color = 0x1F000000.toInt())
    )

    @JvmField val Oui_Shadow_UltraThick = arrayOf(
        ShadowConfig(offsetY = 16f, radius = 60f, color = 0x29000000.toInt())
    )

    @JvmField val Oui_Shadow_Text_Regular = arrayOf(
        ShadowConfig(offsetY = 1f, radius = 2.5f, color = 0x0A000000.toInt()),
        ShadowConfig(offsetY = 0f, radius = 1f, color = 0x0A000000.toInt())
    )

    /**
     * These repeat the Oui_ values under other names, so both names resolve, e.g. "shadow_1" and
     * "oui_shadow_thin".
     */
    @JvmField val Shadow_1 = arrayOf(
        ShadowConfig(offsetY = 2f, radius = 10f, color = 0x0F000000.toInt())
    )

    @JvmField val Shadow_2 = arrayOf(
        ShadowConfig(offsetY = 6f, radius = 20f, color = 0x0D000000.toInt()),
        ShadowConfig(offsetY = 2f, radius = 10f, color = 0x05000000.toInt())
    )

    @JvmField val Shadow_3 = arrayOf(
        ShadowConfig(offsetY = 12f, radius = 24f, color = 0x1F000000.toInt())
    )

    @JvmField val Shadow_Thick = arrayOf(
        ShadowConfig(offsetY = 16f, radius = 60f, color = 0x29000000.toInt())
    )

    @JvmField val Shadow_Text = arrayOf(
        ShadowConfig(offsetY = 1f, radius = 2.5f, color = 0x0A000000.toInt()),
        ShadowConfig(offsetY = 0f, radius = 1f, color = 0x0A000000.toInt())
    )

    // Collects every shadow array field of this object, keyed by its lower-cased field name.
    private val tokens: Map<String, Array<ShadowConfig>> by lazy {
        val map = LinkedHashMap<String, Array<ShadowConfig>>()
        try {
            // Also returns fields that are not presets; the type check below skips them.
            val fields = javaClass.declaredFields
            for (field in fields) {
                if (Array<ShadowConfig>::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    val value = field.get(this)
                    if (value is Array<*> && value.isArrayOf<ShadowConfig>()) {
                        @Suppress("UNCHECKED_CAST")
                        value as Array<ShadowConfig>
                        // Locale.ROOT keeps keys the same on every device locale, e.g.
                        // "Oui_Shadow_Thick" becomes "oui_shadow_thick".
                        map[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TokenParser", "Failed to parse tokens from " + javaClass.simpleName, e)
        }
        map
    }

    @JvmStatic
    fun parse(value: String): Array<ShadowConfig> {
        // The first call builds the token map.
        return TokenRegistry.parse(value, tokens)
    }
}
