/*
 * Uses GONE rather than INVISIBLE, so a hidden view takes no layout space.
 */
package extensions

import android.view.View

/** VISIBLE or GONE. */
fun View.setVisible(visible: Boolean) {
    visibility = if (visible) View.VISIBLE else View.GONE
}
