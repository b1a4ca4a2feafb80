/*
 * Presenter for one parent category's app list and its ad strip. createDataSource builds a
 * CategoryModel from the bundle's category_bean, and loadChildCategories later reads the parent id
 * back from it, so it must run first. That id drives an ad request tagged ad_item_list_son.
 * getAD_SON turns the answer into title and image pairs for the view, and keeps the exhibition
 * models that openCategoryItem indexes into.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.os.Bundle;

import app.config2.CategoryModel;
import app.config2.ObservableDataList;
import app.config2.RecommendListRequest;
import app.model.pair.DefaultTextPair;
import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import contract.Reportable;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import views.SubCategoryView;

public class SubCategoryPresenter extends BaseAppPresenter implements Reportable {

    private List<ExhibitionModel> adItems;
    private ArrayList<DefaultTextPair> items;
    private SubCategoryView view;
    /**
     * Read from the bundle; openCategoryItem uses its place name as the source label.
     */
    private Hook hook;

    public SubCategoryPresenter(SubCategoryView view, Bundle args) {
        super(view, args);
        this.view = view;
        this.hook = args.getParcelable("hook");
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        CategoryBean category = args.getParcelable("category_bean");
        return new CategoryModel(category);
    }
    /**
     * 打开子分类标签
     */
    public void openCategoryItem(Context context, int position) {
        // items and adItems are assigned together in getAD_SON, so a non-null items means position
        // indexes a loaded model.
        if (items == null)
            return;
        ExhibitionModel model = adItems.get(position);
        CommonRouteActivityUtils.openResourceWithSource(context, model, hook.getPlaceName());
    }
    @Subscriber(tag = "ad_item_list_son", mode = ThreadMode.MAIN)
    void getAD_SON(RecommendListRequest event) {
        boolean ok = (event != null && !event.isEmpty());
        ArrayList<DefaultTextPair> eventList = null;
        if (ok) {
            adItems = event.getItems();
            this.items = new ArrayList<>();
            for(ExhibitionModel model: adItems) {
                DefaultTextPair item = new DefaultTextPair();
                ExhibitionPositionType positionType = ExhibitionPositionType.BANNER;
                ExhibitionPositionType type = model.getType();
                Object object = model.getData();
                // Banners get an empty title and only the icon; every other type is cast to
                // TopicModel for its banner title and image.
                if (positionType == type) {
                    Banner banner = (Banner) object;
                    item.first=("");
                    item.second=banner.getIcon();
                } else {
                    TopicModel topic = (TopicModel) object;
                    TopicBean bean = topic.getTopic();
                    item.first=(bean.getBannerTitle());
                    item.second=(bean.getBannerImage());
                    positionType = ExhibitionPositionType.TOPIC;
                }
                this.items.add(item);
            }
            eventList = this.items;
        }
        // Called for every event; a null or empty event gives the view false and a null list, and
        // leaves any earlier adItems in place.
        view.showAdItems(ok, eventList);
    }
    @Override
    public void loadChildCategories(int type) {
        // Any type other than 1 uses the app slot; 1 selects the game slot.
        AdSlot2 adSlot = AdSlot2.APP_PARENT_CATEGORY;
        if (type == 1) {
            adSlot = AdSlot2.GAME_PARENT_CATEGORY;
        }

        // dataList is the CategoryModel made in createDataSource, so this cast holds. The same
        // id goes into the request and to the view.
        int parentId = ((CategoryModel) dataList).getCategory().getId();

        AppStore.getInstance().requestAppInfo(adSlot,
                parentId, "ad_item_list_son");
        view.setParentCategoryId(parentId);
    }
}
