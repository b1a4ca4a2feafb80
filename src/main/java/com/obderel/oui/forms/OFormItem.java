/*
 * Linear layout that pairs a label text view with an OInputView and exposes both through final
 * getters; its protected constructor passes a null context.
 */
package com.obderel.oui.forms;

import androidx.appcompat.widget.LinearLayoutCompat;

import com.obderel.oui.text.OTextView;

public final class OFormItem extends LinearLayoutCompat {

    private OTextView labelView;

    private OInputView inputView;

    public final OInputView getInputView() {
        return this.inputView;
    }

    public final OTextView getLabelView() {
        return this.labelView;
    }

    protected OFormItem() {
        super(null);
    }

}
