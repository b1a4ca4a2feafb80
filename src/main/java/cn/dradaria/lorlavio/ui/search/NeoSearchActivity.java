/*
 * Hosts the search screen: it reads the keyword, display keyword and caller from the launch
 * intent, builds a SearchReportPresenter, and swaps hot-word, real-time and result fragments into
 * content_view as the presenter calls back through the KeywordView methods. Two input bars exist,
 * and BrandUtils.isBdStyle() picks which one is visible; both send typed text to realTimeSearch
 * and submitted text to searchByWord. A launch from HomeActivity plays a slide-in animation and
 * closes without a window transition. Subclasses supply the Hook attached to each fragment and the
 * callbacks run after a fragment is shown, or on destroy when SearchState holds status -1 and a
 * keyword.
 */
package cn.dradaria.lorlavio.ui.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import view.KeywordView;

import androidx.core.widget.TextViewKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import cn.dradaria.lorlavio.ActivityRegistry;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.SearchState;
import cn.dradaria.lorlavio.view.CustomSearchView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.obderel.oui.button.OButtonGroup;
import com.obderel.oui.searchbar.v2.OSearchBar;
import com.zte.quickgame.R;

import app.search.presenter.SearchReportPresenter;

import common.AnimConstants;
import util.BrandUtils;
import common.BusManager;
import app.device.Logger;

import app.config2.AppConfig;
import app.config2.SearchApp;

import search.SearchMode;
import search.SearchConstants;

/**
 * Abstract, so only subclasses can be launched; they provide the hooks and the shown and cleared
 * callbacks declared below.
 */
