/*
 * Shows a floating promo icon that is filled from a recommendation request. loadData maps the slot
 * name and requests data; loadListener hands the result to handleResponse, which keeps the first
 * item. A banner is reported, shown and its icon passed to setViewData. An ad position is loaded
 * through AdCallback, which later reaches setViewData via ImageCallback. setViewData picks a GIF
 * or static image path from the URL suffix, and every show or hide is mirrored to the optional
 * FloatPotCallback. The host drives startGif, stopGif and releaseGif on the loaded GIF drawable.
 */
package cn.dradaria.lorlavio.ui.main.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import app.ads.AdBannerItem;
import app.config2.RecommendListRequest;
import com.nostra13.universalimageloader.core.assist.FailReason;
import app.layout.FloatPointReporter;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.GifLoadTask;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.android.volley.VolleyError;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import download.FileDownloader;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.nio.ByteBuffer;
import java.util.List;

import pl.droidsonroids.gif.GifImageView;
import pl.droidsonroids.gif.GifDrawable;

@Instrumented
public class FloatPotView extends LinearLayout implements View.OnClickListener {
    private static final String TAG = "FloatPotView";
    /**
     * First item of the latest response; it is the target opened on click and stays null until
     * data arrives.
     */
    private ExhibitionModel currentItem;
    private Context context;
    private GifDrawable gifDrawable;
    ImageView imageView;
    GifImageView gifView;
    private View rootView;
    /**
     * Slot resolved from the name given to loadData; it is used for banner reports and as the
     * click source.
     */
    private AdSlot2 type;
    private FloatPotCallback callback;

    public FloatPotView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Each call builds a new listener. A non-null buffer replaces gifDrawable and switches to the
     * GIF view; a null buffer or an error leaves the view as it was.
     */
    private FileDownloader.ImageListener getImageListener() {
        return new FileDownloader.ImageListener() {
            @Override
            public void onLoaded(FileDownloader.ImageResult imageResult, boolean isImmediate) {
                ByteBuffer buffer = imageResult.getBuffer();
                if (buffer != null) {
                    AppLogger.debugFormatted(TAG, "load gif success");
                    gifDrawable = FileDownloader.createGifDrawable(gifView, buffer);
                    showView(true);
                }
            }

            @Override
            public void onError(VolleyError error) {
            }
        };
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View floatLayout;
        // inflation goes through the monitoring SDK's instrumentation
        if (!(inflater instanceof LayoutInflater)) {
            floatLayout = inflater.inflate(R.layout.float_view, this);
        } else {
            floatLayout = XMLParseInstrumentation.inflate(inflater, R.layout.float_view, this);
        }
        rootView = floatLayout.findViewById(R.id.root_view);
        imageView = (ImageView) floatLayout.findViewById(R.id.float_id);
        rootView.setOnClickListener(this);
        gifView = (GifImageView) floatLayout.findViewById(R.id.float_id_gif);
        // The view starts hidden and only appears once a banner or ready ad arrives.
        setFloatViewGone(true);
    }

    /**
     * The match is a case-sensitive suffix test: "a.gif" counts as a GIF, while "a.GIF" or
     * "a.gif?v=1" take the static image path.
     */
    final boolean isGifUrl(String url) {
        return url.endsWith(".gif");
    }

    private void reportBanner(Banner banner) {
        FloatPointReporter.report(banner, type);
    }

    /**
     * Null data is ignored and a failure is only logged, so in both cases the view stays hidden.
     */
    private ResponseCallback loadListener = new ResponseCallback() {
        @Override
        public void onSuccess(Object data, String mark) {
            if (data != null) {
                handleResponse((RecommendListRequest) data);
            }
        }

        @Override
        public void onFailure(AppException e, String mark) {
            AppLogger.debugFormatted(TAG, "onResponse-error");
        }
    };

    private void handleResponse(RecommendListRequest response) {
        List<ExhibitionModel> resource = response.getResults();
        if (CommonUtils.isListEmpty(resource)) {
            AppLogger.debugFormatted(TAG, "onResponse-noData");
            return;
        }
        // Only the first result is used; any others are dropped.
        currentItem = resource.get(0);
        if (currentItem.getPositionType() == ExhibitionPositionType.BANNER) {
            Banner banner = (Banner) currentItem.getData();
            AppLogger.debugFormatted(TAG, "onResponse-banner: " + (banner == null ? "null" : banner.toString()));
            if (banner != null) {
                reportBanner(banner);
                // The view is made visible before the icon loads; an empty icon URL falls back to
                // the default drawable in setViewData.
                setFloatViewGone(false);
                setViewData(banner.getIcon());
            } else {
                AppLogger.debugFormatted(TAG, "onResponse-banner is null");
            }
        } else if (ExhibitionPositionType.ADPOSITION == currentItem.getType()) {
            AdBannerItem adItem = (AdBannerItem) currentItem.getData();
            AppLogger.debugFormatted(TAG, "onResponse-adPosition: " + adItem.getAdPosition());
            // The ad loads against the app's current activity. The view stays hidden until
            // AdCallback.onAdReady fires.
            adItem.load(AppContext.getInstance().getCurrentActivity(), new AdCallback(this, adItem));
        }
    }

