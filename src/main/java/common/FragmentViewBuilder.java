package common;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Builds a fragment's root view through the fragment's callback; a fragment that supplies no view
 * gets an empty frame, so the fragment always has a root.
 */
public class FragmentViewBuilder {

    public interface FragmentViewCallback {
        View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
    }

    public View build(Context context, LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState,
                      FragmentViewCallback callback) {
        View view = callback == null ? null : callback.buildView(inflater, container, savedInstanceState);
        if (view == null && context != null) {
            view = new FrameLayout(context);
        }
        return view;
    }
}
