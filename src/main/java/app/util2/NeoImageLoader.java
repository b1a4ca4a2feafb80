package app.util2;

import android.content.Context;
import android.graphics.Bitmap;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zte.quickgame.R;

import java.io.File;
import java.io.IOException;

/**
 * Wraps two image libraries: Glide for GIFs, resource images and calls without options, and the
 * static loader for the rest. Several display methods record the URL under R.id.imageKey to skip
 * repeat loads.
 */
public class NeoImageLoader {

    private static NeoImageLoader instance;
    private static ImageLoader loader;
    private DisplayImageOptions iconOptions;
    private DisplayImageOptions littleIconOptions;
    private DisplayImageOptions cornerOptions;
    private DisplayImageOptions topCornerOptions;
    /**
     * Resolved when the class is loaded, so AppContext must already hold an instance by then.
     */
    private static File cacheDir = StorageUtil.getCacheDirectory(AppContext.getInstance());
    private static x6.b_2 memoryCache = null;
    private static u6.b_2 diskCache = null;

    public NeoImageLoader() {
        // Double-checked on the class lock, so the shared loader is set up once per process, not
        // once per instance.
        if (loader == null) {
            synchronized (NeoImageLoader.class) {
                if (loader == null) {
                    loader = ImageLoader.m();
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
        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888. A 720x1280 bitmap then
        // takes 1,843,200 bytes instead of 3,686,400.
        builder.v(true).w(true).y(true).bitmapConfig(Bitmap.Config.RGB_565);
        builder.E(R.drawable.ns_default_img).C(R.drawable.ns_default_img);
        return builder.u();
    }

    public static u6.b_2 getDiskCache() {
        return diskCache;
    }

    public static NeoImageLoader getInstance() {
        if (instance == null) {
            instance = new NeoImageLoader();
        }
        return instance;
    }

    /**
     * Configuration is skipped when ImageLoader.m().p() returns true, so a repeated call leaves an
     * existing setup alone.
     */
    private static void initLoader(Context context) {
        synchronized (NeoImageLoader.class) {
            if (!ImageLoader.m().p()) {
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
                // 16 * 1024 * 1024 = 16,777,216 bytes of memory cache. memoryCacheExtraOptions
                // caps images kept in memory at 720x1280.
                memoryCache = new x6.b_2(16 * 1024 * 1024);
                builder.B(3).x(memoryCache).memoryCacheExtraOptions(720, 1280).A(5).z(y6.g_2.FIFO);
                try {
                    // 128 * 1024 * 1024 = 134,217,728 bytes, which fits in int before the cast. If
                    // this constructor throws IOException, neither the disk cache nor the default
                    // display options are set, because both calls sit in the same try.
                    diskCache = new u6.b_2(cacheDir, new v6.c_2(), (long) (128 * 1024 * 1024));
                    builder.defaultDisplayImageOptions(createDefaultOptions());
                    builder.v(diskCache);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // An IllegalArgumentException from init is printed and not rethrown.
                    ImageLoader.m().init(builder.t());
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Like the other loader wrappers, exceptions are printed and never reach the caller.
     */
    public void stopLoading() {
        try {
            loader.u();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadResourceImage(final int res, ImageView imageView) {
        // Glide.with an application context ties the request to the application, not to the view's
        // activity, so it is not cancelled when that activity stops.
        Glide.with(AppContext.getInstance())
                .load(res)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        AppLogger.infoFormatted("Glide", "GlideWith load failed");
                        // Returning false lets Glide go on with its normal handling of the target;
                        // the listener only logs.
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
        // 设置占位图和变换
        int placeholderResId = R.drawable.bg_app_icon_default;
        // Every call builds new options, with the default icon shown as placeholder until the load
        // ends.
        RequestOptions options = new RequestOptions()
                .placeholder(placeholderResId)
                .transform(new CircleBorderTransformation(
                        AppContext.getInstance(),
                        R.color.transparent,
                        1
                ));

        // 开始加载
        Glide.with(AppContext.getInstance())
                .load(imageUrl)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        AppLogger.infoFormatted("Glide", "GlideWith load failed");
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        return false;
                    }
                })
                .apply(options)
                .into(imageView);
    }

    public void pauseLoading() {
        try {
            loader.b();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void resumeLoading() {
        try {
            loader.c();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 动态设置imageView的tag，防止重复刷新
    public void loadImageIfChanged(final String imageUrl, ImageView imageView) {
        // Loads through Glide only when the tag under R.id.imageKey differs from imageUrl. A
        // non-String tag throws ClassCastException, which the catch swallows, so nothing loads.
        try {
            if (imageView.getTag(R.id.imageKey) != null &&
                    TextUtils.equals((String) imageView.getTag(R.id.imageKey), imageUrl)) {
                AppLogger.debugFormatted("NeoImageLoader", "GlideWith: don't need to refresh url = %s", imageUrl);
            } else {
                AppLogger.debugFormatted("NeoImageLoader", "GlideWith: imageView tag = %s this imageUrl = %s "
                        , imageView.getTag(R.id.imageKey), imageUrl);
                loadImageWithPlaceholder(imageUrl, imageView);
            }
            // Written after each check, so the next call with the same URL is skipped even if this
            // load later fails.
            imageView.setTag(R.id.imageKey, imageUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImage(String imageUrl, ImageView imageView) {
        // A null URL is ignored silently, and no placeholder is set.
        if (imageUrl == null) {
            return;
        }
        // endsWith is case-sensitive, so ".GIF" or a GIF URL with a query string goes to the
        // non-Glide loader.
        if (imageUrl.endsWith(".gif")) {
            loadImageWithPlaceholder(imageUrl, imageView);
            return;
        }
        try {
            loader.displayImage(imageUrl, imageView);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImageWithOptions(String imageUrl, ImageView imageView, DisplayImageOptions options) {
        if (imageUrl == null) {
            return;
        }
        // GIFs and calls without options go through Glide with the tag check. The rest go through
        // displayImageWithTagCheck with needTag set.
        if (imageUrl.endsWith(".gif") || options == null) {
            loadImageIfChanged(imageUrl, imageView);
        } else {
            displayImageWithTagCheck(imageUrl, imageView, options, true);
        }
    }

    public void displayImageWithListener(String imageUrl, ImageView imageView, DisplayImageOptions options, e7.a_2 progressCb) {
        if (imageUrl == null) {
            return;
        }
        // On this path progressCb is not passed on, so it receives no callbacks.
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

    public void displayImageWithTagCheck(String imageUrl, ImageView imageView, DisplayImageOptions options, boolean needTag) {
        try {
            // With needTag, a view already tagged with this URL is not reloaded. The key is shared
            // with loadImageIfChanged, so the check holds across both libraries. Without needTag
            // every call loads.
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
                loader.displayImage(imageUrl, imageView, options);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void displayImageWithCallback(String imageUrl, ImageView imageView, DisplayImageOptions options, e7.a_2 progressCb) {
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
            // Built once per instance and reused, so the radius is read only on the first call.
            // getDimensionPixelOffset truncates to whole pixels.
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            iconOptions = new DisplayImageOptions.Builder()
                    .v(true)
                    .w(true)
                    .y(true)
                    .A(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .E(R.drawable.bg_app_icon_default)
                    .C(R.drawable.bg_app_icon_default)
                    .u();
        }
        return iconOptions;
    }

    public DisplayImageOptions getLittleIconOptions() {
        if (littleIconOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_little_radius);
            littleIconOptions = new DisplayImageOptions.Builder()
                    .v(true)
                    .w(true)
                    .y(true)
                    .A(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .E(R.drawable.bg_app_icon_default_little)
                    .C(R.drawable.bg_app_icon_default_little)
                    .u();
        }
        return littleIconOptions;
    }

    /**
     * Returns null when the call throws.
     */
    public w6.a_2 getCacheStats() {
        try {
            return loader.n();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    public DisplayImageOptions getCornerOptions() {
        if (cornerOptions == null) {
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            cornerOptions = new DisplayImageOptions.Builder()
                    .v(true)
                    .w(true)
                    .y(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .A(new RoundedCornerDisplayer(radius, radius, radius, radius))
                    .E(R.drawable.bg_app_icon_default)
                    .C(R.drawable.bg_app_icon_default)
                    .u();
        }
        return cornerOptions;
    }

    //create drawable by orientation
    public DisplayImageOptions createStrokedOptions(float topLeft, float topRight, float bottomRight, float bottomLeft) {
        // Start and end colour are the same, so the gradient is one solid colour. Corners run
        // clockwise from top left, here and in the displayer. Not cached: each call builds new
        // options.
        GradientDrawable backgroundDrawable = BackgroundFactory.createGradient(
                AppContext.resolveColor(R.color.color_app_icon_stroke),
                AppContext.resolveColor(R.color.color_app_icon_stroke),
                topLeft,
                topRight,
                bottomRight,
                bottomLeft,
                GradientDrawable.Orientation.LEFT_RIGHT);

        return new DisplayImageOptions.Builder()
                .v(true)
                .w(true)
                .y(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .A(new RoundedCornerDisplayer(topLeft, topRight, bottomRight, bottomLeft))
                .F(backgroundDrawable)
                .D(backgroundDrawable)
                .u();
    }

    public DisplayImageOptions getCornerOptionsTopOnly() {
        if (topCornerOptions == null) {
            // Only the top two corners are rounded; the bottom radii are 0.
            float radius = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.app_icon_corner_radius);
            topCornerOptions = new DisplayImageOptions.Builder()
                    .v(true)
                    .w(true)
                    .y(true)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .A(new RoundedCornerDisplayer(radius, radius, 0f, 0f))
                    .E(R.drawable.bg_app_icon_default)
                    .C(R.drawable.bg_app_icon_default)
                    .u();
        }
        return topCornerOptions;
    }

    public void preloadImage(String imageUrl, DisplayImageOptions options, e7.a_2 progressCb) {
        try {
            loader.loadImage(imageUrl, options, progressCb);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageWithDisplay(String imageUrl, d7.c_2 target, DisplayImageOptions options, e7.a_2 progressCb) {
        try {
            AppLogger.debugFormatted("NeoImageLoader", "loadImage, url=" + imageUrl);
            loader.j(imageUrl, target, options, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageOnly(String imageUrl, e7.a_2 progressCb) {
        try {
            loader.r(imageUrl, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadImageForSameUrl(String imageUrl, int width, int height, e7.a_2 progressCb) {
        try {
            AppLogger.debugFormatted("NeoImageLoader", "loadImageForSameUrl width= " + width + ", height=" + height + ", url=" + imageUrl);
            y6.e_2 targetSizeForSame = new y6.e_2(width, height);
            d7.c_2 targetForSame = new d7.c_2(targetSizeForSame, y6.h_2.CROP);
            loader.l(imageUrl, targetForSame, progressCb);
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearMemoryCache() {
        try {
            loader.t();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
