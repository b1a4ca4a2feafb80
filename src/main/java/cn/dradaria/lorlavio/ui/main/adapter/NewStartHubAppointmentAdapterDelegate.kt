/*
 * Builds appointment rows for a list delegate that takes a convertView and stores its holder in
 * the view tag. Each bind fills the icon, name and predicted time, and attaches a presenter that
 * is cached per appointment id. A coroutine then reads the first screenshot's size from a shared
 * LRU cache or measures it with Glide on the IO dispatcher. From that size it picks one large
 * image, a video, or up to three thumbnails. On the main thread it installs a 3-column grid
 * adapter whose item clicks open the screenshot preview with every shot URL. Rebinding a holder
 * cancels that holder's previous job first.
 */
package cn.dradaria.lorlavio.ui.main.adapter

import media.MediaLocalItem
import media.MediaUrlItem
import media.VideoData
import android.content.Intent
import android.graphics.drawable.Drawable
import android.text.Html
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.ScreenShotPreviewActivity
import cn.dradaria.lorlavio.data.Hook
import cn.dradaria.lorlavio.databinding.StickyHubItemAppointListBinding
import cn.dradaria.lorlavio.model.AppointmentItem
import cn.dradaria.lorlavio.presenter.AppointPresenter
import cn.dradaria.lorlavio.view.GridSpacingItemDecorationEx
import cn.dradaria.lorlavio.viewadapter.EverydayBestBeautyListViewAdapter
import cn.dradaria.lorlavio.viewadapter.MediaViewType
import cn.dradaria.lorlavio.viewadapter.NewStartHubAppointmentMediaViewAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.FutureTarget
import com.zte.quickgame.R
import app.util2.CommonUtils
import common.ImageLoader
import app.device.Logger
import k2.ViewUtils2
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import android.util.LruCache
import v2.AdapterDelegate

/**
 * Claims AppointmentItem entries and keeps presenters, the size cache and one coroutine scope
 * shared by every row it binds.
 */
