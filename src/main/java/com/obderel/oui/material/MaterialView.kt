package com.obderel.oui.material

import android.view.View

/**
 * A view drawn with a material: it takes the material source type and the view whose content
 * the material's blur samples (the backdrop).
 */
interface MaterialView {
    fun setMaterialSrcType(srcType: Int)

    fun setBackdropTarget(target: View?)
}

/** A view group that draws the material behind its children itself. */
interface MaterialContainer

/** A library view whose use is counted by the statistics of the UI library. */
interface StatisticsUtil
