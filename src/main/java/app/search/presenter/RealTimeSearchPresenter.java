/*
 * Runs the as-you-type search. search sends one SearchApp request per keyword, and the shared
 * callback turns the returned AssociationWordList into suggestion words, app entries, or an empty
 * or error state on the RealTimeSearchView.
 */
package app.search.presenter;

import app.view.RealTimeSearchView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.model.AssociationWordList;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.utils.AppException;

import app.config2.SearchApp;

import app.request.ResponseCallback;
import app.request.VolleyApi;

import app.util2.CommonUtils;
import app.device.Logger;

import java.util.ArrayList;

public class RealTimeSearchPresenter extends BasePresenter2 {

    private RealTimeSearchView view;
    private SearchApp keywordRequest;

    public RealTimeSearchPresenter(RealTimeSearchView realTimeSearchView) {
        view = realTimeSearchView;
    }

    public void search(String keyword) {
        if (CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            view.onDataLoading();
            keywordRequest = new SearchApp(keyword);
            // Cancels requests that the Volley wrapper holds under this presenter as tag; the new
            // request is sent afterwards.
            VolleyApi.getInstance().cancelByTag(this);
            keywordRequest.requestData(callback);
        } else {
            view.showNetworkError();
        }
    }


    @Override
    public void clear() {
        // After the base cleanup, the presenter's reference to the callback is dropped.
        super.clear();
        callback = null;
    }

    /**
     * Created with the presenter and shared by every search call. onSuccess chooses among four
     * cases: no words and no apps shows no data; apps only shows the apps with false; words and
     * apps shows the apps with true, then the words; words only shows just the words.
     */
    private ResponseCallback callback = new ResponseCallback() {

        @Override
        public void onSuccess(Object data, String tag) {
            if (data != null) {
                // A non-null result is cast to AssociationWordList; any other type would throw
                // ClassCastException here.
                AssociationWordList associationWordList = (AssociationWordList) data;
                view.onLoadSuccess();
                if (associationWordList.getWords() == null || associationWordList.getWords().size() == 0) {
                    if (associationWordList.getItems() == null || associationWordList.getItems().size() == 0) {
                        view.showNoData();
                        Logger.verbose("no data:");
                    } else {
                        // Each item is unwrapped to its AppInfoBean before being handed to the
                        // view.
                        ArrayList<AppInfoBean> searchApps = new ArrayList<>();
                        for (int i = 0; i < associationWordList.getItems().size(); i++) {
                            searchApps.add(associationWordList.getItems().get(i).getAppInfo());
                        }
                        view.showSearchApps(searchApps, false);
                        Logger.verbose("showNoString:");
                    }
                } else {
                    // Only each word's search key is passed on, and the loop logs every key as it
                    // goes.
                    ArrayList<String> items = new ArrayList<>();
                    for (int i = 0; i < associationWordList.getWords().size(); i++) {
                        items.add(associationWordList.getWords().get(i).getSearchKey());
                        Logger.verbose("RealTimeSearchPresenter:" + associationWordList.getWords().get(i).getSearchKey());
                    }
                    if (associationWordList.getItems() != null && associationWordList.getItems().size() != 0) {
                        ArrayList<AppInfoBean> searchApps = new ArrayList<>();
                        for (int i = 0; i < associationWordList.getItems().size(); i++) {
                            searchApps.add(associationWordList.getItems().get(i).getAppInfo());
                        }
                        view.showSearchApps(searchApps, true);
                        view.showSuggestWords(items);
                    } else {
                        view.showSuggestWords(items);
                    }
                }
            } else {
                view.showNoData();
            }
        }

        @Override
        public void onFailure(AppException e, String tag) {
            // Errors reach the view only as the exception's description text.
            view.onLoadError(e.getDescription());
        }
    };
}