@Instrumented
public abstract class NeoSearchActivity extends BaseFragmentActivity<SearchReportPresenter> implements CustomSearchView.SearchListener, CustomSearchView.ActionListener,
        KeywordView {
    public static final String DISPLAY_KEYWORD = "displaykeyword";
    public static final String KEYWORD = "keyword";
    public static final String APP_LIST_TYPE = "app_list_type";
    public static final String KEY_SOURCE = "key_source";
    public static final String FROM = "mFrom";
    private CustomSearchView searchView;
    private ImageView backArrow;
    private LinearLayout hintLayout;
    private ImageView searchIcon;
    private View searchTextIcon;
    private LinearLayout contentView;
    /**
     * Caller name from the FROM extra; only the exact value "HomeActivity" selects the animated
     * entry and the exit through finishWithResult.
     */
    private String from;
    /**
     * Pixel size of ns_36_dp, read in initViews before prepareEnterAnimation uses it as the
     * starting downward shift of contentView.
     */
    private int contentOffset;
    private OSearchBar searchBar;
    private View searchLayoutBd;
    /**
     * Stays null until the presenter calls showSearchHint, so the empty-query fallback on the
     * search action does nothing before the hint loads.
     */
    private SearchApp searchHint;

    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void playEnterAnimation() {
        ObjectAnimator animBackX = ObjectAnimator.ofFloat(backArrow, "translationX", 0);
        ObjectAnimator animBackAlpha = ObjectAnimator.ofFloat(backArrow, "alpha", 1f);
        ObjectAnimator animSearchX = ObjectAnimator.ofFloat(searchTextIcon, "translationX", 0);
        ObjectAnimator animSearchAlpha = ObjectAnimator.ofFloat(searchTextIcon, "alpha", 1f);
        // Moves the hint left by the icon's width plus 8 pixels, so a 48-pixel icon gives -56; the
        // width is read when the animation is built, not when initViews runs.
        ObjectAnimator animHintX = ObjectAnimator.ofFloat(hintLayout, "translationX", -searchIcon.getWidth() - 8);
        ObjectAnimator animContentY = ObjectAnimator.ofFloat(contentView, "translationY", 0);
        ObjectAnimator animContentAlpha = ObjectAnimator.ofFloat(contentView, "alpha", 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animBackX, animBackAlpha, animSearchX, animSearchAlpha, animHintX, animContentY, animContentAlpha);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // isDestroyed() exists only from API 17, so older devices rely on the
                // isFinishing() check alone before the keyboard is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (isDestroyed()) {
                        return;
                    }
                }

                if (isFinishing()) {
                    return;
                }

                searchView.showKeyboard();
            }
        });
        animatorSet.setDuration(250);
        animatorSet.start();
    }

    private void handleExit() {
        if (isFromHome()) {
            finishWithResult();
        } else {
            searchView.hideKeyboard();
            finish();
        }
    }

    private void initViews() {
        searchLayoutBd = findViewById(R.id.search_layout_bd);
        searchBar = findViewById(R.id.searchbar_bd);
        // Runs after every edit: when the text becomes empty it refocuses the field and asks for
        // the keyboard, then passes the text, empty or not, on to realTimeSearch.
        TextViewKt.doAfterTextChanged(searchBar.getInputView(), new Function1<Editable, Unit>() {
            @Override
            public Unit invoke(Editable editable) {

                if (TextUtils.isEmpty(editable.toString())) {
                    searchBar.getInputView().requestFocus();
                    ((InputMethodManager)searchBar.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(searchBar.getInputView(), InputMethodManager.SHOW_IMPLICIT);
                }
                realTimeSearch(editable.toString());
                return null;
            }
        });
        searchBar.getInputView().setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchBar.getInputView().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Both the search and the done action submit; any other action returns false so
                // the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    // An empty query falls back to the hinted keyword
                    if (TextUtils.isEmpty(v.getText().toString()) && searchHint != null) {
                        String displayKeyword = searchHint.getSearchKey();
                        v.setText(displayKeyword);
                        searchBar.getInputView().setSelection(displayKeyword.length());
                    }
                    searchByWord(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        OButtonGroup buttonGroup = findViewById(R.id.button_group_bd);
        LayoutInflater inflater = LayoutInflater.from(this);
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.layout_action_button_item, null, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.layout_action_button_item, null, false);
        }
        ImageView imageView = view.findViewById(R.id.iv_operation);
        imageView.setImageResource(R.drawable.ic_close_bd);

        // The close button goes through finishActivity and so takes the same exit path as the back
        // key.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, NeoSearchActivity.class);
                finishActivity();
                MethodInfo.onClickEventEnd();
            }
        });
        buttonGroup.addItem(view, new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentView = findViewById(R.id.content_view);
        searchView = findViewById(R.id.search_layout);
        backArrow = searchView.findViewById(R.id.iv_back_arrow);
        hintLayout = searchView.findViewById(R.id.ll_search_hint);
        searchIcon = searchView.findViewById(R.id.img_search);
        searchTextIcon = searchView.findViewById(R.id.search_text);
        searchView.setOnSearchListener(this);
        searchView.setActionListener(this);
        String initKeyword = "";
        String displayKeyword = "";
        Intent intent = getIntent();
        if (intent != null) {
            initKeyword = intent.getStringExtra(KEYWORD);
            displayKeyword = intent.getStringExtra(DISPLAY_KEYWORD);
            from = getIntent().getStringExtra(FROM);
        }
        contentOffset = getResources().getDimensionPixelSize(R.dimen.ns_36_dp);

        // The presenter starts from the intent's keywords; loadSearchHint eventually calls
        // showSearchHint, which fills searchHint.
        presenter = new SearchReportPresenter(this, new SearchApp(displayKeyword, initKeyword));
        presenter.init();
        presenter.loadSearchHint();

        boolean isBDRom = BrandUtils.isBdStyle();

        // From home on a non-BD layout, views are first moved to their start offsets and the
        // animation starts 50 ms later, after which the keyboard opens in its end listener.
        if (isFromHome()) {
            if (!isBDRom) {
                prepareEnterAnimation();
                contentView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playEnterAnimation();
                    }
                }, 50);
            }

            showHotWordAndHistoryFragment();
        } else {
            // The keyboard request here and below is made while this mode is set; the UNSPECIFIED
            // call after the branch then replaces it for the rest of the activity's life.
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            showHotWordAndHistoryFragment();
            // Only an empty starting keyword opens the keyboard right away on the non-BD layout.
            if (TextUtils.isEmpty(initKeyword) && !isBDRom) {
                searchView.showKeyboard();
            }
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);

        // In BD style the custom search view is hidden and the OSearchBar input takes focus and
        // asks for the keyboard after 100 ms.
        if (BrandUtils.isBdStyle()) {
            searchLayoutBd.setVisibility(View.VISIBLE);
            searchView.setVisibility(View.GONE);
            searchBar.getInputView().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchBar.getInputView().requestFocus();
                    ((InputMethodManager)searchBar.getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).showSoftInput(searchBar.getInputView(), InputMethodManager.SHOW_IMPLICIT);
                }
            }, 100);
        } else {
            searchLayoutBd.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Puts the back arrow and search text 100 pixels right and fully transparent, and the content
     * contentOffset lower and transparent, so playEnterAnimation can bring each back to 0 and
     * opacity 1.
     */
    private void prepareEnterAnimation() {
        backArrow.setTranslationX(100);
        backArrow.setAlpha(0f);
        searchTextIcon.setTranslationX(100);
        searchTextIcon.setAlpha(0);
        contentView.setTranslationY(contentOffset);
        contentView.setAlpha(0);
        searchIcon.setVisibility(View.VISIBLE);
    }

    private boolean isFromHome() {
        return "HomeActivity".equals(from);
    }

    @Override
    public void finish() {
        super.finish();
        // From home, both enter and exit transitions are set to 0 so the screen closes without a
        // transition animation.
        if (isFromHome()) {
            overridePendingTransition(0, 0);
        }
    }

    @Override
    public void finishActivity() {
        handleExit();
    }

    @Override
    public void hideSoftInput() {
        searchView.hideKeyboard();
    }

    @Override
    public void onBackPressed() {
        handleExit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The BD theme must be set before super.onCreate so that it takes effect for the window
        // and the content inflated next.
        if (BrandUtils.isBdStyle()) {
            setTheme(R.style.AppBaseTheme2_Translucent_Search_BD);
        }
        super.onCreate(savedInstanceState);
        BusManager.getInstance().dispatch(AnimConstants.SEARCH_PAGE);
        // Marks that the search page is open; onDestroy sets the mode back to null.
        SearchConstants.currentMode = SearchMode.SEARCH_DEFAULT_WORD;
        setContentView(R.layout.search_activity);
        initViews();
        ActivityRegistry.getInstance().register(this);

        // Deep link: search directly for the keyword passed in the extras
        Intent intent = getIntent();
        // A VIEW intent whose "feature" extra equals "search" starts a search for its KEYWORD
        // extra right after initViews; the bundle is logged even when it is null.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            String DEEPLINK_FEATURE_KEY = "feature";
            final String DEEPLINK_SEARCH_FEATURE = "search";
            String feature = intent.getStringExtra(DEEPLINK_FEATURE_KEY);
            if (DEEPLINK_SEARCH_FEATURE.equals(feature)) {
                Bundle bundle = intent.getExtras();
                if (bundle != null) searchByWord(bundle.getString(KEYWORD));
                Logger.info("neodeeplink", feature + ":" + bundle);
            }
        }
    }

    protected abstract void onSearchCleared();

    @Override
    protected void onDestroy() {
        // Runs the subclass hook only for status -1 with a non-empty keyword, and then always
        // resets SearchState so the next search page starts clean.
        if (SearchState.status == -1 && !TextUtils.isEmpty(SearchState.keyword)) {
            onSearchCleared();
        }
        SearchState.reset();
        super.onDestroy();
        SearchConstants.currentMode = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        searchView.hideKeyboard();
    }

    @Override
    public void realTimeSearch(String keyword) {

        // When search is disabled in AppConfig, keystrokes are dropped and the presenter never
        // hears of them.
        if (AppConfig.getInstance().isSearchDisabled()) {
            return;
        }

        presenter.onKeywordChanged(keyword);
    }

    protected abstract Hook createRealTimeHook(String keyword);

    protected abstract void onRealTimeSearchShown(String keyword);

    @Override
    public void searchByWord(String keyword) {
        boolean isEmpty = TextUtils.isEmpty(keyword);
        // Blank input is ignored, so "   " starts no search, while " a " is passed on with its
        // spaces.
        if (isEmpty || TextUtils.isEmpty(keyword.trim())) return;
        presenter.searchResultByKeyWord(keyword);
    }

    @Override
    public void showHotWordAndHistoryFragment() {

        if (AppConfig.getInstance().isSearchDisabled()) {
            return;
        }

        Logger.debug("SearchActivity", "showHotWordAndHistoryFragment ");
        commitFragment(HotWordAndHistoryFragment.newInstance());
    }

    /**
     * Removes whatever fragment sits in content_view and puts the new one in its place;
     * commitAllowingStateLoss lets this run even after the state has been saved, at the cost of
     * the change being lost on restore.
     */
    private void commitFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        Fragment currentFragment = fm.findFragmentById(R.id.content_view);

        if (currentFragment != null) {
            transaction.remove(currentFragment);
        }
        transaction.replace(R.id.content_view, fragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void showRealTimeSearchFragment(String keyword) {
        Logger.debug("SearchActivity", "showRealTimeSearchFragment ");
        Fragment fragment = RealTimeSearchFragment.newInstance();
        Bundle bundle = new Bundle();
        bundle.putString(KEYWORD, keyword);
        // The subclass builds the Hook for the real-time list from the current keyword; it travels
        // to the fragment under "hook".
        bundle.putParcelable("hook", createRealTimeHook(keyword));
        fragment.setArguments(bundle);

        commitFragment(fragment);

        // The real-time list keeps the keyboard open, whereas showSearchResultFragment asks for it
        // to be hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        onRealTimeSearchShown(keyword);
    }

    @NonNull
    protected abstract Hook createSearchResultHook(String keyword, String source);

    @Override
    public void showSearchHint(SearchApp searchKeyword) {
        // Updates both bars' hints; the stored value is the one the empty search action falls back
        // to.
        searchHint = searchKeyword;
        searchView.setHint(searchHint);
        if (searchBar != null) {
            searchBar.getInputView().setHint(searchHint.getLabel());
        }
    }

    protected abstract void onSearchResultShown(String keyword, String source);

    @Override
    public void showSearchResultFragment(String keyword, String source) {
        Bundle bundle = new Bundle();
        // Arguments carry the fixed list type 5, the keyword, its source and the subclass-built
        // Hook, all read by SearchResultFragment.
        bundle.putInt(APP_LIST_TYPE, 5);
        bundle.putString(KEYWORD, keyword);
        bundle.putString(KEY_SOURCE, source);
        bundle.putParcelable("hook", createSearchResultHook(keyword, source));
        Fragment searchResultFragment = SearchResultFragment.newInstance(bundle);
        commitFragment(searchResultFragment);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        onSearchResultShown(keyword, source);
    }

    @Override
    public void showSearchTitle(String keyword, boolean isClear) {
        searchView.setSearchText(keyword, isClear);
        if (searchBar != null) {
            searchBar.getInputView().setText(keyword);
            searchBar.getInputView().setSelection(keyword.length());
        }
    }
}
