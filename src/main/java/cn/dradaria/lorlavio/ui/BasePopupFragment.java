/*
 * Full-screen DialogFragment base that owns a presenter and keeps one content view across view
 * recreations. onCreateView builds the view once through onBeforeCreateView then
 * createContentView, and afterwards reuses it after detaching it from its old parent. The
 * presenter is cleared in onDestroy. Each lifecycle override is bracketed by ActivityInfo
 * start/end calls around the superclass call.
 */
package cn.dradaria.lorlavio.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import cn.dradaria.lorlavio.presenter.BasePresenter;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

@Instrumented
public class BasePopupFragment<T extends BasePresenter> extends DialogFragment {
  /**
   * Assigned by subclasses; may stay null, which onDestroy tolerates.
   */
  protected T presenter;
  protected Context context;
  /**
   * Cached across onCreateView calls; a null from createContentView leaves it null, so the next
   * call tries to build it again.
   */
  protected View contentView;

  protected void onBeforeCreateView() {}

  /**
   * Returns null here; subclasses override it to build the dialog's view.
   */
  public View createContentView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return null;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    this.context = context;
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    ActivityInfo.startCreateFragment(getActivity(), this);
    super.onCreate(savedInstanceState);

    // The style must be set before the dialog is created, which follows onCreate; this makes every
    // subclass full-screen.
    setStyle(STYLE_NORMAL, R.style.popup_dialog_fullscreen);
    ActivityInfo.endCreateFragment(getActivity(), this);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ActivityInfo.startTraceFragment(getClass().getName());
    if (contentView == null) {
      onBeforeCreateView();
      contentView = createContentView(inflater, container, savedInstanceState);
    } else {
      // A view may have only one parent, so the reused view is taken out of its previous container
      // before being returned; adding it while still attached throws IllegalStateException.
      ViewParent viewParent = contentView.getParent();
      if (viewParent instanceof ViewGroup) {
        ViewGroup parent = (ViewGroup) viewParent;
        parent.removeView(contentView);
      }
    }
    ActivityInfo.endTraceFragment(getClass().getName());
    return contentView;
  }

  @Override
  public void onDestroy() {
    if (presenter != null) {
      // Lets the presenter release its work before the fragment is destroyed.
      presenter.clear();
    }
    super.onDestroy();
  }
  @Override
  public void onHiddenChanged(boolean hidden) {
    ActivityInfo.startOnHiddenChanged(getActivity(), this, hidden);
    super.onHiddenChanged(hidden);
    ActivityInfo.endOnHiddenChanged(getActivity(), this, hidden);
  }

  @Override
  public void onPause() {
    ActivityInfo.startOnPauseFragment(getActivity(), this);
    super.onPause();
    ActivityInfo.endOnPauseFragment(getActivity(), this);
  }

  @Override
  public void onResume() {
    ActivityInfo.startOnResumeFragment(getActivity(), this);
    super.onResume();
    ActivityInfo.endOnResumeFragment(getActivity(), this);
  }

  @Override
  public void onStart() {
    ActivityInfo.startOnStartFragment(getActivity(), this);
    super.onStart();
    ActivityInfo.endOnStartFragment(getActivity(), this);
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    ActivityInfo.startUserVisibleHint(getActivity(), this, isVisibleToUser);
    super.setUserVisibleHint(isVisibleToUser);
    ActivityInfo.endUserVisibleHint(getActivity(), this, isVisibleToUser);
  }
}
