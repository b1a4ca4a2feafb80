package com.obderel.oui.orecyclerview.widget;

import android.content.Context;

/**
 * The UI library's linear layout manager: the AndroidX one that can lock scrolling, e.g. while
 * the whole content fits in the list.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    private boolean scrollLocked;

    public LinearLayoutManager(Context context) {
        super(context);
    }

    public boolean isScrollLocked() {
        return scrollLocked;
    }

    /** While locked the list does not scroll in its orientation. */
    public void setScrollLocked(boolean scrollLocked) {
        this.scrollLocked = scrollLocked;
    }

    @Override
    public boolean canScrollVertically() {
        return !scrollLocked && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return !scrollLocked && super.canScrollHorizontally();
    }
}
