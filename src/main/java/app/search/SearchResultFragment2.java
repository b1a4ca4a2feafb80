/*
 * Search result fragment that supplies fixed-label Hooks. When an app detail is opened, it reports
 * a search-result event built from the keyword, the resource id and the app's parsed extra data.
 */
package app.search;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import java.util.HashMap;
import java.util.Map;

public class SearchResultFragment2 extends SearchResultFragment {

    public static SearchResultFragment2 newInstance(Bundle bundle) {
        SearchResultFragment2 fragment = new SearchResultFragment2();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected Hook getHeadHook(Hook hook) {
        return new Hook(hook.getFrom(), "\u70ed\u95e8\u641c\u7d22\u63a8\u8350");
    }

    @Override
    protected Hook createHook(String name) {
        return CommonRouteActivityUtils.createHook("\u641c\u7d22\u7ed3\u679c");
    }

    /**
     * Reports nothing when the bean is null or its extra string is empty. If the merged extra
     * supplies appIndex, that value is copied to position, so both keys are sent.
     */
    @Override
    protected void openAppDetail(AppInfoBean appInfoBean, String keyword) {
        if (appInfoBean == null) {
            return;
        }
        String extra = appInfoBean.getAppInfo().getExtra();
        if (TextUtils.isEmpty(extra)) {
            return;
        }
        Map<String, Object> map = new HashMap<>();
        map.put("keyword", keyword);
        map.put("resourceId", appInfoBean.getResourceId());
        DataAccessManager.mergeParsedExtra(map, extra);
        if (map.containsKey("appIndex")) {
            map.put("position", map.get("appIndex"));
        }
        EventReporter.reportSearchResult(map);
    }
}
