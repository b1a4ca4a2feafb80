package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;

/** The guess-you-like row of the download pages; it loads its list once it is shown. */
public class GuessYouLikeView extends RecommendDataView {

    private boolean requested;

    public GuessYouLikeView(Context context) {
        this(context, null);
    }

    public GuessYouLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowTitle(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!requested) {
            requested = true;
            loadRecommendData(0);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        requested = false;
    }
}
