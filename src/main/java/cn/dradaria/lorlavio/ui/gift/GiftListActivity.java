/*
 * Shows the gift list for one app and lets the user open a gift, install the app or, for exclusive
 * gifts, join or renew a membership. onCreate picks one of three ways to get the app bean: from
 * the intent, by package-name lookup, or by soft-id lookup. The two lookups are asynchronous and
 * reach reportExposure through AppInfoCallback once the bean arrives. reportExposure builds the
 * views, then creates the presenter, which calls back through the GiftView methods to fill the
 * list and set the empty, error, footer and membership pay-bar states. The appInfo field and the
 * inherited presenter field are shared by all these callbacks.
 */
package cn.dradaria.lorlavio.ui.gift;

import app.adapter.GiftAdapter2;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import views.GiftView;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.EventReporter;
import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.GiftBean;
import util.DataManager;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.GiftStatus;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.presenter.GiftListPresenter;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.SvipPayBottomView;
import cn.dradaria.lorlavio.view.ToastUtils;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import listener.OnClickCallback;

import app.request.ResponseCallback;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.util2.CommonUtils;
import common.ImageLoader;
import app.device.Logger;

import app.config2.AppConfig;
import app.config2.SearchPage;
import cn.dradaria.lorlavio.model.CollectApp;

import app.ads.AdManagerProxy;

import app.svip2.SvipCard;

/**
 * 礼包列表页，入口：软件详情页（传入app_info）、深层链接（按包名查询应用）、专享礼包（按软件id查询应用）
 */
