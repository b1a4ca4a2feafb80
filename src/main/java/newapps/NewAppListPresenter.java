/*
 * getData asks AppStore for the basic-mode topic only while dataList is null, and the answer comes
 * back over the event bus to onTopic or onTopicFailed. onTopic installs the topic as dataList,
 * observes it and loads its first page. From then on getData falls through to the base presenter's
 * paging.
 */
package newapps;

import android.os.Bundle;

import app.config2.ObservableDataList;

import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.BaseAppPresenter;
import cn.dradaria.lorlavio.utils.AppException;

import com.android.volley.NoConnectionError;

import datasource.AppDataSource;
import views.AppListView;

import org.simple.eventbus.Subscriber;

/**
 * The app list of the basic-mode home (list type 12): the server's basic-mode topic is fetched
 * first, then its apps page by page.
 */
public class NewAppListPresenter extends BaseAppPresenter {
    private static final String TAG_TOPIC = "request_get_topic_by_type_basic_mode";

    public NewAppListPresenter(AppListView<AppDataSource> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle args) {
        return null;
    }

    @Override
    public void getData() {
        if (dataList == null) {
            view.firstPageLoading();
            AppStore.getInstance().requestTopicByType(RecommendSource.BASIC_MODE_HOME, TAG_TOPIC + toString());
        } else {
            super.getData();
        }
    }

    @Subscriber(tag = TAG_TOPIC, singlePost = true)
    public void onTopic(TopicModel topicModel) {
        if (topicModel == null) {
            // Without a topic the list shows no data and dataList stays null, so the next getData
            // asks for the topic again.
            view.firstPageLoadingNoData();
            return;
        }
        dataList = topicModel;
        // The presenter observes the topic before loadPage so that the first page's result reaches
        // it.
        dataList.addObserver(this);
        topicModel.loadPage(getPageSize());
    }

    @Subscriber(tag = TAG_TOPIC, singlePost = true)
    public void onTopicFailed(AppException exception) {
        hasError = true;
        // Only a type-1 failure caused by Volley's NoConnectionError shows the no-network state;
        // any other failure shows the exception's message.
        if (exception.getType() == 1 && exception.getCause() instanceof NoConnectionError) {
            view.firstPageLoadingNoNet();
        } else {
            view.firstPageLoadingError(exception.getMessage());
        }
    }
}
