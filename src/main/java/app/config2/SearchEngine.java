/*
 * Issues search requests through ApiClient and turns their results into EventBus posts keyed by
 * request tag. The shared callback serves hot words, default words and the hot soft list, and
 * cancelRequests cancels requests made with it. Search history is read from a content provider on
 * a background task and posted the same way.
 */
package app.config2;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import app.request.ApiClient;
import app.request.ResponseCallback;
import task.BackgroundTask;
import app.util2.AppLogger;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.AppException;

import java.util.ArrayList;

import org.simple.eventbus.EventBus;

public class SearchEngine {
    /**
     * Set only by refreshHotSoftList and passed to each hot soft list result as its game space
     * mode.
     */
    private boolean isRefreshing;
    private ResponseCallback searchCallback = new ResponseCallback() {
        @Override
        public void onSuccess(Object data, String tag) {
            // Null data is posted as an AppException with code -1 under the same tag, so
            // subscribers get an error instead of no reply. Data with an unlisted tag is dropped.
            if (data != null) {
                if (tag.equals("request_hot_word_v4")){
                    EventBus.getDefault().post(data, "request_hot_word_v4");
                } else if (tag.equals("request_default_word")){
                    EventBus.getDefault().post(((ArrayList)data), "request_default_word");
                } else if (tag.equals("request_get_hot_soft_list")){
                    PagedList<CollectApp> appItemList = (PagedList<CollectApp>) data;
                    HotSearchRecommendRequest hotSearchRecommendRequest = new HotSearchRecommendRequest();
                    hotSearchRecommendRequest.setGameSpaceMode(isRefreshing);
                    hotSearchRecommendRequest.applyState(appItemList);
                    EventBus.getDefault().post(hotSearchRecommendRequest, tag);
                }
            } else {
                EventBus.getDefault().post(AppException.withCode(-1), tag);
                AppLogger.debugFormatted("SearchEngine","onSuccess but data is null"+tag);
            }
        }

        @Override
        public void onFailure(AppException ex, String tag) {
            AppLogger.debugFormatted("SearchEngine","onError:"+tag);
            EventBus.getDefault().post(ex, tag);
        }
    };

    public void loadHistoryWords() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = AppContext.getInstance().getContentResolver();
                // Rows are sorted newest first by _time.
                Cursor cursor = resolver.query(Uri.parse("content://com.zte.quickgame/history"), null, null, null, "_time DESC ") ;
                Object result;
                // A null cursor or one with no rows posts an AppException with code -1 instead of
                // an empty history.
                if(cursor != null && cursor.moveToFirst()){
                    ArrayList<SearchApp> historyList = new ArrayList<SearchApp>( );
                    do {
                        String name = cursor.getString(cursor.getColumnIndex("_name"));
                        SearchApp app = new SearchApp(name);
                        historyList.add(app);
                    }while(cursor.moveToNext());
                    SearchHistory history = new SearchHistory();
                    history.setItems(historyList);
                    result = history;
                }else{
                    result = AppException.withCode(-1);
                }
                EventBus.getDefault().post(result, "request_history_word");
                // The cursor is closed only after the result is posted, and only when the query
                // returned one.
                if (cursor != null)
                    cursor.close();
            }
        }).start();
    }

    public void requestSearchApps(String param, ResponseCallback callback) {
        // Uses the caller's callback, so cancelRequests does not cancel this request.
        ApiClient.getInstance().searchAppointments(param, AccountManager2.getInstance().getTokenId(), callback);
    }

    public void requestHotWords() {
        // Nothing is requested and nothing is posted while InstanceProvider reports a restriction.
        if (InstanceProvider.getInstance().isRestricted())
            return;
        ApiClient.getInstance().requestHotWords(searchCallback);
    }

    public void requestDefaultWords() {
        // Sends two requests on the shared callback: default words, then search words with true,
        // whereas refreshHotSoftList passes false.
        ApiClient.getInstance().requestDefaultWords(searchCallback);
        ApiClient.getInstance().requestSearchWords(searchCallback,true);
    }

    public void refreshHotSoftList() {
        isRefreshing = true;
        ApiClient.getInstance().requestSearchWords(searchCallback, false);
    }

    public void cancelRequests() {
        ApiClient.getInstance().cancelRequests(searchCallback);
    }

    public void searchRelatedWords(int size, String keyword, ResponseCallback callback) {
        AppLogger.debugFormatted("SearchEngine","searchRelatedWord with size:%d ,keyword:%s",size,keyword);
        // Uses the caller's callback, so cancelRequests does not cancel this request.
        ApiClient.getInstance().searchRelatedWords(size, keyword, callback);
    }

}
