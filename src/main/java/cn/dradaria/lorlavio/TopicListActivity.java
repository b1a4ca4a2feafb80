/*
 * Hosts the list of all topics: onCreate sets the shared subject-detail layout and the topic
 * title, then puts a TopicListFragment into the fragment_id container.
 */
package cn.dradaria.lorlavio;

import android.os.Bundle;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * "More topics": the list of all topics (TopicListFragment) under a title bar.
 */
public class TopicListActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        setTitleResource(R.string.topic);
        // Only on a fresh start; after recreation the fragment manager restores the "list"
        // fragment, and adding another would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_id, TopicListFragment.newInstance(), "list")
                    .commitAllowingStateLoss();
        }
    }
}
