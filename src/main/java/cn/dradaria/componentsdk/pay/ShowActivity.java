/*
 * Shows a loading dialog and closes itself when its timer ends. onCreate records the instance in
 * sInstance, displays the dialog with the intent's msg extra or a default text, and starts a timer
 * built with 10000 and 2000 millisecond values. timerFinish then calls finish, which also cancels
 * that timer.
 */
package cn.dradaria.componentsdk.pay;

import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

public class ShowActivity extends BaseActivity {
    public static ShowActivity sInstance;


    private void showDialog() {
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        DialogFragment newFragment = new ProgressDialogFragment();

        Bundle bundle = new Bundle();
        String msg;
        if (getIntent() != null && getIntent().getStringExtra("msg") != null) {
            msg = getIntent().getStringExtra("msg");
        } else {
            msg = "加载中";
        }
        bundle.putString("MSG", msg);
        newFragment.setArguments(bundle);
        newFragment.show(ft, "dialog");

    }

    @Override
    public void finish() {
        super.finish();
        mTimer.cancel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
        showDialog();
        mTimer = new Timer(10 * 1000L, 2 * 1000L);
        mTimer.start();
    }

    @Override
    public void timerFinish() {
        super.timerFinish();
        finish();
    }
}
