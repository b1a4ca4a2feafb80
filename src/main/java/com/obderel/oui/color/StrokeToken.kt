/*
 * Holds a fixed set of BorderSpec stroke values in light and dark variants, plus one (Boolean) ->
 * BorderSpec selector per pair that returns the light value for true and the dark one otherwise.
 * On first use, two lazily built maps are filled by reflecting over this object's own fields:
 * tokens from BorderSpec fields and providers from function fields, both keyed by the lowercased
 * field name. The parse overloads look names up in those maps through TokenRegistry.find. The
 * register methods add entries to the same maps, taken either from another object's fields or from
 * a ready map, through TokenRegistry.merge. Because keys come from field names, renaming a field
 * changes the name it is found by.
 */
package com.obderel.oui.color

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.material.TokenRegistry
import style.BorderSpec
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

@Keep
object StrokeToken {

    // ------------- 基础类颜色 -------------

    @JvmField val OUI_Effect_Stroke_Regular_Light = BorderSpec(1f, 0x66FFFFFF)
    @JvmField val OUI_Effect_Stroke_Regular_Dark = BorderSpec(1f, 0x66424242)

    /**
     * UltraThin and Tinted hold the same value for light and dark, so their selectors return an
     * equal spec for either theme.
     */
    @JvmField val OUI_Effect_Stroke_UltraThin_Light = BorderSpec(1f, 0x1AFFFFFF)
    @JvmField val OUI_Effect_Stroke_UltraThin_Dark = BorderSpec(1f, 0x1AFFFFFF)

    @JvmField val OUI_Effect_Stroke_Thin_Light = BorderSpec(1f, 0x66FFFFFF)
    @JvmField val OUI_Effect_Stroke_Thin_Dark = BorderSpec(1f, 0x08000000)

    @JvmField val OUI_Effect_Stroke_Thick_Light = BorderSpec(1f, 0x66F7F7F7)
    @JvmField val OUI_Effect_Stroke_Thick_Dark = BorderSpec(1f, 0x4D2E2E2E)

    @JvmField val OUI_Effect_Stroke_Tinted_Light = BorderSpec(1f, 0x66FFFFFF)
    @JvmField val OUI_Effect_Stroke_Tinted_Dark = BorderSpec(1f, 0x66FFFFFF)

    // ------------- 各类颜色描边 ------------

    @JvmField val OUI_Effect_Stroke_Blue_Regular_Light = BorderSpec(1f, 0x662681FF)
    @JvmField val OUI_Effect_Stroke_Blue_Regular_Dark = BorderSpec(1f, 0x662681FF)

    @JvmField val OUI_Effect_Stroke_Blue_Thin_Light = BorderSpec(1f, 0x6666A6FF)
    @JvmField val OUI_Effect_Stroke_Blue_Thin_Dark = BorderSpec(1f, 0x6666A6FF)

    @JvmField val OUI_Effect_Stroke_Red_Regular_Light = BorderSpec(1f, 0x66FF4D4D)
    @JvmField val OUI_Effect_Stroke_Red_Regular_Dark = BorderSpec(1f, 0x66FF4D4D)

    @JvmField val OUI_Effect_Stroke_Red_Thin_Light = BorderSpec(1f, 0x66FF8787)
    @JvmField val OUI_Effect_Stroke_Red_Thin_Dark = BorderSpec(1f, 0x66FF8787)

    @JvmField val OUI_Effect_Stroke_Green_Regular_Light = BorderSpec(1f, 0x6614C750)
    @JvmField val OUI_Effect_Stroke_Green_Regular_Dark = BorderSpec(1f, 0x6614C750)

    @JvmField val OUI_Effect_Stroke_Green_Thin_Light = BorderSpec(1f, 0x6677ED9F)
    @JvmField val OUI_Effect_Stroke_Green_Thin_Dark = BorderSpec(1f, 0x6677ED9F)

    @JvmField val OUI_Effect_Stroke_Yellow_Regular_Light = BorderSpec(1f, 0x66FFC51A)
    @JvmField val OUI_Effect_Stroke_Yellow_Regular_Dark = BorderSpec(1f, 0x66FFC51A)

    @JvmField val OUI_Effect_Stroke_Yellow_Thin_Light = BorderSpec(1f, 0x66FFD269)
    @JvmField val OUI_Effect_Stroke_Yellow_Thin_Dark = BorderSpec(1f, 0x66FFD269)

