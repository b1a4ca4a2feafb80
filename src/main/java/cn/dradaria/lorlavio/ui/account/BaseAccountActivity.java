package cn.dradaria.lorlavio.ui.account;

import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.Toast;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

/**
 * Base of the account screens (login, register, password reset, verification): a message toast
 * and a progress dialog while a request runs.
 */
public class BaseAccountActivity extends BaseFragmentActivity {

    protected ProgressDialog progressDialog;

    protected void showMessage(String message) {
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Shows the message in a dialog that the user cannot cancel until hideProgress. */
    protected void showProgress(CharSequence message) {
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(false);
        }
        progressDialog.setMessage(message);
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    protected void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        super.onDestroy();
    }
}
