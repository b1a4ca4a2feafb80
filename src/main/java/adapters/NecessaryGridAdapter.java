/*
 * Shows one page-sized window onto a shared AppDataSource and keeps track of the entries the user
 * has unticked. Positions are local to the page and become source indexes by adding start. The
 * unselected set holds local positions, so toggle, getView and getSelected all use the same
 * numbering. getSelected walks the page and collects the app ids of entries not in the set.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.data.AppInfoBean;

import com.zte.quickgame.R;

import datasource.AppDataSource;

/**
 * One page of the essentials grid: the apps from index page * countInPage on. Every app starts
 * ticked; a tap toggles it.
 */
public class NecessaryGridAdapter extends BaseAdapter {
    private final Context context;
    private final AppDataSource dataSource;
    private final int start;
    private final int count;
    /**
     * Storing the exceptions instead of the ticks lets every app count as ticked with no setup.
     */
    private final Set<Integer> unselected = new HashSet<>();

    public NecessaryGridAdapter(Context context, AppDataSource dataSource, int page, int countInPage) {
        this.context = context;
        this.dataSource = dataSource;
        this.start = page * countInPage;
        // The count clips the last page. For example, 10 apps with page 2 and 4 per page give
        // start 8 and count min(4, 2) = 2; a page past the end gives 0, not a negative count.
        this.count = Math.max(0, Math.min(countInPage, dataSource.getCount() - start));
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public AppInfoBean getItem(int position) {
        return dataSource.getItem(start + position);
    }

    @Override
    public long getItemId(int position) {
        return start + position;
    }

    public void toggle(int position) {
        // A successful remove ticks the entry again; otherwise the entry becomes unticked.
        if (!unselected.remove(position)) {
            unselected.add(position);
        }
    }

    /**
     * The app ids of the ticked apps of this page.
     */
    public List<Integer> getSelected() {
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            if (!unselected.contains(i)) {
                ids.add(getItem(i).getAppId());
            }
        }
        return ids;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_phone_necessary_app, parent, false);
        }
        ImageView icon = (ImageView) view.findViewById(R.id.iv_app_list_icon);
        TextView name = (TextView) view.findViewById(R.id.tv_app_list_name);
        View check = view.findViewById(R.id.iv_app_check);
        NeoImageLoader.getInstance().displayImageWithOptions(dataSource.getIconUrl(start + position), icon,
                CommonUtils.getEmptyImageOptions());
        name.setText(dataSource.getName(start + position));
        check.setSelected(!unselected.contains(position));
        return view;
    }
}
