/*
 * Shows an app's promotions on its detail page in four sections: a list of time-limited coupons, a
 * three-column grid of general coupons, coupon event rows and up to three gift rows. The presenter
 * loads the data and calls back through the view methods. Each callback fills or hides its own
 * section and hides the shared empty view, and event and gift rows are inflated by hand with the
 * inflater kept from onCreateView. Loading starts when the tab becomes visible, or is deferred
 * through pendingLoad until the view exists. After coupon data arrives, a handler redraws the
 * coupon list every second until the view is destroyed. The hasAdBackground flag chooses
 * light-on-dark or normal colors.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import contract.CampaignView2;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CouponEventBean;
import cn.dradaria.lorlavio.data.GiftBean;
import cn.dradaria.lorlavio.data.GiftStatusBean;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.CampaignListPresenter;
import cn.dradaria.lorlavio.presenter.CampaignPresenter;
import cn.dradaria.lorlavio.presenter.GiftItemPresenter;
import cn.dradaria.lorlavio.ui.gift.GiftDetailActivity;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import app.util2.DeviceUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GiftButton;
import cn.dradaria.lorlavio.view.GridSpaceItemDecoration;
import cn.dradaria.lorlavio.view.pull.PullRecycler;
import cn.dradaria.lorlavio.viewadapter.AppDetailCouponSeckillAdapter;
import cn.dradaria.lorlavio.viewadapter.CommonCouponListAdapter;
import cn.dradaria.lorlavio.viewadapter.WelfareCouponAdapter;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import app.util2.CommonUtils;
import app.util2.ViewFinder;
import app.device.Logger;

import app.config2.AppItem;
import app.config2.AppList;

import permission.PermissionUtils;

import coupon.CouponInfo;
import welfare.VipManager;

/**
 * App详情页-推荐生效的礼包和优惠券列表
 */
