/*
 * Shows the recommended-games tab as a pull-to-refresh list with an inflated header, a sticky
 * banner fragment and a gift entry. The presenter built in initPresenter sends results back
 * through setListData and bindInletEntry. setListData rebuilds the app id list that
 * refreshAppointmentsStatus sends to AppointmentManager. Login and logout events reach the
 * fragment on the main thread through EventBus between onCreate and onDestroy, and each one runs
 * that status refresh again. headerView stays null until initView runs, so the gift entry cannot
 * be filled before then.
 */
package cn.dradaria.lorlavio.ui.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.dradaria.lorlavio.TopicListActivity;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.AppointmentItem;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.ui.BaseMainFragment;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListActivity;
import cn.dradaria.lorlavio.ui.everyday.EverydayBestBeautyActivity;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.HomeDefaultBannerAutoPlayFragment;
import cn.dradaria.lorlavio.ui.main.view.banner.fragment.HomeImageScrollerFragment;
import cn.dradaria.lorlavio.ui.newstart.FirstPublishActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase.Mode;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import content.CategorySwitcher;

import java.util.ArrayList;
import java.util.List;

import common.AnimConstants;
import common.BusManager;
import common.ImageLoader;
import common.StatTracker;
import util.BrandUtils;
import app.device.Logger;
import util.ThemeUtils;

import account.AppointmentManager;
import account.UserInfo;

import header.StickyHeaderView;

import joiner.StringJoiners;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import imagestate.LoadFailReason;
import adapter.ContentAdapter;

/**
 * BaseMainFragment的子类，显示的是推荐的内容
 */
