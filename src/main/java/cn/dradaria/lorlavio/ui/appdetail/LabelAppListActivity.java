/*
 * startLabelAppListActivity puts the tag name and id into the intent; onCreate shows the name as
 * the title, hides the search button and gives an AppListFragment a bundle with list type 8, the
 * tag id and name, and the page hook.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.zte.quickgame.R;

/**
 * The apps that carry one tag (app_list_type 8, label_id / label_name).
 */
public class LabelAppListActivity extends BaseFragmentActivity {

    private static final String LABEL_ID = "label_id";
    private static final String LABEL_NAME = "label_name";

    public static void startLabelAppListActivity(Context context, String labelName, int labelId) {
        Intent intent = new Intent(context, LabelAppListActivity.class);
        intent.putExtra(LABEL_NAME, labelName);
        intent.putExtra(LABEL_ID, labelId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_app);
        setTitleText(getIntent().getStringExtra(LABEL_NAME));
        // searchButtonLayout is a field of the base class; the layout may lack this view, so it is
        // checked for null before it is hidden.
        searchButtonLayout = findViewById(R.id.search_button_layout);
        if (searchButtonLayout != null) {
            searchButtonLayout.setVisibility(View.GONE);
        }
        Bundle args = new Bundle();
        args.putInt("app_list_type", 8);
        // A missing id extra gives 0.
        args.putInt(LABEL_ID, getIntent().getIntExtra(LABEL_ID, 0));
        args.putString(LABEL_NAME, getIntent().getStringExtra(LABEL_NAME));
        args.putParcelable("hook", hook);
        // The bundle is built each time but used only on first creation; after re-creation the
        // restored fragment keeps the arguments it had.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_view, AppListFragment.newInstance(args))
                    .commitAllowingStateLoss();
        }
    }
}
