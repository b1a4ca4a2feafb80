/*
 * Shows two grids of recommended apps on an appointment detail page: related apps and apps from
 * the same developer. onCreateContentView reads the arguments set by newInstance, binds the views
 * and creates an AppointRecommendPresenter. setRecommendData receives the two data sources, and
 * setViewData3 then shows or hides each section, binds its AppListAdapter and reports an exposure.
 * Styling depends on hasAdBg, textColor, darkMode and DeviceUtils.isNewStyle, and
 * applyAdBackground rebinds and recolours when these change. Data is first fetched when the tab
 * becomes visible while the fragment is ready.
 */
package appointment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import app.adapter.AppListAdapter;
import app.detail.intro.BaseAppDetailFragment;
import app.util2.AppLogger;
import app.util2.DarkModeUtils;
import app.util2.DeviceUtils;

import contract.AppointRecommendView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.ui.appdetail.SameDeveloperActivity;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.MyGridView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import hook.HookSource;

import datasource.AppDataSource;

import java.util.HashMap;

@Instrumented
public class RecommendTabFragment extends BaseAppDetailFragment<AppointRecommendPresenter> implements AppointRecommendView {
	private EmptyViewLayout emptyView;

	/**
	 * 根布局
	 */
	private FrameLayout rootView;
	/**
	 * Source for the related grid, set by setRecommendData; while it is null the related section
	 * is hidden and bindRelateAdapter does nothing.
	 */
	private AppDataSource relateAdapter;
	/**
	 * Set by setViewData3; setUserVisibleHint fetches data only while it is false.
	 */
	protected boolean loaded;
	private int appId;
	private AppDataSource developerAdapter;
	private int developerId;
	/**
	 * Controls only the developer section's more link, not the section itself.
	 */
	private boolean developerVisible;
	/**
	 * Colour string for the titles and the adapters. Empty means white titles and no adapter
	 * override. It must be non-null before any bind or recolour, because isEmpty is called on it.
	 */
	private String textColor;
	private boolean showMoreRelate;
	private Context context;

	/**
	 * 相关推荐
	 */
	private View relateLayout;
	/**
	 * 同开发者推荐
	 */
	private View developerLayout;

	private TextView moreRelateText, relateTitle;
	private TextView moreDeveloperText, developerTitle;
	private GridView relateGrid, developerGrid;

	private boolean hasAdBg = false;
	/**
	 * Read once in onCreateContentView; in the new style it selects the dark appoint button
	 * background.
	 */
	private boolean darkMode = false;

	/**
	 * Recolours both sections: backgrounds become transparent, titles take textColor and the empty
	 * view turns white. In the new style, hasAdBg picks the arrow icon and the more-link colour;
	 * otherwise ic_more_3 and color_main are used. It returns early when the fragment is not
	 * added, because getResources needs an attached fragment.
	 */
	private void applyTextColors() {
		if (!isAdded()) {
			return;
		}
		// 获取当前的夜色模式
		DarkModeUtils.isNightMode(AppContext.getInstance());
		rootView.setBackgroundColor(Color.TRANSPARENT);
		relateLayout.setBackgroundColor(Color.TRANSPARENT);
		developerLayout.setBackgroundColor(Color.TRANSPARENT);
		if (DeviceUtils.isNewStyle()) {
			Drawable img;
			if (hasAdBg) {
				img = getResources().getDrawable(R.drawable.ic_more_3);
				moreRelateText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
				moreDeveloperText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_colorful));
			} else {
				img = getResources().getDrawable(R.drawable.ic_more_1);
				moreRelateText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
				moreDeveloperText.setTextColor(getResources().getColor(R.color.hotpot_fg_color_more_normal));
			}

			// An empty textColor means white. A string Color.parseColor cannot read keeps the
			// titles' own colours.
			try {
				relateTitle.setTextColor(textColor.isEmpty() ? Color.WHITE : Color.parseColor(textColor));
				developerTitle.setTextColor(textColor.isEmpty() ? Color.WHITE : Color.parseColor(textColor));
			} catch (IllegalArgumentException e) {
			}
			emptyView.setTextColor(Color.WHITE);

