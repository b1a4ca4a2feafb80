/*
 * Search result list that reuses AppListAdapter3's row binding with its own row layout and
 * placeholder icon, then applies the game style to each row's install button.
 */
package app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;

import com.zte.quickgame.R;

import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.ViewFinder;

/**
 * @ClassName: SearchResultAdapter
 * @Description: Search results adapter
 */
public class SearchResultAdapter extends AppListAdapter3 {

    public SearchResultAdapter(Context context, Hook hook) {
        super(context, hook);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.gp_item_app_list_rearch_result;
    }

    @Override
    protected int getPlaceholderIcon() {
        return R.drawable.gp_ns_official;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent binds the row first, so the styling below is applied after filling, on every
        // call and on recycled rows too.
        View view = super.getView(position, convertView, parent);
        // The cast assumes a HorizontalProgressInstallButton under this id above P and an
        // InstallButton otherwise; a mismatch throws ClassCastException.
        if (CommonUtils.isAndroidAboveP()) {
            GameViewStyler.styleProgressButton((HorizontalProgressInstallButton) ViewFinder.find(view, R.id.btn_app_list_install), context);
        } else {
            GameViewStyler.styleInstallButton((InstallButton) ViewFinder.find(view, R.id.btn_app_list_install), context);
        }
        return view;
    }
}
