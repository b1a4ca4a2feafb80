/*
 * Shows a list of media entries for one CollectApp, choosing a row layout from each entry's
 * runtime class: MediaLocalItem gets a single image, MediaUrlItem a rounded thumbnail and
 * VideoData an inline player. Single-image rows resolve the image's size before display. They try
 * the item's own dimensions, then the caller's sizeCache, then a Glide fetch on the IO dispatcher,
 * reporting a fetched size through onSizeLoaded. All size work runs in one adapter-wide coroutine
 * scope whose children are cancelled when the adapter leaves its RecyclerView. Video rows drive
 * the shared VideoPlayController and stop their playback and show the cover whenever their view is
 * attached to or detached from the window.
 */
package cn.dradaria.lorlavio.viewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.databinding.StickyMediaMultipleImageBinding
import cn.dradaria.lorlavio.databinding.StickyMediaSingleImageBinding
import cn.dradaria.lorlavio.databinding.StickyMediaSingleVideoBinding
import cn.dradaria.lorlavio.model.CollectApp
import cn.dradaria.lorlavio.utils.NetworkType
import cn.dradaria.lorlavio.view.ToastUtils
import cn.dradaria.lorlavio.view.pulltorefresh.PullRefreshLayout
import cn.dradaria.lorlavio.view.pulltorefresh.PullToRefreshBase
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.zte.quickgame.R
import app.util2.CommonUtils
import common.ImageLoader
import app.device.Logger
import util.ThemeUtils
import app.config2.AppConfig
import display.DensityUtils
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MathUtils
import media.MediaLocalItem
import media.MediaUrlItem
import media.VideoData
import app.request.VideoPlayController

/**
 * The two callbacks are fixed at construction and captured by row click listeners: onItemClick for
 * image rows and onImageClick for the video row's root.
 */
