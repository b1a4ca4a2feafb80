/*
 * Builds its two children in code: a price text that takes the free width, and a button at the
 * right end. The page sets the button text and the price, and registers one OnClickCallback. The
 * button forwards clicks to that callback, or does nothing while none is set.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zte.quickgame.R;

import java.math.BigDecimal;

import listener.OnClickCallback;

/**
 * The SVIP bar at the bottom of gift pages: the card's price and a join / renew button that hands
 * the click to the page.
 */
public class SvipPayBottomView extends LinearLayout {

    private final TextView amountView;
    private final Button payButton;
    private OnClickCallback payClickCallback;

    public SvipPayBottomView(Context context) {
        this(context, null);
    }

    public SvipPayBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // 16 dp of side padding, converted to pixels for the screen's density.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                getResources().getDisplayMetrics());
        setPadding(padding, 0, padding, 0);

        amountView = new TextView(context);
        amountView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Width 0 with weight 1 gives the text all the width the button leaves, which pushes the
        // button to the right edge.
        addView(amountView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        payButton = new Button(context);
        payButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks before a callback is registered, or after it is set to null, are dropped.
                if (payClickCallback != null) {
                    payClickCallback.onClick();
                }
            }
        });
        addView(payButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOnSvipPayClickCallback(OnClickCallback callback) {
        this.payClickCallback = callback;
    }

    public void setPayBtnStr(String text) {
        payButton.setText(text);
    }

    /** The price the user pays, as the card states it. */
    public void setRealMount(String amount) {
        // A null amount fills the format with an empty value instead of the text "null".
        amountView.setText(getResources().getString(R.string.svip_card_yuan_with_value,
                amount == null ? "" : amount));
    }

    public void setRealMount(double amount) {
        // valueOf uses the double's shortest decimal form, and stripTrailingZeros drops the zeros
        // after it, so 30.0 shows 30 and 19.90 shows 19.9. toPlainString keeps 100.0 as 100
        // instead of 1E+2.
        setRealMount(BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString());
    }
}
