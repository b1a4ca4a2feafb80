/*
 * Shows one of two update lists, ignored (TYPE_IGNORE) or compatible (TYPE_COMPATIBLE), picked by
 * the "type" Intent extra that startIgnoreUpdateActivity sets. onCreate builds an
 * UpdatedSoftsAdapter and an IgnoredUpdatePresenter with the same type and asks the presenter for
 * data. The presenter answers through the IgnoredUpdateView callbacks, which replace the adapter's
 * rows or close the screen. Row actions come back through UpdateItemListener: the ignore action
 * goes to the presenter, and a row tap opens the version detail screen. Each lifecycle override
 * wraps its super call in ActivityInfo trace calls.
 */
package cn.dradaria.lorlavio.ui.manage.update;

import app.adapter.UpdatedSoftsAdapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ui.IgnoredUpdateView;

import app.update.IgnoredUpdatePresenter;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.util.List;

import version.VersionListener;

@Instrumented
public class IgnoreUpdateActivity extends BaseFragmentActivity<VersionListener> implements
        IgnoredUpdateView, UpdatedSoftsAdapter.UpdateItemListener {
    /**
     * These values travel through the "type" extra and are handed unchanged to both the adapter
     * and the presenter.
     */
    public static final int TYPE_IGNORE = 1;
    public static final int TYPE_COMPATIBLE = 2;

    private EmptyViewLayout emptyView;
    private ListView softListView;
    private UpdatedSoftsAdapter adapter;

    /**
     * Callers pass TYPE_IGNORE or TYPE_COMPATIBLE; onCreate treats any value other than
     * TYPE_IGNORE as the compatible list.
     */
    public static void startIgnoreUpdateActivity(Context context, int type) {
        Intent intent = new Intent(context, IgnoreUpdateActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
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
        setContentView(R.layout.activity_ignore_update);
        // A missing extra falls back to TYPE_IGNORE, so a bare Intent opens the ignored list.
        int type = getIntent().getIntExtra("type", TYPE_IGNORE);

        TextView compatibleHint = (TextView) findViewById(R.id.tv_compatible_hint);

        // The compatible hint stays visible only for the compatible list.
        if (type == TYPE_IGNORE) {
            setTitleResource(R.string.ignore_update_title);
            compatibleHint.setVisibility(View.GONE);
        } else {
            setTitleResource(R.string.compatible_update_title);
        }

        emptyView = (EmptyViewLayout) findViewById(R.id.empty);

        softListView = (ListView) findViewById(R.id.soft_list);

        adapter = new UpdatedSoftsAdapter(this, type, this);
        softListView.setAdapter(adapter);
        // ListView shows emptyView by itself whenever the adapter has no rows, so no manual
        // visibility switching is needed here.
        softListView.setEmptyView(emptyView);

        // searchButtonLayout is not declared in this class, so it comes from BaseFragmentActivity;
        // the search entry is hidden on this screen.
        searchButtonLayout = (RelativeLayout)findViewById(R.id.search_button_layout);
        searchButtonLayout.setVisibility(View.GONE);

        // The presenter is created after the adapter is attached, because its callbacks such as
        // showUpdateSoft write into the adapter.
        presenter = new IgnoredUpdatePresenter(this, type);
        presenter.init();
        presenter.getData();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        // Rows are redrawn on each return to the screen, so changes made elsewhere (for example on
        // the detail screen) appear without a reload.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();

        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        super.onStop();

        ActivityInfo.stopActivity();
    }

    @Override
    public void showUpdateSoft(List<AppVersionModel> softList) {
        adapter.clear();
        adapter.addData(softList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoData() {
        //没有数据时关闭页面
        finish();
    }

    @Override
    public void onDataLoading() {
        // 加载中状态
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onLoadSuccess() {

    }

    @Override
    public void onLoadError(String msg) {

    }

    @Override
    public void onIgnoreClick(VersionBean bean) {
        presenter.onVersionChanged(bean);
    }

    @Override
    public void onItemClick(VersionBean bean, Hook hook) {
        // The hook from the adapter is passed through to the detail screen unchanged.
        CommonRouteActivityUtils.openVersionDetail(this, bean, hook);
    }
}
