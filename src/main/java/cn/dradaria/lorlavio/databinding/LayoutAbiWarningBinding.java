/*
 * Wraps an inflated ABI warning bar and exposes its warning TextView as a field for direct use.
 * Only bind creates an instance, so a binding exists only once the required child view has been
 * found.
 */
package cn.dradaria.lorlavio.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

/**
 * Binding for the 32-bit ABI warning bar (layout_abi_warning), included by item_app_info.
 */
@Instrumented
public final class LayoutAbiWarningBinding implements ViewBinding {

    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView appAbi32WarningGuideTv;

    private LayoutAbiWarningBinding(@NonNull LinearLayout rootView,
            @NonNull TextView appAbi32WarningGuideTv) {
        this.rootView = rootView;
        this.appAbi32WarningGuideTv = appAbi32WarningGuideTv;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LayoutAbiWarningBinding bind(@NonNull View rootView) {
        int id;
        // The labeled block lets a missing child jump past the return to one error path, which
        // turns the id into its resource name for the NullPointerException message. The cast to
        // LinearLayout throws if the given root is another view type.
        missingId: {
            id = R.id.app_abi_32_warning_guide_tv;
            TextView appAbi32WarningGuideTv = ViewBindings.findChildViewById(rootView, id);
            if (appAbi32WarningGuideTv == null) {
                break missingId;
            }

            return new LayoutAbiWarningBinding((LinearLayout) rootView, appAbi32WarningGuideTv);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
