/*
 * Hosts AppointmentListFragment in the subject_detail layout under the appointment title, passing
 * the activity's extras on as its arguments.
 */
package cn.dradaria.lorlavio.ui.appoint;

import android.os.Bundle;

import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;


/**
 * The list of all appointment games ("more" on an appointment topic): AppointmentListFragment under a title bar.
 */
public class AppointmentListActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.subject_detail_activity);
        setTitleResource(R.string.gui_appoint);
        // Only on first creation, because the fragment manager restores the fragment tagged "list"
        // after re-creation; the extras are copied so the fragment's bundle is separate from the
        // intent's.
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_id, AppointmentListFragment.newInstance(args), "list")
                    .commitAllowingStateLoss();
        }
    }
}
