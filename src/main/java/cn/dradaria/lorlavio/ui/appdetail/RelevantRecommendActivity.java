package cn.dradaria.lorlavio.ui.appdetail;

import com.zte.quickgame.R;

/**
 * Apps like the one with the "id" extra.
 */
public class RelevantRecommendActivity extends RelatedAppListActivity {

    @Override
    protected int getRelateType() {
        return RELATE_RELEVANT;
    }

    @Override
    protected String getPageTitle() {
        return getString(R.string.relevant_recommend);
    }
}
