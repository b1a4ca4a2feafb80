/*
 * Shows an app list by building an argument bundle and adding an AppListFragment into the content
 * view. The bundle carries the "bean" extra from the launching intent and the inherited hook. Each
 * lifecycle override brackets its super call with paired ActivityInfo trace calls keyed by the
 * class name, so the start and end markers wrap the framework work.
 */
package cn.dradaria.lorlavio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.RelativeLayout;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

@Instrumented
public class CampaignApplicationActivity extends BaseFragmentActivity {
  @Override
  public void finish() {
    super.finish();
    // The finish is reported only after super.finish() has run.
    ActivityInfo.finishActivity(getClass().getName());
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    ActivityInfo.startTraceActivity(getClass().getName());
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_campaign_app);
    setTitleResource(R.string.campaign_app);
    searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
    // The inherited search button area is hidden on this screen.
    searchButtonLayout.setVisibility(View.GONE);
    Bundle args = new Bundle();
    args.putInt("app_list_type", 9);
    Intent intent = getIntent();
    // Without an intent, the fragment receives only the list type, with no bean or hook.
    if (intent != null) {
      args.putParcelable("bean", intent.getParcelableExtra("bean"));
      args.putParcelable("hook", hook);
    }
    AppListFragment fragment = AppListFragment.newInstance(args);
    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
    transaction.add(R.id.content_view, fragment);
    transaction.commit();
    ActivityRegistry.getInstance().register(this);
    // The end trace comes last, so the traced span covers layout setup, the fragment commit and
    // registration.
    ActivityInfo.endTraceActivity(getClass().getName());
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
    // Unlike the other overrides, the stop is reported after super.onStop() and without the class
    // name.
    super.onStop();
    ActivityInfo.stopActivity();
  }
}
