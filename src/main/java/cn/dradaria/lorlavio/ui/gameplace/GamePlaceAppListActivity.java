/*
 * Hosts one AppListFragment in the game-place theme, choosing its title and arguments from the
 * app_list_type extra: 0 for a ranking, 2 for a topic and 10 for a guess-you-like list. A VIEW
 * intent with a position query is first turned into topic extras, so it takes the topic path. The
 * fragment transaction is opened in initPageFragment but committed by showFragment, either at once
 * or after CtaActivity returns RESULT_OK. A cancelled CTA closes the page.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;

import app.util2.AppLogger;
import app.util2.DeviceUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.RecommendSource;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.CtaActivity;
import cn.dradaria.lorlavio.view.CtaHelper;

import com.zte.quickgame.R;

public class GamePlaceAppListActivity extends BaseGamePlaceActivity {

    /**
     * Value of the app_list_type extra, 0 when absent; it picks the switch branch in
     * initPageFragment.
     */
    private int pageType;
    Fragment fragment = null;
    String title = "";
    /**
     * Opened in initPageFragment and committed in showFragment, possibly after the CTA round trip.
     */
    FragmentTransaction fragmentTransaction;

    /**
     * Sets the title in all cases but commits only when a fragment was built. An unknown page type
     * or a skipped topic leaves an empty title and no list.
     */
    private void showFragment() {
        titleView.setText(title);
        if (fragment != null) {
            fragmentTransaction.replace(R.id.fragment_id, fragment, "list");
            fragmentTransaction.commit();
        }
    }

    private void initPageFragment() {
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        AppLogger.infoFormatted(tag, "mPageType=" + pageType);
        Bundle bundle = null;
        switch (pageType) {
            case 0:
                title = getResources().getString(R.string.gp_rank_top);
                // Ranking page: rankType defaults to -1 when the caller gives none, and the
                // category may be null.
                ResourceType2 category = (ResourceType2) getIntent()
                        .getSerializableExtra("type");
                int rankType = getIntent().getIntExtra(
                        "rankType", -1);
                bundle = new Bundle();
                bundle.putSerializable("categoryType", category);
                bundle.putInt("rankType", rankType);
                bundle.putInt("app_list_type", 0);
                bundle.putInt("app_show_type", 1);
                bundle.putInt("app_show_grid_number", 7);
                bundle.putInt("background_color_id", android.R.color.background_dark);
                fragment = AppListFragment.newInstance(bundle);
                break;
            case 2:
                TopicBean topicBean = (TopicBean) getIntent().getParcelableExtra("topic_bean");
                // The topic list is built only when the bean exists and carries no apps. A bean
                // with apps sets the title but leaves no fragment to show.
                if (topicBean != null) {
                    title = topicBean.getTopicName();
                    boolean needRefresh = topicBean.getApps() != null && topicBean.getApps().size() > 0;
                    if (!needRefresh) {
                        bundle = new Bundle();
                        bundle.putParcelable("topic_bean", topicBean);
                        bundle.putInt("app_list_type", 2);
                        bundle.putInt("app_show_type", 1);
                        bundle.putInt("app_show_grid_number", 7);
                        boolean isHeaderGrid4CategoryTopic = getIntent().getBooleanExtra(
                                "isHeadGrid4CategoryTopic", false);
                        bundle.putBoolean("isHeadGrid4CategoryTopic",
                                isHeaderGrid4CategoryTopic);
                        bundle.putInt("background_color_id", android.R.color.background_dark);
                        fragment = AppListFragment.newInstance(bundle);
                    }
                }
                break;
            case 10:
                title = getResources().getString(R.string.gp_guess_you_like);
                bundle = new Bundle();
                bundle.putInt("app_list_type", 10);
                bundle.putInt("app_show_type", 1);
                bundle.putInt("app_show_grid_number", 7);
                bundle.putInt("background_color_id", android.R.color.background_dark);
                fragment = AppListFragment.newInstance(bundle);
                break;
            default:
                break;

        }
        // When the CTA must be shown, the list waits for the CTA activity, which returns under
        // request code REQ_CTA.
        if (!CtaHelper.needShowCta(AppContext.getInstance())) {
            showFragment();
        } else {
            Intent intent = new Intent(this, CtaActivity.class);
            startActivityForResult(intent, REQ_CTA);
        }

    }

    /**
     * Only the CTA request is handled here: RESULT_OK shows the prepared fragment, RESULT_CANCELED
     * closes the page, and other result codes leave it blank.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (REQ_CTA == requestCode) {
            if (resultCode == RESULT_OK) {
                showFragment();
            } else if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_place_app_list);
        Intent intent = getIntent();
        // With no intent, the layout stays empty and no fragment is prepared.
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if ("android.intent.action.VIEW".equals(action)) {
            Uri data = intent.getData();
            if (data != null) {
                AppLogger.infoFormatted(tag, data.toString());
                // For example, position=1 selects ids[1] and titles[1] from the device topic
                // tables, and the extras written here make the later app_list_type read return 2.
                // A missing or non-numeric position or an out-of-range index is caught and
                // printed, and the page falls back to the extras it already had.
                try {
                    String position = data.getQueryParameter("position");
                    int num = Integer.valueOf(position);
                    int[] ids = DeviceUtils.getTopicIds();
                    String[] titles = DeviceUtils.getTopicTitles();
                    TopicBean bean = new TopicBean();
                    bean.setTopicId(ids[num]);
                    bean.setTopicName(titles[num]);
                    bean.setTopicType(RecommendSource.CATEGORY_TOPIC.getValue());
                    Bundle bundle = new Bundle();
                    bundle.putInt("app_list_type", 2);
                    bundle.putParcelable("topic_bean", bean);
                    intent.putExtras(bundle);
                    intent.putExtra("isHeadGrid4CategoryTopic", true);
                    intent.putExtra("hook", CommonRouteActivityUtils.createHook("\u4e13\u9898\u8be6\u60c5\u9875"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        // Read after the VIEW handling so that any topic extras added above are seen.
        pageType = getIntent().getIntExtra("app_list_type", 0);
        initPageFragment();
    }

}
