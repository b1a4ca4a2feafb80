package cn.dradaria.uilib.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The favourite (collect) icon: it shows one picture while not selected and another while
 * selected, and pops briefly when it turns selected. While changeable, a change of the selection
 * is animated; otherwise (no user logged in) the icon keeps still.
 */
public class FavoriteIcon extends ImageView {

    private static final long POP_DURATION = 150L;
    private static final float POP_SCALE = 1.2f;

    private int normalIcon;
    private int selectedIcon;
    private boolean changeable;

    public FavoriteIcon(Context context) {
        super(context);
    }

    public FavoriteIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIconResources(int normalIcon, int selectedIcon) {
        this.normalIcon = normalIcon;
        this.selectedIcon = selectedIcon;
        updateIcon();
    }

    /** Whether the icon may animate its next change (the user can collect). */
    public void setChangeable(boolean changeable) {
        this.changeable = changeable;
    }

    @Override
    public void setSelected(boolean selected) {
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        updateIcon();
        if (changed && selected && changeable) {
            animate().scaleX(POP_SCALE).scaleY(POP_SCALE).setDuration(POP_DURATION)
                    .withEndAction(new Runnable() {
                        @Override
                        public void run() {
                            animate().scaleX(1f).scaleY(1f).setDuration(POP_DURATION).start();
                        }
                    }).start();
        }
    }

    private void updateIcon() {
        int icon = isSelected() ? selectedIcon : normalIcon;
        if (icon != 0) {
            setImageResource(icon);
        }
    }
}
