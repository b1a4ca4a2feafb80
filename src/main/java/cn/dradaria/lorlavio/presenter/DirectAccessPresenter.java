/*
 * Pages the items of one topic. An anonymous BaseList asks ApiClient for each page, and the view
 * gets the loaded items exactly as they arrive.
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;

import java.util.List;

import app.config2.AppItem;
import app.config2.ObservableDataList;
import app.request.ApiClient;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.BaseList;
import views.AppListView;

/**
 * The quick apps (RPK) of the topic in the page arguments ("topic_bean"), page by page, for
 * ui.directaccess.DirectAccessActivity.
 */
public class DirectAccessPresenter extends BaseListPresenter<AppItem, List<AppItem>> implements ListPresenter {

    public DirectAccessPresenter(AppListView<List<AppItem>> view, Bundle args) {
        super(view, args);
    }

    @Override
    protected ObservableDataList<AppItem> createDataSource(Bundle args) {
        // This is read once, when getData first creates the list. The anonymous list keeps this
        // topic for every later page request.
        final TopicBean topic = args.getParcelable("topic_bean");
        return new BaseList<AppItem>() {
            @Override
            public void loadPage(int pageSize) {
                // The base loadPage runs before the request. The request then sends the topic id,
                // getCurrentPage() and the page size, and the results come back through
                // getCallback().
                super.loadPage(pageSize);
                ApiClient.getInstance().requestTopicVideos(getCallback(), topic.getTopicId(),
                        getCurrentPage(), pageSize, "");
            }
        };
    }

    @Override
    protected List<AppItem> wrapList(List<AppItem> list) {
        return list;
    }
}