class NewStartHubAppMediaViewAdapter(
    val itemData: CollectApp,
    private val deviceList: List<Any>,
    val sizeCache: ((String) -> Pair<Double, Double>?)?,
    val onSizeLoaded: ((String, Pair<Double, Double>) -> Unit)?,
    private var onItemClick: ((View, CollectApp, List<Any>, Int) -> Unit)?,
    private var onImageClick: (() -> Unit)?,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Used both as the log tag and as the coroutine name. The nested VideoViewHolder also logs
         * with it through the outer companion.
         */
        val TAG = "EvaluationMediaViewAdapter2"
    }
    
    /**
     * No dispatcher is given, so launches start on Dispatchers.Default and sizeCache and the
     * logging run off the main thread. SupervisorJob keeps one failed load from cancelling the
     * others.
     */
    private val scope = CoroutineScope(CoroutineName(TAG) + SupervisorJob())

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Only the children are cancelled, so the scope stays usable if the adapter is attached to
        // a RecyclerView again.
        scope.coroutineContext.cancelChildren()
    }

    override fun getItemViewType(position: Int): Int {
        val data = deviceList.get(position)
        // Entries of any other class fall back to the base adapter's default view type.
        return when (data) {
            is MediaLocalItem -> MediaViewType.MEDIA_SINGLE_IMG.ordinal
            is MediaUrlItem -> MediaViewType.MEDIA_MULTIPLE_IMG.ordinal
            is VideoData -> MediaViewType.MEDIA_VIDEO.ordinal
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Each branch checks that the entry's class matches the holder. On a mismatch it returns early
     * and leaves the row's views as they were.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val data = deviceList.get(position)
        if (holder is SingleImageViewHolder) {
            val binding = holder.binding
            if (data !is MediaLocalItem) {
                return
            }
            binding.root.setOnClickListener {
                // The position is the one captured at bind time, not re-read when the click
                // happens.
                onItemClick?.invoke(it, itemData, deviceList, position)
            }
            binding.tvImageSize.visibility = if (ThemeUtils.isDebugMode()) View.VISIBLE else View.GONE
            // A recycled holder may still be loading for its previous position. Cancelling first
            // stops that old load from writing a stale image or size label into this row.
            holder.loadJob?.cancel()
            holder.loadJob = scope.launch {
                // Throwable is caught, including cancellation, so a cancelled or failed load
                // simply ends with nothing displayed.
                try {
                    var width = 0.0
                    var height = 0.0
                    // The item's own dimensions are used only when both are non-zero. For example,
                    // width 1080 with height 0 falls through to the cache lookup.
                    if (data.width != 0 && data.height != 0) {
                        Logger.i(TAG, "数据有尺寸信息 imageUrl=${data.url} data.width=${data.width} data.height=${data.height}")
                        width = data.width.toDouble()
                        height = data.height.toDouble()
                    } else {
                        // A null url is looked up under the empty string key.
                        val sizeCrc = sizeCache?.invoke(data.url ?: "")
                        if (sizeCrc != null) {
                            width = sizeCrc.first
                            height = sizeCrc.second
                            Logger.i(TAG, "已有缓存图片尺寸信息 imageUrl=${data.url} data.width=$width data.height=$height")
                        } else {
                            // submit() without a size requests the image at its original
                            // dimensions, so the drawable's intrinsic size reflects the source.
                            // DiskCacheStrategy.ALL lets the later display load reuse the cached
                            // data.
                            val target = Glide.with(AppContext.getContext())
                                .load(data.url)
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .submit()
                            try {
                                // FutureTarget.get() blocks, so it runs on the IO dispatcher
                                // rather than the scope's default thread.
                                val drawable = withContext(Dispatchers.IO) {
                                    target.get()
                                }
                                if (drawable == null) {
                                    Logger.i(TAG, "url=${data} drawable=${drawable}")
                                    // A null drawable ends the coroutine, and the row gets no
                                    // image.
                                    return@launch
                                }
                                width = drawable.intrinsicWidth.toDouble()
                                height = drawable.intrinsicHeight.toDouble()
                            } finally {
                                // The target is cleared in finally, so the fetched resource is
                                // released even when get() throws or the coroutine is cancelled.
                                Glide.with(AppContext.getContext()).clear(target)
                            }
                            // The measured size goes back to the caller keyed by the same url
                            // string that sizeCache is queried with.
                            onSizeLoaded?.invoke(data.url ?: "", Pair(width, height))
                            Logger.i(TAG, "主动请求图片尺寸信息 imageUrl=${data.url} data.width=$width data.height=$height")
                        }
                    }
                    Logger.i(TAG, "url=${data} width=${width} height=${height}")
                    // View updates must run on the main thread.
                    withContext(Dispatchers.Main) {
                        // The division is on doubles, so 1080 by 720 gives 1.5, and a zero height
                        // yields Infinity or NaN instead of throwing.
                        val ratio = MathUtils.round((width / height).toDouble(), 2)
                        val sizeTx = "[x=${width}" + ",y=${height}, ${width}/${height}=${ratio}]"
                        binding.tvImageSize.text = "debug:\nsourceType=${itemData.sourceInfo.sourceType}\n$sizeTx"
                        // The display load uses 4dp corners on top of a center crop, applied as
                        // one combined transform.
                        val roundPixelSize = DensityUtils.dip2px(AppContext.getContext(), 4f)
                        Glide.with(binding.ivImage)
                            .load(data.url)
                            .apply(RequestOptions().transform(CenterCrop(), RoundedCorners(roundPixelSize)))
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(binding.ivImage)
                    }
                } catch (error: Throwable) {
                    // Failures while resolving the size or loading the image are ignored
                }
            }

        } else if (holder is VideoViewHolder) {
            val binding = holder.binding
            if (data !is VideoData) {
                return
            }
            binding.root.setOnClickListener {
                // A tap anywhere on the video row calls onImageClick, while the play and volume
                // buttons get their own listeners in bind.
                onImageClick?.invoke()
            }
            // The cover uses 13dp corners on all four sides, unlike the 4dp used by the image
            // rows.
            val roundPixelSize = DensityUtils.dip2px(AppContext.getContext(), 13f)
            ImageLoader.getInstance().displayImage(
                data.coverUrl , binding.bgView,
                CommonUtils.cornerRadii(
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                ))
            // bind stores the entry and wires the play and volume buttons. It must follow the
            // cover setup here so the holder knows which url to stop on attach or detach.
            holder.bind(data)
        } else if (holder is MultipleImageViewHolder) {
            val binding = holder.binding
            if (data !is MediaUrlItem) {
                return
            }
            binding.root.setOnClickListener {
                onItemClick?.invoke(it, itemData, deviceList, position)
            }
            val roundPixelSize = DensityUtils.dip2px(AppContext.getContext(), 4f)
            // A null url is passed to the loader as an empty string.
            ImageLoader.getInstance().displayImage(
                data.url ?: "", binding.image,
                CommonUtils.cornerRadii(
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                    roundPixelSize.toFloat(),
                ))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Any type other than the three media ordinals gets a blank View with no binding.
        return when {
            viewType == MediaViewType.MEDIA_SINGLE_IMG.ordinal -> {
                val binding = StickyMediaSingleImageBinding.inflate(inflater, parent, false)
                SingleImageViewHolder(binding)
            }
            viewType == MediaViewType.MEDIA_VIDEO.ordinal -> {
                val binding = StickyMediaSingleVideoBinding.inflate(inflater, parent, false)
                VideoViewHolder(binding)
            }
            viewType == MediaViewType.MEDIA_MULTIPLE_IMG.ordinal -> {
                val binding = StickyMediaMultipleImageBinding.inflate(inflater, parent, false)
                MultipleImageViewHolder(binding)
            }
            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is VideoViewHolder) {
            // Attaching stops any playback for this row's url and resets the row to its cover, so
            // a reused view never appears mid-play.
            holder.processAttached()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VideoViewHolder) {
            // Detaching does the same as attaching: it stops this url's playback and restores the
            // cover.
            holder.processDetached()
        }
    }

    // 空白类型ViewHolder
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    // 单图类型ViewHolder
    class SingleImageViewHolder(
        val binding: StickyMediaSingleImageBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Holds the current size-and-image load so the next bind of this holder can cancel it.
         */
        var loadJob: Job? = null
    }

    // 多图类型ViewHolder
    class MultipleImageViewHolder(
        val binding: StickyMediaMultipleImageBinding
    ) : RecyclerView.ViewHolder(binding.root)

    // 视频类型ViewHolder
    class VideoViewHolder(val binding: StickyMediaSingleVideoBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Set by the player's onPause and cleared by onStopped and after each play-button press.
         * It decides whether a press resumes or starts over.
         */
        private var paused = false
        /**
         * Only ever set to true, and only when a stop reports completion.
         */
        private var completed = false
        private var video: VideoData? = null
        /**
         * Starts true and is reset to true on each fresh playback, matching the volume-off icon
         * that showPlayView sets.
         */
        private var muted: Boolean = true
        private val controlsEnabled: Boolean = true
        /**
         * Called once the player is prepared. It gives the shared VideoPlayController this holder's
         * surface.
         */
        private fun doVideoPlay() {
            Logger.d(TAG, "doVideoPlay")
            val videoView = binding.videoView
            // Without a view or surface holder, there is nothing to hand the controller and the
            // prepared player is not started.
            if (videoView != null && videoView.holder != null) {
                val holder = videoView.holder
                VideoPlayController.getInstance().startAfterPrepared(holder)
            }
        }

        /**
         * Returns the row to its idle state: loading, video and volume views hidden and the
         * preview shown. Each view is touched only when its visibility actually changes.
         */
        private fun showCoverView() {
            Logger.d(TAG, "showCoverView")
            val loadingView = binding.videoLoading
            if (loadingView != null) {
                if (loadingView.visibility != View.GONE) {
                    loadingView.setVisibility(View.GONE)
                }
            }

            val videoView = binding.videoView
            if (videoView != null) {
                if (videoView.visibility != View.GONE) {
                    videoView.visibility = View.GONE
                }
            }

            val ivVolume = binding.ivVolume
            if (ivVolume != null) {
                if (ivVolume.visibility != View.GONE) {
                    ivVolume.visibility = View.GONE
                }
            }

            val preview = binding.videoPreview
            if (preview != null) {
                if (preview.visibility != View.VISIBLE) {
                    preview.visibility = View.VISIBLE
                }
            }

            val videoPlayButton = binding.videoPlayButton
            if (videoPlayButton != null) {
                if (controlsEnabled) {
                    // In either gray mode the play button is neither re-iconed nor shown, so it
                    // keeps whatever visibility it had.
                    if (!AppConfig.getInstance().isGrayMode() && !AppConfig.getInstance().isPlayerGrayMode()) {
                        videoPlayButton.setImageResource(R.drawable.video_play)
                        if (videoPlayButton.visibility != View.VISIBLE) {
                            videoPlayButton.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * Shows the video surface with a loading indicator over it, hiding the preview, play
         * button and volume icon while the player prepares.
         */
        private fun showLoadingView() {
            Logger.d(TAG, "showLoadingView")

            val preview = binding.videoPreview
            if (preview != null) {
                if (preview.visibility != View.GONE) {
                    preview.visibility = View.GONE
                }
            }

            val videoPlayButton = binding.videoPlayButton
            if (videoPlayButton != null) {
                if (videoPlayButton.visibility != View.GONE) {
                    videoPlayButton.setVisibility(View.GONE)
                }
            }

            val ivVolume = binding.ivVolume
            if (ivVolume != null) {
                if (ivVolume.visibility != View.GONE) {
                    ivVolume.visibility = View.GONE
                }
            }


            val videoView = binding.videoView
            if (videoView != null) {
                if (videoView.visibility != View.VISIBLE) {
                    videoView.visibility = View.VISIBLE
                }
            }

            val loadingView = binding.videoLoading
            if (loadingView != null) {
                if (loadingView.visibility != View.VISIBLE) {
                    loadingView.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Only swaps the button icon to pause and shows it. The video surface and volume icon stay
         * as they are.
         */
        private fun showPauseView() {
            Logger.d(TAG, "showPauseView")

            val videoPlayButton = binding.videoPlayButton
            if (videoPlayButton != null) {
                if (controlsEnabled) {
                    videoPlayButton.setImageResource(R.drawable.video_pause)
                    videoPlayButton.visibility = View.VISIBLE
                }
            }

        }

        /**
         * Final playing state: the preview, button and loading views are hidden and the video and
         * volume views shown.
         */
        private fun showPlayView() {
            val preview = binding.videoPreview
            if (preview != null) {
                if (preview.visibility != View.GONE) {
                    preview.visibility = View.GONE
                }
            }
            val videoPlayButton = binding.videoPlayButton
            if (videoPlayButton != null) {
                if (videoPlayButton.visibility != View.GONE) {
                    videoPlayButton.visibility = View.GONE
                }
            }
            val loadingView = binding.videoLoading
            if (loadingView != null){
                if (loadingView.visibility != View.GONE){
                    loadingView.visibility = View.GONE
                }
            }
            val videoView = binding.videoView
            if (videoView != null) {
                if (videoView.visibility != View.VISIBLE) {
                    Logger.d(TAG, "showPlayView")
                    videoView.visibility = View.VISIBLE
                }
            }

            val ivVolume = binding.ivVolume
            if (ivVolume != null) {
                if (ivVolume.visibility != View.VISIBLE) {
                    // The icon is reset to volume-off only when the volume view becomes visible,
                    // so a user's toggle survives repeated calls.
                    ivVolume.setImageResource(R.drawable.video_volume_off)
                    ivVolume.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Rebinding replaces both click listeners, so a recycled holder's buttons act on the new
         * entry.
         */
        fun bind(video: VideoData) {
            this.video = video
            val binding = binding
            val holder = this
            binding.ivVolume.setOnClickListener {
                holder.toggleMute()
            }
            binding.videoPlayButton.setOnClickListener {
                // With no network, a toast is shown and playback is neither resumed nor started.
                if (CommonUtils.getNetworkType(AppContext.getContext()) === NetworkType.TYPE_NONE) {
                    ToastUtils.showToast(R.string.media_play_no_net, Toast.LENGTH_SHORT)
                    return@setOnClickListener
                }
                if (AppConfig.getInstance().isPlayerGrayMode() || AppConfig.getInstance().isGrayMode()) {
                    Logger.d(TAG, "play with gray mode,do not play")
                    return@setOnClickListener
                } else {
                    // A paused player is resumed on the existing surface. Otherwise a new playback
                    // of this entry's url starts on the surface, with loading shown first.
                    if (holder.paused) {
                        VideoPlayController.getInstance().startAfterPrepared(binding.videoView.holder)
                    } else {
                        holder.muted = true
                        holder.showLoadingView()
                        VideoPlayController.getInstance()
                            .startPlayback(video.videoUrl, binding.videoView.holder, object : VideoPlayController.PlayControllerListener {
                                override fun onPrepared(what: Int) {
                                    Logger.d(TAG, "onPrepared:$what")
                                    // Playback starts only once the controller reports the player
                                    // prepared.
                                    holder.doVideoPlay()
                                }

                                override fun onStopped(isComplete: Boolean, playRange: String) {
                                    Logger.d(TAG, "onCompletion isComplete $isComplete progress $playRange")
                                    // Any stop clears the paused flag, so the next press starts a
                                    // fresh playback instead of resuming.
                                    holder.paused = false
                                    if (isComplete) {
                                        holder.completed = isComplete
                                    }
                                    holder.showCoverView()
                                }

                                override fun onError(what: Int, obj: Any) {
                                    Logger.e(TAG, "onError $what")
                                    // Error code -3 gets the network error message, and every
                                    // other code gets the generic one.
                                    ToastUtils.showToast(
                                        if (what == -3) R.string.media_play_neterror else R.string.media_play_error_other, Toast.LENGTH_SHORT)
                                }

                                override fun onInfo(what: Int, extra: Int, `object`: Any?) {
                                    // While paused, info events are ignored so they cannot hide
                                    // the pause button.
                                    if (holder.paused) {
                                        return
                                    }
                                    // Only these three info codes switch the row to its playing
                                    // layout.
                                    if (what == 10002 || what == 10004
                                        || what == 10005) {
                                        holder.showPlayView()
                                    }
                                }

                                override fun onPause() {
                                    Logger.d(TAG, "onPause")
                                    // Marks the row paused so the next play-button press resumes
                                    // instead of restarting.
                                    holder.paused = true
                                    holder.showPauseView()
                                }

                                override fun onLayoutChanged(direction: PullRefreshLayout.ScrollState, state: Int, newState: Int) {
                                    Logger.i(TAG, "onScrolled $direction")
                                    // When the video view reports it cannot absorb the scroll
                                    // change, the controller stops playback.
                                    if (!binding.videoView.handleScroll(direction, state, newState)) {
                                        VideoPlayController.getInstance().stopInternal(false, true)
                                    }
                                }
                            })
                    }
                    // Runs after both the resume and the fresh-start paths.
                    holder.paused = false
                }
            }
        }

        /**
         * Flips the mute flag, updates the icon to match and tells the shared controller to turn
         * the volume off or on.
         */
        fun toggleMute() {
            muted = !muted
            val imageResource =
                if (muted) R.drawable.video_volume_off else R.drawable.video_volume_on
            binding.ivVolume?.setImageResource(imageResource)
            if (muted) {
                VideoPlayController.getInstance().turnOffVolume()
            } else {
                VideoPlayController.getInstance().turnOnVolume()
            }
        }

        fun processAttached() {
            Logger.d(TAG, "processAttached")
            // A null entry passes a null url to the controller, as happens when the holder has not
            // been bound yet.
            VideoPlayController.getInstance().stopPlayback(video?.videoUrl)
            showCoverView()
        }

        fun processDetached() {
            Logger.d(TAG, "processDetached")
            VideoPlayController.getInstance().stopPlayback(video?.videoUrl)
            showCoverView()
        }


    }
}
