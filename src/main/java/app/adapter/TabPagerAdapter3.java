/*
 * Pager adapter that takes the page count and titles from a title list. Pages come either from a
 * fragment list or from FragmentProvider callbacks; once providers are set, they take precedence
 * over the fragment list.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.util2.TabPagerAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * @ClassName: TabPagerAdapter3
 * @Description: Pager adapter with tab titles, backed by a fragment list or by fragment providers
 */
public class TabPagerAdapter3 extends TabPagerAdapter {


    private List<String> titles;
    private List<Fragment> fragments;
    private List<FragmentProvider> providers;


    /**
     * This constructor leaves fragments null, so setProviders must be called before any page is
     * requested.
     */
    public TabPagerAdapter3(FragmentManager fm, List<String> titles) {
        super(fm);
        this.titles = titles;
    }

    public TabPagerAdapter3(FragmentManager fragmentManager, String[] tab_titles, List<Fragment> fragmentList) {
        super(fragmentManager);
        titles = Arrays.asList(tab_titles);
        fragments = fragmentList;
    }

    @Override
    public int getCount() {
        // The page count follows the titles alone, so the titles and the page source must have
        // matching lengths.
        return titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        if (providers != null) {
            return providers.get(position).getItem();
        }
        return fragments.get(position);
    }

    public void setProviders(List<FragmentProvider> providers) {
        this.providers = providers;
    }

    /**
     * Replacing the titles changes getCount; the pager is not notified here.
     */
    public void setTitles(List<String> titles) {
        this.titles = titles;
    }

    /**
     * Provides the Fragment of a page
     */
    public interface FragmentProvider {
        Fragment getItem();
    }


}
