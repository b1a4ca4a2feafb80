package com.obderel.oui.constraintlayout.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * The UI library's base of constraint layouts (cards and list items built on ConstraintLayout).
 */
public class ConstraintLayoutBase extends ConstraintLayout {

    public ConstraintLayoutBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
