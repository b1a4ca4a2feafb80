package common;

import cn.dradaria.lorlavio.DataAccessManager;

/**
 * The rank lists of the rank pages: their types in tab order and their names (as the statistics
 * name them, DataAccessManager.rankTypeName). Apps and games have the same ranks.
 */
public final class RankNames {

    /** Popular, hot search, soaring, best selling, best rated, new. */
    private static final int[] RANK_TYPES = {1, 3, 4, 6, 7, 8};

    private RankNames() {
    }

    /** The tab titles of the ranks of a content type (ContentType value). */
    public static String[] getRankTitles(int contentType) {
        String[] titles = new String[RANK_TYPES.length];
        for (int i = 0; i < RANK_TYPES.length; i++) {
            titles[i] = DataAccessManager.rankTypeName(RANK_TYPES[i]);
        }
        return titles;
    }

    /** The rank type of the tab at index. */
    public static int getRankType(int contentType, int index) {
        return RANK_TYPES[index];
    }

    /** The tab index of the rank type; 0 when the type has no tab. */
    public static int indexOfRankType(int contentType, int rankType) {
        for (int i = 0; i < RANK_TYPES.length; i++) {
            if (RANK_TYPES[i] == rankType) {
                return i;
            }
        }
        return 0;
    }

    /** The title of a rank card; the filter does not change the rank's name. */
    public static String getRankName(int rankType, int filterType) {
        return DataAccessManager.rankTypeName(rankType);
    }
}
