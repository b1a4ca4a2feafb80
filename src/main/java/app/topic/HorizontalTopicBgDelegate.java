/*
 * Renders a horizontally scrolling topic row over a background, for active topics of layout type 1
 * that have a background and are not ready. First inflation sets the ic_more_1 drawable, adds a
 * 16dp horizontal divider and sets up the inner RecyclerView. It then attaches one
 * RecycledViewPool owned by the delegate, so every row it creates draws card views from the same
 * pool. Each call rebinds the title and cards through the inherited bindTitle and bindRecycler.
 */
package app.topic;

import android.content.Context;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.dradaria.lorlavio.model.TopicModel;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.adapter.ZoneCardAdapter;
import app.util2.ViewFinder;
import loadmore.DividerItemDecoration;
import slide.BannerBgSlideAdapter;
import slide.SlideCardAdapter;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class HorizontalTopicBgDelegate extends BaseTopicDelegate<Object> {

    private Context mContext;

    /**
     * The pool is shared by all rows this delegate inflates, so a card view dropped by one row can
     * be reused by another without being inflated again.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public HorizontalTopicBgDelegate(Context context) {
        super(context);
        this.mContext = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Only view type 0 is capped here, at 20 spare card views; other view types keep the
        // pool's default limit.
        recycledViewPool.setMaxRecycledViews(0, 20);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TopicModel) {
            final TopicModel topicModel = (TopicModel) item;
            TopicBean topic = topicModel.getTopic();
            boolean active = topic.isActive();
            int layoutType = topic.getLayoutType();
            boolean hasBackground = topic.hasBackground();
            boolean isReady = topicModel.isReady();
            // This differs from HorizontalTopicDelegate only in requiring hasBackground, and from
            // the hook variants in testing isActive rather than isHook.
            return active && layoutType == 1 && hasBackground && !isReady;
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
            moreTv.setBackgroundResource(R.drawable.ic_more_1);
            RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
            itemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_horizontal, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.ns_16_dp)));

            setupRecycler(mContext, itemRecyclerView);
            // The pool is attached after setupRecycler and only at inflation, since a recycled row
            // keeps the pool it already has.
            itemRecyclerView.setRecycledViewPool(recycledViewPool);
        }
        final TopicModel topicModel = (TopicModel) item;
        View titleLayout = ViewFinder.find(view, R.id.title_layout);
        TextView title = (TextView) ViewFinder.find(view, R.id.tv_title);
        View moreView = ViewFinder.find(view, R.id.tv_title_more);
        Space topSpace = (Space) ViewFinder.find(view, R.id.top_space);
        bindTitle(mContext, topicModel, titleLayout, title, moreView, topSpace);

        RecyclerView recyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
        bindRecycler(recyclerView, topicModel);
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        // Each SlideCardAdapter gets a fresh BannerBgSlideAdapter, so rows share no slide
        // delegate.
        adapter.addDelegate(new BannerBgSlideAdapter(mContext));
        return adapter;
    }

}