    /**
     * Each selector reads the _Light or _Dark field when it is called. These lambdas are the
     * function fields that the providers scan picks up, keyed by their base name without a theme
     * suffix.
     */
    @JvmStatic val OUI_Effect_Stroke_Regular: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Regular_Light else OUI_Effect_Stroke_Regular_Dark }
    @JvmStatic val OUI_Effect_Stroke_UltraThin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_UltraThin_Light else OUI_Effect_Stroke_UltraThin_Dark }
    @JvmStatic val OUI_Effect_Stroke_Thin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Thin_Light else OUI_Effect_Stroke_Thin_Dark }
    @JvmStatic val OUI_Effect_Stroke_Thick: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Thick_Light else OUI_Effect_Stroke_Thick_Dark }
    @JvmStatic val OUI_Effect_Stroke_Blue_Regular: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Blue_Regular_Light else OUI_Effect_Stroke_Blue_Regular_Dark }
    @JvmStatic val OUI_Effect_Stroke_Blue_Thin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Blue_Thin_Light else OUI_Effect_Stroke_Blue_Thin_Dark }
    @JvmStatic val OUI_Effect_Stroke_Red_Regular: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Red_Regular_Light else OUI_Effect_Stroke_Red_Regular_Dark }
    @JvmStatic val OUI_Effect_Stroke_Red_Thin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Red_Thin_Light else OUI_Effect_Stroke_Red_Thin_Dark }
    @JvmStatic val OUI_Effect_Stroke_Green_Regular: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Green_Regular_Light else OUI_Effect_Stroke_Green_Regular_Dark }
    @JvmStatic val OUI_Effect_Stroke_Green_Thin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Green_Thin_Light else OUI_Effect_Stroke_Green_Thin_Dark }
    @JvmStatic val OUI_Effect_Stroke_Yellow_Regular: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Yellow_Regular_Light else OUI_Effect_Stroke_Yellow_Regular_Dark }
    @JvmStatic val OUI_Effect_Stroke_Yellow_Thin: (Boolean) -> BorderSpec = { isLight -> if (isLight) OUI_Effect_Stroke_Yellow_Thin_Light else OUI_Effect_Stroke_Yellow_Thin_Dark }

    /**
     * Built on first access by reflecting over this object's own fields. Only fields whose type is
     * assignable to BorderSpec are taken, keyed by the field name lowercased with
     * Locale.ROOT so the key does not depend on the device locale.
     */
    private val tokens: ConcurrentHashMap<String, BorderSpec> by lazy {
        // Entries are gathered in a plain map and copied with one putAll after the scan. A scan
        // that throws partway therefore still keeps the fields read before the failure.
        ConcurrentHashMap<String, BorderSpec>().apply {
            val newTokens = mutableMapOf<String, BorderSpec>()
            try {
                this@StrokeToken.javaClass.declaredFields.forEach { field ->
                    if (BorderSpec::class.java.isAssignableFrom(field.type)) {
                        // Backing fields of non-@JvmField properties are private, so access is
                        // enabled before reading.
                        field.isAccessible = true
                        val value = field.get(this@StrokeToken)
                        if (value is BorderSpec) {
                            newTokens[field.name.lowercase(Locale.ROOT)] = value
                        }
                    }
                }
            } catch (e: Exception) {
                // A reflection error ends the loop but is only logged, and the lazy value still
                // completes with the partial map.
                Log.e("TokenParser", "Failed to parse tokens from ${this@StrokeToken.javaClass.simpleName}", e)
            }
            putAll(newTokens)
        }
    }

    /**
     * A Function1-typed field is taken only when invoking it with true yields an
     * BorderSpec; its parameter type is not checked. Keys are lowercased field names, as in tokens.
     */
    private val providers: ConcurrentHashMap<String, (Boolean) -> BorderSpec> by lazy {
        ConcurrentHashMap<String, (Boolean) -> BorderSpec>().apply {
            val newTokens = mutableMapOf<String, (Boolean) -> BorderSpec>()
            try {
                this@StrokeToken.javaClass.declaredFields.forEach { field ->
                    if (Function1::class.java.isAssignableFrom(field.type)) {
                        // The selector lambdas sit in private backing fields, so access must be
                        // enabled before get.
                        field.isAccessible = true
                        val value = field.get(this@StrokeToken)
                        if (value is Function1<*, *>) {
                            // Generics are erased, so this cast cannot fail here. The probe call
                            // below is what rejects functions whose result is not a BorderSpec.
                            @Suppress("UNCHECKED_CAST")
                            val token = value as (Boolean) -> BorderSpec
                            // Each candidate is invoked once with true, which for the built-in
                            // selectors returns their _Light spec. A function that cannot take a
                            // Boolean may throw here, and the catch then ends the whole scan with
                            // only the earlier fields kept.
                            @Suppress("UNCHECKED_CAST")
                            val sample: Any? = (value as (Boolean) -> Any?)(true)
                            if (sample is BorderSpec)
                                newTokens[field.name.lowercase(Locale.ROOT)] = token
                        }
                    }
                }
            } catch (e: Exception) {
                Log.e("TokenParser", "Failed to parse tokens from ${this@StrokeToken.javaClass.simpleName}", e)
            }
            putAll(newTokens)
        }
    }

    /**
     * Returns the selector stored under the base name, with no suffix fallback; the caller then
     * invokes it with isLight. The two-argument overload below instead searches tokens, e.g.
     * oui_effect_stroke_thin with isLight false is retried as oui_effect_stroke_thin_dark.
     */
    @JvmStatic
    fun parse(token: String?): ((Boolean) -> BorderSpec)? =
        TokenRegistry.find(token, providers)

    // 找不到时按主题追加 _light / _dark 后缀再查
    @JvmStatic
    fun parse(token: String?, isLight: Boolean): BorderSpec? =
        TokenRegistry.find(token, tokens) ?: TokenRegistry.find(token + if(isLight)"_light" else "_dark", tokens)


    /**
     * Reading tokens first forces the lazy scan of this object, so the built-in entries exist
     * before custom ones are merged into the same map. Only fields declared by the owner's own
     * class are read, not inherited ones. Keys are lowercased as the built-ins are, so a
     * same-named field collides with a built-in entry, and TokenRegistry.merge decides the outcome
     * from needReplace.
     */
    @JvmStatic
    fun register(customTokenOwner: Any, needReplace: Boolean = true) {
        val target = tokens
        val newTokens = mutableMapOf<String, BorderSpec>()
        try {
            customTokenOwner.javaClass.declaredFields.forEach { field ->
                if (BorderSpec::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    val value = field.get(customTokenOwner)
                    if (value is BorderSpec) {
                        newTokens[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            // The merge below still runs, using only the fields read before the error.
            Log.e("TokenParser", "Failed to parse tokens from ${customTokenOwner.javaClass.simpleName}", e)
        }
        TokenRegistry.merge(
            target,
            newTokens,
            needReplace
        )
    }

    /**
     * Unlike the providers scan, fields here are not probed with true, so any Function1 field is
     * registered whatever its parameter or result type. A mismatch only shows up when a result of
     * parse is invoked.
     */
    @JvmStatic
    fun registerProvider(customTokenOwner: Any, needReplace: Boolean = true) {
        val target = providers
        val newTokens = mutableMapOf<String, (Boolean) -> BorderSpec>()
        try {
            customTokenOwner.javaClass.declaredFields.forEach { field ->
                if (Function1::class.java.isAssignableFrom(field.type)) {
                    field.isAccessible = true
                    val value = field.get(customTokenOwner)
                    if (value is Function1<*, *>) {
                        @Suppress("UNCHECKED_CAST")
                        val token = value as (Boolean) -> BorderSpec
                        newTokens[field.name.lowercase(Locale.ROOT)] = token
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("TokenParser", "Failed to parse tokens from ${customTokenOwner.javaClass.simpleName}", e)
        }
        TokenRegistry.merge(
            target,
            newTokens,
            needReplace
        )
    }

    /**
     * Keys are passed to merge as given, without the lowercasing the reflective paths apply.
     */
    @JvmStatic
    fun registerProviderTokens(customTokens: Map<String, (Boolean) -> BorderSpec>, needReplace: Boolean = true) {
        TokenRegistry.merge(
            providers,
            customTokens,
            needReplace
        )
    }

    @JvmStatic
    fun registerTokens(customTokens: @JvmSuppressWildcards Map<String, BorderSpec>, needReplace: Boolean = true) {
        TokenRegistry.merge(
            tokens,
            customTokens,
            needReplace
        )
    }
}
