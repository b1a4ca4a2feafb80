package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.zte.quickgame.R;

/**
 * The games a coupon can be used for: the app list of type 11 (PayAppListPresenter), filtered by
 * the coupon's app scope and app ids from the intent.
 */
public class AppListFromCouponActivity extends BaseFragmentActivity {

    public static final String PAY_APP_ID_SCOPE = "PayAppIdScope";
    public static final String PAY_APP_ID_SPEC_IDS = "payAppidSpecIds";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText(getString(R.string.coupon_game_list));
        setContentView(R.layout.list_from_coupon_activity);
        Bundle args = new Bundle();
        args.putInt("app_list_type", 11);
        args.putInt(PAY_APP_ID_SCOPE, getIntent().getIntExtra(PAY_APP_ID_SCOPE, 0));
        args.putString(PAY_APP_ID_SPEC_IDS, getIntent().getStringExtra(PAY_APP_ID_SPEC_IDS));
        args.putParcelable("hook", CommonRouteActivityUtils.createRouteHook("代金券游戏列表页"));
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_id, AppListFragment.newInstance(args), "list")
                .commitAllowingStateLoss();
    }
}
