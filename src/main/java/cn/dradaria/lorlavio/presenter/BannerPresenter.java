/*
 * Loads the banner list for one ad slot, chosen from a position string, and hands the displayable
 * items to a DataLoadListener. Requests go to AppStore with the string AD_ITEM_LIST_SON plus this
 * object's toString, and results arrive on the event bus as a RecommendListRequest or an
 * AppException. While refreshable, a response that DiffUtil finds structurally unchanged from the
 * cached banners is dropped. A response that is shown waits until every ad item of ad type 0 in it
 * has finished loading. resumeRefresh and onConstantRefresh issue the requests, and refresh
 * retries only after a failure.
 */
package cn.dradaria.lorlavio.presenter;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.utils.AppException;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListUpdateCallback;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import app.ads.AdBannerItem;
import ads.AdLoadListener;
import app.config2.RecommendListRequest;
import refresh.RefreshHandler;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.FeedDiffCallback;
import listener.DataLoadListener;

public abstract class BannerPresenter extends BasePresenter2 implements RefreshHandler {

    private static final String TAG = "BannerPresenter";
    private static final String AD_ITEM_LIST_SON = "ad_item_list_son";

    /**
     * Last list accepted while refreshable; each new response is diffed against it.
     */
    private List<ExhibitionModel> banners = new ArrayList<>();
    private DataLoadListener view;
    /**
     * Set by the diff on any move, insert or remove; content changes alone leave it false.
     */
    private boolean hasChanged;
    private AdSlot2 bannerType;
    /**
     * Set by an exception and cleared by any response; refresh retries only while it is true.
     */
    private boolean loadFailed;
    /**
     * False after onConstantRefresh, so responses then skip the diff and leave the cache alone.
     */
    private boolean refreshable = true;
    /**
     * -1 means no exhibition position, and resumeRefresh then calls requestAppVersions instead of
     * requestAppInfo.
     */
    private int exhibitionPosition = -1;
    /**
     * Ad items still loading; refreshView shows nothing while this holds any.
     */
    private List<AdBannerItem> pendingAdRequests = new ArrayList<>();

    public BannerPresenter(DataLoadListener view, String position) {
        this(view, position, -1);
    }

    public BannerPresenter(DataLoadListener view, String position, int exhibitionPosition) {
        this.view = view;
        this.bannerType = parseBannerType(position);
        this.exhibitionPosition = exhibitionPosition;
    }

    /**
     * Diffs with FeedDiffCallback; onChanged only logs, so a list whose items differ only in
     * content leaves hasChanged false.
     */
    private void diffBannerList(List<ExhibitionModel> oldList,
                                   List<ExhibitionModel> newList) {
        DiffUtil.calculateDiff(new FeedDiffCallback(oldList, newList))
                .dispatchUpdatesTo(new ListUpdateCallback() {
                    @Override
                    public void onMoved(int fromPosition, int toPosition) {
                        hasChanged = true;
                        AppLogger.debugFormatted(TAG, "onMoved: from Position %s to Position %d", fromPosition, toPosition);
                    }

                    @Override
                    public void onInserted(int start, int count) {
                        hasChanged = true;
                        AppLogger.debugFormatted(TAG, "onInserted: position = %s count = %d ", start, count);
                    }

                    @Override
                    public void onRemoved(int start, int count) {
                        hasChanged = true;
                        AppLogger.debugFormatted(TAG, "onRemoved: position = %s count = %d ", start, count);
                    }

                    @Override
                    public void onChanged(int start, int count, Object payload) {
                        AppLogger.debugFormatted(TAG,
                                "onChanged: position = %d count = %d payload = %s ",
                                start, count, payload);
                    }
                });
        AppLogger.debugFormatted(TAG, "onGetExhibitionPositionResponse: after diff hasChange %s", hasChanged);
    }


    private void refreshView(List<ExhibitionModel> banners) {
        // While any ad is pending the update is skipped; the callback of the last ad to finish
        // shows the list.
        if (CommonUtils.isListEmpty(pendingAdRequests)) {
            view.onDataLoaded(true, filterDisplayableItems(banners));
        }
    }


    @Override
    public void onConstantRefresh() {
        AppLogger.debugFormatted(TAG, "refresh onConstantRefresh");
        // Turns off the diff so the next response is shown even if unchanged.
        refreshable = false;
        AppStore.getInstance().requestAppReviews(bannerType,AD_ITEM_LIST_SON + toString());
    }

    /**
     * Returns null for null input; otherwise keeps displayable items whose index is not a fixed
     * position.
     */
    public List<ExhibitionModel> filterDisplayableItems(List<ExhibitionModel> input) {
        if(input == null) {
            return null;
        }
        List<ExhibitionModel> filterItems = new ArrayList<>();
        int size = input.size();
        for (int i = 0; i < size; i++) {
            ExhibitionModel filter = input.get(i);
            if (isDisplayableItem(filter) && !isFixedPosition(i)) {
                filterItems.add(filter);
            }
        }
        return filterItems;
    }

