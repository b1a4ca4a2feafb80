// Stand-in for the AnyThink (anythink) SDK's end card view of native video ads, with the members its image listener AnythinkNativeEndCardView$11 uses.
package com.anythink.expressad.video.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An end card: the ad's image over the card, and a view shown while the image is missing.
 */
public class AnythinkNativeEndCardView extends FrameLayout {

    ImageView imageView;
    View errorView;
    /** Whether the image view's placeholder background is dropped once the image arrives. */
    boolean clearBackground;

    public AnythinkNativeEndCardView(Context context) {
        super(context);
        errorView = new View(context);
        imageView = new ImageView(context);
        addView(errorView);
        addView(imageView);
    }

    /**
     * The card's image has arrived: the missing-image view is hidden.
     */
    static void access$8300(AnythinkNativeEndCardView view, Bitmap bitmap) {
        if (view.errorView != null) {
            view.errorView.setVisibility(View.GONE);
        }
    }
}
