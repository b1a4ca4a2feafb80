/*
 * Shows the expired coupons by putting MyCouponFragment with type 1 into the campaign layout's
 * content view, titled "invalid coupon". The layout's search button is hidden.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.view.View;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;

import com.zte.quickgame.R;

/**
 * The user's coupons that can no longer be used (MyCouponFragment type 1).
 */
public class InvalidCouponActivity extends BaseFragmentActivity {

    /** MyCouponFragment's type for expired coupons. */
    private static final int TYPE_EXPIRED = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_app);
        setTitleText(getString(R.string.invalid_coupon));
        // The layout may lack the search button; it is hidden only where it exists.
        searchButtonLayout = findViewById(R.id.search_button_layout);
        if (searchButtonLayout != null) {
            searchButtonLayout.setVisibility(View.GONE);
        }
        // The fragment is created only on first creation; after a recreation the fragment manager
        // restores it.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putInt("type", TYPE_EXPIRED);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.content_view, MyCouponFragment.newInstance(args))
                    .commitAllowingStateLoss();
        }
    }
}
