/*
 * Holds a fixed catalogue of Material values for light and dark themes and lets callers look them
 * up by name. Four lazily built maps sort the catalogue by kind: single Materials, Material
 * arrays, one-argument providers returning a Material, and providers returning an array. Each map
 * is filled by reflecting over this object's own fields, keyed by the lower-cased field name. The
 * parse and parseSet methods query those maps through TokenRegistry.find, trying the bare name
 * first and then the name with a _light or _dark suffix. The register methods add to the same maps
 * through TokenRegistry.store, and since each one touches its map first, the built-in entries are
 * loaded before any custom ones.
 */
package com.obderel.oui.material

import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import androidx.annotation.Keep
import blend.BlendConfigProvider
import com.obderel.oui.color.BlendToken
import com.obderel.oui.color.StrokeToken
import com.obderel.oui.fluid.FluidToken
import com.obderel.oui.shadow.ShadowToken
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

/**
 * Material 的注册表和访问器
 */
@Keep
object MaterialToken {

    private val tokens by lazy {
        // ConcurrentHashMap rejects null values, and parseTokens never yields any, because a null
        // field value fails its is-T check.
        ConcurrentHashMap<String, Material>().apply {
            putAll(MaterialToken.parseTokens<Material>())
        }
    }

    private val tokenSets by lazy {
        ConcurrentHashMap<String, Array<Material>>().apply {
            putAll(MaterialToken.parseTokens<Array<Material>>())
        }
    }

    private val providers by lazy {
        ConcurrentHashMap<String, (Boolean) -> Material>().apply {
            // Function types erase to one runtime interface, so this map and setProviders reflect
            // the same one-argument function fields, and returnsSet splits them. With the fields
            // below, OUI_Bg_Popup_Frost and the three OUI_Text_* providers land here.
            // OUI_Bg_Floating, OUI_Bg_Popup and the other array-returning lambdas go to
            // setProviders.
            putAll(MaterialToken.parseTokens<(Boolean) -> Material>().filterValues { !returnsSet(it) })
        }
    }

    private val setProviders by lazy {
        ConcurrentHashMap<String, (Boolean) -> Array<Material>>().apply {
            // Each provider is invoked once with true during this split, inside the lazy
            // initialiser. Only the reflection step is wrapped in a try, so an exception thrown by
            // a provider escapes from the first access to the map.
            putAll(MaterialToken.parseTokens<(Boolean) -> Array<Material>>().filterValues { returnsSet(it) })
        }
    }

    /** Tells a set provider from a single-Material provider by the value it returns. */
    private fun returnsSet(provider: (Boolean) -> Any?): Boolean = provider(true) is Array<*>

