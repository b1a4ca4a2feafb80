/*
 * Binds the row to one observable list of CollectApp entries at a time. bindRecommend and its
 * aliases pick an app's install-again list, and loadRecommendData picks the guess-you-like list.
 * Both go through observe, which swaps the observer and empties the row. When the list notifies,
 * update posts to the view's thread and showApps rebuilds the cells, each with its own
 * InstallButton and a presenter from the shared factory. Whether a bind call is skipped depends on
 * loadedId and dataList together, and destroy clears both.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zte.quickgame.R;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import app.config2.ObservableDataList;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;

/**
 * A row of recommended apps under a title: "installed together" apps of one app (install again)
 * or the guess-you-like list. Each app shows its icon, name and an install button. The row hides
 * itself while it has nothing to show.
 */
public class RecommendDataView extends LinearLayout implements Observer {

    /**
     * showApps draws at most this many cells: a list of 10 items gives 4 cells, and a list of 2
     * gives 2.
     */
    private static final int MAX_APPS = 4;

    private final TextView titleView;
    private final LinearLayout appsLayout;
    private final InstallPresenterFactory presenterFactory = new InstallPresenterFactory();

    private ObservableDataList<CollectApp> dataList;
    /**
     * -1 means nothing is bound. Both bind paths compare against this one field. So, with any list
     * bound, a call with the stored id is skipped (bindRecommend only when reload is false),
     * whichever path bound it.
     */
    private int loadedId = -1;
    /**
     * Kept across binds: requestData reuses it, and createAppView gives buttons a Hook only when
     * it is non-empty.
     */
    private String source;
    private String appName;
    private boolean showTitle = true;
    /**
     * True only after showApps placed at least one cell. init and observe reset it, so isDataShown
     * reports false until the next list notification.
     */
    private boolean dataShown;

    public RecommendDataView(Context context) {
        this(context, null);
    }

    public RecommendDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        titleView.setPadding(0, dp(8), 0, dp(8));
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        appsLayout = new LinearLayout(context);
        appsLayout.setOrientation(HORIZONTAL);
        addView(appsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        titleView.setText(R.string.gp_guess_you_like);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    // ---- set up and tear down ----

    public void init() {
        // Clears the cells but keeps the bound list and its observer, so the next notification
        // fills the row again.
        dataShown = false;
        appsLayout.removeAllViews();
    }

    public void release() {
        destroy();
    }

    /**
     * Detaching stops the old list from calling update. Resetting loadedId makes the next bind
     * call load instead of being skipped.
     */
    public void destroy() {
        if (dataList != null) {
            dataList.deleteObserver(this);
            dataList = null;
        }
        loadedId = -1;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        titleView.setVisibility(showTitle ? VISIBLE : GONE);
    }

    /** The app the row recommends for; the title names it. */
    public void setAppName(String appName) {
        this.appName = appName;
        // A null or empty name keeps the current title, such as the guess-you-like text set in the
        // constructor.
        if (!TextUtils.isEmpty(appName)) {
            titleView.setText(getResources().getString(R.string.app_detail_install_again, appName));
        }
    }

    // ---- install again: apps installed together with one app ----

    /** Loads the apps installed together with the app; reload asks again for the same app. */
    public void bindRecommend(int appId, boolean reload, String source) {
        // Skips only when this app is already bound and no reload was asked. bindRecommend(7,
        // false, s) twice observes once, while bindRecommend(7, true, s) observes again. A skipped
        // call also keeps the old source.
        if (!reload && appId == loadedId && dataList != null) {
            return;
        }
        this.source = source;
        loadedId = appId;
        observe(AppStore.getInstance().getConfig().getInstallAgainModel(appId));
    }

    public void showInstallAgain(int appId, boolean reload, String source) {
        bindRecommend(appId, reload, source);
    }

    public void loadRecommend(int appId, boolean reload, String source) {
        bindRecommend(appId, reload, source);
    }

    public void loadData(int appId, boolean reload, String source) {
        bindRecommend(appId, reload, source);
    }

    public void requestData(int appId) {
        bindRecommend(appId, false, source);
    }

    // ---- guess you like (download pages) ----

    /** Loads the guess-you-like list once; id tells which list page asked. */
    public void loadRecommendData(int id) {
        // There is no reload flag here: the same id with a list bound is always ignored.
        if (dataList != null && loadedId == id) {
            return;
        }
        loadedId = id;
        // The title is set again because setAppName may have replaced it with the install-again
        // text.
        titleView.setText(R.string.gp_guess_you_like);
        observe(AppStore.getInstance().getConfig().getList());
    }

    private void observe(ObservableDataList<CollectApp> list) {
        // Removing the old observer first keeps notifications from the previous list from
        // rebuilding this row.
        if (dataList != null) {
            dataList.deleteObserver(this);
        }
        dataList = list;
        dataShown = false;
        appsLayout.removeAllViews();
        list.addObserver(this);
        // The observer is added before the position is set, so any notification this call causes
        // already reaches the row.
        list.setCurrentPosition(0);
    }

    @Override
    public void update(final Observable observable, Object arg) {
        // Observable can notify from any thread, so the rebuild is posted to the view's thread.
        // showApps reads dataList when it runs, so it draws whatever list is bound at that moment.
        post(new Runnable() {
            @Override
            public void run() {
                showApps();
            }
        });
    }

    private void showApps() {
        appsLayout.removeAllViews();
        List<CollectApp> items = dataList != null ? dataList.getItems() : null;
        // A missing list or null items gives a count of 0, which leaves the row empty and hides
        // it.
        int count = items == null ? 0 : Math.min(MAX_APPS, items.size());
        for (int i = 0; i < count; i++) {
            AppInfoBean app = items.get(i).getAppInfo();
            // Entries without app info are skipped, so 4 items with one lacking info give 3 cells.
            if (app != null) {
                // Width 0 with weight 1 splits the row's width equally among the cells.
                appsLayout.addView(createAppView(app),
                        new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            }
        }
        dataShown = appsLayout.getChildCount() > 0;
        if (dataShown) {
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private View createAppView(AppInfoBean app) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);

        ImageView icon = new ImageView(context);
        item.addView(icon, new LayoutParams(dp(48), dp(48)));
        NeoImageLoader.getInstance().displayImage(app.getIconUrl(), icon);

        TextView name = new TextView(context);
        name.setSingleLine(true);
        name.setEllipsize(TextUtils.TruncateAt.END);
        name.setGravity(Gravity.CENTER);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        name.setText(app.getAppName());
        item.addView(name, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Each cell gets its own button and its own presenter built for that app.
        InstallButton button = new InstallButton(context, null);
        if (!TextUtils.isEmpty(source)) {
            button.setHook(new Hook(source));
        }
        button.setInstallPresenter(presenterFactory.create(app));
        item.addView(button, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(28)));
        return item;
    }

    /** Whether the row shows apps. */
    public boolean isDataShown() {
        return dataShown;
    }

    /** Whether the row shows apps and is at least partly on screen. */
    public boolean isExposed() {
        // getGlobalVisibleRect returns false when no part of the row is on screen.
        return dataShown && isShown() && getGlobalVisibleRect(new Rect());
    }
}
