/*
 * Loads a news topic list lazily. The first request goes to AppStore under a tag, and the
 * TopicModel or error posted back either switches the presenter into normal paged loading or shows
 * an error view.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import app.config2.PagedList;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import org.simple.eventbus.Subscriber;

/**
 * The data source starts as null. The first getData call therefore requests the news topic, and
 * the subscriber below installs the result as dataList.
 */
public class TopicNewsListPresenter extends BaseAppPresenter {

    public TopicNewsListPresenter(views.AppListView<datasource.AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected PagedList<CollectApp> createDataSource(Bundle args) {
        return null;
    }

    private void loadTopicNews() {
        view.firstPageLoading();
        // The presenter's toString() is appended to the base request tag.
        String tag = "request_get_topic_by_type_news" + toString();
        AppStore.getInstance().requestTopicList(RecommendSource.NEWS, tag, 1);
    }

    @Override
    public void getData() {
        // Until a topic arrives, each getData call shows first-page loading and issues a new
        // request.
        if (dataList == null)
            loadTopicNews();
        else
            super.getData();
    }

    @Subscriber(tag = "request_get_topic_by_type_news", singlePost = true)
    public void getTpoicByType(TopicModel topicModel) {
        if (topicModel != null) {
            // The model becomes dataList, and this presenter observes it before the first page of
            // getPageSize() items is requested, so page results reach the observer.
            this.dataList = topicModel;
            this.dataList.addObserver(this);
            topicModel.loadPage(getPageSize());
        } else {
            // A null model shows the generic error with an empty message.
            view.firstPageLoadingError("");
        }
    }

    @Subscriber(tag = "request_get_topic_by_type_news", singlePost = true)
    public void getTpoicByType(AppException exception) {
        // hasError is set before the view is updated. The no-network view is shown only for a type
        // 1 exception caused by a Volley NoConnectionError; any other error shows its message.
        hasError = true;
        if (exception.getType() == 1
                && exception.getCause() instanceof NoConnectionError) {
            view.firstPageLoadingNoNet();
        } else {
            view.firstPageLoadingError(exception.getMessage());
        }
    }
}
