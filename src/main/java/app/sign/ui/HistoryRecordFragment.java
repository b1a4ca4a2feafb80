/*
 * Shows the history records in a pull-to-refresh recycler and lets the user switch into a batch
 * selection mode to act on several records at once. The presenter, built in onCreate with the
 * context saved in onAttach, loads pages and answers through the HistoryListView callbacks, which
 * switch between the list, the header and the EmptyViewLayout states. A header inflated once is
 * reattached to headerLayout on every loaded page. Its select-all box and mode toggle work with
 * the item listeners through the adapter's selection mode and the selectedItems field. The confirm
 * dialog hands that field to the presenter together with the current user id.
 */
package app.sign.ui;

import android.content.Context;
import android.os.Bundle;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.viewadapter.MyHistoryRecordAdapter;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pull.PullRecycler;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogClickListener;

import java.util.List;

import layoutmanager.LinearRecyclerLayout;
import layoutmanager.RecyclerLayout;

import app.presenter2.HistoryRecordPresenter;

import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

import app.view2.HistoryListView;

/**
 * The callbacks and mode methods touch views found in onCreateView, so they are only usable after
 * it. onAttach must run before onCreate because the presenter is built with the stored context.
 */
@Instrumented
public class HistoryRecordFragment extends BaseFragment<HistoryRecordPresenter> implements HistoryListView,PullRecycler.OnRefreshListener{
    /**
     * Holds both the rows and the selection mode. A new instance is made on each onCreateView, so
     * selection state does not carry over to a rebuilt view.
     */
    private MyHistoryRecordAdapter adapter;
    private LinearLayout headerLayout;
    private PullRecycler pullRecycler;
    private EmptyViewLayout emptyView;
    private Context context;
    private Button uninstallAllButton;
    /**
     * Snapshot taken by updateSelectionState and read by the confirm dialog. It stays null until
     * the first selection change, and the action button stays disabled until then.
     */
    private List<CollectApp>selectedItems;
    /**
     * Inflated only while null, so the same header object is kept across view rebuilds of this
     * fragment instance; onListLoaded detaches it from any old parent before adding it again.
     */
    private RelativeLayout batchHeadView;
    /**
     * The toggle label switches between uninstall_more and cancel_uninstall_more as selection mode
     * is left or entered.
     */
    private TextView allText,pauseContinueView;
    private CheckBox selectAllBox;
    private RelativeLayout bottomLayout;

