package cn.dradaria.lorlavio;

import com.zte.quickgame.R;

/** Further declare-styleable arrays of the store's views, read by index. */
public final class AttrStyleables {

    /** Index 0: textSize (dimension), used for the normal and the award text size. */
    public static final int[] InstallButton = R.styleable.InstallButton;

    /** Indexes: 0 background (drawable), 1 textColor (color). */
    public static final int[] AppointButtonParams = R.styleable.AppointButtonParams;

    private AttrStyleables() {
    }
}
