/*
 * RecyclerView adapter that shows CollectApp items in GridViewHolder cells inflated from the topic
 * slide layout. Each holder gets the adapter's single InstallPresenterFactory and binds itself
 * from the whole list and a position.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import cn.dradaria.lorlavio.model.CollectApp;
import app.base.BaseAppViewHolder;
import cn.dradaria.lorlavio.viewadapter.main.GridViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import app.util2.InstallPresenterFactory;

@Instrumented
public class NecessaryInstalliationHeaderViewAdapter extends RecyclerView.Adapter<BaseAppViewHolder> {

    private List<CollectApp> items = new ArrayList<>();

    protected Context context;

    private InstallPresenterFactory presenter;

    public NecessaryInstalliationHeaderViewAdapter(Context context) {
        this.context = context;
        presenter = new InstallPresenterFactory();
    }

    @Override
    public void onBindViewHolder(BaseAppViewHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public BaseAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        GridViewHolder holder =
                new GridViewHolder(context, XMLParseInstrumentation.inflate(context, R.layout.item_topic_slide_view, null));
        holder.setPresenterFactory(presenter);
        return holder;
    }

    /**
     * Copies the list into the adapter's own list; a null list empties it. The adapter is not
     * notified here, so the caller has to notify it before visible rows change.
     */
    public void setItems(List<CollectApp> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

}
