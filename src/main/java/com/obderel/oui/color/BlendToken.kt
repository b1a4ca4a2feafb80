/*
 * Holds a fixed set of blend-layer tokens, each an ordered array of BlendConfig entries pairing a
 * packed colour value with a ViewLayoutUtils blend mode, in light and dark variants, plus four
 * single state configs. Most light/dark pairs also get a provider lambda that takes a light-theme
 * flag and returns one of the two arrays. On first use, reflection scans this object's own fields
 * into two concurrent maps keyed by lower-cased field name, one for arrays and one for providers.
 * The parse overloads read those maps through TokenParser.find. The register methods merge more
 * tokens into the same maps, either scanned from another object's fields or passed in as a ready
 * map.
 */
package com.obderel.oui.color

import android.util.Log
import androidx.annotation.Keep
import com.obderel.oui.material.TokenParser
import i9.ViewLayoutUtils
import style.BlendConfig
import java.util.LinkedHashMap
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

@Keep
object BlendToken {
    @JvmField
    val Blend_Base_Thick_Light = arrayOf(
        BlendConfig(0x991F1F1F.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0xDBF6F6F6.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val Blend_Base_Thick_Dark = arrayOf(
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0xDB242424.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    /**
     * Each provider lambda returns the very array held in the matching field, not a copy, so every
     * caller shares that instance: true gives the _Light array and false the _Dark one. The lambda
     * lives in a backing field that parseTokens collects as a provider under the key
     * blend_base_thick.
     */
    @JvmStatic
    val Blend_Base_Thick : (Boolean) -> Array<BlendConfig> = {
        isLight->
        if(isLight)
        {
            Blend_Base_Thick_Light
        }else{
            Blend_Base_Thick_Dark
        }
    }
    /**
     * These values equal OUI_Color_Blend_Frost_Regular_Light below, but the two are separate array
     * objects stored under separate keys.
     */
    @JvmField
    val Blend_Base_Regular_Light = arrayOf(
        BlendConfig(0xFF1F1F1F.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0xCCFFFFFF.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val Blend_Base_Regular_Dark = arrayOf(
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0xD8424242.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val Blend_Base_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Base_Regular_Light
        }else{
            Blend_Base_Regular_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Frost_Regular_Light = arrayOf(
        BlendConfig(0xFF1F1F1F.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0xCCFFFFFF.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Frost_Regular_Dark = arrayOf(
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0xCC424242.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val OUI_Color_Blend_Frost_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Frost_Regular_Light
        }else{
            OUI_Color_Blend_Frost_Regular_Dark
        }
    }
    /**
     * Fluid Regular arrays have three entries, one more than the Frost Regular pair, so code
     * walking these arrays should use each array's length rather than a fixed layer count.
     */
    @JvmField
    val OUI_Color_Blend_Fluid_Regular_Light = arrayOf(
        BlendConfig(0x33CCCCCC.toInt(), ViewLayoutUtils.LUMINOSITY),
        BlendConfig(0x99333333.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0x8CFFFFFF.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Fluid_Regular_Dark = arrayOf(
        BlendConfig(0x33CCCCCC.toInt(), ViewLayoutUtils.LUMINOSITY),
        BlendConfig(0x99CCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0x99333333.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val OUI_Color_Blend_Fluid_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Fluid_Regular_Light
        }else{
            OUI_Color_Blend_Fluid_Regular_Dark
        }
    }
    /**
     * UltraThin arrays hold a single entry, and their light and dark arrays have equal contents,
     * so the provider's flag changes only which object is returned, not the values.
     */
    @JvmField
    val OUI_Color_Blend_Frost_UltraThin_Light = arrayOf(
        BlendConfig(0xFF1F1F1F.toInt(), ViewLayoutUtils.PLUS_LIGHTER),
    )
    @JvmField
    val OUI_Color_Blend_Frost_UltraThin_Dark = arrayOf(
        BlendConfig(0xFF1F1F1F.toInt(), ViewLayoutUtils.PLUS_LIGHTER),
    )
    @JvmStatic
    val OUI_Color_Blend_Frost_UltraThin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Frost_UltraThin_Light
        }else{
            OUI_Color_Blend_Frost_UltraThin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Fluid_UltraThin_Light = arrayOf(
        BlendConfig(0xFF141414.toInt(), ViewLayoutUtils.PLUS_LIGHTER),
    )
    @JvmField
    val OUI_Color_Blend_Fluid_UltraThin_Dark = arrayOf(
        BlendConfig(0xFF141414.toInt(), ViewLayoutUtils.PLUS_LIGHTER),
    )
    @JvmStatic
    val OUI_Color_Blend_Fluid_UltraThin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Fluid_UltraThin_Light
        }else{
            OUI_Color_Blend_Fluid_UltraThin_Dark
        }
    }
    /**
     * 0x66A8A8A8 fits in Int, so it needs no toInt(). Literals above Int.MAX_VALUE are typed as
     * Long, and toInt() keeps their low 32 bits: 0x991F1F1F is 2568953631 as a Long, and minus
     * 4294967296 that gives -1726013665.
     */
    @JvmField
    val OUI_Color_Blend_Frost_Thin_Light = arrayOf(
        BlendConfig(0x66A8A8A8,ViewLayoutUtils.LUMINOSITY),
        BlendConfig(0xFF333333.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0x99FFFFFF.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Frost_Thin_Dark = arrayOf(
        BlendConfig(0xCC999999.toInt(),ViewLayoutUtils.LUMINOSITY),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0x33000000.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val OUI_Color_Blend_Frost_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Frost_Thin_Light
        }else{
            OUI_Color_Blend_Frost_Thin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Fluid_Thin_Light = arrayOf(
        BlendConfig(0x33CCCCCC.toInt(), ViewLayoutUtils.LUMINOSITY),
        BlendConfig(0x99333333.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0x14FFFFFF.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    /**
     * The dark Fluid Thin array has one entry while the light one has three, so this provider
     * returns arrays of different lengths depending on the flag.
     */
    @JvmField
    val OUI_Color_Blend_Fluid_Thin_Dark = arrayOf(
        BlendConfig(0x66999999.toInt(), ViewLayoutUtils.LUMINOSITY),
    )
    @JvmStatic
    val OUI_Color_Blend_Fluid_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Fluid_Thin_Light
        }else{
            OUI_Color_Blend_Fluid_Thin_Dark
        }
    }
    /**
     * Frost Thick has light and dark arrays but no provider lambda, so providers holds no key for
     * it. parse(key, isLight) reaches it through the suffix fallback, for example
     * oui_color_blend_frost_thick plus _dark.
     */
    @JvmField
    val OUI_Color_Blend_Frost_Thick_Light = arrayOf(
        BlendConfig(0x991F1F1F.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0xDBF7F7F7.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Frost_Thick_Dark = arrayOf(
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0xDB292929.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Fluid_Thick_Light = arrayOf(
        BlendConfig(0x991F1F1F.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0xDBF7F7F7.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Blend_Fluid_Thick_Dark = arrayOf(
        BlendConfig(0xCCCCCCCC.toInt(), ViewLayoutUtils.COLOR_BURN),
        BlendConfig(0xCC292929.toInt(), ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val OUI_Color_Blend_Fluid_Thick : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Fluid_Thick_Light
        }else{
            OUI_Color_Blend_Fluid_Thick_Dark
        }
    }
    /**
     * Like Frost Thick, Fills Thick has no provider, so it is reachable only by its suffixed key.
     * Each array holds one SRC_OVER entry.
     */
    @JvmField
    val OUI_Color_Fills_Thick_Light = arrayOf(
        BlendConfig(0x0F000000.toInt(),ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val OUI_Color_Fills_Thick_Dark = arrayOf(
        BlendConfig(0x24FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER)
    )
    /**
     * Text tokens change blend mode with the theme, PLUS_DARKER for light and PLUS_LIGHTER for
     * dark, not just their colour.
     */
    @JvmField
    val OUI_Color_Blend_Text_Primary_Light = arrayOf(
        BlendConfig(0xFF333333.toInt(),ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Text_Primary_Dark = arrayOf(
        BlendConfig(0xFFD9D9D9.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    )
    @JvmStatic
    val OUI_Color_Blend_Text_Primary : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Text_Primary_Light
        }else{
            OUI_Color_Blend_Text_Primary_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Text_Secondary_Light = arrayOf(
        BlendConfig(0xFF999999.toInt(),ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Text_Secondary_Dark = arrayOf(
        BlendConfig(0xFF737373.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    )
    @JvmStatic
    val OUI_Color_Blend_Text_Secondary : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Text_Secondary_Light
        }else{
            OUI_Color_Blend_Text_Secondary_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Text_Tertiary_Light = arrayOf(
        BlendConfig(0xFFBDBDBD.toInt(),ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Text_Tertiary_Dark = arrayOf(
        BlendConfig(0xFF595959.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    )
    @JvmStatic
    val OUI_Color_Blend_Text_Tertiary : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Text_Tertiary_Light
        }else{
            OUI_Color_Blend_Text_Tertiary_Dark
        }
    }
    /**
     * Every three-entry tinted array in this object has the same first two entries, and only the
     * colour of the third, PLUS_DARKER entry varies. Fill Tinted is the only such family whose
     * light and dark third entries differ, and it has no provider.
     */
    @JvmField
    val OUI_Color_Blend_Fill_Tinted_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFFFFF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Fill_Tinted_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF000000.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    /**
     * The Blue Thin light and dark arrays hold equal values, and Blend_Blue_4 below repeats them
     * under another key. All of them remain distinct array objects.
     */
    @JvmField
    val OUI_Color_Blend_Blue_Thin_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF66A6FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Blue_Thin_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF66A6FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Blue_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Blue_Thin_Light
        }else{
            OUI_Color_Blend_Blue_Thin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Blue_Regular_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF2681FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Blue_Regular_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF2681FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Blue_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Blue_Regular_Light
        }else{
            OUI_Color_Blend_Blue_Regular_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Red_Thin_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF8787.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Red_Thin_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF8787.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Red_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Red_Thin_Light
        }else{
            OUI_Color_Blend_Red_Thin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Red_Regular_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF4D4D.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Red_Regular_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF4D4D.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Red_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Red_Regular_Light
        }else{
            OUI_Color_Blend_Red_Regular_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Green_Thin_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF77ED9F.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Green_Thin_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF77ED9F.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Green_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Green_Thin_Light
        }else{
            OUI_Color_Blend_Green_Thin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Green_Regular_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF14C750.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Green_Regular_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF14C750.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Green_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Green_Regular_Light
        }else{
            OUI_Color_Blend_Green_Regular_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Yellow_Thin_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFD269.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Yellow_Thin_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFD269.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Yellow_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Yellow_Thin_Light
        }else{
            OUI_Color_Blend_Yellow_Thin_Dark
        }
    }
    @JvmField
    val OUI_Color_Blend_Yellow_Regular_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFC51A.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val OUI_Color_Blend_Yellow_Regular_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFC51A.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val OUI_Color_Blend_Yellow_Regular : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            OUI_Color_Blend_Yellow_Regular_Light
        }else{
            OUI_Color_Blend_Yellow_Regular_Dark
        }
    }
    /**
     * State tokens are single BlendConfig values, not arrays, so parseTokens never collects them.
     * They are absent from tokens and providers and can be read only through these fields.
     */
    @JvmField
    val OUI_Color_State_Press_Light = BlendConfig(0xFF333333.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    @JvmField
    val OUI_Color_State_Press_Dark = BlendConfig(0x99333333.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    @JvmField
    val OUI_Color_State_Active_Light = BlendConfig(0xFF999999.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    @JvmField
    val OUI_Color_State_Active_Dark = BlendConfig(0xFF999999.toInt(),ViewLayoutUtils.PLUS_LIGHTER)
    /**
     * The Blend_ colour tokens repeat the three-entry tinted layout. Their light and dark arrays
     * are equal, so the provider flag does not change the values returned.
     */
    @JvmField
    val Blend_Blue_6_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF1A79FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Blue_6_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF1A79FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Blue_6 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Blue_6_Light
        }else{
            Blend_Blue_6_Dark
        }
    }
    @JvmField
    val Blend_Blue_4_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF66A6FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Blue_4_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF66A6FF.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Blue_4 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Blue_4_Light
        }else{
            Blend_Blue_4_Dark
        }
    }

    @JvmField
    val Blend_Yellow_6_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFF2AA00.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Yellow_6_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFF2AA00.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Yellow_6 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Yellow_6_Light
        }else{
            Blend_Yellow_6_Dark
        }
    }

    @JvmField
    val Blend_Yellow_4_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFD269.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Yellow_4_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFFD269.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Yellow_4 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Yellow_4_Light
        }else{
            Blend_Yellow_4_Dark
        }
    }

    @JvmField
    val Blend_Green_6_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF00D447.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Green_6_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF00D447.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Green_6 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Green_6_Light
        }else{
            Blend_Green_6_Dark
        }
    }

    @JvmField
    val Blend_Green_4_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF77ED9F.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Green_4_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFF77ED9F.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Green_4 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Green_4_Light
        }else{
            Blend_Green_4_Dark
        }
    }

    @JvmField
    val Blend_Red_6_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF2D2D.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Red_6_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF2D2D.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Red_6 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Red_6_Light
        }else{
            Blend_Red_6_Dark
        }
    }

    @JvmField
    val Blend_Red_4_Light = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF8787.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmField
    val Blend_Red_4_Dark = arrayOf(
        BlendConfig(0x80FFFFFF.toInt(),ViewLayoutUtils.SRC_OVER),
        BlendConfig(0xFFCCCCCC.toInt(), ViewLayoutUtils.OVERLAY),
        BlendConfig(0xFFFF8787.toInt(), ViewLayoutUtils.PLUS_DARKER)
    )
    @JvmStatic
    val Blend_Red_4 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Red_4_Light
        }else{
            Blend_Red_4_Dark
        }
    }

    @JvmField
    val Blend_Fill_Element_2_Light = arrayOf(
        BlendConfig(0x0A000000.toInt(),ViewLayoutUtils.SRC_OVER)
    )
    @JvmField
    val Blend_Fill_Element_2_Dark = arrayOf(
        BlendConfig(0x1FFFFFFF.toInt(),ViewLayoutUtils.SRC_OVER)
    )
    @JvmStatic
    val Blend_Fill_Element_2 : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Fill_Element_2_Light
        }else{
            Blend_Fill_Element_2_Dark
        }
    }

    /**
     * Its key, blend_fluid_thin, is distinct from oui_color_blend_fluid_thin, and the two hold
     * different arrays, so the prefix matters in lookups.
     */
    @JvmField
    val Blend_Fluid_Thin_Light = arrayOf(
        BlendConfig(0xFF333333.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0x40D9D9D9.toInt(), ViewLayoutUtils.SRC_OVER),
    )
    @JvmField
    val Blend_Fluid_Thin_Dark = arrayOf(
        BlendConfig(0xFF333333.toInt(), ViewLayoutUtils.COLOR_DODGE),
        BlendConfig(0x40D9D9D9.toInt(), ViewLayoutUtils.SRC_OVER),
    )
    @JvmStatic
    val Blend_Fluid_Thin : (Boolean) -> Array<BlendConfig> = {
            isLight->
        if(isLight)
        {
            Blend_Fluid_Thin_Light
        }else{
            Blend_Fluid_Thin_Dark
        }
    }
    /**
     * The scan runs on the first access of tokens, not while the object is constructed. It keeps
     * only fields whose declared type is an array of BlendConfig, so provider lambdas, the single
     * state configs and the delegate fields are left out. ConcurrentHashMap allows concurrent
     * reads from parse and writes from the register methods, and it rejects null keys and values.
     */
    private val tokens : ConcurrentHashMap<String, Array<BlendConfig>> by lazy {
        ConcurrentHashMap<String, Array<BlendConfig>>().apply{
            // this@BlendToken is the object instance. The fields scanned here are static, and
            // Field.get ignores its instance argument for static fields.
            putAll(parseTokens<Array<BlendConfig>>(this@BlendToken))
        }
    }
    /**
     * The provider scan matches fields whose declared type is Function1, because a lambda's
     * generic parameters are erased at run time. Here those are the lambda properties, stored
     * under keys such as oui_color_blend_text_primary.
     */
    private val providers : ConcurrentHashMap<String, (Boolean) -> Array<BlendConfig>> by lazy {
        ConcurrentHashMap<String, (Boolean) -> Array<BlendConfig>>().apply{
            putAll(parseTokens<(Boolean) -> Array<BlendConfig>>(this@BlendToken))
        }
    }

    // Collects the owner's fields of type T, keyed by their lower-cased field name.
    private inline fun <reified T : Any> parseTokens(owner: Any): Map<String, T> {
        // LinkedHashMap keeps the order in which fields are visited, though the JVM does not
        // specify the order of declaredFields. When two field names differ only in case, the one
        // visited later replaces the earlier under the shared lower-cased key.
        val result = LinkedHashMap<String, T>()
        try {
            // declaredFields lists the owner class's own static and instance fields but not
            // inherited ones, so a registered subclass contributes only the fields it declares
            // itself.
            val fields = owner.javaClass.declaredFields
            for (field in fields) {
                // The test uses the declared field type. With T as Array<BlendConfig> it matches
                // BlendConfig[] fields, and with the function type it matches Function1 or
                // narrower. A field declared as Any is skipped even if its value would match.
                if (T::class.java.isAssignableFrom(field.type)) {
                    // Needed because backing fields of Kotlin properties and fields of registered
                    // objects can be private. Without it field.get throws IllegalAccessException,
                    // which the catch below turns into an early return.
                    field.isAccessible = true
                    val value = field.get(owner)
                    // For the function type the generic parameters are erased, so any Function1
                    // passes. A null value fails the check, and that field is skipped.
                    if (value is T) {
                        result[field.name.lowercase(Locale.ROOT)] = value
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the loop, so the returned map holds only the fields collected
            // before the failure. The error is logged and not rethrown, so callers still receive a
            // map.
            Log.e("TokenParser", "Failed to parse tokens from " + owner.javaClass.simpleName, e)
        }
        return result
    }

    // Falls back to the theme-suffixed key when the plain key is not registered.
    @JvmStatic
    fun parse(key:String?, isLight:Boolean):Array<BlendConfig>? {
        // Looks up the key as given, and only when that yields null tries again with _light or
        // _dark appended according to isLight; the lower-case suffix matches the lower-cased field
        // names. For example, parse("oui_color_blend_frost_thick", false) finds no field of that
        // name and then asks for oui_color_blend_frost_thick_dark. A null key becomes the text
        // null before the suffix is added, following Kotlin's String?.plus.
        return TokenParser.find(key, tokens)
            ?: TokenParser.find(key + (if(isLight) "_light" else "_dark"), tokens)
    }

    @JvmStatic
    fun parse(key:String?): ((Boolean) -> Array<BlendConfig>)?{
        // Returns the provider lambda itself and leaves the theme choice to the caller. There is
        // no suffix fallback, and arrays that have no provider, such as
        // oui_color_blend_fill_tinted, have no entry in providers unless one is registered.
        return TokenParser.find(key, providers)
    }
    /**
     * Scans customTokenOwner's declared fields for BlendConfig arrays and passes them, keyed by
     * lower-cased field name, to TokenParser.storeCustomTokens along with overwrite. tokens is
     * read as an argument first, so the built-in scan has already run before the custom tokens are
     * stored. Both a Kotlin object and a plain instance work, since parseTokens reads static and
     * instance fields.
     */
    @JvmStatic
    fun register(customTokenOwner: Any, overwrite: Boolean = true) =
        TokenParser.storeCustomTokens(tokens,
            parseTokens<Array<BlendConfig>>(customTokenOwner) , overwrite)

    /**
     * Works like register but for providers: the owner's Function1 fields are all taken, whatever
     * their parameter and return types, because the type test cannot see generic parameters.
     */
    @JvmStatic
    fun registerProvider(customTokenOwner: Any, overwrite: Boolean = true) =
        TokenParser.storeCustomTokens(providers,
            parseTokens<(Boolean) -> Array<BlendConfig>>(customTokenOwner) , overwrite)

    /**
     * Passes the caller's map straight through. Unlike the scanning register methods, this method
     * does not lower-case the keys.
     */
    @JvmStatic
    fun registerTokens(customTokens: Map<String, Array<BlendConfig>>, overwrite: Boolean = true) =
        TokenParser.storeCustomTokens(tokens, customTokens, overwrite)

    @JvmStatic
    fun registerProviderTokens(customTokens: Map<String, (Boolean) -> Array<BlendConfig>>, overwrite: Boolean = true) =
        TokenParser.storeCustomTokens(providers, customTokens, overwrite)
}
