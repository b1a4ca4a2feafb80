// Stand-in for the image-load listener of the AnyThink (anythink) SDK, as video.module.AnythinkNativeEndCardView$11 implements it.
package com.anythink.expressad.foundation.util.image;

import android.graphics.Bitmap;

public interface MaterialConfig {

    /** The image of the given url has been loaded. */
    void onImageLoaded(Bitmap bitmap, String url);

    /** The image could not be loaded. */
    void onLoadFailed(String message, String url);
}
