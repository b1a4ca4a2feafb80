/*
 * Runs a looping, auto-advancing banner carousel whose items come from a BannerPresenterImpl, with
 * subclasses deciding which app banners may show an install overlay and reacting once banners are
 * loaded. Loaded items become one inflated page each, plus two wrap copies, so the pager holds
 * [last, 1..N, first]. Selecting a wrap copy records the matching real position in currentIndex
 * and sets pendingReset, and the jump happens without animation once scrolling goes idle. A
 * Handler fires scrollToNext 4500 ms after each idle state or page selection, and dragging or
 * settling cancels it.
 */
package cn.dradaria.lorlavio.ui.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.ads.AdBannerItem;
import app.ads.AdManager;
import app.ads.AdManagerProxy;
import cn.dradaria.lorlavio.base.BaseFragment;
import contract.BannerPresenter;
import install.InstallPresenter;
import listener.DataLoadListener;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.GlideOptions;
import app.util2.NeoImageLoader;

import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.ExhibitionPositionType;
import cn.dradaria.lorlavio.model.ResourceType;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.presenter.BannerPresenterImpl;
import cn.dradaria.lorlavio.presenter.InstallButtonPresenter;
import cn.dradaria.lorlavio.view.HorizontalProgressInstallButton;
import cn.dradaria.lorlavio.view.bannerview.EnableChildScrollViewPager;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.bumptech.glide.request.RequestOptions;
import com.zendalia.ssp.sdk.inf.BannerAd;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Instrumented
public abstract class BannerAutoPlayFragment extends BaseFragment<BannerPresenter> implements ViewPager.OnPageChangeListener, DataLoadListener {
	private EnableChildScrollViewPager bannerPager;
	private RadioGroup indicatorGroup;
	private String logTag = "BannerAutoPlayFragment";
	/**
	 * Set when a wrap copy is selected, so the silent jump to currentIndex waits until the pager
	 * is idle.
	 */
	private boolean pendingReset = false;
    private boolean isShown = false;
    private BannerPagerAdapter bannerAdapter;
    private ArrayList<RadioButton> indicatorButtons;
    private ArrayList<View> bannerViews;
    private Context context;
    private AutoPlayTask autoPlayTask;
    private RequestOptions cornerOptions = null;
    /**
     * Pager position of the shown page, not an index into the data list; real items occupy 1..N
     * once wrap copies exist.
     */
    private int currentIndex =0;
    /**
     * Lets the first selection of a real page skip restarting the auto-play timer; later
     * selections restart it.
     */
    private boolean skipNextDelay=true;
    private String bannerType;
    /**
     * Keyed by buildPresenterKey; entries are never removed, only clear() is called on refresh, so
     * a key seen again reuses its presenter.
     */
    private HashMap<String, InstallPresenter> installPresenters = new HashMap<>();
    protected boolean showSingleGameOnly;
	private void clearInstallPresenters() {
		for(InstallPresenter installPresenter:installPresenters.values()){
			installPresenter.clear();
		}
	}

