package cn.dradaria.lorlavio.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.view.AppointButton;
import cn.dradaria.lorlavio.view.AppointTextView;

import com.zte.quickgame.R;

/**
 * Abstract data-binding base for an appointment row of the new-start hub list.
 */
public abstract class StickyHubItemAppointListBinding extends ViewDataBinding {

    @NonNull
    public final AppointButton appointButton;

    @NonNull
    public final ImageView appointIcon;

    @NonNull
    public final TextView appointName;

    @NonNull
    public final AppointTextView appointNum;

    @NonNull
    public final TextView appointTime;

    @NonNull
    public final RecyclerView rvMedia;

    protected StickyHubItemAppointListBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                              AppointButton appointButton, ImageView appointIcon,
                                              TextView appointName, AppointTextView appointNum,
                                              TextView appointTime, RecyclerView rvMedia) {
        super(_bindingComponent, _root, _localFieldCount);
        this.appointButton = appointButton;
        this.appointIcon = appointIcon;
        this.appointName = appointName;
        this.appointNum = appointNum;
        this.appointTime = appointTime;
        this.rvMedia = rvMedia;
    }

    @NonNull
    public static StickyHubItemAppointListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @Deprecated
    @NonNull
    public static StickyHubItemAppointListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        return ViewDataBinding.<StickyHubItemAppointListBinding>inflateInternal(inflater,
                R.layout.sticky_hub_item_appoint_list, root, attachToRoot, component);
    }
}
