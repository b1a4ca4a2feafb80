/*
 * Declares a BasePresenter extension that starts a download from a name and a list of selected
 * integer tags.
 */
package app.view;

import android.content.Context;

import cn.dradaria.lorlavio.presenter.BasePresenter;

import java.util.ArrayList;

public interface TagSelectView extends BasePresenter{
    void startDownload(Context context, String name, ArrayList<Integer> selectTag);
}
