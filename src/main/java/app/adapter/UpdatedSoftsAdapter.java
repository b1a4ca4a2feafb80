/*
 * Binds AppVersionModel entries to updated_softs_fragment_item rows: name, version change, full
 * and patch sizes, update rate, icon, a collapsible description, ignore and delete actions, and an
 * installAgainView. Expanded flags per position live in checkedStates, which ExpandCheckRunnable
 * and CheckToggleListener read and flip. Flags per app id in ignoredStates decide whether
 * installAgainView requests data and is shown. Each bind builds an InstallPresenter with this
 * adapter as its ClickListenerCallback, so an INSTALL_UPDATE action comes back to onClick, which
 * marks that app and redraws the list.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppVersionModel;
import cn.dradaria.lorlavio.model.DownloadStatus;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.model.InstallationPackageManager;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.service.CheckUpdateWorkUtil;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.RecommendDataView;
import cn.dradaria.lorlavio.view.UpdateItem;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import install.InstallPresenter;

import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import dialog.Dialog2;
import dialog.DialogClickListener;

import app.contract.AppDetailView;
import app.contract.ClickListenerCallback;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 已更新软件列表适配器
 */
@Instrumented
public class UpdatedSoftsAdapter extends BaseListAdapter<AppVersionModel> implements
        ClickListenerCallback {

    /**
     * May be null; every click handler checks it before calling.
     */
    private final UpdateItemListener listener;

    /**
     * Keyed by list position, package-private so ExpandCheckRunnable and CheckToggleListener can
     * read and write it, and emptied by clearCheckedStates.
     */
    final SparseBooleanArray checkedStates;
    /**
     * Mode 1 labels the ignore button cancel_ignore. Mode 0 labels it ignore_update and hides it
     * while installing. Mode 2 keeps it hidden.
     */
    final int updateMode;
    private LayoutInflater inflater;
    private final Hook hook;
    private final InstallPresenterFactory installManager;
    private Context context;
    /**
     * Per app id: an absent key keeps installAgainView hidden, false makes the next bind request
     * data once and switch the key to true, and true shows the view.
     */
    private SparseBooleanArray ignoredStates;

    public UpdatedSoftsAdapter(Context context, int updateMode, UpdateItemListener listener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        installManager = new InstallPresenterFactory();
        this.updateMode = updateMode;
        this.hook = CommonRouteActivityUtils.createHook("更新列表");
        this.listener = listener;
        checkedStates = new SparseBooleanArray();
        ignoredStates = new SparseBooleanArray();
    }

    /**
     * A null package means nothing is pending; otherwise the package counts as installing while it
     * downloads or while its status is STATUS_IN_INSTALLTION.
     */
    private boolean isInstalling(InstallationPackage pkg) {
        return pkg != null
                && (pkg.isDownloading() || pkg.getStatus() == DownloadStatus.STATUS_IN_INSTALLTION);
    }

    @Override
    public void clearCheckedStates() {
        // Clears both the base class's flags and this adapter's expanded flags, so every row
        // starts collapsed.
        super.clearCheckedStates();
        checkedStates.clear();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates only when there is no recycled row, so each view below is set in every branch
        // to overwrite what the earlier bind left.
        if (convertView == null) {
            convertView = !(inflater instanceof LayoutInflater) ? inflater.inflate(
                    R.layout.updated_softs_fragment_item, parent, false) : XMLParseInstrumentation.inflate(inflater,
                    R.layout.updated_softs_fragment_item, parent, false);
        }

        final UpdateItem item = ViewFinder.find(convertView, R.id.item_update);
        final TextView ignoreUpdate = ViewFinder.find(convertView, R.id.ignore_update);
        final View updateDescBottomLine = ViewFinder.find(convertView, R.id.bottom_line);

        final RelativeLayout updateDescLayout = ViewFinder.find(convertView,
                R.id.update_des_layout);
        final TextView updateDescTextView = ViewFinder.find(convertView, R.id.update_des);
        final CheckBox updateDescCheckBox = ViewFinder.find(convertView,
                R.id.update_des_switch);
        RecommendDataView installAgainView = ViewFinder.find(convertView, R.id.install_again_view);

        LinearLayout abi64Layout = ViewFinder.find(convertView, R.id.app_64_abi_tip_layout);

        TextView abi32AbiUpdateWaringTv = ViewFinder.find(convertView, R.id.app_32_abi_update_wraning_tv);

        // Starts hidden on each bind; the checkbox listener and ExpandCheckRunnable decide later
        // whether it shows.
        ignoreUpdate.setVisibility(View.GONE);
        final VersionBean version = getItem(position).getVersion();

        item.nameView.setText(version.getAppName());

        // A new presenter is created on every bind, with this adapter as the callback for its
        // download actions.
        final InstallPresenter presenter = installManager.create(version, this);

        // Acts only when AppContext reports isCtaPassed. A 64-bit result from checkUpdateByBean
        // shows the 64-bit tip and hides the 32-bit warning. Otherwise the tip is hidden, and a
        // 32-bit abiStatus shows the warning and hides the rate, while any other status hides the
        // warning.
        presenter.setChangeListener(new AppDetailView() {

            @Override
            public void onChange(AbiStatus abiStatus) {
                if (AppContext.getInstance().isCtaPassed()) {
                    if (AbiStatus.isAbi64(CheckUpdateWorkUtil
                            .getInstance().checkUpdateByBean(version))) {
                        if (abi64Layout != null) {
                            abi64Layout.setVisibility(View.VISIBLE);
                        }
                        if (abi32AbiUpdateWaringTv != null) {
                            abi32AbiUpdateWaringTv.setVisibility(View.GONE);
                        }
                    } else {
                        if (abi64Layout != null) {
                            abi64Layout.setVisibility(View.GONE);
                        }
                        if (AbiStatus.isAbi32(abiStatus)) {
                            if (abi32AbiUpdateWaringTv != null) {
                                abi32AbiUpdateWaringTv.setVisibility(View.VISIBLE);
                                item.updateRateView.setVisibility(View.GONE);
                            }
                            // Returning here keeps the update rate hidden; every other path falls
                            // through and shows it.
                            return;
                        } else {
                            if (abi32AbiUpdateWaringTv != null) {
                                abi32AbiUpdateWaringTv.setVisibility(View.GONE);
                            }
                        }
                    }
                    item.updateRateView.setVisibility(View.VISIBLE);
                }
            }
        });

        item.setHook(hook);
        item.setInstallPresenter(presenter);

        // get with default true is false only when the key holds false, which only onClick stores.
        // For example, after onClick stores false for an app, the next bind requests its data and
        // stores true, and later binds just show the view.
        if (!ignoredStates.get(version.getAppId(), true)) {
            ignoredStates.put(version.getAppId(), true);
            installAgainView.requestData(version.getAppId());
        }
        if (ignoredStates.get(version.getAppId(), false)) {
            installAgainView.setVisibility(View.VISIBLE);
        } else {
            installAgainView.setVisibility(View.GONE);
        }

        // With equal version names the codes tell the versions apart, giving for example
        // "1.2（12）1.2（13）"; with different names the row shows "1.1  →  1.2".
        if (TextUtils.equals(version.getVersionName(), version.getInstalledVersionName())) {
            item.versionView.setText(version.getInstalledVersionName() + "（" + version.getInstalledVersionCode() + "）" + version.getVersionName() + "（" + version.getVersionCode() + "）");
        } else {
            item.versionView.setText(version.getInstalledVersionName() + "  →  " + version.getVersionName());
        }

        item.sizeView.setText(CommonUtils.formatCount(version.getSize()));
        // Update type 1 shows the patch size and strikes through the full size; other types clear
        // the patch text and the strike.
        if (version.getUpdateType() == 1) {
            item.patchSizeView.setText(CommonUtils.formatCount(version.getPatchSize()));
            item.sizeView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            item.patchSizeView.setText("");
            item.sizeView.getPaint().setFlags(0);
        }
        // setFlags replaces every paint flag, which drops anti-aliasing, so it is turned back on
        // after either branch.
        item.sizeView.getPaint().setAntiAlias(true);
        // Looked up by soft id and may be null, which isInstalling and the delete handler both
        // allow.
        final InstallationPackage installPackage = InstallationPackageManager.getInstance()
                .findByIdOrRequestId(version.getSoftId());
        boolean installing = isInstalling(installPackage);
        // Mode 2 sets no label here because the button stays hidden in that mode.
        if (updateMode == 1) {
            ignoreUpdate.setText(R.string.cancel_ignore);
        } else if (updateMode == 0 && !installing) {
            ignoreUpdate.setText(R.string.ignore_update);
        }

        item.setInstalling(installing);
        item.setUpdateEnabled(!installing);

        // The localized format string receives the version's update rate.
        String format = AppContext.getAppResources().getString(R.string.user_update_rate);
        String updateRatePercent = String.format(format, version.getUpdateRate());
        item.updateRateView.setText(updateRatePercent);
        NeoImageLoader.getInstance().displayImageWithOptions(version.getAppInfo().getIconUrl(), item.iconView,
                CommonUtils.getEmptyImageOptions());

        // An empty description clears the text as well as hiding it, so ExpandCheckRunnable finds
        // fewer than one line and hides the switch.
        if (!TextUtils.isEmpty(version.getUpdateDescription())) {
            updateDescBottomLine.setVisibility(View.VISIBLE);
            updateDescTextView.setVisibility(View.VISIBLE);
            updateDescTextView.setText(version.getUpdateDescription());
        } else {
            updateDescTextView.setText(null);
            updateDescBottomLine.setVisibility(View.GONE);
            updateDescTextView.setVisibility(View.GONE);
        }

        item.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdatedSoftsAdapter.class);
                if (listener != null) {
                    listener.onItemClick(version, hook);
                }
                MethodInfo.onClickEventEnd();
            }

        });

        ignoreUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdatedSoftsAdapter.class);
                if (listener != null) {
                    listener.onIgnoreClick(version);
                }
                MethodInfo.onClickEventEnd();
            }
        });

        // Positions never toggled read false, so rows start collapsed.
        updateDescCheckBox.setChecked(checkedStates.get(position));
        updateDescCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Expanded shows every line and collapsed shows one. The ignore button follows the
                // same mode rules as ExpandCheckRunnable, but only the checked state picks between
                // shown and hidden.
                updateDescTextView.setMaxLines(isChecked ? Integer.MAX_VALUE : 1);
                ignoreUpdate.setVisibility(updateMode == 2
                        || updateMode == 0 && installing ? View.GONE : isChecked ? View.VISIBLE : View.GONE);
            }
        });

        // Posting defers the check until the text is laid out, so the line count is accurate.
        updateDescTextView.post(new ExpandCheckRunnable(this, updateDescCheckBox,
                updateDescTextView, ignoreUpdate, installing, updateDescLayout, position));

        item.deleteView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, UpdatedSoftsAdapter.class);
                // Asks for confirmation first; the close button only dismisses the dialog.
                CommonUtils.showSimpleDialog(context, context.getString(R.string.sure_to_del_one),
                        new DialogClickListener() {
                            @Override
                            public void onClick(Dialog2 dialog, View v) {
                                switch (v.getId()) {
                                    case R.id.footer_close_button:
                                        dialog.dismiss();
                                        break;

                                    case R.id.footer_confirm_button:
                                        dialog.dismiss();
                                        // The dialog is dismissed before this check, so a rapid
                                        // repeat just closes it without a second removal.
                                        if (CommonUtils.isDoubleClick()) {
                                            return;
                                        }

                                        // Removes the package and redraws the rows, but sends the
                                        // cancel report only when a package was found.
                                        InstallationPackageManager.getInstance().removePackage(
                                                installPackage);
                                        notifyDataSetChanged();
                                        if (installPackage != null) {
                                            // A ConcurrentHashMap throws NullPointerException on a
                                            // null key or value.
                                            ConcurrentHashMap<String, Object> params = new ConcurrentHashMap<>();
                                            params.put("softItemId", installPackage.getAppId());
                                            params.put("action", "下载管理取消下载");
                                            DataAccessManager.mergeParsedExtra(params, installPackage.getExtra());
                                            DataAccessManager.reportDownloadCancel(params,
                                                    installPackage.getDownloadProperty());
                                        }

                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                MethodInfo.onClickEventEnd();
            }
        });
        return convertView;
    }

    @Override
    public void onClick(AppDownloadState action, VersionBean version) {
        // Only INSTALL_UPDATE with a non-null version counts. Clearing first leaves only this app
        // flagged, and storing false makes its next bind request installAgainView data.
        if (action == AppDownloadState.INSTALL_UPDATE && version != null) {
            ignoredStates.clear();
            ignoredStates.put(version.getAppId(), false);
            notifyDataSetChanged();
        }
    }

    /**
     * Callbacks for a row tap, which also receives the adapter's hook, and for the ignore button.
     */
    public interface UpdateItemListener {

        void onItemClick(VersionBean version, Hook hook);

        void onIgnoreClick(VersionBean version);
    }

}
