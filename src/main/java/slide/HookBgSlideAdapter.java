package slide;

import android.content.Context;

import com.zte.quickgame.R;

/**
 * The appointment cards of a hook topic row drawn over the topic's background.
 */
public class HookBgSlideAdapter extends HookSlideAdapter {

    public HookBgSlideAdapter(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_appoint_bg_slide_view;
    }
}
