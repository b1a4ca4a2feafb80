/*
 * Exposes a RelativeLayout as the ViewBinding root through getRoot, which returns the stored
 * rootView field as is, with no child views bound.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class BottomMoreTopicBinding implements ViewBinding {

    @NonNull
    private RelativeLayout rootView;

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

}
