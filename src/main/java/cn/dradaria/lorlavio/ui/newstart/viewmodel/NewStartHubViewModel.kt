/*
 * Backs a new-game hub screen. refresh() runs a chain of signed server calls on the IO dispatcher:
 * a news topic, that topic's grouped app list, a hot topic and its apps, a recommended topic and
 * its apps, and then the first page of appointments. It writes each result to LiveData on the main
 * thread. showList folds four of those LiveData into one flat display list. nextPage() appends
 * more appointment pages, counting from the pageNo that refresh resets to 1. When either call
 * finishes, tagEvent carries its name, and initShowIndex receives the position just past the
 * divider.
 */
package cn.dradaria.lorlavio.ui.newstart.viewmodel

import android.text.TextUtils
import android.util.Log
import android.widget.Toast

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.asLiveData
import androidx.lifecycle.viewModelScope

import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.data.TopicBean
import cn.dradaria.lorlavio.model.AppointmentItem
import cn.dradaria.lorlavio.model.CollectApp as GiftItem
import cn.dradaria.lorlavio.model.NewstartHubApp
import cn.dradaria.lorlavio.model.TopicModel as Resource
import cn.dradaria.lorlavio.model.StickyDivider
import cn.dradaria.lorlavio.model.TopicPageData
import cn.dradaria.lorlavio.model.TopicType
import cn.dradaria.lorlavio.model.AccountManager2 as UserManager
import cn.dradaria.lorlavio.view.ToastUtils

import com.zte.quickgame.R

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import ad.AdInfo

import api.ApiUrls
import api.TopicApi

import app.config2.AppConfig
import cn.dradaria.lorlavio.model.BaseList

import net.ServiceLocator

import parser.ItemBuilder
import parser.ListBuilder
import parser.PageBuilder
import parser.ResponseMapper
import parser.TopicBuilder

import request.RequestParams

import util.BrandUtils
import app.util2.CommonUtils
import app.device.Logger

class NewStartHubViewModel : ViewModel() {
    /**
     * The hash code tells log lines from separate instances apart.
     */
    private val tag = "StickHubViewModel ${this.hashCode()}"

    /**
     * 用于读取服务器数据
     */
    private val api by lazy { ServiceLocator.create(TopicApi::class.java) }
    /**
     * Carries "nextPage" or "refresh" after that call ends, whether it succeeded or failed.
     */
    val tagEvent = MutableLiveData<String>()
    /**
     * This class only ever writes "firstPageLoadingError" here, when a refresh fails with no
     * network connection.
     */
    val keyword = MutableLiveData<String>("")
    /**
     * Set after a successful refresh to the showList index of the first item after the divider. It
     * stays -1 until then.
     */
    var initShowIndex = MutableLiveData(-1)
        private set

    /**
     * 这是新Topic
     */
    val topicBeanLiveData: MutableLiveData<Resource<TopicPageData>> = MutableLiveData()

    /**
     * 数据源
     * 整合了游戏信息的数据列表
     */
    val groupedApps: MutableLiveData<Map<String, List<GiftItem>?>> = MutableLiveData()
    /**
     * Maps each showList position taken by a section title or its apps to that section's title. It
     * is rebuilt on every emission of showList.
     */
    val sectionIndex: HashMap<Int, String> = HashMap()
    val appointments = MutableLiveData<List<AppointmentItem>>()

    /**
     * 热门新游Topic和列表数据
     */
    val hotTopic: MutableLiveData<Resource<GiftItem>?> = MutableLiveData()

    /**
     * 推荐新游Topic和列表数据
     */
    val recommendTopic: MutableLiveData<Resource<GiftItem>?> = MutableLiveData()
    /**
     * False while a refresh is running. The refresh sets it to true when it ends.
     */
    val refreshCompleted = MutableLiveData(false)

    /**
     * Becomes true once an appointment page comes back empty. Each refresh resets it to false.
     */
    val noMoreData = MutableLiveData(false)
    /**
     * Number of the next appointment page to request. Each refresh resets it to 1, and it only
     * advances after a non-empty page.
     */
    val pageNo = MutableLiveData(1)
    /**
     * Appointment page size used by both refresh and nextPage.
     */
    val pageSize = 5

