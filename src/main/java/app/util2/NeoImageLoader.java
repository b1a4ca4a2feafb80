/*
 * Puts two image libraries behind one object. Universal Image Loader, configured once with an LRU
 * memory cache and a disk cache in the app cache directory, serves most display calls. Glide
 * serves resource IDs, URLs ending in ".gif" and some calls made without options, drawing them
 * with a placeholder and CircleBorderTransformation. getInstance creates the object lazily, and
 * its constructor runs initLoader the first time, so the static loader exists only after some
 * instance has been built. Several paths store the URL in the view's imageKey tag and skip views
 * that already show it.
 */
package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.view.RoundedCornerDisplayer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.nostra13.universalimageloader.cache.disc.impl.ext.LruDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.zte.quickgame.R;

import java.io.File;
import java.io.IOException;

public class NeoImageLoader {

    /**
     * Created lazily by getInstance. The per-instance option fields below live on this object.
     */
    private static NeoImageLoader instance;
    /**
     * Assigned only in the constructor. Before any instance exists it is null, and each method's
     * catch block absorbs the resulting NullPointerException.
     */
    private static ImageLoader loader;
    /**
     * Each options field is built on first request and reused by this instance afterwards.
     */
    private DisplayImageOptions iconOptions;
    private DisplayImageOptions littleIconOptions;
    private DisplayImageOptions cornerOptions;
    private DisplayImageOptions topCornerOptions;
    /**
     * Resolved once at class initialisation from whatever AppContext.getInstance() returns then.
     * Both the disk cache and getCacheDirPath use it.
     */
    private static File cacheDir = StorageUtil.getCacheDirectory(AppContext.getInstance());
    /**
     * Both caches are assigned only during initLoader's first configuration. getDiskCache returns
     * null before that, or when creating the disk cache threw IOException.
     */
    private static LruMemoryCache memoryCache = null;
    private static LruDiskCache diskCache = null;

    public NeoImageLoader() {
        if (loader == null) {
            // The class lock with a second check stops two racing constructors from both running
            // initLoader. The inner test sees a loader already set by the other thread.
            synchronized (NeoImageLoader.class) {
                if (loader == null) {
                    // loader is assigned before initLoader runs, so the singleton ImageLoader is
                    // held even if configuration fails below.
                    loader = ImageLoader.getInstance();
                    initLoader(AppContext.getInstance());
                }
            }
        }
    }

    public static String getCacheDirPath() {
        return cacheDir.getAbsolutePath();
    }

