/*
 * Renders a horizontally scrolling row of video cards, for active topics of layout type 1 whose
 * model reports ready. Every row's SlideCardAdapter wraps the one VideoSlideAdapter held by the
 * delegate, and all rows share one RecycledViewPool. New views get a 1dp divider, the shared pool
 * and a scroll listener. When horizontal scrolling comes to rest, that listener reports the inner
 * RecyclerView's size to the VideoPlayController singleton. Every call rebinds the title and
 * cards.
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
import app.request.VideoPlayController;
import app.util2.ViewFinder;
import loadmore.DividerItemDecoration;
import slide.SlideCardAdapter;
import slide.VideoSlideAdapter;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class HorizontalVideoTopicDelegate<T> extends BaseTopicDelegate<T> {

    private Context mContext;

    private final RecyclerView.RecycledViewPool recycledViewPool;

    /**
     * Created once in the constructor and reused by createAdapter for every row, so all video rows
     * feed the same VideoSlideAdapter instance.
     */
    private VideoSlideAdapter adapter;

    public HorizontalVideoTopicDelegate(Context context) {
        super(context);
        this.mContext = context;
        recycledViewPool = new RecyclerView.RecycledViewPool();
        recycledViewPool.setMaxRecycledViews(0, 25);
        adapter = new VideoSlideAdapter(mContext);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TopicModel) {
            final TopicModel topicModel = (TopicModel) item;
            TopicBean topic = topicModel.getTopic();
            boolean active = topic.isActive();
            int layoutType = topic.getLayoutType();
            boolean isReady = topicModel.isReady();
            // Unlike the other delegates for layout type 1, this one ignores hasBackground, so any
            // ready, active topic of that type is shown as video whatever its background.
            return active && layoutType == 1 && isReady;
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
                view = inflater.inflate(R.layout.item_horizontal_video_topic, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_horizontal_video_topic, parent, false);
            }
            RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
            // Video cards are spaced by ns_1_dp, tighter than the 4dp and 16dp used by the other
            // horizontal rows.
            itemRecyclerView.addItemDecoration(new DividerItemDecoration(mContext, R.drawable.divider_horizontal, 0, mContext.getResources().getDimensionPixelOffset(R.dimen.ns_1_dp)));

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
        // Like the divider and pool, this listener is added only to a newly inflated view.
        if (convertView == null) recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers a report, so a fling sends one notification when it
                // ends rather than one per step; the width and height passed are those of the
                // inner RecyclerView at that moment.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    VideoPlayController.getInstance().notifyLayoutChanged(PullRefreshLayout.ScrollState.HORIZONTAL,
                            recyclerView.getWidth(), recyclerView.getHeight());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        // this.adapter is the shared field, not the local SlideCardAdapter that shadows its name.
        adapter.addDelegate(this.adapter);
        return adapter;
    }

}
