/*
 * Multi-type list adapter for the recommend page. It registers one delegate per row kind and can
 * replace its contents in one call. SingleSoftDelegate is given the adapter itself, so its install
 * clicks can trigger a full redraw.
 */
package app.topic;

import android.content.Context;
import adapter.BaseDelegate;
import adapter.BaseMultiTypeAdapter;

import java.util.List;

/**
 * 推荐页面专用Adapter
 */
public class TopicRecommendAdapter extends BaseMultiTypeAdapter {

    public TopicRecommendAdapter(Context context, String source) {
        super(context);

        // The adapter passes itself and the source label to this delegate, which calls
        // notifyDataSetChanged on it after install clicks.
        addDelegate(new SingleSoftDelegate(context, this, source));
        addDelegate(new RecommendBannerDelegate(context));
        addDelegate(new RecommendBannerOneDelegate(context));
        addDelegate(new HorizontalTopicBgDelegate(context));
        addDelegate(new HorizontalTopicDelegate<>(context));
        addDelegate(new RecommendCardDelegate(context));
        addDelegate(new GridTopicBgDelegate<>(context));
        addDelegate(new TopicListDelegate(context));
        addDelegate(new TopicTitleDelegate<>(context));
        addDelegate(new GridTopicDelegate<>(context));
        addDelegate(new AppointmentDelegate(context));
        addDelegate(new HookTopicBgDelegate(context));
        addDelegate(new HookTopicDelegate(context));
        addDelegate(new HorizontalVideoTopicDelegate2(context));
        addDelegate(new HorizontalVideoTopicDelegate<>(context));
        addDelegate(new AppListDelegate(context));
        addDelegate(new RecommendDailyDelegate(context));
    }

    @Override
    public BaseMultiTypeAdapter addDelegate(BaseDelegate delegate) {
        // This override only forwards to the base class.
        return super.addDelegate(delegate);
    }

    public void replaceItems(List<Object> items) {
        // The list is cleared before adding, so no row from the earlier contents remains.
        clearItems();
        addItems(items);
    }

}
