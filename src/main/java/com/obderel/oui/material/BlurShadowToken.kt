/*
 * Holds named BlurShadow presets and looks them up by name through a map built by reflection over
 * this object's own fields.
 */
package com.obderel.oui.material

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.shadow.ShadowToken
import java.util.Locale

/**
 * The field names become lookup keys, so shrinkers must not rename or drop them.
 */
@Keep
object BlurShadowToken {


    /**
     * All BlurShadow fields of this object, keyed by their lower-case field name.
     */
    private val tokens: Map<String, BlurShadow> by lazy {
        val token = this@BlurShadowToken
        val map = LinkedHashMap<String, BlurShadow>()
        try {
            val fields = token.javaClass.declaredFields
            for (field in fields) {
                // Only fields of type BlurShadow or a subtype are kept, so the instance field and
                // the lazy delegate are skipped; for example, Blur_Shadow_Thin becomes the key
                // blur_shadow_thin.
                if (BlurShadow::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    val value = field.get(token)
                    if (value is BlurShadow) {
                        map[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            // On failure, the fields collected so far are kept, so the map may be partial or
            // empty.
            Log.e("TokenParser", "Failed to parse tokens from " + token.javaClass.simpleName, e)
        }
        map
    }

    @JvmStatic
    fun parse(key: String?): BlurShadow? {
        return TokenRegistry.parse(key, tokens)
    }

    @JvmField
    val Blur_Shadow_Thin = BlurShadow(8.0f, ShadowToken.Shadow_2)

    @JvmField
    val Blur_Shadow_Regular = BlurShadow(20.0f, ShadowToken.Shadow_3)

    @JvmField
    val Blur_Shadow_Thin_On_Image = BlurShadow(20.0f, ShadowToken.Shadow_3)

    @JvmField
    val Blur_Shadow_Regular_On_Image = BlurShadow(32.0f, ShadowToken.Shadow_Thick)
}
