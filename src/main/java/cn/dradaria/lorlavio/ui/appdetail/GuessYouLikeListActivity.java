/*
 * Hosts an AppListFragment in the subject_detail layout, passing on the activity's extras with the
 * list type forced to 10.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.os.Bundle;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.AppListFragment;

/**
 * "Guess you like": the app list of type 10 (GuessYouLikeListPresenter) under a title bar.
 */
public class GuessYouLikeListActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        setTitleResource(R.string.gp_guess_you_like);
        // On re-creation the fragment manager brings back the fragment tagged "list" itself, so it
        // is added only the first time.
        if (savedInstanceState == null) {
            // The extras are copied so that putting the list type never writes into the intent's
            // own bundle.
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_id, AppListFragment.newInstance(withListType(args)), "list")
                    .commitAllowingStateLoss();
        }
    }

    private static Bundle withListType(Bundle args) {
        // Any app_list_type the caller passed is overwritten.
        args.putInt("app_list_type", 10);
        return args;
    }
}
