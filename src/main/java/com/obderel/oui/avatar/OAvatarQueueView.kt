/*
 * ConstraintLayout that treats its OAvatar children as a queue: avatars gathers them in child
 * order, and setAvatars fills the first children, by index, with up to five drawables.
 */
package com.obderel.oui.avatar

import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.children

/**
 * 该类不应当被直接实例化。
 */
class OAvatarQueueView protected constructor() :
    ConstraintLayout(null) {

    val avatars: List<OAvatar>
        get() {
            val avatars: MutableList<OAvatar> =
                ArrayList()
            for (view in this.children) {
                if (view is OAvatar) {
                    avatars.add(view)
                }
            }
            return avatars
        }

    /**
     * 根据给定的头像绘制信息（最多前5个），将其设置到目前的控件上。
     */
    fun setAvatars(drawables: List<Drawable>) {
        val bubbleDrawables =
            drawables.subList(0, minOf(drawables.size, 5))
        for ((i, bubbleDrawable) in bubbleDrawables.withIndex()) {
            // Each of the first n children must be an OAvatar, or this cast throws.
            val avatarView = this.getChildAt(i) as OAvatar
            avatarView.contentImageView.setImageDrawable(bubbleDrawable)
        }
    }

}
