/*
 * Renders a topic row as a titled header above a grid of cards, for active topics whose layout
 * type is 2. getView inflates the row when no convertView is given. It then gives the inner
 * RecyclerView a four-column NonScrollingGridLayoutManager and a SlideCardAdapter that holds a
 * TopicSlideAdapter. On every call it rebinds the header through the inherited bindTitle and the
 * cards through bindRecycler. Recycled views skip the setup and are only rebound.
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
import app.layout.NonScrollingGridLayoutManager;
import app.util2.ViewFinder;
import slide.SlideCardAdapter;
import app.home.slide.TopicSlideAdapter;

import cn.dradaria.lorlavio.data.TopicBean;

@Instrumented
public class GridTopicDelegate<T> extends BaseTopicDelegate<T> {

    private Context mContext;

    public GridTopicDelegate(Context context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TopicModel) {
            final TopicModel topicModel = (TopicModel) item;
            TopicBean topic = topicModel.getTopic();
            boolean active = topic.isActive();
            int layoutType = topic.getLayoutType();
            // Layout type 2 is the grid form, and the horizontal delegates claim type 1, so an
            // active topic with layout type 1 falls through to them and never lands here.
            return active && layoutType == 2;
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
                view = inflater.inflate(R.layout.item_grid_topic, parent, false);
            } else {
                view = XMLParseInstrumentation.inflate(inflater, R.layout.item_grid_topic, parent, false);
            }
            // The layout manager and adapter are attached only when the view is first inflated,
            // because a recycled convertView already carries them; redoing this would throw away
            // the inner adapter on every rebind.
            RecyclerView itemRecyclerView = (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id);
            setupRecycler(mContext, itemRecyclerView);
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
        adapter.addDelegate(new TopicSlideAdapter(mContext));
        return adapter;
    }

    @Override
    protected void setupRecycler(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new NonScrollingGridLayoutManager(context, 4));
        // Each inner RecyclerView gets a new adapter from createAdapter, so no card adapter state
        // is shared between grid rows.
        recyclerView.setAdapter(createAdapter());
    }
}
