/*
 * Runs a report form for an app: twelve reason checkboxes plus a free-text field, submitted
 * through SoftReportPresenter, with the outcome delivered to onCallBack. onCreate binds the views,
 * builds the loading dialog and then the presenter, which receives the intent extras. The title
 * comes from the "app_name" extra. On submit, onClick checks the input and the network, shows the
 * dialog and starts the request. onCallBack dismisses the dialog and either finishes on code 200
 * or stays open with a failure toast.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import contract.ReportCallback;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.appdetail.SoftReportPresenter;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.view.TagSelectView;

import java.util.ArrayList;

import k2.AccountUtil;
import util.ThemeUtils;
import k2.ViewUtils2;

@Instrumented
public class ReportActivity extends BaseFragmentActivity<TagSelectView> implements ReportCallback {

    /**
     * Created in onCreate and shown while a report is in flight. onDestroy clears it only if it is
     * still showing.
     */
    private Dialog loadingDialog;
    private EditText contentEdit;
    /**
     * Reused across submits: collectSelectedReasons clears and refills this same list instance and
     * returns it.
     */
    private ArrayList<Integer> selectedReasons;
    private CheckBox reasonCheckBox1, reasonCheckBox2, reasonCheckBox3, reasonCheckBox4,
            reasonCheckBox5, reasonCheckBox6, reasonCheckBox7, reasonCheckBox8, reasonCheckBox9,
            reasonCheckBox10, reasonCheckBox11, reasonCheckBox12;

    private void initViews() {
        TextView tvTitle = (TextView) findViewById(R.id.report_title);
        // The launching intent must carry an extras bundle, and its "app_name" entry becomes the
        // title.
        tvTitle.setText(getIntent().getExtras().getString("app_name"));

        ImageView ivClose = (ImageView) findViewById(R.id.close);
        // Close and OK both send their clicks to this activity's onClick, which tells them apart
        // by view id.
        ivClose.setOnClickListener(this);

        Button okButton = (Button) findViewById(R.id.btn_ok);
        // The OK button starts out disabled.
        ViewUtils2.setViewEnabled(okButton, false);
        okButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);
        if (ViewUtils2.hasDarkBackground()) {
            // On a dark background the text field gets its own background drawable; otherwise it
            // keeps the one from the layout.
            contentEdit.setBackgroundResource(R.drawable.ng_bg_feedback_edittext);
        }

        reasonCheckBox12 = (CheckBox) findViewById(R.id.rb_12);
        reasonCheckBox11 = (CheckBox) findViewById(R.id.rb_11);
        reasonCheckBox10 = (CheckBox) findViewById(R.id.rb_10);
        reasonCheckBox9 = (CheckBox) findViewById(R.id.rb_9);
        reasonCheckBox8 = (CheckBox) findViewById(R.id.rb_8);
        reasonCheckBox7 = (CheckBox) findViewById(R.id.rb_7);
        reasonCheckBox6 = (CheckBox) findViewById(R.id.rb_6);
        reasonCheckBox5 = (CheckBox) findViewById(R.id.rb_5);
        reasonCheckBox4 = (CheckBox) findViewById(R.id.rb_4);
        reasonCheckBox3 = (CheckBox) findViewById(R.id.rb_3);
        reasonCheckBox2 = (CheckBox) findViewById(R.id.rb_2);
        reasonCheckBox1 = (CheckBox) findViewById(R.id.rb_1);

        if (ThemeUtils.isThemeDark()) {
            View v = findViewById(R.id.report_shadow);
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }

    // Each checkbox maps to a fixed reason id, not to its position on screen
    private ArrayList<Integer> collectSelectedReasons() {
        if (selectedReasons == null) {
            selectedReasons = new ArrayList<Integer>();
        } else {
            selectedReasons.clear();
        }
        // Example: checking boxes 2 and 5 gives [3, 2], ordered by checkbox rather than by id.
        // With nothing checked the list is empty.
        if (reasonCheckBox1.isChecked()) {
            selectedReasons.add(1);
        }
        if (reasonCheckBox2.isChecked()) {
            selectedReasons.add(3);
        }
        if (reasonCheckBox3.isChecked()) {
            selectedReasons.add(5);
        }
        if (reasonCheckBox4.isChecked()) {
            selectedReasons.add(7);
        }

        if (reasonCheckBox5.isChecked()) {
            selectedReasons.add(2);
        }
        if (reasonCheckBox6.isChecked()) {
            selectedReasons.add(4);
        }
        if (reasonCheckBox7.isChecked()) {
            selectedReasons.add(6);
        }
        if (reasonCheckBox8.isChecked()) {
            selectedReasons.add(8);
        }

        if (reasonCheckBox9.isChecked()) {
            selectedReasons.add(9);
        }
        if (reasonCheckBox10.isChecked()) {
            selectedReasons.add(10);
        }
        if (reasonCheckBox11.isChecked()) {
            selectedReasons.add(11);
        }
        if (reasonCheckBox12.isChecked()) {
            selectedReasons.add(12);
        }

        return selectedReasons;

    }

    private void initLoadingDialog() {
        // The dialog is built once per activity and only shown or dismissed afterwards.
        loadingDialog =
                new Dialog(this, R.style.dialog_fullscreen);
        loadingDialog.setContentView(R.layout.loadding_dialog);
    }

    private void initPresenter() {
        // The presenter receives the whole extras bundle, not just the title, and init runs once
        // here.
        presenter = new SoftReportPresenter(this, getIntent().getExtras());
        presenter.init();
    }

    @Override
    public void finish() {
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    public void onCallBack(int code, String data) {
        // The null check covers loadingDialog having been cleared in onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // Only code 200 counts as success and closes the screen. Any other code leaves the form
        // filled in so the user can submit again.
        if (code == 200) {
            ToastUtils.show(getString(R.string.report_suc), Toast.LENGTH_LONG);
            finish();
        } else {
            ToastUtils.show(getString(R.string.report_fail), Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, this);
        // The base class handles its own clicks first, and the ids below are then checked here.
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.btn_ok) {
            String content = contentEdit.getText().toString();
            ArrayList<Integer> reasons = collectSelectedReasons();
            // Rejects the submit only when both are empty, so either a reason alone or text alone
            // is enough.
            if (reasons.size() < 1 && content.length() < 1) {
                ToastUtils.show(getString(R.string.string_jubao), Toast.LENGTH_LONG);
                // Each early return ends the click trace itself, because it would skip the final
                // onClickEventEnd below.
                MethodInfo.onClickEventEnd();
                return;
            }
            if (!AccountUtil.isNetworkAvailable(AppContext.getContext())) {
                ToastUtils.showRes(R.string.load_no_net, Toast.LENGTH_LONG);
                MethodInfo.onClickEventEnd();
                return;
            }
            // The dialog is shown only if it is not already showing, and onCallBack dismisses it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            // The result comes back through onCallBack with a status code and data.
            presenter.startDownload(this, content, reasons);
        } else if (id == R.id.close) {
            finish();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_report);

        setTitleText(getString(R.string.report_title));
        initViews();
        initLoadingDialog();
        initPresenter();
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    protected void onDestroy() {
        // Dismisses a dialog that is still showing before super.onDestroy, so its window is not
        // left attached after the activity is gone.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        super.onDestroy();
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
}
