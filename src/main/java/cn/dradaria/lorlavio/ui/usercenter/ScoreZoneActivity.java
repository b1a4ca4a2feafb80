/*
 * Fills a list of score games by observing the BaseList that ScoreManager.createCouponList
 * returns. onCreate wires the adapter and an empty view that also offers retry, registers this
 * page as the list's observer, then calls load. Each notification lands in update, which shows an
 * error, shows no data, or adds the items to the adapter. onDestroy removes the observer.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import android.os.Bundle;
import android.widget.ListView;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import com.zte.quickgame.R;

import app.adapter.AppScoreAdapter;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.model.BaseList;
import cn.dradaria.lorlavio.model.ModelItem;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

/**
 * The score zone ("赚积分", started from the sign page, the daily sign dialog and the user center,
 * the latter two for a result with request code 30): the games whose download earns score
 * (ScoreManager.createCouponList), each row with its install button (AppScoreAdapter).
 */
public class ScoreZoneActivity extends BaseFragmentActivity<BasePresenter> implements Observer {

    private ListView listView;
    private EmptyViewLayout emptyView;
    private AppScoreAdapter adapter;
    private BaseList<ModelItem> scoreGames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score_zone);
        setTitleResource(R.string.score_zone);
        listView = (ListView) findViewById(R.id.list);
        emptyView = (EmptyViewLayout) findViewById(R.id.empty);
        adapter = new AppScoreAdapter(this);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        // Retry runs the same load as the first open.
        emptyView.setOnRetryClickListener(v -> load());
        scoreGames = ScoreManager.INSTANCE.createCouponList();
        // The observer is added before the first load, so any notification that load leads to
        // reaches update.
        scoreGames.addObserver(this);
        load();
    }

    private void load() {
        // The loading state stays until update sets error or no data. Once the adapter has items,
        // the ListView hides its empty view itself.
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        scoreGames.setCurrentPosition(20);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications that come after the page has started closing are dropped.
        if (isFinishing()) {
            return;
        }
        // A failure arrives as the notification's data and shows the error state, whose retry
        // calls load again.
        if (data instanceof AppException) {
            emptyView.setState(EmptyViewLayout.STATE_ERROR);
            return;
        }
        List<ModelItem> items = scoreGames.getItems();
        // Null or empty items show the no-data state and leave the adapter as it is.
        if (items == null || items.isEmpty()) {
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
            return;
        }
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        // Removing the observer stops the list from calling back into a destroyed page.
        if (scoreGames != null) {
            scoreGames.deleteObserver(this);
        }
        super.onDestroy();
    }
}
