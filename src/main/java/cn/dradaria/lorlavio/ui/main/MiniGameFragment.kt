/*
 * Shows the mini-game list in a pull-to-refresh list view driven by MiniGameViewModel LiveData.
 * inflateView creates the binding, and onViewCreated then calls setupListView to wire the adapter,
 * listeners and observers, so the binding must exist before any observer fires. Pull gestures call
 * refresh or loadMore on the view model. combinedList fills the adapter and ends the refresh
 * animation, while noMoreHallPages and noMoreData switch the list between both-direction pulling
 * and start-only pulling. An events action rebuilds the floating mini-game layout from the
 * launcher's current card.
 */
package cn.dradaria.lorlavio.ui.main

import adapters.HookListAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import cn.dradaria.lorlavio.data.AppCard
import cn.dradaria.lorlavio.data.Hook
import cn.dradaria.lorlavio.data.MiniGameCard
import cn.dradaria.lorlavio.databinding.LayoutMiniGameFragmentNewBinding
import cn.dradaria.lorlavio.presenter.BasePresenter
import cn.dradaria.lorlavio.ui.BaseLazyFragment
import cn.dradaria.lorlavio.ui.main.viewmodel.MiniGameViewModel
import cn.dradaria.lorlavio.view.EmptyViewLayout
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase
import com.bumptech.glide.request.RequestOptions
import com.zte.quickgame.R
import com.bumptech.glide.load.resource.bitmap.CircleCrop as GlideCircleCrop
import common.ImageLoader
import app.device.Logger

class MiniGameFragment : BaseLazyFragment<BasePresenter>() {


    /**
     * Scoped to the fragment rather than its view, so the view model and its data survive view
     * recreation while the binding and observers are rebuilt.
     */
    private val viewModel by viewModels<MiniGameViewModel>()
    /**
     * The hash code keeps log lines from different fragment instances apart.
     */
    private var logTag = "MiniGameFragment ${hashCode()}"
    /**
     * Built once per fragment instance, so it outlives each view and is attached to the new list
     * again in setupListView.
     */
    val adapter: HookListAdapter = HookListAdapter(getHook())

    override fun getHook(): Hook {
        return Hook("小游戏列表")
    }

    private lateinit var binding: LayoutMiniGameFragmentNewBinding


