/*
 * Renders title rows for topics of style 0 or 3. TopicDataSet places these topics directly before
 * their own items, so this row acts as the header above them. bindTitle hides the title block and
 * shows a top spacer when the title is empty. Otherwise it shows the title and a "more" link. The
 * link is visible when shouldShowMore finds the data source's total count above the loaded item
 * count, and it routes by topic kind. Both helpers are protected so subclasses can reuse them.
 */
package app.topic;

import android.content.Context;
import android.content.Intent;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.legacy.widget.Space;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.util2.ViewFinder;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import adapter.BaseDelegate;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

/**
 * 推荐页面专题标题
 */
@Instrumented
public class TopicTitleDelegate<T> extends BaseDelegate<T> {

    private Context context;

    public TopicTitleDelegate(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForItem(T data, int position) {
        if (data instanceof TopicModel) {
            int style = ((TopicModel) data).getTopic().getStyle();
            // getTopic must be non-null for any TopicModel passed here, or this throws.
            return style == 3 || style == 0;
        }
        return false;
    }

    @Override
    public View getView(T data, int position, View reuseView, ViewGroup parent) {
        View convertView = reuseView;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if (!(inflater instanceof LayoutInflater)) {
                convertView = inflater.inflate(R.layout.layout_topic_style_list_title, parent, false);
            } else {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.layout_topic_style_list_title, parent, false);
            }
        }
        Object viewObject = convertView.getTag(R.id.convertTag);
        // Rebinding happens only when the view's tag holds another object. The check is by
        // reference, so an equal but new object is bound again.
        if (data != viewObject) {
            View titleLayout = ViewFinder.find(convertView, R.id.title_layout);
            TextView titleText = ViewFinder.find(convertView, R.id.tv_title);
            View titleMore = ViewFinder.find(convertView, R.id.tv_title_more);
            Space topSpace = ViewFinder.find(convertView, R.id.top_space);
            bindTitle(context, (TopicModel) data, titleLayout, titleText, titleMore, topSpace);
        }

        convertView.setTag(R.id.convertTag, data);

        return convertView;
    }

    protected void bindTitle(final Context ctx, TopicModel topic, View titleLayout,
                             TextView titleText, View titleMore, Space topSpace) {
        final TopicBean bean = topic.getTopic();
        String title = bean.getTitle();
        // A null or empty title hides the title block and shows the spacer instead, so the row
        // keeps some top spacing.
        if (TextUtils.isEmpty(title)) {
            titleLayout.setVisibility(View.GONE);
            topSpace.setVisibility(View.VISIBLE);
            return;
        }
        titleText.setText(title);
        // New wrap-content params anchored to the parent's left edge are set on every bind. They
        // replace whatever params the text view had from the layout.
        ConstraintLayout.LayoutParams titleTextLayoutParams =
                new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleTextLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        titleText.setLayoutParams(titleTextLayoutParams);
        topSpace.setVisibility(View.GONE);
        titleLayout.setVisibility(View.VISIBLE);
        // The visibility is set on every bind, so a reused row cannot keep a "more" link left over
        // from another topic.
        titleMore.setVisibility(shouldShowMore(topic) ? View.VISIBLE : View.GONE);
        titleMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, TopicTitleDelegate.class);
                // Software topics open the topic page and appointment topics open the appointment
                // list; clicks on any other topic do nothing.
                if (bean.isSoftTopic()) {
                    CommonRouteActivityUtils.openTopic(ctx, bean, "推荐页推荐列表");
                } else if (bean.isAppointmentTopic()) {
                    Intent intent = new Intent(ctx, AppointmentListActivity.class);
                    ctx.startActivity(intent);
                }
                MethodInfo.onClickEventEnd();
            }
        });
    }

    protected boolean shouldShowMore(TopicModel topic) {
        List items = topic.getItems();
        if (items == null) {
            return false;
        }
        // getDataSource must be non-null here. For example, a total of 20 with 6 loaded items
        // returns true, while 6 of 6 returns false.
        int total = topic.getDataSource().getTotalCount();
        return total > items.size();
    }

}
