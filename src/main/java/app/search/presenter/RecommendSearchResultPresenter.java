/*
 * Concrete search-result presenter that keeps the base data source and, when recommendations
 * arrive, reports an exposure event for the keyword.
 */
package app.search.presenter;

import android.content.Context;
import android.os.Bundle;

import view.ResultView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.model.CollectApp;

import app.config2.ObservableDataList;

import java.util.HashMap;

public class RecommendSearchResultPresenter extends SearchResultPresenter {

    public RecommendSearchResultPresenter(Context context, ResultView view, Bundle params) {
        super(context,view, params);
    }

    @Override
    protected ObservableDataList<CollectApp> createDataSource(Bundle params) {
        return super.createDataSource(params);
    }

    @Override
    protected void loadRecommend(String keyword) {
        // The map carries the keyword under searchKey, plus two fixed location labels added before
        // the exposure report.
        HashMap<String,Object> map = new HashMap<>();
        map.put("searchKey",keyword);
        DataAccessManager.putWhereInfoShort(map,"列表页","SearchRecommend");
        DataAccessManager.reportLocationExposureSimple(map);
    }
}
