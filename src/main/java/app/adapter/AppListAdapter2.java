/*
 * Binds the rows of an app list from an AppDataSource. Each row shows the name, icon, corner
 * badges, download count or size, an intro line and an install button driven by an
 * InstallPresenter. Rows are read through dataPosition, which by default equals the list position,
 * so subclasses can remap rows without touching getView. rankOf turns a data index into the
 * displayed rank. setData must be called before rows appear, since getCount reports zero while the
 * source is null. Subclasses can restyle the button through bindButton and the finished row by
 * overriding getView.
 */
package app.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.CornerType;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.view.BadgeView;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import datasource.AppDataSource;
import app.contract.AppDetailView;
import install.InstallPresenter;
import app.util2.AppInfoBinder;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import app.util2.ViewFinder;

import com.zte.quickgame.R;

import java.util.List;

public class AppListAdapter2 extends BaseAdapter {
    /**
     * Protected so that subclasses can read the source. The adapter holds the caller's object
     * directly.
     */
    protected AppDataSource data;
    private Context context;
    private InstallPresenterFactory presenterFactory;
    private Hook hook;
    /**
     * When true, newly inflated rows use the ranked layout and each bind writes a rank label.
     * Recycled views keep whichever layout they were inflated with.
     */
    private boolean rankMode;

    public AppListAdapter2(Context context, Hook hook) {
        this.context = context;
        this.hook = hook;
        this.presenterFactory = new InstallPresenterFactory();
    }

    /**
     * Clears the source itself without notifying the list. Does nothing when no source is set.
     */
    public void clearData() {
        if (data != null) {
            data.clear();
        }
    }

    @Override
    public AppInfoBean getItem(int position) {
        // Maps through dataPosition so that callers get the same item that getView binds for that
        // row.
        return data.getItem(dataPosition(position));
    }

    /**
     * Ranks are one-based: data index 0 shows as rank 1, and index 9 as rank 10.
     */
    public int rankOf(int index) {
        return index + 1;
    }

    /**
     * 列表位置到数据位置的映射，默认两者相同
     */
    public int dataPosition(int index) {
        return index;
    }

