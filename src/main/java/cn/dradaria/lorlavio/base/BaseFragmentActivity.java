/*
 * Base activity that the app's screens extend. It records where each touch started and ended,
 * wraps the context in the app locale, and registers itself with ActivityRegistry and the Tracker.
 * It also reads a "hook" Parcelable from the intent. A static count of started activities, shared
 * by every subclass, is raised in onStart and lowered in onStop; when it reaches zero,
 * UpdateManager is told the app went to the background. onStart looks up optional title, back and
 * search views by id and wires them to onClick. onResume reports the page to Analytics, resumes
 * DataManager and may open a route screen.
 */
package cn.dradaria.lorlavio.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.ui.main.HomeActivity;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import mode.ModeUtils;

import analytics2.Tracker;

import java.util.HashMap;

import common.AccountBridge;
import k2.AccountUtil;
import util.DataManager;
import common.LocaleUtils;
import app.device.Logger;
import common.UpdateManager;

import app.config2.AppConfig;

import app.ads.AdManagerProxy;

import dialog.DialogCancelListener;
import dialog.DialogClickListener;

@Instrumented
public class BaseFragmentActivity<T extends BasePresenter> extends FragmentActivity implements View.OnClickListener {

    public static final String NUBIA_LOGIN = "nubia_login";
    /**
     * Cleared in onDestroy but, unlike the fragment base, not nulled.
     */
    protected T presenter;
    protected RelativeLayout searchButtonLayout;
    protected TextView titleView;
    protected String tag;
    protected Hook hook;
    /**
     * Raw screen coordinates, cut to int, of the last down and up events. They are written before
     * any child sees the event, so a click handler can read where its gesture began and ended.
     * Values stay until the next gesture and can also be overwritten through the setters.
     */
    private int downX = 0;
    private int downY = 0;
    private int upX = 0;
    private int upY = 0;

    /**
     * Set only at the end of onDestroy and returned by the isDestroyed override in place of the
     * framework's own state.
     */
    private boolean destroyed;
    /**
     * Static, so a single count is shared by every instance of every subclass. It only changes on
     * the main thread, through onStart and onStop.
     */
    private static int startedCount = 0;

    private RelativeLayout backLayout;
    /**
     * Held until onStart applies it to the title view.
     */
    private String title;

    public BaseFragmentActivity() {
        this.tag = this.getClass().getSimpleName();
    }


    public int getDx() {
        return downX;
    }

    public int getDy() {
        return downY;
    }

    public int getUx() {
        return upX;
    }

    public int getUy() {
        return upY;
    }

    public void setDx(int value) {
        downX = value;
    }

    public void setDy(int value) {
        downY = value;
    }

    public void setUx(int value) {
        upX = value;
    }

