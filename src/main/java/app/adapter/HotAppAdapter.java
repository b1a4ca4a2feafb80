/*
 * Supplies hot-app rows to the base AppListAdapter. It inflates item_hot_app and wraps it in an
 * AppItemViewHolder that carries the hook given at construction; all other list behaviour is
 * inherited.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import app.base.AppListAdapter;
import app.base.BaseAppViewHolder;
import cn.dradaria.lorlavio.data.Hook;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class HotAppAdapter extends AppListAdapter
{
    private Hook hook;

    public HotAppAdapter(Context context, Hook hook)
    {
        super(context);
        this.hook = hook;
    }

    @Override
    protected BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType)
    {
        // Inflated with a null root, so the layout_ attributes on the XML root are not applied;
        // every holder receives the same hook.
        LayoutInflater inflater = LayoutInflater.from(context);
        return new AppItemViewHolder(context,
                !(inflater instanceof LayoutInflater)
                        ? inflater.inflate(R.layout.item_hot_app, null)
                        : XMLParseInstrumentation.inflate(inflater, R.layout.item_hot_app, null), hook);
    }
}