    private static DisplayImageOptions createDefaultOptions() {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. This halves bitmap memory
        // but drops alpha.
        builder.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565);
        builder.showImageOnFail(R.drawable.ns_default_img).showImageForEmptyUri(R.drawable.ns_default_img);
        return builder.build();
    }

    public static LruDiskCache getDiskCache() {
        return diskCache;
    }

    public static NeoImageLoader getInstance() {
        if (instance == null) {
            instance = new NeoImageLoader();
        }
        return instance;
    }

    /**
     * Configuration is skipped when ImageLoader.getInstance().isInited() returns true, so a repeated call leaves an
     * existing setup alone.
     */
    private static void initLoader(Context context) {
        synchronized (NeoImageLoader.class) {
            if (!ImageLoader.getInstance().isInited()) {
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
                memoryCache = new LruMemoryCache(16 * 1024 * 1024);
                // The memory cache holds 16 * 1024 * 1024 = 16777216 bytes. Images decoded for
                // memory are capped at 720x1280. Five worker threads take tasks first in, first
                // out.
                builder.threadPriority(3).memoryCache(memoryCache).memoryCacheExtraOptions(720, 1280).threadPoolSize(5).tasksProcessingOrder(QueueProcessingType.FIFO);
                try {
                    // This is a 128 MB disk cache with MD5-named files. If opening it throws
                    // IOException, the default display options and the disk cache are both left
                    // unset, but init still runs.
                    diskCache = new LruDiskCache(cacheDir, new Md5FileNameGenerator(), (long) (128 * 1024 * 1024));
                    builder.defaultDisplayImageOptions(createDefaultOptions());
                    builder.diskCache(diskCache);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // An IllegalArgumentException from init is logged and swallowed, leaving
                    // ImageLoader uninitialised. Later display calls then throw
                    // IllegalStateException, which their catch blocks absorb.
                    ImageLoader.getInstance().init(builder.build());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void stopLoading() {
        try {
            loader.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Glide is bound to the application context, so this request is not cancelled when an activity
     * or fragment stops.
     */
    public void loadResourceImage(final int res, ImageView imageView) {
        Glide.with(AppContext.getInstance())
                .load(res)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        AppLogger.infoFormatted("Glide", "GlideWith load failed");
                        // Returning false lets Glide continue its default handling, such as
                        // showing an error drawable if one is set. Returning true would mark the
                        // event as consumed.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .into(imageView);
    }

    public void loadImageWithPlaceholder(final String imageUrl, ImageView imageView) {
        loadImageWithPlaceholder(imageUrl, imageView, null);
    }

    /**
     * Reports through the Universal Image Loader listener interface: onLoadingStarted fires
     * synchronously before the request, then failure or completion fires from Glide's callbacks. A
     * null listener just skips the reports.
     */
    private void loadImageWithPlaceholder(final String imageUrl, final ImageView imageView, final ImageLoadingListener listener) {
        // 设置占位图和变换
        int placeholderResId = R.drawable.bg_app_icon_default;
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .transform(new CircleBorderTransformation(
                        AppContext.getInstance(),
                        R.color.transparent,
                        1
                ));

        // 开始加载
        if (listener != null) {
            listener.onLoadingStarted(imageUrl, imageView);
        }
        Glide.with(AppContext.getInstance())
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        AppLogger.infoFormatted("Glide", "GlideWith load failed");
                        if (listener != null) {
                            listener.onLoadingFailed(imageUrl, imageView, new FailReason(FailReason.FailType.UNKNOWN, e));
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (listener != null) {
                            listener.onLoadingComplete(imageUrl, imageView,
                                    resource instanceof BitmapDrawable ? ((BitmapDrawable) resource).getBitmap() : null);
                        }
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    public void pauseLoading() {
        try {
            // pause and resume affect Universal Image Loader tasks only. Glide requests started by
            // this class keep running.
            loader.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeLoading() {
        try {
            loader.resume();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 动态设置imageView的tag，防止重复刷新
    public void loadImageIfChanged(final String imageUrl, ImageView imageView) {
        try {
            // The cast assumes the tag holds a String; any other type throws ClassCastException,
            // which is caught below. Worked example: a first call with a.png loads it. A second
            // call with a.png only logs. A call with b.png loads again.
            if (imageView.getTag(R.id.imageKey) != null &&
                    TextUtils.equals((String) imageView.getTag(R.id.imageKey), imageUrl)) {
                AppLogger.debugFormatted("NeoImageLoader", "GlideWith: don't need to refresh url = %s", imageUrl);
            } else {
                AppLogger.debugFormatted("NeoImageLoader", "GlideWith: imageView tag = %s this imageUrl = %s "
                        , imageView.getTag(R.id.imageKey), imageUrl);
                loadImageWithPlaceholder(imageUrl, imageView);
            }
            // Written in both branches, so the tag always names the most recently requested URL,
            // even when the load was skipped.
            imageView.setTag(R.id.imageKey, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImage(String imageUrl, ImageView imageView) {
        if (imageUrl == null) {
            return;
        }
        // GIF URLs go to Glide, because Universal Image Loader delivers a single still Bitmap.
        if (imageUrl.endsWith(".gif")) {
            loadImageWithPlaceholder(imageUrl, imageView);
            return;
        }
        try {
            // Uses the default options from createDefaultOptions, but only when initLoader managed
            // to set them.
            loader.displayImage(imageUrl, imageView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        displayImageWithOptions(imageUrl, imageView, options);
    }

    /** With checkTag, a view already showing this url is not loaded again. */
    public void displayImage(String imageUrl, ImageView imageView, DisplayImageOptions options, boolean checkTag) {
        displayImageWithTagCheck(imageUrl, imageView, options, checkTag);
    }

    public void displayImageWithOptions(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        if (imageUrl == null) {
            return;
        }
        // Null options take the Glide path with its own tag check. Non-null options go to
        // Universal Image Loader with the tag check forced on.
        if (imageUrl.endsWith(".gif") || options == null) {
            loadImageIfChanged(imageUrl, imageView);
        } else {
            displayImageWithTagCheck(imageUrl, imageView, options, true);
        }
    }

    public void displayImageWithListener(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener progressCb) {
        if (imageUrl == null) {
            return;
        }
        // On this Glide path progressCb is dropped, because the two-argument overload passes a
        // null listener and no callbacks fire.
        if (imageUrl.endsWith(".gif") || options == null) {
            loadImageWithPlaceholder(imageUrl, imageView);
            return;
        }

        try {
            loader.displayImage(imageUrl, imageView, options, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Loads with the options; the listener (may be null) hears the outcome. */
    public void loadImage(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener listener) {
        // With a listener, the GIF or no-options case goes to Glide with that listener wired in.
        // Without one, displayImageWithListener takes it, including its early return on a null
        // URL.
        if (imageUrl != null && listener != null && (imageUrl.endsWith(".gif") || options == null)) {
            loadImageWithPlaceholder(imageUrl, imageView, listener);
            return;
        }
        displayImageWithListener(imageUrl, imageView, options, listener);
    }

    public void displayImageWithTagCheck(String imageUrl, ImageView imageView, DisplayImageOptions options, boolean needTag) {
        try {
            if (needTag) {
                if (imageView.getTag(R.id.imageKey) != null &&
                        TextUtils.equals((String) imageView.getTag(R.id.imageKey), imageUrl)) {
                    AppLogger.debugFormatted("NeoImageLoader", "displayImage: don't need to refresh url = %s", imageUrl);
                } else {
                    loader.displayImage(imageUrl, imageView, options);
                    AppLogger.debugFormatted("NeoImageLoader", "displayImage: imageView tag = %s this imageUrl = %s "
                            , imageView.getTag(R.id.imageKey), imageUrl);
                }
                imageView.setTag(R.id.imageKey, imageUrl);
            } else {
                // Without the check, the view's tag is left untouched. A later checked call
                // therefore compares against an older URL and may skip or reload wrongly.
                loader.displayImage(imageUrl, imageView, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Skips the null, GIF and missing-option routing of displayImageWithListener, so every URL
     * goes straight to Universal Image Loader.
     */
    public void displayImageWithCallback(String imageUrl, ImageView imageView, DisplayImageOptions options, ImageLoadingListener progressCb) {
        try {
            loader.displayImage(imageUrl, imageView, options, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DisplayImageOptions getIconOptions() {
        if (iconOptions == null) {
            // getDimensionPixelOffset truncates the dimension to whole pixels. The same radius is
            // used for all four corners.
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            iconOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.bg_app_icon_default)
                    .showImageForEmptyUri(R.drawable.bg_app_icon_default)
                    .build();
        }
        return iconOptions;
    }

    /**
     * Matches getIconOptions except for the smaller radius resource and the smaller fallback
     * drawable.
     */
    public DisplayImageOptions getLittleIconOptions() {
        if (littleIconOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_little_radius);
            littleIconOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .displayer(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnFail(R.drawable.bg_app_icon_default_little)
                    .showImageForEmptyUri(R.drawable.bg_app_icon_default_little)
                    .build();
        }
        return littleIconOptions;
    }

    public MemoryCache getCacheStats() {
        try {
            // Returns the loader's MemoryCache, or null if the call throws, for example when no
            // instance ever set loader.
            return loader.getMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Uses the same settings as getIconOptions, but is cached in a separate field.
     */
    public DisplayImageOptions getCornerOptions() {
        if (cornerOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            cornerOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .showImageOnFail(R.drawable.bg_app_icon_default)
                    .showImageForEmptyUri(R.drawable.bg_app_icon_default)
                    .build();
        }
        return cornerOptions;
    }

    //create drawable by orientation
    public DisplayImageOptions createStrokedOptions(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Built anew on every call, unlike the cached getters. The fail and empty-URI image is a
        // gradient drawable made from the stroke colour at both ends plus the given corner values.
        GradientDrawable backgroundDrawable = BackgroundFactory.createGradient(
                AppContext.resolveColor(R.color.color_app_icon_stroke),
                AppContext.resolveColor(R.color.color_app_icon_stroke),
                topLeft,
                topRight,
                bottomRight,
                bottomLeft,
                GradientDrawable.Orientation.LEFT_RIGHT);

        return new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornerDisplayer(topLeft, topRight, bottomRight, bottomLeft))
                .showImageOnFail(backgroundDrawable)
                .showImageForEmptyUri(backgroundDrawable)
                .build();
    }

    public DisplayImageOptions getCornerOptionsTopOnly() {
        if (topCornerOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            topCornerOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .displayer(new RoundedCornerDisplayer(radius, radius, 0f, 0f))
                    .showImageOnFail(R.drawable.bg_app_icon_default)
                    .showImageForEmptyUri(R.drawable.bg_app_icon_default)
                    .build();
        }
        return topCornerOptions;
    }

    public void preloadImage(String imageUrl, DisplayImageOptions options, ImageLoadingListener progressCb) {
        try {
            // Fetches into the caches and reports only through progressCb; no view is bound.
            loader.loadImage(imageUrl, options, progressCb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accepts any ImageAware target, so the image can go somewhere other than an ImageView. No GIF
     * routing is done.
     */
    public void loadImageWithDisplay(String imageUrl, ImageAware target, DisplayImageOptions options, ImageLoadingListener progressCb) {
        try {
            AppLogger.debugFormatted("NeoImageLoader", "loadImage, url=" + imageUrl);
            loader.displayImage(imageUrl, target, options, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageOnly(String imageUrl, ImageLoadingListener progressCb) {
        try {
            loader.loadImage(imageUrl, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageForSameUrl(String imageUrl, int width, int height, ImageLoadingListener progressCb) {
        try {
            AppLogger.debugFormatted("NeoImageLoader", "loadImageForSameUrl width= " + width + ", height=" + height + ", url=" + imageUrl);
            // The decode is sized to the given width and height with crop scaling. For example,
            // 200 and 200 gives a 200x200 target. The result reaches the caller only through
            // progressCb, since NonViewAware has no view.
            ImageSize targetSizeForSame = new ImageSize(width, height);
            ImageAware targetForSame = new NonViewAware(targetSizeForSame, ViewScaleType.CROP);
            loader.displayImage(imageUrl, targetForSame, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCache() {
        try {
            // Clears the Universal Image Loader memory cache only. Glide's caches and the disk
            // cache are left as they are.
            loader.clearMemoryCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
