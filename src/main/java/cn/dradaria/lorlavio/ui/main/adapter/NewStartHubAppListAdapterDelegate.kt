/*
 * Binds one list row for a NewstartHubApp: it reuses a view through a tagged holder, fills the
 * icon, name, size or download count and intro, and wires an install presenter whose state
 * callback shows or hides an ABI notice. It then starts a coroutine that measures the first
 * screenshot, with sizes kept in a shared LruCache keyed by URL. From that size it picks a video,
 * a single image or up to three images. Back on the main thread it installs a three-column media
 * grid, but only if the holder still shows the same item.
 */
package cn.dradaria.lorlavio.ui.main.adapter

import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.ScreenShotPreviewActivity
import cn.dradaria.lorlavio.data.Hook
import cn.dradaria.lorlavio.databinding.StickyHubItemAppListBinding
import cn.dradaria.lorlavio.model.NewstartHubApp
import cn.dradaria.lorlavio.presenter.AbiState
import cn.dradaria.lorlavio.presenter.AppointPresenter
import cn.dradaria.lorlavio.view.GridSpacingItemDecorationEx
import cn.dradaria.lorlavio.viewadapter.EverydayBestBeautyListViewAdapter
import cn.dradaria.lorlavio.viewadapter.MediaViewType
import cn.dradaria.lorlavio.viewadapter.NewStartHubAppMediaViewAdapter

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.zte.quickgame.R

import media.MediaLocalItem
import media.MediaUrlItem
import media.VideoData

import util.AppItemBinder
import app.util2.CommonUtils
import common.ImageLoader
import k2.InstallPresenterFactory
import app.device.Logger
import k2.ViewUtils2

import app.config2.AppConfig
import android.util.LruCache

import app.ads.AdManagerProxy

