/*
 * Shows one banner ad as a dialog popup, reports its exposure and clicks, and records which banner
 * was shown. showAd stores the exhibition, slot and preference key, then either shows the dialog
 * or re-renders one that is already showing; creating the view runs initView, initPresenter and
 * renderAd in that order. renderAd loads the banner image through Glide; setAdBitmap then sizes
 * the view to the image's aspect ratio, while a failed load closes the popup without saving.
 * Tapping the image opens the banner's route and tapping close reports a click, both closing with
 * saving, after which onDismiss stores the banner id under the slot's history key.
 */
package app.popup.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.fragment.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.presenter.RouteCommonPresenter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import util.ImageLoadUtils;
import app.util2.PrefUtils;

import java.util.HashMap;
import java.util.Map;

import cn.dradaria.lorlavio.base.BaseDialogFragment;

@Instrumented
public class AdPopupFragment extends BaseDialogFragment<RouteCommonPresenter> implements View.OnClickListener {

    private static final String TAG = "AdPopupFragment";

    /**
     * Read in onDismiss; it stays true unless closePopup(false) runs, so a dismissal that does not
     * go through closePopup also saves history.
     */
    private boolean shouldSaveHistory = true;
    /**
     * Set only by showAd; renderAd, onClick and saveShowHistory each return early while it is
     * null.
     */
    private ExhibitionModel adExhibition;
    private ImageView adImageView, closeView;
    private RequestOptions imageOptions = null;
    /**
     * Ad slot, used for the report "where" field, the click statistics label and the history key.
     */
    private AdSlot2 popupType;
    /** Preference key of the shown-banner history of this popup's slot. */
    private String historyKey;

    public static AdPopupFragment newInstance() {
        return new AdPopupFragment();
    }

    /**
     * Creates the presenter that onClick uses to open routes; renderAd returns while the presenter
     * is still null, so this must run before renderAd.
     */
    private void initPresenter() {
        presenter = new RouteCommonPresenter();
        presenter.init();
    }

