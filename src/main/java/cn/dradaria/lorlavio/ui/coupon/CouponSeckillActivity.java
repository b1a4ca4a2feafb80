/*
 * Hosts the seckill coupon list. On create it inflates the shared fragment-container layout, hides
 * the search button and sets the coupon-center title. It then reuses a fragment already registered
 * under the tag "coupon_seckill_fragment", or builds one with empty arguments, and adds it into
 * content_view. Each lifecycle override wraps the superclass call in the tracing agent's start and
 * end hooks so that phase is timed.
 */
package cn.dradaria.lorlavio.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

/**
 * 领券中心 - 秒杀券
 */
@Instrumented
public class CouponSeckillActivity extends BaseFragmentActivity {

    /**
     * Assigned by findOrCreateFragment, which must run before addFragment; addFragment does
     * nothing while this is still null.
     */
    private CouponSeckillFragment seckillFragment = null;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        initViews();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    /**
     * 初始化界面
     */
    private void initViews() {
        setContentView(R.layout.activity_base_fragment_content);
        FrameLayout container = findViewById(R.id.content_view);
        // searchButtonLayout is inherited from the base activity. It has to be looked up after
        // setContentView, because before that findViewById finds nothing to return.
        searchButtonLayout = findViewById(R.id.search_button_layout);
        searchButtonLayout.setVisibility(View.GONE);
        setTitleResource(R.string.coupon_center_label);
        findOrCreateFragment();
        addFragment();
    }

    private void addFragment() {
        // The isAdded check skips a fragment that the manager already holds under the tag, so the
        // same instance is never added to content_view twice.
        if (seckillFragment != null && !seckillFragment.isAdded()) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.content_view, seckillFragment, "coupon_seckill_fragment");
            // commitAllowingStateLoss does not throw when the activity state has already been
            // saved, where a plain commit would.
            transaction.commitAllowingStateLoss();
        }
    }

    private void findOrCreateFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // The tag must match the one in addFragment. If the two differed, this lookup would always
        // miss and a new fragment would be built each time.
        seckillFragment = (CouponSeckillFragment) fm.findFragmentByTag("coupon_seckill_fragment");
        if (seckillFragment == null) {
            Bundle args = new Bundle();
            seckillFragment = CouponSeckillFragment.newInstance(args);
        }
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unlike the other lifecycle hooks, stop is reported only after super.onStop() returns,
        // with no matching begin call.
        ActivityInfo.stopActivity();
    }
}
