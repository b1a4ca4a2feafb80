package util;

import android.widget.ImageView;

import app.request.ResponseCallback;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.model.AppStore;

/**
 * The screens' entry to data: app and resource requests (through AppStore) and image loading
 * (through NeoImageLoader), which scrolling lists pause and resume.
 */
public class DataManager {

    private static final DataManager INSTANCE = new DataManager();

    private final SoftRepository softRepository = new SoftRepository();

    public static DataManager getInstance() {
        return INSTANCE;
    }

    /** Stops starting image loads (a list is flinging). */
    public void pause() {
        NeoImageLoader.getInstance().pauseLoading();
    }

    public void resume() {
        NeoImageLoader.getInstance().resumeLoading();
    }

    public void loadImage(String url, ImageView imageView) {
        NeoImageLoader.getInstance().displayImage(url, imageView);
    }

    public SoftRepository getSoftRepository() {
        return softRepository;
    }

    /** A resource (banner, splash...) by id and type. */
    public void requestResource(int resourceId, int resourceType, String terminalVersion, String imageSize,
                                ResponseCallback callback) {
        AppStore.getInstance().requestResource(resourceId, resourceType, terminalVersion, imageSize, callback);
    }

    /** App lookups by id or package name. */
    public static class SoftRepository {

        public void requestSoftById(int appId, ResponseCallback callback, String tag) {
            AppStore.getInstance().getConfig().requestAppById(appId, callback, tag);
        }

        public void requestSoftByPackage(String packageName, ResponseCallback callback, String tag) {
            AppStore.getInstance().getConfig().requestAppByPackageName(packageName, callback, tag);
        }
    }
}
