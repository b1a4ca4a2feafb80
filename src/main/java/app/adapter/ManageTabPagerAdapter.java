/*
 * Supplies tab views for a PagerSlidingTabStrip by inflating one item_manage_tab view per title
 * the first time a position is asked for and caching it in an array sized to the titles.
 * getTabNumberView goes through the same cache, so the number view it returns sits inside the tab
 * the strip shows.
 */
package app.adapter;

import android.content.Context;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.dradaria.lorlavio.view.PagerSlidingTabStrip;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

@Instrumented
public class ManageTabPagerAdapter extends TabPagerAdapter3 implements PagerSlidingTabStrip.TabViewProvider {

    private Context context;
    /**
     * One slot per title, so a position must lie between 0 and titles.length - 1.
     */
    private final View[] tabViews;

    public ManageTabPagerAdapter(Context context, FragmentManager managerReplace, String[] titles, List<Fragment> fragments) {
        super(managerReplace, titles, fragments);
        this.context = context;
        tabViews = new View[titles.length];
    }

    @Override
    public View getTabView(int position) {
        View newTabView = tabViews[position];
        if (newTabView == null) {

            // The view is inflated with no parent, so layout attributes on the layout file's root
            // are not applied.
            newTabView = XMLParseInstrumentation.inflate(LayoutInflater.from(context),R.layout.item_manage_tab, null);
            TextView tabTitle = newTabView.findViewById(R.id.tab_title);
            tabTitle.setText(getPageTitle(position));

        }

        tabViews[position] = newTabView;

        return newTabView ;
    }

    public TextView getTabNumberView(int position) {
        View tabview = getTabView(position);
        // getTabView inflates and caches the tab if needed, so this works before the strip has
        // asked for it.
        return  tabview.findViewById(R.id.tab_number);
    }
}
