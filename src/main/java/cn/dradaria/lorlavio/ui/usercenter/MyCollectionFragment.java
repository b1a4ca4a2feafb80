/*
 * Shows the user's collected apps in a ListView with a header row, and offers a batch mode for
 * removing several at once. A CollectPresenter created in onCreate loads the list and calls back
 * through CollectView. showLoading and showEmpty swap in the empty layout, while showCollections
 * installs the shared head view and hands the items to a BatchAppListAdapter. The adapter's
 * selection mode is the batch-mode switch: enterBatchMode and exitBatchMode flip it and align the
 * header label, select-all box, bottom bar and shadow. refreshSelectionState keeps the remove
 * button and select-all box in step with the checked items, which a confirm dialog hands to the
 * presenter for removal.
 */
package cn.dradaria.lorlavio.ui.usercenter;

import app.adapter.BatchAppListAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.view2.CollectView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.orhanobut.dialogplus.DialogPlus;
import com.zte.quickgame.R;

import app.presenter2.CollectPresenter;

import java.util.List;

import app.util2.CommonUtils;
import util.ThemeUtils;
import k2.ViewUtils2;

import dialog.DialogClickListener;

/**
 * 收藏应用管理界面
 */
@Instrumented
public class MyCollectionFragment extends BaseFragment<CollectPresenter> implements CollectView {

    /**
     * Created anew in every onCreateView, and its selection mode serves as the fragment's
     * batch-mode flag.
     */
    private BatchAppListAdapter adapter;
    private ListView listView;
    private EmptyViewLayout emptyView;
    private CheckBox selectAllCheck;
    private Button uninstallAllButton;
    /**
     * Inflated only while null, so it survives view recreation; the fields looked up inside it are
     * re-bound on each onCreateView.
     */
    private RelativeLayout headView;
    private TextView allCountText;
    private LinearLayout headerLayout;
    private LinearLayout emptyLayout;
    private View uncollectShadow;
    private RelativeLayout bottomLayout;
    /**
     * Snapshot of the checked items taken by refreshSelectionState; the confirm button removes
     * exactly this list, so it has to be refreshed after every check change.
     */
    private List<CollectApp> selectedItems;
    /**
     * Set in onAttach; the presenter, the adapter and the header inflater use it, and
     * showCollections drops results while it is null.
     */
    private Context context;
    private TextView batchActionText;

    /**
     * Wired to the header's batch action text, so the same label both starts and cancels batch
     * mode.
     */
    private void toggleBatchMode() {
        if (!adapter.getSelectionMode()) {
            enterBatchMode();
        } else {
            exitBatchMode();
        }
    }

