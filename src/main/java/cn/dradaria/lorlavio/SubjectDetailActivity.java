/*
 * Opens a topic detail page from a TopicBean in the intent and chooses which list fragment goes in
 * the page's container. A topic with no apps gets AppListFragment with list type 2. A topic that
 * has apps gets StickyFragment. No topic gets StickyFragment in necessary-installation mode with a
 * fixed title. Each fragment bundle carries hook, with this page recorded as its current page.
 * After the view is built, onCreate reports a page event with the hook type and topic id.
 */
package cn.dradaria.lorlavio;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.ui.search.SearchActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import java.util.HashMap;

import app.device.Logger;

/**
 * 专题详情页
 */

@Instrumented
public class SubjectDetailActivity extends BaseFragmentActivity {

    /**
     * This is null when the intent carries no topic, and initView then takes the
     * necessary-installation branch.
     */
    private TopicBean topicBean;

    /**
     * An existing hook moves its current page to previous before taking this page's name. With no
     * hook, a new one is created for this page. Either way, the result is stored in the bundle.
     */
    private void addHookToBundle(Bundle bundle) {
        if (hook != null) {
            hook.setPreviousPage(hook.getCurrentPage());
            hook.setCurrentPage("专题详情页");
        } else {
            hook = CommonRouteActivityUtils.createHook("专题详情页");
        }
        bundle.putParcelable("hook", hook);
    }

    private void loadTopicFromIntent() {
        topicBean = getIntent().getParcelableExtra("topic_bean");
    }

    /**
     * The layout is inflated here, and the title comes from the topic or falls back to the
     * install_must string.
     */
    private void initView() {
        setContentView(R.layout.subject_detail_activity);
        String title = null;
        if (null != topicBean) {
            title = topicBean.getTitle();
        } else {
            title = getResources().getString(R.string.install_must);
        }
        setTitleText(title);
        Logger.debugFormat("SubjectDetailActivity", "initView->mTitle: %s ", title);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        BaseFragment fragment;

        if (topicBean != null) {
            // A null app list counts the same as an empty one.
            boolean hasAppList = topicBean.getAppList() != null && topicBean.getAppList().size() > 0;

            if (!hasAppList) {
                Bundle bundle = new Bundle();
                bundle.putParcelable("topic_bean", topicBean);
                bundle.putInt("app_list_type", 2);

                addHookToBundle(bundle);
                fragment = AppListFragment.newInstance(bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putParcelable("topic_bean", topicBean);
                addHookToBundle(bundle);
                fragment = StickyFragment.newInstance(bundle);
            }
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("is_from_necessary_installation", true);
            // This puts a null topic, so StickyFragment follows its loadData path instead of
            // loadTopic.
            bundle.putParcelable("topic_bean", topicBean);
            addHookToBundle(bundle);
            fragment = StickyFragment.newInstance(bundle);
        }

        // Replacing under the tag "list" keeps one fragment in the container. The commit is
        // allowed after state is saved, at the cost of losing it then.
        transaction.replace(R.id.fragment_id, fragment, "list");
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    /**
     * Back closes the page, and the search area opens SearchActivity.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.re_back) {
            finish();
        } else if (view.getId() == R.id.search_button_layout) {
            Intent intent = new Intent();
            intent.setClass(this, SearchActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // The topic must be read before initView, which branches on it. initView also sets hook
        // before resolveHook uses it below.
        loadTopicFromIntent();
        initView();
        HashMap<String, Object> params = new HashMap<>();
        Analytics.putPageInfoWithSource(params, "列表页", "专题详情页", CommonRouteActivityUtils.resolveHook(hook).getTypeName());
        // Without a topic, the reported topic parameter is an empty string.
        String topicIds = topicBean != null ? String.valueOf(topicBean.getTopicId()) : "";
        Analytics.putParam(params, "topic", topicIds);
        Analytics.report(params);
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
        super.onStop();
        // Stop is recorded once the superclass has stopped.
        ActivityInfo.stopActivity();
    }
}
