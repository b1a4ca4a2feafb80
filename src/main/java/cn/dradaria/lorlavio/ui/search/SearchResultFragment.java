/*
 * Search-result fragment created with the arguments bundle from NeoSearchActivity; it fixes the
 * labels of its own Hook and the recommendation Hook, and turns clicks on apps into result events.
 */
package cn.dradaria.lorlavio.ui.search;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchResultFragment extends NeoSearchResultFragment {

    public static SearchResultFragment newInstance(Bundle bundle) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Hook getRecommendHook(Hook parent) {
        // Keeps the parent's source but swaps in a fixed recommendation label.
        return new Hook(parent.getSource(), "热门搜索推荐");
    }

    @Override
    protected Hook createHook(String keyword) {
        return CommonRouteActivityUtils.buildHook("搜索结果");
    }

    @Override
    protected void onAppItemClicked(AppInfoBean bean, String keyword) {
        // A click is reported only for a non-null bean whose detail has a non-empty business key.
        if (bean == null) {
            return;
        }
        String businessKey = bean.getDetail().getBusinessKey();
        if (TextUtils.isEmpty(businessKey)) {
            return;
        }
        Map map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("resourceId", bean.getResourceId());
        // Analytics.fillParams adds fields derived from the business key to the keyword and
        // resourceId already in the map; when one of them is "appIndex", its value is copied under
        // "position" before EventReporter sends the map.
        Analytics.fillParams(map, businessKey);
        // Report the app index under the "position" key as well
        if (map.containsKey("appIndex")) {
            Object index = map.get("appIndex");
            map.put("position", index);
        }
        EventReporter.reportSearchResult(map);
    }
}
