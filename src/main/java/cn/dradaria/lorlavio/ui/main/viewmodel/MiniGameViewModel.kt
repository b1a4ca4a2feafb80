/*
 * Drives a paged mini-game feed. refresh loads the first hall page into exhibitionList, nextPage
 * appends further hall pages, and after an empty hall page requestLists4LastPosition pages the
 * games inside the last card into positionCardMap. positionLast looks at the last row of
 * exhibitionList and copies its cardId and nextOffset into lastCardId and lastPageIndex, which the
 * tail requests then read. showList merges exhibitionList with the tail pages in positionCardMap
 * into the rows shown on screen. EventBus subscribers are registered in init and unregistered in
 * onCleared, and they patch cards in place. Every request posts the name of its operation to
 * events, whether it succeeds or fails.
 */
package cn.dradaria.lorlavio.ui.main.viewmodel

import android.util.Log
import android.widget.Toast
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.viewModelScope
import cn.dradaria.lorlavio.data.CardPosition
import cn.dradaria.lorlavio.data.MiniGameCard
import cn.dradaria.lorlavio.data.MiniGameCardInfoBean
import cn.dradaria.lorlavio.data.SingleVerticalVideoMiniGameInfo
import cn.dradaria.lorlavio.data.WxGameCardListRequest
import cn.dradaria.lorlavio.model.AdSpace
import cn.dradaria.lorlavio.model.CardType
import cn.dradaria.lorlavio.model.TopicModel as Resource
import cn.dradaria.lorlavio.model.ExhibitionModel as TabItem
import cn.dradaria.lorlavio.model.AccountManager2 as UserManager
import cn.dradaria.lorlavio.ui.main.MiniGameLauncher
import cn.dradaria.lorlavio.view.ToastUtils
import com.bonree.sdk.agent.engine.external.FastJsonInstrumentation
import com.bonree.sdk.agent.engine.external.Instrumented
import exhibition.ExhibitionChecker
import request.RequestParams
import util.BrandUtils
import app.util2.CommonUtils
import app.device.Logger
import util.ThemeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.config2.AppConfig
import app.config2.RecommendListRequest as ExhibitionHall
import app.config2.PagedList as PageResult
import ad.AdInfo
import org.simple.eventbus.EventBus
import org.simple.eventbus.Subscriber
import org.simple.eventbus.ThreadMode
import api.ApiUrls
import api.TopicApi
import net.ServiceLocator
import builder.CardBuilder
import builder.HallBuilder
import adapter.MainListAdapter
import java.util.TreeMap

/**
 * Network work runs in viewModelScope on Dispatchers.IO, and paging values are written on Main
 * through withContext. Some values are instead sent with postValue from a background thread.
 */
@Instrumented
class MiniGameViewModel: ViewModel() {

    companion object {
        val tag: String = "MiniGameViewModel"
    }

    /**
     * The service is resolved lazily through ServiceLocator, so this happens on the first request
     * that calls getService.
     */
    private val service by lazy {
        ServiceLocator.get(TopicApi::class.java)
    }

    /**
     * Starts as an empty string and is set to "firstPageLoadingError" only when refresh fails
     * while no network is available.
     */
    val errorEvent = MutableLiveData<String>("")
    /**
     * Holds the next hall page to request. refresh resets it to 1, and each non-empty page adds
     * one. Example: refresh gets rows for page 1, so pageNo becomes 2 and the next nextPage sends
     * PageNo=2.
     */
    val pageNo = MutableLiveData<Int>(1)
    /**
     * Holds the PageIndex for the next tail request. positionLast seeds it from the last card's
     * nextOffset, and requestLists4LastPosition advances it while hasNext > 0. It is reset to 0
     * when the last row is not a vertical list.
     */
    val lastPageIndex = MutableLiveData<Int>(0)
    /**
     * Holds the CardId sent by the tail requests. It is 0 when the last hall row is not a vertical
     * or vertical-video list.
     */
    val lastCardId = MutableLiveData<Int>(0)
    /**
     * Used as PageSize for hall pages only. Tail requests send 10, and single-card refreshes use
     * the size carried in their message.
     */
    val pageSize = 5
    /**
     * Names the operation that just finished, such as "refresh", "nextPage" or
     * "requestLists4LastPosition". It is posted on both success and failure.
     */
    val events = MutableLiveData<String>()
    /**
     * Holds the hall-level rows. refresh replaces the list and nextPage appends to a copy of it.
     * Subscribers mutate cards inside the list and then post the same list object again.
     */
    val exhibitionList = MutableLiveData<MutableList<Any>>()
    /**
     * Holds tail pages of the last card, keyed by the PageIndex that was requested. Because it is
     * a TreeMap, showList walks the pages in ascending index order. refresh replaces it with an
     * empty map.
     */
    val positionCardMap = MutableLiveData<TreeMap<Int, List<Any>>>()

