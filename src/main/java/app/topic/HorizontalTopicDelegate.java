/*
 * Renders a plain horizontally scrolling topic row, for active topics of layout type 1 that have
 * no background and are not ready. It follows the same inflate-once, bind-every-call path as the
 * background variant, but with the plain layout, a 4dp divider and BannerSlideAdapter cards. All
 * its rows share one RecycledViewPool. The divider, adapter and pool are set up only when
 * convertView is null.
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
import app.home.slide.BannerSlideAdapter;
import slide.SlideCardAdapter;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class HorizontalTopicDelegate<T> extends BaseTopicDelegate<T> {
    private Context mContext;

    /**
     * One pool serves every row from this delegate, and each inner RecyclerView keeps the pool
     * once it has been set.
     */
    private final RecyclerView.RecycledViewPool recycledViewPool;

    public HorizontalTopicDelegate(Context context) {
        super(context);
        this.mContext = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        // Spare views of type 0 are capped at 25, five more than the background variant allows.
        recycledViewPool.setMaxRecycledViews(0, 25);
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
            // An active topic of layout type 1 with no background and isReady false lands here;
            // the same topic with isReady true goes to HorizontalVideoTopicDelegate instead.
            return active && layoutType == 1 && !hasBackground && !isReady;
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
            // Adding the decoration only at inflation keeps a recycled row from gaining a second
            // divider on each rebind.
            itemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_horizontal, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.ns_4_dp)));

            setupRecycler(mContext, itemRecyclerView);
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
        // Each row's outer adapter gets its own BannerSlideAdapter.
        adapter.addDelegate(new BannerSlideAdapter(mContext));
        return adapter;
    }

}
