/*
 * List adapter that shows one large image per topic, with a divider above every row except the
 * first, and sends an exposure report each time a row is bound. setTopics copies topics into a
 * list the adapter owns, so later changes to the caller's list do not reach the adapter.
 */
package app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.view.RoundAngleImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @Description :Special topic list adaptation for page
 */
@Instrumented
public class TopicAdapter extends BaseAdapter {
    /*
     * 列表项布局加载器
     */
    private LayoutInflater inflater;

    /**
     * Final and owned by the adapter; setTopics refills it in place of replacing the reference.
     */
    private final ArrayList<TopicModel> topics;

    public TopicAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        topics = new ArrayList<TopicModel>();
    }

    public void setTopics(ArrayList<TopicModel> datas) {
        // Clearing before adding replaces the contents. A null argument throws from addAll after
        // the old topics are already cleared.
        topics.clear();
        topics.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TopicViewHolder holder = null;
        // The holder caches the image and divider lookups in the row's tag, so recycled rows skip
        // findViewById.
        if (convertView == null) {
            convertView = XMLParseInstrumentation.inflate(inflater, R.layout.topic_listview_item, null);
            holder = new TopicViewHolder();
            holder.image = (RoundAngleImageView) convertView.findViewById(R.id.big_img);
            holder.divider = convertView.findViewById(R.id.line_view_id);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        // The first row hides its divider; all others show it.
        holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
        holder.image.setmDrawTopLeft(true);
        holder.image.setmDrawTopRight(true);

        TopicModel model = topics.get(position);
        TopicBean bean = model.getTopic();
        String url = bean.getBigImageUrl();
        // Falls back to the regular image URL when the big image URL is null or empty.
        if (TextUtils.isEmpty(url)) {
            url = bean.getImageUrl();
        }
        NeoImageLoader.getInstance().displayImageWithOptions(url, holder.image,
            CommonUtils.getDefaultImageOptions());

        // Exposure is reported on every getView call, so a topic scrolled into view again is
        // reported again.
        HashMap<String, Object> params = new HashMap<String, Object>();
        DataAccessManager.putWhereInfoShort(params, "列表页", "专题列表");
        DataAccessManager.putLocation(params, "topic", String.valueOf(bean.getTopicId()));
        DataAccessManager.reportLocationExposureSimple(params);

        return convertView;
    }

    class TopicViewHolder {
        RoundAngleImageView image;
        View divider;
    }
}
