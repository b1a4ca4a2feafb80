package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * One question of the feedback page's Q&A: the question, and its answer shown on a tap. Items
 * sharing a list (setViews) behave as an accordion: opening one closes the others.
 */
public class QuestionItemView extends LinearLayout {

    private final TextView titleView;
    private final TextView contentView;
    private List<QuestionItemView> group;

    public QuestionItemView(Context context) {
        this(context, null);
    }

    public QuestionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        titleView = new TextView(context);
        titleView.setPadding(0, padding, 0, padding);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        contentView = new TextView(context);
        contentView.setPadding(0, 0, 0, padding);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setVisibility(GONE);
        addView(contentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setExpanded(contentView.getVisibility() != VISIBLE);
            }
        });
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setContent(CharSequence content) {
        contentView.setText(content);
    }

    /** The items this one closes when it opens (it may be in the list itself). */
    public void setViews(List<QuestionItemView> views) {
        this.group = views;
    }

    public void setExpanded(boolean expanded) {
        if (expanded && group != null) {
            for (QuestionItemView other : group) {
                if (other != this) {
                    other.contentView.setVisibility(GONE);
                }
            }
        }
        contentView.setVisibility(expanded ? VISIBLE : GONE);
    }
}
