/*
 * Renders the download manager list: sticky section headers with a bulk action, and rows that
 * switch between an in-progress layout and a finished layout within one inflated item. Both kinds
 * of row take their install presenter from installPresenters, keyed by installKey(pkg) and created
 * on first use, so a package keeps one presenter however often its row is rebound. User actions go
 * to the DownloadPresenter (toggle all, clear all, delete one). Clear and delete are followed by
 * notifyDataSetChanged and an event report.
 */
package app.adapter;

import install.InstallPresenter;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.ColorResolver;
import app.util2.CommonUtils;
import app.util2.GameViewStyler;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.DownloadItemData;
import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.presenter.download.DownloadPresenter;
import cn.dradaria.lorlavio.view.BaseInstallButton;
import cn.dradaria.lorlavio.view.GPDownloadingItem;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.InstallButton;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import dialog.Dialog2;
import dialog.DialogClickListener;

@Instrumented
public class DownloadListAdapter2 extends DownloadListAdapter
{
    /**
     * After super, reassigns the inherited inflater, context and presenter, and starts with a new,
     * empty presenter cache.
     */
    public DownloadListAdapter2(Context context, DownloadPresenter presenter)
    {
        super(context, presenter);
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.presenter = presenter;
        this.installPresenters = new HashMap<String, InstallPresenter>();
    }