    /**
     * Stores the source without calling notifyDataSetChanged, so the caller decides when the list
     * refreshes.
     */
    public void setData(AppDataSource data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.getCount() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated against the parent without attaching to it, so the layout's own size
        // parameters take effect.
        if (convertView == null) {
            if (rankMode) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list_rank, parent, false);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_app_list, parent, false);
            }
        }
        // The top row hides its divider with INVISIBLE, which keeps the divider's space so rows
        // stay the same height. Every other row shows its divider.
        if (position == 0) {
            ViewFinder.find(convertView, R.id.line_id).setVisibility(View.INVISIBLE);
        } else {
            int lastIndex = getCount() - 1;
            if (position == lastIndex) {
                ViewFinder.find(convertView, R.id.line_id).setVisibility(View.VISIBLE);
            } else {
                ViewFinder.find(convertView, R.id.line_id).setVisibility(View.VISIBLE);
            }
        }
        int dataIndex = dataPosition(position);
        AppInfoBean appInfo = data.getItem(dataIndex);

        BadgeView badgeView = ViewFinder.find(convertView, R.id.badge_view);

        List<CornerType> cornerList = appInfo.getCornerTypes();

        // Any non-null corner list, even an empty one, makes the badge visible. Only null hides
        // it, and INVISIBLE keeps its space.
        if (cornerList != null) {
            badgeView.setVisibility(View.VISIBLE);
            badgeView.setCornerTypes(cornerList);
        } else {
            badgeView.setVisibility(View.INVISIBLE);
        }

        ImageView icon = ViewFinder.find(convertView, R.id.iv_app_list_icon);
        TextView name = ViewFinder.find(convertView, R.id.tv_app_list_name);
        // 如果是排名模式，显示排名
        if (rankMode) {
            TextView rank = ViewFinder.find(convertView, R.id.tv_app_list_index);
            // The rank follows the data index, not the list position, so remapped rows keep their
            // data rank.
            int ranking = rankOf(dataIndex);
            rank.setText(ranking + ".");
            TextPaint textPaint = rank.getPaint();
            // Ranks 1 to 3 get their own colours and fake bold. Every other rank resets to the
            // plain colour and clears bold, which matters because the paint belongs to a recycled
            // view. For example, data index 2 gives rank 3, drawn in rank_color3 and bold.
            if (ranking == 1) {
                rank.setTextColor(context.getResources().getColor(R.color.rank_color1));
                textPaint.setFakeBoldText(true);
            } else if (ranking == 2) {
                rank.setTextColor(context.getResources().getColor(R.color.rank_color2));
                textPaint.setFakeBoldText(true);
            } else if (ranking == 3) {
                rank.setTextColor(context.getResources().getColor(R.color.rank_color3));
                textPaint.setFakeBoldText(true);
            } else {
                rank.setTextColor(context.getResources().getColor(R.color.color_293156));
                textPaint.setFakeBoldText(false);
            }
        }

        TextView count = ViewFinder.find(convertView, R.id.tv_app_list_download_number);
        TextView size = ViewFinder.find(convertView, R.id.tv_app_list_size);
        TextView intro = ViewFinder.find(convertView, R.id.tv_app_list_intro);
        ImageView introIcon = ViewFinder.find(convertView, R.id.iv_app_list_intro_icon);

        // Presenter setup
        HorizontalProgressInstallButton button = ViewFinder.find(convertView, R.id.btn_app_list_install);
        button.setHook(hook);
        // The factory supplies the presenter for this app, and the install button is attached to
        // it below.
        InstallPresenter presenter = presenterFactory.getPresenter(appInfo);
        // abi warning guide
        final LinearLayout abiWarningLayout = (LinearLayout) convertView
                .findViewById(R.id.app_32_abi_warning_layout);
        final TextView warningGuide = convertView.findViewById(R.id.app_abi_32_warning_guide_tv);

        // The listener captures this row's warning views. Statuses are tested in a fixed order,
        // and the first match picks the message: 32-bit update warning, then 64-bit update
        // suggestion, then 32-bit warning. Any other status hides the warning layout. If the
        // layout view is absent nothing changes; if only the guide text is absent, the layout is
        // still shown.
        presenter.setChangeListener(new AppDetailView() {

            @Override
            public void onChange(AbiStatus status) {
                if (AbiStatus.isAbi32UpdateWarning(status)) {
                    if (abiWarningLayout == null) {
                        return;
                    } else {
                        abiWarningLayout.setVisibility(View.VISIBLE);
                        if (warningGuide == null) {
                            return;
                        }
                        warningGuide.setText(AppContext.getInstance().getString(R.string.app_abi_32_update_warning));
                    }
                } else if (AbiStatus.isAbi64UpdateSuggest(status)) {
                    if (abiWarningLayout == null) {
                        return;
                    } else {
                        abiWarningLayout.setVisibility(View.VISIBLE);
                        if (warningGuide == null) {
                            return;
                        }
                        warningGuide.setText(AppContext.getInstance().getString(R.string.app_abi_64_update_suggest));
                    }
                } else if (AbiStatus.isAbi32Warning(status)) {
                    if (abiWarningLayout == null) {
                        return;
                    } else {
                        abiWarningLayout.setVisibility(View.VISIBLE);
                        if (warningGuide == null) {
                            return;
                        }
                        warningGuide.setText(AppContext.getInstance().getString(R.string.app_abi_32_warning));
                    }
                } else {
                    if (abiWarningLayout != null) {
                        abiWarningLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
        // The styling hook runs before the presenter is attached to the button.
        bindButton(button);
        button.setInstallPresenter(presenter);
        // The tag holds the data index, not the list position.
        button.setTag(dataIndex);

        name.setText(data.getName(dataIndex));
        AdManagerProxy.exposeCommonAd(appInfo, convertView, R.id.iv_app_list_icon);
        // When registered, the count field shows the download number and the size appears on its
        // own. Otherwise the count field shows the size and the size field is hidden.
        if (InstanceProvider.getInstance().isRegistered()) {
            count.setText(data.getDownloadNumber(dataIndex));
            size.setText(data.getSize(dataIndex));
            size.setVisibility(View.VISIBLE);
        } else {
            count.setText(data.getSize(dataIndex));
            size.setVisibility(View.GONE);
        }
        AppInfoBinder.bindIntroData(context, introIcon, data.getIntroIcon(dataIndex), intro, data.getIntro(dataIndex),
                data.getIntroExtra(dataIndex));
        NeoImageLoader.getInstance().displayImageWithOptions(data.getIconUrl(dataIndex), icon,
                CommonUtils.getEmptyImageOptions());
        // Stores the bound app under a keyed tag so that code holding only the row view can read
        // which app it shows.
        convertView.setTag(R.id.convertTag, appInfo);
        return convertView;

    }

    /**
     * Called on every bind, before the presenter is attached. It does nothing here; subclasses
     * override it to style the button.
     */
    protected void bindButton(HorizontalProgressInstallButton button) {

    }
}
