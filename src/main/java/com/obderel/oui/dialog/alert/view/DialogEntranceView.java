/*
 * Constraint layout that holds an image view and a text view and exposes each through a final
 * getter; its protected constructor passes a null context.
 */
package com.obderel.oui.dialog.alert.view;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

public final class DialogEntranceView extends ConstraintLayout {
    private ImageView imageView;
    private TextView textView;

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getTextView() {
        return this.textView;
    }

    protected DialogEntranceView() {
        super(null);
    }


}
