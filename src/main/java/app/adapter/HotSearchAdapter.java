/*
 * List adapter whose rows are HotSearchViewHolder2 instances on the hot-search item layout, with
 * list handling inherited from AppListAdapter.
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
 * @ClassName: HotSearchAdapter
 * @Description: Hot search adapter
 */
@Instrumented
public class HotSearchAdapter extends AppListAdapter {


    public HotSearchAdapter(Context context) {
        super(context);
    }

    @Override
    protected BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType) {
        // Inflates against parent without attaching, so the row gets the parent's layout params
        // and the list attaches it. viewType is not used.
        return new HotSearchViewHolder2(context,
                XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.gp_item_hot_app, parent, false));
    }
}
