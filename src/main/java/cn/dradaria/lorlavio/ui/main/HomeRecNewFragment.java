/*
 * Hosts the home recommendation screen as a tab pager whose first page is always the recommend
 * page, followed by pages built from the list the presenter delivers. resetTabs fills three
 * parallel lists (titles, tab infos, fragment providers) with that single recommend entry.
 * setTabList appends one entry per supported ExhibitionModel, and refreshTabs pushes the lists
 * into the TabPagerAdapter and rebuilds the tab widgets. buildView must run first: it finds the
 * views, creates the presenter and creates the adapter that refreshTabs later uses. Depending on
 * BrandUtils.isBdStyle, either the MixPagerSlidingTabStrip or the OTabLayout is shown, and in the
 * OTabLayout case its container is pushed below the activity's head_layout.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.Analytics;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.AppListFragment;
import cn.dradaria.lorlavio.StickyFragment;
import cn.dradaria.lorlavio.SubjectDetailFragment;
import cn.dradaria.lorlavio.TopicListFragment;
import cn.dradaria.lorlavio.WebViewforFragment;
import cn.dradaria.lorlavio.base.BaseFragment;
import cn.dradaria.lorlavio.data.CampaignBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.data.TopicBean;
import cn.dradaria.lorlavio.model.Banner;
import cn.dradaria.lorlavio.model.CampaignModel;
import cn.dradaria.lorlavio.model.ExhibitionModel;
import cn.dradaria.lorlavio.model.TopicModel;
import cn.dradaria.lorlavio.model.TabType;
import cn.dradaria.lorlavio.ui.BaseLazyFragment;
import cn.dradaria.lorlavio.ui.activity.CampaignDetailFragment;
import cn.dradaria.lorlavio.ui.appoint.AppointmentListFragment;
import cn.dradaria.lorlavio.ui.everyday.NeoEverydayBestBeautyFragment;
import cn.dradaria.lorlavio.ui.newstart.NewStartFragment;
import cn.dradaria.lorlavio.ui.newstart.NewStartHubFragment;
import cn.dradaria.lorlavio.ui.rank.MultiRankFragment;
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils;
import cn.dradaria.lorlavio.utils.NeoFragmentPagerAdapter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.MixPagerSlidingTabStrip;
import cn.dradaria.lorlavio.viewadapter.TabPagerAdapter;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.obderel.oui.tab.OTabLayout;
import com.obderel.oui.tab.OTabLayoutBase;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import hook.HookSource;
import presenter.HomeRecPresenter;
import util.BrandUtils;
import app.device.Logger;

@Instrumented
public class HomeRecNewFragment extends BaseLazyFragment<HomeRecPresenter> implements HomeRecView{
   private MixPagerSlidingTabStrip tabStrip;
    private EmptyViewLayout emptyView;
    private ViewPager viewPager;
    private TabPagerAdapter tabAdapter;
    /**
     * tabTitles, tabInfos and tabFactories are kept index-aligned: every branch that adds a tab
     * adds to all three, and resetTabs clears all three together, so entry i of each describes the
     * same page.
     */
    private List<String> tabTitles = new ArrayList<>();
    private List<TabPagerAdapter.TabItem> tabInfos = new ArrayList<>();
    /**
     * Each provider creates its page fragment only when the adapter asks for it, so the values
     * captured by the anonymous classes in setTabList are read at that later time.
     */
    final  List<TabPagerAdapter.FragmentProvider> tabFactories = new ArrayList<>();
    /**
     * Set in buildView; used both to build the adapter and to find existing page fragments by the
     * tag NeoFragmentPagerAdapter.makeFragmentName derives from the pager id and a position.
     */
    private FragmentManager childFragmentManager;
    private OTabLayout tabLayout;
    private ViewGroup tabLayoutContainer;
    private View topArea;
    /**
     * Last head_layout height measured by alignTabLayoutBelowHead, the only place that writes it.
     */
    private int headHeight;

    /**
     * Pushes tabLayoutContainer down so its top is not above the bottom edge of the activity's
     * head_layout. Returns without change when the fragment has no activity or the activity has no
     * such view.
     */
    private void alignTabLayoutBelowHead() {
        if (getActivity() == null) return;
        final View headView = getActivity().findViewById(R.id.head_layout);
        if (headView == null) return;
        // Posted so the measurement runs after the head view has been laid out; before layout its
        // height can still be 0.
        headView.post(new Runnable() {
            @Override
            public void run() {
                final int headHeight = headView.getHeight();
                // A hidden head, or one not yet measured, gives no offset, so the margin stays as
                // it is.
                if (headView.getVisibility() != View.VISIBLE || headHeight <= 0) return;
                HomeRecNewFragment.this.headHeight = headHeight;
                // head_layout 的屏幕底边 Y
                int[] headLoc = new int[2];
                headView.getLocationOnScreen(headLoc);
                int headBottomY = headLoc[1] + headHeight;

                // tabLayoutContainer 当前屏幕 Y
                int[] adapterLoc = new int[2];
                tabLayoutContainer.getLocationOnScreen(adapterLoc);

                // Both positions are screen Y, so the difference is the overlap. For example, a
                // head at Y 100 that is 150 px tall ends at 250; a container top at 200 gives 50
                // px more margin. A container already at or below the head bottom leaves the margin
                // untouched.
                int needTopMargin = headBottomY - adapterLoc[1];
                if (needTopMargin > 0) {
                    ViewGroup.MarginLayoutParams lp =
                            (ViewGroup.MarginLayoutParams) tabLayoutContainer.getLayoutParams();
                    if (lp != null) {
                        // Added to the current margin, so the container moves down by exactly the
                        // measured overlap.
                        lp.topMargin += needTopMargin;
                        tabLayoutContainer.setLayoutParams(lp);
                    }
                }
            }
        });
    }

    /**
     * Builds the campaign detail page. The source label is the recommend-page prefix plus the tab
     * title, and it is written both into the passed bean, which is modified in place, and into the
     * bundle.
     */
    private Fragment createCampaignFragment(String url,CampaignBean bean,String title) {
        Bundle bundle = new Bundle();
        bundle.putString("webview_load_url", url);
        StringBuilder source=new StringBuilder();
        source.append("推荐页").append(title);
        bean.setSource(source.toString());
        bundle.putParcelable("bean",bean);
        bundle.putString("source",source.toString());
        return CampaignDetailFragment.newInstance(bundle);
    }

    private Fragment createWebFragment(String url,String title) {
        String webUrl;
        if(!TextUtils.isEmpty(url)) {
            if(!url.startsWith("http://") && !url.startsWith("https://")) {
                webUrl = "http://" + url;
            } else {
                webUrl = url;
            }
        }else {
            webUrl=url;
        }
        Bundle bundle = new Bundle();
        bundle.putString("web_url", webUrl);
        StringBuilder source=new StringBuilder();
        source.append("推荐页").append(title);
        bundle.putString("source",source.toString());
        return WebViewforFragment.newInstance(bundle);
    }

    /**
     * Arguments for the StickyFragment shown under the TAB_NECESSARY tab: a boolean flag plus a
     * Hook built from the same fixed label for both of its fields.
     */
    private Bundle createNecessaryBundle() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_from_necessary_installation", true);
        Hook hook=new Hook("装机必备","装机必备");
        bundle.putParcelable("hook",hook);
        return bundle;
    }

    /**
     * Chooses the page for a topic. A disabled topic gives null, and type 9 gives
     * SubjectDetailFragment. Otherwise a topic with no apps gets AppListFragment with
     * app_list_type 2 and the topic's resource, and one with at least one app gets StickyFragment.
     * Both of those list pages also receive a topic Hook.
     */
    private Fragment createTopicFragment(final TopicBean topicBean) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("topic_bean",topicBean);
        Fragment fragment=null;
        if(topicBean.isDisabled()) {
            return null;
        }
        if(topicBean.getType()==9){
            fragment = SubjectDetailFragment.newInstance(bundle);
            return fragment;
        }
        final boolean hasV5Apps= topicBean.getApps()!=null && topicBean.getApps().size()>0;
        if (!hasV5Apps) {
            bundle.putInt("app_list_type", 2);
            bundle.putString("resource", topicBean.getResource());
            addHookToBundle(bundle, topicBean);
            fragment = AppListFragment.newInstance(bundle);
        } else {
            addHookToBundle(bundle, topicBean);
            fragment = StickyFragment.newInstance(bundle);
        }
        return fragment;
    }

    /**
     * Attaches a Hook whose source is the TOPIC name and whose label is the recommend-page prefix
     * plus the topic name. The same bundle is returned, and both callers ignore the return value.
     */
    private Bundle addHookToBundle(Bundle bundle,TopicBean topicBean) {
        Hook hook=new Hook(HookSource.TOPIC.name(),"推荐页"+ CommonRouteActivityUtils.getTopicName(topicBean));
        bundle.putParcelable("hook",hook);
        return bundle;
    }

    /**
     * Inflates the layout for the current brand style, binds the top area only for the Bd style,
     * and looks up the pager, both tab widgets and the empty view.
     */
    @Override
    public View buildView(LayoutInflater activity , ViewGroup parent, Bundle savedInstanceState) {
        View contentView=null;
        final int resID;
        if (BrandUtils.isBdStyle()){
            resID=R.layout.layout_rec_new_fragment_bd;
        }else {
            resID=R.layout.layout_rec_new_fragment;
        }
        if (!(activity instanceof LayoutInflater)) {
            contentView= activity.inflate(resID, parent,false);
        }else {
            contentView= XMLParseInstrumentation.inflate(activity, resID, parent,false);
        }
        if (BrandUtils.isBdStyle()){
            topArea = contentView.findViewById(R.id.topArea);
            MainPageHelper.ViewBinder.bindTopArea(topArea);
        }

        tabStrip = (MixPagerSlidingTabStrip) contentView.findViewById(R.id.rank_tabs);
        tabLayoutContainer = (ViewGroup) contentView.findViewById(R.id.oTabLayout_bd);
        tabLayout = (OTabLayout) contentView.findViewById(R.id.oTabLayout);
        viewPager = (ViewPager) contentView.findViewById(R.id.rank_viewpager);
        emptyView = (EmptyViewLayout) contentView.findViewById(R.id.empty);
        childFragmentManager=getChildFragmentManager();

        // Order matters: resetTabs fills the lists with the recommend tab before setupTabs hands
        // them to the new adapter, and initPresenter runs in between so a pending lazy load can
        // request data.
        resetTabs();
        initPresenter();
        setupTabs();

        return contentView;
    }

    /**
     * Drops any appended tabs, leaving only the recommend page, then rebuilds the pager and the
     * tab widgets.
     */
    @Override
    public void onLazyLoad() {
        resetTabs();
        refreshTabs();
    }

    /**
     * Label used as this page's Hook; it is the same recommend-page prefix used in the source
     * strings built above.
     */
    @Override
    public Hook getHook() {
        return new Hook("推荐页");
    }

    /**
     * Appends one page per supported ExhibitionModel after the entries already in the lists; the
     * lists are not cleared first. Unknown types, missing or disabled topics, and link or activity
     * tabs without a usable url add nothing. A null or empty list resets to the single recommend
     * tab. On both paths refreshTabs then pushes the lists to the adapter.
     */
    @Override
    public void setTabList(List<ExhibitionModel> tabList) {
        if (tabList!=null && !tabList.isEmpty()) {
            for (ExhibitionModel tabItem : tabList) {
                // The TabItem is built before the type is known, so a Banner subtitle is kept for
                // whichever branch adds it; skipped entries simply drop it.
                TabPagerAdapter.TabItem item=new TabPagerAdapter.TabItem();
                item.setTitle(tabItem.getTitle());
                if(tabItem.getData() instanceof Banner){
                    item.setSubtitle(((Banner)tabItem.getData()).getSubtitle());
                }
                // Not added here, since resetTabs already put the recommend page at index 0.
                if (TabType.TAB_RECOMMEND == TabType.of(tabItem)) {
                    continue;
                }
                if (TabType.TAB_FIRSTPUBLISH == TabType.of(tabItem)) {
                    // Fixed-type tabs like this one take their title from a string resource, not
                    // from the model's title.
                    tabTitles.add(AppContext.getInstance().getString(R.string.debut));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return NewStartFragment.newInstance(new Bundle());
                        }
                    });
                    continue;
                }
                if (TabType.TAB_TOPIC == TabType.of(tabItem)) {
                    final TopicModel resource;
                    if(tabItem.getData() instanceof TopicModel) {
                        resource = (TopicModel) tabItem.getData();
                    }else  if(tabItem.getData() instanceof Banner) {
                        // Assumes a Banner in a topic tab carries a TopicModel as its content; any
                        // other content type fails this cast.
                        resource = ((TopicModel)(((Banner) tabItem.getData()).getContent()));
                    }else {
                        resource =null;
                    }
                    // A topic tab needs a TopicBean, taken directly from a TopicModel or from a
                    // Banner's content. Otherwise no tab is added.
                    if(resource==null || resource.getTopicBean()==null || resource.getTopicBean().isDisabled()) {
                        continue;
                    }
                    tabTitles.add(tabItem.getTitle());
                    tabInfos.add(item);
                    // The tab title is written into the TopicBean now, before its page fragment is
                    // created.
                    resource.getTopicBean().setTabName(tabItem.getTitle());
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return createTopicFragment(resource.getTopicBean());
                        }
                    });
                    continue;
                }
                if(TabType.TAB_WELFARE==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.welfare));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return HomeWealFragment.newInstance();
                        }
                    });
                    continue;
                }
                if(TabType.TAB_APPOINTMENT==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.appoint));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return AppointmentListFragment.newInstance(null);
                        }
                    });
                    continue;
                }
                if(TabType.TAB_EVALUATING==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.reviews));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            Bundle bundle = new Bundle();
                            bundle.putString("title", getString(R.string.reviews));
                            bundle.putString("appType", String.valueOf(2));
                            return NeoEverydayBestBeautyFragment.newInstance(bundle);
                        }
                    });
                    continue;
                }
                if(TabType.TAB_LINK==TabType.of(tabItem)) {
                    final  String url=(String)((Banner)tabItem.getData()).getContent();
                    if(TextUtils.isEmpty(url) || TextUtils.equals("file://", url)) {
                       continue;
                    }
                    tabTitles.add(tabItem.getTitle());
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  createWebFragment(url, tabItem.getTitle());
                        }
                    });
                    continue;
                }
                if(TabType.TAB_NECESSARY==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.install_must2));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  StickyFragment.newInstance(createNecessaryBundle());
                        }
                    });
                    continue;
                }

                if(TabType.TAB_CATEGORY==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.gui_category));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  GameCategoryFragment.newInstance();
                        }
                    });
                    continue;
                }

                if(TabType.TAB_RANK==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.gui_rank));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  MultiRankFragment.newInstance();
                        }
                    });
                    continue;
                }

                if(TabType.TAB_MINI_GAME==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.gui_mini_game));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  MiniGameFragment.Companion.newInstance();
                        }
                    });
                    continue;
                }

                if(TabType.TAB_TOPICLIST==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.topic));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return  TopicListFragment.newInstance();
                        }
                    });
                    continue;
                }

                if(TabType.TAB_ACTIVITY==TabType.of(tabItem)) {
                    Banner bannerItem = (Banner) tabItem.getData();
                    final CampaignModel payload = (CampaignModel) bannerItem.getContent();
                    if(payload!=null) {
                        final CampaignBean bean = payload.getCampaignBean();
                        final String url = bean != null ? bean.getUrl() : null;
                        if (!TextUtils.isEmpty(url) && !TextUtils.equals("file://", url) && bean != null) {
                            tabTitles.add(tabItem.getTitle());
                            tabInfos.add(item);
                            tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                                @Override
                                public Fragment getItem() {
                                    return createCampaignFragment(url, bean, tabItem.getTitle());
                                }
                            });
                        }
                    }
                    continue;
                }

                // Last branch, so it needs no continue.
                if(TabType.TAB_NEWSTART==TabType.of(tabItem)) {
                    tabTitles.add(AppContext.getInstance().getString(R.string.new_game));
                    tabInfos.add(item);
                    tabFactories.add(new TabPagerAdapter.FragmentProvider() {
                        @Override
                        public Fragment getItem() {
                            return NewStartHubFragment.Companion.newInstance();
                        }
                    });
                }

            }
            // The tab strip receives the TabItem list only on this path; the refreshTabs call
            // below runs on both paths.
            tabStrip.setTabInfoList(tabInfos);
        }else {
            resetTabs();
        }
        refreshTabs();
    }

   /**
    * Clears the three parallel lists and puts back the single recommend page, so afterwards each
    * list has exactly one entry.
    */
   private void resetTabs(){
        tabTitles.clear();
        tabInfos.clear();
        tabFactories.clear();
        tabTitles.add(AppContext.getInstance().getString(R.string.gui_recommend));
        TabPagerAdapter.TabItem item=new TabPagerAdapter.TabItem();
        item.setTitle(AppContext.getInstance().getString(R.string.gui_recommend));
        tabInfos.add(item);
        tabFactories.add(new TabPagerAdapter.FragmentProvider() {
            @Override
            public Fragment getItem() {
                return HomeRecFragment.newInstance();
            }
        });
    }
   /**
    * Creates the pager adapter from the current lists, hides the empty view and wires both tab
    * widgets to the pager. It must run before refreshTabs, which reuses tabAdapter.
    */
   private void setupTabs() {
       if (emptyView != null) {
           emptyView.setVisibility(View.GONE);
       }
       tabAdapter = new TabPagerAdapter(childFragmentManager, tabTitles);
       tabAdapter.setFragmentProviders(tabFactories);
       viewPager.setAdapter(tabAdapter);
       tabStrip.setTabTextColor(getResources().getColor(R.color.color_main));
       tabStrip.setIndicatorColor(getResources().getColor(R.color.color_main));
       tabStrip.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.ns_17_dp));
       tabStrip.setIndicatorHeight(getResources().getDimensionPixelOffset(R.dimen.ns_2_dp));
       tabStrip.setViewPager(viewPager);
       tabStrip.setOnTabClickListener(this::onTabSelectedAt);
       if (tabLayout != null) {
           tabLayout.setupWithViewPager(viewPager, true);
           tabLayout.addOnTabSelectedListener(new OTabLayoutBase.OnTabSelectedListener() {
               @Override
               public void onTabSelected(OTabLayoutBase.Tab tab) {
                   // Moves the pager to the selected tab and only logs which page fragment, if
                   // any, exists at that position.
                   int index = tab.getPosition();
                   viewPager.setCurrentItem(index);
                   String title = String.valueOf(tab.getText());
                   BaseFragment fragment = (BaseFragment) childFragmentManager.findFragmentByTag(NeoFragmentPagerAdapter.makeFragmentName(R.id.rank_viewpager, index));
                   Logger.d("HomeRecNewFragment", "onTabSelected: title=" + title + ", fragment=" + (fragment != null ? fragment.getClass().getSimpleName() : "null"));
               }

               @Override
               public void onTabUnselected(OTabLayoutBase.Tab tab) {
                   int position = tab.getPosition();
                   // Leaving a tab releases its page's data; a page that was never created has no
                   // fragment under that tag and is skipped.
                   BaseFragment page = (BaseFragment) childFragmentManager.findFragmentByTag(NeoFragmentPagerAdapter.makeFragmentName(R.id.rank_viewpager, position));
                   if (page != null) page.onReleaseData();
               }

               @Override
               public void onTabReselected(OTabLayoutBase.Tab tab) {
               }
           });
       }

       // Only one tab widget is visible. The Bd style shows the OTabLayout and aligns it below the
       // head; other styles show the strip.
       if (BrandUtils.isBdStyle()) {
           tabStrip.setVisibility(View.GONE);
           if (tabLayout != null) tabLayout.setVisibility(View.VISIBLE);
           alignTabLayoutBelowHead();
       } else {
           tabStrip.setVisibility(View.VISIBLE);
           if (tabLayout != null) tabLayout.setVisibility(View.GONE);
       }
    }

   /**
    * Called when a strip tab is clicked. It releases the data of the page at the clicked position,
    * if that page fragment exists.
    */
   private void  onTabSelectedAt(int position){
       BaseFragment page = (BaseFragment) childFragmentManager.findFragmentByTag(NeoFragmentPagerAdapter.makeFragmentName(R.id.rank_viewpager, position));
       if (page != null) {
           page.onReleaseData();
       }
   }

    public static HomeRecNewFragment newInstance() {
       return new HomeRecNewFragment();
    }

    /**
     * Pushes the current titles and providers into tabAdapter, notifies it and rebuilds the
     * strip's tabs. For the OTabLayout, all tabs are removed and recreated from tabTitles, with
     * addTab's flag true only for index 0. The head alignment is then rerun. tabAdapter must
     * already exist, so setupTabs has to have run.
     */
    private void  refreshTabs(){
       tabAdapter.setTitles(tabTitles);
       tabAdapter.setFragmentProviders(tabFactories);
       tabAdapter.notifyDataSetChanged();
       tabStrip.populateTabs();
        if (tabLayout != null) {
            tabLayout.removeAllTabs();
            for (int i = 0; i < tabTitles.size(); i++) {
                String title = tabTitles.get(i);
                OTabLayoutBase.Tab tab = tabLayout.newTab(0);
                tab.setText(title);
                tabLayout.addTab(tab, i == 0);
            }
            alignTabLayoutBelowHead();
        }
    }


    /**
     * Creates the presenter with this fragment as its view. When the base class has a lazy load
     * pending, data is requested right away.
     */
    protected void initPresenter() {
        Logger.d("HomeRecNewFragment", " initPresenter ");
        presenter = new HomeRecPresenter(this);
        if (lazyPending) {
            presenter.refreshData();
        }
    }

    /**
     * Switches the empty view to its loading state; setupTabs is where that view is hidden.
     */
    @Override
    public void onDataLoading() {
        if (emptyView != null) {
            emptyView.setState(EmptyViewLayout.STATE_LOADING);
        }
    }

    /**
     * Reports a page event with a fixed "where" value each time the fragment becomes visible to
     * the user; becoming hidden reports nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        Logger.d("HomeRecNewFragment","setUserVisibleHint");
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            HashMap<String,Object> hashMap = new HashMap<>();
            hashMap.put("where","排行榜");
            Analytics.reportPageEvent(hashMap);
        }
    }

    /**
     * Same as onLazyLoad: back to the single recommend tab, then a full rebuild.
     */
    @Override
    public void onReload() {
       resetTabs();
       refreshTabs();
    }

}
