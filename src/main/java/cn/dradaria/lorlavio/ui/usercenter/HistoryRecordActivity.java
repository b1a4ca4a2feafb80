package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import app.sign.ui.HistoryRecordFragment;

/**
 * The user's history record (the user center's history entry; login is checked by the caller): HistoryRecordFragment under a title bar.
 */
public class HistoryRecordActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        setTitleResource(R.string.history_record);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_id, HistoryRecordFragment.newInstance(args), "list")
                    .commitAllowingStateLoss();
        }
    }
}
