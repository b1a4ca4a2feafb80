package app.util2;

import android.view.View;

/** Looks up a child view by id, typed as the caller's variable. */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View parent, int id) {
        if (parent == null) {
            return null;
        }
        return (T) parent.findViewById(id);
    }

    public static <T extends View> T get(View parent, int id) {
        return find(parent, id);
    }

    public static <T extends View> T findView(View parent, int id) {
        return find(parent, id);
    }
}
