/*
 * Item delegate that accepts every CollectApp at every position, inflates the recycler variant of
 * the topic slide layout into an AppListViewHolder and binds it. It differs from TopicSlideAdapter
 * only in that layout choice. The adapter creates one InstallPresenterFactory and every bind
 * receives that same instance.
 */
package app.home.slide;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import app.adapter.ItemViewDelegate;
import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.model.CollectApp;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

@Instrumented
public class TopicSlideRecyclerAdapter extends ItemViewDelegate<CollectApp> {
    private Context context;
    /**
     * One instance per adapter, shared across every holder and position this delegate binds.
     */
    private final InstallPresenterFactory presenter;

    public TopicSlideRecyclerAdapter(Context context) {
        this.context = context;
        presenter = new InstallPresenterFactory();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Uses item_topic_slide_view_recycler, inflated with no parent view group.
        View view = XMLParseInstrumentation.inflate(context, R.layout.item_topic_slide_view_recycler, null);
        return new AppListViewHolder(view);
    }

    @Override
    public boolean isForViewType(CollectApp item, int position) {
        // Always true, so this delegate claims every item it is offered.
        return true;
    }

    @Override
    protected void onBindViewHolder(CollectApp item, int position, RecyclerView.ViewHolder viewHolder, List dataList) {
        ((AppListViewHolder) viewHolder).bind(context, item, position, presenter);
    }

}
