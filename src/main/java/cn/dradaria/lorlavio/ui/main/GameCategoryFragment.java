/*
 * Shows game categories as a side menu and puts each selected category's app list in a child
 * fragment in the menu's content area. buildView creates the CategoryPresenter, wires the views
 * and requests GAME categories. The first successful list load fills the menu and selects item 0.
 * Each selection replaces the child fragment, reports an event and re-registers this fragment as
 * the child's RefreshCallback, so scrolling past the top or bottom of the list moves the selection
 * up or down. An EmptyViewLayout covers loading, error and no-network states.
 */
package cn.dradaria.lorlavio.ui.main;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import adapter.CategoryAdapter;
import cn.dradaria.lorlavio.base.BaseFragment;
import app.category.CategoryAppFragment;
import track.PageHookProvider;
import views.CategoryView;
import filter.FilterItem;

import cn.dradaria.lorlavio.data.CategoryBean;
import cn.dradaria.lorlavio.data.Hook;
import cn.dradaria.lorlavio.model.ResourceType2;
import cn.dradaria.lorlavio.presenter.CategoryPresenter;
import cn.dradaria.lorlavio.utils.DownloadReporter;
import cn.dradaria.lorlavio.view.EmptyViewLayout;
import cn.dradaria.lorlavio.view.pulltorefresh.RefreshCallback;
import cn.dradaria.uilib.sidemenu.SideMenuView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Instrumented
public class GameCategoryFragment extends BaseFragment<CategoryPresenter> implements CategoryView, RefreshCallback, PageHookProvider {
    private SideMenuView sideMenu;
    private List<CategoryBean> categories;
    private EmptyViewLayout emptyView;
    private CategoryAdapter categoryAdapter;
    private ResourceType2 gameType = null;
    private CategoryAppFragment categoryFragment;
    /**
     * Position in categories of the selected menu item; the scroll callbacks step from it.
     */
    private int selectedIndex = 0;
    /**
     * One FilterItem per category, built from getId() as a string and from getName(). Null or
     * empty input gives an empty list.
     */
    private List<FilterItem> toSideMenuItems(List<CategoryBean> data) {
        List<FilterItem> items = new ArrayList<>();
        if(data == null || data.isEmpty()){
            return items;
        }
        for (int i = 0; i < data.size(); i++) {
            CategoryBean category = data.get(i);
            // The id is turned into a string by concatenating it with an empty literal.
            FilterItem filterItem = new FilterItem("" + category.getId(), category.getName());
            items.add(filterItem);
        }
        return items;
    }
    private void loadGameCategories(){
        // Kept in a field because showCategoryFragment passes it to each child fragment.
        gameType = ResourceType2.GAME;
        presenter.loadCategories(gameType);
    }
    private void initPresenter() {
        presenter = new CategoryPresenter(this);
        presenter.init();
    }

    private void initViews(View view) {
        sideMenu = (SideMenuView) view.findViewById(R.id.sideMenuView);
        sideMenu.setSelectionChangeListener(new SideMenuView.OnSelectionChangeListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Updates selectedIndex before building the child, because showCategoryFragment
                // reads it for the first and last flags.
                selectedIndex = position;
                CategoryBean category = categories.get(selectedIndex);
                showCategoryFragment(category);
                reportCategorySelected(category);
            }
        });
        emptyView = (EmptyViewLayout) view.findViewById(R.id.empty);
        emptyView.setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, GameCategoryFragment.class);
                // Retry repeats the full category load.
                loadGameCategories();
                MethodInfo.onClickEventEnd();
            }
        });
        categoryAdapter = new CategoryAdapter(getContext());
        categoryAdapter.setPresenter(presenter);
    }

    public static GameCategoryFragment newInstance() {
        Bundle args = new Bundle();
        // Sets the "type" argument to "type_game".
        args.putString("type", "type_game");
        GameCategoryFragment fragment = new GameCategoryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Hook getPageHook() {
        return new Hook("分类页");
    }

    private void showCategoryFragment(CategoryBean category) {
        int id = sideMenu.getContentContainerResId();
        // Detaches the outgoing child so it can no longer change the selection through the scroll
        // callbacks.
        if (this.categoryFragment != null) {
            this.categoryFragment.setRefreshCallback(null);
        }
        boolean isFirstCategory = selectedIndex == 0;
        // A null or empty list also counts as the last category.
        boolean isLastCategory = categories == null || categories.isEmpty() || (selectedIndex == categories.size() - 1);
        replaceContent(id, categoryFragment = CategoryAppFragment.newInstance(category, gameType, isFirstCategory, isLastCategory));
        categoryFragment.setRefreshCallback(this);
    }

    private void replaceContent(int id, Fragment fragment) {
        getChildFragmentManager().beginTransaction().
                replace(id, fragment).commitAllowingStateLoss();
    }

    private void reportCategorySelected(CategoryBean category) {
        Map<String, String> map = new HashMap<>();
        map.put("position", getPageHook().getPlace());
        map.put("categoryId", "" + category.getId());
        map.put("categoryName", category.getName());
        DownloadReporter.reportEvent(map);
    }

    @Override
    public void onScrolledToTop() {
        // Fewer than two categories means there is nowhere to move.
        if(categories == null || categories.size()<=1 || sideMenu == null){
            return;
        }
        sideMenu.selectItem(selectedIndex -1);
    }

    @Override
    public void onScrolledToBottom() {
        if(categories == null || categories.size()<=1 || sideMenu == null){
            return;
        }
        sideMenu.selectItem(selectedIndex+1);
    }

    @Override
    public void onDataLoadError(int type, String msg) {
        emptyView.setErrorMessage(msg);
        emptyView.setState(EmptyViewLayout.STATE_ERROR);
        emptyView.setVisibility(View.VISIBLE);
    }
    @Override
    public void onLoadNoNet() {
        emptyView.setState(EmptyViewLayout.STATE_NO_NETWORK);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDataLoadSuccess(int type, boolean isFirst, Object data) {
		// Only type 1 on a first load carries the category list, and other types just hide the
		// empty view.
		switch (type) {
			case 0:
				break;
			case 1:
				if (isFirst && data instanceof List) {
					categories = (List<CategoryBean>) data;
					sideMenu.setData(toSideMenuItems(categories));
					sideMenu.selectItem(0);
					categoryAdapter.setData((ArrayList<CategoryBean>) data);
				}
				break;
			default:
				break;
		}
        emptyView.setVisibility(View.GONE);
    }


    @Override
    public void onDataLoading(ResourceType2 resourceType) {
        emptyView.setState(EmptyViewLayout.STATE_LOADING);
        emptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view ;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.fragment_game_category, container, false);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.fragment_game_category, container, false);
        }
        initPresenter();
        initViews(view);
        loadGameCategories();
        return view;
    }
}
