/*
 * Stores a FrameLayout root in rootView and gives it back through getRoot, the only member
 * ViewBinding callers can use.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class ViewGuideChangeBinding implements ViewBinding {

    @NonNull

    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }
}
