/*
 * Provides a ViewBinding whose root is a FrameLayout kept in rootView; getRoot returns that field
 * as stored and the class binds no child views.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class BannerAutoPlayFragmentHomeImageBinding implements ViewBinding {

    @NonNull
    private FrameLayout rootView;

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

}
