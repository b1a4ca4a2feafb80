package sysutils

import android.app.Activity
import android.os.Build
import androidx.annotation.RequiresApi

/** Window setup of the UI library's full-screen pages. */
object WindowUtils {

    /** Lets the content lay out behind the system bars; the page applies the insets itself. */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun configureWindow(activity: Activity) {
        activity.window.setDecorFitsSystemWindows(false)
    }
}