    /**
     * 最后一个卡片
     */
    val positionLast: LiveData<CardPosition?> = Transformations.switchMap(exhibitionList) {
        // The builder re-runs on every exhibitionList change, but only while positionLast has an
        // active observer. If the last row is not a CardPosition, nothing is emitted, so the
        // previous value and the paging fields stay as they were.
        liveData {
            val lastItem = it.lastOrNull()
            if(lastItem !is CardPosition) return@liveData
            val isVerticalList = ExhibitionChecker.isVerticalList(lastItem)
            val isVerticalVideoList = ExhibitionChecker.isVerticalVideoList(lastItem)
            // A last card of any other kind stops tail paging from using stale ids and makes
            // showList append nothing.
            if(!isVerticalList && !isVerticalVideoList) {
                lastPageIndex.value = 0
                lastCardId.value = 0
                emit(null)
            } else {
                Logger.d(tag,
                    "positionLast lastItem=${lastItem::class.java.toString()}" +
                            " cardId=${lastItem.bean.cardId} nextOffset=${lastItem.bean.nextOffset}" +
                            " 是否竖向列表=${isVerticalList}" +
                            " 是否竖向视频列表=${isVerticalVideoList}")
                    // The hall card's nextOffset becomes the PageIndex of the first tail request.
                    lastPageIndex.value = lastItem.bean.nextOffset
                    lastCardId.value = lastItem.bean.cardId
                    emit(lastItem)
            }
        }
    }

    // 将分页请求到的最后一个卡片的数据追加到展示列表之后
    val showList: LiveData<List<Any>> = combine(exhibitionList.asFlow(), positionCardMap.asFlow()) { exhibitionPositionList, maps ->
        val combined = ArrayList<Any>(exhibitionPositionList)
        // The value is read as a snapshot and is not observed. combine emits only after both flows
        // have produced a value, which first happens when refresh succeeds and sets both on Main.
        val lastCardValue = positionLast.value

        // Vertical video: every MiniGameCard on every page is wrapped on its own and appended in
        // page order, and other entries are dropped. Example: {0:[a,b], 10:[c]} appends three
        // rows: a, b, c.
        if(lastCardValue!=null && ExhibitionChecker.isVerticalVideoList(lastCardValue)) {
            maps.forEach { pageIndex, currentPageDataList ->
                val tencentMiniGames = currentPageDataList.filterIsInstance<MiniGameCard>()
                combined.addAll(tencentMiniGames.map {
                    SingleVerticalVideoMiniGameInfo(it)
                })
            }

        } else if(lastCardValue!=null && ExhibitionChecker.isVerticalList(lastCardValue)) {
            // Vertical list: each tail page becomes one extra CardPosition. It shares the last
            // card's hall, has an empty title and needsRefresh false, and holds only that page's
            // games. Two pages give two extra cards.
            maps.forEach { pageIndex, currentPageList ->
                val singleHorizontalVideoAppsCard = CardPosition()
                singleHorizontalVideoAppsCard.hall = lastCardValue.hall
                singleHorizontalVideoAppsCard.needsRefresh = false
                singleHorizontalVideoAppsCard.title = ""
                val bean = MiniGameCardInfoBean()
                bean.tencentMiniGames = currentPageList.filterIsInstance<MiniGameCard>()
                singleHorizontalVideoAppsCard.bean = bean
                combined.add(singleHorizontalVideoAppsCard)
            }
        }

        // When positionLast is null or of neither kind, the result is a plain copy of
        // exhibitionList and the tail pages are ignored.
        combined
    }.asLiveData()


