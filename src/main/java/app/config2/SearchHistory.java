/*
 * Holds the loaded search history entries and yields at most nine keywords from them; clear wipes
 * the history provider on a background task and leaves the items in memory unchanged.
 */
package app.config2;

import android.content.ContentResolver;
import android.net.Uri;

import task.BackgroundTask;

import cn.dradaria.lorlavio.AppContext;

import java.util.ArrayList;
import java.util.List;

public class SearchHistory {

    private ArrayList<SearchApp> items;

    public ArrayList<String> getKeywords() {

        ArrayList<String> keywords = new ArrayList<String>();

        if (items != null) {
            // Caps at nine: with 12 items the first nine keys are returned in order, and null
            // items give an empty list.
            for (int i=0; i<items.size() && i<9; i++) {
                SearchApp app  = items.get(i);
                keywords.add(app.getSearchKey());
            }
        }

        return keywords;
    }

    public void clear() {
        new BackgroundTask(new Runnable() {
            @Override
            public void run() {
                ContentResolver resolver = AppContext.getInstance().getContentResolver();
                Uri uri = Uri.parse("content://com.zte.quickgame/history");
                resolver.delete(uri,null,null);
            }
        }).start();
    }

    private boolean isNonEmpty(List<?> list) {
        return list != null && !list.isEmpty();
    }

    public boolean hasItems() {
        return isNonEmpty(items);
    }

    public void setItems(ArrayList<SearchApp> items) {
        this.items = items;
    }

}
