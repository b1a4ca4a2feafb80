package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.view.ToastUtils;

/**
 * Changes the user's nickname: the field starts with the "name" extra; saving a non-empty name
 * stores it in the account (AccountManager2.changeNickname) and closes the page.
 */
public class HeadNameModifyActivity extends BaseFragmentActivity<BasePresenter> {

    private EditText nameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_head_name_modify);
        setTitleResource(R.string.modify_nickname);
        nameEdit = (EditText) findViewById(R.id.et_nickname);
        String name = getIntent().getStringExtra("name");
        if (!TextUtils.isEmpty(name)) {
            nameEdit.setText(name);
            nameEdit.setSelection(name.length());
        }
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtils.show(R.string.nickname_empty, 0);
                    return;
                }
                AccountManager2.getInstance().changeNickname(newName);
                finish();
            }
        });
    }
}
