package cn.dradaria.lorlavio.ui.main;

import androidx.fragment.app.Fragment;

import cn.dradaria.lorlavio.base.BaseFragment;
import app.ui.rank.MultiRankFragment;
import track.PageHookProvider;
import app.sign.ui.UserCenterFragment;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.view.BottomNavigationView;

import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds the main screen's four bottom-navigation tabs: fragment positions 0 to 3 follow the same
 * order as createNavItems (recommend, rank, category, mine), so index i of one matches index i of
 * the other. Any other position returns a plain BaseFragment.
 */
public class MainPageFactory {
	public static Fragment createTabFragment(int position) {
		switch (position) {
			case 0:
				return GameRecommendFragment.newInstance();
			case 1:
				return MultiRankFragment.newInstance();
			case 2:
				return GameCategoryFragment.newInstance();
			case 3:
				return UserCenterFragment.newInstance();
			default:
				return new BaseFragment<>();
		}
	}

	public static List<BottomNavigationView.TabItem> createNavItems() {
		BottomNavigationView.TabItem recommend = new BottomNavigationView.TabItem(R.drawable.nav_ic_recommend, R.string.gui_recommend,R.color.nav_text_color);
		BottomNavigationView.TabItem tabRanking = new BottomNavigationView.TabItem(R.drawable.nav_ic_rank, R.string.gui_rank,R.color.nav_text_color);
		BottomNavigationView.TabItem tabCategory = new BottomNavigationView.TabItem(R.drawable.nav_ic_category, R.string.gui_category,R.color.nav_text_color);
		BottomNavigationView.TabItem tabMine = new BottomNavigationView.TabItem(R.drawable.nav_ic_mine, R.string.gui_mine,R.color.nav_text_color);

		List<BottomNavigationView.TabItem> items = new ArrayList<>();
		items.add(recommend);
		items.add(tabRanking);
		items.add(tabCategory);
		items.add(tabMine);
		return items;
	}

	/**
	 * Reports a page event with the fragment's hook place under "wherePlace", but only for
	 * fragments that implement PageHookProvider and return a non-null hook.
	 */
	public static void reportPageHook(Fragment f) {
		if (f != null && f instanceof PageHookProvider) {
			Hook hook = ((PageHookProvider) f).getPageHook();
			if (hook != null) {
				Map<String, Object> map = new HashMap<>();
				map.put("wherePlace", hook.getPlace());
				DataAccessManager.reportPageClick(map);
			}
		}
	}
}
