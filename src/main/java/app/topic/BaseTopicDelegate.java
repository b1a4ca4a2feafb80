package app.topic;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import adapter.BaseDelegate;
import app.adapter.ZoneCardAdapter;

import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

/**
 * A recommend-list row that shows one topic: a title bar with a "more" button over a horizontal
 * row of cards. Subclasses pick their topics (isForViewType) and the card adapter.
 *
 * @param <T> the item type of the list
 */
public abstract class BaseTopicDelegate<T> extends BaseDelegate<T> {
    protected final Context context;

    public BaseTopicDelegate(Context context) {
        this.context = context;
    }

    public abstract boolean isForViewType(Object item, int position);

    @Override
    public boolean isForItem(T data, int position) {
        return isForViewType(data, position);
    }

    /** The adapter of a new row's cards. */
    protected abstract ZoneCardAdapter createAdapter();

    /**
     * Lays a new row's cards out horizontally.
     */
    protected void setupRecycler(Context context, RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(createAdapter());
    }

    /**
     * Shows the topic's apps in the row.
     */
    protected void bindRecycler(RecyclerView recyclerView, TopicModel topicModel) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (adapter instanceof ZoneCardAdapter) {
            ((ZoneCardAdapter) adapter).setItems(topicModel.getItems());
        }
    }

    /**
     * An empty title hides the title bar and shows the top spacer. "More" shows while the server
     * has more items than the row; it opens the topic, or the appointment list for an appointment
     * topic.
     */
    protected void bindTitle(final Context ctx, TopicModel topic, View titleLayout, TextView titleText,
                             View titleMore, Space topSpace) {
        final TopicBean bean = topic.getTopic();
        String title = bean.getTitle();
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
            topSpace.setVisibility(View.VISIBLE);
            return;
        }
        titleText.setText(title);
        topSpace.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        List items = topic.getItems();
        titleMore.setVisibility(items != null && topic.getDataSource().getTotalCount() > items.size() ? View.VISIBLE : View.GONE);
        titleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bean.isSoftTopic()) {
                    CommonRouteActivityUtils.openTopic(ctx, bean, "推荐页推荐列表");
                } else if (bean.isAppointmentTopic()) {
                    ctx.startActivity(new Intent(ctx, AppointmentListActivity.class));
                }
            }
        });
    }
}
