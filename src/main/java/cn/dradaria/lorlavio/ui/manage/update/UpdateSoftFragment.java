/*
 * Fragment that lists apps with pending updates, driven by an UpdateStatsPresenter that buildView
 * creates and asks for data. The presenter reports back through the UpdateView callbacks:
 * showUpdateList fills the adapter and adds footer rows leading to IgnoreUpdateActivity,
 * showUpdateSummary fills the update-all bar, and showNoData, showNoNetwork and onLoadError switch
 * the EmptyViewLayout state. Both the update-all button and the "is_update_all" argument go
 * through updateAll, which hands the request to presenter.setLoading. The context stored in
 * onAttach is used to inflate the footers, launch activities and show the auto-update dialog, so
 * buildView relies on onAttach having run first.
 */
package cn.dradaria.lorlavio.ui.manage.update;

import app.adapter.UpdatedSoftsAdapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.ui.UpdateView;

import app.update.UpdateStatsPresenter;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

import app.util2.CommonUtils;
import app.device.Logger;

import app.config2.AppConfig;

import cn.dradaria.lorlavio.view.ToastUtils;

import version.VersionUpdateCallback;

/**
 * 待更新应用列表
 */
@Instrumented
public class UpdateSoftFragment extends BaseFragment<VersionUpdateCallback> implements
        UpdateView, UpdatedSoftsAdapter.UpdateItemListener,
        View.OnClickListener {

    private static final String TAG = "UpdateSoftFragment";

    private EmptyViewLayout emptyView;
    private ListView listView;
    private UpdatedSoftsAdapter adapter;

    private TextView allUpdateText;

    private RelativeLayout autoUpdateLayout;

    private Button allUpdateButton;

    private RelativeLayout allUpdateLayout;

    /**
     * Both footers are inflated once in buildView and re-added by showUpdateList only while their
     * count is positive.
     */
    private View ignoreFooterView;

    private TextView ignoreCountText;

    private TextView compatibleCountText;

    private TextView updateCountText;

    private View compatibleFooterView;

    /**
     * Set in onAttach and null before it; every listener below uses it instead of calling
     * getContext().
     */
    private Context context;

    /**
     * True only when the config both supports auto update and does not restrict it; buildView uses
     * this to decide whether the open-auto-update banner is shown.
     */
    private boolean isAutoUpdateEnabled() {
        return AppConfig.getInstance().isAutoUpdateSupported()
                && !AppConfig.getInstance().isAutoUpdateRestricted();
    }

    /**
     * Shows the list when the adapter has at least one row, otherwise the empty view. Callers set
     * the empty view's state afterwards, so an error or no-network state only becomes visible when
     * there are no rows; with rows loaded, the old list stays on screen.
     */
    private void refreshListVisibility() {
        if (adapter.getCount() > 0) {
            listView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * args must not be null, because buildView reads getArguments() without a check.
     */
    public static UpdateSoftFragment newInstance(Bundle args) {
        UpdateSoftFragment fragment = new UpdateSoftFragment();
        fragment.setArguments(args);//传递数据
        return fragment;
    }
    @Nullable
    @Override
    public View buildView(LayoutInflater layoutInflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        View contentView;
        // For any non-null inflater the instanceof test is true, so inflation goes through
        // XMLParseInstrumentation.
        if (!(layoutInflater instanceof LayoutInflater)) {
            contentView = layoutInflater.inflate(R.layout.fragment_update, container, false);
        } else {
            contentView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.fragment_update, container, false);
        }

        allUpdateLayout = (RelativeLayout) contentView.findViewById(R.id.all_update_layout);
        allUpdateText = (TextView) contentView.findViewById(R.id.all_update_text);

        emptyView = (EmptyViewLayout) contentView.findViewById(R.id.empty);

        // Retry asks the presenter for data again; presenter is assigned later in buildView, but a
        // retry click can only arrive after buildView has returned.
        emptyView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdateSoftFragment.class);
                presenter.getData();
                MethodInfo.onClickEventEnd();
            }
        });

        listView = (ListView) contentView.findViewById(R.id.soft_list);

        allUpdateButton = (Button) contentView.findViewById(R.id.all_update);

        // The footers are inflated from the attached context with a null parent, so they get no
        // layout params from the list until addFooterView.
        LayoutInflater inflater = LayoutInflater.from(context);
        //加载底部布局文件
        if (!(inflater instanceof LayoutInflater)) {
            ignoreFooterView = inflater.inflate(R.layout.footer_update_fragment, null, false);
        } else {
            ignoreFooterView = XMLParseInstrumentation.inflate(inflater, R.layout.footer_update_fragment, null, false);
        }
        ignoreCountText = (TextView) ignoreFooterView.findViewById(R.id.tv_update);

        // The whole ignore footer row takes the click and opens the ignored list.
        ignoreFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdateSoftFragment.class);
                IgnoreUpdateActivity.startIgnoreUpdateActivity(context, IgnoreUpdateActivity.TYPE_IGNORE);
                MethodInfo.onClickEventEnd();
            }
        });

        inflater = LayoutInflater.from(context);
        if (!(inflater instanceof LayoutInflater)) {
            compatibleFooterView = inflater.inflate(R.layout.footer_update_fragment, null, false);
        } else {
            compatibleFooterView = XMLParseInstrumentation.inflate(inflater, R.layout.footer_update_fragment, null, false);
        }
        compatibleCountText = (TextView) compatibleFooterView.findViewById(R.id.tv_update);
        // Unlike the ignore footer, only the count text of the compatible footer takes the click.
        compatibleCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdateSoftFragment.class);
                IgnoreUpdateActivity.startIgnoreUpdateActivity(context, IgnoreUpdateActivity.TYPE_COMPATIBLE);
                MethodInfo.onClickEventEnd();
            }
        });

        updateCountText = (TextView) contentView.findViewById(R.id.tv_update_count);

        allUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdateSoftFragment.class);
                // isFastClick rejects repeated taps in quick succession, so one burst of taps
                // starts at most one update-all; false marks the request as not coming from a
                // notification.
                if (!CommonUtils.isFastClick()) {
                    updateAll(false);
                } else {
                    Logger.w(TAG, "all update button click too fast.");
                    ToastUtils.show(R.string.tips_click_too_fast, Toast.LENGTH_SHORT);
                }
                MethodInfo.onClickEventEnd();
            }
        });

        autoUpdateLayout = (RelativeLayout) contentView.findViewById(R.id.layout_open_auto_update);
        autoUpdateLayout.setOnClickListener(this);
        contentView.findViewById(R.id.iv_close).setOnClickListener(this);

        // The banner is decided once here; the clicks in onClick only ever hide it.
        if (isAutoUpdateEnabled()) {
            autoUpdateLayout.setVisibility(View.VISIBLE);
        } else {
            autoUpdateLayout.setVisibility(View.GONE);
        }

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                view.getChildAt(0);
            }
        });
        // Type 0 is neither TYPE_IGNORE (1) nor TYPE_COMPATIBLE (2) from IgnoreUpdateActivity.
        adapter = new UpdatedSoftsAdapter(context, 0, this);

        listView.setAdapter(adapter);

        // The adapter is attached before the presenter is created and asked for data, because the
        // presenter's callbacks write into the adapter and list.
        presenter = new UpdateStatsPresenter(this);
        presenter.init();
        presenter.getData();
        // Throws if the fragment was created without arguments; when the flag is set, update-all
        // starts at once with isFromNotification true.
        if (getArguments().getBoolean("is_update_all", false)) {
            updateAll(true);
        }

        return contentView;
    }


    @Override
    public void showUpdateList(List<AppVersionModel> apps, int ignoreCount, int compatibleCount) {
        adapter.clear();
        adapter.addData(apps);
        adapter.notifyDataSetChanged();
        // 移除忽略和兼容的底部视图
        listView.removeFooterView(ignoreFooterView);
        listView.removeFooterView(compatibleFooterView);

        // For example, 3 apps, ignoreCount 2 and compatibleCount 0 give one ignore footer, a
        // waiting-update count of 3, and leave the all-update bar's visibility unchanged.
        final int visible = apps.size();

        if(ignoreCount > 0) {
            ignoreCountText.setText(getString(R.string.ignore_update_count, ignoreCount));
            listView.addFooterView(ignoreFooterView);
        }

        if(compatibleCount > 0) {
            compatibleCountText.setText(getString(R.string.compatible_update_count, compatibleCount));
            listView.addFooterView(compatibleFooterView);
        }

        // A zero count hides the all-update bar, but a non-zero count does not show it;
        // showUpdateSummary and onLoadSuccess do that.
        if (visible == 0) {
            allUpdateLayout.setVisibility(View.GONE);
            updateCountText.setVisibility(View.GONE);
        } else {
            updateCountText.setText(getString(R.string.wait_update_count, visible));
            updateCountText.setVisibility(View.VISIBLE);
        }
        // The list stays visible even with zero apps, because the footers may still hold rows to
        // tap.
        listView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);

    }

    /**
     * Does nothing before buildView has created the presenter.
     */
    public void updateAll(boolean isFromNotification) {
        if (presenter == null) {
            return;
        }
        presenter.setLoading(isFromNotification);
    }


    @Override
    public void showNoNetwork() {
        refreshListVisibility();
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }

    @Override
    public void showUpdateSummary(long totalSize, boolean saveTraffic) {
        allUpdateLayout.setVisibility(View.VISIBLE);
        String showText = "";
        // With saveTraffic, a localized prefix is joined with the size formatted by CommonUtils;
        // otherwise the raw byte count is passed to String.format with the all_softs_update
        // template.
        if (saveTraffic) {
            showText = AppContext.getInstance().getString(R.string.all_softs_update_traffic_saved)
                    + CommonUtils.formatSize(totalSize);
        } else {
            showText = String.format(AppContext.getInstance().getString(R.string.all_softs_update),
                    totalSize);
        }
        allUpdateText.setText(showText);
    }

    @Override
    public void onDataLoading() {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void onLoadSuccess() {
        // showUpdateList hides this bar when there are zero apps, so whichever callback runs
        // last decides whether it is visible.
        allUpdateLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoadError(String msg) {
        refreshListVisibility();
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }

    @Override
    public void showNoData() {
        // Clearing the adapter first makes refreshListVisibility pick the empty view, which then
        // gets its no-data text, state and image.
        adapter.clear();
        adapter.notifyDataSetChanged();
        refreshListVisibility();
        allUpdateLayout.setVisibility(View.GONE);
        emptyView.setEmptyText(AppContext.getInstance().getString(R.string.no_app_to_update));
        emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
        emptyView.setEmptyImage(R.drawable.ns_error_update);
    }

    @Override
    public void setAllUpdating(boolean isPause) {
        // isPause true means an update-all is running, so the button offers pause; the adapter is
        // redrawn so rows reflect the new state.
        if (isPause) {
            allUpdateButton.setText(R.string.all_pause);
        } else {
            allUpdateButton.setText(R.string.all_update);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, UpdateSoftFragment.class);
        // Either choice hides the banner for the rest of this view's life; only the first asks the
        // presenter to show the auto-update dialog.
        switch (v.getId()) {
            case R.id.layout_open_auto_update:
                presenter.showUpdateDialog(context);
                autoUpdateLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_close:
                presenter.onCancel();
                autoUpdateLayout.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onIgnoreClick(VersionBean bean) {
        // The presenter handles the ignore action for this item and reports the new list back
        // through showUpdateList or showNoData.
        presenter.onVersionReceived(bean);
    }

    @Override
    public void onItemClick(VersionBean bean, Hook hook) {
        // Uses the context stored in onAttach, so this needs the fragment to be attached.
        CommonRouteActivityUtils.openVersionDetail(context, bean, hook);
    }


}
