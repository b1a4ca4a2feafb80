package cn.dradaria.lorlavio.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

public abstract class NewstartStickyHeaderLayoutBinding extends ViewDataBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * Hands the component, root and local field count to ViewDataBinding before rootLayout is
     * stored.
     */
    protected NewstartStickyHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                                TextView headerTv, ConstraintLayout rootLayout) {
        super(_bindingComponent, _root, _localFieldCount);

        this.rootLayout = rootLayout;
    }
}
