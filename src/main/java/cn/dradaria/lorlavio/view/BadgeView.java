/*
 * Shows up to two small corner badges in a row, rebuilding its children each time setCorners
 * receives a list of CornerType values. Each badge is a white, centred TextView whose background
 * and label depend on the numeric type.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.model.CornerType;

import com.zte.quickgame.R;

import java.util.List;

/**
 * Description 角标控件
 */
public class BadgeView extends LinearLayout {
    public BadgeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Types 0, 1 and 2 pick the gift, campaign and new badge. Any other type still adds a
     * TextView, but with no text or background, so it shows only as its right margin.
     */
    private void addCornerBadge(int cornerType) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(10);
        textView.setGravity(Gravity.CENTER);
        if (cornerType == 0) {
            textView.setBackgroundResource(R.drawable.ic_corner_gift);
            textView.setText(R.string.gift);
        } else if (cornerType == 1) {
            textView.setBackgroundResource(R.drawable.ic_corner_campaign);
            textView.setText(R.string.activity);
        } else if (cornerType == 2) {
            textView.setBackgroundResource(R.drawable.ic_corner_new);
            textView.setText(R.string.debut);
        }

        setGravity(Gravity.CENTER_VERTICAL);
        // A TextView created in code has no layout params yet, so new wrap-content params are made
        // here.
        LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
        if (layoutParams == null) layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.ns_6_dp);
        textView.setLayoutParams(layoutParams);
        addView(textView);
    }

    public void setCornerTypes(List<CornerType> cornerTypes) {
        setCorners(cornerTypes);
    }

    public void setCorners(List<CornerType> cornerTypes) {
        // Old badges are removed first so repeated calls do not stack. A null or empty list leaves
        // the view empty, and entries past the second are ignored.
        removeAllViews();
        if (cornerTypes != null) {
            if (cornerTypes.size() > 0) {
                addCornerBadge(cornerTypes.get(0).getType());
            }
            if (cornerTypes.size() > 1) {
                addCornerBadge(cornerTypes.get(1).getType());
            }
        }
    }
}
