/*
 * Holds named FluidEffect tokens and resolves them by key. On first use, the lazy tokens map is
 * filled by reflecting over this object's FluidEffect fields, keyed by the lowercased field name.
 * register runs the same reflection on a caller's object, and registerTokens takes a ready-made
 * map; both pass the entries to TokenRegistry.merge. parse looks keys up in that same shared map
 * through TokenRegistry.lookup.
 */
package com.obderel.oui.fluid

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.material.TokenRegistry
import effect.FluidEffect
import java.util.concurrent.ConcurrentHashMap

@Keep
object FluidToken {
    /**
     * lazy defaults to synchronized mode, so the reflection runs once, and by then all effect
     * fields below are already set.
     */
    private val tokens: ConcurrentHashMap<String, FluidEffect> by lazy {
        ConcurrentHashMap<String, FluidEffect>().apply {
            // Collect the effect fields declared on this object, keyed by lowercase field name.
            val parsed = LinkedHashMap<String, FluidEffect>()
            try {
                FluidToken.javaClass.declaredFields.forEach { field ->
                    if (FluidEffect::class.java.isAssignableFrom(field.type)) {
                        // The Kotlin vals are stored as private backing fields, so access must be
                        // enabled before reading them.
                        field.isAccessible = true
                        (field.get(FluidToken) as? FluidEffect)?.let { parsed[field.name.lowercase()] = it }
                    }
                }
            } catch (e: Exception) {
                Log.e("TokenParser", "Failed to parse tokens from ${FluidToken.javaClass.simpleName}", e)
            }
            // Entries are inserted in a single putAll after parsing, so fields read before an
            // exception are still kept.
            putAll(parsed)
        }
    }
    /**
     * Reflection keys this token as "oui_effect_fluid_thin_light".
     */
    val OUI_Effect_Fluid_Thin_Light: FluidEffect =
        FluidEffect(floatArrayOf(12f, -200f, 0.8f, 3f, 5f, 0.3f, 0f))

    val OUI_Effect_Fluid_Thin_Dark: FluidEffect =
        FluidEffect(floatArrayOf(12f, -200f, 0.8f, 3f, 5f, 0.1f, 0f))

    val OUI_Effect_Fluid_Regular_Light: FluidEffect =
        FluidEffect(floatArrayOf(12f, -200f, 0.8f, 3f, 5f, 0.6f, 0f))

    val OUI_Effect_Fluid_Regular_Dark: FluidEffect =
        FluidEffect(floatArrayOf(12f, -200f, 0.8f, 3f, 5f, 0.16f, 0f))

    @JvmStatic
    fun parse(key: String): FluidEffect? =
        TokenRegistry.lookup(key, tokens)

    /**
     * enableCache is passed through to TokenRegistry.merge unchanged.
     */
    @JvmStatic
    fun register(customTokenOwner: Any, enableCache: Boolean = true) {
        // Collect the effect fields declared on the owner, keyed by lowercase field name.
        val parsed = LinkedHashMap<String, FluidEffect>()
        try {
            customTokenOwner.javaClass.declaredFields.forEach { field ->
                if (FluidEffect::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    (field.get(customTokenOwner) as? FluidEffect)?.let { parsed[field.name.lowercase()] = it }
                }
            }
        } catch (e: Exception) {
            Log.e("TokenParser", "Failed to parse tokens from ${customTokenOwner.javaClass.simpleName}", e)
        }
        TokenRegistry.merge(tokens, parsed, enableCache)
    }

    @JvmStatic
    fun registerTokens(customTokens: Map<String, FluidEffect>, enableCache: Boolean = true) {
        TokenRegistry.merge(tokens, customTokens, enableCache)
    }
}
