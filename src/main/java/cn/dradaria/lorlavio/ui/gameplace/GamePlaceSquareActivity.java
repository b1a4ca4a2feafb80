/*
 * Game square screen: on create it reads the launcher provider's appadd rows into appList, keeping
 * the package part of each component together with its game name. It then binds the tab strip to
 * the view pager and creates a DefaultGameListPresenter. Default games are requested only when
 * appList is still empty and the CTA step is passed. The presenter answers through setListData,
 * which either shows the content and replaces appList or shows the empty state. A granted phone
 * permission restarts the activity with a copy of its own intent.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import app.detail.DefaultGameListView;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppBriefInfoBean;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;
import cn.dradaria.lorlavio.view.ToastUtils;

import app.gamespace.DefaultGameListPresenter;

import app.common.ColorResolver;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

public class GamePlaceSquareActivity extends BaseGamePlaceActivity implements DefaultGameListView {
    public static final String AUTHORITY = "cn.dradaria.gamelauncher.db.AppAddProvider";
    public static final String NOTIFY = "notify";
    public static final String TABLE_APPADD_NAME = "appadd";

    Uri appAddUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE_APPADD_NAME + "?" + NOTIFY + "=false");
    ViewPager viewPager;
    PagerSlidingTabStrip tabStrip;
    private EmptyViewLayout emptyView;
    public static final String TAG = "GamePlaceSquareActivity";
    /**
     * Request code matched in onRequestPermissionsResult.
     */
    public static final int REQUEST_PHONE_PERMISSON = 19;

    /**
     * Filled from the provider in onCreate and replaced wholesale by non-empty presenter results.
     */
    List<AppBriefInfoBean> appList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_place_square);
        titleView.setText(R.string.gp_game_square);
        Cursor cursor = null;
        try {
            cursor = getContentResolver().query(appAddUri, null, null, null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String component = cursor.getString(cursor.getColumnIndex("component"));
                    String apkName = cursor.getString(cursor.getColumnIndex("gamename"));
                    AppLogger.infoFormatted(TAG, "packageName:" + component + ";   apkName:" + apkName);
                    // The component is split on commas and its first element is the package. For
                    // example, "a.b,a.b.Main" gives "a.b", and a null component gives an empty
                    // array, so the row is skipped.
                    String[] names = component == null ? new String[0] : component.split(",");
                    if (names.length > 0) {
                        String packageName = names[0];
                        // Rows with an empty package, such as from an empty component string, or
                        // with an empty game name are dropped.
                        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(apkName)) {
                            appList.add(new AppBriefInfoBean(packageName, apkName));
                        }
                    }
                }

            }
        } finally {
            // Runs even if reading a row throws, so the cursor is always released.
            if (cursor != null) {
                cursor.close();
            }
        }
        initViews();
        // Provider rows are read before the CTA check, but the presenter is not asked for anything
        // until CTA is passed.
        if (!CtaHelper.shouldShowCta(AppContext.getInstance())) {
            loadData();
        } else {
            Intent intent = new Intent(this, CtaActivity.class);
            startActivityForResult(intent, REQ_CTA);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissions != null && requestCode == REQUEST_PHONE_PERMISSON) {
            // Permission granted: finishes first with no transition and relaunches the same class
            // with a cloned intent, so the new instance starts with the permission in place.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String className = getClass().getName();
                Intent intent = (Intent) getIntent().clone();
                try {
                    intent.setClass(this, Class.forName(className));
                    finish();
                    overridePendingTransition(0, 0);
                    startActivity(intent);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                // Permission denied: shows a toast, finishes and drops this activity from
                // ActivityRegistry.
                ToastUtils.show(R.string.decline_permission, Toast.LENGTH_SHORT);
                finish();
                ActivityRegistry.getInstance().unregister(this);
            }
        }
    }

    private void loadData() {
        // When the provider supplied entries, no loading state is shown and no request is made.
        if (appList.isEmpty()) {
            showLoading();
            ((DefaultGameListPresenter) presenter).loadDefaultGames();
        }

    }

    private void initViews() {
        presenter = new DefaultGameListPresenter(this);
        ((DefaultGameListPresenter) presenter).init();
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabLayout);
        if (CommonUtils.isAndroidAboveP()) {
            // Applied only on Android P and above.
            tabStrip.setUnderlineColor(R.color.color_gp_search_textcolor);
        }
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    public void setListData(List<AppBriefInfoBean> list) {
        // Both null and empty lists lead to the empty state, and appList is left unchanged in that
        // case.
        if (list != null && list.size() != 0) {
            showContent();
            appList.clear();
            appList.addAll(list);

        } else {
            showEmptyState();
        }
    }

    private void showEmptyState() {
        // The message and drawable are configured under STATE_MESSAGE before the state is switched
        // to STATE_NO_DATA; the drawable variant depends on the platform version.
        emptyView.setState(EmptyViewLayout.STATE_MESSAGE);
        GameViewStyler.applyStyle(emptyView, this);
        emptyView.setMessage("暂无内容");
        if (CommonUtils.isAndroidAboveP()) {
            emptyView.setDrawableResNoData(R.drawable.gp_img_download_manager_empty_q);
        } else {
            emptyView.setDrawableResNoData(R.drawable.gp_img_download_manager_empty);
        }
        emptyView.getTvFailed().setTextColor(ColorResolver.getColor(this, R.color.color_gp_textcolor_02));
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setVisibility(View.VISIBLE);
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        tabStrip.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.VISIBLE);
    }

    private void showLoading() {
        // Hides the tabs and pager until setListData chooses between content and the empty state.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        GameViewStyler.applyStyle(emptyView, this);
        emptyView.setVisibility(View.VISIBLE);
        tabStrip.setVisibility(View.GONE);
        viewPager.setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // CANCELED closes the screen; OK runs loadData, which still does nothing if appList is
        // already filled.
        if (REQ_CTA == requestCode) {
            if (resultCode == RESULT_OK) {
                loadData();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }
}
