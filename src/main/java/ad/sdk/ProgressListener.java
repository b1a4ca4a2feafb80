package ad.sdk;

/**
 * Steps of an image download (ImageLoader.getBytes): 4 before connecting, 5 connected, 6 before
 * and 7 after reading.
 */
public interface ProgressListener {

    void onProgress(int step);
}
