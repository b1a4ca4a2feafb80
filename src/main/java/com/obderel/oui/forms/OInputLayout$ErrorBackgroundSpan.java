/*
 * Background color span built with the color value 0.
 */
package com.obderel.oui.forms;

import android.text.style.BackgroundColorSpan;

final class OInputLayout$ErrorBackgroundSpan extends BackgroundColorSpan {
    protected OInputLayout$ErrorBackgroundSpan() {
        super(0);
    }
}
