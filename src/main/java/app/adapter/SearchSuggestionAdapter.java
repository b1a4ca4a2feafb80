/*
 * Shows search suggestions that arrive as HTML strings, converts each to plain text and colors the
 * first occurrence of the current keyword. The list and keyword are fixed at construction.
 * getCount treats a null list as empty.
 */
package app.adapter;

import android.content.Context;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.util2.ViewFinder;

import java.util.ArrayList;

/**
 * 搜索建议的adapter
 */
@Instrumented
public class SearchSuggestionAdapter extends BaseAdapter {
    private ArrayList<String> items;
    private Context context;
    private String mCurKeyword;

    public SearchSuggestionAdapter(ArrayList<String> items, Context context, String mCurKeyword) {
        this.items = items;
        this.context = context;
        this.mCurKeyword = mCurKeyword;
    }

    @Override
    public int getCount() {
        return null == items ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View localView = convertView;
        if (null == localView) {
            LayoutInflater inflater = LayoutInflater.from(context);
            if(inflater instanceof LayoutInflater) {
                localView = XMLParseInstrumentation.inflate(inflater, R.layout.item_real_time_search, parent, false);
            }else {
                localView = inflater.inflate(R.layout.item_real_time_search, parent, false);
            }
        }
        TextView view = ViewFinder.get(localView, R.id.content);
        Spanned spanned;
        String suggestionHtml = items.get(position);

        // Html.fromHtml interprets the markup; only toString is used afterwards, so any styling in
        // the suggestion is discarded.
        spanned = Html.fromHtml(suggestionHtml);
        String plainText = (spanned == null) ? "" : spanned.toString();
        // The match is case-sensitive and only its first occurrence is colored. For example,
        // keyword "war" in "star war war" gives start 5 and colors characters 5 to 8.
        if (plainText.length() > 0 && mCurKeyword != null && plainText.contains(mCurKeyword)) {
            SpannableString spannableString = new SpannableString(plainText);
            ForegroundColorSpan span = new ForegroundColorSpan(
                    AppContext.resolveColor(R.color.color_check_in_reminder_switch));
            int start = plainText.indexOf(mCurKeyword);
            spannableString.setSpan(span, start, start + mCurKeyword.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.setText(spannableString);
        } else {
            // Rows without a match get plain text, which also replaces any span left from a
            // recycled row.
            view.setText(plainText);
        }
        return localView;
    }

}