@Instrumented
public class CampaignListFragment extends BaseAppDetailFragment<CampaignPresenter>
        implements CampaignView2, PullRecycler.PullStateListener {
    private EmptyViewLayout emptyView;
    private CountDownHandler countDownHandler = new CountDownHandler(this);
    /**
     * Set only when general coupons arrive. A tab that has none therefore loads again each time it
     * becomes visible.
     */
    private boolean dataLoaded;
    /**
     * True when the tab became visible before its view existed; onCreateView then starts the load
     * at its end.
     */
    private boolean pendingLoad;
    private RecyclerView couponListRecycler;
    private AppDetailCouponSeckillAdapter seckillAdapter;
    private View couponCenterRoot;
    private RecyclerView welfareCouponRecycler;
    private CommonCouponListAdapter commonCouponAdapter;
    private LinearLayout couponEventList;
    private LinearLayout giftList;
    /**
     * Kept so that later callbacks can inflate event and gift rows. Those methods therefore rely
     * on onCreateView having run.
     */
    private LayoutInflater inflater;
    private TextView couponTitle;
    private TextView moreCouponText;
    private View listWrapper;

    public static CampaignListFragment newInstance(Bundle args) {
        CampaignListFragment f = new CampaignListFragment();
        f.setArguments(args);
        return f;
    }

    private void initPresenter() {
        // The field is typed as CampaignPresenter, but it always holds this list presenter, built
        // from the fragment's arguments.
        presenter = new CampaignListPresenter(this, getArguments());
        presenter.init();
    }

    @Instrumented
    private class CountDownHandler extends Handler {
        private WeakReference<CampaignListFragment> fragmentRef;

        public CountDownHandler(CampaignListFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AsynchronousInstrumentation.handlerMessageBegin(this, msg);
            // The fragment is reached only through the weak reference, and the loop ends once it
            // has been cleared. Every return path closes the handler instrumentation.
            if (fragmentRef == null) {
                AsynchronousInstrumentation.handlerMessageEnd();
                return;
            }
            CampaignListFragment fragment = fragmentRef.get();
            if (fragment == null) {
                AsynchronousInstrumentation.handlerMessageEnd();
                return;
            }
            if (msg.what == 0) {
                if (fragment.seckillAdapter != null) {
                    fragment.seckillAdapter.notifyDataSetChanged();
                }
                fragment.startCountDown();
            }
            AsynchronousInstrumentation.handlerMessageEnd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        View view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_campaign_list_tab, container, false);
        // The ad-background flag must be read before the list wrapper's translucency is decided
        // below.
        loadAdBackgroundArg();
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty_view_layout);
        emptyView.setLoadingBackground(0);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CampaignListFragment.class);
                // Retry forces a fresh load through the presenter.
                presenter.loadData(true);
                MethodInfo.onClickEventEnd();
            }
        });
        emptyView.setEmptyText(R.string.no_data);
        // The presenter is built here, before the pendingLoad check at the end, so that a deferred
        // load has a presenter to call.
        initPresenter();
        couponCenterRoot = view.findViewById(R.id.view_common_coupon_center_root);
        couponTitle = (TextView) view.findViewById(R.id.tv_common_coupon_title);
        // Stays hidden until showCommonCoupons receives a non-empty list.
        couponCenterRoot.setVisibility(View.GONE);
        moreCouponText = (TextView) couponCenterRoot.findViewById(R.id.tv_more_common_coupon);
        moreCouponText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, CampaignListFragment.class);
                CommonUtils.startCouponCenter(getActivity(), false);
                MethodInfo.onClickEventEnd();
            }
        });
        welfareCouponRecycler = (RecyclerView) view.findViewById(R.id.rv_welfare_common_coupon_recycler_view);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        welfareCouponRecycler.setLayoutManager(layoutManager);
        // getDimensionPixelOffset converts the dimension to whole pixels for the grid decoration.
        int horizontalSpacing = AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_11_dp);
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(
                3, 0, horizontalSpacing);
        welfareCouponRecycler.addItemDecoration(gridSpaceItemDecoration);
        commonCouponAdapter = new CommonCouponListAdapter("");
        welfareCouponRecycler.setAdapter(commonCouponAdapter);
        // Selecting any coupon opens the coupon center; which coupon it was and its selected state
        // are ignored.
        commonCouponAdapter.setListener(new CommonCouponListAdapter.OnCouponSelectListener() {
            @Override
            public void onCouponSelected(CouponInfo coupon, boolean isSelected) {
                CommonUtils.startCouponCenter(getActivity(), false);
            }
        });
        listWrapper = view.findViewById(R.id.list_wrapper);
        if (hasAdBackground) {
            // mutate gives this view its own drawable state. The alpha of 38 out of 255, about 15
            // percent opacity, then does not change other views that share the same background.
            listWrapper.getBackground().mutate().setAlpha(38);
        }

        couponEventList = (LinearLayout) view.findViewById(R.id.coupon_event_list);
        giftList = (LinearLayout) view.findViewById(R.id.gift_list);

        couponListRecycler = (RecyclerView) view.findViewById(R.id.recycler_coupon_list);

        seckillAdapter = new AppDetailCouponSeckillAdapter(getContext());
        // Grabbing a coupon and setting a reminder both need a logged-in account. Without one, the
        // presenter starts login and the tap is dropped. Using a coupon has no such check.
        seckillAdapter.setActionListener(new WelfareCouponAdapter.CouponListener() {
            @Override
            public void onSeckillClick(AppItem item) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    presenter.login(getActivity());
                    return;
                }
                presenter.seckillCoupon(PermissionUtils.getToken(getContext()), item.getAppName());
            }

            @Override
            public void onUseClick(AppItem item) {
                presenter.useCoupon(getActivity());
            }

            @Override
            public void onRemindClick(AppItem item) {
                if (!AccountManager2.getInstance().isLoggedIn()) {
                    presenter.login(getActivity());
                    return;
                }
                presenter.setCouponRemind(PermissionUtils.getToken(getContext()), item.getAppName());
            }
        });
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        couponListRecycler.setLayoutManager(manager);
        couponListRecycler.setAdapter(seckillAdapter);

        // Runs the load that was deferred when the tab became visible before this view existed.
        if (pendingLoad) {
            presenter.loadData(true);
        }
        return view;
    }

    private void resetEmptyView() {
    }

    @Override
    public void refreshAdBackgroundView(boolean hasAdBackground, String adColor) {
        super.refreshAdBackgroundView(hasAdBackground, adColor);
        // The card colors are reapplied as soon as the base has stored the new flag. Event and
        // gift rows already on screen, and the coupon list's dark mode, keep their old styling
        // until they are rendered again.
        applyCardTheme();
    }

    private void applyCardTheme() {
        // Skipped when the fragment is not alive or its views are not built yet (emptyView null).
        // In that case the new flag affects only later rendering.
        if (!DeviceUtils.isFragmentAlive(this)) {
            return;
        }
        if (emptyView == null) {
            return;
        }
        resetEmptyView();
        Drawable arrowDrawable;
        if (hasAdBackground) {
            emptyView.setHintColor(Color.WHITE);
            arrowDrawable = getResources().getDrawable(R.drawable.ic_more_3);
            couponTitle.setTextColor(Color.WHITE);
            moreCouponText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
            listWrapper.setBackgroundResource(R.drawable.app_detail_campaign_card_bg);
            couponCenterRoot.setBackgroundResource(R.drawable.app_detail_campaign_card_bg);
        } else {
            emptyView.setHintColor(getResources().getColor(R.color.color_black_54));
            arrowDrawable = getResources().getDrawable(R.drawable.ic_more_1);
            couponTitle.setTextColor(getResources().getColor(R.color.color_text_detail));
            moreCouponText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
            listWrapper.setBackgroundResource(R.drawable.app_detail_campaign_card_normal_bg);
            couponCenterRoot.setBackgroundResource(R.drawable.app_detail_campaign_card_normal_bg);
        }
        if (arrowDrawable != null) {
            // setCompoundDrawables draws with the drawable's own bounds, so those bounds are set
            // to its minimum size first.
            arrowDrawable.setBounds(0, 0, arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());
        }
        moreCouponText.setCompoundDrawables(null, null, arrowDrawable, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // Refreshes the presenter's state on every start, including a return from another
            // screen.
            presenter.refreshState();
        }
    }

    @Override
    public void onLoadSuccess(Object data) {
        Logger.debug(TAG, "onLoadSuccess-" + data);
        // Null data leaves the empty view as it is. Non-null data with no items hides the empty
        // view but leaves the time-limited list untouched.
        if (data == null) {
            return;
        }
        emptyView.setVisibility(View.GONE);
        AppList couponListData = (AppList) data;
        List<AppItem> seckillPromotionsList = couponListData.getItems();
        if (couponListData.getItems() == null || seckillPromotionsList.isEmpty()) {
            return;
        }
        // 根据具体的背景情况来确定优惠券图标的明暗
        seckillAdapter.setDarkMode(hasAdBackground);
        seckillAdapter.setSeckillInfo(couponListData);
        seckillAdapter.notifyDataSetChanged();
        // Starts the one-second redraw loop. A later success just restarts it, because
        // startCountDown drops any pending tick first.
        startCountDown();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads at once when the view exists, the tab is visible and no general coupons have
        // arrived yet.
        if (getView() != null && getUserVisibleHint()&& !dataLoaded) {
            if (presenter != null) {
                presenter.loadData(true);
            }
        }
        // Remembers a visible tab whose view is not built; becoming hidden cancels the deferred
        // load.
        if (getUserVisibleHint() && getView() == null) {
            pendingLoad = true;
        } else {
            pendingLoad = false;
        }
    }

    private void startCountDown() {
        // Removing message 0 first keeps a single tick pending, so repeated calls never make the
        // loop run faster.
        countDownHandler.removeMessages(0);
        countDownHandler.sendEmptyMessageDelayed(0, 1000);
    }

    private void stopCountDown2() {
        Logger.debugFormat(TAG, "stopCountDown()");
        countDownHandler.removeMessages(0);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tick with the view, so the handler no longer redraws a list that is gone.
        stopCountDown2();
    }

    @Override
    public void onStateChanged(int state) {
        // Any pull state change reloads from the first page; the state value is not checked.
        presenter.loadData(true);
    }

    @Override
    public void showCouponEvents(List<CouponEventBean> dataList) {
        if (!DeviceUtils.isFragmentAlive(this)) {
            Logger.debug(TAG, "fragment is not alive");
            return;
        }
        // The shared empty view is hidden as soon as any section reports, even an empty one. Only
        // this section itself is hidden when its list is empty.
        emptyView.setVisibility(View.GONE);
        if (dataList == null || dataList.isEmpty()) {
            couponEventList.setVisibility(View.GONE);
            return;
        } else {
            couponEventList.setVisibility(View.VISIBLE);
            renderCouponEvents(dataList);
        }
    }

    @Override
    public void showGifts(List<GiftBean> dataList, AppInfoBean appInfo) {
        if (!DeviceUtils.isFragmentAlive(this)) {
            Logger.debug(TAG, "fragment is not alive");
            return;
        }
        emptyView.setVisibility(View.GONE);
        if (dataList == null || dataList.isEmpty()) {
            giftList.setVisibility(View.GONE);
            return;
        } else {
            giftList.setVisibility(View.VISIBLE);
            renderGiftList(dataList, appInfo);
        }
    }

    private void renderCouponEvents(List<CouponEventBean> dataList) {
        // Clearing first makes a repeated call replace the rows instead of appending to them.
        couponEventList.removeAllViews();
        int size = dataList.size();
        for (int i = 0; i < size; i++) {
            CouponEventBean data = dataList.get(i);
            View view = XMLParseInstrumentation.inflate(inflater, R.layout.item_app_detail_coupon_event, null, false);
            TextView couponName = (TextView) ViewFinder.findView(view, R.id.coupon_event_name);
            TextView couponIntro = (TextView) ViewFinder.findView(view, R.id.coupon_event_intro);
            ImageView imgMore = (ImageView) ViewFinder.findView(view, R.id.coupon_event_more);
            couponName.setText(data.getCouponEventTitle());
            couponIntro.setText(data.getCouponEventSendRule());
            View divider = ViewFinder.findView(view, R.id.divider);
            Drawable imgMoreD;
            if (hasAdBackground) {
                imgMoreD = getResources().getDrawable(R.drawable.ic_more_3);
                couponName.setTextColor(Color.WHITE);
                couponIntro.setTextColor(getResources().getColor(R.color.color_white_54));
                divider.setBackgroundColor(getResources().getColor(R.color.color_white_14));
            } else {
                imgMoreD = getResources().getDrawable(R.drawable.ic_more_1);
                couponName.setTextColor(getResources().getColor(R.color.color_293156));
                couponIntro.setTextColor(getResources().getColor(R.color.color_293156_56));
                divider.setBackgroundColor(getResources().getColor(R.color.color_black_10));
            }
            imgMore.setImageDrawable(imgMoreD);
            // The arrow is themed but kept INVISIBLE, which still reserves its space in the row.
            imgMore.setVisibility(View.INVISIBLE);
            couponEventList.addView(view);
        }
    }

    private void renderGiftList(List<GiftBean> dataList, final AppInfoBean appInfo) {
        giftList.removeAllViews();
        // The sort reorders the caller's list in place.
        sortGiftsSvipFirst(dataList);
        // At most three gifts are shown. With 5 gifts, size is 3 and rows 0 to 2 are built from
        // the list after SVIP gifts have been moved to the front.
        int size = dataList.size() > 3 ? 3 : dataList.size();
        for (int i = 0; i < size; i++) {
            final GiftBean data = dataList.get(i);
            // 是否是 SVIP 礼物
            boolean giftIsVip = data.isSvip();

            View view = XMLParseInstrumentation.inflate(inflater, R.layout.item_app_detail_svip_gift, null, false);
            ImageView ivSvipGiftMask = (ImageView) ViewFinder.findView(view, R.id.iv_svip_gift_mark);
            TextView ivJoinVip = (TextView) ViewFinder.findView(view, R.id.iv_svip_join_tip);
            GiftButton btnFetchGift = (GiftButton) ViewFinder.findView(view, R.id.app_gift_bt);

            // Each row gets its own item presenter and a new hook for the fetch button.
            GiftItemPresenter giftPresenter = new GiftItemPresenter(
                    dataList.get(i), appInfo, CommonRouteActivityUtils.createHook("礼包列表"), "详情页", "");
            btnFetchGift.setIsFromAppDetail(true);
            btnFetchGift.setBtnBgColor4AppDetail(true);
            btnFetchGift.setPresenter(giftPresenter);
            ImageView ivIcon = (ImageView) ViewFinder.findView(view, R.id.iv_gift_icon);
            // SVIP gifts show the SVIP mark. They also show either the fetch button or, for users
            // without a valid SVIP, a join tip that opens the SVIP page.
            if (giftIsVip) {
                ivIcon.setImageResource(R.drawable.ic_svip_gift_small);
                ivSvipGiftMask.setVisibility(View.VISIBLE);
                ivJoinVip.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        MethodInfo.onClickEventEnter(v, CampaignListFragment.class);
                        presenter.openSvipPage(getActivity());
                        MethodInfo.onClickEventEnd();
                    }
                });
                if (AccountManager2.getInstance().isLoggedIn() && VipManager.getInstance().isSvipValid()) {
                    // 是 vip 用户且 vip 权益已生效
                    ivJoinVip.setVisibility(View.GONE);
                    btnFetchGift.setVisibility(View.VISIBLE);
                } else {
                    ivJoinVip.setVisibility(View.VISIBLE);
                    btnFetchGift.setVisibility(View.GONE);
                }
            } else {
                ivIcon.setImageResource(R.drawable.ns_gift_icon);
                ivSvipGiftMask.setVisibility(View.GONE);
                ivJoinVip.setVisibility(View.GONE);
                btnFetchGift.setVisibility(View.VISIBLE);
            }
            TextView tvGiftName = (TextView) ViewFinder.findView(view, R.id.tv_app_gift_name);
            TextView tvGiftIntro = (TextView) ViewFinder.findView(view, R.id.tv_app_gift_intro);
            View divider = ViewFinder.findView(view, R.id.divider);

            if (hasAdBackground) {
                tvGiftName.setTextColor(Color.WHITE);
                tvGiftIntro.setTextColor(getResources().getColor(R.color.color_white_54));
                if (!giftIsVip) {
                    // Non-SVIP rows get their final icon here according to the theme, while SVIP
                    // rows keep the SVIP icon set above.
                    ivIcon.setImageResource(R.drawable.ns_icon_gift_color);
                }
                divider.setBackgroundColor(getResources().getColor(R.color.color_white_14));
            } else {
                tvGiftName.setTextColor(getResources().getColor(R.color.color_293156));
                tvGiftIntro.setTextColor(getResources().getColor(R.color.color_293156_56));
                if (!giftIsVip) {
                    ivIcon.setImageResource(R.drawable.ns_icon_gift);
                }
                divider.setBackgroundColor(getResources().getColor(R.color.color_black_10));
            }

            tvGiftName.setText(dataList.get(i).getName());
            // An empty intro leaves the text view at its layout default; any other intro is parsed
            // as HTML.
            if (!TextUtils.isEmpty(dataList.get(i).getIntro())) {
                tvGiftIntro.setText(Html.fromHtml(dataList.get(i).getIntro()));
            }
            // The last row shown has its divider hidden.
            if (i == size - 1) {
                ViewFinder.findView(view, R.id.divider).setVisibility(View.GONE);
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, CampaignListFragment.class);
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), GiftDetailActivity.class);
                    intent.putExtra("app_info", appInfo);
                    // Defaults to type 1 with the gift's own id. A pick-up status with pick-up ids
                    // switches to the first pick-up id and type 3, and an exchanged status with
                    // exchanged ids switches to the first exchanged id and type 2. Every other
                    // case keeps the defaults.
                    GiftStatus status = GiftStatus.TO_BE_CONTINUE;
                    int id = data.getId();
                    GiftStatusBean giftStatusBean = data.getGiftStatus();
                    int type = 1;
                    if (giftStatusBean != null) {
                        // The numeric status is used as a position in GiftStatus.values().
                        status = GiftStatus.values()[data.getGiftStatus().getStatus()];
                        if (GiftStatus.ENABLE_PICK_UP.equals(status)) {
                            int[] temps = data.getPickUpIds();
                            if (temps != null && temps.length > 0) {
                                id = temps[0];
                                type = 3;
                            }
                        } else if (GiftStatus.EXCHANGED.equals(status)) {
                            int[] temps = data.getExchangedIds();
                            if (temps != null && temps.length > 0) {
                                id = temps[0];
                                type = 2;
                            }
                        }
                    }
                    intent.putExtra("type", type);
                    intent.putExtra("id", id);
                    intent.putExtra("is_from_svip_page_route", false);
                    intent.putExtra("whereSource", "详情页");
                    getActivity().startActivity(intent);
                    MethodInfo.onClickEventEnd();
                }
            });
            giftList.addView(view);
        }
    }

    private void sortGiftsSvipFirst(List<GiftBean> gifts) {
        if (gifts == null || gifts.size() <= 1) {
            return;
        }
        // Collections.sort is stable, so SVIP gifts move ahead and both groups keep their order.
        // For example, A, B(svip), C, D(svip) becomes B, D, A, C.
        Collections.sort(gifts, new Comparator<GiftBean>() {
            @Override
            public int compare(GiftBean o1, GiftBean o2) {
                if (o1.isSvip()) {
                    return o2.isSvip() ? 0 : -1;
                } else {
                    return o2.isSvip() ? 1 : 0;
                }
            }
        });
    }

    @Override
    public void onSeckillFailed(String reason) {
        // 优惠券领取
        if (!TextUtils.isEmpty(reason)) {
            // A toast appears only when a reason is given. It uses the application context rather
            // than the fragment's activity.
            Toast.makeText(AppContext.getContext(), reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void showCommonCoupons(List<CouponInfo> coupon) {
        // An empty list hides the coupon center and leaves dataLoaded unchanged, so the next
        // visible hint loads again.
        if (coupon == null || coupon.isEmpty()) {
            couponCenterRoot.setVisibility(View.GONE);
            return;
        }
        dataLoaded = true;
        emptyView.setVisibility(View.GONE);
        couponCenterRoot.setVisibility(View.VISIBLE);
        if (commonCouponAdapter != null) {
            commonCouponAdapter.setCoupons(coupon);
            commonCouponAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCouponStateChanged() {
    }

    @Override
    public void onTimeUpdated(long time) {
    }

    @Override
    public void onSetRemindFailed(String reason) {
        // 预约提醒
        if (!TextUtils.isEmpty(reason)) {
            Toast.makeText(AppContext.getContext(), reason, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSetRemindSuccess() {
        // 预约提醒
        Toast.makeText(AppContext.getContext(),
                getString(R.string.coupon_set_remind_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSeckillSuccess() {
        // 优惠券秒杀
        Toast.makeText(AppContext.getContext(),
                getString(R.string.coupon_seckill_successful), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void firstPageLoading() {
        // The shared empty view also serves as the loading indicator for the first page.
        emptyView.setVisibility(View.VISIBLE);
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
    }

    @Override
    public void firstPageLoadingError(String msg) {
        // The error text is set before the state switches to error.
        emptyView.setErrorText(R.string.load_failed);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
    }
    /**
     * 显示没有网络
     */
    @Override
    public void firstPageLoadingNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
    }
}