    /** 通过反射收集对象中类型为 T 的字段，键为小写的字段名 */
    private inline fun <reified T> Any.parseTokens(): Map<String, T> {
        // Insertion order follows declaredFields, whose order the JVM does not guarantee. Two
        // field names that differ only in case share one key, and the later one in that order
        // replaces the earlier.
        val result = LinkedHashMap<String, T>()
        try {
            // declaredFields covers only the receiver's own class, not superclasses, and includes
            // private and static fields. Here that also brings in the delegate fields behind the
            // lazy maps and the object's instance field, which the type test below filters out.
            val fields = javaClass.declaredFields
            for (field in fields) {
                // The test is on the declared field type against the erased class of T: Material,
                // Material[] or the one-argument function interface. A field declared with a wider
                // type, such as Any, is skipped even when it holds a Material.
                if (T::class.java.isAssignableFrom(field.type)) {
                    // Without this, reading a private field throws. Any failure here or in get
                    // ends the loop in the catch below.
                    field.isAccessible = true
                    // @JvmField properties of an object are static fields, so the receiver
                    // argument is ignored for them. For an owner passed to a register method,
                    // instance fields are read from that owner.
                    val value = field.get(this)
                    if (value is T) {
                        result[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            // The scan stops but nothing is rethrown. Fields collected before the failure are
            // still returned, and the log names the scanned class.
            Log.e("TokenParser", "Failed to parse tokens from " + javaClass.simpleName, e)
        }
        return result
    }

    /**
     * The name is tried unchanged first, so a name that already carries its theme can match and
     * isLight then plays no part. Otherwise the theme suffix is appended: OUI_Bg_Popup_Frost with
     * isLight false asks for "OUI_Bg_Popup_Frost_dark" against the stored key
     * "oui_bg_popup_frost_dark", so the match depends on how TokenRegistry.find compares names. A
     * null token reaches the second lookup as "null_light" or "null_dark" through string
     * templating.
     */
    @JvmStatic
    fun parse(token: String?, isLight: Boolean): Material? =
        TokenRegistry.find(token, tokens)
            ?: TokenRegistry.find("${token}_${if (isLight) "light" else "dark"}", tokens)

    /**
     * Returns the provider rather than a Material, so the caller chooses the theme later by
     * invoking it. Only single-Material providers are searched here.
     */
    @JvmStatic
    fun parse(tokenName: String?): ((Boolean) -> Material)? =
        TokenRegistry.find(tokenName, providers)

    /**
     * Counterpart for array-returning providers. A name such as OUI_Text_Primary, which exists
     * only as a single provider, returns null here.
     */
    @JvmStatic
    fun parseSet(token: String?): ((Boolean) -> Array<Material>)? =
        TokenRegistry.find(token, setProviders)

    /**
     * Falls through three lookups: a set under the name, a set under the suffixed name, then
     * parse's single Material wrapped in a one-element array, so any name parse resolves also
     * resolves here. Example: OUI_Bg_Modal with isLight true has no bare set entry and finds the
     * two-element OUI_Bg_Modal_Light array by suffix. OUI_Text_Primary has no set and comes back
     * as a one-element array.
     */
    @JvmStatic
    fun parseSet(token: String?, isLight: Boolean): Array<Material>? =
        TokenRegistry.find(token, tokenSets)
            ?: TokenRegistry.find("${token}_${if (isLight) "light" else "dark"}", tokenSets)
            ?: parse(token, isLight)?.let { arrayOf(it) }

    /**
     * Frost and Fluid variants come in pairs: Fluid ones set a FluidToken effect and never a
     * stroke, and most Frost ones set a stroke and no effect. Only this Floating pair and its
     * Fluid pair build stateBlend from BlendConfigProvider.create with a pressed blend; the others
     * pass a plain blend.
     */
    @JvmField
    val OUI_Bg_Floating_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        stateBlend = BlendConfigProvider.create(
            BlendToken.OUI_Color_Blend_Frost_Regular_Light,
            pressed = BlendToken.OUI_Color_State_Press_Light
        ),
        stroke = StrokeToken.OUI_Effect_Stroke_Regular_Light,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    /**
     * 0xFF333333 is a Long literal because it exceeds Int.MAX_VALUE. toInt() keeps the low 32
     * bits, giving -13421773, the signed Int form of that opaque ARGB value that
     * ColorStateList.valueOf takes.
     */
    @JvmField
    val OUI_Bg_Floating_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        stateBlend = BlendConfigProvider.create(
            BlendToken.OUI_Color_Blend_Frost_Regular_Dark,
            pressed = BlendToken.OUI_Color_State_Press_Dark
        ),
        stroke = StrokeToken.OUI_Effect_Stroke_Regular_Dark,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    /**
     * Same stateBlend arrangement as the Frost pair, with radius 4f against 8f.
     */
    @JvmField
    val OUI_Bg_Floating_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        stateBlend = BlendConfigProvider.create(
            BlendToken.OUI_Color_Blend_Fluid_Regular_Light,
            pressed = BlendToken.OUI_Color_State_Press_Light
        ),
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Floating_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        stateBlend = BlendConfigProvider.create(
            BlendToken.OUI_Color_Blend_Fluid_Regular_Dark,
            pressed = BlendToken.OUI_Color_State_Press_Dark
        ),
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    /**
     * Sets list the Frost variant first and the Fluid one second. These arrays, not the lambda
     * below, are what tokenSets holds, under keys such as "oui_bg_floating_light".
     */
    @JvmField
    val OUI_Bg_Floating_Light = arrayOf(OUI_Bg_Floating_Frost_Light, OUI_Bg_Floating_Fluid_Light)
    @JvmField
    val OUI_Bg_Floating_Dark = arrayOf(OUI_Bg_Floating_Frost_Dark, OUI_Bg_Floating_Fluid_Dark)
    /**
     * Returns an Array, so returnsSet sends it to setProviders under "oui_bg_floating".
     */
    @JvmField
    val OUI_Bg_Floating: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Floating_Light else OUI_Bg_Floating_Dark
    }

    /**
     * Compared with the plain Floating pair, OnImage uses a plain blend, a Thin stroke, radius 20f
     * and Oui_Shadow_Thick instead of Regular, 8f and Oui_Shadow_Regular.
     */
    @JvmField
    val OUI_Bg_Floating_OnImage_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Frost_Thin_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Light,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
    )

    @JvmField
    val OUI_Bg_Floating_OnImage_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Frost_Thin_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Dark,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
    )

    @JvmField
    val OUI_Bg_Floating_OnImage_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thin_Light,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Thick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Floating_OnImage_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thin_Dark,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Thick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Floating_OnImage_Light = arrayOf(OUI_Bg_Floating_OnImage_Frost_Light, OUI_Bg_Floating_OnImage_Fluid_Light)
    @JvmField
    val OUI_Bg_Floating_OnImage_Dark = arrayOf(OUI_Bg_Floating_OnImage_Frost_Dark, OUI_Bg_Floating_OnImage_Fluid_Dark)
    @JvmField
    val OUI_Bg_Floating_OnImage: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Floating_OnImage_Light else OUI_Bg_Floating_OnImage_Dark
    }

