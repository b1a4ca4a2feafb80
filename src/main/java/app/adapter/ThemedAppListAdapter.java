/*
 * Applies a theme to the base app list rows. After the base adapter binds a row, this class hides
 * the divider, paints the background and gives the first row a top margin. When the theme carries
 * a colour, it also recolours the texts and the install button. The background and theme are plain
 * setters read on each bind, so changes show once rows are bound again.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TagInfo;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import app.util2.ViewFinder;

import com.zte.quickgame.R;

public class ThemedAppListAdapter extends AppListAdapter2 {

    /**
     * A value of -1 means no colour was chosen, and the transparent default is used instead.
     */
    private int backgroundColor = -1;
    private TagInfo theme;
    private int defaultBackground = -1;

    public ThemedAppListAdapter(Context context, Hook hook) {
        super(context, hook);
        defaultBackground = context.getResources().getColor(R.color.transparent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // 隐藏分割线
        View line = ViewFinder.find(view, R.id.line_id);
        // Overrides the base adapter's divider visibility for every row.
        line.setVisibility(View.INVISIBLE);
        // 设置背景
        View v = ViewFinder.find(view, R.id.app_item_layout);
        v.setBackgroundColor(backgroundColor == -1 ? defaultBackground : backgroundColor);

        // 设置列表子项目距离顶部的边距
        int topMargin = position == 0 ? AppContext.getAppResources().getDimensionPixelSize(
                R.dimen.ns_16_dp) : 0;
        // New LinearLayout params replace the item layout's params on every bind. The zero margin
        // on later rows therefore also removes a margin left on a recycled first row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = topMargin;
        v.setLayoutParams(params);

        // 设置文字的颜色
        if (theme != null && !TextUtils.isEmpty(theme.getColor())) {
            TextView name = ViewFinder.find(view, R.id.tv_app_list_name);
            name.setTextColor(Color.parseColor(theme.getColor()));
            // Adds alpha 8F to the theme colour for secondary text: #3366CC becomes #8F3366CC,
            // which is about 56 percent opaque.
            int fontColor = Color.parseColor(theme.getColor().replace("#", "#8F"));
            TextView num = ViewFinder.find(view, R.id.tv_app_list_download_number);
            num.setTextColor(fontColor);
            num = ViewFinder.find(view, R.id.tv_app_list_size);
            num.setTextColor(fontColor);
            num = ViewFinder.find(view, R.id.tv_app_list_intro);
            num.setTextColor(fontColor);
        }
        return view;
    }

    @Override
    protected void bindButton(HorizontalProgressInstallButton button) {
        // Without a theme colour, the button is left untouched.
        if (theme != null && !TextUtils.isEmpty(theme.getColor())) {
            super.bindButton(button);
            button.setTextColor(Color.parseColor(theme.getColor()));
            button.setButtonDownloadingBgColor(Color.parseColor(theme.getColor()));
        }
    }

    public void setTheme(TagInfo theme) {
        this.theme = theme;
    }

    public void setBackgroundColor(int color) {
        this.backgroundColor = color;
    }
}
