/*
 * Sets up the campaign list screen: it traces onCreate with ActivityInfo, sets the layout and
 * title, and places a CampaignListFragment built from an empty bundle into the fragment container.
 */
package cn.dradaria.lorlavio.ui.activity;

import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.presenter.ListPageView;
import cn.dradaria.lorlavio.ui.BasePullRefreshActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.zte.quickgame.R;

import campaign.CampaignListFragment;

public class CampaignListActivity extends BasePullRefreshActivity<ListPageView, CampaignModel> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_list);

        setTitleResource(R.string.activity_list);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        CampaignListFragment fragment = CampaignListFragment.newInstance(new Bundle());

        // Using replace leaves only this fragment in the container, and the "list" tag lets it be
        // looked up by tag later.
        transaction.replace(R.id.fragment_id, fragment, "list");
        transaction.commit();
        ActivityInfo.endTraceActivity(getClass().getName());
    }
}