    /**
     * GAME_BANNER excludes indexes 0 to 3; APP__BANNER excludes all but 4 and 5, e.g. a seven-item
     * list keeps only indexes 4 and 5; other slots exclude nothing.
     */
    private boolean isFixedPosition(int position) {
        if (bannerType == AdSlot2.GAME_BANNER && position >= 0 && position < 4) {
            return true;
        } else if (bannerType == AdSlot2.APP__BANNER && (position < 4 || position > 5)) {
            return true;
        }
        return false;
    }

    private boolean isDisplayableItem(ExhibitionModel model) {
        // Ad items must report isDisplayable and banners isAvailable; the data is cast by position
        // type, so it must match that type.
        return model != null && ((model.getPositionType() == ExhibitionPositionType.ADPOSITION
                && ((AdBannerItem) model.getData()).isDisplayable())
                || (model.getPositionType() == ExhibitionPositionType.BANNER
                && ((Banner) model.getData()).isAvailable()));
    }

    /**
     * null, "app" and any unknown position map to APP__BANNER.
     */
    protected AdSlot2 parseBannerType(String position) {
        AdSlot2 adType = AdSlot2.APP__BANNER;
        if ("recommend".equals(position)) {
            adType = AdSlot2.FIND_RECOMMEND_BANNER;
        } else if (!"app".equals(position)) {
            if ("game".equals(position)) {
                adType = AdSlot2.GAME_BANNER;
            } else if ("game_recommend".equals(position)) {
                adType = AdSlot2.BANNER_REC;
            } else if ("weal".equals(position)) {
                adType = AdSlot2.BANNER_WEAL;
            } else if ("GAME_PARENT_CATEGORY".equals(position)) {
                adType = AdSlot2.GAME_PARENT_CATEGORY;
            }
        }
        return adType;
    }

    @Override
    public void resumeRefresh() {
        refreshable = true;
        if (exhibitionPosition != -1) {
            AppStore.getInstance().requestAppInfo(bannerType, exhibitionPosition,AD_ITEM_LIST_SON + toString());
        } else {
            AppStore.getInstance().requestAppVersions(bannerType,AD_ITEM_LIST_SON + toString());
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = AD_ITEM_LIST_SON)
    public void getAD_SONByException(AppException e) {
        AppLogger.debugFormatted(TAG, "getAD_SONByException: " + e);
        loadFailed = true;
        // Clearing the cache means the next response is diffed against an empty list and counts as
        // changed whenever it has items.
        banners.clear();
        view.onDataLoaded(false, null);
    }


    @Subscriber(mode = ThreadMode.MAIN, singlePost = true, tag = AD_ITEM_LIST_SON)
    void onGetExhibitionPositionResponse(RecommendListRequest bannerlist) {
        loadFailed = false;
        AppLogger.debugFormatted(TAG,
                "onGetExhibitionPositionResponse: mType = %s ", bannerType);
        if (bannerlist.isFailed()) {
            view.onDataLoaded(false, null);
            return;
        }

        List<ExhibitionModel> showBanner = bannerlist.getItems();
        if (refreshable) {
            hasChanged = false;
            // diff the latest data with the banner retrieved last time
            List<ExhibitionModel> newBannerList = new ArrayList<>();
            if (showBanner != null) {
                newBannerList.addAll(showBanner);
            }
            diffBannerList(banners, newBannerList);

            // A structurally unchanged list is not shown again.
            if (!hasChanged) {
                return;
            }

            banners.clear();
            banners.addAll(newBannerList);
        }
        if (!bannerlist.isFailed()) {
            List<ExhibitionModel> exhibitionModels = new ArrayList<>();

            if (showBanner != null) {
                exhibitionModels.addAll(showBanner);
            }
            for (final ExhibitionModel model : exhibitionModels) {
                if (ExhibitionPositionType.ADPOSITION == model.getType()) {
                    final AdBannerItem adItem = (AdBannerItem) model.getData();
                    // Only ad type 0 is loaded before display; it joins pendingAdRequests before
                    // load starts so refreshView waits for it.
                    if (adItem.getAdType() == 0) {
                        pendingAdRequests.add(adItem);
                        // Every outcome removes the item from pending and retries the update;
                        // onAdRemoved also drops the model from showBanner.
                        adItem.load(AppContext.getInstance().getCurrentActivity(), new AdLoadListener() {

                            @Override
                            public void onAdReady() {
                                pendingAdRequests.remove(adItem);
                                refreshView(showBanner);
                            }

                            @Override
                            public void onAdShown() {

                            }

                            @Override
                            public void onAdFailed() {
                                pendingAdRequests.remove(adItem);
                                refreshView(showBanner);
                            }

                            @Override
                            public void onAdRemoved() {
                                pendingAdRequests.remove(adItem);
                                showBanner.remove(model);
                                refreshView(showBanner);
                            }

                        });
                    }
                }
            }
            // Shows the list at once when no ad is pending; otherwise the last ad callback does.
            refreshView(showBanner);
        } else {
            view.onDataLoaded(false, null);
        }

    }

    @Override
    public void refresh(String tag) {
        super.refresh(tag);
        AppLogger.debugFormatted(TAG, "refresh: ");
        // Only a failed load triggers a new request.
        if (loadFailed) {
            resumeRefresh();
        }
    }


}
