/*
 * Renders a hook topic row without a background, for hook topics of layout type 1 that have no
 * background and are not ready. Each inner RecyclerView gets a new SlideCardAdapter that wraps its
 * own HookSlideAdapter, and createAdapter records that pair in a weak map keyed by the outer
 * adapter. On every bind the title and cards are refreshed. The outer adapter now on the
 * RecyclerView is then looked up in the map, and its HookSlideAdapter receives a Hook built from
 * the topic id. The fallback adapter takes the hook when no entry is found.
 */
package app.topic;

import android.content.Context;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Map;
import java.util.WeakHashMap;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.TopicModel;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.ZoneCardAdapter;
import app.util2.ViewFinder;
import loadmore.DividerItemDecoration;
import slide.HookSlideAdapter;
import slide.SlideCardAdapter;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class HookTopicDelegate extends BaseHookTopicDelegate<Object> {

    private Context mContext;

    /**
     * Fallback hook adapter, used when a row's own HookSlideAdapter cannot be found.
     */
    private HookSlideAdapter adapter;

    /**
     * Keys are the outer SlideCardAdapter instances, held weakly, so an entry drops out once its
     * adapter is no longer referenced and is collected; lookups go by the identity of the object
     * that getAdapter returns.
     */
    private final Map<Object, HookSlideAdapter> hookAdapters = new WeakHashMap<>();

    public HookTopicDelegate(Context context) {
        super(context);
        this.mContext = context;
        adapter = new HookSlideAdapter(mContext);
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
            return isHook && layoutType == 1 && !hasBackground && !isReady;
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
                view = inflater.inflate(R.layout.item_horizontal_topic, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_horizontal_topic, parent, false);
            }
            RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
            // The divider here uses ns_4_dp, narrower than the ns_16_dp of the background variant.
            itemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_horizontal, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.ns_4_dp)));
            setupRecycler(mContext, itemRecyclerView);
        }
        final TopicModel topicModel = (TopicModel) item;
        View titleLayout = ViewFinder.find(view, R.id.title_layout);
        TextView title = (TextView) ViewFinder.find(view, R.id.tv_title);
        View moreView = ViewFinder.find(view, R.id.tv_title_more);
        // The more drawable is set on every bind rather than only at inflation, so recycled views
        // get it again too.
        moreView.setBackgroundResource(R.drawable.ic_more_2);
        Space topSpace = (Space) ViewFinder.find(view, R.id.top_space);

        bindTitle(mContext, topicModel, titleLayout, title, moreView, topSpace);

        // A hook with this topic's id is given to this row's own hook adapter after bindRecycler.
        Hook hook = new Hook("0", String.valueOf(topicModel.getTopic().getTopicId()), "");
        RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
        bindRecycler(recyclerView, topicModel);
        // The lookup runs after bindRecycler, so it matches whatever adapter the RecyclerView
        // holds at that point; a null result, for an adapter not made by createAdapter, sends the
        // hook to the fallback field instead.
        HookSlideAdapter hookAdapter = hookAdapters.get(recyclerView.getAdapter());
        (hookAdapter != null ? hookAdapter : adapter).bindHook(hook);
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        HookSlideAdapter hookAdapter = new HookSlideAdapter(mContext);
        // The pair is registered before the adapter is returned, so the lookup in getView can find
        // it once the adapter is attached.
        hookAdapters.put(adapter, hookAdapter);
        adapter.addDelegate(hookAdapter);
        return adapter;
    }

}
