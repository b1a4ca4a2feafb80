/*
 * Flattens a topic, an optional sub-topic and a recommendation request's exhibitions into one
 * ordered list of rows for the recommend adapter. Only software or appointment topics with a bean
 * and at least one item contribute. They add a header entry, followed by their items unless their
 * style is 1, 2 or 4. Exhibitions add banners always, ad banners only when valid, and drop any
 * other data. The list is built once in the constructor, and getItems hands out that same list.
 */
package app.topic;

import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.data.TopicBean;
import app.ads.AdBannerItem;
import app.config2.RecommendListRequest;
import contract.TopicItemSource;

import java.util.ArrayList;
import java.util.List;

public class TopicDataSet implements TopicItemSource {

    private List<Object> items = new ArrayList<>();

    public TopicDataSet(TopicModel topic, TopicModel subTopic, RecommendListRequest recommendListRequest) {
        addTopicItems(topic, items);
        addTopicItems(subTopic, items);
        // A null request still keeps the rows already added for the topic and the sub-topic.
        if (null == recommendListRequest) {
            return;
        }
        List<ExhibitionModel> exhibitionModels = recommendListRequest.getExhibitions();
        if (null != exhibitionModels && !exhibitionModels.isEmpty()) {
            for (ExhibitionModel model : exhibitionModels) {
                Object data = model.getData();
                if (data instanceof TopicModel) {
                    addTopicItems((TopicModel) data, items);
                } else if (data instanceof Banner) {
                    items.add(data);
                } else if (data instanceof AdBannerItem && ((AdBannerItem) data).isValid()) {
                    items.add(data);
                }
            }
        }
    }

    private void addTopicItems(TopicModel topic, List<Object> items) {

        // A null topic, a missing bean or an empty item list adds nothing, not even the header
        // entry.
        if (null == topic) {
            return;
        }
        TopicBean topicBean = topic.getTopic();
        if (null == topicBean) {
            return;
        }
        List topicItems = topic.getItems();
        if (null == topicItems || topicItems.isEmpty()) {
            return;
        }

        int topicStyle = topicBean.getStyle();

        //软件包 或者 预约包
        if (topicBean.isSoftTopic() || topicBean.isAppointmentTopic()) {
            // Styles 1, 2 and 4 are rendered as a single row. For example, a style-2 software
            // topic with five apps adds 1 entry, while a style-3 topic with five apps adds 6: the
            // topic, then each app.
            if (topicStyle == 1 || topicStyle == 2 || topicStyle == 4) {
                items.add(topic);
            } else {
                items.add(topic);
                items.addAll(topicItems);
            }
        }
    }

    @Override
    public List<Object> getItems() {
        // Callers receive the live list, so changes they make to it also change getCount.
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }
}