    override fun inflateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned root view itself.
        binding =
            DataBindingUtil.inflate<LayoutMiniGameFragmentNewBinding>(
                inflater,
                R.layout.layout_mini_game_fragment_new,
                container,
                false
            )
        // Without a lifecycle owner, LiveData used in layout binding expressions would not update
        // the views.
        binding.setLifecycleOwner(this)
        binding.handler = Handler2()
        binding.viewModel = viewModel
        return binding.getRoot()
    }

    private fun setupListView() {
        val refreshBase = binding.pullAppList
        // BOTH allows a pull down to refresh and a pull up to load more; auto load more also calls
        // the up-pull path near the end.
        refreshBase.setMode(PullToRefreshBase.Mode.BOTH)
        refreshBase.setAutoLoadMoreEnabled(true)
        val listView = refreshBase.refreshableView
        listView.setDivider(null)
        listView.setDividerHeight(0)
        // pullAppList shows the empty view while the adapter has no rows, and its retry button
        // calls refresh.
        binding.pullAppList.setEmptyView(binding.emptyView)
        listView.setAdapter(adapter)
        binding.emptyView.setOnRetryListener({ retryLoad(it) })
        // 应用列表滚动监听
        listView.setOnScrollListener(BindingScrollListener(binding))
        binding.pullAppList.setScrollListener(DefaultScrollListener())
        listView.setOnItemClickListener(ItemClickListener())
        binding.pullAppList.setOnRefreshListener(object : PullToRefreshBase.OnRefreshListener<ListView> {
            override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                viewModel.loadMore()
            }

            override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
                // Both directions come back only when rows already exist, which undoes the
                // start-only mode set once noMoreData was true.
                if (adapter != null && adapter.getCount() > 0 && binding.pullAppList != null) {
                    binding.pullAppList.setMode(PullToRefreshBase.Mode.BOTH)
                }
                binding.pullAppList.setAutoLoadMoreEnabled(true)
                viewModel.refresh()
            }
        })
        binding.closeMiniGameIv.setOnClickListener(CloseClickListener(binding))

        // Only the first-page error changes the UI: the empty view shows the error text and
        // pulling is turned off until a retry.
        viewModel.errorEvent.observe(viewLifecycleOwner, Observer {
            if ("firstPageLoadingError" == it) {
                binding.emptyView.setErrorText(R.string.load_failed)
                binding.emptyView.setState(EmptyViewLayout.STATE_ERROR)
                binding.pullAppList.setMode(PullToRefreshBase.Mode.DISABLED)
            }
        })
        viewModel.lastCard.observe(
            viewLifecycleOwner, Observer {
                if (it != null) {
                    Logger.log(
                        logTag,
                        "positionLast title=${it.title} cardId=${it.cardInfo.cardId} nextOffset=${it.cardInfo.nextOffset} ${Thread.currentThread().name}"
                    )
                }
            })
        // Each emitted list replaces the adapter data as a whole and ends any refresh or load in
        // progress.
        viewModel.combinedList.observe(
            viewLifecycleOwner, Observer {
                Logger.log(logTag, "showList =${it} ${Thread.currentThread().name}")
                adapter.setData(it)
                adapter.notifyDataSetChanged()
                binding.pullAppList.onRefreshComplete()
            })
        // A missing or non-positive lastCardId after updateLastCard counts as no further page. For
        // example, null becomes 0, which sets noMoreData to true.
        viewModel.noMoreHallPages.observe(
            viewLifecycleOwner, Observer {
                if (it) {
                    viewModel.updateLastCard()
                    if ((viewModel.lastCardId.value ?: 0) <= 0) {
                        viewModel.noMoreData.value = true
                    }
                }
            })
        // Observers are tied to viewLifecycleOwner, so they stop when the view is destroyed and
        // never touch an old binding.
        viewModel.noMoreData.observe(
            viewLifecycleOwner, Observer { noMoreData ->
                Logger.log(logTag, "noMoreData=$noMoreData ${Thread.currentThread().name}")
                // With no more data, auto load more stops and only pulling from the start is left,
                // so a refresh is still possible but loading more is not.
                if (noMoreData) {
                    binding.pullAppList.setAutoLoadMoreEnabled(false)
                    binding.pullAppList.setMode(PullToRefreshBase.Mode.DISABLED)
                    binding.pullAppList.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
                } else {
                    binding.pullAppList.setMode(PullToRefreshBase.Mode.BOTH)
                }
            })
        // Any action other than the floating-layout one simply ends the refresh animation.
        viewModel.events.observe(
            viewLifecycleOwner, Observer { action ->
                Logger.log(logTag, "action=$action ${Thread.currentThread().name}")
                if("refreshFloatMiniGameLayout"==action){
                    refreshFloatLayout()
                }else{
                    binding.pullAppList.onRefreshComplete()
                }
            })
    }

    companion object {

        fun create(): MiniGameFragment {
            return MiniGameFragment()
        }
    }

    /**
     * A retry from the empty view reloads from the first page through refresh.
     */
    private fun retryLoad(view: View?) {
        viewModel.refresh()
    }

    /**
     * A MiniGameCard shows its logo and relaunches its bean on click, while an AppCard shows its
     * app icon with a click that does nothing. Any other value, including null, hides the
     * container and returns early. Both image loads use a gray circle placeholder and a circle
     * crop.
     */
    fun refreshFloatLayout() {
        val binding = binding
        val entity = MiniGameLauncher.getInstance().getCurrentCard()
        if (entity is MiniGameCard) {
            val bean = entity.bean
            val logo = bean.logo
            val options = RequestOptions().placeholder(R.drawable.shape_circle_gray).transform(GlideCircleCrop())
            ImageLoader.getInstance().load(logo, binding.floatMiniGameIcon, options)
            binding.floatMiniGameLayout.setOnClickListener(GameClickListener(bean))
        } else if (entity is AppCard) {
            val bean = entity.bean
            val logo = bean.appIcon
            val options = RequestOptions().placeholder(R.drawable.shape_circle_gray).transform(GlideCircleCrop())
            ImageLoader.getInstance().load(logo, binding.floatMiniGameIcon, options)
            binding.floatMiniGameLayout.setOnClickListener(NoOpClickListener())
        } else {
            binding.floatMiniGameContainer.setVisibility(View.GONE)
            return
        }
        binding.floatMiniGameContainer.setVisibility(View.VISIBLE)
    }

    inner class Handler2 {

    }

    /**
     * setupListView runs here because binding was set in inflateView and viewLifecycleOwner now
     * exists for the observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListView()
    }
}