    public void setUy(int value) {
        upY = value;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // getAction is not masked, so pointer down and up events from extra fingers match neither
        // case. Only the first finger's down and the last finger's up are recorded.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getRawX();
                downY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getRawX();
                upY = (int) event.getRawY();
                break;
        }
        return super.dispatchTouchEvent(event);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(this.tag, "onConfigurationChanged");
        super.onConfigurationChanged(LocaleUtils.updateConfiguration(newConfig));
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // When wrapping is on (the default), the configuration of the wrapped context is also
        // applied as an override. applyOverrideConfiguration must run before resources are first
        // used, so it belongs here, before onCreate.
        if (needsLocaleWrap()) {
            Context wrappedContext = LocaleUtils.wrapContext(newBase);
            super.attachBaseContext(wrappedContext);
            applyOverrideConfiguration(wrappedContext.getResources().getConfiguration());
        } else {
            super.attachBaseContext(newBase);
        }
    }

    protected boolean isRouteEnabled() {
        return AppConfig.getInstance().isRouteEnabled();
    }

    /**
     * Subclasses return false to keep the plain context and skip the locale override.
     */
    protected boolean needsLocaleWrap() {
        return true;
    }

    protected void initCommon() {
        AccountBridge.attach(this);
    }

    @Override
    public boolean isDestroyed() {
        return this.destroyed;
    }


    /**
     * Does nothing when the user is already logged in; in that case neither listener is called.
     */
    protected void requireLogin(Context context, DialogClickListener clickListener, DialogCancelListener cancelListener) {
        if (!AccountManager2.getInstance().isLoggedIn()) {
            AccountUtil.showLoginDialog(context, AppContext.getInstance().getString(R.string.look_after_login), clickListener, cancelListener);
        }
    }

    /**
     * Takes effect only if called before the onStart that first finds the title view; later calls
     * change the field but not the text shown.
     */
    protected void setTitleText(String title) {
        this.title = title;
    }

    protected void setTitleResource(int resId) {
        this.title = getString(resId);
    }


    protected void openHomeRank() {
        // The app context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from it.
        Intent intent = new Intent();
        intent.setClass(AppContext.getContext(), HomeActivity.class);
        intent.putExtra("feature", "home_rank");
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        AppContext.getContext().startActivity(intent);
    }

    protected void reportActive(Object object) {
        // The entry is keyed by the object's toString, so reportDestroy must be given the same
        // object to match it.
        Tracker.getInstance().markActive(object.toString());
    }

    protected void reportDestroy(Object object) {
        Tracker.getInstance().markDestroyed(object.toString());
    }

    protected void reportPlace(String wherePlace) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("wherePlace", wherePlace);
        Analytics.reportPlace(map);
    }


    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onCreate");
        // Paired with unregister in onDestroy.
        ActivityRegistry.getInstance().register(this);
        this.reportActive(this);
        // Null when the launching intent carries no "hook" extra.
        this.hook = getIntent().getParcelableExtra("hook");
        if (this.hook != null) {
            Logger.debug(this.tag, "hook info:%s", this.hook.toString());
        } else {
            Logger.debug(this.tag, "hook info: null");
        }
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onDestory");
        this.destroyed = true;
        this.reportDestroy(this);
        ActivityRegistry.getInstance().unregister(this);
        if (this.presenter != null) {
            this.presenter.clear();
        }
    }


    @Override
    protected void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onStart");
        // Android runs the next activity's onStart before the previous one's onStop, so moving
        // between two screens takes the count from 1 to 2 and back to 1, never to 0.
        ++startedCount;
        // The lookup is repeated on each onStart until the view is found. Once it is found, the
        // text is set only that one time.
        if (this.titleView == null) {
            this.titleView = (TextView) this.findViewById(R.id.title);
            if (this.titleView != null) {
                this.titleView.setText(this.title);
            }
        }

        if (this.backLayout == null) {
            this.backLayout = (RelativeLayout) this.findViewById(R.id.re_back);
            if (this.backLayout != null) {
                this.backLayout.setOnClickListener(this);
            }
        }

        if (this.searchButtonLayout == null) {
            this.searchButtonLayout = (RelativeLayout) this.findViewById(R.id.search_button_layout);
            if (this.searchButtonLayout != null) {
                this.searchButtonLayout.setOnClickListener(this);
            }
        }
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    protected void onStop() {
        ActivityInfo.stopActivity();
        super.onStop();
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onStop");
        // The guard keeps the count from going negative. Example: A starts (1), B starts (2), A
        // stops (1), B stops (0), and only that last stop reports the background.
        if (startedCount > 0)
            --startedCount;
        if (startedCount == 0) {
            Logger.log("app in background");
            UpdateManager.getInstance().onBackground();
        }
    }


    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        this.reportActive(this);
        Analytics.onPageStart(this.getClass().getName());
        DataManager.getInstance().resume();
        AdManagerProxy.reportErrorCache();
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onResume");
        // Opened on every resume for which ModeUtils says so, using this activity's isRouteEnabled
        // answer.
        if (ModeUtils.Companion.shouldOpenRoute(this, isRouteEnabled())) {
            CommonRouteActivityUtils.openRoute(this);
        }
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    protected void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        Logger.debug(this.tag, this.getClass().getSimpleName() + "onPause");
        Analytics.onPageEnd(this.getClass().getName());
        DataManager.getInstance().pause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        // The back view finishes the activity and the search view opens SearchActivity; clicks on
        // any other view are ignored here, and subclasses handle their own views.
        if (v.getId() == R.id.re_back) {
            this.finish();
        } else if (v.getId() == R.id.search_button_layout) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            this.startActivity(intent);
        }
        MethodInfo.onClickEventEnd();
    }
}
