/*
 * Puts MyCollectionFragment in the page's fragment container under the "my collection" title,
 * passing it the intent's extras.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;


/**
 * The user's favorites ("收藏列表" of the user center): MyCollectionFragment under a title bar.
 */
public class FavoriteActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        setTitleResource(R.string.my_collection);
        // The fragment is added only on first creation. After a recreation the fragment manager
        // restores it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            // The fragment gets a copy of the extras rather than the intent's own bundle, and an
            // empty bundle when there are none.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_id, MyCollectionFragment.newInstance(args), "list")
                    .commitAllowingStateLoss();
        }
    }
}
