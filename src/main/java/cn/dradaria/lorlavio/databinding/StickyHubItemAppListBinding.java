package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import com.zte.quickgame.R;

/**
 * Abstract data-binding base for an app row of the new-start hub list: the included app info
 * block, the install button and the media strip.
 */
public abstract class StickyHubItemAppListBinding extends ViewDataBinding {

    @NonNull
    public final HorizontalProgressInstallButton installButton;

    @NonNull
    public final ItemAppInfoBinding itemAppInfoLayout;

    @NonNull
    public final RecyclerView rvMedia;

    protected StickyHubItemAppListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                          HorizontalProgressInstallButton installButton,
                                          ItemAppInfoBinding itemAppInfoLayout, RecyclerView rvMedia) {
        super(_bindingComponent, _root, _localFieldCount);
        this.installButton = installButton;
        this.itemAppInfoLayout = itemAppInfoLayout;
        this.rvMedia = rvMedia;
    }

    @NonNull
    public static StickyHubItemAppListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StickyHubItemAppListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StickyHubItemAppListBinding>inflateInternal(inflater,
                R.layout.sticky_hub_item_app_list, root, attachToRoot, component);
    }
}
