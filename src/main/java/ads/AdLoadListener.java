package ads;

/**
 * The AdListener a list presenter passes to AdBannerItem.load.
 */
public interface AdLoadListener extends AdListener {
}
