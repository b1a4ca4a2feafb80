/*
 * Adds a ranked header on top of LabelAppListAdapter. createHeaderViewHolder picks a layout by
 * device type. RankViewHolder fills up to three slots from the data source, and each rank gets its
 * own badge, background, margins and button colours. A tap on a slot reports its rank index (0 to
 * 2) to the optional listener, which can pass that index to getItem to read the same source.
 */
package cn.dradaria.lorlavio.viewadapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.ImageBadger;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import datasource.AppDataSource;

import app.util2.CommonUtils;
import common.ImageLoader;
import app.util2.InstallPresenterFactory;

import app.config2.AppConfig;

/**
 * Label list whose header shows the top three apps, taken from the AppDataSource passed to
 * setAdapter.
 */
@Instrumented
public class RankAppListAdapter extends LabelAppListAdapter {

    /**
     * Gets only header slot clicks, since bindRankItem is the only place it is called.
     */
    private OnItemClickListener listener;

    /**
     * Source of the header's apps. It has to be set before the header binds, because bind and
     * getItem use it with no null check.
     */
    private AppDataSource adapter;

    @Override
    protected boolean hasHeader() {
        // Works with setHeaderEnabled(true) in the constructor to give the base class a header
        // row.
        return true;
    }

    public void setAdapter(AppDataSource adapter) {
        this.adapter = adapter;
    }

    public interface OnItemClickListener {
        /**
         *  根据点击位置的返回对应的动作
         * @param view
         * @param position
         */
        void onItemClick(View view, int position);
    }

    public RankAppListAdapter(Context context, Hook hook) {
        super(context, hook);
        setHeaderEnabled(true);
    }