			if (img != null) {
				// setCompoundDrawables draws nothing without bounds, so the icon is first sized to
				// its minimum dimensions.
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			}
			moreRelateText.setCompoundDrawables(null, null, img, null);
			moreDeveloperText.setCompoundDrawables(null, null, img, null);

		} else {
			Drawable img = getResources().getDrawable(R.drawable.ic_more_3);
			moreRelateText.setTextColor(getResources().getColor(R.color.color_main));
			moreDeveloperText.setTextColor(getResources().getColor(R.color.color_main));

			try {
				relateTitle.setTextColor(textColor.isEmpty() ? Color.WHITE : Color.parseColor(textColor));
				developerTitle.setTextColor(textColor.isEmpty() ? Color.WHITE : Color.parseColor(textColor));
			} catch (IllegalArgumentException e) {
			}
			emptyView.setTextColor(Color.WHITE);

			if (img != null) {
				img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
			}
			moreRelateText.setCompoundDrawables(null, null, img, null);
			moreDeveloperText.setCompoundDrawables(null, null, img, null);

		}
	}

	/**
	 * Stores the arguments under the keys that onCreateContentView and setViewData3 read back;
	 * softId serves both the presenter and the exposure reports.
	 */
	public static RecommendTabFragment newInstance(String textColor, int appId, String appName, String developerName, int developerId, boolean adBg) {
		Bundle bundle = new Bundle();
		bundle.putString("textColor", textColor);
		bundle.putInt("softId", appId);
		bundle.putString("softName", appName);
		bundle.putString("developerName", developerName);
		bundle.putInt("developerId", developerId);
		bundle.putBoolean("has_ad_bg", adBg);

		RecommendTabFragment fragment = new RecommendTabFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Wraps developerAdapter in a new AppListAdapter with the SAME_DEVELOPER hook and sets it on
	 * the grid. In the new style, the plain or dark appoint button is used without an ad
	 * background, and the adapter is highlighted with one. The old style always uses the detail
	 * button and highlights according to hasAdBackground. Nothing happens until a source has been
	 * supplied.
	 */
	private void bindDeveloperAdapter() {
		if (null == developerAdapter) {
			return;
		}
		AppListAdapter developerRecommendAdapter = new AppListAdapter(context, developerAdapter, new Hook(HookSource.SAME_DEVELOPER.name()));
		if (DeviceUtils.isNewStyle()) {
			if (!hasAdBg) {
				developerRecommendAdapter.setButtonBgRes(darkMode ? R.drawable.ns_button_appoint_dark : R.drawable.ns_button_appoint);
			} else {
				developerRecommendAdapter.setHighlighted(true);
			}
		} else {
			developerRecommendAdapter.setButtonBgRes(R.drawable.ns_button_detail_appoint);
			developerRecommendAdapter.setHighlighted(hasAdBackground);
		}

		if (!textColor.isEmpty()) {
			developerRecommendAdapter.setColorOverride(textColor);
		}
		developerGrid.setAdapter(developerRecommendAdapter);
		developerRecommendAdapter.notifyDataSetChanged();
	}

	/**
	 * Works like bindDeveloperAdapter, but for the related grid with the RELATIVE hook.
	 */
	private void bindRelateAdapter() {
		if (null == relateAdapter) {
			return;
		}
		AppListAdapter relateRecommendAdapter = new AppListAdapter(context, relateAdapter, new Hook(HookSource.RELATIVE.name()));
		if (!textColor.isEmpty()) {
			relateRecommendAdapter.setColorOverride(textColor);
		}
		if (DeviceUtils.isNewStyle()) {
			if (!hasAdBg) {
				relateRecommendAdapter.setButtonBgRes(darkMode ? R.drawable.ns_button_appoint_dark : R.drawable.ns_button_appoint);
			} else {
				relateRecommendAdapter.setHighlighted(true);
			}
		} else {
			relateRecommendAdapter.setButtonBgRes(R.drawable.ns_button_detail_appoint);
			relateRecommendAdapter.setHighlighted(hasAdBackground);
		}
		relateGrid.setAdapter(relateRecommendAdapter);
		relateRecommendAdapter.notifyDataSetChanged();
	}

	/**
	 * Finds the views of both sections and attaches their listeners; it must run before any bind
	 * or recolour method, since those use these views.
	 */
	private void bindViews(View view) {
		rootView = (FrameLayout) view.findViewById(R.id.root_view);

		emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
		// Loading状态的背景透明
		emptyView.setLoadingBackground(Color.TRANSPARENT);
		emptyView.setRetryListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
				// presenter is assigned after bindViews returns, but this listener reads the field
				// only when clicked.
				presenter.getData();
				MethodInfo.onClickEventEnd();
			}
		});
		// 底部分隔线
		View lineView = view.findViewById(R.id.line_id);

		// 相关推荐模块
		relateLayout = view.findViewById(R.id.layout_relate_recommend);
		moreRelateText = (TextView) relateLayout.findViewById(R.id.tv_more_relate);
		relateTitle = (TextView) relateLayout.findViewById(R.id.tv_relate_recommend);
		relateGrid = (MyGridView) relateLayout.findViewById(R.id.app_list);

		// 同开发者推荐模块
		developerLayout = view.findViewById(R.id.layout_same_developer);
		moreDeveloperText = (TextView) developerLayout.findViewById(R.id.tv_more_developer);
		developerTitle = (TextView) developerLayout.findViewById(R.id.tv_relate_developer);
		developerGrid = (MyGridView) developerLayout.findViewById(R.id.app_list_developer);

		// 相关推荐APP
		relateGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MethodInfo.onItemClickEnter(parent, position, RecommendTabFragment.class);
				// The clicked item is cast to AppInfoBean, so the data source must supply that
				// type; the hook records which section the click came from.
				openApp(getActivity(), (AppInfoBean) parent.getItemAtPosition(position), new Hook(HookSource.RELATIVE.name()));
				MethodInfo.onItemClickEnd();
			}
		});

		// 同开发者App
		developerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				MethodInfo.onItemClickEnter(parent, position, RecommendTabFragment.class);
				openApp(getActivity(), (AppInfoBean) parent.getItemAtPosition(position), new Hook(HookSource.SAME_DEVELOPER.name()));
				MethodInfo.onItemClickEnd();
			}
		});

		// 更多相关推荐
		moreRelateText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
				// The presenter handles the related more link, while the developer link opens
				// SameDeveloperActivity directly.
				presenter.openAppointmentDetail();
				MethodInfo.onClickEventEnd();
			}
		});

		// 更多同开发者，跳转同开发者页面
		moreDeveloperText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MethodInfo.onClickEventEnter(v, RecommendTabFragment.class);
				openSameDeveloper(getActivity());
				MethodInfo.onClickEventEnd();
			}
		});
	}

	/**
	 * Stores the new flag and colour, then rebinds both adapters and recolours; each bind returns
	 * at once while its source is still null.
	 */
	@Override
	public void applyAdBackground(boolean hasAdBg, String textColor) {
		super.applyAdBackground(hasAdBg, textColor);
		this.hasAdBg = hasAdBg;
		this.textColor = textColor;
		AppLogger.debugFormatted("GameRecommendTabFragment", "colorStyle-RecommendTabFragment-setHasAdBgRefreshView:%s", this.hasAdBg);
		// Rebuild the adapters and recolour right away. Recolouring is a no-op while the fragment is detached.
		bindRelateAdapter();
		bindDeveloperAdapter();
		applyTextColors();
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		darkMode = DarkModeUtils.isDarkMode();
		View rootView;
		// inflater is declared as a LayoutInflater, so for any non-null inflater this test passes
		// and the instrumented inflate is used.
		if (inflater instanceof LayoutInflater) {
			rootView = XMLParseInstrumentation.inflate(inflater, R.layout.tab_appoint_recommend, container, false);
		} else {
			rootView = inflater.inflate(R.layout.tab_appoint_recommend, container, false);
		}

		loadHasAdBackgroundArguments();

		// The empty default keeps the later isEmpty calls working when the argument is missing.
		// getArguments is used without a null check, so the fragment needs a bundle such as the
		// one newInstance sets.
		textColor = getArguments().getString("textColor", "");
		bindViews(rootView);

		presenter = new AppointRecommendPresenter(this, getArguments().getInt("softId"), getArguments().getString("softName"), getArguments().getString("developerName"),
				getArguments().getInt("developerId"));
		presenter.init();
		return rootView;
	}

	/**
	 * Stores both sources, the more-link flags and the ids that openSameDeveloper uses, then
	 * redraws through setViewData3.
	 */
	@Override
	public void setRecommendData(String textColor, AppDataSource relateRecommendAdapter, boolean appointVisible, int appId, AppDataSource sameDeveloperAdapter, String developerName, int developerId, boolean developerVisible) {
		this.relateAdapter = relateRecommendAdapter;
		this.showMoreRelate = appointVisible;
		this.appId = appId;
		this.developerAdapter = sameDeveloperAdapter;
		this.developerId = developerId;
		this.developerVisible = developerVisible;
		setViewData3();
	}

	/**
	 * Starts a presenter fetch; setUserVisibleHint calls it only until loaded is set.
	 */
	public void loadData() {
		((AppointRecommendPresenter)this.presenter).getData();
	}

	protected void onRefresh() {

	}

	/**
	 * For each section, a null source hides it. Otherwise the section is shown, its adapter is
	 * bound, one exposure report is sent with its location and softId, and its more link's
	 * visibility is set. Recolouring runs last.
	 */
	private void setViewData3() {

		// loaded is set even when both sources are null, so later visibility changes do not fetch
		// again.
		loaded = true;

		if (relateAdapter == null) {
			relateLayout.setVisibility(View.GONE);
		} else {
			AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mRelateRecommendAdapter:" + relateAdapter.getCount());
			relateLayout.setVisibility(View.VISIBLE);
			bindRelateAdapter();
			HashMap<String, Object> map = new HashMap<String, Object>();
			
			DataAccessManager.putWhereInfoShort(map,"详情页","预约详情-相关推荐");
			// The related exposure is located by softId; the developer exposure below uses
			// developerId.
			DataAccessManager.putLocation(map,"relative_recommend", String.valueOf(getArguments().getInt("softId")));
			map.put("softId", getArguments().getInt("softId"));
			map.put("where", HookSource.RELATIVE.name());
			DataAccessManager.reportLocationExposureSimple(map);
			updateRelateVisibility();
		}

		AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mSameDeveloperAdapter:" + developerAdapter);
		if (developerAdapter == null) {
			developerLayout.setVisibility(View.GONE);
		} else {
			AppLogger.debugFormatted("GameRecommendTabFragment", "setViewData()-mSameDeveloperAdapter:" + developerAdapter.getCount());
			developerLayout.setVisibility(View.VISIBLE);
			bindDeveloperAdapter();
			HashMap<String, Object> map = new HashMap<String, Object>();
			DataAccessManager.putWhereInfoShort(map,"详情页","同开发者");
			DataAccessManager.putLocation(map,"same_dev", String.valueOf(developerId));
			map.put("softId", getArguments().getInt("softId"));
			map.put("where", HookSource.SAME_DEVELOPER.name());
			DataAccessManager.reportLocationExposureSimple(map);
			updateDeveloperVisibility();
		}

		applyTextColors();
	}

	private void updateRelateVisibility() {
		moreRelateText.setVisibility(showMoreRelate ? View.VISIBLE : View.GONE);
	}

	private void updateDeveloperVisibility() {
		moreDeveloperText.setVisibility(developerVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Does nothing before bindViews has set emptyView.
	 */
	public void setEmptyTranslationY(int y) {
		if (emptyView != null) {
			emptyView.setTranslationY(y);
		}
	}

	/**
	 * The first visible call while isFragmentReady is true fetches data; later visible calls go to
	 * onRefresh, which is empty here.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		AppLogger.debugFormatted("GameRecommendTabFragment", "  setUserVisibleHint " + isVisibleToUser);
		if (isFragmentReady() && getUserVisibleHint()) {
			if (!loaded) {
				AppLogger.debugFormatted("GameRecommendTabFragment", " loadAllData");
				loadData();
			} else {
				AppLogger.debugFormatted("GameRecommendTabFragment", " refreshData");
				onRefresh();
			}
		}

		if (getUserVisibleHint()) {
			isFragmentReady();
		}
	}

	/**
	 * Changes only the flag; unlike applyAdBackground, nothing is rebound or recoloured until the
	 * next bind or applyTextColors call.
	 */
	public void setHasAdBg(boolean hasAdBg) {
		this.hasAdBg = hasAdBg;
	}

	public void openApp(Context context, AppInfoBean item, Hook hook) {
		CommonRouteActivityUtils.openAppDetailSimple(context, item, hook);
	}

	/**
	 * Passes the current appId and developerId, which stay 0 until setRecommendData has run.
	 */
	public void openSameDeveloper(Context context) {
		Intent intent = new Intent(context, SameDeveloperActivity.class);
		intent.putExtra("appId", appId);
		intent.putExtra("id", developerId);
		intent.putExtra("title", "开发者");
		context.startActivity(intent);
	}

	@Override
	public void hideLoading() {
		emptyView.setVisibility(View.GONE);
	}

	@Override
	public void showLoading() {
		emptyView.setVisibility(View.VISIBLE);
		emptyView.setState(EmptyViewLayout.STATE_LOADING);
	}

	@Override

	public void onAttach(Context context) {
		super.onAttach(context);
		// The adapters are built with this context, so a bind before attachment would pass null.
		this.context = context;
	}

	/**
	 * Switches the empty view to its no-data state without changing its visibility.
	 */
	@Override
	public void showError() {
		emptyView.setState(EmptyViewLayout.STATE_NO_DATA);
	}
}
