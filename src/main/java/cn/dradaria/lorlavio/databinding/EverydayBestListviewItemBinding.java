/*
 * Abstract base binding for the everyday-best list item layout. It exposes the root
 * ConstraintLayout, a plain View, the media RecyclerView, an ExpandableTextView and a title
 * TextView as public fields, and its static inflate methods build the concrete binding from
 * R.layout.everyday_best_listview_item.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.widget.ExpandableTextView;

import com.zte.quickgame.R;

public abstract class EverydayBestListviewItemBinding extends ViewDataBinding {
    /**
     * This field holds the layout's top ConstraintLayout; inside inflate, the name root instead
     * refers to the optional parent ViewGroup.
     */
    @NonNull
    public final ConstraintLayout root;

    @NonNull
    public final View lineView;

    @NonNull
    public final RecyclerView mediaRecyclerView;

    @NonNull
    public final ExpandableTextView tvEvaluationDesc;

    @NonNull
    public final TextView tvEvaluationTitle;

    /**
     * View arguments are positional and must match the order in which the subclass casts them.
     */
    protected EverydayBestListviewItemBinding(Object _bindingComponent, View _root,
        int _localFieldCount, ConstraintLayout root, View lineView, RecyclerView mediaRecyclerView,
        ExpandableTextView tvEvaluationDesc, TextView tvEvaluationTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.root = root;
        this.lineView = lineView;
        this.mediaRecyclerView = mediaRecyclerView;
        this.tvEvaluationDesc = tvEvaluationDesc;
        this.tvEvaluationTitle = tvEvaluationTitle;
    }

    @NonNull
    public static EverydayBestListviewItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot) {
        // Delegates with the default binding component, which is null unless one has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static EverydayBestListviewItemBinding inflate(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup root,
        boolean attachToRoot,
        @Nullable
        Object component) {
        return ViewDataBinding.<EverydayBestListviewItemBinding>inflateInternal(inflater, R.layout.everyday_best_listview_item, root, attachToRoot, component);
    }
}
