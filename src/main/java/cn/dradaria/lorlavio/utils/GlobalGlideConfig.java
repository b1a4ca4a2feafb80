/*
 * Configures Glide when it calls applyOptions: a 16 MB memory cache (16,777,216 bytes), a bitmap
 * pool sized for the device by MemorySizeCalculator, and a 128 MB disk cache in a glide-cache
 * folder. The disk cache goes in the external cache dir when external storage is mounted or built
 * in, and in the internal cache dir otherwise. registerComponents adds nothing, which leaves
 * Glide's default loaders in place.
 */
package cn.dradaria.lorlavio.utils;

import android.content.Context;
import android.os.Environment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.engine.cache.MemorySizeCalculator;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;
import com.zte.quickgame.R;

import app.util2.AppLogger;

import java.io.File;

public class GlobalGlideConfig implements GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        AppLogger.debugFormatted(GlobalGlideConfig.class.getSimpleName(), "applyOptions in");
        // Glide stores its request on each view under this id, which leaves View.setTag free for
        // the app's own tags.
        ViewTarget.setTagId(R.id.tag_glide_image);
        int memoryCacheSizeBytes = 1024 * 1024 * 16;
        int bitmapPoolSizeBytes = new MemorySizeCalculator.Builder(context).build().getBitmapPoolSize();
        builder.setMemoryCache(new LruResourceCache(memoryCacheSizeBytes));
        builder.setBitmapPool(new LruBitmapPool(bitmapPoolSizeBytes));
        AppLogger.debugFormatted(GlobalGlideConfig.class.getSimpleName(),
                "memory cache size - " + memoryCacheSizeBytes + ", bitmap pool size - " + bitmapPoolSizeBytes);
        try {
            File file;

            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    || !Environment.isExternalStorageRemovable()) {
                file = context.getExternalCacheDir();
            } else {
                file = context.getCacheDir();
            }
            int diskCacheSize = 1024 * 1024 * 128;//优先128M
            builder.setDiskCache(new DiskLruCacheFactory(file.getPath(), "glide-cache", diskCacheSize));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
    }
}