    // 分组列表、分隔条、热门新游、推荐新游和预约列表合并成一个显示列表
    val showList: LiveData<List<Any>> = combine(
            groupedApps.asFlow(), hotTopic.asFlow(), recommendTopic.asFlow(), appointments.asFlow()
    ) { grouped, hot, recommend, appointmentList ->
        val combinedList = mutableListOf<Any>()
        // idx follows the position of each section entry in combinedList. Titles and apps are
        // added in step with it, so the keys of sectionIndex match list indexes.
        var idx = 0
        // combine only emits once all four LiveData have a value. In practice that means after
        // refresh has assigned hotTopic and recommendTopic.
        sectionIndex.clear()
        // Groups whose list is null or empty get neither a title nor an index entry.
        grouped.entries.filter { it.value?.isNotEmpty() == true }
                .forEach { (key, value) ->
                    // 仅有内容的一组会显示小标题
                    Logger.debug(tag, "%s 包含:%s", key, value?.joinToString { it.appInfoBean?.appName ?: "" })
                    // Any run of digits directly followed by 年 is dropped from the group key, so a
                    // key like "7年B" becomes the title "B".
                    val sectionTitle = key.replace(Regex("\\d+年"), "")
                    combinedList.add(sectionTitle)
                    // Example: one group with two apps gives title at 0 and apps at 1 and 2, and
                    // all three map to the same title.
                    sectionIndex[idx++] = sectionTitle
                    value?.forEach {
                        sectionIndex[idx++] = sectionTitle
                        combinedList.add(it)
                    }
                }
        // The divider is always added, even when no group has content. The initShowIndex count
        // relies on this.
        combinedList.add(StickyDivider(AppContext.getXResource().getString(R.string.expecting_more_than_this)))
        if (hot?.items?.isNotEmpty() == true) {
            // 当有内容时才显示热门新游
            combinedList.add(hot)
        }
        // Recommended apps are added one by one, each wrapped as NewstartHubApp. The hot topic, by
        // contrast, goes in as one Resource block.
        recommend?.items?.forEach {
            combinedList.add(NewstartHubApp(it))
        }
        if (appointmentList.isNotEmpty()) {
            combinedList.addAll(appointmentList)
        }
        combinedList
    }.asLiveData()

    init {
        // refresh() runs as soon as the view model is built.
        Logger.debug(tag, "init", Exception("init called").localizedMessage)
        pageNo.value = 1
        noMoreData.value = false
        refresh()
    }

    override fun onCleared() {
        super.onCleared()
    }

