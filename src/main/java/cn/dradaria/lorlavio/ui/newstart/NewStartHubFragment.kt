/*
 * Shows a paged list of new-game entries with a pinned section header, driven by LiveData from
 * NewStartHubViewModel. inflateView binds the layout to the ViewModel, then onViewCreated runs
 * initView, which sets up the pull-to-refresh list for load-more only, attaches a
 * StickyHeaderHelper fed from the list's scroll events, and registers the observers. The adapter's
 * items are replaced only while refreshCompleted is true, whichever of the two LiveData changes
 * last. The sticky header text is read from viewModel.sectionIndex for the top visible position,
 * and a tapped row opens a banner, appointment or app detail screen depending on its runtime type.
 */
package cn.dradaria.lorlavio.ui.newstart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AdapterView
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import adapters.AppListAdapter
import cn.dradaria.lorlavio.data.Hook
import cn.dradaria.lorlavio.databinding.LayoutNewstartHubFragmentBinding
import cn.dradaria.lorlavio.model.AppointmentItem
import cn.dradaria.lorlavio.model.BannerItem
import cn.dradaria.lorlavio.model.CollectApp as GiftItem
import cn.dradaria.lorlavio.model.NewstartHubApp
import cn.dradaria.lorlavio.presenter.BasePresenter
import cn.dradaria.lorlavio.presenter.appdetail.AppDetailNavigator
import cn.dradaria.lorlavio.ui.BaseLazyFragment
import cn.dradaria.lorlavio.ui.newstart.viewmodel.NewStartHubViewModel
import cn.dradaria.lorlavio.utils.CommonRouteActivityUtils
import cn.dradaria.lorlavio.view.EmptyViewLayout
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshListView
import com.bonree.sdk.agent.engine.external.MethodInfo
import com.zte.quickgame.R
import util.BrandUtils
import app.device.Logger
import common.StickyHeaderHelper
import constants.PageType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NewStartHubFragment : BaseLazyFragment<BasePresenter>() {
    companion object {
        fun newInstance() = NewStartHubFragment()
    }

    private var stickyHeaderHelper: StickyHeaderHelper? = null

    private lateinit var binding: LayoutNewstartHubFragmentBinding

    /**
     * The hashCode suffix tells apart log lines from different instances of this fragment.
     */
    private var logTag = "NewStartHubFragment ${hashCode()}"

    /**
     * viewModels() scopes the ViewModel to this fragment, so its LiveData outlives view
     * recreation.
     */
    private val viewModel: NewStartHubViewModel by viewModels()

    /**
     * Held as a field, so the same adapter and its items outlive each view and are attached to the
     * new ListView in initView.
     */
    private val adapter = AppListAdapter(Hook("新游"))

    /**
     * Setting lifecycleOwner lets LiveData used in layout expressions update the views; handler
     * receives an empty ClickHandler.
     */
    override fun inflateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inflater, R.layout.layout_newstart_hub_fragment, container, false)
        binding.lifecycleOwner = this
        binding.handler = ClickHandler()
        binding.viewModel = viewModel
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    private fun initView() {
        // Only pulling from the end (load more) is allowed, which is why onPullDownToRefresh below
        // can stay empty.
        binding.pullAppList.mode = PullToRefreshBase.Mode.PULL_FROM_END
        binding.pullAppList.setAutoLoadMoreEnabled(true)

        // Whenever the list is laid out again, the sticky header's top margin is matched to the
        // list's top padding, so the overlay sits where the first row starts.
        binding.pullAppList.refreshableView.addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            updateStickyHeaderMargin(binding.pullAppList.refreshableView, view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom);
        }
        binding.run {
            if (BrandUtils.isTransparentBrand()) {
                binding.stickyHeader.setBackgroundColor(resources.getColor(R.color.transparent))
            }
        }
        // headerAtTop means a list header view is at the top, so no section title applies and the
        // sticky header is hidden. Otherwise the title is looked up by position. For example, if
        // sectionIndex gives a title for position 0 but not for position 3, the header shows that
        // title at 0 and hides at 3. The view changes are launched on Dispatchers.Main in
        // lifecycleScope, so they run on the main thread whichever thread calls the listener.
        stickyHeaderHelper = StickyHeaderHelper(binding.pullAppList.refreshableView, 1).apply {
            setListener(object : StickyHeaderHelper.OnTopItemChangedListener {
                override fun onTopItemChanged(position: Int, headerAtTop: Boolean) {
                    Logger.d(logTag, "onTopItemChanged position=$position isHeaderVisible=$headerAtTop ${Thread.currentThread().name}")
                    if (headerAtTop) {
                        Logger.d(logTag, "onTopItemChanged Header在顶部")
                        lifecycleScope.launch(Dispatchers.Main) {
                            binding.stickyHeader.visibility = View.GONE
                            binding.headerTv.text = ""
                        }
                    } else {
                        Logger.d(logTag, "onTopItemChanged 数据项在顶部:$position binding.pullAppList.refreshableView.headerViewsCount=${binding.pullAppList.refreshableView.headerViewsCount}")
                        lifecycleScope.launch(Dispatchers.Main) {
                            val sectionTitle = viewModel.sectionIndex[position]
                            if (sectionTitle.isNullOrEmpty()) {
                                binding.stickyHeader.visibility = View.GONE
                                binding.headerTv.text = ""
                            } else {
                                binding.stickyHeader.visibility = View.VISIBLE
                                binding.headerTv.text = sectionTitle
                            }
                        }
                    }
                }
            })
        }
        // A null divider plus zero height removes row separators completely.
        binding.pullAppList.refreshableView.run {
            setDivider(null)
            setDividerHeight(0)
        }
        // The empty view shows while the adapter has no items, and its retry button asks the
        // ViewModel to refresh.
        binding.pullAppList.setEmptyView(binding.emptyView)
        binding.pullAppList.refreshableView.setAdapter(adapter)
        binding.emptyView.setRetryListener(View.OnClickListener { view: View -> onRetryClick(view) })

        // A ListView holds a single scroll listener, so this one forwards every scroll event both
        // to the pull-to-refresh view and to the sticky header helper. Without that, auto
        // load-more or the header tracking would lose its events.
        binding.pullAppList.refreshableView.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScroll(view: AbsListView, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
                binding.pullAppList.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
                stickyHeaderHelper?.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount)
            }

            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                binding.pullAppList.onScrollStateChanged(view, scrollState)
            }
        })

        binding.pullAppList.setScrollListener(object : PullToRefreshListView.OnScrollListener() {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                super.onScrollStateChanged(view, scrollState)
            }
        })

        // Dispatches on the item's runtime type. Header rows and any item matching none of the
        // four types open nothing, and the MethodInfo enter and end calls bracket the whole
        // dispatch.
        binding.pullAppList.refreshableView.onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>, view: View, position: Int, id: Long) {
                MethodInfo.onItemClickEnter(parent, position, NewStartHubFragment::class.java)
                val context = view.context
                val item = parent.getItemAtPosition(position)
                if (item is BannerItem) {
                    CommonRouteActivityUtils.openBanner(context, item, PageType.BANNER_COMMON.name)
                }
                if (item is AppointmentItem) {
                    CommonRouteActivityUtils.openAppointment(getContext(), item, "预约列表")
                }
                if (item is GiftItem) { // 跳转到应用详情页面
                    // GiftItem is converted to an app info bean before navigation, while
                    // NewstartHubApp converts its nested appInfo instead.
                    val appInfo = item.toAppInfoBean();
                    AppDetailNavigator.openAppDetail(getContext(),appInfo,Hook(PageType.NEW_START.name))
                }

                if (item is NewstartHubApp) { // 跳转到应用详情页面
                    AppDetailNavigator.openAppDetail(getContext(),item.appInfo.toAppInfoBean(),Hook(PageType.NEW_START.name))
                }
                MethodInfo.onItemClickEnd()
            }
        }

        // Pull-down is never reachable in the modes this file sets, so only onPullUpToRefresh does
        // work and requests the next page.
        binding.pullAppList.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener2<ListView?> {
            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
            }

            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView?>?) {
                viewModel.loadNextPage()
            }
        })

        viewModel.errorMessage.observe(viewLifecycleOwner) { errorMessage ->
            if(errorMessage == "firstPageLoadingError"){
                binding.emptyView.setMessage(R.string.load_failed)
                binding.emptyView.setState(EmptyViewLayout.STATE_ERROR)
                binding.pullAppList.mode = PullToRefreshBase.Mode.DISABLED
            }
        }

        // This observer and the combinedList one both push data to the adapter, because either
        // LiveData may change first. This one covers the list arriving before refreshCompleted turns true.
        // A null list is shown as empty.
        viewModel.refreshCompleted.observe(viewLifecycleOwner) { refreshCompleted ->
           Logger.i(logTag, "mRefreshCompleted=${refreshCompleted} ${Thread.currentThread().name}")
            if (refreshCompleted) {
                val showList = viewModel.combinedList.value ?: emptyList()
                adapter.setItems(showList)
                adapter.notifyDataSetChanged()
                binding.pullAppList.onRefreshComplete()
            }
        }

        viewModel.combinedList.observe(viewLifecycleOwner) { showList ->
            Logger.i(logTag, "showList =${showList} viewModel.mRefreshCompleted.value=${viewModel.refreshCompleted.value}${Thread.currentThread().name}") // 每次展示列表变化
            // Covers the other order, where the list changes after refreshCompleted is already true.
            if (viewModel.refreshCompleted.value == true) { // 一次刷新完成
                adapter.setItems(showList)
                adapter.notifyDataSetChanged()
                binding.pullAppList.onRefreshComplete()
            }
        }

        // The ViewModel's position counts adapter items only, so the number of header views is
        // added. For example, with one header, position 2 becomes list index 3. If adapter.count
        // is 5 and the list count is 6, then index 3 passes, while position 5 is rejected because
        // it is above 4.
        viewModel.initShowIndex.observe(viewLifecycleOwner) { position ->
            Logger.i(logTag, "initShowIndex=${position} mAdapter.count=${adapter.count} ${Thread.currentThread().name}")
            val index = position + binding.pullAppList.refreshableView.headerViewsCount
            // The raw position must fall inside the adapter's count and the header-shifted index
            // inside the list's count, which includes header views, so the jump is skipped instead
            // of selecting past the end.
            if (position < 0 || position > adapter.count - 1 || index > binding.pullAppList.refreshableView.count - 1) {
                return@observe
            }
            // The offset of 0 puts the chosen row flush with the list's top edge.
            binding.pullAppList.refreshableView.setSelectionFromTop(index, 0)
        }

        // Once no more data remains, both auto load-more and pulling are switched off. Nothing in
        // this file turns them back on.
        viewModel.noMoreData.observe(viewLifecycleOwner) { isNoMoreData ->
            Logger.i(logTag, "noMoreData=${isNoMoreData} ${Thread.currentThread().name}")
            if (isNoMoreData) {
                binding.pullAppList.setAutoLoadMoreEnabled(false)
                binding.pullAppList.mode = PullToRefreshBase.Mode.DISABLED
            }
        }

        // Any tagEvent value, whatever it holds, only ends the loading indicator; the value itself
        // is just logged.
        viewModel.tagEvent.observe(viewLifecycleOwner) { action ->
            Logger.i(logTag, "action=${action} ${Thread.currentThread().name}")
            binding.pullAppList.onRefreshComplete()
        }

        // Only logged; no view state depends on groupedApps.
        viewModel.groupedApps.observe(viewLifecycleOwner) { groupedApps ->
            Logger.i(logTag, "parse1List=${groupedApps} ${Thread.currentThread().name}")
        }
    }

    /**
     * Of all the layout-change arguments, only the list's top padding is used. Assigning
     * layoutParams again requests a new layout, and the inequality check skips that when the
     * margin already matches.
     */
    private fun updateStickyHeaderMargin(listView: ListView, v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
        val topPadding = listView.paddingTop
        val params = binding.stickyHeader.layoutParams as? ViewGroup.MarginLayoutParams
        if (params != null && params.topMargin != topPadding) {
            params.topMargin = topPadding
            binding.stickyHeader.layoutParams = params // 触发重新布局
        }
    }

    /**
     * The clicked view is ignored; retry always asks the ViewModel for a full refresh.
     */
    private fun onRetryClick(view: View) {
        viewModel.refresh()
    }

    inner class ClickHandler {
    }
}