    val noMoreHallPages = MutableLiveData<Boolean>()
    /**
     * Set true when a tail response has hasNext missing or <= 0. refresh resets it to false.
     */
    val noMoreData = MutableLiveData<Boolean>()



    /**
     * Holds the id of the hall row whose card bean has dataType -1. refreshRecentWXMiniGameCard
     * matches this value against CardPosition.hallId.
     */
    val recentlyOpenedId = MutableLiveData(0)

    /**
     * Subscribers are registered before the first request. The flags are set synchronously so
     * loadMore sees defined values before refresh's coroutine resets them on Main.
     */
    init {
        EventBus.getDefault().register(this)
        pageNo.value = 1
        noMoreHallPages.value = false
        noMoreData.value = false
        refresh()
    }

     /**
     * 将获取到的数据进一步处理，返回填充到RecyclerView的数据
     * @param exhibitionHall 首页请求的数据
     */
    fun buildExhibitionList(exhibitionHall: ExhibitionHall): List<Any> {
        // Called on the IO thread from refresh and nextPage. It mutates the parsed items in place
        // before MainListAdapter turns them into rows, which is why recentlyOpenedId uses
        // postValue.
        exhibitionHall.items.forEach { exhibitionPosition ->
            if(exhibitionPosition.type == CardType.MINI_GAME_CARD) {
                val cardPosition = exhibitionPosition.data as CardPosition
                if(cardPosition.bean!=null) {
                    // dataType -1 marks the recently-opened card. Its id is kept, and recentGames
                    // is seeded from MiniGameLauncher.current.id.
                    if(cardPosition.bean.dataType == -1) {
                        recentlyOpenedId.postValue(exhibitionPosition.id)
                        Logger.d(tag, "setData recentlyId=${exhibitionPosition.id}")
                        cardPosition.recentGames = MiniGameLauncher.current.id
                    }
                }
            }
            (exhibitionPosition.data as? Resource)?.apply {
                // For Resource rows that report more data, a null items list becomes an empty
                // list. A list that is already present is left unchanged.
                if(state.hasMore()) {
                    items = items ?: emptyList()
                }
            }
        }
        // The adapter's list is the row list that callers store into exhibitionList.
        val mainListAdapter = MainListAdapter(exhibitionHall)
        return mainListAdapter.list
    }

    private fun getService(): TopicApi {
        return service
    }

    /**
     * noMoreHallPages stays false while hall pages still return items. It turns true once a hall
     * page comes back empty. After that, paging continues inside the last card until
     * noMoreData turns true, and then loadMore does nothing.
     */
    fun loadMore() {
        // Comparing with == false means a null flag skips that branch. init and refresh always set
        // both flags, so this only matters before they run. Each call launches a new request.
        if(noMoreHallPages.value == false) {
            nextPage()
            return
        }
        if(noMoreData.value == false) {
            requestLists4LastPosition()
        }
    }

