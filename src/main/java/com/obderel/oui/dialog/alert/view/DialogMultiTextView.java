/*
 * Constraint layout that holds one OTextView for dialog content and exposes it through a final
 * getter; its protected constructor passes a null context.
 */
package com.obderel.oui.dialog.alert.view;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obderel.oui.text.OTextView;

public final class DialogMultiTextView extends ConstraintLayout {
    private OTextView contentTextView;

    public final OTextView getContentTextView() {
        return this.contentTextView;
    }

    protected DialogMultiTextView() {
        super(null);
    }


}
