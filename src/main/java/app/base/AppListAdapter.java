/*
 * RecyclerView adapter that keeps its own copy of CollectApp items and leaves holder creation to
 * subclasses through newViewHolder. Each holder it creates receives the one
 * InstallPresenterFactory built in the constructor, so all rows share it. Binding hands the whole
 * list plus the row position to the holder. setItems replaces the contents without notifying
 * observers, so the caller must trigger the refresh.
 */
package app.base;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.view.ViewGroup;

import app.util2.InstallPresenterFactory;

import cn.dradaria.lorlavio.model.CollectApp;

import java.util.ArrayList;
import java.util.List;

public abstract class AppListAdapter extends RecyclerView.Adapter<BaseAppViewHolder> {
    protected Context context;

    private List<CollectApp> items = new ArrayList<>();

    private InstallPresenterFactory presenterFactory;

    public AppListAdapter(Context context) {
        this.context = context;
        this.presenterFactory = new InstallPresenterFactory();
    }

    protected abstract BaseAppViewHolder newViewHolder(ViewGroup parent, int viewType);

    @Override
    public BaseAppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAppViewHolder holder = newViewHolder(parent, viewType);
        holder.setPresenterFactory(presenterFactory);
        return holder;
    }

    @Override
    public void onBindViewHolder(BaseAppViewHolder holder, int position) {
        holder.bindData(items, position);
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public void setItems(List<CollectApp> data) {
        // Clearing and copying means later changes to the caller's list do not alter what the
        // adapter shows; null data leaves the adapter empty.
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
    }
    @Override
    public long getItemId(int position) {
        // The id equals the position, so an id follows the slot, not the app.
        return position;
    }
}
