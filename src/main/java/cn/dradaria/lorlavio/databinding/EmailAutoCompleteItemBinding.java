/*
 * Uses a TextView itself as the ViewBinding root; getRoot returns the private rootView field
 * unchanged, and no other views are declared.
 */
package cn.dradaria.lorlavio.databinding;

import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.bonree.sdk.agent.engine.external.Instrumented;

@Instrumented
public final class EmailAutoCompleteItemBinding implements ViewBinding {

    @NonNull
    private TextView rootView;

    @Override
    @NonNull
    public TextView getRoot() {
        return rootView;
    }

}
