/*
 * Drives the welfare tab of the home screen: a campaign list with pull-to-refresh, whose header
 * holds a gift strip, a welfare coupon row with live countdowns and a common coupon row.
 * createContentView builds the presenter, initViews wires the header and listeners, and
 * loadAllData asks the presenter for campaigns, welfare coupons, common coupons, gifts and a
 * server time offset. The presenter answers through the HomeWealView callbacks, which show or hide
 * each header section and switch the list's pull mode. The giftLoading, isFirstPageLoading and
 * needTimeSync flags carry state between callbacks, and a handler redraws the coupon row once a
 * second while coupons are shown.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CampaignListAdapter;
import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.BaseHomeFragment;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailActivity;
import cn.dradaria.lorlavio.ui.gift.GiftCenterActivity;
import cn.dradaria.lorlavio.ui.main.view.WarpContentGridLayoutManager;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.CategoryBannerAutoPlayFragment;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.GridSpaceItemDecoration;
import loadmore.DividerItemDecoration;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;
import cn.dradaria.lorlavio.viewadapter.CommonCouponListAdapter;
import cn.dradaria.lorlavio.viewadapter.WelfareCouponAdapter;

import com.bonree.sdk.agent.engine.external.AsynchronousInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CommonUtils;
import app.device.Logger;
import permission.PermissionUtils;

import app.config2.AppItem;
import app.config2.AppList;
import coupon.CouponInfo;

@Instrumented
public class HomeWealFragment extends BaseHomeFragment<HomeWealPresenter, List<CampaignModel>>
	implements HomeWealView {
	/**
	 * Created with the fragment. It holds the fragment only through a WeakReference, so a queued
	 * tick does not keep the fragment alive.
	 */
	private HomeWealHandler countDownHandler = new HomeWealHandler(this);

	/**
	 * Sends one click event for a welfare coupon. The uId key is added only for a logged-in user,
	 * and the coupon_* keys are filled from the AppItem getters exactly as mapped here.
	 */
	private void reportCouponClick(AppItem couponItem) {
		HashMap<String, Object> params = new HashMap<>();
		if (AccountManager2.getInstance().isLogin()) {
			params.put("uId", AccountManager2.getInstance().getUserId());
		}
		params.put("wherePlace", "\u798f\u5229\u9875-\u9886\u5238\u4e2d\u5fc3");
		params.put("whereType", "\u5217\u8868\u9875");
		params.put("coupon_tid", couponItem.getAppName());
		params.put("coupon_task_title", couponItem.getDownloadUrl());
		params.put("coupon_type", couponItem.getPackageName());
		params.put("coupon_status", couponItem.getType());
		params.put("coupon_value", couponItem.getMd5());
		Analytics.trackClick(params);
	}

	// Refreshes the coupon countdown once a second.
	private void startCountDown() {
		// Clearing pending what=0 messages first keeps at most one tick queued. handleMessage
		// calls startCountDown again, so the loop runs until stopCountDown removes the next tick.
		countDownHandler.removeMessages(0);
		countDownHandler.sendEmptyMessageDelayed(0, 1000);
	}

	private void stopCountDown() {
		Logger.debug(TAG, "stopCountDown");
		countDownHandler.removeMessages(0);
	}

	/**
	 * The "weal" type argument matches the type that refreshBanner passes when it creates the
	 * banner fragment.
	 */
	public static HomeWealFragment newInstance() {
		Bundle args = new Bundle();
		HomeWealFragment fragment = new HomeWealFragment();
		args.putString("type", "weal");
		fragment.setArguments(args);
		return fragment;
	}

	private static final String TAG = "HomeWealFragment";

	private CampaignListAdapter adapter;

	private HomeRecommendGifAdapter giftAdapter;

	private RecyclerView giftRecyclerView;

	private View giftHeaderView;

	private View welfareCouponCenterRoot;

	private RecyclerView welfareCouponRecyclerView;

	private WelfareCouponAdapter welfareCouponAdapter;

	private RecyclerView commonCouponRecyclerView;

	private View commonCouponCenterRoot;

	/**
	 * True from firstPageLoading until setListData or firstPageLoadingNoData. onNoGiftData reads
	 * it to avoid showing the empty state while campaigns may still arrive.
	 */
	private boolean isFirstPageLoading;
	/**
	 * Set by loadAllData before the gift request and cleared by showGifts or onNoGiftData. While
	 * it is set, firstPageLoadingNoData does not show the empty state.
	 */
	private boolean giftLoading;
	/**
	 * Starts true and is cleared by the first sync success or failure. After that, loadAllData
	 * stops requesting a sync, while onStart still requests one each time.
	 */
	private boolean needTimeSync = true;
	private CommonCouponListAdapter commonCouponAdapter;

	/**
	 * Builds the list header from head_view_campaign with its three sections hidden and attaches
	 * it before the list adapter is set. Callbacks later reference these fields, so this must run
	 * before any presenter load can answer.
	 */
	private void initViews(View root) {
		listView = root.findViewById(R.id.list);
		LayoutInflater inflater = LayoutInflater.from(getContext());
		View headerView;
		if (inflater instanceof android.view.LayoutInflater) {
			headerView = XMLParseInstrumentation.inflate(inflater, R.layout.head_view_campaign,
					null);
		} else {
			headerView = inflater.inflate(R.layout.head_view_campaign, null);
		}
		giftHeaderView = headerView.findViewById(R.id.view_id);
		giftHeaderView.setVisibility(View.GONE);

		welfareCouponCenterRoot = headerView.findViewById(R.id.view_coupon_center_root);
		welfareCouponCenterRoot.setVisibility(View.GONE);
		TextView tvMoreRelate = giftHeaderView.findViewById(R.id.tv_more_relate);
		tvMoreRelate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, HomeWealFragment.class);
				final Intent intent = new Intent(getContext(), GiftCenterActivity.class);
				getContext().startActivity(intent);
				MethodInfo.onClickEventEnd();
			}
		});
		giftRecyclerView = headerView.findViewById(R.id.recycler_view_id);
		WarpContentGridLayoutManager manager = new WarpContentGridLayoutManager(getContext(), 4);
		giftRecyclerView.setLayoutManager(manager);
		giftAdapter = new HomeRecommendGifAdapter(getContext());
		giftRecyclerView.setAdapter(giftAdapter);
		welfareCouponRecyclerView =
			headerView.findViewById(R.id.rv_welfare_coupon_recycler_view);
		LinearLayoutManager couponRecyclerViewLayoutManager =
			new LinearLayoutManager(getContext());
		couponRecyclerViewLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		welfareCouponRecyclerView.setLayoutManager(couponRecyclerViewLayoutManager);
		welfareCouponRecyclerView.addItemDecoration(
			new DividerItemDecoration(getContext(), R.drawable.divider_horizontal_16, 0,
				getResources().getDimensionPixelOffset(R.dimen.ns_16_dp)));
		welfareCouponAdapter = new WelfareCouponAdapter(getContext());
		// Seckill and remind need a logged-in account: without one, the click only starts the
		// login flow. Use does not check login. Each of the three actions is reported whether or
		// not it reached the presenter.
		welfareCouponAdapter.setListener(new WelfareCouponAdapter.CouponListener() {
			@Override
			public void onSeckillClick(AppItem couponItem) {
				Logger.debug(TAG, "onCouponSeckillClick - " + AccountManager2.getInstance().isLogin());
				if (!AccountManager2.getInstance().isLogin()) {
					presenter.login(getActivity());
				} else {
					presenter.seckillCoupon(PermissionUtils.getAuthInfo(getContext()),
						couponItem.getAppName());
				}
				reportCouponClick(couponItem);
			}

			@Override
			public void onUseClick(AppItem couponItem) {
				presenter.useCoupon(getActivity());
				reportCouponClick(couponItem);
			}

			@Override
			public void onRemindClick(AppItem couponItem) {
				Logger.debug(TAG, "onCouponRemindClick - " + AccountManager2.getInstance().isLogin());
				if (!AccountManager2.getInstance().isLogin()) {
					presenter.login(getActivity());
				} else {
					presenter.remindCoupon(PermissionUtils.getAuthInfo(getContext()),
						couponItem.getAppName());
				}
				reportCouponClick(couponItem);
			}
		});
		welfareCouponRecyclerView.setAdapter(welfareCouponAdapter);

		commonCouponCenterRoot = headerView.findViewById(R.id.view_common_coupon_center_root);
		commonCouponCenterRoot.setVisibility(View.GONE);
		TextView tvMoreCommonCoupon = commonCouponCenterRoot.findViewById(R.id.tv_more_common_coupon);
		tvMoreCommonCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, HomeWealFragment.class);
				CommonUtils.startCouponListActivity(getActivity(), false);
				MethodInfo.onClickEventEnd();
			}
		});
		commonCouponRecyclerView = headerView.findViewById(R.id.rv_welfare_common_coupon_recycler_view);
		LinearLayoutManager commonCouponManger = new LinearLayoutManager(getContext());
		commonCouponManger.setOrientation(LinearLayoutManager.HORIZONTAL);
		commonCouponRecyclerView.setLayoutManager(commonCouponManger);
		commonCouponRecyclerView.addItemDecoration(
				new GridSpaceItemDecoration(3, 0,
						AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_11_dp)));
		commonCouponAdapter = new CommonCouponListAdapter("");
		// The selected coupon and the clickMore flag are ignored, so tapping any coupon opens the
		// same full coupon list as the "more" link.
		commonCouponAdapter.setListener(new CommonCouponListAdapter.OnCouponSelectListener() {
			@Override
			public void onCouponSelected(CouponInfo selected, boolean clickMore) {
				CommonUtils.startCouponListActivity(getActivity(), false);
			}
		});
		commonCouponRecyclerView.setAdapter(commonCouponAdapter);
		TextView tvMoreCoupon = headerView.findViewById(R.id.tv_more_coupon);
		tvMoreCoupon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, HomeWealFragment.class);
				HashMap<String, Object> param = new HashMap<>();
				Analytics.putPageInfo(param, "\u5217\u8868\u9875",
						"\u9886\u5238\u4e2d\u5fc3-\u66f4\u591a");
				Analytics.trackClick(param);

				presenter.openCouponCenter();
				MethodInfo.onClickEventEnd();
			}
		});
		// The header was added with null data, so a click that resolves to it gives no
		// CampaignModel and the null check in onItemClick skips it.
		listView.addHeaderView(headerView, null, true);
		listView.setHeaderFooterDividersEnabled(false);
		adapter = new CampaignListAdapter(getContext());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(
				AdapterView<?> adapterView, View view, int pos, long l) {
				MethodInfo.onItemClickEnter(adapterView, pos, HomeWealFragment.class);
				// The position is resolved through adapterView.getAdapter() rather than the
				// campaign adapter, so it is read in the adapter view's own numbering.
				CampaignModel data = (CampaignModel) adapterView.getAdapter().getItem(pos);
				if (data != null) {
					final Intent campaignIntent = new Intent();
					campaignIntent.setClass(getContext(), CampaignDetailActivity.class);
					campaignIntent.putExtra("webview_load_url", data.getCampaign().getUrl());
					campaignIntent.putExtra("hook",
						CommonRouteActivityUtils.k("\u798f\u5229\u9875\u6d3b\u52a8\u4e13\u533a"));
					campaignIntent.putExtra("bean", data.getCampaign());
					getContext().startActivity(campaignIntent);
					Map<String, Object> params = new HashMap<>();
					Analytics.putPageInfo(params, "\u5217\u8868\u9875",
						"\u798f\u5229\u9875\u6d3b\u52a8\u4e13\u533a");
					Analytics.putTargetInfo(params, "activity",
						String.valueOf(data.getCampaign().getId()));
					// Types 1 and 2 get the first label and every other type gets the second. For
					// example, type 2 gets the first label and type 3 the second. The raw type is
					// also sent as activityTypeInt.
					params.put("activityType", (data.getCampaign().getType() == 2 || data.getCampaign().getType() == 1) ?
							"\u666e\u901a\u6d3b\u52a8" : "H5\u6d3b\u52a8");
					params.put("activityTypeInt", data.getCampaign().getType());
					Analytics.trackActivityClick(params);
				}
				MethodInfo.onItemClickEnd();
			}
		});
		// Pull is disabled until setListData receives campaigns or loadAllData finds the adapter
		// already filled.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		emptyView = root.findViewById(R.id.empty_view_layout);
		emptyView.setOnRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MethodInfo.onClickEventEnter(view, HomeWealFragment.class);
				presenter.getData();
				MethodInfo.onClickEventEnd();
			}
		});
		listView.setEmptyView(emptyView);
		listView.setLoadRefreshEnabled(true);
		initPullToRefresh();
	}

	@Override
	public void setListData(List<CampaignModel> data) {
		// On an empty page the adapter keeps whatever it held before. Only the pull mode is
		// disabled, and dataLoaded is still marked true.
		super.setListData(data);
		isFirstPageLoading = false;
		if (CommonUtils.isEmpty(data)) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			dataLoaded = true;
			return;
		}
		dataLoaded = true;
		this.adapter.setData(data);
		// Only a DISABLED mode is promoted to BOTH, so a PULL_FROM_START mode set by
		// loadMoreNoData stays as it is.
		if (listView.getMode() == PullToRefreshBase.Mode.DISABLED) {
			listView.setMode(PullToRefreshBase.Mode.BOTH);
		}
	}

	@Override
	public void showGifts(List<CollectApp> data) {
		// Showing gifts also clears the adapter's no-gift flag, which onNoGiftData sets.
		giftHeaderView.setVisibility(View.VISIBLE);
		adapter.setNoGift(false);
		giftLoading = false;
		giftAdapter.setGifs(data);
		giftAdapter.notifyDataSetChanged();
	}

	@Override
	public void loadAllData() {
		super.loadAllData();
		Logger.debug(TAG, "loadAllData");
		// A list that already holds campaigns allows both pull directions again before the reload.
		if (adapter != null && adapter.getCount() > 0) {
			if (listView != null) {
				listView.setMode(PullToRefreshBase.Mode.BOTH);
			}
		}
		refreshBanner();
		if (presenter != null) {
			// giftLoading is set before the requests, so a quick empty campaign answer cannot show
			// the empty state while gifts are still pending.
			giftLoading = true;
			presenter.loadCampaignFirstPage();
			presenter.loadWelfareCoupons();
			presenter.loadCommonCoupons();
			presenter.loadGifts();
			if (needTimeSync) {
				presenter.syncTime();
			}
		}
	}

	@Override
	protected void refreshData() {
		// A lighter reload than loadAllData: it refreshes only a banner that already exists and
		// reloads only the welfare coupons.
		super.refreshData();
		Logger.debug(TAG, "refreshData");
		final CategoryBannerAutoPlayFragment fragment =
			(CategoryBannerAutoPlayFragment) getChildFragmentManager()
				.findFragmentById(R.id.sticky_header);
		if (fragment != null) {
			fragment.refresh();
		}
		if (presenter != null) {
			presenter.loadWelfareCoupons();
		}
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		Logger.debug(TAG, "refreshNextPage");
		// A pull in either direction calls the presenter's getData. The presenter decides which
		// page it loads.
		presenter.getData();
	}

	@Override
	public void onTimeSyncFailed() {
		Logger.info(TAG, "onTimeSyncFailed");
		// A failure also ends automatic syncing from loadAllData, so a failing sync is not retried
		// on every reload.
		if (needTimeSync) {
			needTimeSync = false;
		}
	}

	@Override
	public void showRemindSuccess() {
		Toast.makeText(AppContext.getContext(),
				getString(R.string.coupon_set_remind_successful), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void showToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onTimeSyncSuccess(long timeOffset) {
		Logger.debug(TAG, "onTimeSyncSuccess");
		// The offset goes to the coupon adapter, and the row is redrawn so that the countdowns use
		// it at once.
		if (needTimeSync) {
			needTimeSync = false;
		}
		if (welfareCouponAdapter != null) {
			welfareCouponAdapter.setTimeOffset(timeOffset);
			welfareCouponAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void firstPageLoading() {
		super.firstPageLoading();
		isFirstPageLoading = true;
	}

	@Override
	public void firstPageLoadingNoData() {
		isFirstPageLoading = false;
		// When gifts are still loading, the list is left as it is, and onNoGiftData calls this
		// method again if no gifts come either.
		if (!giftLoading) {
			listView.setMode(PullToRefreshBase.Mode.DISABLED);
			emptyView.setEmptyText(R.string.no_activity);
			emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
		}
	}

	@Override
	public void firstPageLoadingNoNet() {
		// The empty view is made visible before the base class sets its no-network state.
		emptyView.setVisibility(View.VISIBLE);
		super.firstPageLoadingNoNet();
	}

	@Override
	public View createContentView(
		LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root;
		if (inflater instanceof android.view.LayoutInflater) {
			root = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_campaign_list,
					container, false);
		} else {
			root = inflater.inflate(R.layout.fragment_campaign_list, container, false);
		}
		// The presenter must exist before initViews and loadAllData, because their listeners and
		// loads call it. loadAllData runs here only if a lazy load was requested before the view
		// existed.
		presenter = new HomeWealPresenterImpl(getActivity(), this, this, null,
			PermissionUtils.getAuthInfo(getContext()));
		presenter.init();
		initViews(root);
		if (lazyPending) {
			loadAllData();
		}
		HashMap<String, Object> params = new HashMap<>();
		Analytics.putPageInfo(params, "\u5217\u8868\u9875",
			"\u798f\u5229\u9875\u6d3b\u52a8\u4e13\u533a");
		Analytics.trackPageExposure(params);
		return root;
	}

	@Override
	public void showSeckillSuccess() {
		Toast.makeText(AppContext.getContext(),
				getString(R.string.coupon_seckill_successful), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onNoGiftData() {
		// Marks the campaign adapter as having no gifts and hides the gift strip before deciding
		// on the empty state.
		adapter.setNoGift(true);
		giftLoading = false;
		giftHeaderView.setVisibility(View.GONE);
		// The no-data state is shown only if no first campaign page is loading and no campaigns
		// are shown. Otherwise setListData decides what the list shows.
		if (!isFirstPageLoading && adapter.getCount() == 0) {
			firstPageLoadingNoData();
		}
	}

	@Override
	public void showErrorToast(String msg) {
		if (!TextUtils.isEmpty(msg)) {
			Toast.makeText(AppContext.getContext(), msg, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void showCommonCoupons(List<CouponInfo> coupons) {
		// Both a null list and an empty list hide the whole common coupon section, not just its
		// rows.
		if (coupons == null || coupons.isEmpty()) {
			commonCouponCenterRoot.setVisibility(View.GONE);
		} else {
			commonCouponCenterRoot.setVisibility(View.VISIBLE);
			if (commonCouponAdapter != null) {
				commonCouponAdapter.setCoupons(coupons);
				commonCouponAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void loadMoreNoData() {
		super.loadMoreNoData();
		// No more pages: only pulling from the start (refresh) stays enabled.
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Ends the tick loop with the view, so no queued tick redraws the coupon row after its
		// view is gone.
		stopCountDown();
	}

	@Override
	public void onLoadError(String msg) {
		Logger.info(TAG, "onLoadError-" + msg);
		// On an error the countdown stops, but the coupon section keeps its current visibility and
		// rows.
		stopCountDown();
	}

	@Override
	public void onLoadNoData() {
		Logger.info(TAG, "onLoadNoData");
		// No coupons: the section is hidden and the countdown loop is stopped.
		welfareCouponCenterRoot.setVisibility(View.GONE);
		stopCountDown();
	}

	@Override
	public void onLoadNoNet() {
		// Nothing changes here, so a countdown that is already running keeps ticking.
		Logger.info(TAG, "onLoadNoNet");
	}

	@Override
	public void onLoadSuccess(Object data) {
		Logger.info(TAG, "onLoadSuccess-" + data);
		if (data == null) {
			return;
		}
		// The payload is assumed to be a AppList. A null payload or an empty list leaves
		// the section as it was and starts no countdown.
		AppList couponListData = (AppList) data;
		List<AppItem> couponItems = couponListData.getItems();
		if (couponListData.getItems() == null || couponItems.isEmpty()) {
			return;
		}
		welfareCouponCenterRoot.setVisibility(View.VISIBLE);
		welfareCouponAdapter.setCoupons(couponItems);
		welfareCouponAdapter.notifyDataSetChanged();
		// Each success restarts the countdown. Because startCountDown clears the pending tick
		// first, repeated loads (for example, from onResume) never stack ticks.
		startCountDown();
		HashMap<String, Object> params = new HashMap<>();
		Analytics.putPageInfo(params, "\u5217\u8868\u9875", "\u798f\u5229\u9875-\u9886\u5238\u4e2d\u5fc3");
		Analytics.trackPageExposure(params);
	}

	@Override
	public void onResume() {
		super.onResume();
		Logger.debug(TAG, "onResume");
		if (presenter != null) {
			// Welfare coupons are reloaded on every resume, so seckill or remind states changed
			// elsewhere are picked up.
			presenter.loadWelfareCoupons();
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (presenter != null) {
			// Runs on every start, unlike the needTimeSync-gated sync in loadAllData.
			presenter.syncTime();
		}
	}

	/**
	 * Reuses the banner fragment in sticky_header if one is there. Otherwise it adds a new "weal"
	 * banner. commitAllowingStateLoss lets the commit go through even after the fragment's state
	 * has been saved.
	 */
	protected void refreshBanner() {
		CategoryBannerAutoPlayFragment fragment = (CategoryBannerAutoPlayFragment)
				getChildFragmentManager().findFragmentById(R.id.sticky_header);
		if (fragment != null) {
			fragment.refresh();
		} else {
			FragmentTransaction tr = getChildFragmentManager().beginTransaction();
			tr.replace(R.id.sticky_header, CategoryBannerAutoPlayFragment.newInstance("weal"));
			tr.commitAllowingStateLoss();
		}
	}

	@Instrumented
	private static class HomeWealHandler extends Handler {

		private WeakReference<HomeWealFragment> fragmentRef;

		public HomeWealHandler(HomeWealFragment fragment) {
			fragmentRef = new WeakReference<>(fragment);
		}

		@Override
		public void handleMessage(Message msg) {
			AsynchronousInstrumentation.handlerMessageBegin(this, msg);
			// Each early return still calls handlerMessageEnd, so every handlerMessageBegin is
			// paired with an end.
			if (fragmentRef == null) {
				AsynchronousInstrumentation.handlerMessageEnd();
				return;
			}
			HomeWealFragment fragment = fragmentRef.get();
			if (fragment == null) {
				AsynchronousInstrumentation.handlerMessageEnd();
				return;
			}
			// Only what=0 is acted on. It redraws the coupon row and queues the next tick through
			// startCountDown, which keeps the once-a-second loop going.
			if (msg.what == 0) {
				if (fragment.welfareCouponAdapter != null) {
					fragment.welfareCouponAdapter.notifyDataSetChanged();
				}
				fragment.startCountDown();
			}
			AsynchronousInstrumentation.handlerMessageEnd();
		}
	}
}
