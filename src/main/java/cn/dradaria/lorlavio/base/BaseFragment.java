/*
 * Base for fragments that use a presenter. It builds its root view once and keeps it in rootView,
 * reusing it on later onCreateView calls. On the first call, inflateView passes the fragment to a
 * FragmentViewBuilder as its callback, which calls back into buildView and then
 * onCreateContentView, where subclasses supply the content. The presenter is cleared and dropped
 * in onDestroy. Configuration changes are passed through LocaleUtils before reaching the
 * framework. The other lifecycle overrides only wrap their super calls in ActivityInfo start and
 * end trace calls.
 */
package cn.dradaria.lorlavio.base;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.fragment.app.Fragment;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.presenter.BasePresenter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;

import common.FragmentViewBuilder;
import common.LocaleUtils;
import app.device.Logger;

@Instrumented
public class BaseFragment<T extends BasePresenter> extends Fragment implements FragmentViewBuilder.FragmentViewCallback {

    /**
     * Adding the hash code keeps log lines from two instances of the same class apart, e.g. class
     * "ListFragment" with hash 1234 logs as "ListFragment1234".
     */
    public String tag;
    /** The class name, as subclasses log under. */
    protected final String TAG = getClass().getSimpleName();
    /**
     * Set by subclasses. onDestroy calls its clear() and then nulls it, so it must not be used
     * after destruction.
     */
    protected T presenter;
    protected Hook hook;
    /**
     * Outlives the fragment's view being destroyed, so a fragment that comes back (for example
     * from the back stack) shows the same view with its old state rather than a newly built one.
     */
    protected View rootView;

    public BaseFragment() {
        this.tag = this.getClass().getSimpleName() + this.hashCode();
    }

    /**
     * The root must be a ViewGroup, because the cast is unconditional. The result is false when
     * there is no root yet or the root has no children.
     */
    protected boolean hasChildViews() {
        return this.getRootView() != null && ((ViewGroup) this.getRootView()).getChildCount() > 0;
    }

    /**
     * Empty hook for subclasses; the base class never calls it.
     */
    public void onLoadData() {
    }

    /** Reloads the content; fragments with content to reload override it. */
    public void refresh() {
    }

    /** Scrolls the content back to its start; fragments with a list override it. */
    public void scrollToTop() {
    }

    /** The tab showing this fragment was tapped again; fragments that react override it. */
    public void onTabClick() {
    }

    /**
     * Empty hook for subclasses; the base class never calls it.
     */
    public void onReleaseData() {
    }

    /**
     * The builder's callback. It hands off to onCreateContentView, whose default returns null, so
     * a fragment that overrides neither method gets a null root view.
     */
    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateContentView(inflater, container, savedInstanceState);
    }

    /** The content view under its other name; fragments override either this or buildView. */
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public View getRootView() {
        return this.rootView;
    }

    public Hook getHook() {
        return null;
    }

    public void setRootView(View view) {
        this.rootView = view;
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        Logger.debug(this.tag, "onConfigurationChanged");
        // The framework receives whatever configuration LocaleUtils returns, not newConfig itself.
        super.onConfigurationChanged(LocaleUtils.updateConfiguration(newConfig));
    }

    @Override
    public void onDestroy() {
        Logger.debug(this.tag, "  onDestroy");
        if (this.presenter != null) {
            // The presenter's own resources are released before the reference is dropped; a null
            // presenter is skipped.
            this.presenter.clear();

        }
        this.presenter = null;
        super.onDestroy();
    }


    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new builder is made on each call, with this fragment as its callback, so the view it
        // returns comes from buildView.
        return new FragmentViewBuilder().build(getContext(), inflater, container, savedInstanceState, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startCreateFragment(getActivity(), this);
        super.onCreate(savedInstanceState);
        ActivityInfo.endCreateFragment(getActivity(), this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ActivityInfo.startTraceFragment(getClass().getName());
        Logger.debug(this.tag, "  onCreateView");
        // Only the first call builds the view.
        if (this.rootView == null) {
            this.rootView = this.inflateView(inflater, container, savedInstanceState);
        } else {
            // A view can have only one parent, and adding a view that still has one throws
            // IllegalStateException. The cached root is therefore detached from its old container
            // before the framework adds it to the new one.
            ViewParent parent = this.rootView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(this.rootView);
            }
        }
        View view = this.rootView;
        ActivityInfo.endTraceFragment(getClass().getName());
        return view;
    }

    @Override
    public void onStart() {
        ActivityInfo.startOnStartFragment(getActivity(), this);
        super.onStart();
        ActivityInfo.endOnStartFragment(getActivity(), this);
    }

    @Override
    public void onResume() {
        ActivityInfo.startOnResumeFragment(getActivity(), this);
        super.onResume();
        ActivityInfo.endOnResumeFragment(getActivity(), this);
    }

    @Override
    public void onPause() {
        ActivityInfo.startOnPauseFragment(getActivity(), this);
        super.onPause();
        ActivityInfo.endOnPauseFragment(getActivity(), this);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
        super.onHiddenChanged(hidden);
        ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
        ActivityInfo.endUserVisibleHint(getActivity(),this,isVisibleToUser);
    }

}
