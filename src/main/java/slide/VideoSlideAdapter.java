/*
 * Delegate for app video cards: each CollectApp gets a freshly inflated video slide layout and is
 * handed to AppVideoViewHolder.bind with the context, its position and the delegate's single
 * install presenter factory.
 */
package slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.adapter.ItemViewDelegate;
import app.home.slide.AppVideoViewHolder;
import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.model.CollectApp;

import com.zte.quickgame.R;

/**
 * The video cards of an app topic row: each app plays its first video in the card.
 */
public class VideoSlideAdapter extends ItemViewDelegate<CollectApp> {
    private final Context context;
    /**
     * Created once and shared by every card this delegate binds.
     */
    private final InstallPresenterFactory presenter = new InstallPresenterFactory();

    public VideoSlideAdapter(Context context) {
        this.context = context;
    }

    @Override
    public boolean isForViewType(CollectApp item, int position) {
        return item instanceof CollectApp;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new AppVideoViewHolder(LayoutInflater.from(context).inflate(R.layout.item_app_video_slide_view, parent, false));
    }

    /**
     * The holder must be the AppVideoViewHolder made by onCreateViewHolder; any other type fails
     * the cast with a ClassCastException.
     */
    @Override
    protected void onBindViewHolder(CollectApp item, int position, RecyclerView.ViewHolder viewHolder, List dataList) {
        ((AppVideoViewHolder) viewHolder).bind(context, item, position, presenter);
    }
}
