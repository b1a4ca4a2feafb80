/*
 * List adapter whose rows are HotSearchViewHolder instances built on the hot-app item layout; list
 * handling comes from AppListAdapter.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.base.AppListAdapter;
import app.base.BaseAppViewHolder;

/**
 * @ClassName: HotAppAdapter2
 * @Description: Hot app list adapter
 */
@Instrumented
public class HotAppAdapter2 extends AppListAdapter {

    public HotAppAdapter2(Context context) {
        super(context);
    }


    @Override
    protected BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // A new holder and a newly inflated row are created on every call; viewType is not used.
        return new HotSearchViewHolder(context,
                XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.item_hot_app, null));
    }


}
