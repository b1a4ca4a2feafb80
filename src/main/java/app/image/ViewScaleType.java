package app.image;

import android.widget.ImageView;

/**
 * Scale type of {@link android.widget.ImageView}. Defines algorithm of image scaling before displaying.
 */
public enum ViewScaleType {

    /**
     * Scale the image uniformly (maintain the image's aspect ratio) so that the image completely fits inside the View.
     * If image's aspect ratio is not the same as the View's one then empty space will be left.
     */
    FIT_INSIDE,

    /**
     * Scale the image uniformly (maintain the image's aspect ratio) so that both dimensions (width and height) of the
     * image will fill View bounds. If image's aspect ratio is not the same as View's one then parts of result image
     * will be cropped off.
     */
    CROP;

    /**
     * FIT_* and CENTER_INSIDE keep the whole image visible, so they map to FIT_INSIDE. MATRIX,
     * CENTER, CENTER_CROP and any other scale type map to CROP, since they can show only part of
     * the image. imageView must not be null.
     */
    public static ViewScaleType fromView(ImageView imageView) {
        switch (imageView.getScaleType()) {
            case FIT_CENTER:
            case FIT_XY:
            case FIT_START:
            case FIT_END:
            case CENTER_INSIDE:
                return FIT_INSIDE;

            case MATRIX:
            case CENTER:
            case CENTER_CROP:
            default:
                return CROP;
        }
    }
}
