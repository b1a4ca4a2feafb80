/*
 * A ConstraintLayout that holds one OTextView for content and hands it out through a getter; its
 * only constructor is protected.
 */
package com.obderel.oui.window.permission;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obderel.oui.text.OTextView;

public final class PrivacyDialogMultiTextView extends ConstraintLayout {
    private OTextView contentTextView;

    public final OTextView getContentTextView() {
        return contentTextView;
    }

    protected PrivacyDialogMultiTextView() {
        super(null);
    }
}
