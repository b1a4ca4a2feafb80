/*
 * Pairs fragments with titles by index for a FragmentPagerAdapter, keeping both lists by
 * reference. The page count comes from titles, so fragments needs at least as many entries as
 * titles.
 */
package app.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 *
 * @description TabPagerAdapter2 related logic.
 */
public class TabPagerAdapter2 extends FragmentPagerAdapter {

    private List<String> titles;
    private List<Fragment> fragments;

    public TabPagerAdapter2(FragmentManager fm,
                            List<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }

    @Override
    public Fragment getItem(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return titles.size();
    }
}
