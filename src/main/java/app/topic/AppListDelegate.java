/*
 * Takes the list items that are TopicModel soft topics of style 1 or 2 and draws each as a title
 * bar over a horizontal card row. A row view is inflated and its recycler given an adapter only
 * once; each getView then rebinds the title and the cards from the current topic.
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
import app.util2.ViewFinder;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;

import com.zte.quickgame.R;

import slide.SlideCardAdapter;

/**
 * A plain app topic shown in one row (styles 1 and 2) that no earlier delegate took: the title bar
 * over a row of app cards.
 */
public class AppListDelegate extends BaseTopicDelegate<Object> {

    public AppListDelegate(Context context) {
        super(context);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Any item that is not a TopicModel is refused; for example, a style 2 topic that is not a
        // soft topic returns false.
        if (item instanceof TopicModel) {
            TopicBean topic = ((TopicModel) item).getTopic();
            int style = topic.getStyle();
            return (style == 1 || style == 2) && topic.isSoftTopic();
        }
        return false;
    }

    @Override
    public View getView(Object item, int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A reused view keeps the adapter it got at inflation, so only its items change on
        // rebinding.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_horizontal_topic, parent, false);
            setupRecycler(context, (RecyclerView) ViewFinder.find(view, R.id.recycler_view_id));
        }
        // This cast holds only for items this delegate accepted in isForViewType.
        TopicModel topicModel = (TopicModel) item;
        bindTitle(context, topicModel, ViewFinder.find(view, R.id.title_layout), (TextView) ViewFinder.find(view, R.id.tv_title),
                ViewFinder.find(view, R.id.tv_title_more), (Space) ViewFinder.find(view, R.id.top_space));
        bindRecycler((RecyclerView) ViewFinder.find(view, R.id.recycler_view_id), topicModel);
        return view;
    }

    @Override
    protected ZoneCardAdapter createAdapter() {
        // bindRecycler fills only a ZoneCardAdapter, which this adapter is.
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        adapter.addDelegate(new TopicSlideAdapter(context));
        return adapter;
    }
}
