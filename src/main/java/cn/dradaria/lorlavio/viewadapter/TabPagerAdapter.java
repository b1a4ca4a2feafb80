/*
 * Supplies a ViewPager with tab titles and fragments. There are two ways to supply fragments: a
 * fixed list given to the constructor, or a list of FragmentProvider objects that build each page.
 * Providers win whenever they are set. The page count always comes from the title list, so the
 * titles and the fragment source must have the same length, in the same order. Each TabItem is
 * created with an empty subtitle.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import cn.dradaria.lorlavio.utils.NeoFragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class TabPagerAdapter extends NeoFragmentPagerAdapter {

    /**
     * Sets the page count. setTitles replaces it without touching the fragment source.
     */
    private List<TabItem> tabs;
    /**
     * Stays null when the titles-only constructor is used. In that case setFragmentProviders must
     * be called before any page is requested.
     */
    private List<Fragment> fragments;
    private List<FragmentProvider> fragmentProviders;

    public TabPagerAdapter(FragmentManager fm, List<String> titles) {
        super(fm);
        tabs = createTabs(titles);
    }

    public TabPagerAdapter(FragmentManager fm, String[] zapArrays, List<Fragment> fragment) {
        super(fm);
        tabs = createTabs(zapArrays);
        fragments = fragment;
    }

    private List<TabItem> createTabs(List<String> titles) {
        List<TabItem> data = new ArrayList<>();
        for (String title : titles) {
            // The subtitle is always empty, so hasSubtitle is false for every tab this adapter
            // creates.
            data.add(new TabItem(title, ""));
        }
        return data;
    }

    private List<TabItem> createTabs(String[] strings) {
        List<TabItem> data = new ArrayList<>();
        for (String string : strings) {
            data.add(new TabItem(string, ""));
        }
        return data;
    }

    public void setFragmentProviders(List<FragmentProvider> fragmentProviders) {
        this.fragmentProviders = fragmentProviders;
    }

    public void setTitles(List<String> titles) {
        this.tabs = createTabs(titles);
    }

    @Override
    public int getCount() {
        // With titles ["A","B"] this returns 2, and pages 0 and 1 are then looked up in the
        // providers or fragments. A shorter fragment source throws IndexOutOfBoundsException.
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment;
        // A non-null provider list takes priority even when a fragment list was also passed to the
        // constructor.
        if (fragmentProviders != null) {
            fragment = fragmentProviders.get(position).getItem();
        } else {
            fragment = fragments.get(position);
        }
        // The log line reads the fragment's class, so a provider returning null fails here rather
        // than later in the pager.
        Log.d("TabPagerAdapter", "getItem position=" + position
                + ", title=" + tabs.get(position).getTitle()
                + ", fragment=" + fragment.getClass().getSimpleName());
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).getTitle();
    }

    public static class TabItem {
        private String title;
        private String subtitle;

        public TabItem() {
        }

        public TabItem(String title, String subtitle) {
            this.title = title;
            this.subtitle = subtitle;
        }

        public String getSubtitle() {
            return subtitle;
        }

        public String getTitle() {
            return title;
        }

        public void setSubtitle(String subtitle) {
            this.subtitle = subtitle;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean hasSubtitle() {
            // Counts both null and "" as no subtitle.
            return subtitle != null && !subtitle.isEmpty();
        }
    }

    /**
     * Lets a page's fragment be created only when the pager asks for that position.
     */
    public interface FragmentProvider {
        Fragment getItem();
    }
}
