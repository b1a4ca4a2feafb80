/*
 * Hosts a child list fragment inside R.id.content, configured with an isNewStart flag and a
 * tracking hook. On creation it reads a topic bean from its arguments. When its view is built, it
 * sets the title, derives the hook, adds or re-finds the child list, reports an exposure event and
 * creates the presenter. The title must be set before the hook is built because both hook
 * factories take it. The presenter is created last in onCreateView.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.presenter.NewStartPresenter;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.util2.ActivityUtils;

import java.util.HashMap;

@Instrumented
public class NewStartFragment<INewStartPresenter> extends BaseFragment {
    private AppListFragment listFragment;
    private String title;

    /**
     * Replaces the inherited hook field. If a hook already exists, a full hook keeps its source;
     * otherwise a source-only hook is built. Both use the current title and the list-page label,
     * and the result is put into the bundle under "hook" for the child list.
     */
    private void attachHookArgs(Bundle bundle) {
        hook = hook != null ? CommonRouteActivityUtils.createFullHook(title, hook.getSource(), "列表页") : CommonRouteActivityUtils.createSourceHook(title, "列表页");
        bundle.putParcelable("hook", hook);
    }

    /**
     * Needs non-null arguments, such as those newInstance supplies, because getParcelable is
     * called on them directly.
     */
    private void loadTopic() {
        Bundle bundle = getArguments();
        TopicBean topicBean = (TopicBean) bundle.getParcelable("topic_bean");
    }

    /**
     * Creates the fragment with the given arguments.
     */
    public static NewStartFragment newInstance(Bundle extras) {
        NewStartFragment fragment = new NewStartFragment<>();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Stores a new NewStartPresenter in the inherited presenter field, initialises it and then
     * asks it to load the ad popup.
     */
    private void initPresenter() {
        presenter = new NewStartPresenter(getActivity());
        ((NewStartPresenter)presenter).init();
        ((NewStartPresenter)presenter).loadAdPopup();
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadTopic();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layoutView = inflater.inflate(R.layout.fragment_new_start, container,
                false);
        Bundle bundle = new Bundle();
        bundle.putBoolean("isNewStart", true);
        // Must be set before attachHookArgs, which passes it into the hook.
        title = "首发专区";
        attachHookArgs(bundle);
        // After a restore the child fragment already exists, so only look it up
        if (savedInstanceState != null) {
            listFragment = (AppListFragment) getChildFragmentManager()
                    .findFragmentById(R.id.content);
        } else {
            listFragment = AppListFragment.newInstance(bundle);
            ActivityUtils.addFragment(getChildFragmentManager(),
                    listFragment, R.id.content);
        }

        // Reports an exposure for the list page under this title each time the view is created,
        // including after a restore.
        HashMap<String, Object> where = new HashMap<>();
        DataAccessManager.putWhereInfoShort(where, "列表页", title);
        DataAccessManager.reportLocationExposureSimple(where);
        initPresenter();
        return layoutView;
    }
}
