/*
 * Maps rank tabs to fixed lists of rank ids with matching labels, and single rank ids to display
 * names. Tab 1 uses ids 1, 6, 8, 7; tab 0 and every other tab use lists holding 1, 7, 4, 3.
 * ensureInitialized fills the lists and label arrays once, lazily, and each tab-based lookup calls
 * it first; getRankTypeName reads resources directly and needs no setup.
 */
package app.util2;

import cn.dradaria.lorlavio.AppContext;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

public class RankUtils {
    private static List<Integer> rankIdsA = new ArrayList<>();
    private static List<Integer> rankIdsB = new ArrayList<>();
    private static List<Integer> rankIdsC = new ArrayList<>();
    private static String[] labelsA;
    private static String[] labelsB;
    private static String[] labelsC;
    /**
     * Set only after every list and label array is filled, so true means setup is complete.
     */
    private static volatile boolean initialized = false;

    public static int getRankIdAt(int tabIndex, int pos) {
        ensureInitialized();
        List<Integer> target;
        // Tab 0 picks the first list, tab 1 the second, any other value, negatives included, the
        // third. Example: tab 1, pos 2 gives 8; a pos outside 0 to 3 throws
        // IndexOutOfBoundsException.
        switch (tabIndex) {
            case 0:
                target = rankIdsA;
                break;
            case 1:
                target = rankIdsB;
                break;
            default:
                target = rankIdsC;
                break;
        }
        return target.get(pos);
    }

    public static String[] getLabelsByGroup(int tabIndex) {
        ensureInitialized();
        // Label arrays run parallel to the id lists: the label at position i names the id at
        // position i. The shared array is returned, not a copy.
        switch (tabIndex) {
            case 0:
                return labelsA;
            case 1:
                return labelsB;
            case 2:
                return labelsC;
            default:
                return labelsC;
        }
    }

    public static String getRankTypeName(int rankId) {
        // Ids 1, 2, 5 and any unlisted id map to rank_filter_type_1. These names agree with the
        // label arrays, e.g. id 6 gives rank_filter_type_4, the second label of tab 1.
        switch (rankId) {
            case 1:
                return AppContext.getAppResources().getString(R.string.rank_filter_type_1);
            case 2:
            case 5:
            default:
                return AppContext.getAppResources().getString(R.string.rank_filter_type_1);
            case 3:
                return AppContext.getAppResources().getString(R.string.rank_type_hotsearch);
            case 4:
                return AppContext.getAppResources().getString(R.string.rank_filter_type_3);
            case 6:
                return AppContext.getAppResources().getString(R.string.rank_filter_type_4);
            case 7:
                return AppContext.getAppResources().getString(R.string.rank_filter_type_2);
            case 8:
                return AppContext.getAppResources().getString(R.string.rank_type_newest);
        }
    }

    public static int indexOfRank(int tabIndex, int rankId) {
        ensureInitialized();
        // Gives -1 when the id is not in the tab's list, e.g. tab 0 and id 6; tab 1 and id 6 gives
        // 1.
        switch (tabIndex) {
            case 0:
                return rankIdsA.indexOf(rankId);
            case 1:
                return rankIdsB.indexOf(rankId);
            default:
                // Tab 2 also logs the lookup result and every id in its list before returning.
                if (tabIndex == 2) {
                    AppLogger.infoFormatted("RankUtils", "lambert indexOf(), " + tabIndex + ", " + rankId + "--->" + rankIdsC.indexOf(rankId));
                    for (int i = 0; i < rankIdsC.size(); i++) {
                        AppLogger.infoFormatted("RankUtils", "lambert mAllRanks:" + i + "--->" + rankIdsC.get(i));
                    }
                }
                return rankIdsC.indexOf(rankId);
        }
    }

    /**
     * synchronized with the early return makes setup run once even when threads call at the same
     * time; labels are read from resources at that moment and kept afterwards.
     */
    private static synchronized void ensureInitialized() {
        if (initialized) return;
        rankIdsA.add(Integer.valueOf(1));
        rankIdsA.add(Integer.valueOf(7));
        rankIdsA.add(Integer.valueOf(4));
        rankIdsA.add(Integer.valueOf(3));
        // Labels match getRankTypeName for ids 1, 7, 4, 3 in that order.
        labelsA = new String[]{
                AppContext.getAppResources().getString(R.string.rank_filter_type_1),
                AppContext.getAppResources().getString(R.string.rank_filter_type_2),
                AppContext.getAppResources().getString(R.string.rank_filter_type_3),
                AppContext.getAppResources().getString(R.string.rank_type_hotsearch)
        };
        rankIdsB.add(Integer.valueOf(1));
        rankIdsB.add(Integer.valueOf(6));
        rankIdsB.add(Integer.valueOf(8));
        rankIdsB.add(Integer.valueOf(7));
        labelsB = new String[]{
                AppContext.getAppResources().getString(R.string.rank_filter_type_1),
                AppContext.getAppResources().getString(R.string.rank_filter_type_4),
                AppContext.getAppResources().getString(R.string.rank_type_newest),
                AppContext.getAppResources().getString(R.string.rank_filter_type_2)
        };
        rankIdsC.add(Integer.valueOf(1));
        rankIdsC.add(Integer.valueOf(7));
        rankIdsC.add(Integer.valueOf(4));
        rankIdsC.add(Integer.valueOf(3));
        labelsC = new String[]{
                AppContext.getAppResources().getString(R.string.rank_filter_type_1),
                AppContext.getAppResources().getString(R.string.rank_filter_type_2),
                AppContext.getAppResources().getString(R.string.rank_filter_type_3),
                AppContext.getAppResources().getString(R.string.rank_type_hotsearch)
        };
        initialized = true;
    }
}
