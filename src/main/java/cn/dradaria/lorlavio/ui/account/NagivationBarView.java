/*
 * Title bar view that inflates nagivation_bar_view into itself and looks up its children in
 * onFinishInflate. The only constructor takes an AttributeSet, so it is made from XML, and its
 * setters work only after inflation has finished. setOnClickListener attaches to the inner content
 * view but reports the bar itself as the clicked view.
 */
package cn.dradaria.lorlavio.ui.account;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class NagivationBarView extends FrameLayout {

    private Context context;

    private View rootView;

    private View contentView;

    private View lineView;

    private TextView titleView;

    private ImageView iconView;

    public NagivationBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Both branches inflate the same layout and attach it to this view, with true as the last
        // argument. The returned root is kept so onFinishInflate can search it.
        this.rootView = (inflater instanceof LayoutInflater) ? XMLParseInstrumentation.inflate(inflater,
                R.layout.nagivation_bar_view, this, true) : inflater.inflate(R.layout.nagivation_bar_view, this, true);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Done here rather than in the constructor so the lookups run once XML inflation of the
        // bar has finished.
        this.contentView = rootView.findViewById(R.id.nagivation_bar_content);
        this.lineView = rootView.findViewById(R.id.nagivation_bar_line);
        this.titleView = (TextView) rootView.findViewById(R.id.nagivation_bar_text);
        this.iconView = (ImageView) rootView.findViewById(R.id.nagivation_bar_img);
    }

    public void setImageViewColor(int color) {
        this.iconView.setColorFilter(color);
    }

    public void setLineVisibility(int visibility) {
        this.lineView.setVisibility(visibility);
    }

    @Override
    public void setOnClickListener(final View.OnClickListener listener) {
        this.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                com.bonree.sdk.agent.engine.external.MethodInfo.onClickEventEnter(view,
                        NagivationBarView.class);
                // The bar, not the inner content view, is passed to the listener, so callers can
                // compare the clicked view with their NagivationBarView reference.
                listener.onClick(NagivationBarView.this);
                com.bonree.sdk.agent.engine.external.MethodInfo.onClickEventEnd();
            }
        });
    }

    /**
     * The string is resolved through the Context given to the constructor.
     */
    public void setText(int resId) {
        this.titleView.setText(context.getResources().getString(resId));
    }

    public void setTextColor(int color) {
        this.titleView.setTextColor(color);
    }
}
