/*
 * Builds a guide entry from an inflated layout holding an icon and a name label, and gives callers
 * the icon view and a name setter. The angle field is only stored and returned; nothing here draws
 * or positions anything with it, so callers that lay out entries keep it alongside the view.
 */
package cn.dradaria.lorlavio.view.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.CommonUtils;

@Instrumented
public class GuideAppView extends RelativeLayout {

    private float angle;

    private ImageView iconView;

    private TextView nameView;

    public GuideAppView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideAppView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public float getAngle() {
        return angle;
    }

    public ImageView getGuideAppIconView() {
        return iconView;
    }

    /**
     * Inflates view_guide_app into this layout, then caches the icon and the label so the setters
     * need no repeated lookups.
     */
    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View itemLayout;
        if (!(inflater instanceof LayoutInflater)) {
            itemLayout = inflater.inflate(R.layout.view_guide_app, this);
        } else {
            itemLayout = XMLParseInstrumentation.inflate(inflater, R.layout.view_guide_app, this);
        }
        iconView = (ImageView) itemLayout.findViewById(R.id.iv_guide_app);
        nameView = (TextView) itemLayout.findViewById(R.id.tv_guide_app_name);
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    /**
     * Passes the name through CommonUtils.truncate with a limit of 6 before showing it; nameView
     * is set in the constructor, so this works on any built instance.
     */
    public void setGuideAppName(String name) {
        nameView.setText(CommonUtils.truncate(name, 6));
    }
}
