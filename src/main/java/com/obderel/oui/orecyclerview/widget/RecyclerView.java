package com.obderel.oui.orecyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The UI library's RecyclerView (its lists and wheels are laid out in it); the AndroidX
 * RecyclerView with the library's name, so layouts can name it.
 */
public class RecyclerView extends androidx.recyclerview.widget.RecyclerView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
