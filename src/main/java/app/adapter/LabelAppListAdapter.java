/*
 * Binds a paged app list, through LoadMoreAdapter, from an AppDataSource, with one holder per row
 * showing icon, badges, name, count or size, intro and an install button, plus optional rank
 * numbering. Each bind gets an install presenter from InstallPresenterFactory and registers this
 * adapter as its click callback. onClick then decides whether the row should show a reinstall
 * recommendation on its next bind, and recommendShown carries that decision to bindData, keyed by
 * the VersionBean hash. The row layout depends on rankMode when a holder is created, and rows read
 * the data source set by setDataSource.
 */
package app.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.ads.AdManagerProxy;
import app.config2.InstanceProvider;
import datasource.AppDataSource;
import app.contract.ClickListenerCallback;
import install.InstallPresenter;
import app.util2.AppInfoBinder;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.InstallPresenterFactory;
import app.util2.NeoImageLoader;
import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.CornerType;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.view.BadgeView;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.RecommendDataView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.List;

@Instrumented
public class LabelAppListAdapter extends LoadMoreAdapter implements ClickListenerCallback {

    protected Context context;
    protected AppDataSource dataSource;
    /**
     * Read both when holders are created, to pick the layout, and on every bind, so changing it
     * later affects layout only for new holders.
     */
    protected boolean rankMode;
    protected ItemClickListener itemClickListener;

    protected InstallPresenterFactory presenterFactory;
    protected Hook hook;

    /**
     * Holds a flag per recommend key: false means a click asked for the recommendation, true means
     * it was shown on the last bind, and no entry means neither.
     */
    private SparseBooleanArray recommendShown;
    /**
     * When false, onClick ignores every install-button click, so recommendations never appear.
     */
    private boolean showClicks = false;

    public LabelAppListAdapter(Context context, Hook hook) {

        this.context = context;
        this.hook = hook;

        this.presenterFactory = new InstallPresenterFactory();
        this.recommendShown = new SparseBooleanArray();
    }


    private class AppItemHolder extends ClickableViewHolder {

        View rootView;
        ImageView iconView;

        TextView nameView;
        TextView downloadCountView;
        TextView sizeView;
        TextView introView;
        TextView indexView;
        RecommendDataView reinstallView;
        ImageView introIconView;


        HorizontalProgressInstallButton installButton;

        BadgeView badgeView;

        ImageView rankIconView;

        /**
         * Looks up every child view once; the install button gets the adapter's hook here, so the
         * hook must be set before holders are created.
         */
        public AppItemHolder(View itemView) {
            super(itemView);

            rootView = itemView;

            iconView = itemView.findViewById(R.id.iv_app_list_icon);
            badgeView = rootView.findViewById(R.id.badge_view);
            nameView = itemView.findViewById(R.id.tv_app_list_name);
            downloadCountView = itemView.findViewById(R.id.tv_app_list_download_number);
            sizeView = itemView.findViewById(R.id.tv_app_list_size);
            introView = itemView.findViewById(R.id.tv_app_list_intro);
            installButton = itemView.findViewById(R.id.btn_app_list_install);
            installButton.setHook(hook);

            ImageBadger imageBadger = itemView.findViewById(R.id.image_badger);


            indexView = itemView.findViewById(R.id.tv_app_list_index);


            rankIconView = itemView.findViewById(R.id.iv_app_list_index);

            introIconView = itemView.findViewById(R.id.iv_app_list_intro_icon);
            reinstallView = itemView.findViewById(R.id.install_again_view);
        }

        @Override
        public void onItemClick(View v, int position) {
            if (itemClickListener != null) {
                // Passes getDataPosition(this) instead of the given position; bindData uses the
                // same value to index dataSource.
                itemClickListener.onItemClick(v, getDataPosition(this));
            }
        }

        @Override
        public void onItemLongClick(View v, int position) {

        }