    public static HistoryRecordFragment newInstance(Bundle arg) {
        HistoryRecordFragment fragment = new HistoryRecordFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    /**
     * Supplies the layout manager that onCreateView installs on pullRecycler; it must return a
     * fresh RecyclerLayout bound to the current context.
     */
    protected RecyclerLayout createLayoutManager() {
        return new LinearRecyclerLayout(getContext());
    }

    /**
     * Hides the header and bottom bar so only the loading state shows while the first page is
     * fetched.
     */
    @Override
    public void firstPageLoading() {
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * Only the empty view's state changes here; visibility stays as the loading state left it, and
     * the retry button calls presenter.reloadData.
     */
    @Override
    public void firstPageLoadingError(String errorMsg) {
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    /**
     * The message depends on login state. A verified account gets the plain no-data state with the
     * header and bottom bar hidden. Otherwise the login message and its image are shown, and the
     * header and bottom bar keep their current visibility.
     */
    @Override
    public void firstPageLoadingNoData() {
        emptyView.setVisibility(View.VISIBLE);
        if (AccountManager2.getInstance().isVerified()) {
            headerLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            emptyView.setEmptyText(R.string.no_data);
            emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        } else {
            emptyView.setErrorText(R.string.history_no_login);
            emptyView.setState(EmptyViewLayout.STATE_MESSAGE);
            emptyView.setEmptyImage(R.drawable.ns_error_update);
        }
    }

    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void loadMoreComplete() {
        pullRecycler.stopLoadMore();
    }

    /**
     * A failed page only stops the load-more indicator; load-more stays enabled, so the user can
     * try again.
     */
    @Override
    public void loadMoreError(String errorMsg) {
        loadMoreComplete();
    }

    /**
     * Turns load-more off until onListLoaded receives a non-empty page and turns it back on.
     */
    @Override
    public void loadMoreNoData() {
        pullRecycler.enableLoadMore( false);
    }

    @Override
    public void loadMoreNoNet() {
        loadMoreComplete();
    }

    /**
     * The page index from the pull is ignored; every refresh asks the presenter to reload from the
     * start.
     */
    @Override
    public void onRefreshRequested(int pageIndex) {
        presenter.reloadData();
    }
    /**
     * Returns false before onCreateView has created the adapter.
     */
    public boolean isManageMode() {
        if (adapter != null) {
            return adapter.isSelectionMode();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Creating the presenter here instead of in onCreateView keeps one presenter across view
     * rebuilds.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new HistoryRecordPresenter(this, context);
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For any non-null inflater the instanceof test holds, so the layout is inflated through
        // XMLParseInstrumentation.inflate.
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.fragment_historyrecord, container, false): XMLParseInstrumentation.inflate(inflater, R.layout.fragment_historyrecord, container, false);

        adapter = new MyHistoryRecordAdapter(context);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(R.color.transparent);

        if (batchHeadView == null) {
            LayoutInflater inflater2 = LayoutInflater.from(context);
            batchHeadView = (RelativeLayout) (!(inflater2 instanceof LayoutInflater)?inflater2.inflate(R.layout.batch_management_headview, container, false):XMLParseInstrumentation.inflate(inflater2, R.layout.batch_management_headview, container, false));
        }
        allText = (TextView) batchHeadView.findViewById(R.id.txt_all);
        selectAllBox = (CheckBox) batchHeadView.findViewById(R.id.chk_box_select_all);
        // By the time the click arrives, isChecked already shows the new state, so the adapter
        // selects or clears every row to match. updateSelectionState then refreshes selectedItems
        // and the button.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HistoryRecordFragment.class);
                adapter.selectAll(selectAllBox.isChecked());
                adapter.notifyDataSetChanged();
                updateSelectionState();
                MethodInfo.onClickEventEnd();
            }
        });

        pauseContinueView = (TextView) batchHeadView.findViewById(R.id.pause_continue_all);
        pauseContinueView.setVisibility(View.VISIBLE);
        pauseContinueView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HistoryRecordFragment.class);
                toggleManageMode();
                MethodInfo.onClickEventEnd();
            }
        });

        pullRecycler = (PullRecycler) view.findViewById(R.id.pullRecycler);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);

        pullRecycler.setOnRefreshListener(this);

        pullRecycler.setLayoutManager(createLayoutManager());



        // Outside selection mode a tap opens the detail of the tapped record's app. Inside it, the
        // tap flips that row's selection, and the button and select-all state are recomputed
        // before the redraw.
        adapter.setOnItemClickListener(new MyHistoryRecordAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if (!adapter.isSelectionMode()) {
                    presenter.openDetail(context, adapter.getItem(position).getAppInfo());
                } else {
                    adapter.toggleSelection(position);
                    updateSelectionState();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        // Acts only outside selection mode: it enters the mode and toggles the pressed row, so a
        // batch starts with that row. Long presses made during selection mode do nothing.
        adapter.setOnItemLongClickListener(new MyHistoryRecordAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, int position) {
                if (!adapter.isSelectionMode()) {
                    enterManageMode();
                    adapter.toggleSelection(position);
                    updateSelectionState();
                    adapter.notifyDataSetChanged();
                }
            }
        });
        pullRecycler.setAdapter(adapter);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HistoryRecordFragment.class);
                presenter.reloadData();
                MethodInfo.onClickEventEnd();
            }
        });
        int paddingTop = (int) AppContext.getAppResources().getDimension(R.dimen.ns_24_dp);
        // Shifts the empty view up by the ns_24_dp dimension.
        emptyView.setTranslationY(-paddingTop);
        pullRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // An empty recycler has no child, so the header background and image loading are
                // left unchanged.
                View view = recyclerView.getChildAt(0);
                if (view==null){
                    return;
                }
                // A first visible child whose top is 0 gives the header the gray window
                // background; any other offset, such as -40 after scrolling, gives the white_87
                // one.
                int top = view.getTop();
                if (top == 0) {
                    batchHeadView.setBackgroundResource(R.color.window_background_gray);
                } else {
                    batchHeadView.setBackgroundResource(R.color.color_white_87);
                }

                // Image loading resumes once scrolling stops, and the loader's memory cache is
                // cleared while the list is dragged or settling.
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        NeoImageLoader.getInstance().resumeLoading();
                        break;

                    case RecyclerView.SCROLL_STATE_DRAGGING:
                    case RecyclerView.SCROLL_STATE_SETTLING:
                        NeoImageLoader.getInstance().clearMemoryCache();
                        break;

                    default:
                        break;
                }
            }
        });

        uninstallAllButton = (Button) view.findViewById(R.id.uninstall_all_button);
        // Stays disabled until updateSelectionState finds at least one selected row.
        uninstallAllButton.setEnabled(false);
        uninstallAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, HistoryRecordFragment.class);
                // In the confirm case, a second tap caught by isDoubleClick returns early and
                // leaves the dialog open. Otherwise there is no break after the hand-off, so it
                // falls into the close case and the dialog is dismissed either way.
                CommonUtils.showSimpleDialog(context, getString(R.string.delete_one_app), new DialogClickListener() {

                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                if (CommonUtils.isDoubleClick()) {
                                    return;
                                }
                                // exitManageMode does not reassign selectedItems, so the list
                                // passed next is still the last snapshot from
                                // updateSelectionState.
                                exitManageMode();
                                presenter.recordItems(selectedItems, AccountManager2.getInstance().getUserId());
                            case R.id.footer_close_button:
                                dialog.dismiss();
                                break;

                            default:
                                break;
                        }
                    }
                });
                MethodInfo.onClickEventEnd();
            }
        });
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        // The first load starts only after every view field is assigned, because the presenter
        // callbacks use them.
        presenter.reloadData();
        return view;
    }



    @Override
    public void onListLoaded(List<CollectApp> new_list, int pageIndex) {
        // Pages that arrive after the fragment has been detached are dropped.
        if (context != null && isAdded()) {
            headerLayout.removeAllViews();
            if (batchHeadView.getParent() instanceof ViewGroup) {
                ((ViewGroup) batchHeadView.getParent()).removeView(batchHeadView);
            }
            headerLayout.addView(batchHeadView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // In selection mode the label is hidden and the select-all box shown, so a reload
            // during a batch keeps the mode's header.
            if (!adapter.isSelectionMode()) {
                allText.setText(AppContext.getAppResources().getString(R.string.all_local_apps));
                selectAllBox.setVisibility(View.GONE);
            } else {
                allText.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.VISIBLE);
            }

            // A non-empty page shows the header and turns load-more back on. An empty page hides
            // the header and bottom bar and shows the empty view, keeping whatever state the view
            // already had.
            if (new_list.size() > 0) {
                headerLayout.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                pullRecycler.enableLoadMore( true);
            } else {
                headerLayout.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                emptyView.setVisibility(View.VISIBLE);
            }
            // The adapter receives every list, even an empty one; pageIndex is not passed to it.
            adapter.setData(new_list);
        }

    }

    /**
     * Public so code outside the fragment can leave selection mode. It restores the all-records
     * label, hides select-all, disables the action button and hides the bottom bar. The adapter's
     * selection mode is turned off before the redraw so rows draw in normal mode.
     */
    public void exitManageMode(){
        allText.setVisibility(View.VISIBLE);
        allText.setText(AppContext.getAppResources().getString(R.string.all_local_apps));
        selectAllBox.setVisibility(View.GONE);
        pauseContinueView.setText(R.string.uninstall_more);
        adapter.setSelectionMode(false);

        adapter.notifyDataSetChanged();
        uninstallAllButton.setEnabled(false);
        bottomLayout.setVisibility(View.GONE);
    }

    /**
     * Select-all is unchecked before it is shown, so a box left checked by an earlier batch does
     * not carry over. The action button keeps its state until updateSelectionState runs.
     */
    private void enterManageMode(){
        allText.setVisibility(View.GONE);
        selectAllBox.setChecked(false);
        selectAllBox.setVisibility(View.VISIBLE);
        pauseContinueView.setText(R.string.cancel_uninstall_more);
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Example: with 5 records and 2 selected, the button is enabled and select-all is unchecked;
     * selecting all 5 checks it. With no data, 0 selected equals 0 records, so select-all reads
     * checked.
     */
    private void updateSelectionState(){
        selectedItems = adapter.getSelectedItems();
        if (selectedItems.size()==0){
            uninstallAllButton.setEnabled(false);
        }else {
            uninstallAllButton.setEnabled(true);
        }
        if (selectedItems.size()== adapter.getDataCount()){
            selectAllBox.setChecked(true);
        }else {
            selectAllBox.setChecked(false);
        }

    }
    /**
     * Used by the header toggle; the adapter's mode decides the direction, so the label and the
     * mode cannot drift apart.
     */
    private void toggleManageMode(){
        if (!adapter.isSelectionMode()) {
            enterManageMode();
        }else {
            exitManageMode();
        }
    }


}
