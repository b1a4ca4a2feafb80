/*
 * Shows an app icon with an optional corner badge over it. Construction reads the icon size from
 * attributes, inflates the badge layout, sizes the icon and hides the badge; setCornerType then
 * picks the badge background and text from a numeric type, or hides the badge.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.Styleable;
import cn.dradaria.lorlavio.model.CornerType;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class ImageBadger extends FrameLayout {
    private int iconWidth;
    private int iconHeight;

    private ImageView appIcon;
    private TextView badgerView;

    public ImageBadger(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void hideBadger() {
        badgerView.setVisibility(GONE);
    }

    private void initView(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = getContext().obtainStyledAttributes(attrs, Styleable.ImageBadger);
            // Index 1 gives the width and index 0 the height; a missing attribute yields 56 px.
            iconWidth = typedArray.getDimensionPixelSize(1, 56);
            iconHeight = typedArray.getDimensionPixelSize(0, 56);
            typedArray.recycle();
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView;
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.app_icon_badger, this);
        } else {
            contentView = XMLParseInstrumentation.inflate(inflater, R.layout.app_icon_badger, this);
        }
        appIcon = contentView.findViewById(R.id.iv_app_list_icon);
        // The layout params object is changed in place, so the new size takes effect at the next
        // layout pass.
        ViewGroup.LayoutParams appParam = appIcon.getLayoutParams();
        appParam.width = iconWidth;
        appParam.height = iconHeight;

        badgerView = contentView.findViewById(R.id.app_badger);
        // The badge starts hidden until setCornerType picks a type that shows it.
        hideBadger();
    }

    private void showBadger() {
        badgerView.setVisibility(VISIBLE);
    }

    public ImageView getAppIcon() {
        return appIcon;
    }

    /**
     * Changes only the background; visibility and text stay as setCornerType left them.
     */
    public void setBadgerResource(int resId) {
        badgerView.setBackgroundResource(resId);
    }

    /**
     * A null cornerType or type -1 hides the badge; types 0, 1, 2 and 4 each set their own
     * background and label, and any other value, e.g. 3, also hides it.
     */
    public void setCornerType(CornerType cornerType) {
        if (cornerType == null || cornerType.getType() == -1) {
            hideBadger();
        } else {
            showBadger();
            int type = cornerType.getType();
            if (type == 0) {
                badgerView.setBackgroundResource(R.drawable.ic_corner_gift);
                badgerView.setText(R.string.gift);
            } else if (type == 1) {
                badgerView.setBackgroundResource(R.drawable.ic_corner_campaign);
                badgerView.setText(R.string.activity);
            } else if (type == 2) {
                badgerView.setBackgroundResource(R.drawable.ic_corner_new);
                badgerView.setText(R.string.debut);
            } else if (type == 4) {
                badgerView.setBackgroundResource(R.drawable.ic_corner_tencent_new);
                badgerView.setText(R.string.tencent_new);
            } else {
                hideBadger();
            }
        }

    }

    /**
     * Only stores the value; the icon's layout params were sized in the constructor and are not
     * updated here, and setImageAppIconWidth works the same way.
     */
    public void setImageAppIconHeight(int height) {
        iconHeight = height;
    }

    public void setImageAppIconWidth(int width) {
        iconWidth = width;
    }

}
