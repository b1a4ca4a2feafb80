package cn.dradaria.lorlavio.ui.appoint;

import android.os.Bundle;

import app.sign.ui.MyAppointFragment;

/**
 * The list of all appointment games: MyAppointFragment with list type 0 (AppointmentPresenter
 * then loads the general appointment list instead of the user's own appointments).
 */
public class AppointmentListFragment extends MyAppointFragment {

    public static AppointmentListFragment newInstance(Bundle args) {
        AppointmentListFragment fragment = new AppointmentListFragment();
        Bundle bundle = args == null ? new Bundle() : new Bundle(args);
        bundle.putInt("type", 0);
        fragment.setArguments(bundle);
        return fragment;
    }
}