        /**
         * Binds the row at the adapter position mapped through getDataPosition, so the rank number
         * and data lookup follow any overridden mapping.
         */
        @Override
        public void bindData(int position) {
            int dataPosition = getDataPosition(this);
            AppInfoBean app = dataSource.getItem(dataPosition);

            VersionBean versionBean = app.getVersionBean();
            int softId;
            if (versionBean != null) {
                softId = versionBean.getSoftId();
            } else {
                softId = 0;
            }
            // Uses the VersionBean hash, matching the key onClick stores; with no VersionBean the
            // key is softId, which is then 0.
            int recommendKey;
            if (app.getVersionBean() != null) {
                recommendKey = app.getVersionBean().hashCode();
            } else {
                recommendKey = softId;
            }

            List<CornerType> cornerTypes = app.getCornerTypes();
            if (cornerTypes != null) {
                // INVISIBLE keeps the badge's space so rows with and without corners line up.
                badgeView.setVisibility(View.VISIBLE);
                badgeView.setCorners(cornerTypes);
            } else {
                badgeView.setVisibility(View.INVISIBLE);
            }

            AdManagerProxy.exposeCommonAd(app, itemView, R.id.iv_app_list_icon);

            InstallPresenter presenter = null;
            // Only the hook whose page name equals that literal gets a hooked presenter; every
            // other case, including a null hook, uses the plain factory call.
            if (hook != null) {
                if (TextUtils.equals("超级会员代金券游戏列表页", hook.getPageName())) {
                    presenter = presenterFactory.createWithHook(app, hook);
                } else {
                    presenter = presenterFactory.create(app);
                }
            } else {
                presenter = presenterFactory.create(app);
            }

            presenter.setClickListener(LabelAppListAdapter.this);
            installButton.setInstallPresenter(presenter);
            installButton.setTag(dataPosition);
            nameView.setText(app.getAppName());
            // When registered, the count and size go in separate views; otherwise the count view
            // shows the size and the size view is hidden.
            if (InstanceProvider.getInstance().isRegistered()) {
                downloadCountView.setText(app.getDownloadCountText());
                sizeView.setText(versionBean != null ? CommonUtils.formatCount(versionBean.getTotalSize()) : "");
                sizeView.setVisibility(View.VISIBLE);
            } else {
                downloadCountView.setText(versionBean != null ? CommonUtils.formatCount(versionBean.getTotalSize()) : "");
                sizeView.setVisibility(View.GONE);
            }
            AppInfoBinder.bind(context, introIconView, introView, app);

            if (versionBean != null) {
                NeoImageLoader.getInstance().displayImageWithOptions(versionBean.getImageInfo().getUrl() ,iconView, CommonUtils.getImageOptions());
            } else {
                // Clears the recycled image when there is no VersionBean to load from.
                iconView.setImageDrawable(null);
            }
            // Ranks 1 to 3 get an icon and others get text, e.g. data position 4 gives rank 5 and
            // the text "5."; both views are hidden first so a recycled row shows only one.
            if (rankMode ==true) {
                indexView.setText(null);
                indexView.setVisibility(View.GONE);
                rankIconView.setVisibility(View.GONE);
                int rankNumber = getRankNumber(dataPosition);
                if (rankNumber == 1) {
                    rankIconView.setBackgroundResource(R.drawable.icon_rank_1);
                    rankIconView.setVisibility(View.VISIBLE);
                } else if (rankNumber == 2) {
                    rankIconView.setBackgroundResource(R.drawable.icon_rank_2);
                    rankIconView.setVisibility(View.VISIBLE);
                } else if (rankNumber == 3) {
                    rankIconView.setBackgroundResource(R.drawable.icon_rank_3);
                    rankIconView.setVisibility(View.VISIBLE);
                } else {
                    indexView.setText(rankNumber + ".");
                    TextPaint textPaint = indexView.getPaint();
                    indexView.setTextColor(context.getResources().getColor(R.color.color_293156));
                    textPaint.setFakeBoldText(false);
                    indexView.setVisibility(View.VISIBLE);
                }

            }


            // first time not show recommend
            if (InstanceProvider.getInstance().isCompact() &&
                    recommendShown.get(recommendKey, true) == false) {

                recommendShown.put(recommendKey, true);
                AppLogger.debugFormatted("LabelAppListAdapter", "getView()"
                        + "-versionBean.getSoftId():" + softId
                        + " versionBean.getPackageName():" + versionBean.getPackageName());

                reinstallView.bindRecommend(softId, false, "gamecenter");
                reinstallView.setAppName(app.getAppName());
                reinstallView.setVisibility(View.VISIBLE);

            } else {
                recommendShown.delete(recommendKey);

                reinstallView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Returns 0 until setDataSource supplies a source, so an adapter without data shows no data
     * rows.
     */
    @Override
    protected int getDataCount() {
        if (dataSource != null) {
            return dataSource.getCount();
        } else {
            return 0;
        }
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        if (rankMode == true) {
            itemView = XMLParseInstrumentation.inflate(LayoutInflater.from(context),
                    R.layout.item_app_list_rank, parent, false);
        } else {
            itemView = XMLParseInstrumentation.inflate(LayoutInflater.from(context),
                    R.layout.item_app_list, parent, false);
        }
        return new AppItemHolder(itemView);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void clearDataSource() {
        if (dataSource != null) {
            dataSource.clear();
        }
    }

    @Override
    public void onClick(AppDownloadState state, VersionBean versionBean) {
        if (!showClicks) {
            return;
        }

        if (state != AppDownloadState.INSTALL_UPDATE
                && state != AppDownloadState.UNINSTALL) {
            return;
        }

        if (versionBean != null) {
            if (recommendShown.get(versionBean.hashCode(), false)) {
                return;
            } else {
                recommendShown.put(versionBean.hashCode(), false);
                notifyDataSetChanged();
                AppLogger.infoFormatted("LabelAppListAdapter", "onClick()"
                        + "-versionBean.getSoftId():" + versionBean.getSoftId()
                        + " versionBean.getPackageName():" + versionBean.getPackageName());
            }
        }

    }

    /**
     * Applies the same position mapping as bindData, so callers get the app that row shows.
     */
    public AppInfoBean getAppInfo(int position) {
        return dataSource.getItem(getDataPosition(position));
    }

    /**
     * One-based rank, e.g. position 0 is rank 1; subclasses can override it to offset ranks.
     */
    public int getRankNumber(int position) {
        return position + 1;
    }

    /**
     * Identity here; subclasses can override it to map list positions to data positions.
     */
    public int getDataPosition(int numberPosition) {
        return numberPosition;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public void setRankMode(boolean flag) {
        rankMode = flag;
    }
    public void setDataSource(AppDataSource dataSource) {
        this.dataSource = dataSource;
    }

    public void setItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setShowClicks(boolean showClicks) {
        this.showClicks = showClicks;
    }

}
