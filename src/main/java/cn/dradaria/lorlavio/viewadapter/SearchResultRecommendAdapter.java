/*
 * AppListAdapter that builds SearchResultRecommendViewHolder rows from the hot-app item layout and
 * gives each row the hook passed to the constructor.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.data.Hook;
import app.base.BaseAppViewHolder;
import app.base.AppListAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class SearchResultRecommendAdapter extends AppListAdapter {

    private Hook hook;

    public SearchResultRecommendAdapter(Context context, Hook hook) {
        super(context);
        this.hook = hook;
    }

    @Override
    protected BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // RecyclerView.
        return new SearchResultRecommendViewHolder(context,
                XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_hot_app, null), hook);
    }
}
