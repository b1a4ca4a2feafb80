/*
 * The button handler is the whole flow. It trims the typed name, rejects an empty one with a
 * toast, and sends it with the account's token. On success it updates the account, posts the user
 * info and closes the page. On failure it shows the error's description and posts the exception,
 * keeping the page open.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.zte.quickgame.R;

import app.request.ApiClient;
import app.request.ResponseCallback;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.ToastUtils;

import org.simple.eventbus.EventBus;

/**
 * Changes the user's nickname: the field starts with the "name" extra; a non-empty name is sent to
 * the store (the update-user-info request); the answer is announced under "request_update_nickname"
 * (the updated LoginInfo, which the user centre shows, or the AppException). On success the account
 * keeps the new name and the page closes.
 */
public class HeadNameModifyActivity extends BaseFragmentActivity<BasePresenter> {

    /**
     * Subscribers tell success from failure by the posted object's type; both outcomes share this
     * tag.
     */
    private static final String TAG_UPDATE_NICKNAME = "request_update_nickname";

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_name_modify);
        setTitleResource(R.string.modify_nickname);
        nameEdit = (EditText) findViewById(R.id.et_nickname);
        String name = getIntent().getStringExtra("name");
        // With no name extra the field starts empty. setSelection places the cursor after the
        // prefilled text, ready for editing.
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming makes a name of only spaces count as empty, so it is never sent.
                final String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(R.string.nickname_empty, Toast.LENGTH_SHORT);
                    return;
                }
                ApiClient.getInstance().updateAccountInfo(newName, null, AccountManager2.getInstance().getTokenId(),
                        new ResponseCallback() {
                            @Override
                            public void onSuccess(Object result, String tag) {
                                // The account is changed only after the store accepts the name.
                                // The user info is read after this change, so the posted object
                                // already carries the new name.
                                AccountManager2.getInstance().changeNickname(newName);
                                EventBus.getDefault().post(AccountManager2.getInstance().getUserInfo(), TAG_UPDATE_NICKNAME);
                                // The page closes only on success. On failure it stays open with
                                // the typed text, so the user can try again.
                                finish();
                            }

                            @Override
                            public void onFailure(AppException exception, String tag) {
                                ToastUtils.showText(exception.getDescription(), Toast.LENGTH_SHORT);
                                EventBus.getDefault().post(exception, TAG_UPDATE_NICKNAME);
                            }
                        });
            }
        });
    }
}
