/*
 * Constraint layout that holds a container for filter groups, reset and confirm buttons, and a set
 * of filter group views, each exposed by a final getter.
 */
package com.obderel.oui.filterpanel;

import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.obderel.oui.button.OButton;

import java.util.Set;

public final class OFilterPanelView extends ConstraintLayout {

    private LinearLayout filterGroupContainer;

    private OButton resetBtn;

    private OButton confirmBtn;

    private Set<OFilterGroupView> filterGroupViewSet;

    public final void setMaxSelectCount(int max) {
    }

    public final LinearLayout getFilterGroupContainer() {
        return this.filterGroupContainer;
    }

    public final OButton getResetBtn() {
        return this.resetBtn;
    }

    public final OButton getConfirmBtn() {
        return this.confirmBtn;
    }

    /**
     * Hands back the stored set reference itself, not a copy, so callers share the same set with
     * this view.
     */
    public final Set<OFilterGroupView> getFilterGroupViewSet() {
        return this.filterGroupViewSet;
    }

    protected OFilterPanelView() {
        super(null);
    }


}
