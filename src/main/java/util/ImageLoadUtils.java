package util;

import app.util2.GlideOptions;

/** The app's Glide helpers (GlideOptions) under the name the ad pop-up uses. */
public class ImageLoadUtils extends GlideOptions {
}
