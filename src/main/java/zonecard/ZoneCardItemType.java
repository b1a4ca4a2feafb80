/*
 * Binds each CollectApp of a RecyclerView list to an app card inflated from one layout, and
 * accepts every item. The holder's own bind fills the card using a presenter factory that all
 * cards share. When the delegate was built with a hook, a click listener is set after that bind,
 * so it replaces any listener the bind set, and a tap opens the app's detail page with that hook.
 * The context-built delegate has no hook. The hook-built one takes its context from the parent
 * when it creates its first view.
 */
package zonecard;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ItemViewDelegate;
import app.home.slide.AppListViewHolder;
import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

/**
 * App card of the Tencent zone's "today's picks" row. Given a hook, a tap on the card opens the
 * app's detail with that hook instead of the card's own recommend hook.
 */
@Instrumented
public class ZoneCardItemType extends ItemViewDelegate<CollectApp> {
    private Context context;
    private Hook hook;
    private final InstallPresenterFactory presenterFactory = new InstallPresenterFactory();

    public ZoneCardItemType(Context context) {
        this.context = context;
    }

    public ZoneCardItemType(Hook hook) {
        this.hook = hook;
    }

    @Override
    public boolean isForViewType(CollectApp item, int position) {
        // Claims every item at every position.
        return true;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // The hook constructor leaves context null, so the first created view fills it in from the
        // parent. Binding and the click listener then use that context.
        if (context == null) {
            context = parent.getContext();
        }
        return new AppListViewHolder(
                XMLParseInstrumentation.inflate(context, R.layout.item_topic_slide_view, null));
    }

    @Override
    protected void onBindViewHolder(CollectApp item, int position, RecyclerView.ViewHolder viewHolder,
                                    List dataList) {
        ((AppListViewHolder) viewHolder).bind(context, item, position, presenterFactory);
        // Without a hook, the card keeps whatever listener the holder's bind gave it.
        if (hook != null) {
            // Read at bind time and captured, so a tap opens the item this row was bound to.
            final AppInfoBean appInfo = item.getAppInfo();
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ZoneCardItemType.class);
                    CommonRouteActivityUtils.openAppDetailSimple(context, appInfo, hook);
                    MethodInfo.onClickEventEnd();
                }
            });
        }
    }
}
