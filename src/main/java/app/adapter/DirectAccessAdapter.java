/*
 * Fills rows for apps that open directly from a launch button, styling the button and the row text
 * from an optional topic color. One GradientDrawable is built in the constructor and shared by
 * every row's button, so setting its stroke in getView restyles all buttons together. A click
 * launches the app and then sends an open event. The first bind of each position sends an exposure
 * event and records that position so later binds don't repeat it. setTopicInfo and
 * setHighlightColor only affect rows bound after the call.
 */
package app.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.TopicInfo;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.common.ColorResolver;
import app.util2.HybridLauncher;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import app.config2.AppItem;

import java.util.HashMap;

@Instrumented
public class DirectAccessAdapter extends BaseListAdapter<AppItem> {

    /**
     * -1 means no highlight; getView then paints the transparent default instead.
     */
    private int highlightColor = -1;
    /**
     * Positions already reported for exposure, holding the package name shown there; keyed by
     * position and never cleared by this class.
     */
    private final SparseArray<String> reportedKeys;
    private Context context;
    private int defaultColor = -1;
    private int strokeWidth = -1;
    private GradientDrawable backgroundDrawable;
    private TopicInfo tagInfo;

    public DirectAccessAdapter(Context context) {
        this.context = context;
        reportedKeys = new SparseArray<>();

        defaultColor = this.context.getResources().getColor(R.color.transparent);
        // mutate() gives this adapter its own drawable state, so the color, radius and stroke set
        // here don't change other drawables loaded from the same resource.
        backgroundDrawable = (GradientDrawable) this.context.getResources()
                .getDrawable(R.drawable.cpb_background).mutate();
        strokeWidth = (int) this.context.getResources().getDimension(R.dimen.cpb_stroke_width);
        // 圆角半径
        int radius = (int) this.context.getResources().getDimension(R.dimen.ns_2_dp);
        backgroundDrawable.setColor(defaultColor);
        backgroundDrawable.setCornerRadius(radius);
    }

    public void setTopicInfo(TopicInfo tagInfo) {
        this.tagInfo = tagInfo;
    }

    public void setHighlightColor(int highlightColor) {
        this.highlightColor = highlightColor;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        if (null == localView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if(inflater instanceof LayoutInflater) {
                localView = XMLParseInstrumentation.inflate(inflater, R.layout.item_direct_access_app_list, parent, false);
            }else {
                localView = inflater.inflate(R.layout.item_direct_access_app_list, parent, false);
            }
        }

        // The background is set on every bind, so a recycled row never keeps a color from its
        // previous use.
        if (highlightColor != -1) {
            ViewFinder.get(localView, R.id.root_view).setBackgroundColor(highlightColor);
        } else {
            ViewFinder.get(localView, R.id.root_view).setBackgroundColor(defaultColor);
        }

        final AppItem item = getItem(position);

        ImageView icon = ViewFinder.get(localView, R.id.iv_app_list_icon);
        TextView name = ViewFinder.get(localView, R.id.tv_app_list_name);
        TextView introText = ViewFinder.get(localView, R.id.tv_app_list_intro);
        Button button = ViewFinder.get(localView, R.id.btn_fast_open);
        int colorID;
        // A non-empty topic color drives both the stroke and the button text; otherwise the
        // install-text color resource does. Color.parseColor throws IllegalArgumentException for a
        // string it can't parse.
        if (tagInfo != null && !TextUtils.isEmpty(tagInfo.getTextColor())) {
            backgroundDrawable.setStroke(strokeWidth, Color.parseColor(tagInfo.getTextColor()));
            colorID = Color.parseColor(tagInfo.getTextColor());
        } else {
            backgroundDrawable.setStroke(strokeWidth,
                    ColorResolver.getColor(context, R.color.color_text_btn_install_color));
            colorID = ColorResolver.getColor(context, R.color.color_text_btn_install_color);
        }
        button.setTextColor(colorID);
        // setBackground exists from API 16; older devices use setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            button.setBackground(backgroundDrawable);
        } else {
            button.setBackgroundDrawable(backgroundDrawable);
        }
        // A new listener is set on each bind, replacing the recycled row's old one, so the
        // captured item is always this bind's item.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, DirectAccessAdapter.class);
                // If the launch throws ActivityNotFoundException, the open event after it is
                // skipped, but onClickEventEnd still runs after the catch.
                try {
                    HybridLauncher.launchHybrid(item.getPackageName(), item.getDetail().getVersion(), context, "lorlaVio_topic");
                    HashMap<String, Object> event = new HashMap<>();
                    event.put("rpkPackageName", item.getPackageName());
                    event.put("rpkName", item.getName());
                    event.put("rpkItemId", item.getDetail().getItemId());
                    DataAccessManager.sendSimpleEvent("e_direct_app_open",
                            event);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
                MethodInfo.onClickEventEnd();
            }
        });
        name.setText(item.getName());
        introText.setText(item.getDetail().getIntro());
        NeoImageLoader.getInstance().displayImage(item.getDetail()
                .getIconUrl(), icon);

        // Sends exposure only on the first bind of a position; scrolling back to it sends nothing
        // more.
        if (reportedKeys.get(position) == null) {
            reportedKeys.put(position, item.getPackageName());
            HashMap<String, Object> params = new HashMap<>();
            params.put("rpkPackageName", item.getPackageName());
            params.put("rpkVersion", item.getDetail().getVersion());
            params.put("sourcePackageName", context.getPackageName());
            params.put("sourcePage", "lorlaVio_topic");
            DataAccessManager.sendSimpleEvent("e_RpkExposure", params);
        }
        // Text colors change only when a topic color exists; otherwise the row keeps whatever text
        // colors it already has.
        if (tagInfo != null && !TextUtils.isEmpty(tagInfo.getTextColor())) {
            ((TextView) ViewFinder.get(localView, R.id.tv_app_list_name))
                    .setTextColor(Color.parseColor(tagInfo.getTextColor()));
            // Sets alpha 0x8F on the tag color for the intro text. For example, "#FF6600" becomes
            // "#8FFF6600", the same hue at about 56% opacity.
            int intro = (Color.parseColor(tagInfo.getTextColor()) & 0x00FFFFFF) | 0x8F000000;
            ((TextView) ViewFinder.get(localView, R.id.tv_app_list_intro)).setTextColor(intro);
        }

        return localView;
    }
}
