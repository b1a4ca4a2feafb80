/*
 * A search bar built from the custom_search_bar layout. Typing stores the text in searchWord,
 * shows or hides the clear button and, unless suppressed, forwards the text to the SearchListener
 * for live results. The keyboard search action and the search_click_view both call performSearch.
 * performSearch reports the search mode and passes the typed word, or the hint provider's key, to
 * ActionListener.searchByWord. setSearchText can fill the field while skipping one live search
 * through the realTimeEnabled flag.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.config2.InstanceProvider;
import app.config2.SearchApp;
import app.util2.AppLogger;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import search.SearchConstants;
import search.SearchMode;

@Instrumented
public class CustomSearchView extends FrameLayout {
    /**
     * Supplies the hint label and the key that is searched when nothing is typed.
     */
    private SearchApp hintProvider;
    private SearchListener searchListener;
    private ActionListener actionListener;

    private RelativeLayout deleteLayout;
    private EditText searchEdit;
    private TextView searchTextView;
    private ImageView backArrow;

    /**
     * Mirrors the latest edit text, including whitespace, as set in afterTextChanged.
     */
    private String searchWord;
    private View searchClickView;
    private InputMethodManager inputMethodManager;

    public interface SearchListener {
        void realTimeSearch(String content);
    }

    public interface ActionListener {
        void finishActivity();

        void searchByWord(String keyword);
    }

    public CustomSearchView(final Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (!(inflater instanceof LayoutInflater)) {
            inflater.inflate(R.layout.custom_search_bar, this);
        } else {
            XMLParseInstrumentation.inflate(inflater, R.layout.custom_search_bar, this);
        }

        deleteLayout = (RelativeLayout) findViewById(R.id.delete);
        deleteLayout.setOnClickListener(new ClearClickListener());

        backArrow = (ImageView) findViewById(R.id.iv_back_arrow);
        backArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CustomSearchView.class);
                actionListener.finishActivity();
                MethodInfo.onClickEventEnd();
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_name);
        searchEdit.addTextChangedListener(new SearchTextWatcher());
        // The maximum length comes from the search_max resource; setSearchText uses the same value
        // to clamp the cursor.
        searchEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(getResources().getInteger(R.integer.search_max))});
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is consumed, and only when an action listener is set;
                // other actions return false so default handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH && actionListener != null) {
                    performSearch(context);
                    return true;
                }
                return false;
            }
        });
        searchTextView = (TextView) findViewById(R.id.search_text);
        searchClickView = findViewById(R.id.search_click_view);
        searchClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CustomSearchView.class);
                // When the button label reads the cancel string, a click closes the screen instead
                // of searching.
                if (searchTextView.getText().equals(context.getString(R.string.cancel))) {
                    actionListener.finishActivity();
                } else {
                    performSearch(context);
                }
                MethodInfo.onClickEventEnd();
            }
        });
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private void performSearch(Context context) {
        if (actionListener == null) {
            return;
        }
        // Reports SEARCH_DEFAULT_WORD when nothing is typed but a hint is shown, and SEARCH_DIRECT
        // otherwise.
        SearchConstants.report(context, (TextUtils.isEmpty(searchWord) && !TextUtils.isEmpty(searchEdit.getHint()))
                ? SearchMode.SEARCH_DEFAULT_WORD : SearchMode.SEARCH_DIRECT);

        // Typed text wins even if it is only spaces, because isEmpty does not trim. A hint with no
        // hintProvider searches "".
        String searchKey = "";
        if (!TextUtils.isEmpty(searchWord)) {
            searchKey = searchWord;
        } else if(!TextUtils.isEmpty(searchEdit.getHint())){
            searchKey = hintProvider != null ? hintProvider.getSearchKey() : "";
        }

        actionListener.searchByWord(searchKey);
    }

    /**
     * Suppresses the live search for the next text change only; afterTextChanged sets it back to
     * true.
     */
    private boolean realTimeEnabled = true;

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }

    @Instrumented
    private class ClearClickListener implements OnClickListener {
        @Override
        public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, CustomSearchView.class);
            searchEdit.setText("");
            AppLogger.verbose("delete:" + inputMethodManager.isActive());
            showKeyboard();
            MethodInfo.onClickEventEnd();
        }
    }

    private class SearchTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text of only spaces hides the clear button but is still stored and sent for live
            // search.
            searchWord = s.toString();
            AppLogger.verbose(searchWord + ",,," + s.toString() + "++" + TextUtils.isEmpty(searchWord));
            if (TextUtils.isEmpty(searchWord.trim())) {
                deleteLayout.setVisibility(View.GONE);
                if (searchWord.length() <= 0) {
                    TextUtils.isEmpty(searchEdit.getHint());
                }
            } else {
                deleteLayout.setVisibility(View.VISIBLE);
            }

            if (searchListener != null && realTimeEnabled) {
                searchListener.realTimeSearch(searchWord);
            }
            // The reset limits suppression to the single change made by setSearchText.
            realTimeEnabled = true;
        }
    }

    /**
     * Sets the text and places the cursor at its end. The length filter truncates long text, so
     * with a search_max of 20 and 25 characters of text, the cursor goes to 20 rather than past
     * the end.
     */
    public void setSearchText(String text, boolean realTimeSearchNeed) {
        if (searchEdit != null) {
            realTimeEnabled = realTimeSearchNeed;

            searchEdit.setText(text);
            int len = getResources().getInteger(R.integer.search_max);
            if (text.length() > len) {
                searchEdit.setSelection(len);
            } else {
                searchEdit.setSelection(text.length());
            }
        }

    }

    /**
     * The field is focused first so the soft keyboard attaches to it; SHOW_IMPLICIT is the
     * non-forced request.
     */
    public void showKeyboard() {
        AppLogger.verbose("showSoftInput:" + inputMethodManager.isActive());
        searchEdit.requestFocus();
        inputMethodManager.showSoftInput(searchEdit, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Ignored while InstanceProvider reports hidden, which leaves both the previous hint and the
     * previous provider in place.
     */
    public void setHint(SearchApp hintProvider) {
        if (searchEdit != null && !InstanceProvider.getInstance().isHidden()) {
            this.hintProvider = hintProvider;
            searchEdit.setHint(hintProvider.getLabel());
        }
    }

    public void setOnSearchListener(SearchListener listener) {
        this.searchListener = listener;
    }

}
