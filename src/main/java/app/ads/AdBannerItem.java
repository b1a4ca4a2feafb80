package app.ads;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.zendalia.ssp.sdk.inf.AdInfFactory;
import com.zendalia.ssp.sdk.inf.NativeAd;
import com.zendalia.ssp.sdk.inf.NativeAdListener;

import java.util.List;
import java.util.Observable;

import ads.AdListener;
import app.util2.AppLogger;

/**
 * An ad position of an exhibition list (AdPositionId and Type from the server). Type 0 positions
 * load a native ad of the SDK before they can be shown; observers are told when the load ends:
 * null when the ad is ready, the item itself when it has to be removed from the list.
 */
public class AdBannerItem extends Observable {

    private static final String TAG = "AdBannerItem";

    public static final int STATUS_IDLE = 0;
    public static final int STATUS_LOADING = 1;
    public static final int STATUS_LOADED = 2;
    public static final int STATUS_FAILED = 3;

    private int adPositionId;
    private int type;
    private int loadStatus = STATUS_IDLE;
    private NativeAd nativeAd;
    private NativeAd.NativeResponse response;
    private boolean exposed;

    public int getAdPositionId() {
        return adPositionId;
    }

    public void setAdPositionId(int adPositionId) {
        this.adPositionId = adPositionId;
    }

    /**
     * The position as the SDK knows it (its ad slot id).
     */
    public String getAdPosition() {
        return String.valueOf(adPositionId);
    }

    public int getAdType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLoadStatus() {
        return loadStatus;
    }

    public boolean isValid() {
        return adPositionId > 0;
    }

    /**
     * Type 0 positions show only once their ad is loaded.
     */
    public boolean isDisplayable() {
        return type != 0 || loadStatus == STATUS_LOADED;
    }

    /**
     * The loaded ad, or null before it loaded.
     */
    public NativeAd.NativeResponse getAdContent() {
        return response;
    }

    public NativeAd.NativeResponse getResponse() {
        return response;
    }

    public String getAdInfo() {
        return "position " + adPositionId + ", type " + type + ", status " + loadStatus;
    }

    /**
     * Whether the ad's exposure was reported.
     */
    public boolean getRecord() {
        return exposed;
    }

    /**
     * Requests the ad of this position; the listener (may be null) and the observers hear the
     * result.
     */
    public void load(Activity activity, final AdListener listener) {
        if (loadStatus == STATUS_LOADING) {
            return;
        }
        loadStatus = STATUS_LOADING;
        if (listener != null) {
            listener.onAdLoading();
        }
        try {
            nativeAd = AdInfFactory.getInstance().createNativeAd(activity, getAdPosition());
        } catch (Exception e) {
            nativeAd = null;
        }
        if (nativeAd == null) {
            onFailed(listener, "no ad module");
            return;
        }
        AdManagerProxy.loadNativeAd(nativeAd, new NativeAdListener() {
            @Override
            public void onAdError(String message, int code) {
                if (loadStatus == STATUS_LOADING) { // a later error (an impression not made) keeps the loaded ad
                    onFailed(listener, message);
                }
            }

            @Override
            public void onAdReach(List<NativeAd.NativeResponse> responses) {
                onLoaded(listener, responses);
            }

            @Override
            public void onTTAdExpressReach(List<NativeAd.NativeResponse> responses) {
                onLoaded(listener, responses);
            }
        });
    }

    private void onLoaded(AdListener listener, List<NativeAd.NativeResponse> responses) {
        if (responses == null || responses.isEmpty() || responses.get(0) == null) {
            loadStatus = STATUS_FAILED;
            AppLogger.infoFormatted(TAG, "no ad for position " + adPositionId);
            if (listener != null) {
                listener.onAdRemoved();
            }
            setChanged();
            notifyObservers(this);
            return;
        }
        response = responses.get(0);
        loadStatus = STATUS_LOADED;
        if (listener != null) {
            listener.onAdReady();
        }
        setChanged();
        notifyObservers(null);
    }

    private void onFailed(AdListener listener, String message) {
        loadStatus = STATUS_FAILED;
        AppLogger.infoFormatted(TAG, "ad of position " + adPositionId + " failed: " + message);
        if (listener != null) {
            listener.onAdError();
            listener.onAdFailed();
        }
        setChanged();
        notifyObservers(this);
    }

    /**
     * Shows the ad's image in imageView; with report set the exposure is reported once the view
     * shows it.
     */
    public void bindData(ImageView imageView, RequestOptions options, boolean report, AdBindCallback bindCallback,
                         AdExposureCallback exposureCallback) {
        if (response == null || imageView == null) {
            return;
        }
        String url = response.getImageUrl();
        if (bindCallback != null) {
            bindCallback.onImageUrl(url);
        } else if (options != null) {
            Glide.with(imageView).load(url).apply(options).into(imageView);
        } else {
            Glide.with(imageView).load(url).into(imageView);
        }
        if (report) {
            // the SDK reports the impression once, when it finds the view on screen
            response.recordImpression(imageView);
            if (!exposed) {
                exposed = true;
                if (exposureCallback != null) {
                    exposureCallback.onExposed(this);
                }
            }
        }
    }

    /**
     * A click on the view goes to the ad (its landing page or download), then to the listener.
     */
    public void setOnAdClickListener(ImageView imageView, final AdClickListener listener) {
        if (imageView == null) {
            return;
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (response != null) {
                    response.handleClick(v, 0, 0, 0, 0);
                }
                if (listener != null) {
                    listener.onAdClick(AdBannerItem.this);
                }
            }
        });
    }

    /**
     * Receives the url of the ad's image to show it.
     */
    public interface AdBindCallback {
        void onImageUrl(String url);
    }

    public interface AdExposureCallback {
        void onExposed(AdBannerItem item);
    }

    public interface AdClickListener {
        void onAdClick(AdBannerItem item);
    }
}
