/*
 * Inflates a feedback entry row whose icon, title and numeric id come from XML attributes, and on
 * click opens FeedbackInputActivity with that id. The constructor runs initView once, and itemId
 * is the only state it hands to onClick. That id stays -1 when the view is created without
 * attributes.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.feedback.FeedbackInputActivity;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.device.Logger;

@Instrumented
public class ItemViewFeedBack extends LinearLayout implements View.OnClickListener {
    private Context context;
    /**
     * The default -1 is what onClick sends when no id attribute was read.
     */
    private int itemId = -1;

    public ItemViewFeedBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // The layout is inflated with this row as its parent, so its children become children of
        // this view.
        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.layout_item_view_feedback, this);
        view.setBackground(AppContext.getInstance().getDrawable(R.drawable.ns_selector_item_feedback_bg));
        ImageView icon = view.findViewById(R.id.icon);
        TextView title = view.findViewById(R.id.title);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ItemViewFeedBack);
            // Indexes follow R.styleable.ItemViewFeedBack as read here: 0 is the item id, 1 the
            // icon, 2 the title. The values are copied out before recycle(), because the array
            // must not be read after that.
            int resId = typedArray.getResourceId(1, -1);
            String titleStr = typedArray.getString(2);
            itemId = typedArray.getInteger(0, -1);
            typedArray.recycle();
            // When the icon attribute is missing, resId is still -1 at this point.
            icon.setImageResource(resId);
            title.setText(titleStr);
        }
        // Clicks on the inflated view reach onClick below.
        view.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The enter call here and the end call at the bottom bracket the handler, so new work
        // belongs between them.
        MethodInfo.onClickEventEnter(v, ItemViewFeedBack.class);
        Logger.log("ItemViewFeedBack", "onClick-mId:" + itemId);
        Intent intent = new Intent();
        intent.setClass(context, FeedbackInputActivity.class);
        intent.putExtra("intent_id", itemId);
        context.startActivity(intent);
        MethodInfo.onClickEventEnd();
    }
}
