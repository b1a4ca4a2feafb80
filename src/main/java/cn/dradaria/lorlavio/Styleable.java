package cn.dradaria.lorlavio;

import com.zte.quickgame.R;

/** The declare-styleable arrays the store's own views read their attributes with, by index. */
public final class Styleable {

    /**
     * Indexes: 0 buttonDownloadingBackground, 1 rootBackground, 2 rootDownloadingBackground,
     * 3 progressSize, 4 textColor, 5 installText, 6 awardText, 7 openText, 8 textSize.
     */
    public static final int[] InstallButtonProgress = R.styleable.InstallButtonProgress;

    /** Indexes: 0 iconHeight, 1 iconWidth. */
    public static final int[] ImageBadger = R.styleable.ImageBadger;

    private Styleable() {
    }
}