    /**
     * The Fill pairs carry neither shadow nor stroke, only color, blend, radius and, for Fluid,
     * the effect.
     */
    @JvmField
    val OUI_Bg_Floating_Fill_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Fills_Thick_Light,
        radius = 8f,
    )

    @JvmField
    val OUI_Bg_Floating_Fill_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Fills_Thick_Dark,
        radius = 8f,
    )

    @JvmField
    val OUI_Bg_Floating_Fill_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Fills_Thick_Light,
        radius = 8f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Floating_Fill_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Fills_Thick_Dark,
        radius = 8f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    /**
     * These arrays hold only the Frost variant, so parseSet returns one element for
     * OUI_Bg_Floating_Fill. The Fill Fluid Materials are reached only as single tokens.
     */
    @JvmField
    val OUI_Bg_Floating_Fill_Light = arrayOf(OUI_Bg_Floating_Fill_Frost_Light)
    @JvmField
    val OUI_Bg_Floating_Fill_Dark = arrayOf(OUI_Bg_Floating_Fill_Frost_Dark)
    @JvmField
    val OUI_Bg_Floating_Fill: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Floating_Fill_Light else OUI_Bg_Floating_Fill_Dark
    }

    @JvmField
    val OUI_Bg_Popup_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Frost_Regular_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Regular_Light,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
    )

    @JvmField
    val OUI_Bg_Popup_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Frost_Regular_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Regular_Dark,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
    )

    /**
     * The only Bg provider returning one Material, so returnsSet sends it to providers, and
     * parse("OUI_Bg_Popup_Frost") finds it there.
     */
    @JvmField
    val OUI_Bg_Popup_Frost: (Boolean) -> Material = { isLight ->
        if (isLight) OUI_Bg_Popup_Frost_Light else OUI_Bg_Popup_Frost_Dark
    }

    @JvmField
    val OUI_Bg_Popup_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fluid_Regular_Light,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Popup_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Fluid_Regular_Dark,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_Thick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Popup_Light = arrayOf(OUI_Bg_Popup_Frost_Light, OUI_Bg_Popup_Fluid_Light)
    @JvmField
    val OUI_Bg_Popup_Dark = arrayOf(OUI_Bg_Popup_Frost_Dark, OUI_Bg_Popup_Fluid_Dark)
    @JvmField
    val OUI_Bg_Popup: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Popup_Light else OUI_Bg_Popup_Dark
    }

    /**
     * The OnImage popups use Oui_Shadow_UltraThick, with radius 32f for Frost and 20f for Fluid.
     */
    @JvmField
    val OUI_Bg_Popup_OnImage_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Frost_Thin_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Light,
        radius = 32f,
        shadow = ShadowToken.Oui_Shadow_UltraThick,
    )

    @JvmField
    val OUI_Bg_Popup_OnImage_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Frost_Thin_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Dark,
        radius = 32f,
        shadow = ShadowToken.Oui_Shadow_UltraThick,
    )

    @JvmField
    val OUI_Bg_Popup_OnImage_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thin_Light,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_UltraThick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Popup_OnImage_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thin_Dark,
        radius = 20f,
        shadow = ShadowToken.Oui_Shadow_UltraThick,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Popup_OnImage_Light = arrayOf(OUI_Bg_Popup_OnImage_Frost_Light, OUI_Bg_Popup_OnImage_Fluid_Light)
    @JvmField
    val OUI_Bg_Popup_OnImage_Dark = arrayOf(OUI_Bg_Popup_OnImage_Frost_Dark, OUI_Bg_Popup_OnImage_Fluid_Dark)
    @JvmField
    val OUI_Bg_Popup_OnImage: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Popup_OnImage_Light else OUI_Bg_Popup_OnImage_Dark
    }

    /**
     * The Modal surfaces carry no shadow, and the Frost one uses a Thick stroke.
     */
    @JvmField
    val OUI_Bg_Modal_Frost_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Frost_Thick_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Thick_Light,
        radius = 32f,
    )

    @JvmField
    val OUI_Bg_Modal_Frost_Dark = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Frost_Thick_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Thick_Dark,
        radius = 32f,
    )

    @JvmField
    val OUI_Bg_Modal_Fluid_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thick_Light,
        radius = 32f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Modal_Fluid_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF333333.toInt()),
        blend = BlendToken.OUI_Color_Blend_Fluid_Thick_Dark,
        radius = 32f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Modal_Light = arrayOf(OUI_Bg_Modal_Frost_Light, OUI_Bg_Modal_Fluid_Light)
    @JvmField
    val OUI_Bg_Modal_Dark = arrayOf(OUI_Bg_Modal_Frost_Dark, OUI_Bg_Modal_Fluid_Dark)
    @JvmField
    val OUI_Bg_Modal: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Modal_Light else OUI_Bg_Modal_Dark
    }

    /**
     * The search overlay sets no color, leaving Material's default, and only the Frost variant has
     * a stroke.
     */
    @JvmField
    val OUI_Bg_Overlay_Search_Frost_Light = Material(
        blend = BlendToken.OUI_Color_Blend_Frost_UltraThin_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Light,
        radius = 8f,
    )

    @JvmField
    val OUI_Bg_Overlay_Search_Frost_Dark = Material(
        blend = BlendToken.OUI_Color_Blend_Frost_UltraThin_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Thin_Dark,
        radius = 8f,
    )

    @JvmField
    val OUI_Bg_Overlay_Search_Fluid_Light: Material = Material(
        blend = BlendToken.OUI_Color_Blend_Fluid_UltraThin_Light,
        radius = 8f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Light
    )

    @JvmField
    val OUI_Bg_Overlay_Search_Fluid_Dark: Material = Material(
        blend = BlendToken.OUI_Color_Blend_Fluid_UltraThin_Dark,
        radius = 8f,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Overlay_Search_Light = arrayOf(OUI_Bg_Overlay_Search_Frost_Light, OUI_Bg_Overlay_Search_Fluid_Light)
    @JvmField
    val OUI_Bg_Overlay_Search_Dark = arrayOf(OUI_Bg_Overlay_Search_Frost_Dark, OUI_Bg_Overlay_Search_Fluid_Dark)
    @JvmField
    val OUI_Bg_Overlay_Search: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Overlay_Search_Light else OUI_Bg_Overlay_Search_Dark
    }

    @JvmField
    val OUI_Bg_Floating_Frost_Tinted_Light = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fill_Tinted_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Tinted_Light,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    /**
     * The tinted dark variants use Color.BLACK where the neutral dark surfaces use 0xFF333333.
     */
    @JvmField
    val OUI_Bg_Floating_Frost_Tinted_Dark = Material(
        color = ColorStateList.valueOf(Color.BLACK),
        blend = BlendToken.OUI_Color_Blend_Fill_Tinted_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Tinted_Dark,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    @JvmField
    val OUI_Bg_Floating_Fluid_Tinted_Light: Material = Material(
        color = ColorStateList.valueOf(Color.WHITE),
        blend = BlendToken.OUI_Color_Blend_Fill_Tinted_Light,
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Floating_Fluid_Tinted_Dark: Material = Material(
        color = ColorStateList.valueOf(Color.BLACK),
        blend = BlendToken.OUI_Color_Blend_Fill_Tinted_Dark,
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Floating_Tinted_Light = arrayOf(OUI_Bg_Floating_Frost_Tinted_Light, OUI_Bg_Floating_Fluid_Tinted_Light)
    @JvmField
    val OUI_Bg_Floating_Tinted_Dark = arrayOf(OUI_Bg_Floating_Frost_Tinted_Dark, OUI_Bg_Floating_Fluid_Tinted_Dark)
    @JvmField
    val OUI_Bg_Floating_Tinted: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Floating_Tinted_Light else OUI_Bg_Floating_Tinted_Dark
    }

    /**
     * Light and dark blue surfaces each get their own opaque colour, converted to a signed Int by
     * toInt() as with 0xFF333333.
     */
    @JvmField
    val OUI_Bg_Floating_Frost_Blue_Light = Material(
        color = ColorStateList.valueOf(0xFF0D72FF.toInt()),
        blend = BlendToken.OUI_Color_Blend_Blue_Regular_Light,
        stroke = StrokeToken.OUI_Effect_Stroke_Blue_Regular_Light,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    @JvmField
    val OUI_Bg_Floating_Frost_Blue_Dark = Material(
        color = ColorStateList.valueOf(0xFF0A85FF.toInt()),
        blend = BlendToken.OUI_Color_Blend_Blue_Regular_Dark,
        stroke = StrokeToken.OUI_Effect_Stroke_Blue_Regular_Dark,
        radius = 8f,
        shadow = ShadowToken.Oui_Shadow_Regular,
    )

    @JvmField
    val OUI_Bg_Floating_Fluid_Blue_Light: Material = Material(
        color = ColorStateList.valueOf(0xFF0D72FF.toInt()),
        blend = BlendToken.OUI_Color_Blend_Blue_Regular_Light,
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Floating_Fluid_Blue_Dark: Material = Material(
        color = ColorStateList.valueOf(0xFF0A85FF.toInt()),
        blend = BlendToken.OUI_Color_Blend_Blue_Regular_Dark,
        radius = 4f,
        shadow = ShadowToken.Oui_Shadow_Regular,
        effect = FluidToken.OUI_Effect_Fluid_Regular_Dark
    )

    @JvmField
    val OUI_Bg_Floating_Blue_Light = arrayOf(OUI_Bg_Floating_Frost_Blue_Light, OUI_Bg_Floating_Fluid_Blue_Light)
    @JvmField
    val OUI_Bg_Floating_Blue_Dark = arrayOf(OUI_Bg_Floating_Frost_Blue_Dark, OUI_Bg_Floating_Fluid_Blue_Dark)
    @JvmField
    val OUI_Bg_Floating_Blue: (Boolean) -> Array<Material> = { isLight ->
        if (isLight) OUI_Bg_Floating_Blue_Light else OUI_Bg_Floating_Blue_Dark
    }

    /**
     * Text tokens set only a blend. parse("OUI_Text_Primary") returns the provider below, while
     * parse("OUI_Text_Primary", isLight) reaches these variants through the suffixed lookup.
     */
    @JvmField
    val OUI_Text_Primary_Light = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Primary_Light,
    )

    @JvmField
    val OUI_Text_Primary_Dark = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Primary_Dark,
    )

    @JvmField
    val OUI_Text_Primary: (Boolean) -> Material = { isLight ->
        if (isLight) OUI_Text_Primary_Light else OUI_Text_Primary_Dark
    }

    @JvmField
    val OUI_Text_Secondary_Light = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Secondary_Light,
    )

    @JvmField
    val OUI_Text_Secondary_Dark = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Secondary_Dark,
    )

    @JvmField
    val OUI_Text_Secondary: (Boolean) -> Material = { isLight ->
        if (isLight) OUI_Text_Secondary_Light else OUI_Text_Secondary_Dark
    }

    @JvmField
    val OUI_Text_Tertiary_Light = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Tertiary_Light,
    )

    @JvmField
    val OUI_Text_Tertiary_Dark = Material(
        blend = BlendToken.OUI_Color_Blend_Text_Tertiary_Dark,
    )

    @JvmField
    val OUI_Text_Tertiary: (Boolean) -> Material = { isLight ->
        if (isLight) OUI_Text_Tertiary_Light else OUI_Text_Tertiary_Dark
    }

    @JvmStatic
    fun register(customTokenOwner: Any, overwrite: Boolean = true) {
        // Only fields declared in the owner's own class are scanned, keyed by lower-cased name. A
        // scan failure is logged and yields a partial or empty map rather than an exception.
        val parsed = customTokenOwner.parseTokens<Material>()
        TokenRegistry.store(tokens, parsed, overwrite)
    }

    /**
     * Keys are stored as given, without the lower-casing that the reflective path applies.
     */
    @JvmStatic
    fun registerTokens(customTokens: Map<String, Material>, overwrite: Boolean = true) {
        TokenRegistry.store(tokens, customTokens, overwrite)
    }

    @JvmStatic
    fun registerSet(customTokenOwner: Any, overwrite: Boolean = true) {
        // Collects fields declared as Material arrays; a field typed as a List or as Any is not
        // picked up.
        val parsed = customTokenOwner.parseTokens<Array<Material>>()
        TokenRegistry.store(tokenSets, parsed, overwrite)
    }

    @JvmStatic
    fun registerTokenSets(customTokens: Map<String, Array<Material>>, overwrite: Boolean = true) {
        // As with registerTokens, keys are stored as given. Entries go to tokenSets, which
        // parseSet(token, isLight) searches before falling back to single Materials.
        TokenRegistry.store(tokenSets, customTokens, overwrite)
    }

    @JvmStatic
    fun registerProvider(customTokenOwner: Any, overwrite: Boolean = true) {
        // Because the function type is erased, any field declared as a one-argument function is
        // collected here, whatever it returns. Unlike the built-in providers map, no returnsSet
        // split is applied.
        val parsed = customTokenOwner.parseTokens<(Boolean) -> Material>()
        TokenRegistry.store(providers, parsed, overwrite)
    }

    @JvmStatic
    fun registerProviderTokens(customTokens: Map<String, (Boolean) -> Material>, overwrite: Boolean = true) {
        // Keys are stored as given, and each value is stored without being invoked.
        TokenRegistry.store(providers, customTokens, overwrite)
    }

    @JvmStatic
    fun registerSetProvider(customTokenOwner: Any, overwrite: Boolean = true) {
        // The same erasure holds here: every one-argument function field of the owner is
        // collected, whichever value it returns.
        val parsed = customTokenOwner.parseTokens<(Boolean) -> Array<Material>>()
        TokenRegistry.store(setProviders, parsed, overwrite)
    }

    @JvmStatic
    fun registerSetProviderTokens(customTokens: Map<String, (Boolean) -> Array<Material>>, overwrite: Boolean = true) {
        // Entries become visible to parseSet(token), which searches only this map.
        TokenRegistry.store(setProviders, customTokens, overwrite)
    }
}
