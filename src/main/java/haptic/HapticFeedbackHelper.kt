package haptic

import android.view.View

/** Haptic ticks of the UI library's views (wheel steps, pull-to-refresh trigger). */
object HapticFeedbackHelper {

    /** Plays the feedback constant on the view; false when the view or system declined it. */
    @JvmStatic
    fun perform(view: View, feedbackConstant: Int): Boolean =
        view.isHapticFeedbackEnabled && view.performHapticFeedback(feedbackConstant)
}
