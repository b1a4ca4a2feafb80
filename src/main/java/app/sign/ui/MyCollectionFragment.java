/*
 * Shows the user's collected apps in a ListView with a batch-selection header, and lets several
 * collections be removed at once. The presenter, built in onCreate with the stored context, loads
 * through refreshCollect and answers through showLoading, showEmpty and showCollections. These
 * toggle the header, bottom bar and empty layout. Selection mode lives in the adapter, and the
 * select-all box, mode toggle, item clicks and confirm dialog all read it. updateSelectionState
 * copies the checked items into selectedItems and syncs the action button, the select-all box and,
 * on tablets, a bottom shadow.
 */
package app.sign.ui;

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

import app.adapter.BatchAppListAdapter;

import cn.dradaria.lorlavio.base.BaseFragment;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogClickListener;

import java.util.List;

import app.presenter2.CollectPresenter;

import app.util2.CommonUtils;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;

import app.view2.CollectView;

/**
 * onAttach must run before onCreate because the presenter takes the stored context. The view
 * callbacks need the fields assigned in onCreateView.
 */
@Instrumented
public class MyCollectionFragment extends BaseFragment<CollectPresenter> implements CollectView {
    private ListView collectionList;
    private BatchAppListAdapter adapter;
    private EmptyViewLayout emptyView;
    /**
     * emptyLayout is the container the ListView shows when it has no rows; emptyView inside it
     * holds the loading, no-data or retry state.
     */
    private LinearLayout emptyLayout,headerLayout;
    private Context context;
    private RelativeLayout batchHeadView;
    private TextView allText,pauseContinueView;
    private CheckBox selectAllBox;
    private Button uninstallAllButton;
    /**
     * Snapshot refreshed by updateSelectionState and handed to the presenter on confirm. It stays
     * null until a selection change.
     */
    private List<CollectApp>selectedItems;
    /**
     * Can be null; setShadowVisible checks for that before using it.
     */
    private View uncollectShadow;
    private RelativeLayout bottomLayout;

