/*
 * Supplies the search hot-app row holder to AppListAdapter. newViewHolder is the only override: it
 * inflates the row without attaching it to the parent, leaving that to the RecyclerView, and wraps
 * it in a GPSearchHotAppViewHolder.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.base.BaseAppViewHolder;
import app.base.AppListAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

/**
 * Hot-app rows inflated from gp_item_hot_app; list handling comes from AppListAdapter.
 */
@Instrumented
public class GPSearchHotAppAdapter extends AppListAdapter {

    public GPSearchHotAppAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType) {
        Context context = this.context;
        LayoutInflater inflater = LayoutInflater.from(context);
        // layout inflation goes through the Bonree instrumentation
        View view = !(inflater instanceof LayoutInflater)
                ? inflater.inflate(R.layout.gp_item_hot_app, parent, false)
                : XMLParseInstrumentation.inflate(inflater, R.layout.gp_item_hot_app, parent, false);
        // The holder receives the adapter's context together with the row view.
        return new GPSearchHotAppViewHolder(context, view);
    }
}
