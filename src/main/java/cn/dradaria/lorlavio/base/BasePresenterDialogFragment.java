/*
 * Sends BaseDialogFragment's lazy content hook on to onCreateLayoutView, so subclasses build their
 * layout there after initData has run; returning null leaves the dialog without content.
 */
package cn.dradaria.lorlavio.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** Presenter dialog fragment whose subclass builds its layout in onCreateLayoutView. */
public class BasePresenterDialogFragment<T> extends BaseDialogFragment<T> {

    public View onCreateLayoutView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onLazyCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return onCreateLayoutView(inflater, container, savedInstanceState);
    }
}
