/*
 * Builds one MyAppointFragment per title and passes it a one-based "type" argument, so tab 0 gets
 * type 1 and tab 2 gets type 3; the title array fixes both the tab count and the tab labels.
 */
package app.adapter;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.sign.ui.MyAppointFragment;

/**
 * Tab和Fragment之间的Adapter
 */
public class TabPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    private String[] titles;

    public TabPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Bundle args = new Bundle();
        args.putInt("type", position + 1);
        return MyAppointFragment.newInstance(args);
    }
}
