package cn.dradaria.lorlavio.presenter;

import android.content.Context;

import app.util2.AppLogger;

import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import listener.DataLoadListener;

/**
 * The banner carousel presenter: BannerPresenter's loading of one ad slot, plus the click routing.
 * A category carousel passes its category id, which the slot's request carries (requestAppInfo).
 */
public class BannerPresenterImpl extends BannerPresenter implements contract.BannerPresenter {
    private static final String TAG = "BannerPresenterImpl";

    /** Set by the game-space carousel, which shows single-game banners only (the view filters). */
    private final boolean singleGameOnly;

    public BannerPresenterImpl(DataLoadListener view, String type, boolean singleGameOnly) {
        super(view, type);
        this.singleGameOnly = singleGameOnly;
    }

    /**
     * @param categoryId the parent category of a category carousel, -1 for none
     */
    public BannerPresenterImpl(DataLoadListener view, String type, boolean singleGameOnly,
            int categoryId) {
        super(view, type, categoryId);
        this.singleGameOnly = singleGameOnly;
    }

    @Override
    public void loadData() {
        resumeRefresh();
    }

    @Override
    public void reload() {
        onConstantRefresh();
    }

    @Override
    public void refresh() {
        refresh(null);
    }

    @Override
    public void onBannerClick(Context context, ExhibitionModel data, String type) {
        if (data == null) {
            return;
        }
        String from = getBannerSource(type);
        AppLogger.debugFormatted(TAG, "onBannerClick type=%s from=%s", type, from);
        if (data.getPositionType() == ExhibitionPositionType.BANNER) {
            CommonRouteActivityUtils.openBanner(context, (Banner) data.getData(), from);
        } else {
            CommonRouteActivityUtils.openResourceWithSource(context, data, from);
        }
    }

    /**
     * The report name of a carousel (the names DataAccessManager.putWhereInfoBanner uses).
     */
    protected String getBannerSource(String type) {
        if (singleGameOnly) {
            return "游戏空间轮播banner";
        }
        if ("game_recommend".equals(type)) {
            return "推荐页轮播banner";
        }
        if ("weal".equals(type)) {
            return "福利页轮播banner";
        }
        if ("GAME_PARENT_CATEGORY".equals(type)) {
            return "分类（标签）列表";
        }
        return type;
    }
}
