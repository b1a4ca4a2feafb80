/*
 * Shows the user's gifts as tabs in a ViewPager, and puts a login prompt in front of them when the
 * activity is opened by a view intent whose "feature" extra is "my_gifts". onCreate either builds
 * the tabs at once or, if a prompt listener has already set pendingLoginCheck, sets only the
 * title. After the prompt is answered, onResume builds the tabs through reloadViews for a
 * logged-in user, or finishes and calls openHomeRank. Each lifecycle method is wrapped in
 * ActivityInfo trace calls keyed by the class name.
 */
package cn.dradaria.lorlavio.ui.gift;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.lorlavio.viewadapter.MyGiftPagerAdapter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.orhanobut.dialogplus.DialogPlus;
import com.zte.quickgame.R;

import k2.AccountUtil;

import app.device.Logger;

import dialog.DialogCancelListener;
import dialog.DialogClickListener;

@Instrumented
public class MyGiftActivity extends BaseFragmentActivity {
    private MyGiftPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    // Set once the deep-link login prompt was answered; onResume then re-checks the login state.
    private boolean pendingLoginCheck = false;

    /**
     * Deep-link path: sets only the title and leaves the pager, strip and adapter fields null
     * until reloadViews runs in onResume.
     */
    private void initDeepLinkView() {
        Logger.debug("DeepLink", "FEATURE_MY_GIFTS initDeepLinkView");
        setTitleResource(R.string.my_gift);
    }

    /**
     * Normal path: the adapter is built from the support fragment manager and the R.array.gift
     * titles, and the strip is bound only after the pager has its adapter.
     */
    private void initViewsWithTitle() {
        setTitleResource(R.string.my_gift);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.my_gift_tabs);
        viewPager = (ViewPager) findViewById(R.id.my_gift_viewpager);
        pagerAdapter = new MyGiftPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.gift));
        viewPager.setAdapter(pagerAdapter);
        tabStrip.setViewPager(viewPager);
    }

    /**
     * Same as initViewsWithTitle minus the title; it looks the views up again and builds a new
     * adapter on each call, replacing any pages already set.
     */
    private void reloadViews() {
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.my_gift_tabs);
        viewPager = (ViewPager) findViewById(R.id.my_gift_viewpager);
        pagerAdapter = new MyGiftPagerAdapter(getSupportFragmentManager(),
                getResources().getStringArray(R.array.gift));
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
        setContentView(R.layout.activity_my_gift);
        Intent intent = getIntent();
        // Only a view intent whose "feature" extra equals "my_gifts" brings up the prompt; a
        // missing extra or any other action skips it, because equals is called on the literal.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) &&
                "my_gifts".equals(intent.getStringExtra("feature"))) {
            Logger.debug("DeepLink", "FEATURE_MY_GIFTS");
            requireLogin(this, new DialogClickListener() {
                @Override
                public void onClick(DialogPlus dialog, View view) {
                    switch (view.getId()) {
                        // Close leaves this page and calls openHomeRank; the flag is still set so
                        // that any later onResume re-checks the login.
                        case R.id.footer_close_button:
                            dialog.dismiss();
                            pendingLoginCheck = true;
                            finish();
                            openHomeRank();
                            break;
                        // Confirm starts login and keeps the activity open. onResume then rebuilds
                        // the tabs, or leaves if no user is logged in.
                        case R.id.footer_confirm_button:
                            dialog.dismiss();
                            AccountUtil.startLogin(AppContext.getContext());
                            pendingLoginCheck = true;
                            break;
                        default:
                            break;
                    }
                }
            }, new DialogCancelListener() {
                @Override
                public void onCancel(DialogPlus dialog) {
                    Logger.debug("DeepLink", "FEATURE_MY_GIFTS checkLoginStatus onCancel");
                    pendingLoginCheck = true;
                    finish();
                    openHomeRank();
                }
            });
        }

        // pendingLoginCheck is set only by the prompt listeners, so the title-only path is taken
        // only if one of them has already run by this point; otherwise the full tabs are built
        // now.
        if (pendingLoginCheck) {
            initDeepLinkView();
        } else {
            initViewsWithTitle();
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
        // Runs once per answered prompt. Without a login (for example, confirm was pressed but no
        // login finished), the activity finishes and calls openHomeRank. With a login, the tabs
        // are built and the place is reported. Clearing the flag afterwards means later resumes
        // skip this block.
        if (pendingLoginCheck) {
            if (!AccountManager2.getInstance().isLogin()) {
                finish();
                openHomeRank();
            } else {
                reloadViews();
                reportPlace("我的礼包");
            }
            pendingLoginCheck = false;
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
