/*
 * Hosts the coupon tabs by binding a MyCouponPagerAdapter, built from the coupon string array, to
 * a ViewPager and tab strip. When an ACTION_VIEW intent with feature "my_coupons" launches it,
 * onCreate passes two listeners to requireLogin. Closing or cancelling the dialog finishes the
 * activity and opens the home rank page, while confirming starts login; every one of these paths
 * sets fromDeepLink. onResume acts on that flag once: without a login it finishes and opens the
 * home rank page, otherwise it binds the tabs and reports the place, and on both branches it
 * clears the flag. The lifecycle overrides wrap superclass calls in ActivityInfo tracing keyed by
 * the class name.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.lorlavio.viewadapter.MyCouponPagerAdapter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.orhanobut.dialogplus.DialogPlus;
import com.zte.quickgame.R;

import k2.AccountUtil;
import app.device.Logger;

import dialog.DialogCancelListener;
import dialog.DialogClickListener;

/**
 * 我的代金券界面
 */
@Instrumented
public class MyCouponActivity extends BaseFragmentActivity {

    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private MyCouponPagerAdapter pagerAdapter;
    /**
     * Set by the login dialog's listeners and consumed once by onResume; in onCreate it picks
     * between the title-only view and the full tab setup.
     */
    private boolean fromDeepLink = false;

    private void initDeepLinkView() {
        Logger.log("DeepLink", "FEATURE_MY_COUPONS initDeepLinkView");
        setTitleResource(R.string.gui_coupon);
    }

    private void initTabsAndPager() {
        setTitleResource(R.string.gui_coupon);
        tabStrip = findViewById(R.id.my_coupon_tabs);
        viewPager = findViewById(R.id.my_coupon_viewpager);
        pagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.coupon));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
    /**
     * Same binding as initTabsAndPager minus the title, used by onResume after a deep link.
     */
    private void rebindTabsAndPager() {
        tabStrip = findViewById(R.id.my_coupon_tabs);
        viewPager = findViewById(R.id.my_coupon_viewpager);
        pagerAdapter = new MyCouponPagerAdapter(getSupportFragmentManager(), getResources().getStringArray(R.array.coupon));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);

        Intent intent = getIntent();
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            String feature = intent.getStringExtra("feature");
            if ("my_coupons".equals(feature)) {
                Logger.log("DeepLink", "FEATURE_MY_COUPONS");
                // The listeners set fromDeepLink when the user acts on the dialog, and onResume
                // reads that flag.
                requireLogin(this,new DialogClickListener() {
                    @Override
                    public void onClick(DialogPlus dialog, View view) {
                        switch (view.getId()) {
                            // Declining login leaves this screen for the home rank page instead of
                            // showing coupons.
                            case R.id.footer_close_button:
                                dialog.dismiss();
                            fromDeepLink = true;
                                finish();
                                openHomeRank();
                                break;
                            case R.id.footer_confirm_button:
                                dialog.dismiss();
                                // Login is started with the application context; when the activity
                                // resumes, the flag makes onResume check the login state.
                                AccountUtil.startLogin(AppContext.getContext());
                                fromDeepLink = true;
                                break;
                            default:
                                break;
                        }
                    }
                }, new DialogCancelListener() {
                    @Override
                    public void onCancel(DialogPlus dialog) {
                        Logger.log("DeepLink", "FEATURE_MY_COUPONS checkLoginStatus onCancel");
                        fromDeepLink = true;
                        finish();
                        openHomeRank();
                    }
                });
            }
        }

        if (fromDeepLink) {
            initDeepLinkView();
        } else {
            initTabsAndPager();
        }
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
    protected void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        if (fromDeepLink) {
            // The account is checked again because login may not have completed; while still
            // logged out, the coupons are never shown.
            if (!AccountManager2.getInstance().isLoggedIn()) {
                finish();
                openHomeRank();
            } else {
                rebindTabsAndPager();
                reportPlace("我的代金券");
            }
            // Cleared on both branches so the check runs only once per deep link.
            fromDeepLink = false;
        }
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
        super.onStop();
        ActivityInfo.stopActivity();
    }
}
