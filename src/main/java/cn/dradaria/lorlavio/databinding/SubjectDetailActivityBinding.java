/*
 * Gives ViewBinding callers the LinearLayout stored in rootView as the layout's root; getRoot
 * returns that field, and the class holds nothing else.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class SubjectDetailActivityBinding implements ViewBinding {

    @NonNull

    private LinearLayout rootView;

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }
}