    /**
     * Exactly one of the two image views is visible. The static path also resets imageView to the
     * default icon.
     */
    private void showView(boolean showGif) {
        AppLogger.debugFormatted(TAG, "showView isGif:%s", showGif);
        imageView.setVisibility(showGif ? GONE : VISIBLE);
        gifView.setVisibility(showGif ? VISIBLE : GONE);
        if (!showGif) {
            imageView.setImageDrawable(AppContext.getAppResources().getDrawable(R.drawable.ns_float_icon));
        }
    }

    /**
     * true hides the root and tells the callback false; false shows it and tells the callback
     * true.
     */
    final void setFloatViewGone(boolean flag) {
        rootView.setVisibility(flag ? GONE : VISIBLE);
        if (callback != null) {
            callback.setVisible(!flag);
        }
    }

    final void setViewData(String url) {
        AppLogger.errorFormatted(TAG, "imageUrl is:" + url);
        // A null or empty URL shows the default icon in the static view instead of loading
        // anything.
        if (TextUtils.isEmpty(url)) {
            AppLogger.errorFormatted(TAG, "Url is null ,set default pic ");
            if (callback != null) {
                callback.showDefaultIcon();
            }
            showView(false);
            return;
        }
        if (!isGifUrl(url)) {
            // The bitmap is fetched without binding it to a view; the listener puts it into
            // imageView itself.
            NeoImageLoader.getInstance().loadImageOnly(url, new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    // A failed load only swaps in the default icon and leaves visibility
                    // unchanged.
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.ns_float_icon));
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    AppLogger.debugFormatted(TAG, "png load success");
                    // showView(false) sets the default icon first, so setImageBitmap must come
                    // after it for the loaded image to remain.
                    showView(false);
                    imageView.setImageBitmap(loadedImage);
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                }
            });
        } else {
            // The GIF view is shown at once, while the drawable is attached later by the listener
            // when the bytes arrive.
            GifLoadTask task = new GifLoadTask(url, getImageListener(), gifView);
            task.execute();
            showView(true);
        }
    }

    public void loadData(String type) {
        AppLogger.debugFormatted(TAG, "loadData-type:" + type);
        this.type = FloatPointReporter.fromName(type);
        AppStore.getInstance().requestAppDetail(this.type, loadListener);
    }

    /**
     * Any loaded drawable is recycled and the reference cleared, so start/stop do nothing
     * afterwards.
     */
    public void releaseGif() {
        if (gifDrawable != null) {
            gifDrawable.recycle();
            gifDrawable = null;
        }
    }

    @Override
    public void onClick(View v) {
        // The click handling is bracketed by the monitoring SDK's enter and end calls.
        MethodInfo.onClickEventEnter(v, FloatPotView.class);
        // Clicks do nothing until a response has set currentItem. The slot name is passed as the
        // source when loadData resolved one.
        if (currentItem != null) {
            if (type != null) {
                CommonRouteActivityUtils.openResourceWithSource(context, currentItem, type.name());
            } else {
                CommonRouteActivityUtils.openResource(context, currentItem);
            }
        }
        MethodInfo.onClickEventEnd();
    }

    /**
     * Nothing happens if no GIF has loaded yet or after releaseGif.
     */
    public void startGif() {
        if (gifDrawable != null) {
            gifDrawable.start();
        }
    }

    public void stopGif() {
        if (gifDrawable != null) {
            gifDrawable.stop();
        }
    }


    /**
     * The callback is checked for null on each use, so it only receives events raised after it is
     * set.
     */
    public void setFloatPotViewCallBack(FloatPotCallback callback) {
        this.callback = callback;
    }

    /**
     * The callback receives showDefaultIcon when the icon URL is empty, and setVisible mirroring
     * the root view's visibility.
     */
    public interface FloatPotCallback {
        void showDefaultIcon();

        void setVisible(boolean visible);

    }
}