    /**
     * 下载中和已下载的headview逻辑保持一致
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent)
    {
        // The holder is stored in the header's tag, so recycled headers skip the view lookups.
        HeaderHolder holder;
        if (convertView == null)
        {
            holder = new HeaderHolder();
            LayoutInflater inflater = this.inflater;
            if (!(inflater instanceof LayoutInflater))
            {
                convertView = inflater.inflate(R.layout.sticky_header_layout, parent, false);
            }
            else
            {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.sticky_header_layout, parent, false);
            }
            holder.titleView = (TextView) convertView.findViewById(R.id.header_tv);
            holder.titleView.setTextColor(ColorResolver.resolve(context, R.color.color_gp_textcolor_01));
            holder.otherView = (TextView) convertView.findViewById(R.id.header_tv_other);
            // The action text color depends on whether the Android version is above P.
            if (CommonUtils.isAndroidAboveP())
            {
                holder.otherView.setTextColor(ColorResolver.resolve(context, R.color.color_gp_search_textcolor));
            }
            else
            {
                holder.otherView.setTextColor(ColorResolver.resolve(context, R.color.color_gp_install_button_color));
            }
            convertView.setTag(holder);
        }
        else
        {
            holder = (HeaderHolder) convertView.getTag();
        }
        DownloadItemData item = getItem(position);
        String titleText = item.getTitle();
        int type = item.getSectionId();
        holder.titleView.setText(formatTitle(titleText, type));
        holder.otherView.setVisibility(View.VISIBLE);
        if (isDownloading(item)) // 下载管理页——一键暂停/一键继续
        {
            // The label depends on allPaused. The click handler ignores rapid repeat taps through
            // isDoubleClick, and otherwise asks the presenter to toggle all downloads.
            if (allPaused)
            {
                holder.otherView.setText(R.string.all_pause);
            }
            else
            {
                holder.otherView.setText(R.string.all_continue);
            }
            holder.otherView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MethodInfo.onClickEventEnter(v, DownloadListAdapter2.class);
                    if (CommonUtils.isDoubleClick())
                    {
                        MethodInfo.onClickEventEnd();
                        return;
                    }
                    presenter.toggleAllDownloads();
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        else // 一键清除
        {
            holder.otherView.setText(R.string.clear_record);
            holder.otherView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The clear click is reported at once, before the user confirms; the clear
                    // itself is reported only after the confirm button is pressed.
                    MethodInfo.onClickEventEnter(v, DownloadListAdapter2.class);
                    // 点击全部清除的时候上报底座的行为
                    DataAccessManager.reportClearTaskClick();
                    CommonUtils.showSimpleDialog(context, context.getString(R.string.sure_to_clear_all),
                            new DialogClickListener()
                            {
                                @Override
                                public void onClick(Dialog2 dialog, View view)
                                {
                                    switch (view.getId())
                                    {
                                        case R.id.footer_confirm_button:
                                            // The double-click check comes before dismiss, so a
                                            // rejected repeat tap leaves the dialog open.
                                            if (CommonUtils.isDoubleClick())
                                            {
                                                return;
                                            }
                                            dialog.dismiss();
                                            //全部清除已下载
                                            presenter.clearAllRecords();
                                            // Refresh only after clearAllRecords, so the list redraws
                                            // from the cleared data.
                                            DownloadListAdapter2.this.notifyDataSetChanged();

                                            //上报底座全部清除行为
                                            DataAccessManager.reportClearTask();
                                            break;
                                        case R.id.footer_close_button:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    MethodInfo.onClickEventEnd();
                }
            });
        }
        return convertView;
    }

    @Override
    protected View bindItemView(View view, DownloadItemData data)
    {
        GPDownloadingItem downloading = ViewFinder.find(view, R.id.layout_downloading);
        RelativeLayout downloaded = ViewFinder.find(view, R.id.layout_downloaded);
        // One item layout holds both the downloading and the downloaded subviews; each bind shows
        // one and hides the other, so a recycled row switches cleanly between states.
        final InstallationPackage pkg = data.getPackage();

        if (isDownloading(data)) // 下载管理页——下载中
        {
            downloading.setVisibility(View.VISIBLE);
            downloaded.setVisibility(View.GONE);
            // Reusing the cached presenter keeps a package's button state across rebinds; a new
            // presenter is stored only for a key not seen before.
            InstallPresenter installPresenter = installPresenters.get(installKey(pkg));
            if (installPresenter == null)
            {
                installPresenter = new InstallButtonPresenter(pkg);
                installPresenters.put(installKey(pkg), installPresenter);
            }
            downloading.setInstallPresenter(installPresenter);
            ImageView icon = ViewFinder.find(downloading, R.id.iv_app_list_icon);
            TextView name = ViewFinder.find(downloading, R.id.tv_app_list_name);
            ImageButton imbtnDelete = ViewFinder.find(downloading, R.id.imbtn_del);

            // The cancel click is reported with the app id and the package's extra data before the
            // confirm dialog. The cancel itself is reported only on confirm, together with the
            // download property.
            imbtnDelete.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    MethodInfo.onClickEventEnter(v, DownloadListAdapter2.class);
                    // 当点击删除下载任务时，上报底座行为
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("softItemId", pkg.getAppId());
                    map.put("action", "下载管理取消下载");
                    DataAccessManager.mergeParsedExtra(map, pkg.getExtra());
                    DataAccessManager.reportDownloadCancelClick(map);

                    CommonUtils.showSimpleDialog(context, context.getString(R.string.sure_to_del_one), new DialogClickListener()
                    {
                        @Override
                        public void onClick(Dialog2 dialog, View view)
                        {
                            switch (view.getId())
                            {
                                case R.id.footer_close_button:
                                    dialog.dismiss();
                                    break;
                                case R.id.footer_confirm_button:
                                    // Here the dialog is dismissed before the double-click check,
                                    // so a rejected tap closes the dialog without deleting
                                    // anything.
                                    dialog.dismiss();
                                    if (CommonUtils.isDoubleClick())
                                    {
                                        return;
                                    }
                                    presenter.deleteDownload(pkg);
                                    DownloadListAdapter2.this.notifyDataSetChanged();

                                    // 当删除下载任务时，上报底座行为
                                    ConcurrentHashMap<String, Object> paras = new ConcurrentHashMap<String, Object>();
                                    paras.put("softItemId", pkg.getAppId());
                                    paras.put("action", "下载管理取消下载");
                                    DataAccessManager.mergeParsedExtra(paras, pkg.getExtra());
                                    DataAccessManager.reportDownloadCancel(paras, pkg.getDownloadProperty());
                                    break;
                            }
                        }
                    });
                    MethodInfo.onClickEventEnd();
                }
            });
            name.setText(pkg.getAppName());
            NeoImageLoader.getInstance().displayImageWithTagCheck(pkg.getImgUrl(), icon, CommonUtils.getEmptyImageOptions(), false);
        }
        else // 下载管理页——已下载
        {
            downloading.setVisibility(View.GONE);
            downloaded.setVisibility(View.VISIBLE);
            ImageView icon = ViewFinder.find(downloaded, R.id.iv_app_list_icon);
            TextView name = ViewFinder.find(downloaded, R.id.tv_app_list_name);
            TextView version = ViewFinder.find(downloaded, R.id.tv_app_list_download_number);
            TextView size = ViewFinder.find(downloaded, R.id.tv_app_list_size);
            InstallPresenter installPresenter = installPresenters.get(installKey(pkg));
            if (installPresenter == null)
            {
                installPresenter = new InstallButtonPresenter(pkg);
                installPresenters.put(installKey(pkg), installPresenter);
            }
            BaseInstallButton installButton;
            // The cast has to match the button in the layout. Above P it is treated as a
            // HorizontalProgressInstallButton, otherwise as an InstallButton; a layout holding the
            // other type would throw ClassCastException here.
            if (CommonUtils.isAndroidAboveP())
            {
                installButton = ViewFinder.find(downloaded, R.id.btn_app_list_install);
                GameViewStyler.styleProgressButton((HorizontalProgressInstallButton) installButton, context);

            }
            else
            {
                installButton = ViewFinder.find(downloaded, R.id.btn_app_list_install);
                GameViewStyler.styleInstallButton((InstallButton) installButton, context);
            }
            installButton.setInstallPresenter(installPresenter);
            name.setText(pkg.getAppName());
            // The update time is read as milliseconds since the epoch and formatted with the
            // month_day pattern taken from string resources. A new formatter is built on each
            // bind.
            String update = new SimpleDateFormat(context.getResources().getString(R.string.month_day)).format(new Date(pkg.getUpdateTime()));
            version.setText(update);
            size.setText(CommonUtils.formatCount(pkg.getTotalSize()));
            NeoImageLoader.getInstance().displayImageWithOptions(pkg.getImgUrl(), icon, CommonUtils.getDefaultImageOptions());
        }
        return view;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflates only when no recycled view is given. bindItemView redoes all binding each time,
        // looking views up with ViewFinder instead of a holder.
        if (convertView == null)
        {
            LayoutInflater inflater = this.inflater;
            if (!(inflater instanceof LayoutInflater))
            {
                convertView = inflater.inflate(R.layout.gp_fragment_download_list_item, parent, false);
            }
            else
            {
                convertView = XMLParseInstrumentation.inflate(inflater, R.layout.gp_fragment_download_list_item, parent, false);
            }
        }
        DownloadItemData data = getItem(position);
        View itemView = bindItemView(convertView, data);
        return itemView;
    }

}