    /**
     * 刷新悬浮小游戏布局
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_refresh_mini_game_float_view")
    fun refreshFloatMiniGameLayout(@Suppress("UNUSED_PARAMETER") message: String) {
        // Carries no data. Observers of events react to the posted name.
        events.postValue("refreshFloatMiniGameLayout")
    }

    /**
     * 用最近打开的小游戏列表更新对应的卡片
     */
    @Suppress("UNCHECKED_CAST")
    @Subscriber(mode = ThreadMode.MAIN, tag = "RECENTLY_OPEN_MINI_GAME_UPDATE")
    fun refreshRecentWXMiniGameCard(recentList: List<Any>) {
        // Logs the incoming list as JSON, then each MiniGameCard with its 1-based position.
        Logger.d(tag, "refreshRecentWXMiniGameCard${FastJsonInstrumentation.toJSONString(recentList)}")

        recentList.forEachIndexed { i, it ->
            if(it is MiniGameCard) {
                Logger.d(tag, "refreshRecentWXMiniGameCard ${i+1} ${it.app.appName}")
            }
        }

        // Only the CardPosition whose hallId equals recentlyOpenedId gets recentGames replaced.
        // The cast is unchecked, so list elements are not filtered by type. Re-posting the same
        // list makes observers and showList recompute.
        val targetExhibitionHallId = recentlyOpenedId.value ?: 0
        val exhibitions = exhibitionList.value
        exhibitions?.forEach { target ->
            if(target is CardPosition) {
                if(target.hallId == targetExhibitionHallId) {
                    target.recentGames = recentList as List<MiniGameCard>
                    Logger.d(tag, "refreshRecentWXMiniGameCard 更新targetExhibitionHallId=$targetExhibitionHallId")
                }
            }
        }
        exhibitionList.postValue(exhibitions)
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_wx_game_card_list")
    fun refreshWXMiniGameCardImpl(message: WxGameCardListRequest) {
        // A requestType of 0 restarts the card at PageIndex 0. Otherwise the message's pageIndex
        // is used. The response bean replaces the bean of every CardPosition whose hallId matches.
        val cardId = message.cardId
        var pageIndex = message.pageIndex
        val requestType = message.requestType
        val hallId = message.hallId
        val cardPageSize = message.pageSize
        if(requestType == 0) {
            pageIndex = 0
        }
        viewModelScope.launch(Dispatchers.IO) {
            val response = runCatching {
                // Base headers go in first, then "v", then the UA headers. A later putAll
                // overwrites any key that already exists.
                val header = HashMap<String, String>()
                header.putAll(BrandUtils.getBaseHeaders())
                header["v"] = BrandUtils.getVersion()
                val ua = BrandUtils.getUaHeaders()
                header.putAll(ua)
                val req = RequestParams()
                req.clear()
                // Time is in epoch seconds. Sign is computed last over all the joined params, so a
                // param added after it would not be covered.
                req.put("Time", (System.currentTimeMillis()/1000).toString())
                req.put("CardId", cardId)
                req.put("PageIndex", pageIndex)
                req.put("PageSize", cardPageSize)
                req.put("GameExtendInfo", MiniGameLauncher.getExtendInfo())
                req.put("Sign", CommonUtils.digest(CommonUtils.joinParams(req)))
                getService().getWxGameList(
                    ApiUrls.getWxGameList(),
                    header,
                    req
                )
            }
            // Both branches post "refreshWXMiniGameCard", so observers hear back after a failure
            // too.
            if(response.isSuccess) {
                val apiRawResponse = response.getOrThrow()
                Logger.i(tag,"refreshWXMiniGameCard 返回数据${Thread.currentThread().name} $apiRawResponse")
                Logger.i(tag,"refreshWXMiniGameCard 返回数据${Thread.currentThread().name} data=${apiRawResponse.getData()}")
                val builder = CardBuilder()
                builder.setData(apiRawResponse.getData())
                val cardPositionData = builder.build()
                val exhibitions = exhibitionList.value
                exhibitions?.forEach { target ->
                    if(target is CardPosition) {
                        if(target.hallId == hallId) {
                            target.bean = cardPositionData.bean
                            Logger.d(tag, "refreshRecentWXMiniGameCard 更新exhibitionHallId=$hallId")
                        }
                    }
                }
                exhibitionList.postValue(exhibitions)
                events.postValue("refreshWXMiniGameCard")
            } else {
                // The toast has to be shown on Main, because this coroutine runs on IO.
                val e = response.exceptionOrNull()!!
                Logger.i(tag,"refreshWXMiniGameCard ${Thread.currentThread().name} ${Log.getStackTraceString(e)}")
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message, Toast.LENGTH_SHORT)
                }
                events.postValue("refreshWXMiniGameCard")
            }
        }
    }

    /**
     * Reloads from the first hall page and replaces all rows and tail pages.
     */
    fun refresh() {
        Logger.d(tag, "refresh")
        viewModelScope.launch(Dispatchers.IO) {
            val response = runCatching {
                // The flags and pageNo are reset on Main before the params are built, so this
                // request always sends PageNo=1.
                withContext(Dispatchers.Main) {
                    noMoreHallPages.value = false
                    noMoreData.value = false
                    pageNo.value = 1
                }
                val header = HashMap<String, String>()
                header.putAll(BrandUtils.getBaseHeaders())
                header["v"] = BrandUtils.getVersion()
                val ua = BrandUtils.getUaHeaders()
                header.putAll(ua)
                val space = AdSpace.TENCENT_MINI_GAME
                // Builds the string "0,2".
                val adType = StringBuilder(8)
                    .append(0)
                    .append(",")
                    .append(2)
                    .toString()
                val params = RequestParams()
                    .put("SoftEvaluateEnable", "3")
                    .put("ActivityEnable", "1")
                    .put("AppointmentEnable", "1") //预约信息
                    .put("ResourceAttachEnable", "1")
                    .put("AdPositionEnable", "1")
                    .put("FastAppEnable", "1")
                // The optional params depend on AppConfig switches and on login state, and are
                // added before Sign is computed.
                if(AppConfig.getInstance().isGameExtendInfoEnabled()) {
                    params.put("GameExtendInfo", MiniGameLauncher.getExtendInfo())
                }
                if(!AppConfig.getInstance().isAdDisabled()) {
                    params.put("AdRequestInfo", AdInfo.requestInfo())
                        .put("AdExtendInfo", AdInfo.extendInfo())
                }
                if(UserManager.instance().isLoggedIn()) {
                    params.put("TokenId", UserManager.instance().getToken())
                }
                params.put("AdType", adType)
                // Theme initialization starts only when the theme is not ready, not loading and
                // not initialized. Otherwise the empty branch does nothing.
                if(ThemeUtils.isReady() || ThemeUtils.isLoading() || ThemeUtils.isInitialized()) {
                } else {
                    ThemeUtils.initialize()
                }
                params.put("AdSpaceId", space.getType().toString())
                    .put("PageNo", pageNo.value)
                    .put("PageSize", pageSize)
                    .put("Time", CommonUtils.getTimestamp())
                    .put("Sign", CommonUtils.digest(CommonUtils.joinParams(params)))
                getService().getAdvertisement(ApiUrls.getAdvertisementUrlV2(), header, params)
            }
            if(response.isSuccess) {
                val api = response.getOrThrow()
                Logger.i(tag, "refresh 返回数据${Thread.currentThread().name} $api")
                Logger.i(tag,"refresh 返回数据${Thread.currentThread().name} data=${api.getData()}")
                val tempData = ArrayList<Any>()
                val space = AdSpace.TENCENT_MINI_GAME
                val builder = HallBuilder(space)
                builder.setData(api.getData())
                // A null build result becomes an empty PageResult, so buildExhibitionList returns
                // an empty list.
                val page = builder.build() ?: PageResult<TabItem>()
                Logger.i(tag,"refresh 返回数据${Thread.currentThread().name} exhibitionPositionList= $exhibitionList")

                val exhibitionHall = ExhibitionHall()
                exhibitionHall.space = space
                exhibitionHall.page = page
                val list = buildExhibitionList(exhibitionHall)
                tempData.addAll(list)
                // All row and paging state is changed together on Main, so observers never see a
                // new list with old flags.
                withContext(Dispatchers.Main) {
                    exhibitionList.value = tempData
                    // Refresh drops all previously loaded tail pages. Unlike nextPage, an empty
                    // first page only sets noMoreHallPages and does not start tail paging.
                    positionCardMap.value = TreeMap()
                    // Example: page 1 returns five rows, so pageNo goes from 1 to 2 and
                    // noMoreHallPages stays false.
                    if(list.size > 0) {
                        pageNo.value = pageNo.value?.plus(1)
                    }
                    if(list.isEmpty()) {
                        noMoreHallPages.value = true
                    }
                }
                events.postValue("refresh")
            } else {
                val e  = response.exceptionOrNull()!!
                Logger.i(tag,"refresh ${Thread.currentThread().name} ${Log.getStackTraceString(e)}")
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message, Toast.LENGTH_SHORT)
                }
                events.postValue("refresh")
                // The errorEvent is raised only when the network is unavailable. Other failures
                // only show a toast.
                if(!CommonUtils.isNetworkAvailable()) {
                    errorEvent.postValue("firstPageLoadingError")
                }
            }
        }
    }

    /**
     * Sends the same params as refresh but keeps pageNo as it is. New rows are appended after the
     * current ones.
     */
    private fun nextPage() {
        Logger.d(tag, "nextPage pageNo=${pageNo.value}")
        viewModelScope.launch(Dispatchers.IO) {
            val response = runCatching {
                val header = HashMap<String, String>()
                header.putAll(BrandUtils.getBaseHeaders())
                header["v"] = BrandUtils.getVersion()
                val ua = BrandUtils.getUaHeaders()
                header.putAll(ua)
                val space = AdSpace.TENCENT_MINI_GAME
                val adType = StringBuilder(8)
                    .append(0)
                    .append(",")
                    .append(2)
                    .toString()
                val params = RequestParams()
                    .put("SoftEvaluateEnable", "3")
                    .put("ActivityEnable", "1")
                    .put("AppointmentEnable", "1") //预约信息
                    .put("ResourceAttachEnable", "1")
                    .put("AdPositionEnable", "1")
                    .put("FastAppEnable", "1")
                if(AppConfig.getInstance().isGameExtendInfoEnabled()) {
                    params.put("GameExtendInfo", MiniGameLauncher.getExtendInfo())
                }
                if(!AppConfig.getInstance().isAdDisabled()) {
                    params.put("AdRequestInfo", AdInfo.requestInfo())
                        .put("AdExtendInfo", AdInfo.extendInfo())
                }
                if(UserManager.instance().isLoggedIn()) {
                    params.put("TokenId", UserManager.instance().getToken())
                }
                params.put("AdType", adType)
                if(ThemeUtils.isReady() || ThemeUtils.isLoading() || ThemeUtils.isInitialized()) {
                } else {
                    ThemeUtils.initialize()
                }
                params.put("AdSpaceId", space.getType().toString())
                    .put("PageNo", pageNo.value)
                    .put("PageSize", pageSize)
                    .put("Time", CommonUtils.getTimestamp())
                    .put("Sign", CommonUtils.digest(CommonUtils.joinParams(params)))
                getService().getAdvertisement(ApiUrls.getAdvertisementUrlV2(), header, params)
            }
            if(response.isSuccess) {
                val api = response.getOrThrow()
                Logger.i(tag, "nextPage 返回数据${Thread.currentThread().name} $api")
                Logger.i(tag,"nextPage 返回数据${Thread.currentThread().name} data=${api.getData()}")
                //请求数据成功、开始分页
                val tempData = ArrayList<Any>()
                // A fresh list is built so the list already held in exhibitionList is not changed
                // in place.
                tempData.addAll(exhibitionList.value ?: emptyList())
                val space = AdSpace.TENCENT_MINI_GAME
                val builder = HallBuilder(space)
                builder.setData(api.getData())
                val page = builder.build() ?: PageResult<TabItem>()
                Logger.i(tag,"nextPage 返回数据${Thread.currentThread().name} exhibitionPositionList= $exhibitionList")

                val exhibitionHall = ExhibitionHall()
                exhibitionHall.space = space
                exhibitionHall.page = page
                val list = buildExhibitionList(exhibitionHall)
                tempData.addAll(list)
                withContext(Dispatchers.Main) {
                    exhibitionList.value = tempData
                    if(list.isNotEmpty()) {
                        pageNo.value = pageNo.value?.plus(1)
                    }
                    // An empty hall page marks the halls as exhausted and immediately starts
                    // paging inside the last card, using lastCardId and lastPageIndex.
                    if(list.isEmpty()) {
                        noMoreHallPages.value = true
                        requestLists4LastPosition()
                    } else {
                        noMoreHallPages.value  = false
                    }
                }
                events.postValue("nextPage")
            } else {
                val e  = response.exceptionOrNull()!!
                Logger.i(tag,"nextPage ${Thread.currentThread().name} ${Log.getStackTraceString(e)}")
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message, Toast.LENGTH_SHORT)
                }
                events.postValue("nextPage")
            }
        }
    }

    /**
     * Fetches one page of games, 10 at a time, for the card in lastCardId, starting at
     * lastPageIndex. Both values are read when the coroutine starts.
     */
    fun requestLists4LastPosition() {
        Logger.d(tag, "requestLists4LastPosition pageIndex4Last=${lastPageIndex.value}"+
                " ${Log.getStackTraceString(Exception("requestLists4LastPosition called"))}")
        viewModelScope.launch(Dispatchers.IO) {
            val cardId = lastCardId.value?:0
            val pageIndex = lastPageIndex.value?:0
            val response = runCatching {
                val header = HashMap<String, String>()
                header.putAll(BrandUtils.getBaseHeaders())
                header["v"] = BrandUtils.getVersion()
                val ua = BrandUtils.getUaHeaders()
                header.putAll(ua)
                val req = RequestParams()
                req.clear()
                req.put("Time", (System.currentTimeMillis()/1000).toString())
                req.put("CardId", cardId)
                req.put("PageIndex", pageIndex) //需要分页数据提供nextOffset
                req.put("PageSize", 10)
                req.put("GameExtendInfo", MiniGameLauncher.getExtendInfo())
                req.put("Sign", CommonUtils.digest(CommonUtils.joinParams(req)))
                getService().getWxGameList(
                    ApiUrls.getWxGameList(),
                    header,
                    req
                )
            }
            if(response.isSuccess) {
                val apiRawResponse = response.getOrThrow()
                Logger.i(tag,"requestLists4LastPosition 返回数据${Thread.currentThread().name} $apiRawResponse")
                Logger.i(tag,"requestLists4LastPosition 返回数据${Thread.currentThread().name} data=${apiRawResponse.getData()}")
                val builder = CardBuilder()
                builder.setData(apiRawResponse.getData())
                val cardPositionData = builder.build()
                // A new TreeMap is built from the current one, so the posted value is a new
                // object. Re-requesting an index overwrites that page.
                val treeMap = TreeMap<Int, List<Any>>()
                val currentVideoList = ArrayList<Any>()
                positionCardMap.value?.let {
                    treeMap.putAll(it)
                }
                withContext(Dispatchers.Main) {
                    // A missing card, bean or game list stores an empty page under pageIndex.
                    cardPositionData?.bean?.tencentMiniGames?.let {
                        currentVideoList.addAll(it)
                    }
                    treeMap[pageIndex] = currentVideoList
                    positionCardMap.value = treeMap
                    // Example: a request with PageIndex 0 returns hasNext 1 and nextOffset 10,
                    // which stores page 0 and sets lastPageIndex to 10. A later hasNext of 0 or
                    // null sets noMoreData, and loadMore then stops.
                    if((cardPositionData?.bean?.hasNext ?: 0) <= 0) {
                        noMoreData.value = true
                    } else {
                        noMoreData.value = false
                        lastPageIndex.value = cardPositionData?.bean?.nextOffset
                    }
                }
                events.postValue("requestLists4LastPosition")
            } else {
                val e = response.exceptionOrNull()!!
                Logger.i(tag,"requestLists4LastPosition ${Thread.currentThread().name} ${Log.getStackTraceString(e)}")
                withContext(Dispatchers.Main) {
                    ToastUtils.show(e.message, Toast.LENGTH_SHORT)
                }
                events.postValue("requestLists4LastPosition")
            }
        }
    }

    /**
     * Clears needsRefresh on the last row when it is a video card. The list is re-posted either
     * way, so observers recompute.
     */
    fun updateLastCard() {
        Logger.i(tag, "updateRefresh4LastCard")
        val exhibitions = exhibitionList.value
        val lastItem = exhibitions?.lastOrNull()
        if(lastItem is CardPosition && ExhibitionChecker.isVideoCard(lastItem)) {
            Logger.i(tag, "updateRefresh4LastCard ${lastItem.needsRefresh} ${lastItem.bean.cardId}")
            lastItem.needsRefresh = false
        }
        exhibitionList.postValue(exhibitions)
    }

    override fun onCleared() {
        super.onCleared()
        // Matches the register call in init, so EventBus stops delivering events to a cleared
        // ViewModel.
        EventBus.getDefault().unregister(this)
    }

}
