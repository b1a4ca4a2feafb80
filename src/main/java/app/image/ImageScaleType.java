package app.image;

/**
 * Type of size requested for image.
 */
public enum ImageScaleType {

    /** No scale: default size (image bounds) */
    NONE,

    /** No scale: default size (image bounds), safe variant of {@link #NONE} */
    NONE_SAFE,

    /** Scales the image down with an inSampleSize that is a power of 2 */
    IN_SAMPLE_POWER_OF_2,

    /** Scales the image down with an integer inSampleSize */
    IN_SAMPLE_INT,

    /** Image is decoded exactly to meet target size */
    EXACTLY,

    /** Image is decoded exactly to meet target size and stretched if needed */
    EXACTLY_STRETCHED;

}
