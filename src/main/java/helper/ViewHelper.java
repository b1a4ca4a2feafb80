package helper;

import android.view.View;

/** Shows and hides views of the sign-in pages. */
public final class ViewHelper {

    private ViewHelper() {
    }

    /** VISIBLE or GONE; a null view is skipped. */
    public static void setVisible(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
