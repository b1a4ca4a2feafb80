/*
 * Renders a hook topic row with a background image, for hook topics of layout type 1 that have a
 * background and are not ready. On first inflation the row sets its more-button drawable and adds
 * a 16dp horizontal divider. It then builds a fresh HookBgSlideAdapter, stores it under the
 * recycler_view_id tag and sets up the inner RecyclerView. On every bind the row refreshes its
 * title, takes its adapter back out of the tag and passes it a Hook made from the topic id, so the
 * cards see the current topic.
 */
package app.topic;

import android.content.Context;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.TopicModel;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.ZoneCardAdapter;
import app.util2.ViewFinder;
import loadmore.DividerItemDecoration;
import slide.HookBgSlideAdapter;
import slide.SlideCardAdapter;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class HookTopicBgDelegate extends BaseHookTopicDelegate<Object> {

    private Context mContext;

    /**
     * The HookBgSlideAdapter of the row being inflated or bound; each row keeps its own in a view
     * tag, so every row holds its own hook.
     */
    private HookBgSlideAdapter adapter;

    public HookTopicBgDelegate(Context context) {
        super(context);
        this.mContext = context;
        // This first instance only serves until the first inflation, which replaces it.
        adapter = new HookBgSlideAdapter(mContext);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TopicModel) {
            final TopicModel topicModel = (TopicModel) item;
            TopicBean topic = topicModel.getTopic();
            boolean isHook = topic.isHook();
            int layoutType = topic.getLayoutType();
            boolean hasBackground = topic.hasBackground();
            boolean isReady = topicModel.isReady();
            // This delegate and HookTopicDelegate split hook topics of layout type 1 by
            // hasBackground, so a given topic matches at most one of the two.
            return isHook && layoutType == 1 && hasBackground && !isReady;
        }
        return false;
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // inflation is routed through the monitoring agent
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (!(inflater instanceof LayoutInflater)) {
                view = inflater.inflate(R.layout.item_horizontal_topic_bg, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_horizontal_topic_bg, parent, false);
            }
            TextView moreTv = (TextView) ViewFinder.find(view, R.id.tv_title_more);
            moreTv.setBackgroundResource(R.drawable.ic_more_2);
            RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
            itemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_horizontal, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.ns_16_dp)));
            // The field is replaced before setupRecycler because createAdapter wraps whatever this
            // field holds when it runs, so the new SlideCardAdapter gets this row's own adapter.
            adapter = new HookBgSlideAdapter(mContext);
            // Tagging the adapter under recycler_view_id lets later binds of this recycled view
            // find it, even after the field has moved on to a newer row.
            view.setTag(R.id.recycler_view_id, adapter);
            setupRecycler(mContext, itemRecyclerView);
        }
        final TopicModel topicModel = (TopicModel) item;
        View titleLayout = ViewFinder.find(view, R.id.title_layout);
        TextView title = (TextView) ViewFinder.find(view, R.id.tv_title);
        View moreView = ViewFinder.find(view, R.id.tv_title_more);
        Space topSpace = (Space) ViewFinder.find(view, R.id.top_space);

        bindTitle(mContext, topicModel, titleLayout, title, moreView, topSpace);

        // A new Hook carrying this topic's id is built on every bind and handed to this row's
        // adapter before bindRecycler runs.
        Hook hook = new Hook("0", String.valueOf(topicModel.getTopic().getTopicId()), "");
        // The adapter is read from the tag rather than trusted from the field, because the field
        // holds the most recently inflated row's adapter, which may belong to a different row.
        adapter = (HookBgSlideAdapter) view.getTag(R.id.recycler_view_id);
        adapter.bindHook(hook);
        RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
        bindRecycler(recyclerView, topicModel);
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        // No new HookBgSlideAdapter is made here; the outer adapter takes the instance that is in
        // the field at this moment.
        adapter.addDelegate(this.adapter);
        return adapter;
    }

}
