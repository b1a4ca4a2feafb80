/*
 * Shows an app list screen: onCreate sets the title, then showAppList inflates the layout, hides
 * the search button and puts an AppListFragment in the container, built from the launching
 * Intent's extras. It also reports an exposure event that carries the coupon_sn extra. Each
 * lifecycle override wraps its super call in ActivityInfo tracing calls.
 */
package cn.dradaria.lorlavio.ui.svip;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.util.HashMap;
import java.util.Map;

@Instrumented
public class SvipAppListFromCouponActivity extends BaseFragmentActivity {
    /**
     * Intent extra keys; PAY_APP_ID_SCOPE and PAY_APP_ID_SPEC_IDS double as fragment argument
     * keys, NEO_TYPE is only written as an argument, and COUPON_SN only feeds the report.
     */
    public static final String COUPON_SN = "coupon_sn";
    public static final String PAY_APP_ID_SCOPE = "PayAppIdScope";
    public static final String PAY_APP_ID_SPEC_IDS = "payAppidSpecIds";
    public static final String NEO_TYPE = "neoType";
    // Keeps the route hook and hands it to the list fragment
    private void putRouteHook(Bundle args) {
        hook = CommonRouteActivityUtils.createRouteHook("超级会员代金券游戏列表页");
        args.putParcelable("hook", hook);
    }
    private void showAppList() {
        setContentView(R.layout.svip_list_from_coupon_activity);
        // The lookup works only because setContentView ran just above; before it, findViewById
        // returns null and setVisibility throws.
        findViewById(R.id.search_button).setVisibility(View.GONE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Bundle args = new Bundle();
        // The list type and neoType are fixed values, whatever the Intent holds.
        args.putInt("app_list_type", 13);
        // A missing scope extra becomes 0, and a missing spec-ids extra is stored as a null
        // string.
        args.putInt(PAY_APP_ID_SCOPE, getIntent().getIntExtra(PAY_APP_ID_SCOPE, 0));
        args.putString(PAY_APP_ID_SPEC_IDS, getIntent().getStringExtra(PAY_APP_ID_SPEC_IDS));
        args.putInt(NEO_TYPE, 2);
        putRouteHook(args);
        // replace removes any fragment already in fragment_id and tags the new one "list".
        transaction.replace(R.id.fragment_id, AppListFragment.newInstance(args), "list");
        // The commit goes through even after state was saved, but the change can then be lost when
        // the activity is restored.
        transaction.commitAllowingStateLoss();

        // The event is sent on every onCreate, recreation included; coupon_sn is null if the
        // caller did not set it.
        Map<String, Object> reportMap = new HashMap<>();
        reportMap.put(COUPON_SN, getIntent().getStringExtra(COUPON_SN));
        EventReporter.reportWithParams("svip_gamelist_exposure", reportMap);
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends after showAppList, so it spans layout
        // and fragment setup.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.svip_coupon_game_list));
        showAppList();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }
    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());

    }




    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());

    }



    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());

    }



    @Override
    public void onStop() {
        // Unlike the other hooks, the report comes after super and passes no class name.
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
