/*
 * Claims active topics with layout type 2 and a background, and renders each as a recycled list
 * row. When no row view is handed in, getView inflates the background layout and gives its
 * recycler a grid layout manager and a new adapter from createAdapter. Every call, new view or
 * reused, then rebinds the title bar and the recycler from the topic model. The adapter is a slide
 * card adapter carrying the topic slide delegate.
 */
package app.topic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ZoneCardAdapter;
import app.home.slide.TopicSlideAdapter;
import app.layout.NonScrollingGridLayoutManager;
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;

import com.zte.quickgame.R;

import slide.SlideCardAdapter;

/**
 * Active topic, layoutType 2, with a background: the four-column grid of GridTopicDelegate drawn
 * over the topic's background.
 */
public class GridTopicBgDelegate<T> extends BaseTopicDelegate<T> {

    public GridTopicBgDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        if (item instanceof TopicModel) {
            TopicBean topic = ((TopicModel) item).getTopic();
            // All three must hold, so an active layout-type-2 topic whose hasBackground is false
            // is not claimed by this delegate.
            return topic.isActive() && topic.getLayoutType() == 2 && topic.hasBackground();
        }
        return false;
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Only a freshly inflated view gets a layout manager and adapter; a recycled convertView
        // keeps the ones it already has, so setup runs once per row view.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_grid_topic_bg, parent, false);
            setupRecycler(context, (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id));
        }
        TopicModel topicModel = (TopicModel) item;
        bindTitle(context, topicModel, ViewFinder.find(view, R.id.title_layout), (TextView) ViewFinder.find(view, R.id.tv_title),
                ViewFinder.find(view, R.id.tv_title_more), (Space) ViewFinder.find(view, R.id.top_space));
        // Bound on every call, so a reused row shows this topic's cards and not those of the topic
        // it showed before.
        bindRecycler((RecyclerView) ViewFinder.find(view, R.id.recycler_view_id), topicModel);
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        adapter.addDelegate(new TopicSlideAdapter(context));
        return adapter;
    }

    @Override
    protected void setupRecycler(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new NonScrollingGridLayoutManager(context, 4));
        recyclerView.setAdapter(createAdapter());
    }
}
