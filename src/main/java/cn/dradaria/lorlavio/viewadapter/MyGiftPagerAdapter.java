/*
 * Feeds a ViewPager one MyGiftFragment tab per title and passes each fragment its gift type as the
 * "type" argument in its Bundle.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.dradaria.lorlavio.ui.gift.MyGiftFragment;

/**
 * The tabs of "my gifts": one MyGiftFragment per gift type (MyGiftFragment.getGiftTypes()).
 */
public class MyGiftPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public MyGiftPagerAdapter(FragmentManager fm, String[] titles) {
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
        // Position i takes the i-th gift type, so titles must follow that array's order; a titles
        // array longer than it throws ArrayIndexOutOfBoundsException here.
        args.putInt("type", MyGiftFragment.getGiftTypes()[position]);
        return MyGiftFragment.newInstance(args);
    }
}