@Instrumented
public class GiftListActivity extends BaseFragmentActivity<GiftListPresenter>
		implements GiftView<List<GiftBean>> {
		
	/**
	 * TYPE_COMMON gets the app-name title, the my-gifts button and the app header row. Any other
	 * value gets a fixed title, plus a "more gifts" footer once paging runs out.
	 */
	public static final String TYPE = "type";
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_ACTIVITY = 1;
	/**
	 * Key for the parcelable AppInfoBean on the direct path; the same key is reused when opening
	 * GiftDetailActivity.
	 */
	public static final String APP_INFO = "app_info";

	//专享礼包跳转详情页
	public static final String IS_FROM_SVIP_PAGE_ROUTE = "is_from_svip_page_route";
	/**
	 * When this extra is true, onCreate takes the soft-id path and initView never reads APP_INFO.
	 */
	public static final String IS_SVIP_GIFT = "is_svip_gift";
	/**
	 * A missing extra reads as 0, and querySoftById then sends no request.
	 */
	public static final String SVIP_GIFT_SOFT_ID = "svip_gift_soft_id";


	private PullToRefreshListView refreshListView;
	private ListView listView;
	private GiftAdapter2 giftAdapter;
	private EmptyViewLayout emptyView;

	private RelativeLayout bottomLayout;
	private SvipPayBottomView svipPayBottomView;

	/**
	 * Filled by onCreate or AppInfoCallback, then swapped in initView for the prepared CollectApp
	 * bean. The click handlers and analytics read that swapped bean.
	 */
	private AppInfoBean appInfo;
	private int giftType;
	/**
	 * Tells initView to keep the bean fetched by package name instead of reading the intent extra.
	 */
	private boolean isDeeplink = false;
	private TextView giftCountText;

	private boolean isSvipGift = false;
	/**
	 * Chooses whether gift clicks go to showGiftList or openLogin, and whether the pay bar may be
	 * shown.
	 */
	private boolean isFromSvipPageRoute = false;
	//埋点来源
	private String whereSource;


	private void reportExposure(){
		// Order matters here. initView must run first: it resolves appInfo, throws if it is
		// missing, and replaces it with the prepared CollectApp bean. loadGifts and the analytics
		// below then read that bean.
		initView();
		loadGifts();

		Map<String, Object> vals = new HashMap<>();
		Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
		vals.put("softItemId", appInfo.getSoftBean().getSoftItemId());
		vals.put("isAd", AdManagerProxy.adSourceValue(appInfo.getSoftBean().getAdFlag()));
		Analytics.addPageInfo(vals, "详情页", "礼包列表", "");
		Analytics.report(vals);

		//专享礼包曝光-数数
		if(isSvipGift){
			EventReporter.report("svip_singlegame_exposure",whereSource,null);
		}
	}

	/**
	 * Each call makes a new presenter and replaces the inherited field. The listeners set up in
	 * initView read that field only when an event fires, so they reach this new instance.
	 */
	private void loadGifts() {
		Bundle bundle = new Bundle();
		bundle.putInt("id", appInfo.getId());
		bundle.putInt("type", giftType);
		bundle.putInt("count", appInfo.getCount());
		bundle.putBoolean(IS_SVIP_GIFT,isSvipGift);

		presenter = new GiftListPresenter(this, bundle);
		presenter.init();
		presenter.getData();

		// Membership status is fetched only for exclusive gifts. Its results come back through the
		// updateSvip* and updateSvipCardView methods.
		if (isSvipGift) {
			presenter.fetchSvipStatus();
		}

	}

	private void initView() {
		giftType = getIntent().getIntExtra(TYPE, TYPE_COMMON);
		// On the deeplink and exclusive paths AppInfoCallback has already set appInfo, so reading
		// the intent here would replace the fetched bean.
		if (!isDeeplink && !isSvipGift) {
			appInfo = getIntent().getParcelableExtra(APP_INFO);
		}
		// Callers on the direct path must supply APP_INFO, or startup fails with this exception.
		if (appInfo == null) {
			throw new IllegalArgumentException("GiftListActivity ");
		}
		Logger.info("GiftListActivity", "initView: " + appInfo.getDisplayName());

		if (giftType == TYPE_COMMON) {
			setTitleText(appInfo.getAppName() + AppContext.getContext().getString(R.string.gift));
			// searchButtonLayout is an inherited field. Its clicks reach onClick's
			// search_button_layout case, which opens the user's own gifts.
			searchButtonLayout = (RelativeLayout) findViewById(R.id.search_button_layout);
			ImageView searchButton = (ImageView) searchButtonLayout.findViewById(R.id.search_button);
			searchButton.setImageResource(R.drawable.ic_welfare);
			searchButtonLayout.setOnClickListener(this);
		} else {
			setTitleResource(R.string.gift_activity);
		}
		refreshListView = (PullToRefreshListView) findViewById(R.id.list);
		listView = refreshListView.getRefreshableView();
		// Only pull-up from the end is allowed; each pull calls getData again to load the next
		// page.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

		emptyView = (EmptyViewLayout) findViewById(R.id.empty);
		emptyView.setOnRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, GiftListActivity.class);
				presenter.getData();
				MethodInfo.onClickEventEnd();
			}
		});
		// The list shows emptyView while the adapter is empty, and the firstPage* methods switch
		// its state.
		listView.setEmptyView(emptyView);

		giftAdapter = new GiftAdapter2(this, giftType, appInfo, whereSource);
		giftAdapter.setGiftClickListener(new OnClickCallback() {
			@Override
			public void onClick() {
				if (isFromSvipPageRoute) {//专享礼包跳转
					presenter.showGiftList(GiftListActivity.this);
				} else {
					presenter.openLogin(GiftListActivity.this);
				}
			}
		});
		listView.setAdapter(giftAdapter);
		refreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				presenter.getData();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MethodInfo.onItemClickEnter(parent, position, GiftListActivity.class);
				// Because a header view may be added, the parent adapter is the header wrapper and
				// positions include the header. Tapping the header gives a null item, which the
				// check below skips.
				GiftBean gift = (GiftBean) parent.getAdapter().getItem(position);
				if (gift != null) {
					Intent intent = new Intent();
					intent.setClass(GiftListActivity.this, GiftDetailActivity.class);
					intent.putExtra(GiftListActivity.APP_INFO, appInfo);
					intent.putExtra(IS_FROM_SVIP_PAGE_ROUTE,isFromSvipPageRoute);
					intent.putExtra(IS_SVIP_GIFT,gift.isSvip());
					intent.putExtra("giftId", gift.getId());
					intent.putExtra("whereSource", whereSource);
					// With no status info the first declared GiftStatus is used. A status index
					// outside the enum range would throw here.
					GiftStatus giftStatus = GiftStatus.values()[0];
					if (gift.getStatusInfo() != null) {
						giftStatus = GiftStatus.values()[gift.getStatusInfo().getStatusIndex()];
					}
					// Picks which detail record to open. For example, gift id 50 marked EXCHANGED
					// with exchange ids {900, 901} opens type 2 with id 900. With no exchange ids
					// it stays type 1 with id 50.
					int type = 1;
					int detailId = gift.getId();
					if (GiftStatus.ENABLE_PICK_UP.equals(giftStatus)) {
						int[] ids = gift.getPickUpIds();
						if (ids != null && ids.length > 0) {
							type = 3;
							detailId = ids[0];
						}
					} else if (GiftStatus.EXCHANGED.equals(giftStatus)) {
						int[] ids = gift.getExchangeIds();
						if (ids != null && ids.length > 0) {
							type = 2;
							detailId = ids[0];
						}
					}
					intent.putExtra("type", type);
					intent.putExtra("id", detailId);
					startActivity(intent);

					//专享礼包点击-数数
					if (gift.isSvip()) {
						EventReporter.report("svip_singlegame_gift_click",whereSource,null);
					}
				}
				MethodInfo.onItemClickEnd();
			}
		});

		bottomLayout = (RelativeLayout)findViewById(R.id.bottom);
		HorizontalProgressInstallButton installButton = (HorizontalProgressInstallButton) findViewById(R.id.btn_app_install);

		// The wrapper adds the "appParentType"="Gift" stat param and is prepared. Its bean then
		// replaces appInfo, so the install button and everything after it use the prepared bean.
		CollectApp giftItem = new CollectApp(appInfo);
		giftItem.putStatParam("appParentType", "Gift");
		giftItem.prepare();
		appInfo = giftItem.getAppInfo();
		installButton.setInstallPresenter(new InstallButtonPresenter(appInfo));
		// hook is an inherited field, shared with the install button.
		hook = CommonRouteActivityUtils.createHook("礼包列表");
		installButton.setHook(hook);
		installButton.resetToDefaultStyle();

		// The header row exists only for the common type and shifts item positions by one.
		if (giftType == TYPE_COMMON) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View header;
			if (!(inflater instanceof LayoutInflater)) {
				header = inflater.inflate(R.layout.item_app_gift_list, null);
			} else {
				header = XMLParseInstrumentation.inflate(inflater, R.layout.item_app_gift_list, null);
			}
			ImageView icon = (ImageView) header.findViewById(R.id.iv_app_list_icon);
			ImageLoader.getInstance().displayImage(appInfo.getSoftBean().getIcon().getUrl(), icon,
					CommonUtils.getDefaultOptions());
			((TextView) header.findViewById(R.id.tv_app_list_name)).setText(appInfo.getAppName());
			// When download numbers are shown, the row shows count, size and a separator.
			// Otherwise the size moves into the count slot and the size text and separator are
			// hidden.
			if (AppConfig.getInstance().isShowDownloadNumber()) {
				((TextView) header.findViewById(R.id.tv_app_list_download_number)).setText(appInfo
						.getDownloadCount());
				TextView size = (TextView) header.findViewById(R.id.tv_app_list_size);
				size.setText(CommonUtils.formatSize(appInfo.getSoftBean().getSize()));
				size.setVisibility(View.VISIBLE);
				header.findViewById(R.id.line).setVisibility(View.VISIBLE);
			} else {
				((TextView) header.findViewById(R.id.tv_app_list_download_number))
						.setText(CommonUtils.formatSize(appInfo.getSoftBean().getSize()));
				((TextView) header.findViewById(R.id.tv_app_list_size)).setVisibility(View.GONE);
				header.findViewById(R.id.line).setVisibility(View.GONE);
			}
			giftCountText = ((TextView) header.findViewById(R.id.tv_app_gift_number));
			giftCountText.setText(appInfo.getGiftCountText());
			listView.addHeaderView(header);
		}

		// The pay bar starts hidden off the exclusive route. updateSvipNotJoinView or
		// updateSvipOutOfDateView may show it later.
		svipPayBottomView = findViewById(R.id.svip_pay_bottom_view);
		svipPayBottomView.setOnSvipPayClickCallback(new OnClickCallback() {
			@Override
			public void onClick() {
				//立即购买-数数
				EventReporter.report("svip_singlegame_buynow_click",whereSource,null);
				presenter.showGiftList(GiftListActivity.this);
			}
		});
		//默认隐藏svip的支付视图
		if (!isFromSvipPageRoute) {
			svipPayBottomView.setVisibility(View.GONE);
		}

	}

	private void querySoftById(int softId) {
		Logger.info("GiftListActivity", "query-soft id:" + softId);
		// Zero, the intent default, returns early and leaves the page as it is.
		if (softId == 0) {
			return;
		}

		DataManager.getInstance().getSoftRepository().requestSoftById(softId, new AppInfoCallback(this), "");
	}


	/**
	 * The null check covers calls made before initView has assigned bottomLayout.
	 */
	private void setBottomVisible(boolean show) {
		if (bottomLayout != null) {
			bottomLayout.setVisibility(show ? View.VISIBLE : View.GONE);
		}
	}

	private void setSvipViewVisible(boolean show) {
		if (svipPayBottomView != null) {
			svipPayBottomView.setVisibility(show ? View.VISIBLE : View.GONE);
		}

		// Forces the list rows to rebuild after the pay bar is toggled.
		if (giftAdapter != null) {
			giftAdapter.notifyDataSetInvalidated();
			giftAdapter.notifyDataSetChanged();
		}
	}

	private void query(String packageName) {
		Logger.info("GiftListActivity", "query-packageName:" + packageName);
		// A null or empty package name is logged and ignored, so no request or error state
		// follows.
		if (TextUtils.isEmpty(packageName)) {
			Logger.warn("GiftListActivity", "query-packageName with null packageName, return.");
			return;
		}

		DataManager.getInstance().getSoftRepository().requestSoftByPackage(packageName, new AppInfoCallback(this), "");
	}

	/**
	 * Holds the activity weakly so a pending request does not keep a closed page alive. A result
	 * is dropped if the activity is gone or finishing.
	 */
	static class AppInfoCallback implements ResponseCallback {

		private WeakReference<GiftListActivity> activityRef;

		public AppInfoCallback(GiftListActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		public void onFailure(AppException e, String method) {
			Logger.warn("GiftListActivity", "get app info on error " + e.toString());
			GiftListActivity activity = this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}
			// initView has not run on this path, so firstPageLoadingError looks up emptyView
			// itself.
			activity.firstPageLoadingError(e.getMessage());
		}

		@Override
		public void onSuccess(Object userInfo, String method) {
			GiftListActivity activity = this.activityRef.get();
			if (activity == null || activity.isFinishing()) {
				return;
			}

			if (userInfo != null) {
				// The response must be a SearchPage. On success, reportExposure runs initView and
				// loadGifts with the fetched bean.
				SearchPage response = (SearchPage) userInfo;
				CollectApp giftItem = response.getInfo();
				activity.appInfo = giftItem.getAppInfo();
				if (activity.appInfo != null) {
					activity.reportExposure();
				} else {
					// FIXME 这个暂时未数据解析错误
					activity.firstPageLoadingNoData();
					Logger.warn("GiftListActivity", "get app info parse null,return.");
				}
			} else {
				// FIXME 这个暂时未数据解析错误
				activity.firstPageLoadingNoData();
				Logger.warn("GiftListActivity", "get app info data null,return.");
			}
		}
	}

	@Override
	public void setTotalCount(int count) {

	}

	@Override
	public void setListData(List<GiftBean> datas) {
		// Turns pull-up back on after firstPageLoading or loadMoreNoData disabled it.
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		giftAdapter.setGifts(datas);
	}

	@Override
	public void loadMoreError(String message) {
		//专享礼包请求失败-数数
		if(isSvipGift) {
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_request_fail", whereSource, vals);
		}

	}

	@Override
	public void loadMoreNoData() {
		// Stops further paging. For non-common types, a non-selectable footer is added whose
		// button opens the gift center through onClick.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

		if (giftType != TYPE_COMMON) {
			LayoutInflater inflater = LayoutInflater.from(this);
			View view;
			if (!(inflater instanceof LayoutInflater)) {
				view = inflater.inflate(R.layout.footer_go_more_gift, null, false);
			} else {
				view = XMLParseInstrumentation.inflate(inflater, R.layout.footer_go_more_gift, null, false);
			}
			Button retry = (Button) view.findViewById(R.id.btn_more_gift);
			retry.setOnClickListener(this);
			listView.addFooterView(view, null, false);
		}
	}

	@Override
	public void loadMoreNoNet() {
		//专享礼包请求失败-数数
		if(isSvipGift) {
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_request_fail", whereSource, vals);
		}

	}

	@Override
	public void loadMoreComplete() {
		// Ends the pull-up spinner once a page finishes loading.
		refreshListView.onRefreshComplete();
	}

	@Override
	public void firstPageLoading() {
		emptyView.setState(EmptyViewLayout.STATE_LOADING);
		// Pulling is blocked while the first page loads.
		refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
	}

	@Override
	public void firstPageLoadingError(String message) {

		// This can run from AppInfoCallback before initView, so emptyView is looked up here and
		// both views are null-checked.
		if (emptyView == null) {
			emptyView = (EmptyViewLayout) findViewById(R.id.empty);
		}
		if (emptyView != null) {
			emptyView.setErrorText(R.string.load_failed);
			emptyView.setState(EmptyViewLayout.STATE_ERROR);
		}
		if (refreshListView != null) {
			refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
		}

		//专享礼包请求失败-数数
		if(isSvipGift) {
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_request_fail", whereSource, vals);
		}
	}

	@Override
	public void firstPageLoadingNoData() {
		// This can also be reached from AppInfoCallback before initView, hence the lookup.
		if (emptyView == null) {
			emptyView = (EmptyViewLayout) findViewById(R.id.empty);
		}
		if (emptyView != null) {
			emptyView.setEmptyText(R.string.no_gift);
			emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
		}

		//专享礼包请求失败-数数
		if(isSvipGift) {
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_request_fail", whereSource, vals);
		}
	}

	@Override
	public void firstPageLoadingNoNet() {
		// Unlike the two methods above, this uses emptyView directly and relies on initView having
		// assigned it.
		emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);

		//专享礼包请求失败-数数
		if(isSvipGift) {
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_request_fail", whereSource, vals);
		}
	}

	@Override
	public void updateSvipCardView(SvipCard info) {
		if (svipPayBottomView != null) {
			// A null card brings back the install bar in place of the pay bar; otherwise only the
			// displayed amount changes.
			if (info == null) {//专享礼包失败视图
				setSvipViewVisible(false);
				setBottomVisible(true);
			}else {//正常视图
				svipPayBottomView.setRealMount(info.getRealAmount());
			}

		}
	}

	@Override
	public void updateSvipNotJoinView() {
		//设置按钮名称
		if (svipPayBottomView != null) {
			svipPayBottomView.setPayBtnStr(getString(R.string.join_now));
		}
		//非专享用户，专享礼包且从专享页跳转时显示支付视图
		if (isSvipGift && isFromSvipPageRoute) {
			setSvipViewVisible(true);
			setBottomVisible(false);
			//立即参加 专享礼包-数数
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_buynow_exposure", whereSource, vals);
		}
	}

	@Override
	public void updateSvipJoinedView() {
		//vip有效（加入或未过期）
		setSvipViewVisible(false);
		setBottomVisible(true);
	}

	@Override
	public void updateSvipOutOfDateView() {
		//设置按钮名称
		if (svipPayBottomView != null) {
			svipPayBottomView.setPayBtnStr(getString(R.string.renew_now));
		}

		//vip超时，显示支付视图（只针对svip礼包）
		if (isSvipGift && isFromSvipPageRoute) {
			setSvipViewVisible(true);
			setBottomVisible(false);
			//立即续费 专享礼包-数数
			Map<String, Object> vals = new HashMap<>();
			if (appInfo != null) {
				Analytics.addSoftInfo(vals, appInfo.getSoftBean().getStatisticsInfo());
			}
			EventReporter.report("svip_singlegame_buynow_exposure", whereSource, vals);
		}
	}

	@Override
	public void onClick(View v) {
		MethodInfo.onClickEventEnter(v, this);
		// The cases handled are the "more gifts" footer button, the my-gifts button, which needs a
		// network and a login, and the back button.
		switch (v.getId()) {
		case R.id.btn_more_gift:
			Intent intent = new Intent(this, GiftCenterActivity.class);
			startActivity(intent);
			break;
		case R.id.search_button_layout:
			if (!CommonUtils.isNetworkAvailable(this)) {
				ToastUtils.show(R.string.load_no_net, Toast.LENGTH_LONG);
				// Early returns must close the click trace themselves, because the final call is
				// skipped.
				MethodInfo.onClickEventEnd();
				return;
			}
			if (!AccountManager2.getInstance().isLogin()) {
				CommonUtils.showLoginTip(this, AppContext.getContext().getString(R.string.sign_after_login));
				MethodInfo.onClickEventEnd();
				return;
			}
			intent = new Intent();
			intent.setClass(getApplication(), MyGiftActivity.class);
			startActivity(intent);
			break;

		case R.id.re_back:
			finish();
			break;
		default:
			break;
		}
		MethodInfo.onClickEventEnd();
	}

	@Override
	public void onLoginSuccess() {
		// Any login state change re-fetches membership status so the bars match the new account.
		if (isSvipGift && presenter != null) {
			presenter.fetchSvipStatus();
		}
	}

	@Override
	public void onLoginFailed() {
		if (isSvipGift && presenter != null) {
			presenter.fetchSvipStatus();
		}
	}

	@Override
	public void onLogout() {
		if (isSvipGift && presenter != null) {
			presenter.fetchSvipStatus();
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Closes the activity trace after the normal finish.
		ActivityInfo.finishActivity(getClass().getName());
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ActivityInfo.startTraceActivity(getClass().getName());
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gift_list);
		Intent it = getIntent();
		String action = it.getAction();

		// These flags are read before any path runs, because initView, loadGifts and the callbacks
		// all use them.
		isSvipGift = it.getBooleanExtra(IS_SVIP_GIFT,false);
		isFromSvipPageRoute = it.getBooleanExtra(IS_FROM_SVIP_PAGE_ROUTE,false);
		whereSource = it.getStringExtra("whereSource");

		// Exclusive gifts take priority over a deeplink: the app is looked up by soft id.
		if (isSvipGift) {

			int svipGiftSoftId = it.getIntExtra(SVIP_GIFT_SOFT_ID, 0);
			Logger.info("GiftListActivity","svip gift " + svipGiftSoftId);
			querySoftById(svipGiftSoftId);
		} else if (Intent.ACTION_VIEW.equals(action)
				&& "appgiftlist".equals(it.getStringExtra("feature"))) {
			Logger.info("GiftListActivity", "deeplink FEATURE_APP_GIFTS");
			isDeeplink = true;
			query(getIntent().getExtras().getString(
					"packageName"));
		} else {
			// Direct path: the bean comes in the intent, so the page is built at once.
			reportExposure();
		}

		ActivityInfo.endTraceActivity(getClass().getName());
	}

	@Override
	public void onStart() {
		ActivityInfo.onStartTrace(getClass().getName());
		super.onStart();
		ActivityInfo.endStartTrace(getClass().getName());
	}

	@Override
	public void onResume() {
		ActivityInfo.resumeActivity(getClass().getName());
		super.onResume();
		ActivityInfo.endResumeTrace(getClass().getName());
	}

	@Override
	public void onPause() {
		ActivityInfo.pauseActivity(getClass().getName());
		super.onPause();
		ActivityInfo.endPauseActivity(getClass().getName());
	}

	@Override
	public void onStop() {
		super.onStop();
		ActivityInfo.stopActivity();
	}

	@Override
	public void onRestart() {
		ActivityInfo.onReStartTrace(getClass().getName());
		super.onRestart();
		ActivityInfo.endReStartTrace(getClass().getName());
	}
}
