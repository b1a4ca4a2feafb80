package com.obderel.oui.material

import android.view.View
import java.util.WeakHashMap

/** The materials, source type, draw mode and backdrop last given to each view. */
internal object MaterialStore {
    private class Entry {
        var materials: Array<Material>? = null
        var srcType = 2
        var drawMode = 1
        var backdrop: java.lang.ref.WeakReference<View>? = null
    }

    private val entries = WeakHashMap<View, Entry>()

    private fun entry(view: View) = entries.getOrPut(view) { Entry() }

    fun setMaterials(view: View, materials: Array<Material>, srcType: Int) {
        val e = entry(view)
        e.materials = materials
        e.srcType = srcType
    }

    fun setSrcType(view: View, srcType: Int) {
        entry(view).srcType = srcType
    }

    fun setDrawMode(view: View, drawMode: Int) {
        entry(view).drawMode = drawMode
    }

    fun setBackdrop(view: View, target: View?) {
        entry(view).backdrop = target?.let { java.lang.ref.WeakReference(it) }
    }

    fun backdrop(view: View): View? = entries[view]?.backdrop?.get()

    /** Draws the view's materials again with its current source type and draw mode. */
    fun reapply(view: View) {
        val e = entries[view] ?: return
        val materials = e.materials ?: return
        val drawable = view.background as? OMaterialDrawable ?: OMaterialDrawable().also {
            view.background = it
        }
        drawable.setMaterialConfigs(materials, e.srcType, e.drawMode)
    }
}

/** Whether the platform can draw materials for this view. */
fun View.isMaterialAvailable(): Boolean = MaterialUtils.isMaterialEnabled(context)

/**
 * Draws the view's background with the materials (the first one's solid colours and stroke
 * where the platform has no material renderer).
 */
@JvmOverloads
fun View.applyMaterial(materials: Array<Material>, materialSrcType: Int = 2) {
    MaterialStore.setMaterials(this, materials, materialSrcType)
    MaterialStore.reapply(this)
}

fun View.applyMaterials(materials: Array<Material>) {
    applyMaterial(materials)
}

/** Changes the source type of the materials already applied to the view. */
fun View.updateMaterialSrcType(srcType: Int) {
    MaterialStore.setSrcType(this, srcType)
    MaterialStore.reapply(this)
}

/** The view whose content the view's material blur samples; null for the view itself. */
fun View.applyBackdropTarget(target: View?) {
    MaterialStore.setBackdrop(this, target)
}

/** Material helpers taking the view as an argument. */
object MaterialHelper {

    /** A view can take materials when the platform draws them for it. */
    @JvmStatic
    fun isEligible(view: View): Boolean = view.isMaterialAvailable()

    @JvmStatic
    fun applyMaterial(view: View, material: Material) {
        view.applyMaterial(arrayOf(material))
    }

    @JvmStatic
    fun applyMaterialLayers(view: View, materials: Array<Material>) {
        view.applyMaterial(materials)
    }

    /** Makes target the backdrop of view (view itself when they are the same). */
    @JvmStatic
    fun bindBackdrop(view: View, target: View) {
        view.applyBackdropTarget(if (target === view) null else target)
    }
}

/** The same material change for several views. */
object MaterialGroups {

    @JvmStatic
    fun applyMaterialSrcType(views: List<View?>, srcType: Int) {
        views.forEach { it?.let { view -> MaterialUtils.applySrcType(view, srcType) } }
    }

    @JvmStatic
    fun applyBackdropTarget(views: List<View?>, target: View?) {
        views.forEach { view ->
            when (view) {
                null -> Unit
                is MaterialView -> view.setBackdropTarget(target)
                else -> view.applyBackdropTarget(target)
            }
        }
    }
}

/** Colours of a material. */
object MaterialColors {

    /**
     * The colour the material shows over a background colour: its first blend layer composed
     * over the colour, or the colour itself when the material has no layers.
     */
    @JvmStatic
    fun resolve(material: Material?, color: Int): Int {
        val layer = material?.defaultBlendConfigs?.firstOrNull() ?: return color
        val a = layer.alpha
        fun mix(top: Int, bottom: Int) = (top * a + bottom * (1 - a)).toInt()
        return android.graphics.Color.argb(
            android.graphics.Color.alpha(color),
            mix(android.graphics.Color.red(layer.color), android.graphics.Color.red(color)),
            mix(android.graphics.Color.green(layer.color), android.graphics.Color.green(color)),
            mix(android.graphics.Color.blue(layer.color), android.graphics.Color.blue(color))
        )
    }

    /** The colour over a background colour of a material set (its first material). */
    @JvmStatic
    fun resolve(materials: Array<Material>?, color: Int): Int = resolve(materials?.firstOrNull(), color)
}
