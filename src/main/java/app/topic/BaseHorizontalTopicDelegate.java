package app.topic;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ZoneCardAdapter;

import cn.dradaria.lorlavio.model.TopicModel;

/**
 * A row of video cards for one topic: the title bar of BaseTopicDelegate over a horizontal row
 * whose adapter the subclass makes (createItemHelper).
 *
 * @param <T> the item type of the list
 */
public abstract class BaseHorizontalTopicDelegate<T> extends BaseTopicDelegate<T> {

    public BaseHorizontalTopicDelegate(Context context) {
        super(context);
    }

    /** The adapter of a new row's video cards. */
    protected abstract ZoneCardAdapter createItemHelper();

    @Override
    protected ZoneCardAdapter createAdapter() {
        return createItemHelper();
    }

    @Override
    public abstract boolean isForItem(T data, int position);

    @SuppressWarnings("unchecked")
    @Override
    public boolean isForViewType(Object item, int position) {
        return isForItem((T) item, position);
    }

    /**
     * Shows the topic's videos in the row.
     */
    protected void bindVideos(RecyclerView recyclerView, TopicModel topicModel) {
        bindRecycler(recyclerView, topicModel);
    }
}
