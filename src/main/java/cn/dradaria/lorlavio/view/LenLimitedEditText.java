/*
 * Wraps an EditText with a length counter that appears once the text reaches a threshold, and caps
 * input at a maximum length. initView reads both limits from XML (defaults 150 and 200) and
 * validates them. It then hides the counter and registers the watcher and a length filter. The
 * watcher relies on beginTipsLength, maxLength and limitTips, which are all set before it is
 * attached.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

/**
 * 带字数限制功能和提示的EditText
 */
@Instrumented
public class LenLimitedEditText extends RelativeLayout {

    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // With the defaults, 149 characters hide the counter and 150 show "150 / 200".
            int length = s.toString().length();
            if (length >= beginTipsLength) {
                limitTips.setVisibility(VISIBLE);
                limitTips.setText(length + " / " + maxLength);
            } else {
                // INVISIBLE keeps the counter's space in the layout, so nothing shifts when it
                // appears.
                limitTips.setVisibility(INVISIBLE);
            }
        }
    };
    private int beginTipsLength;
    private int maxLength;
    private EditText editInput;
    private TextView limitTips;

    public LenLimitedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    /**
     * Throws IllegalArgumentException for a non-positive limit or a threshold above the maximum;
     * since initView calls it, bad XML values fail while the view is inflated.
     */
    private void validateLengths (int lenBeginTips,int maxLen) {
        if(lenBeginTips <= 0 || lenBeginTips > Integer.MAX_VALUE ) {
            throw new IllegalArgumentException("lenBeginTips is out of bounds");
        } else if(maxLen <= 0 || maxLen > Integer.MAX_VALUE ) {
            throw new IllegalArgumentException("maxLen is out of bounds");
        } else if(lenBeginTips > maxLen) {
            throw new IllegalArgumentException("lenBeginTips is larger than maxLength");
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        View view = XMLParseInstrumentation.inflate(LayoutInflater.from(context), R.layout.layout_len_limited_edittext, this);
        editInput = view.findViewById(R.id.edit_input);
        limitTips = view.findViewById(R.id.tv_limit_tips);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LenLimitedEditText);
        // Index 0 is the threshold and index 1 the maximum, in the order
        // R.styleable.LenLimitedEditText is read here.
        beginTipsLength = ta.getInt(0, 150);
        maxLength = ta.getInt(1, 200);
        ta.recycle();

        validateLengths(beginTipsLength,maxLength);

        limitTips.setVisibility(INVISIBLE);
        editInput.addTextChangedListener(textWatcher);
        // The filter trims typed or set text to maxLength, so with defaults the counter never
        // reads above "200 / 200".
        editInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }

    /**
     * Returns an empty string only when the inner field was never found.
     */
    public String getText() {
        if(editInput != null) {
            return editInput.getText().toString();
        }
        return "";
    }

    public void setText(String text) {
        if(editInput != null) {
            editInput.setText(text);
        }
    }
}
