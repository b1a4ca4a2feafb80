package app.contract;

import cn.dradaria.lorlavio.presenter.AbiStatus;

/**
 * Told by an install presenter when the ABI check of its app has a result, so the row or page can
 * show the 32/64-bit warning that goes with it.
 */
public interface AppDetailView {

    void onChange(AbiStatus status);
}
