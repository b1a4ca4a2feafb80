/*
 * Makes NeoImageLoader's display calls available under several other names. Every method forwards
 * its arguments unchanged to an inherited call, and one shared instance is created on first use.
 */
package common;

import android.widget.ImageView;

import app.util2.NeoImageLoader;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/** NeoImageLoader under the names the screens call it by. */
public class ImageLoader extends NeoImageLoader {

    private static ImageLoader instance;

    /**
     * Synchronized so that two threads calling at once cannot each create an instance; the first
     * call creates it and later calls return the same object.
     */
    public static synchronized ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * display, load, loadImage with options and loadImageWithOptions are interchangeable: each
     * passes its arguments straight to displayImageWithOptions.
     */
    public void display(String url, ImageView imageView, DisplayImageOptions options) {
        displayImageWithOptions(url, imageView, options);
    }

    public void load(String url, ImageView imageView, DisplayImageOptions options) {
        displayImageWithOptions(url, imageView, options);
    }

    /**
     * Passes no options and calls the inherited displayImage.
     */
    public void loadImage(String url, ImageView imageView) {
        displayImage(url, imageView);
    }

    public void loadImage(String url, ImageView imageView, DisplayImageOptions options) {
        displayImageWithOptions(url, imageView, options);
    }

    public void loadImageWithOptions(String url, ImageView imageView, DisplayImageOptions options) {
        displayImageWithOptions(url, imageView, options);
    }

    /**
     * displayDrawable and loadResource both show a resource id through loadResourceImage.
     */
    public void displayDrawable(int resId, ImageView imageView) {
        loadResourceImage(resId, imageView);
    }

    public void loadResource(int resId, ImageView imageView) {
        loadResourceImage(resId, imageView);
    }

    /**
     * pause and resume forward to pauseLoading and resumeLoading.
     */
    public void pause() {
        pauseLoading();
    }

    public void resume() {
        resumeLoading();
    }
}
