/*
 * Delegate that inflates one banner-background app card layout per item and hands each CollectApp
 * to AppListViewHolder.bind, with the context, the item's position and one install presenter
 * factory shared by all cards this delegate binds.
 */
package slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemViewDelegate;
import app.home.slide.AppListViewHolder;
import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.model.CollectApp;

import com.zte.quickgame.R;

/**
 * The app cards of a topic row drawn over the topic's background.
 */
public class BannerBgSlideAdapter extends ItemViewDelegate<CollectApp> {
    private final Context context;
    /**
     * One instance for the delegate's whole lifetime, so every card it binds receives the same
     * factory.
     */
    private final InstallPresenterFactory presenter = new InstallPresenterFactory();

    public BannerBgSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(CollectApp item, int position) {
        // True for any non-null item, since the parameter is already typed CollectApp; only null
        // gives false.
        return item instanceof CollectApp;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AppListViewHolder(LayoutInflater.from(context).inflate(R.layout.item_banner_bg_slide_view, parent, false));
    }

    @Override
    protected void onBindViewHolder(CollectApp item, int position, RecyclerView.ViewHolder viewHolder, List dataList) {
        ((AppListViewHolder) viewHolder).bind(context, item, position, presenter);
    }
}