	@Override
	public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		context = getActivity();
		View bannerView ;
		if (!(inflater instanceof LayoutInflater)) {
			bannerView = inflater.inflate(R.layout.banner_auto_play_fragment, container, false);
		} else {
			bannerView = XMLParseInstrumentation.inflate(inflater, R.layout.banner_auto_play_fragment, container, false);
		}
		// The "type" argument is required here; it also tags the log and is passed to the
		// presenter and subclass hooks.
		bannerType = getArguments().getString("type");
		logTag += bannerType;
		cornerOptions= GlideOptions.getDefaultOption(getResources().getDimensionPixelSize(R.dimen.common_corner_radius),0,0);
		AppLogger.debugFormatted(logTag,"onCreateLayoutView: ");
		showSingleGameOnly = getArguments().getBoolean("onlyShowSingleGame",false);
		presenter = new BannerPresenterImpl(this,bannerType,showSingleGameOnly);
		presenter.init();
		autoPlayTask = new AutoPlayTask();
		presenter.loadData();
		// bindViews must precede initBannerLists, because refreshBanners returns early while
		// bannerPager is null.
		bindViews(bannerView);
		initBannerLists();
		return bannerView;
	}

	/**
	 * Message 1 advances one page; message 3 calls refreshBanners with null, which empties the
	 * pager and hides the fragment.
	 */
	private Handler autoPlayHandler = new Handler(){
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch (msg.what){
				case 1:
					scrollToNext();
					break;
				case 3:
					AppLogger.verboseFormatted(logTag,"handleMessage!fail");
					refreshBanners(null);
					break;
			}
		}
	};

	/**
	 * Removing any queued task first keeps a single pending advance, so each call restarts the
	 * full 4500 ms delay.
	 */
	public void startAutoPlay(){
		if(autoPlayHandler!=null){
			autoPlayHandler.removeCallbacks(autoPlayTask);
			autoPlayHandler.postDelayed(autoPlayTask,4500);
		}
	}
	public void stopAutoPlay(){
		if(autoPlayHandler!=null){
			autoPlayHandler.removeMessages(1);
			autoPlayHandler.removeCallbacks(autoPlayTask);
		}
	}
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AppLogger.debugFormatted(logTag, "onActivityCreated;mIsShow is " + isShown);
		// Reapplies the visibility recorded before the view existed, since setShowState only
		// stores the flag while getView() is null.
		setShowState(isShown);
	}
    @Override
	public void onAttach(Activity activity){
		this.context = activity;
		super.onAttach(activity);
	}
    @Override
	public void onDestroyView(){
		super.onDestroyView();
		currentIndex =0;
		stopAutoPlay();
	}
    @Override
	public void onDetach() {
		super.onDetach();
		if(autoPlayHandler!=null){
			// Passing null drops every queued callback and message, including a pending message 3.
			autoPlayHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
    public void onPageScrollStateChanged(int state) {
        // Auto-play pauses while the user drags or the pager settles, and resumes on idle.
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (pendingReset) {
                         pendingReset = false ;
                         // Completes the wrap: for three items, selecting position 4 set
                         // currentIndex to 1, and this moves there without animation.
                         bannerPager.setCurrentItem(currentIndex,false);
                    }
                // Auto-play resumes here after both user swipes and its own animated moves, so
                // scrollToNext's animation re-arms the timer on idle.
                startAutoPlay();
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
            case ViewPager.SCROLL_STATE_SETTLING:
            	stopAutoPlay();
                break;
        }
    }

	private void initBannerLists() {
		indicatorButtons = new ArrayList<>();
		bannerViews = new ArrayList<>();
		refreshBanners(null);
	}


	private void bindViews(View container) {
		if (container == null) {
			return;
		}
		bannerPager = (EnableChildScrollViewPager)container.findViewById(R.id.image_viewpager) ;
		indicatorGroup = (RadioGroup) container.findViewById(R.id.page_btn_layout);
		bannerAdapter = new BannerPagerAdapter();
		bannerPager.setAdapter(bannerAdapter);
		bannerPager.setOnPageChangeListener(this);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) indicatorGroup.getLayoutParams();
		layoutParams.setMargins(0,0,0,0);
		indicatorGroup.setLayoutParams(layoutParams);
	}

	/**
	 * Rebuilds every page from scratch; a null or empty list hides the fragment and leaves the
	 * adapter empty.
	 */
	private void refreshBanners(List<ExhibitionModel> exhibitionDatas) {
		stopAutoPlay();
		if (bannerPager == null || context == null) {
			return;
		}
		indicatorButtons.clear();
		indicatorGroup.removeAllViews();
		bannerPager.removeAllViews();
		bannerViews.clear();
		clearInstallPresenters();
		int imageCount = 0 ;
		if(exhibitionDatas!=null ){
			imageCount = exhibitionDatas.size();
		}
        if (imageCount == 0) {
			AppLogger.debugFormatted(logTag, "initViewPager show fragment is false");
            setShowState(false);
            bannerAdapter.notifyDataSetChanged();
            return;
        }
        AppLogger.debugFormatted(logTag, "initViewPager show fragment is true");
        setShowState(true);
        if (imageCount<2){
        	indicatorGroup.setVisibility(View.GONE);
		}else {
			indicatorGroup.setVisibility(View.VISIBLE);
		}
        // Keeps the saved position inside the new item count.
        if (currentIndex >= imageCount) {
            currentIndex = 0;
        }
		int firstShown = -1;
		int lastShown = -1;
		// nextIndex is the item's pager position (i+1) when no page is skipped. It is used only in
		// the install presenter key.
		for (int i = 0; i < imageCount; i++) {
			int nextIndex = i+1;
			int pageCount = bannerViews.size();
			addBannerItem(exhibitionDatas,i,nextIndex);
			// addBannerItem may add nothing (for example an ad with no content), so that item gets
			// no indicator and is left out of firstShown and lastShown.
			if (bannerViews.size() == pageCount) {
				continue;
			}
			if (firstShown < 0) {
				firstShown = i;
			}
			lastShown = i;
			RadioButton indicator = new RadioButton(context);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(20, 20);
			indicator.setButtonDrawable(null);
			indicator.setBackgroundResource(R.drawable.ns_nubia_dot);
			params.setMargins(0, 0, context.getResources().getDimensionPixelSize(R.dimen.focus_point_space), 0);
			indicatorButtons.add(indicator);
			indicatorGroup.addView(indicator, params);
		}
		// Read before notifyDataSetChanged, so a refresh keeps the pager on its old position when
		// that position is still valid.
		int bannerIndex = bannerPager.getCurrentItem();
		imageCount = bannerViews.size();
		// Leading wrap copy: the last shown item goes at pager position 0.
		if (imageCount >1) {
			addBannerItem(exhibitionDatas,lastShown,0);
			if (bannerViews.size() > imageCount) {
				// The copy is appended at index imageCount and moved to 0. For items A, B, C the
				// list becomes [C, A, B, C] and then [C, A, B, C, A].
				bannerViews.add(0, bannerViews.remove(imageCount));
			}
			// The trailing copy's key position is imageCount, the same as the last real page's, so
			// both share one install presenter when it is an app banner.
			addBannerItem(exhibitionDatas,firstShown,imageCount);
		}
		bannerAdapter.notifyDataSetChanged();
		// With N real pages the limit N keeps all N+2 pages attached from any real position, for
		// example positions 0..4 around position 1 when N is 3.
		bannerPager.setOffscreenPageLimit(imageCount);
		ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) bannerPager.getLayoutParams();
		layoutParams.setMargins(0,0,0,0);
		bannerPager.setLayoutParams(layoutParams);
		((ViewGroup)getRootView()).setClipChildren(true);

		// A position past the end, or the leading copy at 0, falls back to the first real page at
		// 1.
		if (bannerIndex >= bannerAdapter.getCount()) {
			bannerIndex = 1;
		}
		if (bannerIndex == 0) {
			bannerIndex = 1;
		}
		currentIndex = bannerIndex ;
		bannerPager.setCurrentItem(currentIndex, false);
		loadCurrentImage();
		updateIndicator();
		startAutoPlay();
	}

	private void addBannerItem(List<ExhibitionModel> exhibitionDatas,int index,int nextIndex) {
		// Returns without adding a view when the list is empty or the index is out of range;
		// callers detect this by comparing bannerViews.size().
		if(exhibitionDatas==null || exhibitionDatas.size() < 1 || exhibitionDatas.size() <= index){
            AppLogger.debugFormatted(logTag, "addExtraImageForCycle,bannerBeans.size()<1,no need to cycle");
            return;
        }

		View pagerView;
		LayoutInflater layoutInflater = LayoutInflater.from(context);

		if (!(layoutInflater instanceof LayoutInflater)) {
			pagerView = layoutInflater.inflate(R.layout.item_banner_carousel, null, false);
		} else {
			pagerView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.item_banner_carousel, null, false);
		}
		ImageView imageView = (ImageView) pagerView.findViewById(R.id.iv_banner_carousel);
		TextView textAd = (TextView) pagerView.findViewById(R.id.tv_banner_ad);
		ExhibitionModel exhibitionData = exhibitionDatas.get(index);
		Object model = exhibitionData.getData();
		RelativeLayout gameBg = (RelativeLayout) pagerView.findViewById(R.id.game_bg);
		gameBg.setVisibility(View.GONE);
		String bannerPicUrl = null ;
		int bannerStyle =1;
		boolean showInstall =false;
		imageView.setImageResource(R.drawable.bg_app_icon_default);
		// Ad items get no click listener here, and their clicks are wired through AdManagerProxy.
		// The AdBannerItem tag lets loadCurrentImage bind the ad again when its page becomes
		// current.
		if(exhibitionData.getPositionType()== ExhibitionPositionType.ADPOSITION){
            AdBannerItem bannerItem = (AdBannerItem) model;
			int bannerId = bannerItem.getAdPositionId();
			// Ad type 2 replaces the whole page frame with the SDK view and hides its close
			// button; with no ad available, no page is added.
			if(bannerItem.getAdType()==2){
				BannerAd bannerAd = AdManager.INSTANCE.getBannerAd(getActivity(),String.valueOf(bannerId)) ;
				if(bannerAd==null){
					return;
				}
				FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT);
				layoutParams.gravity = Gravity.CENTER;
				View bannerView = bannerAd.getAdView();
				bannerAd.setCloseBtnVisible(bannerView,false);
				FrameLayout adLayout = ((FrameLayout)pagerView);
				adLayout.removeAllViews();
				adLayout.addView(bannerView,layoutParams);
			}else{
				if(bannerItem.getAdContent()==null){
					return;
				}
				// The false flag here differs from the true passed in loadCurrentImage, which
				// rebinds the same item once its page is current.
				AdManagerProxy.bindAdData(bannerItem,imageView,cornerOptions,false,null,null);
				textAd.setVisibility(View.VISIBLE);
				AdManagerProxy.setOnAdClickListener(bannerItem,imageView,null);
			}
			pagerView.setTag(bannerItem);
        }else{
			if (exhibitionData.getPositionType() == ExhibitionPositionType.BANNER) {
				Banner banner = (Banner)model;
				bannerPicUrl = banner.getIcon();
				bannerStyle = banner.getUiType();
				AppLogger.debugArgs(logTag,bannerStyle);
				// The install overlay needs the subclass to allow this banner type, the banner to
				// be an APP_INFO resource, and uiType 2.
				if(isAppBannerAllowed(bannerType)&&(banner.getBannerType()== ResourceType.APP_INFO)){
					showInstall = true ;
				}
			} else if (exhibitionData.getPositionType() == ExhibitionPositionType.TOPIC) {
				TopicModel topic = (TopicModel)  model;
				bannerPicUrl = topic.getTopic().getImageUrl();
			}
			NeoImageLoader.getInstance().displayImage(bannerPicUrl,imageView, CommonUtils.getDefaultImageOptions());
			if(showInstall && bannerStyle == 2 ){
				gameBg.setVisibility(View.VISIBLE);
				ImageView appIcon = gameBg.findViewById(R.id.iv_icon);
				TextView appName = gameBg.findViewById(R.id.tv_app_name);
				HorizontalProgressInstallButton btnInstall = gameBg.findViewById(R.id.btn_app_install);
				btnInstall.setHook(createHook(bannerType));
				CollectApp collectApp = (CollectApp)((Banner)model).getProduct();
				AppInfoBean appInfoBean = collectApp.getAppInfo();
				// Key example: app id 7, version code 3, package p, pager position 1 gives
				// "7:3:p:1", so the leading copy at position 0 gets its own presenter.
				InstallPresenter installPresenter = installPresenters.get(buildPresenterKey(appInfoBean,nextIndex));
				if(installPresenter == null){
					installPresenter = new InstallButtonPresenter(appInfoBean);
					installPresenters.put(buildPresenterKey(appInfoBean,nextIndex),installPresenter);
				}
				btnInstall.setInstallPresenter(installPresenter);
				// Game-only mode uses the game theme with white text, and other modes only set the
				// root background colour.
				if(showSingleGameOnly){
					btnInstall.applyGpTheme();
					btnInstall.setIsGamePlace(true);
					btnInstall.setTextColor(Color.WHITE);
				}else{
					btnInstall.setRootBgColor(Color.parseColor("#F0E9FF"));
				}
				appName.setText(appInfoBean.getAppName());
				appName.setTextColor(context.getResources().getColor(R.color.color_white_100));
				NeoImageLoader.getInstance().displayImage(appInfoBean.getIconUrl(),appIcon, CommonUtils.getEmptyImageOptions());
			}
			final ExhibitionModel finalExhibitionData = exhibitionData;
			pagerView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MethodInfo.onClickEventEnter(v, BannerAutoPlayFragment.class);
					AppLogger.debugFormatted(logTag, "bannerClick");
					presenter.onBannerClick(context, finalExhibitionData,bannerType);
					MethodInfo.onClickEventEnd();
				}
			});
		}
        bannerViews.add(pagerView);
    }
    private String buildPresenterKey(AppInfoBean appInfoBean,int position){
		return appInfoBean.getAppId()+":"+appInfoBean.getVersion().getVersionCode()+":"+appInfoBean.getPackageName()+":"+position;
	}
	protected abstract Hook createHook(String bannerType);
	/**
	 * Only ad pages are touched; other pages were fully bound when they were built.
	 */
	private void loadCurrentImage() {
        AdBannerItem bannerItem = null;
        if (currentIndex < bannerViews.size()) {
            View bannerItemView = bannerViews.get(currentIndex);
            Object bannerTag = bannerItemView.getTag();
            if(bannerTag!=null && (bannerTag instanceof  AdBannerItem)){
                bannerItem = (AdBannerItem) bannerTag;
                ImageView imageView = (ImageView) bannerItemView.findViewById(R.id.iv_banner_carousel);
                AdManagerProxy.bindAdData(bannerItem,imageView,cornerOptions,true,null,null);
                AdManagerProxy.setOnAdClickListener(bannerItem,imageView,null);
            }
        }
    }

	private void updateIndicator() {
		if(indicatorButtons.size()<1){
			return;
		}
		// Pager position 1 lights indicator 0. A position past the indicator count falls back to
		// the first indicator.
		int selectedIndex = currentIndex - 1;
		if ((currentIndex - 1) >= indicatorButtons.size()) {
			selectedIndex = 0;
		}
		indicatorButtons.get(selectedIndex).setChecked(true);
	}
    private void setShowState(boolean isShow) {
        isShown = isShow;
        // Visibility changes are posted to the view instead of applied at once.
        final View view = getView();
        if (view == null) {
			AppLogger.debugFormatted(logTag, "showFragment():view is null;mIsShow is " + this.isShown);
            return;
        }
        AppLogger.debugFormatted(logTag, "showFragment():mIsShow is " + this.isShown);
		if (this.isShown) {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.VISIBLE);
				}
			});
		} else {
			view.post(new Runnable() {
				@Override
				public void run() {
					view.setVisibility(View.GONE);
				}
			});
		}
    }

    private void scrollToNext() {
		if(bannerAdapter== null){
			return ;
		}
        int bannerCount =  bannerAdapter.getCount();
        // Advancing only happens when the pager holds wrap copies, so a single item never moves.
        if (bannerCount > 2) {
            if (bannerPager != null) {
				// Count 5 (three items plus copies) at position 3 gives 4, the trailing copy.
				// Position 4 gives 5, which equals the count, so the target becomes 1 and
				// pendingReset is set.
				int nowIndex = (bannerPager.getCurrentItem() % (bannerCount)) + 1;
                if (bannerCount == nowIndex) { 
                    currentIndex = 1;
					pendingReset = true;
                }else {
					currentIndex = nowIndex;
				}
				bannerPager.setCurrentItem(currentIndex,true);
            }
        }
    }

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		MethodInfo.onPageSelectedEnter(position,BannerAutoPlayFragment.class);
		if(bannerViews==null){
			MethodInfo.onPageSelectedEnd();
			return;
		}
		int size = bannerViews.size();
		// The trailing copy stands for the first real page (1) and the leading copy for the last
		// real page (size - 2). Auto-play is not restarted for these because the idle state
		// restarts it.
		if (size - 1 == position) {
			this.currentIndex = 1;
			pendingReset = true;
		} else if (0 == position) {
			this.currentIndex = size - 2;
			pendingReset = true;
		}else{
			currentIndex = position;
			if(skipNextDelay){
				skipNextDelay= false;
			}
			else{
				startAutoPlay();
			}
		}
		AppLogger.debugFormatted(logTag, "onPageSelected: mCurrentImgIndex %d", currentIndex);
		loadCurrentImage();
		updateIndicator();
		MethodInfo.onPageSelectedEnd();
	}


	/**
	 * Serves the prebuilt views directly, and each page's key object is the View itself.
	 */
	private class BannerPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			if(bannerViews!= null){
				return bannerViews.size();
			}else{
				return 0;
			}
		}
		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public Object instantiateItem(View container, int position) {
			if(bannerViews== null){
				return null;
			}
			View view = bannerViews.get(position % bannerViews.size());

			// Position equals size is never requested because getCount is size, so in practice
			// only position 0 removes its view first. This keeps re-adding from failing if the
			// view is still attached.
			if ((bannerViews.size() == position) || (position == 0)) {
				((ViewPager)container).removeView(view);
			}
			((ViewPager)container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			if(bannerViews== null || position >= bannerViews.size()){
				return ;
			}
			View view = bannerViews.get(position % bannerViews.size());
			((ViewPager)container).removeView(view );
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes notifyDataSetChanged destroy and re-instantiate every page,
			// which refreshBanners relies on after rebuilding the list.
			return PagerAdapter.POSITION_NONE;
		}
	}
	/**
	 * Runs on the handler's thread and only queues message 1, so the actual scroll happens in
	 * handleMessage.
	 */
	private class AutoPlayTask implements Runnable {
		@Override
		public void run() {
			if(autoPlayHandler!=null){
				autoPlayHandler.sendEmptyMessage(1);
			}
		}
	}

    @Override
	public void onPause(){
		super.onPause();
		stopAutoPlay();
	}
    @Override
	public void onResume(){
		super.onResume();
		startAutoPlay();
	}

    @Override
    public void onBannerDataLoaded(boolean success, List<ExhibitionModel> exhibitionDatas) {
		AppLogger.debugFormatted(logTag, "onDataLoadSuccess: " + success);
        setShowState(success);
        if(success){
        	// Game-only mode keeps only BANNER items that are APP_INFO resources, and keeps none
        	// if the subclass disallows this banner type. The filter checks getType, while
        	// addBannerItem checks getPositionType.
        	if(showSingleGameOnly){
				List<ExhibitionModel> exhibitionModels = new ArrayList<>();
				int size = exhibitionDatas.size();
				for(int i=0;i<size;i++){
					if(exhibitionDatas.get(i).getType()== ExhibitionPositionType.BANNER && isAppBannerAllowed(bannerType)){
						if(((Banner)exhibitionDatas.get(i).getData()).getBannerType()== ResourceType.APP_INFO){
							exhibitionModels.add(exhibitionDatas.get(i));
						}
					}
				}
				refreshBanners(exhibitionModels);
				onBannersLoaded(exhibitionModels,bannerType);
			}else{
				refreshBanners(exhibitionDatas);
				onBannersLoaded(exhibitionDatas,bannerType);
			}

		}
    }
    protected abstract void onBannersLoaded(List<ExhibitionModel> exhibitionDatas,String bannerType);
    protected abstract boolean isAppBannerAllowed(String bannerType);
    /**
     * Asks the presenter to reload, and results come back through onBannerDataLoaded.
     */
    public void refresh(){
    	if(presenter!= null){
    		presenter.reload();
		}
	}
}
