package app.util2;

import cn.dradaria.lorlavio.model.CollectApp;

import java.util.List;

/**
 * Sizes count a null list as 0.
 */
public class AppDiffCallback  extends v.b_2.b_3 {

    private List<CollectApp> oldList;

    private List<CollectApp> newList;

    public AppDiffCallback(List<CollectApp> oldList, List<CollectApp> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }
    /**
     * True for every pair of positions.
     */
    @Override
    public boolean a(int oldItemPosition, int newItemPosition) {
        return true;
    }

    /**
     * Equal when getStatus and getDetail().getDetailStatus() both match. Lists, app info and
     * detail must be non-null.
     */
    @Override
    public boolean b(int oldItemPosition, int newItemPosition) {
        return oldList.get(oldItemPosition).getAppInfo().getStatus() == newList.get(newItemPosition).getAppInfo().getStatus()
                && oldList.get(oldItemPosition).getAppInfo().getDetail().getDetailStatus() == newList.get(newItemPosition).getAppInfo().getDetail().getDetailStatus();
    }

    @Override
    public int d() {
        return newList == null ? 0 : newList.size();
    }

    @Override
    public int e() {
        return oldList == null ? 0 : oldList.size();
    }
}
