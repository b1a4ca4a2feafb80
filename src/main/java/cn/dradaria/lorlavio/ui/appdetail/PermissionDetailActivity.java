/*
 * Shows an app's permission list: the newline-separated "permission" string extra is split into
 * lines, turned into PermissionInfo rows by SettingsInitializer, and handed to the inner
 * PermissionAdapter on a ListView. Each lifecycle override wraps its super call in paired
 * ActivityInfo trace calls. onCreate registers the activity with ActivityRegistry whether or not
 * any permissions came in.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.PermissionInfo;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;

import util.SettingsInitializer;
import app.util2.ViewFinder;

@Instrumented
public class PermissionDetailActivity extends BaseFragmentActivity {
    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // Tracing starts before super.onCreate and ends after registration, so the traced span
        // covers layout inflation and the list setup.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission_detail);
        setTitleResource(R.string.app_permission_title);
        Intent intent = getIntent();
        String permission = intent.getStringExtra("permission");
        // A null or empty extra skips the whole list setup and leaves the ListView with no
        // adapter, but the activity is still registered below.
        if (!TextUtils.isEmpty(permission)) {
            // Each line is one entry: an extra of "A\nB" becomes the two-element array {"A", "B"}
            // that parsePermissions receives.
            String[] permissionArray = permission.split("\n");

            ListView listView = (ListView) findViewById(R.id.list);
            ArrayList<PermissionInfo> lists =
                    SettingsInitializer.getInstance().parsePermissions(permissionArray);
            // This blank white view, 39 pixels high, is added as a footer and so appears after the
            // last permission row.
            TextView view = new TextView(this);
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 39));
            view.setBackgroundColor(getResources().getColor(R.color.color_white_100));
            // Passing false for isSelectable keeps the footer from responding to clicks. It is
            // added before setAdapter, which older platform versions require for footers.
            listView.addFooterView(view, null, false);
            listView.setAdapter(new PermissionAdapter(lists));
        }
        ActivityRegistry.getInstance().register(this);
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
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Keeps the list reference it is given and builds one item_permission row per entry. A null
     * list counts as empty.
     */
    @Instrumented
    private class PermissionAdapter extends BaseAdapter {
        private ArrayList<PermissionInfo> mmList;

        public PermissionAdapter(ArrayList<PermissionInfo> list) {
            mmList = list;
        }

        @Override
        public int getCount() {
            // Returning 0 for a null list means getView never runs, so getItem's null result is
            // never dereferenced there.
            return mmList == null ? 0 : mmList.size();
        }

        @Override
        public PermissionInfo getItem(int position) {
            return mmList == null ? null : mmList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, because the rows carry no stable identifiers of their own.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are recycled, so a view is inflated only when the list has none to reuse. Every
            // field below is then set again, so nothing from an earlier row survives.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(PermissionDetailActivity.this);
                if (inflater instanceof LayoutInflater) {
                    convertView =
                            XMLParseInstrumentation.inflate(
                                    inflater, R.layout.item_permission, parent, false);
                } else {
                    convertView = inflater.inflate(R.layout.item_permission, parent, false);
                }
            }
            LinearLayout layout = (LinearLayout) ViewFinder.find(convertView, R.id.title_layout);
            View titleView = ViewFinder.find(convertView, R.id.title_1);
            TextView title = (TextView) ViewFinder.find(convertView, androidx.loader.R.id.title);
            TextView content = (TextView) ViewFinder.find(convertView, R.id.content);
            // Only the first row hides title_1, and every later row shows it. The visibility is
            // set in both branches so that a recycled view picks up the right state.
            if (position == 0) {
                titleView.setVisibility(View.GONE);
            } else {
                titleView.setVisibility(View.VISIBLE);
            }
            PermissionInfo info = getItem(position);
            // An entry with an empty type hides the whole title_layout and clears its text, so a
            // recycled row that came from a typed entry shows no leftover heading.
            if (TextUtils.isEmpty(info.getType())) {
                title.setText("");
                layout.setVisibility(View.GONE);
            } else {
                title.setText(info.getType());
                layout.setVisibility(View.VISIBLE);
            }
            content.setText(info.getContent());
            return convertView;
        }
    }
}
