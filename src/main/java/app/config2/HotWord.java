/*
 * One hot search word; a click either starts an in-app search for the keyword or opens an app
 * details page, chosen by whether a package name is set.
 */
package app.config2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import search.SearchConstants;
import search.SearchMode;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.AppContext;

import org.simple.eventbus.EventBus;

public class HotWord {
    private static final String LOG_TAG = "p0";
    private String keyword;
    private boolean isHistory;
    private String packageName;

    /**
     * Only the keyword, history flag and package name are kept; the page arguments are not stored.
     */
    public  HotWord(int pageNo, int curPageNo, String keyword, boolean isHistory, String pkgName, int pageSize){
        this.keyword = keyword;
        this.isHistory = isHistory;
        packageName = pkgName;
    }

    public String getKeyword(){
        return keyword;
    }

    public boolean isHistory(){
        return isHistory;
    }

    public void onWordClick (Context context){
        AppLogger.debugFormatted(LOG_TAG,"onClick:"+keyword);
        // Without a package the keyword is posted on the event bus as a search request and the
        // hot-word search is reported; with one, a market details link is sent to this app's own
        // package, tagged with its source.
        if(TextUtils.isEmpty(packageName)){
            EventBus.getDefault().post(keyword, "request_search_app");
            SearchConstants.report(context, SearchMode.SEARCH_HOT_WORD);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=" + packageName));
            intent.setPackage(AppContext.getInstance().getPackageName());
            intent.putExtra("source", "搜索热词");
            CommonUtils.startActivitySafely(context, intent);
        }
    }
}
