/*
 * Exposes a NestedScrollView as the layout root through getRoot, so callers get the scrolling
 * container typed as such, without casting.
 */
package cn.dradaria.lorlavio.databinding;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class TabHotPotBinding implements ViewBinding {

    @NonNull

    private NestedScrollView rootView;

    @Override
    @NonNull
    public NestedScrollView getRoot() {
        return rootView;
    }
}
