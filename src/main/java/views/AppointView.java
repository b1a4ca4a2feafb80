package views;

import cn.dradaria.lorlavio.presenter.ReserveState;

import dialog.DialogCancelListener;
import dialog.DialogClickListener;

/**
 * The appointment button as its presenter drives it.
 */
public interface AppointView {

    void updateState(ReserveState state);

    void showLoginDialog(String msg);

    void showCancelAppointDialog(DialogClickListener clickListener, DialogCancelListener cancelListener);

    void showAppointSuccessDialog();

    /**
     * Whether the button sits on a detail page.
     */
    boolean getFromDetail();
}