    @Override
    protected BaseViewHolder createHeaderViewHolder(ViewGroup parent, int viewType) {
        int layout;
        // K1 devices use their own header layout. Both layouts have to contain the layout_rank_*
        // slots and the child ids that bindRankItem looks up.
        if (DeviceUtils.isK1Device()) {
            layout = R.layout.header_home_rank_item_k1;
        } else {
            layout = R.layout.header_home_rank_item;
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        return new RankViewHolder( !(inflater instanceof LayoutInflater) ? inflater.inflate(layout, parent, false) : XMLParseInstrumentation.inflate(inflater, layout, parent, false));
    }

    private class RankViewHolder extends BaseViewHolder {

        private View first_view;
        private View second_view;
        private View third_view;


        public RankViewHolder(View view) {
            super(view);
            // 在构造方法中获取到每个子视图，不用每次滚动列表都查询
            first_view = view.findViewById(R.id.layout_rank_first);
            second_view = view.findViewById(R.id.layout_rank_second);
            third_view = view.findViewById(R.id.layout_rank_third);

        }

        @Override
        public void bind(int position) {
            // A new presenter factory is built on each header bind. Slots are filled in order only
            // while the source has enough items: with two items only the first two are bound, and
            // the third keeps whatever state its layout gives it.
            InstallPresenterFactory presenter= new InstallPresenterFactory();
            if (adapter.getCount() > 0) {
                bindRankItem(first_view, 0, adapter.getItem(0), presenter);
                if (adapter.getCount() > 1) {
                    bindRankItem(second_view, 1, adapter.getItem(1), presenter);
                    if (adapter.getCount() > 2) {
                        bindRankItem(third_view, 2, adapter.getItem(2), presenter);
                    }
                }
            }
        }

        /**
         * Header clicks are handled per slot by listeners set in bindRankItem, so these holder
         * callbacks do nothing.
         */
        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }

        /**
         * Looks up the slot's child views on every bind, fills name, icon, download count and
         * install presenter, then styles the slot by rank.
         */
        private void bindRankItem(View view, int position, AppInfoBean data,
                                  InstallPresenterFactory presenter) {
            view.setVisibility(View.VISIBLE);
            View bg_view = view.findViewById(R.id.bg_view);
            ImageView rank_image = (ImageView) view.findViewById(R.id.image_rank_place);
            ImageBadger image_icon = (ImageBadger) view.findViewById(R.id.image_badger_icon);
            TextView name_view = (TextView) view.findViewById(R.id.tv_app_name);
            TextView downlod_count = (TextView) view.findViewById(R.id.tv_app_download_num);
            HorizontalProgressInstallButton installButton =
                    (HorizontalProgressInstallButton) view.findViewById(R.id.btn_app_list_install);
            ImageLoader.getInstance().displayImage(data.getIconUrl(), image_icon.getAppIcon(),
                    CommonUtils.getIconDisplayOptions());
            name_view.setText(data.getAppName());
            downlod_count.setText(data.getDownloadNumber());
            installButton.setInstallPresenter(presenter.createPresenter(data));

            int btn_color = 0;
            // These layout params are changed in place and set back at the end, so the new margins
            // are applied.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bg_view.getLayoutParams();
            RelativeLayout.LayoutParams name_params = (RelativeLayout.LayoutParams) name_view.getLayoutParams();
            // Each rank sets its own badge, background, margins and button colour. Any other
            // position leaves them unchanged, and bind only ever passes 0, 1 or 2.
            switch (position) {
                case 0:
                    rank_image.setImageResource(R.drawable.ic_rank_first_new);
                    params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_38_dp);
                    name_params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_16_dp);
                    bg_view.setBackgroundResource(R.drawable.bg_rank_top1);
                    // btn_color holds a colour resource id; AppContext.getResColor turns it into
                    // the colour value the button needs.
                    btn_color = R.color.color_rank_top_1_button_text;
                    installButton.setButtonDownloadingBgColor(AppContext.getResColor(btn_color));
                    installButton.setTextColor(AppContext.getResColor(btn_color));
                    break;

                case 1:
                    rank_image.setImageResource(R.drawable.ic_rank_second_new);
                    params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_33_dp);
                    name_params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_13_dp);
                    bg_view.setBackgroundResource(R.drawable.bg_rank_top2);
                    btn_color = R.color.color_rank_top_2_button_text;
                    installButton.setButtonDownloadingBgColor(AppContext.getResColor(btn_color));
                    installButton.setTextColor(AppContext.getResColor(btn_color));
                    break;

                case 2:
                    rank_image.setImageResource(R.drawable.ic_rank_third_new);
                    params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_40_dp);
                    name_params.topMargin = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_13_dp);
                    bg_view.setBackgroundResource(R.drawable.bg_rank_top3);
                    btn_color = R.color.color_rank_top_3_button_text;
                    installButton.setButtonDownloadingBgColor(AppContext.getResColor(btn_color));
                    installButton.setTextColor(AppContext.getResColor(btn_color));
                    break;

                default:
                    break;
            }
            // When the download count is hidden, ns_8_dp is added to the name's top margin. Rank
            // 0, for example, ends up with ns_16_dp plus ns_8_dp.
            if (AppConfig.getInstance().isShowDownloadCount()) {
                downlod_count.setVisibility(View.VISIBLE);
            } else {
                downlod_count.setVisibility(View.GONE);
                name_params.topMargin = name_params.topMargin + AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_8_dp);
            }
            installButton.setRootBgColor(Color.WHITE);
            bg_view.setLayoutParams(params);
            name_view.setLayoutParams(name_params);
            // A new click listener is set on every bind. It captures the rank position and wraps
            // the callback in MethodInfo enter/end calls.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MethodInfo.onClickEventEnter(view, RankAppListAdapter.class);
                    if (listener != null) {
                        listener.onItemClick(view, position);
                    }
                    MethodInfo.onClickEventEnd();
                }
            });

        }
    }

    /**
     * position indexes the AppDataSource directly, with no header offset.
     */
    public AppInfoBean getItem(int position){
        // Throws NullPointerException if setAdapter has not been called.
        return  adapter.getItem(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
