/*
 * Feeds a ViewPager one MyCouponFragment tab per title and passes each fragment its coupon type as
 * the "type" argument in its Bundle.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import cn.dradaria.lorlavio.ui.usercenter.MyCouponFragment;

/**
 * The tabs of "my coupons": one MyCouponFragment per coupon type (MyCouponFragment.getSupportedTypes()).
 */
public class MyCouponPagerAdapter extends FragmentPagerAdapter {

    private final String[] titles;

    public MyCouponPagerAdapter(FragmentManager fm, String[] titles) {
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
        // Position i takes the i-th supported type, so titles must follow that array's order; a
        // titles array longer than it throws ArrayIndexOutOfBoundsException here.
        args.putInt("type", MyCouponFragment.getSupportedTypes()[position]);
        return MyCouponFragment.newInstance(args);
    }
}
