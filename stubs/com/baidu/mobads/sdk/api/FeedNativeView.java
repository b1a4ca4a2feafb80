// Stand-in for the Baidu mobile ads SDK, com.baidu.mobads.sdk.api: only the members this app calls.
// Holds the feed ad it was given; with no ad ever loaded it stays empty.
package com.baidu.mobads.sdk.api;

import android.content.Context;
import android.widget.FrameLayout;

public class FeedNativeView extends FrameLayout {

    private XAdNativeResponse adData;
    private StyleParams styleParams;

    public FeedNativeView(Context context) {
        super(context);
    }

    public void setAdData(XAdNativeResponse adData) {
        this.adData = adData;
    }

    public void changeViewLayoutParams(StyleParams params) {
        this.styleParams = params;
        requestLayout();
    }
}
