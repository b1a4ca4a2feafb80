/*
 * Shows a row of related search keywords, each as an orange text view; a click reports the
 * related-word search mode and posts the word on the default EventBus for a subscriber to act on.
 * The constructor inflates the footer layout into this view and keeps the container that
 * drawRelatedWords fills.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.config2.SearchKeyword;

import search.SearchConstants;
import search.SearchMode;

import app.util2.AppLogger;

import java.util.List;

import org.simple.eventbus.EventBus;

@Instrumented
public class HorizontalSearchView extends LinearLayout {

    private LinearLayout relatedWordContent;

    public HorizontalSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Inflates the footer layout as children of this view, so the container lookup below finds
        // it.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(inflater instanceof LayoutInflater)) {
            inflater.inflate(R.layout.footer_view_relate_word, this);
        } else {
            XMLParseInstrumentation.inflate(inflater, R.layout.footer_view_relate_word, this);
        }

        relatedWordContent = findViewById(R.id.relate_word_content_layout);
    }

    /**
     * Appends one text view per keyword to the container, after any views already there, then
     * makes this view visible; a null or empty list only logs and leaves visibility unchanged.
     */
    public void drawRelatedWords(List<SearchKeyword> words) {
        if (words != null && words.size() > 0) {
            AppLogger.debug("dev,drawRelatedWordLayout with list size:" + words.size());
            Context context = getContext();
            int listSize = words.size();

            for (int i = 0; i < listSize; i++) {
                SearchKeyword keyword = words.get(i);
                TextView wordView = new TextView(getContext());
                wordView.setText(keyword.getWord());
                wordView.setTextColor(context.getResources().getColor(R.color.color_ff9b18));
                wordView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.ns_14_sp));

                LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                int leftMarginDp10 = context.getResources().getDimensionPixelSize(R.dimen.ns_10_dp);
                int rightMarginDp10 = context.getResources().getDimensionPixelSize(R.dimen.ns_10_dp);

                // No outer margin at the ends: the first word gets only a right margin, the last
                // only a left one and middle words both, so neighbors sit two 10dp margins apart;
                // a single word takes the first branch.
                if (i == 0) {
                    layoutParams.setMargins(0, 0, rightMarginDp10, 0);
                } else if (listSize - 1 == i) {
                    layoutParams.setMargins(leftMarginDp10, 0, 0, 0);
                } else {
                    layoutParams.setMargins(leftMarginDp10, 0, rightMarginDp10, 0);
                }

                relatedWordContent.addView(wordView, layoutParams);
                wordView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, HorizontalSearchView.class);
                        // The word is read back from the clicked view's text, reported, then
                        // posted with the tag "request_search_app_related_word", which a
                        // subscriber must use to receive it.
                        String word = ((TextView) v).getText().toString();
                        SearchConstants.report(getContext(), SearchMode.SEARCH_RELATED_WORD);
                        EventBus.getDefault().post(word, "request_search_app_related_word");
                        MethodInfo.onClickEventEnd();
                    }
                });
            }
            setVisibility(View.VISIBLE);
        } else {
            AppLogger.debug("dev,drawRelatedWordLayout with no list");
        }
    }
}
