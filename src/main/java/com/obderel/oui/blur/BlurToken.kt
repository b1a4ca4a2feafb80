/*
 * Holds named blur radii as constants and a name-to-radius table built from them by reflection.
 * The table is built lazily on first use, from every Float field of this object, keyed by the
 * field name in lowercase. parse resolves a name against that table through TokenRegistry.
 * register adds the Float fields of any other object in the same way, and registerTokens merges a
 * ready-made map.
 */
package com.obderel.oui.blur

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.material.TokenRegistry
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

@Keep
object BlurToken {

    const val Blur_Zero           = 0.1f

    const val Blur_UltraThin      = 4.0f

    const val Blur_Thin           = 8.0f

    const val Blur_Progress_Thin  = 8.0f

    const val Blur_Regular     = 20.0f

    const val Blur_Background_Regular = 20.0f

    const val Blur_Progress_Regular = 20.0f

    const val Blur_Thick       = 32.0f

    const val Blur_UltraThick     = 64.0f

    const val Blur_Background_Thick    = 64.0f

    // Built-in tokens, keyed by the lowercase name of each Float field of this object.
    private val tokens: ConcurrentHashMap<String, Float> by lazy {
        ConcurrentHashMap<String, Float>().apply {
            // Fields are gathered here first and copied in one putAll at the end, so if reflection
            // throws partway through, the entries read before the failure are still kept.
            val parsed = LinkedHashMap<String, Float>()
            try {
                val fields = BlurToken.javaClass.declaredFields
                for (field in fields) {
                    // This test accepts both boxed Float and primitive float fields. const vals
                    // are stored as static float fields, and fields of other types, such as the
                    // lazy delegate, fail it.
                    if (Float::class.javaObjectType.isAssignableFrom(field.type) ||
                        field.type == Float::class.javaPrimitiveType
                    ) {
                        field.isAccessible = true
                        val value = field.get(BlurToken)
                        // Field.get boxes a primitive float, so this check passes for both kinds
                        // of field.
                        if (value is Float) {
                            // For example, Blur_UltraThin becomes the key "blur_ultrathin" with
                            // value 4.0. Equal values under different names, such as Blur_Thin and
                            // Blur_Progress_Thin at 8.0, stay separate keys.
                            parsed[field.name.lowercase(Locale.ROOT)] = value
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TokenParser", "Failed to parse tokens from " + BlurToken.javaClass.simpleName, e)
            }
            putAll(parsed)
        }
    }

    @JvmStatic
    fun parse(token: String?): Float? = TokenRegistry.lookup(token, tokens)

    @JvmStatic
    fun register(customTokenOwner: Any, overrideExisting: Boolean = true) {
        val registry = TokenRegistry
        val target = tokens
        val customMap = LinkedHashMap<String, Float>()
        try {
            val fields = customTokenOwner.javaClass.declaredFields
            for (field in fields) {
                if (Float::class.javaObjectType.isAssignableFrom(field.type) ||
                    field.type == Float::class.javaPrimitiveType
                ) {
                    field.isAccessible = true
                    val value = field.get(customTokenOwner)
                    if (value is Float) {
                        customMap[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TokenParser", "Failed to parse tokens from " + customTokenOwner.javaClass.simpleName, e)
        }

        // If reflection threw, only the fields read before the failure are merged.
        registry.merge(target, customMap, overrideExisting)
    }

    @JvmStatic
    fun registerTokens(customTokens: Map<String, Float?>, overrideExisting: Boolean = true) {
        // Null values in the map are passed to TokenRegistry.merge as they are.
        TokenRegistry.merge(this.tokens, customTokens, overrideExisting)
    }

}