    private void initView(View view) {
        AppLogger.debugFormatted(TAG, "initView");
        adImageView = (ImageView) view.findViewById(R.id.iv_ad_popup);
        closeView = (ImageView) view.findViewById(R.id.iv_ad_close);
        // The close button carries the banner as its tag, set in renderAd, so closing before a
        // render closes without reporting a click.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AdPopupFragment.class);
                Object tag = v.getTag();
                if (tag !=null && tag instanceof Banner) {
                   reportClick((Banner)tag ,popupType);
                }
                closePopup(true);
                MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * Only BANNER exhibitions are rendered; any other position type leaves the popup empty, with
     * no image loaded and nothing reported.
     */
    private void renderAd() {
        // Returns when adExhibition is unset, as after the system recreates the dialog.
        if (null == adExhibition) {
            return;
        }
        AppLogger.debugFormatted(TAG, "onLoad - " + presenter + ", exhibitionType - " + adExhibition.getPositionType());
        if (null == presenter) {
            return;
        }
        if (adExhibition.getPositionType() == ExhibitionPositionType.BANNER) {
            Banner banner = (Banner)adExhibition.getData();
            AppLogger.debugFormatted(TAG, "onResponse-banner: " + (banner == null ? "null" : banner.toString()));
            if (null == banner) {
                return;
            }
            if (null != closeView) {
                closeView.setTag(banner);
            }
            adImageView.setOnClickListener(this);
            // Exposure is reported as soon as the load starts, before the image arrives, so a
            // banner whose image then fails still counts as shown.
            loadAdImage(banner.getIcon());

            // 上报展示
            reportShow(banner,popupType);

        }
    }
        /**
         * 保存展示历史记录
         */
    private void saveShowHistory() {
        AppLogger.infoFormatted(TAG, "saveShowHistory - " + adExhibition);
        if (null == adExhibition) {
            return;
        }
        // Stays -1 for non-BANNER exhibitions, and ids of 0 or below are skipped as well, so only
        // a positive banner id is written.
        int historyId = -1;
        if (adExhibition.getPositionType() == ExhibitionPositionType.BANNER) {
            Banner banner = (Banner) adExhibition.getData();
            if (null == banner) {
                return;
            }
            historyId = banner.getBannerId();
        }
        if (historyId > 0) {
            AppLogger.debugFormatted(TAG, "save historyId: " + historyId);
            // Stored as a string under the slot's own key, so each slot keeps a separate history.
            PrefUtils.saveAdPopupHistory(historyKey,historyId+ "");
        }
    }

    private void loadAdImage(String url) {
        adImageView.setTag(R.id.tag_ad_image, url);
        int cornerRadius = getResources().getDimensionPixelSize(R.dimen.ns_20_dp);
        ImageLoadUtils.loadImage(AppContext.getInstance(), url, imageOptions, adImageView, new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                AppLogger.infoFormatted(TAG, "onLoadFailed - " + e.toString());
                // A failed image closes without saving, so this banner is not recorded as shown.
                closePopup(false);
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                AppLogger.infoFormatted(TAG, "onResourceReady");
                setAdBitmap(resource);
                // Returning false lets Glide also deliver the bitmap to its target in the usual
                // way.
                return false;
            }
        });
    }

    private void setAdBitmap(Bitmap bitmap) {
        // A missing or recycled bitmap counts as a failed load and closes the popup without
        // saving.
        if (null == bitmap || bitmap.isRecycled()) {
            AppLogger.infoFormatted(TAG, "ad image load failed!");
            closePopup(false);
            return;
        }
        // getResources below needs an attached fragment, so a load that finishes after detach is
        // dropped.
        if (!isAdded()) {
            AppLogger.infoFormatted(TAG, "popup is not attached");
            return;
        }

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        AppLogger.infoFormatted(TAG, "ad image load width - " + w + ", height - " + h);
        int adImageViewWidth = getResources().getDimensionPixelSize(R.dimen.ns_248_dp);
        // The width is fixed and the height follows the image's aspect ratio: a 600x300 bitmap
        // gives ratio 2.0, so the height is half the width, with the int cast dropping any
        // fraction; a height of 0 makes the ratio infinite and the view height 0.
        float ratio = 1.0f * w / h;
        float targetHeight = adImageViewWidth / ratio;
        int adLayoutHeight = (int) targetHeight;
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adImageView.getLayoutParams();
        // Without params, new ones of this size are made; existing params are taken to be
        // LinearLayout ones by the cast above.
        if (null == params) {
            params = new LinearLayout.LayoutParams(adImageViewWidth, adLayoutHeight);
        } else {
            params.width = adImageViewWidth;
            params.height = adLayoutHeight;
        }
        adImageView.setLayoutParams(params);
        adImageView.setImageBitmap(bitmap);
    }


    /**
     * Maps the slot to a Chinese label for the "where" report field; a null map returns at once,
     * and a null or unlisted slot adds no "where" entry.
     */
    public void addWhereParam(Map<String, Object> param, AdSlot2 popupType) {
        if (null == param) {
            return;
        }
        String where = "";
        if (AdSlot2.GAME_RECOMMEND_AD_POPUP == popupType) {
            where = "推荐页插屏";
        } else if (AdSlot2.GAME_RANK_AD_POPUP == popupType) {
            where = "排行榜插屏";
        } else if (AdSlot2.GAME_CATEGOAY_AD_POPUP == popupType) {
            where = "分类页面插屏";
        } else if (AdSlot2.GAME_USER_CENTER_AD_POPUP == popupType) {
            where = "个人中心页面插屏";
        } else if (AdSlot2.GAME_NEW_AD_POPUP == popupType) {
            where = "首发页插屏";
        } else if (AdSlot2.GAME_TOPIC_AD_POPUP == popupType) {
            where = "专题页插屏";
        } else if (AdSlot2.GAME_WEALFARE_AD_POPUP == popupType) {
            where = "福利页插屏";
        } else if (AdSlot2.GAME_APPOINTMENT_AD_POPUP == popupType) {
            where = "预约页插屏";
        }

        if (!TextUtils.isEmpty(where)) {
            param.put("where", where);
        }
    }

    /**
     * The flag is stored even when the fragment is not attached, in which case nothing is
     * dismissed; dismissAllowingStateLoss lets the close run after the activity has saved its
     * state.
     */
    public void closePopup(boolean shouldSave) {
        AppLogger.debugFormatted(TAG, "closePopupAd");
        shouldSaveHistory = shouldSave;
        if (!isAdded()) {
            return;
        }
        dismissAllowingStateLoss();
    }

    /**
     * Sends the slot label and banner id as a click report; banner must be non-null.
     */
    public void reportClick(Banner banner, AdSlot2 popupType) {
        HashMap<String, Object> param = new HashMap<>();
        addWhereParam(param, popupType);
        param.put("bannerId", banner.getBannerId());
        DataAccessManager.reportAdClick(param);
    }

    /**
     * Same payload as reportClick, sent as a location exposure instead.
     */
    public void reportShow(Banner banner, AdSlot2 popupType) {
        HashMap<String, Object> param = new HashMap<>();
        addWhereParam(param,popupType);
        param.put("bannerId", banner.getBannerId());
        DataAccessManager.reportLocationExposureSimple(param);
    }

    /**
     * The fields are set before showing so that renderAd, run during view creation, sees them; a
     * null slot leaves the key as the bare prefix.
     */
    public void showAd(FragmentManager fragmentManager, ExhibitionModel exhibition, AdSlot2 popupType) {
        this.adExhibition = exhibition;
        this.popupType = popupType;
        this.historyKey = "ad_popup_history_" + (popupType == null ? "" : popupType.getValue());
        // A dialog that is already showing is re-rendered in place with the new exhibition rather
        // than shown again.
        if (null == getDialog() || !getDialog().isShowing()) {
            show(fragmentManager, TAG);
        } else {
            AppLogger.debugFormatted(TAG, "has show");
            renderAd();
        }
        
    }

    @Override
    public void onClick(View v) {
        // Every return path calls onClickEventEnd after this, keeping the instrumentation calls
        // paired.
        MethodInfo.onClickEventEnter(v, AdPopupFragment.class);
        AppLogger.debugFormatted(TAG, "onClick");
        if (null == adExhibition) {
            AppLogger.infoFormatted(TAG, "need set exhibition position first");
            MethodInfo.onClickEventEnd();
            return;
        }

        // Label for route statistics, built separately from addWhereParam, whose rank text
        // differs; an unlisted slot passes null.
        String pageStatistics = null;
        if (popupType == AdSlot2.GAME_RECOMMEND_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is recommend popup ad");
            pageStatistics = "推荐页插屏";
        }else if (popupType == AdSlot2.GAME_RANK_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is rank popup ad");
            pageStatistics = "排行榜页面插屏";
        } else if (popupType == AdSlot2.GAME_CATEGOAY_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is category popup ad");
            pageStatistics = "分类页面插屏";
        } else if (popupType == AdSlot2.GAME_USER_CENTER_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is usercnter popup ad");
            pageStatistics = "个人中心页面插屏";
        }else if (popupType == AdSlot2.GAME_NEW_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is new popup ad");
            pageStatistics = "首发页插屏";
        }else if (popupType == AdSlot2.GAME_TOPIC_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is topic popup ad");
            pageStatistics = "专题页插屏";
        }else if (popupType == AdSlot2.GAME_WEALFARE_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is wealfare popup ad");
            pageStatistics = "福利页插屏";
        }else if (popupType == AdSlot2.GAME_APPOINTMENT_AD_POPUP) {
            AppLogger.debugFormatted(TAG, "current is appoint popup ad");
            pageStatistics = "预约页插屏";
        }

        // 路由打开
        presenter.openRoute(getContext(), adExhibition, pageStatistics);
        // Opening the route counts as a completed show, so history is saved.
        closePopup(true);
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        AppLogger.infoFormatted(TAG, "onDismiss - " + shouldSaveHistory);
        // History is written here on any dismissal unless closePopup(false) ran first.
        if (shouldSaveHistory) {
            saveShowHistory();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        AppLogger.infoFormatted(TAG, "onStart()");
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Removes this fragment in its own transaction before adding it again; any exception
            // is only printed, so the caller gets no sign that the popup did not appear.
            manager.beginTransaction().remove(this).commit();
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // Built from the ns_20_dp dimension and passed to ImageLoadUtils by loadAdImage; it stays
        // null until this runs.
        imageOptions = ImageLoadUtils.getOriginalOption(getResources().getDimensionPixelSize(R.dimen.ns_20_dp),0,0);
    }

    @Override
    public View onLazyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.debugFormatted(TAG, "onLazyCreateView");
        View root;
        // For any non-null inflater this check fails, so the instrumented inflate is used.
        if (!(inflater instanceof LayoutInflater)) {
            root = inflater.inflate(R.layout.layout_ad_popup, container);
        } else {
            root = XMLParseInstrumentation.inflate(inflater,R.layout.layout_ad_popup,container);
        }
        // Views must exist and the presenter be set before renderAd, which returns early without a
        // presenter.
        initView(root);
        initPresenter();
        renderAd();
        return root;
    }
}
