/*
 * Shows appointment video topics as a titled row that holds a horizontally scrolling RecyclerView
 * of video cards. One SlideHookPresenter belongs to the delegate and is shared by every row.
 * getView passes it a hook made from the current topic's title, and createItemHelper registers it
 * with the card adapter. Work that must happen once per view (the divider, the recycler setup and
 * a scroll listener) runs only when a row is first inflated. When horizontal scrolling stops, the
 * listener reports the list's size to VideoPlayController.
 */
package app.topic;

import android.content.Context;
import androidx.legacy.widget.Space;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.adapter.ZoneCardAdapter;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout;
import loadmore.DividerItemDecoration;
import slide.SlideCardAdapter;
import slide.SlideHookPresenter;
import app.util2.ViewFinder;
import app.request.VideoPlayController;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

/**
 * @Desc：横向滑动视频专题的代理
 */
@Instrumented
public class HorizontalVideoTopicDelegate2 extends BaseHorizontalTopicDelegate<Object> {

    private Context context;
    /**
     * A single presenter serves all rows. Each getView calls bindHook on it with a hook for that
     * row's topic, and the same instance goes into every card adapter made by createItemHelper.
     */
    private SlideHookPresenter presenter;


    public HorizontalVideoTopicDelegate2(Context context) {
        super(context);
        this.context = context;
        presenter = new SlideHookPresenter(context);
    }

    @Override
    public boolean isForItem(Object data, int position) {
        if (data instanceof TopicModel) {
            TopicModel topicModel = (TopicModel) data;
            // Both flags must be set for this delegate to claim a topic. getTopic must be non-null
            // here, or the call throws.
            return topicModel.getTopic().isAppointmentTopic() && topicModel.getTopic().isVideoTopic();
        }
        return false;
    }

    @Override
    public View getView(Object data, final int position, View convertView, ViewGroup parent) {

        // This is recorded before convertView is replaced, because the scroll listener below must
        // only be added to freshly inflated rows.
        boolean newRow = convertView == null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (!(inflater instanceof LayoutInflater)) {
                convertView = inflater.inflate(R.layout.item_horizontal_video_topic, parent, false);
            } else {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.item_horizontal_video_topic, parent, false);
            }
            RecyclerView recyclerView = ViewFinder.find(convertView, R.id.recycler_view_id);
            // The decoration is added only at inflation. Adding it on every reuse would stack one
            // more divider per bind.
            recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.divider_horizontal, 0,
                    context.getResources().getDimensionPixelOffset(R.dimen.ns_1_dp)));
            setupRecycler(context, recyclerView);
        }
        TopicModel topicModel = (TopicModel) data;


        View titleLayout = ViewFinder.find(convertView, R.id.title_layout);
        TextView titleView = ViewFinder.find(convertView, R.id.tv_title);
        View moreView = ViewFinder.find(convertView, R.id.tv_title_more);
        // The background is set again on every bind, so a reused row always shows this icon.
        moreView.setBackgroundResource(R.drawable.ic_more_2);
        Space topSpace = ViewFinder.find(convertView, R.id.top_space);
        bindTitle(context, topicModel, titleLayout, titleView, moreView, topSpace);

        // A new hook is built on each bind from the topic's title and is handed to the shared
        // presenter before the videos are bound.
        Hook hook = new Hook("0", topicModel.getTopic().getTitle(), "");
        presenter.bindHook(hook);
        RecyclerView recyclerView = ViewFinder.find(convertView, R.id.recycler_view_id);
        bindVideos(recyclerView, topicModel);
        // Like the divider, this listener is added only to a newly inflated row.
        if (newRow) recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the idle state triggers the notification, so a drag or fling reports the
                // list's width and height once, when it settles.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //滚动停止后通知视频布局变化
                    VideoPlayController.getInstance().notifyLayoutChanged(PullRefreshLayout.ScrollState.HORIZONTAL, recyclerView.getWidth(), recyclerView
                            .getHeight());
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        return convertView;
    }

    @Override
    protected ZoneCardAdapter createItemHelper() {
        ZoneCardAdapter adapter = new SlideCardAdapter<>();
        adapter.addPresenter(presenter);
        return adapter;
    }

}