@Instrumented
public class HomeRecFragment extends BaseMainFragment<MainPresenter, CategorySwitcher>
		implements HomeRecView, View.OnClickListener {

	/**
	 * Inflated once in initView and added as the list header. While it is null, hideStickyNeck
	 * only logs and bindGiftEntry returns without doing anything.
	 */
	private View headerView;

	/**
	 * Ids of appointment apps in the current list. setListData clears and refills it on each
	 * non-empty result, and refreshAppointmentsStatus reads it.
	 */
	private List<Integer> appIds = new ArrayList();

	/**
	 * Both login outcomes use this tag, and the bus picks loginSuccess or loginFail by the payload
	 * type, which is either UserInfo or AppException.
	 */
	private static final String TAG_REQUEST_CHECK_LOGIN = "request_check_login";
	private static final String TAG_REQUEST_CHECK_LOGOUT = "request_check_logout";

	/**
	 * The "type" argument holds the same "game_recommend" key that refreshStickyHeader passes to
	 * the banner fragments.
	 */
	public static HomeRecFragment newInstance() {
		HomeRecFragment fragment = new HomeRecFragment();
		Bundle args = new Bundle();
		args.putString("type", "game_recommend");
		fragment.setArguments(args);
		return fragment;
	}

	private void bindGiftEntry(View headView, String icon, final String title) {
		if (headView == null) {
			return;
		}
		// The whole layout is the click target, and onClick sends R.id.layout_gift to
		// HomeWealActivity.
		final View entryLayout = headView.findViewById(R.id.layout_gift);
		entryLayout.setOnClickListener(this);
		final ImageView iconIV = (ImageView) entryLayout.findViewById(R.id.iv_top);
		final TextView titleTV = (TextView) entryLayout.findViewById(R.id.tv_enter_name);

		// If either value is empty, the bundled icon and string are used, so the entry is never
		// shown half filled.
		if (TextUtils.isEmpty(icon) || TextUtils.isEmpty(title)) {
			showDefaultEntry(entryLayout, iconIV, titleTV);
		} else {
			// The load is asynchronous and the entry only becomes visible from a callback. A
			// cancelled load therefore leaves the entry as it was.
			ImageLoader.getInstance().loadImage(icon, new ImageLoadingListener() {

				@Override
				public void onLoadingStarted(String imageUri, View view) {
				}

				@Override
				public void onLoadingFailed(String imageUri, View view, LoadFailReason failReason) {
					showDefaultEntry(entryLayout, iconIV, titleTV);
				}

				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
					Logger.debug(tag, "png load success");
					showLoadedEntry(entryLayout, iconIV, titleTV, bitmap, title);
				}

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
				}
			});
		}
	}

	private void hideStickyNeck() {
		if (headerView == null) {
			Logger.warn("NZM", "header view is null!!");
			return;
		}
		// Hides the container and also drops its children.
		LinearLayout stickyNeck = (LinearLayout) headerView.findViewById(R.id.sticky_neck);
		stickyNeck.setVisibility(View.GONE);
		stickyNeck.removeAllViews();
	}

	/**
	 * Walks nested TopicModel items depth first. Only AppointmentItem entries that carry app info
	 * add an id, and any other type is skipped. Ids are appended, so callers clear appIds first.
	 */
	private void collectAppIds(final List<?> resources) {
		// Example: [TopicModel with items [AppointmentItem for app 7, AppointmentItem without app
		// info], AppointmentItem for app 3] adds 7 and then 3, giving appIds [7, 3].
		for (int i = 0; i < resources.size(); i++) {
			Object entry = resources.get(i);
			if (entry instanceof TopicModel) {
				TopicModel resource = (TopicModel) entry;
				collectAppIds(resource.getItems());
			} else if (entry instanceof AppointmentItem) {
				AppointmentItem item = (AppointmentItem) entry;
				if (null != item.getAppInfo()) {
					appIds.add(item.getAppInfo().getId());
				}
			}
		}
	}

	private void showDefaultEntry(View entryLayout, ImageView iconIV, TextView nameTV) {
		iconIV.setImageDrawable(iconIV.getResources().getDrawable(R.drawable.ns_cate_nav));
		nameTV.setText(R.string.ns_cate_nav);
		entryLayout.setVisibility(View.VISIBLE);
	}

	private void showLoadedEntry(View entryLayout, ImageView iconIV, TextView nameTV, Bitmap bitmap, String title) {
		iconIV.setImageBitmap(bitmap);
		nameTV.setText(title);
		entryLayout.setVisibility(View.VISIBLE);
	}

	private void refreshAppointmentsStatus() {
		Logger.info(tag, "refreshAppointmentsStatus,isTokenEmpty:" + TextUtils.isEmpty(AccountManager2.getInstance().getToken()));
		// With no ids the status request is skipped, but the sticky header below is still
		// refreshed.
		if (!appIds.isEmpty()) {
			String ids = StringJoiners.IdJoiner.join(appIds);
			AppointmentManager.getInstance().requestStatus(ids);
		}
		// 可能会要求刷新header
		Fragment header = getChildFragmentManager().findFragmentById(R.id.sticky_header);
		// Only a header fragment that is a StickyHeaderView gets a status refresh; any other
		// fragment in the container is left alone.
		if (header instanceof StickyHeaderView)
			((StickyHeaderView) header).refreshStatus();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = TAG_REQUEST_CHECK_LOGOUT)
	private void logOut(boolean success) {
		Logger.info(tag, "logOut,refreshAppointmentsStatus");
		refreshAppointmentsStatus();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = TAG_REQUEST_CHECK_LOGIN)
	private void loginFail(AppException e) {
		Logger.info(tag, "loginFail,refreshAppointmentsStatus");
		refreshAppointmentsStatus();
	}

	@Subscriber(mode = ThreadMode.MAIN, tag = TAG_REQUEST_CHECK_LOGIN)
	private void loginSuccess(UserInfo userInfo) {
		Logger.info(tag, "loginSuccess,refreshAppointmentsStatus");
		refreshAppointmentsStatus();
	}

	protected void refreshStickyHeader() {
		Fragment header = getChildFragmentManager().findFragmentById(R.id.sticky_header);
		// An existing header is refreshed in place. On the first call no header exists yet, so a
		// banner fragment is created, and BrandUtils.useImageScroller() decides which kind.
		if (header instanceof StickyHeaderView) {
			((StickyHeaderView) header).refresh();
		} else {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.replace(R.id.sticky_header, BrandUtils.useImageScroller() ? HomeImageScrollerFragment.newInstance("game_recommend")
					: HomeDefaultBannerAutoPlayFragment.newInstance("game_recommend"));
			// commitAllowingStateLoss lets the replace run even after state has been saved, and in
			// that case the transaction is not restored with the fragment.
			ft.commitAllowingStateLoss();
		}
	}

	@Override
	public void setListData(CategorySwitcher data) {
		super.setListData(data);
		// Only the first delivery starts the REFRESH marker, and the end call below is likewise
		// limited to the first delivery.
		if (!dataLoaded) {
			BusManager.getInstance().begin(AnimConstants.REFRESH);
		}
		// An empty result leaves the adapter, appIds and the list mode untouched.
		if (data.getCount() != 0) {
			if (!dataLoaded) {
				onFirstLoad();
			}
			adapter.setData(data.getList());
			// Cleared first because collectAppIds only appends.
			appIds.clear();
			collectAppIds(data.getList());

			adapter.notifyDataSetChanged();
			// A list that starts disabled gets both pull directions once data exists. A
			// PULL_FROM_START mode set by loadMoreNoData is kept.
			if (listView.getMode() == Mode.DISABLED) {
				listView.setMode(Mode.BOTH);
			}
		}
		if (!dataLoaded) {
			StatTracker.end(AnimConstants.REFRESH);
		}
		// Set even for an empty result, so a later non-empty result does not call onFirstLoad.
		dataLoaded = true;
	}

	public void onAppVisibilityChanged(boolean isVisible) {
	}

	@Override
	public Hook getHook() {
		// Returns a new Hook on each call, with the same label the adapter receives in initView.
		return new Hook("推荐页");
	}

	@Override
	public void loadAllData() {
		super.loadAllData();
		BusManager.getInstance().begin(AnimConstants.REFRESH);
		// Without a presenter, neither the inlet request nor the sticky header refresh happens,
		// although the REFRESH marker has already begun.
		if (presenter != null) {
			presenter.requestInlet();
			refreshStickyHeader();
		}
	}

	@Override
	protected void refreshData() {
	}

	@Override
	public void bindInletEntry(String icon, String title) {
		Logger.debug(tag, "getExhibitionHallForInlet-bindViewDataInlet-icon:%s  title:%s", icon, title);
		// Before initView, headerView is null and this call has no effect.
		bindGiftEntry(headerView, icon, title);
	}

	@Override
	protected void onRefresh() {
		super.onRefresh();
		// A pull reloads the list through the presenter, and the results come back through
		// setListData.
		presenter.getData();
	}

	@Override
	public List<CollectApp> getPatchNotInstalledList() {
		// Returns null when the fragment is detached. The host activity must be a HomeActivity or
		// the cast throws.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			return ((HomeActivity) activity).getPatchNotInstalledList();
		}
		return null;
	}

	@Override
	public void loadMoreNoData() {
		super.loadMoreNoData();
		// After the last page only pull-from-start remains, so no further load-more is offered.
		listView.setMode(Mode.PULL_FROM_START);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		Logger.debug(tag, "onAttach");
	}

	@Override
	public void onClick(View v) {
		// The enter and end tracking calls bracket the whole switch, and that includes ids no case
		// matches.
		MethodInfo.onClickEventEnter(v, HomeRecFragment.class);
		Intent intent;
		switch (v.getId()) {
		case R.id.layout_category:
			intent = new Intent(context, FirstPublishActivity.class);
			context.startActivity(intent);
			break;
		case R.id.layout_rank:
			intent = new Intent(context, TopicListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.layout_appoint:
			intent = new Intent(context, AppointmentListActivity.class);
			context.startActivity(intent);
			break;
		case R.id.layout_beauty:
			if (ThemeUtils.isNightMode()) {
				intent = new Intent(context, EverydayBestBeautyActivity.class);
			} else {
				intent = new Intent(context, EverydayBestBeautyActivity.class);
			}
			// The activity receives the reviews title and an "appType" of "2" as extras.
			intent.putExtra("title", getString(R.string.reviews));
			intent.putExtra("appType", "2");
			context.startActivity(intent);
			break;
		case R.id.layout_gift:
			intent = new Intent(context, HomeWealActivity.class);
			context.startActivity(intent);
			break;
		}
		MethodInfo.onClickEventEnd();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Paired with unregister in onDestroy, so the subscriber methods get events for the
		// fragment's whole life, even while its view is destroyed.
		EventBus.getDefault().register(this);
		BusManager.getInstance().begin(AnimConstants.REFRESH);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.debug(tag, "onDestroy");
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.debug(tag, "onDestroyView");
	}

	@Override
	public void onDetach() {
		super.onDetach();
		Logger.debug(tag, "onDetach");
	}

	@Override
	protected void initPresenter() {
		// The presenter is built from this view and the fragment's type.
		presenter = new HomeRecPresenter(this, type);
		presenter.init();
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		LayoutInflater inflater = LayoutInflater.from(context);
		if (!(inflater instanceof LayoutInflater)) {
			headerView = inflater.inflate(R.layout.head_view_game, null);
		} else {
			headerView = XMLParseInstrumentation.inflate(inflater, R.layout.head_view_game, null);
		}
		// Added with null data and as selectable, before the adapter is set.
		innerListView.addHeaderView(headerView, null, true);
		innerListView.setHeaderDividersEnabled(false);
		innerListView.setFooterDividersEnabled(false);

		// The adapter is tagged "gamecenter" and given this page's hook.
		adapter = new ContentAdapter("gamecenter", getHook());
		innerListView.setAdapter(adapter);

		// 隐藏粘性布局区域
		hideStickyNeck();

		// If a data load was requested before the view existed, it runs now that the list and the
		// header are in place.
		if (lazyPending) {
			loadAllData();
		}
	}
}