import v2.AdapterDelegate

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NewStartHubAppListAdapterDelegate(type :String, hook: Hook) : AdapterDelegate<Any>() {

    private val presenters: SparseArray<AppointPresenter> = SparseArray<AppointPresenter>()
    private val installPresenters = InstallPresenterFactory()
    /**
     * No dispatcher is given, so launch runs on Dispatchers.Default, and the SupervisorJob keeps
     * one row's failed load from cancelling the other rows' loads.
     */
    private val scope = CoroutineScope(CoroutineName("NewStartHubAppListAdapterDelegate") + SupervisorJob())
    /**
     * Holds width and height per image URL, with at most 50 entries by default count. The row
     * measurement and the media adapter's callbacks both read and write it, across threads, which
     * android.util.LruCache's own locking allows.
     */
    private val cache = LruCache<String, Pair<Double, Double>>(50)

    init {
        // Stores the hook in the inherited mHook, which getView reads for the hook key, the
        // install presenter and the install button.
        mHook = hook
    }

    /**
     * Checks the states in a fixed order: 32-bit update warning, then 64-bit suggestion, then
     * 32-bit warning. The first match sets the text, and any other state hides the whole layout.
     */
    private fun updateAbiWarning(abiWarning: LinearLayout,guideTv: TextView,abiState: AbiState){
        val context = AppContext.getContext()
        if (AbiState.isAbi32UpdateWarning(abiState)) {
            abiWarning.visibility = View.VISIBLE
            guideTv.text = context.getString(R.string.app_abi_32_update_warning)
        } else if (AbiState.isAbi64UpdateSuggest(abiState)) {
            abiWarning.visibility = View.VISIBLE
            guideTv.text = context.getString(R.string.app_abi_64_update_suggest)
        } else if (AbiState.isAbi32Warning(abiState)) {
            abiWarning.visibility = View.VISIBLE
            guideTv.text = context.getString(R.string.app_abi_32_warning)
        } else {
            abiWarning.visibility = View.GONE
        }
    }

    /**
     * Claims only rows whose item is a NewstartHubApp, so the cast in getView holds.
     */
    override fun isForViewType(items: Any, position: Int): Boolean {
        return items is NewstartHubApp
    }

    override fun getView(
        items: Any,
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val context = parent.context
        if (context == null || presenters == null) {
            throw NullPointerException("must call bind context and bind presenter before get view")
        }
        val view: View
        val holder: ViewHolder
        // A fresh view gets its holder stored in the tag, and a recycled view must carry that tag,
        // or the cast below fails.
        if (convertView == null) {
            val binding = StickyHubItemAppListBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = ViewHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            holder = convertView.tag as ViewHolder
            view = convertView
        }
        val content = holder.binding
        val layoutAbiWarning: LinearLayout = content.itemAppInfoLayout.app32AbiWarningLayout.root
        val appAbi32WarningGuideTv: TextView = content.itemAppInfoLayout.app32AbiWarningLayout.appAbi32WarningGuideTv
        view.findViewById<View>(R.id.app_abi_32_warning_guide_tv)
        val item = (items as NewstartHubApp).appInfo
        item.appInfoView.bottomAppInfo
        val appInfoBean = item.appInfoBean
        val hook = mHook
        // The hook key is written onto the newest version only when it is non-empty, so an empty
        // key leaves any earlier value in place.
        if (hook != null && !TextUtils.isEmpty(hook.hookKey)) {
            appInfoBean.newestVersion.setHook(hook.hookKey)
        }

        ViewUtils2.setVisible(content.installButton, true)
        ImageLoader.getInstance().load(
            appInfoBean.iconUrl,
            content.itemAppInfoLayout.imageBadger.appIcon,
            CommonUtils.getUserId())
        AdManagerProxy.exposeCommonAd(appInfoBean, view, R.id.iv_app_list_icon)
        content.itemAppInfoLayout.appName.text = appInfoBean.name

        // With download count first, the count and the formatted size take separate fields.
        // Otherwise the size moves into the download field and the size field is hidden.
        if (AppConfig.get().isDownloadCountFirst()) {
            content.itemAppInfoLayout.downloadNumber.text = appInfoBean.downloadCount
            content.itemAppInfoLayout.appSize.text = CommonUtils.formatSize(appInfoBean.newestVersion.size)
            content.itemAppInfoLayout.appSize.visibility = View.VISIBLE
        } else {
            content.itemAppInfoLayout.downloadNumber.text = CommonUtils.formatSize(appInfoBean.newestVersion.size)
            content.itemAppInfoLayout.appSize.visibility = View.GONE
        }
        AppItemBinder.bind(context, content.itemAppInfoLayout.introIcon, content.itemAppInfoLayout.intro, appInfoBean)

        // The listener captures this row's warning views, so ABI state changes update the notice
        // in this row.
        val installPresenter =
            installPresenters.get(appInfoBean, mHook)
        installPresenter.setStateListener { state: AbiState ->
            updateAbiWarning(
                layoutAbiWarning,
                appAbi32WarningGuideTv,
                state
            )
        }
        content.installButton.hook = mHook
        content.installButton.installPresenter = installPresenter

        val corners = appInfoBean.corners
        // Without corners the badge is INVISIBLE rather than GONE, so it still takes its space in
        // the layout.
        if (corners != null) {
            content.itemAppInfoLayout.badgeView.visibility = View.VISIBLE
            content.itemAppInfoLayout.badgeView.setCornerTypes(corners)
        } else {
            content.itemAppInfoLayout.badgeView.visibility = View.INVISIBLE
        }
        val screenShots  = appInfoBean.newestVersion.screenShots ?: emptyArray()
        var videoUrl: String? = null
        var videoCover: String? = null
        var isLandscape = false
        val videoList = appInfoBean.newestVersion.videoVoList
        if (videoList != null && videoList.isNotEmpty()) {
            // Only the first video entry is used. isLandscape is read only when a video list exists, so
            // a row without videos never takes the video branch.
            val videoVo = videoList[0]
            if (videoVo != null) {
                videoCover = videoVo.coverUrl
                videoUrl = videoVo.videoUrl
            }
            isLandscape = appInfoBean.newestVersion.isVideoLandscape
        }
        // Marks which item this holder shows now. The main-thread step below compares against this
        // to drop results meant for an earlier item.
        holder.boundItem = item
        // Only the first screenshot is measured. With no screenshots the URL stays empty.
        scope.launch {
            var url: String = ""
            if (screenShots.isNotEmpty()) {
                url = screenShots[0]
            }

            var width = 0.0
            var height = 0.0

            // A cache hit skips the network and disk work entirely.
            val cacheData = cache.get(url)
            if (cacheData != null) {
                width = cacheData.first
                height = cacheData.second
            } else {
                // Blocks on Glide's FutureTarget off the main thread and reads the drawable's
                // intrinsic size. A null drawable counts as 0 by 0.
                val future = withContext(Dispatchers.IO) {
                    var futureTarget: FutureTarget<Drawable>? = null
                    try {
                        futureTarget = Glide.with(view.context)
                            .load(url)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit()
                        val drawable = futureTarget.get()
                        val width = (drawable?.intrinsicWidth ?: 0).toDouble()
                        val height = (drawable?.intrinsicHeight ?: 0).toDouble()

                        // 缓存图片宽、高
                        cache.put(url, Pair(width, height))
                        return@withContext Pair(width, height)
                    } catch (e: Exception) {
                        // Cancellation is rethrown so the coroutine really stops, and is not
                        // turned into a zero size.
                        if (e is CancellationException) throw e
                        val width = 0.0
                        val height = 0.0
                        // Any other failure yields 0 by 0 and is not cached, so a later bind tries
                        // again. A size of 0 by 0 is never horizontal.
                        return@withContext Pair(width, height)
                    } finally {
                        // The target is cleared whether the load worked or not, so Glide can
                        // release the request.
                        futureTarget?.let {
                            Glide.with(view.context).clear(it)
                        }
                    }
                }
                width = future.first
                height = future.second
            }
            // For example, 1920 by 1080 is horizontal, while 1080 by 1920, or an equal width and
            // height, is not.
            val isHorizontal = width > height
            Logger.d(
                "NewStartHubAppListAdapterDelegate",
                "getView ${appInfoBean.name} drawable width=${
                    width
                },height=${height} 是否为横图=$isHorizontal url=$url")
            val data = ArrayList<Any>()
            // A landscape video wins over everything else. Next, a horizontal first image or a
            // lone screenshot gives one MediaLocalItem of the first URL. Otherwise, five portrait
            // screenshots give three MediaUrlItems.
            if (isLandscape) {
                data.add(VideoData(videoUrl, videoCover))
            } else if (isHorizontal || screenShots.size == 1) {
                data.add(MediaLocalItem(url))
            } else { // 竖直图，取前3张
                data.addAll(screenShots.take(3).map { MediaUrlItem(url = it, 0, 0) })
            }
            withContext(Dispatchers.Main) {
                // If the view was recycled for another row while the size loaded, the result is
                // dropped and the newer bind is left to fill the grid.
                if (holder.boundItem !== item) return@withContext
                // The first two callbacks let the media adapter read and write the same size
                // cache. The third opens the preview when a picture is tapped.
                val mediaViewAdapter = NewStartHubAppMediaViewAdapter(item, data, { url ->
                    // get cache
                    cache.get(url)
                }, { url, pair ->
                    // set cache
                    cache.put(url, pair)
                }, { view, beautyItem, media, position ->
                    val screenShotsLittle = ArrayList<String>()
                    // Builds one path per media entry: MediaLocalItem gives its path, MediaUrlItem
                    // gives its url, and any other type gives an empty string. This keeps the
                    // indices lined up with the tapped position.
                    for (index in media.indices) {
                        val item = media[index]
                        var path = ""
                        if (item is MediaLocalItem) {
                            path = item.path
                        }
                        if (item is MediaUrlItem) {
                            path = item.url
                        }
                        screenShotsLittle.add(path)
                        if (position == index) {
                            Logger.dFormat(
                                EverydayBestBeautyListViewAdapter.TAG,
                                "点击了 %s 第%s张图片 %s",
                                beautyItem.appInfoBean.name,
                                position,
                                path
                            )
                        }
                    }
                    // The same path array goes into both screenshot extras, along with the tapped
                    // index.
                    val intent = Intent(view.context, ScreenShotPreviewActivity::class.java)
                    intent.putExtra("screenShots", screenShotsLittle.toTypedArray())
                    intent.putExtra("screenShotsLittle", screenShotsLittle.toTypedArray())
                    intent.putExtra("position", position)
                    view.context.startActivity(intent)
                }, { })

                // Single images and videos span all three columns. Each of the multiple images,
                // and any other type, takes one column, so three portrait images share one row.
                val layoutManager = GridLayoutManager(context, 3).apply {
                    spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val viewType = mediaViewAdapter.getItemViewType(position)
                            if (viewType == MediaViewType.MEDIA_SINGLE_IMG.ordinal) {
                                return 3
                            }
                            if (viewType == MediaViewType.MEDIA_VIDEO.ordinal) {
                                return 3
                            }
                            if (viewType == MediaViewType.MEDIA_MULTIPLE_IMG.ordinal) {
                                return 1
                            }
                            return 1
                        }
                    }
                }
                content.rvMedia.layoutManager = layoutManager

                val spacingPx =
                    AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_6_dp) // 间距转为像素
                // A recycled grid already has its spacing decoration, so a second one is not
                // added. The layout manager and the adapter, by contrast, are replaced on every
                // bind.
                if (content.rvMedia.itemDecorationCount <= 0) {
                    content.rvMedia.addItemDecoration(
                        GridSpacingItemDecorationEx(3, spacingPx, spacingPx, false)
                    )
                }
                content.rvMedia.isNestedScrollingEnabled = false
                content.rvMedia.isFocusable = false
                content.rvMedia.adapter = mediaViewAdapter
                // An empty media list hides the grid, for example when no landscape video is set
                // and there are no screenshots to show.
                content.rvMedia.visibility =
                    if (mediaViewAdapter.itemCount > 0) View.VISIBLE else View.GONE
            }
        }

        return view
    }

    /**
     * Exposes the same cache instance this delegate and its media adapters share, not a copy.
     */
    fun getCache(): LruCache<String, Pair<Double, Double>> {
        return cache
    }

    /**
     * Kept in the view tag. boundItem is written and read on the main thread and compared by
     * identity.
     */
    private class ViewHolder(val binding: StickyHubItemAppListBinding) {
        var boundItem: Any? = null
    }

}
