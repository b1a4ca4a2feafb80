package cn.dradaria.lorlavio.ui.search;

import java.util.HashMap;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.SearchState;

import search.SearchConstants;
import search.SearchMode;

/**
 * The store's search screen. Extras: keyword / displaykeyword (the hint), mFrom; a VIEW intent
 * with feature=search searches the keyword at once.
 */
public class SearchActivity extends NeoSearchActivity {

    /** The user typed a keyword and left without searching it. */
    @Override
    protected void onSearchCleared() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("searchKeyword", SearchState.keyword);
        DataAccessManager.reportSearchNoDownload(map);
    }

    @Override
    protected Hook createRealTimeHook(String keyword) {
        return CommonRouteActivityUtils.createHook(DataAccessManager.searchTypeName(SearchMode.SEARCH_ASSOCIATION_WORD));
    }

    @Override
    protected void onRealTimeSearchShown(String keyword) {
        reportPlace("搜索联想");
    }

    @Override
    protected Hook createSearchResultHook(String keyword, String source) {
        return CommonRouteActivityUtils.createHook(DataAccessManager.searchTypeName(SearchConstants.currentMode));
    }

    @Override
    protected void onSearchResultShown(String keyword, String source) {
        reportPlace("搜索结果");
    }
}
