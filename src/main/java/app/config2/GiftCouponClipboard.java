/*
 * Keeps one gift coupon and copies its code to the system clipboard as plain text.
 */
package app.config2;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.GiftCouponBean;

public class GiftCouponClipboard {
    private GiftCouponBean coupon;

    public void copyCouponCode() {
        ClipboardManager cmb = (ClipboardManager) AppContext.getInstance().getSystemService(
                Context.CLIPBOARD_SERVICE);
        // Reads the field directly instead of calling getCoupon(), so setCoupon must have been
        // given a non-null coupon first.
        cmb.setPrimaryClip(ClipData.newPlainText("data", coupon.getCode()));
    }

    public GiftCouponBean getCoupon() {
        if (this.coupon == null) {
            // When nothing is set, this returns a new empty bean on every call without storing it,
            // so edits to that bean are lost.
            return new GiftCouponBean();
        }
        return coupon;
    }

    public void setCoupon(GiftCouponBean coupon) {
        this.coupon = coupon;
    }
}
