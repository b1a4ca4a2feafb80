/*
 * Shows a single rank list for one resource type and rank by hosting an AppListFragment in
 * R.id.fragment_id. The type and rank come either from a rank view deep link or from the extras
 * "type" and "rank_type"; when there are no extras either, the activity finishes. Each lifecycle
 * callback is bracketed by ActivityInfo tracing calls around its super call.
 */
package cn.dradaria.lorlavio.ui.rank;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.ResourceType2;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import app.util2.AppLogger;
import app.util2.RankUtils;

@Instrumented
public class RankActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(this.getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rank);
        final Intent intent = getIntent();
        if (null == intent) {
            finish();
        }
        final Bundle arguments = intent.getExtras();
        ResourceType2 categoryType = ResourceType2.ALL;
        // Stays 0 when rank_type is missing from plain extras, because getInt defaults to 0; the
        // deep link parses its own string instead.
        int rankType = 0;
        // The feature extra must equal "rank". appType "0" maps to APP and "1" to GAME, and any
        // other number keeps ALL.
        if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getStringExtra("feature") != null
                && "rank".equals(intent.getStringExtra("feature"))) {
            final Bundle bundle = intent.getExtras();
            final String categoryTypeId = bundle.getString("appType");
            final String rankTypeId = bundle.getString("rankType");
            try {
                final int categoryTypeInt = Integer.parseInt(categoryTypeId);
                if (0 == categoryTypeInt) {
                    categoryType = ResourceType2.APP;
                } else if (1 == categoryTypeInt) {
                    categoryType = ResourceType2.GAME;
                }
                rankType = Integer.parseInt(rankTypeId);
                AppLogger.debugFormatted("brenton", "rankType:" + rankType);
            } catch (Exception e) {
                e.printStackTrace();
                finish();
            }
        } else if (arguments != null) {
            final ResourceType2 resourceType = (ResourceType2) arguments.getSerializable("type");
            if (resourceType != null) {
                categoryType = resourceType;
            }
            rankType = arguments.getInt("rank_type");
        } else {
            finish();
        }

        // The title is named from the rank alone, whatever the resource type.
        setTitleText(RankUtils.getRankTypeName(rankType));

        final FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
        final Bundle listArgs = new Bundle();
        listArgs.putSerializable("categoryType", categoryType);
        listArgs.putInt("rankType", rankType);
        // replace removes any fragment already in the container before adding the new list under
        // the tag "list".
        fragmentTransaction.replace(R.id.fragment_id,
                AppListFragment.newInstance(listArgs), "list");
        fragmentTransaction.commit();
        // The trace opened at the top of onCreate closes only after the transaction is committed,
        // so it covers the list setup.
        ActivityInfo.endTraceActivity(this.getClass().getName());
    }

    @Override
    public void onPause() {
        ActivityInfo.pauseActivity(this.getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(this.getClass().getName());
    }

    @Override
    public void onStop() {
        // The stop event is recorded after the super call, whereas start, resume, pause and
        // restart wrap theirs.
        super.onStop();
        ActivityInfo.stopActivity();
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(this.getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(this.getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(this.getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(this.getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(this.getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(this.getClass().getName());
    }


    @Override
    public void finish() {
        // The finish event is recorded after super.finish, and this includes the finish calls made
        // from onCreate.
        super.finish();
        ActivityInfo.finishActivity(this.getClass().getName());
    }
}
