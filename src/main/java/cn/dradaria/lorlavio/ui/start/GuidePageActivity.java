/*
 * Runs a two-step first-launch guide: a tag-picking fragment, then an app fragment, swapped into
 * one container by commitFragment. onCreate creates both fragments and shows the tag step, binds
 * the title, subtitle, start button and skip link, then hands the start button to the presenter
 * and asks it to load content. The start button's label tells onClick which step is showing. The
 * first press submits the chosen tags and switches to the app step; the second press, the skip
 * link or back leaves for the home screen.
 */
package cn.dradaria.lorlavio.ui.start;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import presenters.GuidePagePresenter;

import java.util.HashMap;
import java.util.Map;

import app.util2.PrefsUtils;

@Instrumented
public class GuidePageActivity extends BaseFragmentActivity<GuidePagePresenter>  {

    private TextView pageTitleView;
    private TextView subtitleView;
    private Button startButton;
    private TextView skipView;
    private GuideAppFragment appFragment;
    private GuideTagFragment tagFragment;

    private void showAppFragment() {
        commitFragment(appFragment);
    }

    private void showTagFragment() {
        commitFragment(tagFragment);
    }

    /**
     * Back, skip and the second start press all end here: open home, close the guide, then record
     * that the first run is over.
     */
    private void skipToHome() {
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        finish();
        PrefsUtils.putBoolean(getApplicationContext(), "isFirstRun", false);
    }

    private void initFragments() {
        tagFragment = new GuideTagFragment();
        appFragment = new GuideAppFragment();
        showTagFragment();
    }

    private void initViews() {
        pageTitleView = (TextView) findViewById(R.id.tv_title);
        subtitleView = (TextView) findViewById(R.id.tv_subtitle);
        startButton = (Button) findViewById(com.bun.miitmdid.R.id.start);
        skipView = (TextView) findViewById(R.id.tv_skip);
        startButton.setOnClickListener(this);
        skipView.setOnClickListener(this);
    }

    /**
     * Any fragment already in the guide container is removed before the new one is placed there;
     * commitAllowingStateLoss lets the swap run even after the activity state was saved, at the
     * cost of the change possibly being lost if the activity is later restored.
     */
    public void commitFragment(Fragment fragment) {
        FragmentManager manager;
        manager = getSupportFragmentManager();
        FragmentTransaction ft = null;

        ft = manager.beginTransaction();

        Fragment oldFragment = manager.findFragmentById(R.id.fl_guide_content);

        if (oldFragment != null) {
            ft.remove(oldFragment);
        }
        ft.replace(R.id.fl_guide_content, fragment);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }

    @Override
    public void onBackPressed() {
        skipToHome();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The start button's label is the only record of which step is showing, so anything that
        // changes its text also changes which branch runs.
        if (id == com.bun.miitmdid.R.id.start) {
            // On the first page the button submits the chosen tags and moves on to the app page
            if (getString(R.string.guide_page_1_button_).equals(startButton.getText())) {
                // Tag names arrive as one comma-joined string such as "A,C", read before the tag
                // fragment is swapped out.
                presenter.submitSelectedTags(6, tagFragment.getSelectedTagNames());
                pageTitleView.setText(R.string.guide_page_2_title);
                subtitleView.setText(R.string.guide_page_2_subtitle);
                // Relabelling the button here is what sends the next press to the else branch.
                startButton.setText(R.string.guide_page_2_button);
                skipView.setVisibility(View.GONE);
                showAppFragment();
                Map<String,Object> map = new HashMap<>();
                map.put("where", "引导页_标签");
                map.put("description",tagFragment.getSelectedTagNames());
                Analytics.onEvent(map);
            } else {
                skipToHome();
            }
        } else if (id == R.id.tv_skip) {
            skipToHome();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The trace opens before super.onCreate and closes after the presenter starts loading, so
        // it spans inflation and all setup.
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_guide_page);
        initFragments();
        initViews();
        // Built after initViews because the presenter is handed the already bound start button.
        presenter = new GuidePagePresenter(startButton);
        presenter.init();
        presenter.loadGuidePageContent();
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        // Each lifecycle override brackets the super call with matching agent calls, except
        // onStop, which only reports after super.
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
        ActivityInfo.stopActivity();
    }

}
