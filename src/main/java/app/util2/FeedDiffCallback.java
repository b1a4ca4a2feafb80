/*
 * Tells RecyclerView's DiffUtil how two lists of ExhibitionModel feed items relate. An item keeps
 * its identity only when the position id, the position type and the id inside its data all match,
 * where the data is read as an ad banner, banner, collected app or topic according to the type.
 * Contents are always reported equal, so matched items get no change notification.
 */
package app.util2;

import androidx.recyclerview.widget.DiffUtil;

import app.ads.AdBannerItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.TopicModel;

import java.util.List;

public class FeedDiffCallback extends DiffUtil.Callback {

    private List<ExhibitionModel> oldList;
    private List<ExhibitionModel> newList;

    public FeedDiffCallback(List<ExhibitionModel> oldList, List<ExhibitionModel> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        // A null list counts as empty.
        return oldList == null ? 0 : oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Returning true means DiffUtil reports only inserts, removals and moves, never content
        // changes for matched items.
        return true;
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        ExhibitionModel oldItem = oldList.get(oldItemPosition);
        ExhibitionModel newItem = newList.get(newItemPosition);
        // The && short-circuits, so isSameContent only runs when both items have the same position
        // type and their data casts line up.
        return oldItem.getPositionId() == newItem.getPositionId()
                && oldItem.getPositionType() == newItem.getPositionType()
                && isSameContent(oldItem, newItem);
    }

    /**
     * The data cast is chosen by the old item's type, which the caller has already checked equals
     * the new item's. Any other type returns false, so such items are never matched and are always
     * removed and reinserted.
     */
    private boolean isSameContent(ExhibitionModel oldItem, ExhibitionModel newItem) {

        if (oldItem.getPositionType() == ExhibitionPositionType.ADPOSITION) {
            AdBannerItem oldItemApp = (AdBannerItem) oldItem.getData();
            AdBannerItem newItemApp = (AdBannerItem) newItem.getData();
            return oldItemApp.getAdPositionId() == newItemApp.getAdPositionId();
        } else if (oldItem.getPositionType() == ExhibitionPositionType.BANNER) {
            Banner oldItemApp = (Banner) oldItem.getData();
            Banner newItemApp = (Banner) newItem.getData();
            return oldItemApp.getBannerId() == newItemApp.getBannerId();
        } else if (oldItem.getPositionType() == ExhibitionPositionType.SOFT) {
            CollectApp oldItemApp = (CollectApp) oldItem.getData();
            CollectApp newItemApp = (CollectApp) newItem.getData();
            return oldItemApp.getAppInfo().getId() == newItemApp.getAppInfo().getId();
        } else if (oldItem.getPositionType() == ExhibitionPositionType.TOPIC) {
            TopicModel oldItemApp = (TopicModel) oldItem.getData();
            TopicModel newItemApp = (TopicModel) newItem.getData();
            return oldItemApp.getTopic().getId() == newItemApp.getTopic().getId();
        }else{
            return false;
        }
    }


}
