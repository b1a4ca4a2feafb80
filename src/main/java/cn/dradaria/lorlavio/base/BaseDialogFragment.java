package cn.dradaria.lorlavio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import cn.dradaria.lorlavio.presenter.BasePresenter;

/**
 * Dialog fragment with a presenter: initData() runs when the content is built, then the subclass
 * builds it in onLazyCreateView. The presenter is cleared when the fragment is destroyed.
 */
public class BaseDialogFragment<T> extends DialogFragment {

    protected T presenter;

    /** Prepares what the content needs before it is built. */
    protected void initData() {
    }

    /** Builds the content view; null for none. */
    public View onLazyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        initData();
        return onLazyCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter instanceof BasePresenter) {
            ((BasePresenter) presenter).clear();
        }
    }
}
