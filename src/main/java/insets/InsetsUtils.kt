package insets

import android.content.Context
import android.provider.Settings
import android.util.Size
import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsCompat

/** Window insets and display size for the UI library's bars. */
object InsetsUtils {

    /** Settings.Secure value of "navigation_mode" for gesture navigation. */
    private const val NAVIGATION_MODE_GESTURE = 2

    /**
     * The system bar and display cutout insets of the view: from the given insets, or from the
     * insets last dispatched to the view's window when none are given (none before attach).
     */
    @JvmStatic
    fun getInsets(view: View, insets: WindowInsets?): Insets {
        val source = insets ?: view.rootWindowInsets ?: return Insets.NONE
        return WindowInsetsCompat.toWindowInsetsCompat(source, view)
            .getInsets(WindowInsetsCompat.Type.systemBars() or WindowInsetsCompat.Type.displayCutout())
    }

    @JvmStatic
    fun getSystemInsets(view: View, insets: WindowInsets?): Insets = getInsets(view, insets)

    /** The display size in pixels. */
    @JvmStatic
    fun getDisplayBounds(context: Context): Size {
        val metrics = context.resources.displayMetrics
        return Size(metrics.widthPixels, metrics.heightPixels)
    }

    /**
     * With gesture navigation the bottom inset is only the gesture handle, which content may
     * overlap.
     */
    @JvmStatic
    fun shouldIgnoreBottomInset(context: Context): Boolean =
        Settings.Secure.getInt(context.contentResolver, "navigation_mode", 0) == NAVIGATION_MODE_GESTURE
}
