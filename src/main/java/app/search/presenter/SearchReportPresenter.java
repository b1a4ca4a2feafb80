/*
 * Search presenter whose startSearch reports each search with its keyword and the default search
 * mode; alternate-source searches are not reported.
 */
package app.search.presenter;

import view.KeywordView;

import cn.dradaria.lorlavio.DataAccessManager;

import app.config2.SearchApp;

import search.SearchConstants;

import java.util.HashMap;
import java.util.Map;

public class SearchReportPresenter extends SearchKeywordPresenter {

    public SearchReportPresenter(KeywordView view,SearchApp defaultWord) {
        super(view,defaultWord);
    }

    @Override
    protected void startSearch(boolean isWandoujia,String keyword) {
        Map<String,Object> data = new HashMap<>();
        data.put("searchKey",keyword);
        // The mode is added to the map before the check, but the map is sent only for
        // non-alternate searches.
        DataAccessManager.putSearchSource(data,SearchConstants.DEFAULT_SEARCH_MODE);
        if (!isWandoujia) {
            DataAccessManager.reportSearch(data);
        }
    }

}
