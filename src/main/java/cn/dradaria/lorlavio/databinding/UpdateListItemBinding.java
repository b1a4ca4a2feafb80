/*
 * Binding whose whole state is a RelativeLayout root; getRoot returns that field, typed as
 * RelativeLayout, to ViewBinding callers.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class UpdateListItemBinding implements ViewBinding {

    @NonNull

    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }
}
