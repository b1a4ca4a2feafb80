/*
 * Holds only a root typed as a plain View, no narrower, and returns it from getRoot for
 * ViewBinding callers.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class SvipPayBottomViewBinding implements ViewBinding {

    @NonNull

    private View rootView;

    @Override
    @NonNull
    public View getRoot() {
        return rootView;
    }
}