class NewStartHubAppointmentAdapterDelegate(type: String, mHook: Hook) :
    AdapterDelegate<Any>() {

    private val hook: Hook
    /**
     * Keyed by appointment id and kept for the delegate's lifetime, so rebinding the same
     * appointment reuses its presenter.
     */
    private val presenters: SparseArray<AppointPresenter> = SparseArray()
    /**
     * SupervisorJob keeps one failing row job from cancelling the other rows. With no dispatcher
     * given, launched code runs on Dispatchers.Default until it switches context.
     */
    private val scope: CoroutineScope =
        CoroutineScope(CoroutineName("NewStartHubAppointmentAdapterDelegate") + SupervisorJob())
    /**
     * Holds up to 50 entries of image width and height keyed by URL. The media adapter gets read
     * and write lambdas onto this same cache.
     */
    var sizeCache: LruCache<String, Pair<Double, Double>> =
        LruCache(50)
        private set

    init {
        hook = mHook
    }

    /**
     * The item is tested by its runtime type only, so the position is not used.
     */
    override fun isForViewType(items: Any, position: Int): Boolean {
        return items is AppointmentItem
    }


    override fun getView(items: Any, position: Int, convertView: View?, parent: ViewGroup): View {
        val context = parent.context
        if (context == null || presenters == null) {
            throw NullPointerException("must call bind context and bind presenter before get view")
        }
        val holder: ViewHolder
        val view: View
        // Only a new view gets a binding inflated; a recycled view brings back the holder from its
        // tag.
        if (convertView == null) {
            val binding = StickyHubItemAppointListBinding.inflate(LayoutInflater.from(context), parent, false)
            holder = ViewHolder(binding)
            view = binding.root
            view.tag = holder
        } else {
            view = convertView
            holder = view.tag as ViewHolder
        }
        val binding = holder.binding
        val appointmentItem = items as AppointmentItem
        val appointment = appointmentItem.appointmentBean
        ViewUtils2.setVisible(binding.appointButton, true)
        ImageLoader.instance().load(appointment.iconUrl, binding.appointIcon,
            CommonUtils.defaultOptions())
        binding.appointName.text = appointment.name
        binding.appointTime.text =
            Html.fromHtml(context.getString(R.string.predict_time, appointment.predictTime))
        // A presenter is built from the first item seen for an id and reused afterwards. Later
        // items with the same id do not replace it.
        var presenter = presenters[appointment.id]
        if (presenter == null) {
            presenter = AppointPresenter(items)
            presenters.put(appointment.id, presenter)
        }
        presenter.attachHook(hook)
        binding.appointButton.presenter = presenter
        binding.appointNum.presenter = presenter

        // Cancelling first keeps a job still loading for the view's previous item from filling
        // this row's media list.
        holder.job?.cancel()
        val imgUrls = appointment.smallShots
        if (!imgUrls.isNullOrEmpty()) {
            holder.job = scope.launch {
                val url = imgUrls[0]
                val size = sizeCache[url ?: ""]
                var isLandscape = false;
                var drawableWidth = 0.0
                var drawableHeight = 0.0
                var drawable: Drawable? = null
                if (size != null) {
                    // A cached size of (1080.0, 720.0) gives isLandscape true without loading the
                    // image.
                    isLandscape = size.first > size.second
                    drawableWidth = size.first
                    drawableHeight = size.second
                } else {
                    // submit().get() blocks until Glide finishes, so the load runs on the IO
                    // dispatcher.
                    withContext(Dispatchers.IO) {
                        var futureTarget: FutureTarget<Drawable?>? = null
                        try {
                            futureTarget = Glide.with(view.context)
                                .load(url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL) // 根据需要设置缓存策略
                                .submit()
                            drawable = futureTarget!!.get()
                            drawableWidth = (drawable?.intrinsicWidth
                                ?: 0).toDouble()
                            drawableHeight = (drawable?.intrinsicHeight
                                ?: 0).toDouble()
                            isLandscape = drawableWidth > drawableHeight
                            sizeCache.put(url, Pair(drawableWidth, drawableHeight))
                        } catch (e: Exception) {
                            // A failed load gives (0.0, 0.0) without caching it, which makes isLandscape
                            // false, so the row takes the non-landscape branch.
                            drawableWidth = 0.0
                            drawableHeight = 0.0
                        } finally {
                            if (futureTarget != null) {
                                // Clearing the target releases what Glide holds for it, whether
                                // the load succeeded or failed.
                                Glide.with(view.context).clear(futureTarget)
                            }
                        }
                    }
                }
                Logger.log(TAG, "getView " + appointment.name + " drawable width=" + drawableWidth + ",height=" + drawableHeight + " 是否为横图=" + isLandscape + " url=" + url)
                val mediaLists = ArrayList<Any>()
                // A landscape first image or a single shot is shown as one large image
                if (isLandscape || imgUrls.size == 1) {
                    mediaLists.add(MediaLocalItem(url))
                } else {
                    // Only the first video is used. If the list is empty, the VideoData gets null
                    // URL and cover.
                    if (items.appointmentBean.hasVideo()) {
                        val videos = items.appointmentBean.videoVoList
                        val item = videos.firstOrNull()
                        mediaLists.add(VideoData(item?.videoUrl, item?.coverUrl))
                    } else {
                        // At most three screenshots are shown, each created with zero sizes.
                        mediaLists.addAll(imgUrls.take(3).map { MediaUrlItem(it, 0, 0)})
                    }
                }
                withContext(Dispatchers.Main) {
                    // The two lambdas let the media adapter read and store sizes in this
                    // delegate's sizeCache.
                    val mediaViewAdapter = NewStartHubAppointmentMediaViewAdapter(
                        items,
                        mediaLists,
                        { sizeCache[it] },
                        { key, value -> sizeCache.put(key, value) },
                        { v, beautyBean, mediaItems, position ->
                            val shotUrls: MutableList<String> =
                                ArrayList()
                            // Builds one URL per media item in the same order, so the clicked
                            // position indexes the right shot in the preview.
                            for (i in mediaItems.indices) {
                                // An entry that is neither kind adds a blank string to keep the
                                // indices aligned. A null entry throws here.
                                var media = mediaItems[i]!!
                                var shot = ""
                                if (media is MediaLocalItem) {
                                    shot = media.url
                                }
                                if (media is MediaUrlItem) {
                                    shot = media.url
                                }
                                shotUrls.add(shot)
                                if (position == i) {
                                    Logger.logFormat(EverydayBestBeautyListViewAdapter.TAG,
                                        "点击了 %s 第%s张图片 %s",
                                        beautyBean.appointmentBean.name,
                                        position,
                                        shot)
                                }
                            }
                            val intent = Intent(v.context, ScreenShotPreviewActivity::class.java)
                            // Both extras get the same URL array.
                            intent.putExtra("screenShots",
                                shotUrls.toTypedArray())
                            intent.putExtra(
                                "screenShotsLittle",
                                shotUrls.toTypedArray(),
                            )
                            intent.putExtra("position", position)
                            v.context.startActivity(intent)
                        },
                    ) {
                    }
                    val mediaLayoutManager =
                        GridLayoutManager(context, 3)
                    // A single image or a video spans all 3 columns. Multiple images take 1 column
                    // each, so three thumbnails share a row.
                    mediaLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                        override fun getSpanSize(position: Int): Int {
                            val viewType = mediaViewAdapter.getItemViewType(position)
                            return if (viewType == MediaViewType.MEDIA_SINGLE_IMG.ordinal) {
                                3
                            } else if (viewType == MediaViewType.MEDIA_VIDEO.ordinal) {
                                3
                            } else if (viewType == MediaViewType.MEDIA_MULTIPLE_IMG.ordinal) {
                                1
                            } else {
                                1
                            }
                        }
                    }
                    binding.rvMedia.layoutManager = mediaLayoutManager
                    val spacing =
                        AppContext.instance().getDimensionPixelOffset(R.dimen.ns_6_dp)
                    val itemCount = binding.rvMedia.itemDecorationCount
                    // A recycled RecyclerView keeps its decorations, and adding another on each
                    // bind would stack the spacing.
                    if (itemCount <= 0) {
                        binding.rvMedia.addItemDecoration(
                            GridSpacingItemDecorationEx(3,
                                spacing,
                                spacing,
                                false))
                    }
                    binding.rvMedia.isNestedScrollingEnabled = false
                    binding.rvMedia.isFocusable = false
                    binding.rvMedia.adapter = mediaViewAdapter
                    // The list is hidden whenever the adapter reports no items.
                    binding.rvMedia.visibility =
                        if (mediaViewAdapter.itemCount > 0) View.VISIBLE else View.GONE
                }
            }
        } else {
            // With no screenshots the old adapter is removed so a recycled row shows no earlier
            // media. Its job was already cancelled above.
            binding.rvMedia.adapter = null
            binding.rvMedia.visibility = View.GONE
        }
        return view
    }

    /**
     * Pairs the row binding with the job that is currently loading media for it.
     */
    private class ViewHolder(val binding: StickyHubItemAppointListBinding) {
        var job: Job? = null
    }

    companion object {
        private const val TAG: String = "NewStartHubAppointmentAdapterDelegate"
    }
}