    fun nextPage() {
        Logger.debug(tag, "nextPage pageNo=" + pageNo.value.toString())
        // A failed request shows a toast. Either way, tagEvent gets "nextPage".
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                val header = HashMap<String, String>().apply {
                    putAll(BrandUtils.getCommonHeaders())
                    // 版本
                    put("v", BrandUtils.getVersion())
                    putAll(BrandUtils.getExtraHeaders())
                }
                val url = ApiUrls.getAppointmentListUrl()
                // A missing token is sent as an empty string.
                var tokenId = UserManager.getInstance().getTokenId()
                if (tokenId == null) {
                    tokenId = ""
                }
                val params = RequestParams()
                // Time is in seconds. Sign is computed after the chained adds before it, so it
                // covers Time, TokenId, PageNo and PageSize.
                params.add("Time", (System.currentTimeMillis() / 1000).toString())
                        .add("TokenId", tokenId)
                        .add("PageNo", pageNo.value)
                        .add("PageSize", pageSize)
                        .add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                api.getAppointmentList(url, header, params)
            }.onSuccess { response ->
                Logger.info(tag, "nextPage 返回数据" + Thread.currentThread().name + " " + response)
                Logger.info(tag, "nextPage 返回数据" + Thread.currentThread().name + " data=" + response.data)
                // Parsing runs on the IO dispatcher. Only the LiveData updates go to the main
                // thread.
                val listBuilder = ListBuilder()
                listBuilder.parse(response.data)
                withContext(Dispatchers.Main) {
                    val list = arrayListOf<AppointmentItem>()
                    // The parsed result is cast as a list of AppointmentItem.
                    list.addAll((listBuilder.result as BaseList<AppointmentItem>).list)
                    if (list.isNotEmpty()) {
                        // Only a non-empty page moves pageNo forward, so after an empty page the
                        // same number is requested again.
                        pageNo.value = pageNo.value?.plus(1)
                    }
                    // A new list is built so that appointments gets a fresh instance. That makes
                    // showList re-emit with the appended items.
                    val mutableList = ArrayList(appointments.value ?: arrayListOf())
                    mutableList.addAll(list)
                    appointments.value = mutableList
                    if (list.isEmpty()) {
                        noMoreData.value = true
                    }
                }
                tagEvent.postValue("nextPage")
            }.onFailure { error ->
                Logger.info(tag, "nextPage " + Thread.currentThread().name + " " + Log.getStackTraceString(error))
                withContext(Dispatchers.Main) {
                    ToastUtils.show(error.message, Toast.LENGTH_SHORT)
                }
                tagEvent.postValue("nextPage")
            }
        }
    }

    fun refresh() {
        // Runs steps 1 to 4 in order inside one runCatching. If any request fails, the rest are
        // skipped, and LiveData already written keep their new values.
        Logger.debug(tag, "refresh %s", Exception("refresh called").localizedMessage)
        // Launch a coroutine in the ViewModel's lifecycle scope
        viewModelScope.launch(Dispatchers.IO) {
            runCatching {
                // Resets paging and the completion flag on the main thread before any request goes
                // out.
                withContext(Dispatchers.Main) {
                    noMoreData.value = false
                    pageNo.value = 1
                    refreshCompleted.value = false
                }
                val header = HashMap<String, String>().apply {
                    putAll(BrandUtils.getCommonHeaders())
                    // 版本
                    put("v", BrandUtils.getVersion())
                    putAll(BrandUtils.getExtraHeaders())
                }
                // 1. 加载新游Topic
                var params = RequestParams()
                        .add("TopicType", TopicType.NEWS.getType().toString())
                        .add("DateFlag", 1)
                        .add("Time", CommonUtils.currentTime())
                // Sign is added last, so it covers the parameters added before it.
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                // 访问服务器获取数据
                var url = ApiUrls.getTopicByTypeUrl()
                // Step 2 needs this topic's id, so the call must finish before the app list is
                // requested.
                val topicBean: TopicBean = ResponseMapper.parseTopicBean(api.getTopicByType(url, header, params).data)
                withContext(Dispatchers.Main) {
                    topicBeanLiveData.value = Resource(topicBean)
                }

                // 2. 加载游戏列表
                params = RequestParams()
                params.add("TopicId", topicBean.topicId.toString())
                // Ad parameters are sent only when ads are enabled and not blocked. The same check
                // guards the hot and recommended list requests.
                if (AppConfig.getInstance().isAdEnabled() && !AppConfig.getInstance().isAdBlocked()) {
                    // 有广告请求时，带上广告参数
                    params.add("AdRequestInfo", AdInfo.getAdRequestInfo()).add("AdExtendInfo", AdInfo.getAdExtendInfo())
                }
                // Int.MAX_VALUE as PageSize asks for the whole grouped list in one page.
                params.add("PageNo", "1")
                        .add("PageSize", Int.MAX_VALUE.toString())
                        .add("Time", CommonUtils.currentTime())
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                // 访问服务器获取数据
                url = ApiUrls.getCategoryTopicAppListUrl()
                val categoryResponse = api.getCategoryTopicAppList(url, header, params)
                val groupedAppsItems = TopicBuilder(topicBeanLiveData.value?.topicBean?.topicName)
                groupedAppsItems.parse(categoryResponse.data)
                withContext(Dispatchers.Main) {
                    // A null builder result becomes an empty map, so showList then shows only the
                    // divider before the hot block.
                    groupedApps.value =
                            if (groupedAppsItems.result != null) groupedAppsItems.result as Map<String, List<GiftItem>?>
                            else emptyMap()
                    // Clears old appointments until step 4 replaces them.
                    appointments.value = arrayListOf()
                }

                // 3. 加载热门新游和推荐新游的Topic
                // 3.1 热门新游的Topic
                params = RequestParams().add("TopicType", TopicType.NEWSTART_HUB_HOT_NEW_GAME.getType()).add("Time", CommonUtils.currentTime())
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                // 访问服务器获取数据
                url = ApiUrls.getTopicByTypeUrl()
                val hotTopicBuilder = ItemBuilder()
                hotTopicBuilder.parse(api.getHubTopicByType(url, header, params).data)
                val hotTopicResult = hotTopicBuilder.result
                // 3.1.1 加载热门新游的列表
                if (hotTopicResult is Resource<*>) {
                    withContext(Dispatchers.Main) {
                        hotTopic.value = hotTopicResult as Resource<GiftItem>
                    }
                }
                params = RequestParams()
                // Takes the id from hotTopic's current value. If that value is null, toString() on
                // the null result sends the text "null".
                params.add("TopicId", hotTopic.value?.topicBean?.topicId.toString())
                if (!TextUtils.isEmpty("")) {
                    params.add("TopicSectionName", "")
                }
                if (AppConfig.getInstance().isAdEnabled() && !AppConfig.getInstance().isAdBlocked()) {
                    params.add("AdRequestInfo", AdInfo.getAdRequestInfo()).add("AdExtendInfo", AdInfo.getAdExtendInfo())
                }
                // The hot list is capped at 20 apps in one page.
                params.add("PageNo", 1).add("PageSize", 20).add("Time", CommonUtils.currentTime())
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                url = ApiUrls.getTopicAppListUrl()
                val pageBuilder = PageBuilder()
                pageBuilder.parsePage(api.getTopicAppList(url, header, params).data)
                val pageData = pageBuilder.result
                withContext(Dispatchers.Main) {
                    val resource = hotTopic.value
                    // Fixed display settings for the hot block: style 0, one line, with numbering
                    // shown.
                    resource?.topicBean?.let {
                        it.setShowStyle(0)
                        it.setLineCount(1)
                        it.setShowNumber(true)
                    }
                    // A missing page result leaves the hot block with an empty item list, and
                    // showList then omits it.
                    resource?.setItems(pageData?.list ?: emptyList())
                    // 重新赋值以通知观察者
                    hotTopic.value = resource
                }

                // 3.2 推荐新游的Topic
                params = RequestParams().add("TopicType", TopicType.NEWSTART_HUB_RECOMMEND_NEW_GAME.getType()).add("Time", CommonUtils.currentTime())
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                // 访问服务器获取数据
                url = ApiUrls.getTopicByTypeUrl()
                val recommendTopicBuilder = ItemBuilder()
                recommendTopicBuilder.parse(api.getHubTopicByType(url, header, params).data)
                val recommendTopicResult = recommendTopicBuilder.result
                // 3.2.1 加载推荐新游的列表
                if (recommendTopicResult is Resource<*>) {
                    withContext(Dispatchers.Main) {
                        recommendTopic.value = recommendTopicResult as Resource<GiftItem>
                    }
                }
                params = RequestParams()
                params.add("TopicId", recommendTopic.value?.topicBean?.topicId.toString())
                if (!TextUtils.isEmpty("")) {
                    params.add("TopicSectionName", "")
                }
                if (AppConfig.getInstance().isAdEnabled() && !AppConfig.getInstance().isAdBlocked()) {
                    params.add("AdRequestInfo", AdInfo.getAdRequestInfo()).add("AdExtendInfo", AdInfo.getAdExtendInfo())
                }
                // Int.MAX_VALUE fetches every recommended app in one page.
                params.add("PageNo", 1).add("PageSize", Int.MAX_VALUE).add("Time", CommonUtils.currentTime())
                params.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(params)))
                url = ApiUrls.getTopicAppListUrl()
                val recommendPageBuilder = PageBuilder()
                recommendPageBuilder.parsePage(api.getTopicAppList(url, header, params).data)
                val recommendPageData = recommendPageBuilder.result
                withContext(Dispatchers.Main) {
                    val resource = recommendTopic.value
                    // Reassigning the same object below is what makes showList rebuild with the
                    // new items.
                    resource?.setItems(recommendPageData?.list ?: emptyList())
                    recommendTopic.value = resource
                }

                // 4. 加载预约列表
                val appointUrl = ApiUrls.getAppointmentListUrl()
                val appointParams = RequestParams()
                // Requests the first appointment page. pageNo was reset to 1 at the start of
                // refresh.
                appointParams.add("Time", (System.currentTimeMillis() / 1000).toString())
                        .add("TokenId", UserManager.getInstance().getTokenId() ?: "")
                        .add("PageNo", pageNo.value)
                        .add("PageSize", pageSize)
                appointParams.add("Sign", CommonUtils.sign(CommonUtils.buildSignString(appointParams)))
                // The value of the runCatching block is this appointment response. onSuccess below
                // handles it.
                api.getAppointmentList(appointUrl, header, appointParams)
            }.onSuccess { response ->
                Logger.info(tag, "refresh 返回数据" + Thread.currentThread().name + " " + response)
                Logger.info(tag, "refresh 返回数据" + Thread.currentThread().name + " data=" + response.data)
                // Parsing happens outside runCatching, in the success handler on the IO
                // dispatcher.
                val listBuilder = ListBuilder()
                listBuilder.parse(response.data)
                withContext(Dispatchers.Main) {
                    val appointmentList = arrayListOf<AppointmentItem>()
                    appointmentList.addAll((listBuilder.result as BaseList<AppointmentItem>).list)
                    // Replaces the list rather than appending, since this is the first page.
                    appointments.value = appointmentList
                    // refreshCompleted is set to true once a refresh finishes, on success and on failure
                    // alike.
                    refreshCompleted.value = true
                    if (appointmentList.isNotEmpty()) {
                        // After a non-empty first page, pageNo becomes 2 for the next nextPage
                        // call.
                        pageNo.value = pageNo.value?.plus(1)
                    }
                    if (appointmentList.isEmpty()) {
                        noMoreData.value = true
                    }
                    // 走到另外一个线程
                    withContext(Dispatchers.IO) {
                        // 遍历 groupedApps
                        var count = 0
                        // Counts positions from a snapshot of groupedApps taken before the switch
                        // to IO.
                        val groupedAppsCopy = groupedApps.value
                        groupedAppsCopy?.forEach { (key, list) ->
                            if (!list.isNullOrEmpty()) {
                                // 如果列表不为空
                                count++ // 计算组件自身
                                count += list.size // 计算 list 的大小
                            }
                        }
                        // Example: groups of 2 and 3 apps give 3 + 4 + 1 = 8. Positions 0 to 6
                        // hold the groups and 7 the divider, so 8 is the first item after it.
                        count++ // 计算分隔条
                        Logger.debug(tag, "initShowIndex.postValue: $count")
                        // postValue is used because this runs on the IO dispatcher.
                        initShowIndex.postValue(count)
                    }
                }
                tagEvent.postValue("refresh")
            }.onFailure { error ->
                Logger.info(tag, "refresh " + Thread.currentThread().name + " " + Log.getStackTraceString(error))
                withContext(Dispatchers.Main) {
                    // Set on failure too, so observers waiting for the refresh to end are
                    // released.
                    refreshCompleted.value = true
                    ToastUtils.show(error.message, Toast.LENGTH_SHORT)
                }
                tagEvent.postValue("refresh")
                // A network error is signalled separately through keyword, so the screen can tell
                // it apart from other failures.
                if (!CommonUtils.isNetworkConnected()) {
                    keyword.postValue("firstPageLoadingError")
                }
            }
        }
    }
}
