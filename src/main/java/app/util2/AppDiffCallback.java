/*
 * Supplies DiffUtil with the sizes of two CollectApp lists and a way to match their items, so a
 * RecyclerView adapter can work out the smallest set of updates between them. Both lists are held
 * exactly as passed in, and a null list counts as size zero.
 */
package app.util2;

import androidx.recyclerview.widget.DiffUtil;

import cn.dradaria.lorlavio.model.CollectApp;

import java.util.List;

public class AppDiffCallback  extends DiffUtil.Callback {

    /**
     * This is the list the diff starts from, and oldItemPosition indexes into it. newList plays
     * the same part for newItemPosition.
     */
    private List<CollectApp> oldList;

    private List<CollectApp> newList;

    public AppDiffCallback(List<CollectApp> oldList, List<CollectApp> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // Every matched pair reports equal contents, so DiffUtil sends no change event for it. A
        // difference in any field compared in areItemsTheSame instead leaves the pair unmatched,
        // and DiffUtil reports a remove and an insert.
        return true;
    }

    /**
     * Equal when the app id, getStatus and getDetail().getDetailStatus() all match. Lists, app
     * info and detail must be non-null.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getAppInfo().getId() == newList.get(newItemPosition).getAppInfo().getId()
                && oldList.get(oldItemPosition).getAppInfo().getStatus() == newList.get(newItemPosition).getAppInfo().getStatus()
                && oldList.get(oldItemPosition).getAppInfo().getDetail().getDetailStatus() == newList.get(newItemPosition).getAppInfo().getDetail().getDetailStatus();
    }

    @Override
    public int getNewListSize() {
        // A null list yields 0, so DiffUtil treats it as empty and never asks to compare positions
        // inside it.
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int getOldListSize() {
        return oldList == null ? 0 : oldList.size();
    }
}
