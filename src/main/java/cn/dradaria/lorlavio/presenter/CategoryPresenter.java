/*
 * Drives the top-level category screen for apps or games. loadCategories tells the view that
 * loading began, then fires two AppStore requests whose answers come back over the event bus: an
 * ad list tagged ad_item_list and a category tree tagged category_trees. The subscribers turn each
 * answer into view data and report it with index 0 for ads and 1 for categories. openTagList and
 * openSubCategory index into the lists kept here, so each does nothing until its matching answer
 * has arrived.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.Context;
import android.content.Intent;

import app.config2.CategoryModel;
import app.config2.RecommendListRequest;
import app.model.pair.DefaultTextPair;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppOrGameSonClassifyActivity;
import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.AdSlot2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import views.CategoryView;

public class CategoryPresenter extends BasePresenter2 {
    private CategoryView view;
    /**
     * Set by getCategory; null until the first non-empty category tree arrives.
     */
    private ArrayList<CategoryBean> categories;
    /**
     * items and topicList are filled together in getAD, so position i in one matches position i in
     * the other.
     */
    private ArrayList<DefaultTextPair> items;
    private List<ExhibitionModel> topicList;
    // 资源类型标识为应用或游戏
    private ResourceType2 productType;

    public CategoryPresenter(CategoryView view) {
        this.view = view;
    }

    /**
     * 在应用/游戏的主页点击顶级分类的item，启动自己的列表
     * @param positionParent 被点击的父分类的位置
     * @param positionSelf 该父分类下包含的子分类
     */
    public void openSubCategory(int positionParent, int positionSelf,
                                Context context) {
        if (categories == null)
            return;
        // Only an upper bound is checked, so a positionSelf of -1 passes and opens the parent with
        // categoryId -1.
        if (positionSelf >= categories.get(positionParent).getChildren().size())
            return;

        Intent intent = new Intent(context, AppOrGameSonClassifyActivity.class);
        int categoryId = positionSelf == -1 ? -1 : ((CategoryBean) categories.get(positionParent).getChildren().get(positionSelf)).getId();
        intent.putExtra("category_bean", categories.get(positionParent));
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("type", productType);
        context.startActivity(intent);
    }
    /**
     * 打开分类（标签）列表
     */
    public void openTagList(int position, Context context) {
        if (items == null)
            return;
        ExhibitionModel model = topicList.get(position);
        //打开分类标签走这里
        CommonRouteActivityUtils.openResourceWithSource(context, model,"分类（标签）列表");
    }

    public void loadCategories(ResourceType2 resourceType) {
        if(view!=null){
            view.onDataLoading(resourceType);
        }
        productType = resourceType;
        // Stays null when resourceType is neither APP nor GAME, and is passed on as is.
        AdSlot2 adSlot = null;
        if (resourceType == ResourceType2.APP) {
            adSlot = AdSlot2.APP_CATEGORY;
        } else if (resourceType == ResourceType2.GAME) {
            adSlot = AdSlot2.GAME_CATEGORY;
        }
        // Both requests run asynchronously; their results arrive in getAD and getCategory through
        // the tags given here.
        AppStore.getInstance().requestAppVersions(adSlot,"ad_item_list");
        AppStore.getInstance().requestBanner(resourceType,"category_trees");
    }

    @Subscriber(tag = "ad_item_list", mode = ThreadMode.MAIN)
    void getAD(RecommendListRequest event) {
        if(event != null && !event.isEmpty()){
            topicList =event.getItems();
            items = new ArrayList<>();
            for(ExhibitionModel model:topicList){
                DefaultTextPair item=new DefaultTextPair();
                ExhibitionPositionType positionType = model.getType();
                Object object = model.getData();
                // Banners show the exhibition name and the banner icon; every other type is cast
                // to TopicModel and shows the topic's banner title and image.
                if (ExhibitionPositionType.BANNER == positionType) {
                    Banner banner = (Banner) object;
                   item.first=model.getName();
                   item.second=banner.getIcon();
                } else {
                    TopicModel topicModel = (TopicModel) object;
                    TopicBean topic = topicModel.getTopic();
                    item.first=topic.getBannerTitle();
                    item.second=topic.getBannerImage();
                }
                items.add(item);
            }
            // Index 0 marks this result as the ad strip; a null or empty event reports failure
            // with no list.
            view.onDataLoadSuccess(0,true,items);
        }else{
            view.onDataLoadSuccess(0,false,null);
        }

    }

    /**
     * Shares the category_trees tag with getCategory; the bus matches on tag and parameter type,
     * so errors land here and category lists land there.
     */
    @Subscriber(tag = "category_trees")
    public void getAppException(AppException appException) {
        // Only type 1 caused by a Volley NoConnectionError shows the no-network view; any other
        // error goes to onDataLoadError with index 1.
        if (appException.getType() == 1 && appException.getCause() instanceof NoConnectionError) {

            view.onLoadNoNet();
        } else {
            view.onDataLoadError(1, AppContext.getAppResources().getString(R.string.load_no_net));
        }


    }
    @Subscriber(tag = "category_trees",mode = ThreadMode.MAIN)
    void getCategory(ArrayList<CategoryModel> categoryModels) {
        if(categoryModels!=null&&categoryModels.size()>0){
            categories=new ArrayList<>();
            for(CategoryModel model:categoryModels){
                // Keeps only each model's CategoryBean, in order, for openSubCategory to index.
                categories.add(model.getCategory());
            }
            view.onDataLoadSuccess(1,true,categories);
        }else{
            view.onDataLoadSuccess(1,false,null);
        }
    }


    @Override
    public void refresh(String type) {
        super.refresh(type);
        // Reloads with the stored type, so loadCategories must have run once for this to request
        // the right slot.
        loadCategories(productType);
    }



}
