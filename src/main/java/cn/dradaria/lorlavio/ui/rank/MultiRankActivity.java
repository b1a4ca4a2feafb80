/*
 * Concrete all-rank screen: each tab's hook is built from the rank type's name through
 * DataAccessManager.rankTypeName, and the resource type passed in is not used.
 */
package cn.dradaria.lorlavio.ui.rank;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

/**
 * 所有排行榜Activity.
 */
public class MultiRankActivity extends NeoMultiRankActivity {
    @Override
    protected Hook createRankHook(ResourceType2 resourceType, int rankType) {
        return CommonRouteActivityUtils
                .createHook(DataAccessManager.rankTypeName(rankType));
    }
}