    public static MyCollectionFragment newInstance(Bundle arg) {
        MyCollectionFragment fragment = new MyCollectionFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void showCollections(List<CollectApp> list) {
        // Results that arrive after the fragment has been detached are ignored.
        if (context != null && isAdded()) {

            // The shared header is removed from any old parent and reattached on every result, so
            // a rebuilt view shows it again.
            headerLayout.removeAllViews();
            if (batchHeadView.getParent() instanceof ViewGroup) {
                ((ViewGroup) batchHeadView.getParent()).removeView(batchHeadView);
            }
            headerLayout.addView(batchHeadView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            if (!adapter.getSelectionMode()) {
                // The all_local_app pattern is filled with the list size: for 4 collections the
                // label shows 4.
                allText.setText(String.format(AppContext.getAppResources().getString(R.string.all_local_app),list.size()));
                selectAllBox.setVisibility(View.GONE);
            } else {
                allText.setVisibility(View.GONE);
                selectAllBox.setVisibility(View.VISIBLE);
            }
            // The header is shown and the empty layout hidden for any list, including an empty
            // one; the bottom bar keeps its visibility.
            headerLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            adapter.setItems(list);
        }
    }

    @Override
    public void showEmpty() {
        // Hides the header and bottom bar, then fills the empty view with the not-collected
        // message, the no-data state and the favourites image.
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setEmptyMessage(AppContext.getAppResources().getString(R.string.not_collect_yet));
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setEmptyImage(R.drawable.ns_error_fav);
    }

    @Override
    public void showLoading() {
        headerLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    /**
     * Returns false before onCreateView has created the adapter.
     */
    public boolean isManageMode() {
        if (adapter != null) {
            return adapter.getSelectionMode();
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new CollectPresenter(this, context);
        presenter.init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // For any non-null inflater the instanceof test holds, so inflation goes through
        // XMLParseInstrumentation.inflate.
        View view = !(inflater instanceof LayoutInflater)?inflater.inflate(R.layout.fragment_mycollection, container, false):XMLParseInstrumentation.inflate(inflater, R.layout.fragment_mycollection, container, false);
        adapter = new BatchAppListAdapter(context);
        headerLayout = (LinearLayout) view.findViewById(R.id.header_layout);
        headerLayout.setBackgroundResource(R.color.transparent);

        // Inflated only while null, so one header instance is kept across view rebuilds of this
        // fragment.
        if (batchHeadView == null) {
            LayoutInflater inflater2 = LayoutInflater.from(context);
            batchHeadView = (RelativeLayout) (!(inflater2 instanceof LayoutInflater)?inflater2.inflate(R.layout.batch_management_headview, container, false):XMLParseInstrumentation.inflate(inflater2, R.layout.batch_management_headview, container, false));
        }
        allText = (TextView) batchHeadView.findViewById(R.id.txt_all);
        selectAllBox = (CheckBox) batchHeadView.findViewById(R.id.chk_box_select_all);
        // The box is already toggled when the click arrives. Every row is set to match, then the
        // snapshot and action button are refreshed.
        selectAllBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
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
                MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
                toggleManageMode();
                MethodInfo.onClickEventEnd();
            }
        });

        collectionList = (ListView) view.findViewById(R.id.my_collection_list);
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty_view_layout);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty);
        collectionList.setEmptyView(emptyLayout);
        collectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MethodInfo.onItemClickEnter(parent, position, MyCollectionFragment.class);
                // 管理状态下，点击只更新选中状态，不跳转到详情
                if (!adapter.getSelectionMode()) {
                    // Only CollectApp rows open a detail; any other object at the position is
                    // ignored.
                    Object obj = parent.getItemAtPosition(position);
                    if (obj instanceof CollectApp) {
                        presenter.openDetail(context, ((CollectApp) obj).getAppInfo());
                    }
                } else {
                    // The toggle must come before updateSelectionState so the snapshot includes
                    // this row. The redraw runs last so it shows the new check state.
                    adapter.toggleChecked(position);
                    updateSelectionState();
                    adapter.notifyDataSetChanged();
                }
                MethodInfo.onItemClickEnd();
            }
        });
        collectionList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Only switches into selection mode and checks no row. Returning false leaves the
                // long press unconsumed.
                if (!adapter.getSelectionMode()) {
                    enterManageMode();
                }
                return false;
            }
        });
        collectionList.setAdapter(adapter);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
                presenter.refreshCollect();
                MethodInfo.onClickEventEnd();
            }
        });
        int paddingTop = (int) AppContext.getAppResources().getDimension(R.dimen.ns_24_dp);
        // Shifts the empty view up by the ns_24_dp dimension.
        emptyView.setTranslationY(-paddingTop);
        uninstallAllButton = (Button) view.findViewById(R.id.uninstall_all_button);
        uninstallAllButton.setEnabled(false);
        // Stops the platform's forced dark mode from recolouring this button.
        DarkModeUtils.setForceDarkAllowed(uninstallAllButton, false);
        uninstallAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, MyCollectionFragment.class);
                // On confirm, a second tap caught by isDoubleClick returns with the dialog still
                // open. Otherwise the selection is removed and the mode is left. The missing break
                // then falls into the close case, which dismisses the dialog.
                CommonUtils.showSimpleDialog(context, getString(R.string.cancel_selected_collection), new DialogClickListener() {

                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.footer_confirm_button:
                                if (CommonUtils.isDoubleClick()) {
                                    return;
                                }
                                // Removal is requested before leaving the mode, so the count that
                                // exitManageMode reads from the adapter comes after the presenter
                                // call.
                                presenter.removeCollected(context, selectedItems);
                                exitManageMode();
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
        // The shadow starts hidden and appears only once at least one row is checked.
        setShadowVisible(false);
        bottomLayout = (RelativeLayout) view.findViewById(R.id.bottom_layout);
        // Loading starts only after every view field, including bottomLayout, is assigned.
        presenter.refreshCollect();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Public so code outside the fragment can leave selection mode. The label is rebuilt from
     * adapter.getCount(), and the button, bottom bar and shadow are all reset to their idle state.
     */
    public void exitManageMode(){
        allText.setVisibility(View.VISIBLE);
        allText.setText(String.format(AppContext.getAppResources().getString(R.string.all_local_app),adapter.getCount()));
        selectAllBox.setVisibility(View.GONE);
        pauseContinueView.setText(R.string.uninstall_more);
        adapter.setSelectionMode(false);

        adapter.notifyDataSetChanged();
        uninstallAllButton.setEnabled(false);
        bottomLayout.setVisibility(View.GONE);
        setShadowVisible(false);
    }

    /**
     * Select-all is unchecked before being shown; the button and shadow keep their state until the
     * first selection change.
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
     * Example with 3 collections: none checked disables the button and hides the shadow, while all
     * 3 checked enables both and checks select-all. An empty adapter gives 0 equal to 0, so
     * select-all reads checked.
     */
    private void updateSelectionState(){
        selectedItems = adapter.getCheckedItems();
        if (selectedItems.size()==0){
            uninstallAllButton.setEnabled(false);
            setShadowVisible(false);
        }else {
            uninstallAllButton.setEnabled(true);
            setShadowVisible(true);
        }
        if (selectedItems.size()== adapter.getCount()){
            selectAllBox.setChecked(true);
        }else {
            selectAllBox.setChecked(false);
        }
    }
    /**
     * The adapter's mode decides the direction, so the toggle label and the mode stay in step.
     */
    private void toggleManageMode(){
        if (!adapter.getSelectionMode()) {
            enterManageMode();
        }else {
            exitManageMode();
        }
    }

    /**
     * Because of the null check, a call before onCreateView does nothing.
     */
    private void setShadowVisible(boolean visible){
        // 只在平板上显示底部阴影
        if (DeviceUtils.isTablet() && uncollectShadow != null) {
            uncollectShadow.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

}
