// Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: only the members this app calls.
package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

public interface XAdNativeResponse extends NativeResponse {

    void registerViewForInteraction(View container, List<View> views, List<View> clickViews, AdInteractionListener listener);
}