    public static MyCollectionFragment newInstance(Bundle bundle) {
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Recomputes everything from the adapter. For example, with 2 of 5 rows checked the button is
     * enabled, the shadow is shown and select-all is unchecked; with 5 of 5, select-all is
     * checked. With an empty list 0 equals a count of 0, so the box is checked while the button
     * stays disabled.
     */
    private void refreshSelectionState() {
        selectedItems = adapter.getCheckedItems();
        if (selectedItems.size() == 0) {
            uninstallAllButton.setEnabled(false);
            setShadowVisible(false);
        } else {
            uninstallAllButton.setEnabled(true);
            setShadowVisible(true);
        }
        if (selectedItems.size() == adapter.getCount()) {
            selectAllCheck.setChecked(true);
        } else {
            selectAllCheck.setChecked(false);
        }
    }

    /**
     * Starts with nothing selected. The select-all box is cleared and takes the place of the count
     * text, the label switches to its cancel text, and the rows are redrawn in selection mode
     * before the bottom bar appears.
     */
    private void enterBatchMode() {
        allCountText.setVisibility(View.GONE);
        selectAllCheck.setChecked(false);
        selectAllCheck.setVisibility(View.VISIBLE);
        batchActionText.setText(R.string.cancel_uninstall_more);
        adapter.setSelectionMode(true);
        adapter.notifyDataSetChanged();
        bottomLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Does nothing unless the theme enables shadows and the shadow view has been found, so calls
     * made before onCreateView binds it are harmless.
     */
    private void setShadowVisible(boolean visible) {
        if (ThemeUtils.isShadowEnabled() && uncollectShadow != null) {
            uncollectShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void showCollections(List<CollectApp> list) {
        // Results that arrive before attach, or once the fragment is no longer added, are dropped
        // because they would touch views and resources that may not be available.
        if (context == null || !isAdded()) {
            return;
        }
        // headView outlives view recreation and may still sit in an earlier header. It is removed
        // from there first because a view that has a parent cannot be added again.
        headerLayout.removeAllViews();
        if (headView.getParent() instanceof ViewGroup) {
            ((ViewGroup) headView.getParent()).removeView(headView);
        }
        headerLayout.addView(headView, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // With 4 items outside batch mode, the all_local_app format receives 4. In batch mode the
        // count is hidden and the select-all box is shown instead.
        if (!adapter.getSelectionMode()) {
            allCountText.setText(String.format(AppContext.getAppResources().getString(R.string.all_local_app), list.size()));
            selectAllCheck.setVisibility(View.GONE);
        } else {
            allCountText.setVisibility(View.GONE);
            selectAllCheck.setVisibility(View.VISIBLE);
        }
        headerLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        adapter.setItems(list);
    }

    /**
     * Hides the header and bottom bar and shows the no-data text and image; the adapter's items
     * are not touched here.
     */
    @Override
    public void showEmpty() {
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setNoDataText(AppContext.getAppResources().getString(R.string.not_collect_yet));
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setNoDataImage(R.drawable.ns_error_fav);

    }

    /**
     * Null-safe, so callers can ask before onCreateView has created the adapter.
     */
    public boolean isBatchMode() {
        if (adapter != null) {
            return adapter.getSelectionMode();
        }
        return false;
    }

    /**
     * Restores the count text from the adapter's current count and leaves selection mode. It also
     * disables the remove button, hides the shadow and hides the bottom bar, so nothing from the
     * batch stays actionable.
     */
    public void exitBatchMode() {
        allCountText.setVisibility(View.VISIBLE);
        allCountText.setText(String.format(AppContext.getAppResources().getString(R.string.all_local_app), adapter.getCount()));
        selectAllCheck.setVisibility(View.GONE);
        batchActionText.setText(R.string.uninstall_more);
        adapter.setSelectionMode(false);
        adapter.notifyDataSetChanged();
        uninstallAllButton.setEnabled(false);
        setShadowVisible(false);
        bottomLayout.setVisibility(View.GONE);

    }

    @Override
    public void showLoading() {
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // onAttach runs before this, so the saved context is set; init runs before any
        // refreshCollect call made in onCreateView.
        presenter = new CollectPresenter(this, context);
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_mycollection, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_mycollection, container, false);
        }
        // A fresh adapter for each view; the refreshCollect request at the end of this method
        // fills it again after recreation.
        adapter = new BatchAppListAdapter(context);
        headerLayout = view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(R.color.transparent);
        // The container is passed only for layout params, and attachToRoot is false, so the head
        // view stays detached until showCollections adds it to the header.
        if (headView == null) {
            LayoutInflater lf = LayoutInflater.from(context);
            if (!(lf instanceof LayoutInflater)) {
                headView = (RelativeLayout) lf.inflate(R.layout.batch_management_headview, container, false);
            } else {
                headView = (RelativeLayout) XMLParseInstrumentation.inflate(lf, R.layout.batch_management_headview, container, false);
            }
        }
        allCountText = headView.findViewById(R.id.txt_all);
        selectAllCheck = headView.findViewById(R.id.chk_box_select_all);
        selectAllCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyCollectionFragment.class);
                // The box's new checked state is applied to every row, and then the remove button
                // and select-all state are recomputed from the checked items.
                adapter.selectAll(selectAllCheck.isChecked());
                adapter.notifyDataSetChanged();
                refreshSelectionState();
                MethodInfo.onClickEventEnd();
            }
        });
        batchActionText = headView.findViewById(R.id.pause_continue_all);
        batchActionText.setVisibility(View.VISIBLE);
        batchActionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyCollectionFragment.class);
                toggleBatchMode();
                MethodInfo.onClickEventEnd();
            }
        });
        listView = view.findViewById(R.id.my_collection_list);
        emptyView = view.findViewById(R.id.empty_view_layout);
        emptyLayout = view.findViewById(R.id.empty);
        listView.setEmptyView(emptyLayout);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, MyCollectionFragment.class);
                // Outside batch mode a tap opens the app's detail page; in batch mode it toggles
                // that row's check and refreshes the selection state.
                if (!adapter.getSelectionMode()) {
                    Object item = parent.getItemAtPosition(position);
                    // Positions whose item is not a CollectApp are ignored.
                    if (item instanceof CollectApp) {
                        presenter.openDetail(context, ((CollectApp) item).getAppInfo());
                    }
                } else {
                    adapter.toggleChecked(position);
                    refreshSelectionState();
                    adapter.notifyDataSetChanged();
                }
                MethodInfo.onItemClickEnd();
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!adapter.getSelectionMode()) {
                    enterBatchMode();
                }
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        listView.setAdapter(adapter);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyCollectionFragment.class);
                presenter.refreshCollect();
                MethodInfo.onClickEventEnd();
            }
        });
        // The empty view is lifted by the ns_24_dp dimension, truncated to whole pixels by the
        // cast.
        int px = (int) AppContext.getAppResources().getDimension(R.dimen.ns_24_dp);
        emptyView.setTranslationY(-px);
        uninstallAllButton = view.findViewById(R.id.uninstall_all_button);
        // Starts disabled and unhighlighted; refreshSelectionState enables it once something is
        // checked.
        uninstallAllButton.setEnabled(false);
        ViewUtils2.setButtonHighlight(uninstallAllButton, false);
        uninstallAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MethodInfo.onClickEventEnter(view, MyCollectionFragment.class);
                CommonUtils.showConfirmDialog(context, getString(R.string.cancel_selected_collection),
                    new DialogClickListener() {
                        @Override
                        public void onClick(DialogPlus dialog, View view) {
                            switch (view.getId()) {
                                case R.id.footer_confirm_button:
                                    // A rapid repeat confirm returns early, before removal and
                                    // before the dialog is dismissed.
                                    if (CommonUtils.isFastClick()) {
                                        return;
                                    }
                                    // Removes the selectedItems snapshot, then exitBatchMode
                                    // resets the header and bottom bar.
                                    presenter.removeCollected(context, selectedItems);
                                    exitBatchMode();
                                    // confirming also closes the dialog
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
        uncollectShadow = view.findViewById(R.id.uncollect_shadow);
        setShadowVisible(false);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        // Requests data only after every view is bound, because the presenter's callbacks write to
        // these fields.
        presenter.refreshCollect();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

}
