/*
 * Shows the media entries of one appointment item in a RecyclerView, picking a row layout from the
 * runtime type of each entry: local images get a size-aware rounded image, URL images a rounded
 * thumbnail, and videos an inline player. getItemViewType and onCreateViewHolder must agree on the
 * MediaViewType ordinals, and onBindViewHolder then matches on the holder class and checks the
 * entry type again before binding. Size lookups for single images run as coroutines on one
 * adapter-wide scope, whose children are cancelled when the adapter leaves its RecyclerView. Video
 * rows hand playback to the shared VideoPlayController and switch between cover, loading, playing
 * and paused views from its callbacks, stopping playback whenever a row attaches or detaches.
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
import cn.dradaria.lorlavio.model.AppointmentItem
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
import media.MathUtils
import media.MediaLocalItem
import media.MediaUrlItem
import media.VideoData
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.request.VideoPlayController

/**
 * itemData and the whole deviceList are passed back through onItemClick for both image row types.
 * Video rows use onContentClick instead. sizeResolver is asked for a known size before an image is
 * downloaded, and sizeListener receives any size that had to be measured.
 */
class NewStartHubAppointmentMediaViewAdapter(
    val itemData: AppointmentItem,
    private val deviceList: List<Any>,
    val sizeResolver: ((String) -> Pair<Double, Double>?)?,
    val sizeListener: ((String, Pair<Double, Double>) -> Unit)?,
    private var onItemClick: ((view: View, item: AppointmentItem, deviceList: List<Any>, position: Int) -> Unit)?,
    private var onContentClick: (() -> Unit)?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Used as the log tag for every message here, including those from the holders, and as the
         * coroutine name of the scope.
         */
        val TAG = "EvaluationMediaViewAdapter2"
    }

    /**
     * SupervisorJob keeps one row's failed job from cancelling the others. The context has no
     * dispatcher, so launched coroutines start on Dispatchers.Default.
     */
    private val scope = CoroutineScope(CoroutineName(TAG) + SupervisorJob())

    override fun getItemCount(): Int {
        return deviceList.size
    }

    /**
     * Each entry type maps to its own MediaViewType ordinal, which onCreateViewHolder matches to
     * build the holder. Any other entry type falls back to the base implementation's value.
     */
    override fun getItemViewType(position: Int): Int {
        val data = deviceList[position]
        return when (data) {
            is MediaLocalItem -> MediaViewType.MEDIA_SINGLE_IMG.ordinal
            is MediaUrlItem -> MediaViewType.MEDIA_MULTIPLE_IMG.ordinal
            is VideoData -> MediaViewType.MEDIA_VIDEO.ordinal
            else -> super.getItemViewType(position)
        }
    }

    /**
     * Picks the branch by holder class, then binds only when the entry has the matching type. An
     * entry of the wrong type leaves the recycled row as it was last bound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val wrapper = deviceList[position]
        when (holder) {
            is SingleImageViewHolder -> {
                val binding = holder.binding
                if (wrapper is MediaLocalItem) {
                    // The listener captures the position from this bind, together with the full
                    // list and the parent item.
                    binding.root.setOnClickListener { view ->
                        onItemClick?.invoke(view, itemData, deviceList, position)
                    }
                    // The text label showing source type and size is shown only when ThemeUtils
                    // reports debug, but its text is filled in either way.
                    binding.tvImageSize.visibility = if (ThemeUtils.isDebug()) View.VISIBLE else View.GONE
                    // 依次从数据、缓存或加载图片获取尺寸
                    holder.sizeJob?.cancel()
                    // Cancelling the previous job first keeps a recycled holder from being drawn
                    // with a late result that belongs to its previous entry. The new job starts
                    // off the main thread because the scope has no dispatcher.
                    holder.sizeJob = scope.launch {
                        // runCatching catches any throwable, including a failed Glide download
                        // from get(). In that case the job ends without updating the label or the
                        // image.
                        runCatching {
                            var width = 0.0
                            var height = 0.0
                            // The entry's own size is used only when both sides are nonzero. For
                            // example, width 800 with height 0 still goes to the resolver and,
                            // failing that, to a download.
                            if (wrapper.width == 0 || wrapper.height == 0) {
                                // If the resolver is absent or returns null, the elvis branch
                                // below downloads the image to measure it.
                                sizeResolver?.invoke(wrapper.url ?: "")?.let {
                                    width = it.first
                                    height = it.second
                                    Logger.d(
                                        TAG,
                                        "已有缓存图片尺寸信息 imageUrl=${wrapper.url} data.width=${width} data.height=${height}"
                                    )
                                } ?: run {
                                    // submit().get() blocks until Glide finishes, so it runs on
                                    // the IO dispatcher. DiskCacheStrategy.ALL lets the display
                                    // load further down reuse the downloaded data.
                                    val drawable = withContext(Dispatchers.IO) {
                                        Glide.with(AppContext.getContext()).load(wrapper.url)
                                            .diskCacheStrategy(DiskCacheStrategy.ALL).submit()
                                            .get()
                                    }
                                    // With no drawable the coroutine returns early, so the label
                                    // and image keep whatever they showed before.
                                    if (drawable == null) {
                                        Logger.d(TAG, "url=$wrapper drawable=${drawable}")
                                        return@launch
                                    }
                                    // Intrinsic size is the decoded drawable's pixel size,
                                    // converted to doubles to match the resolver's pair type.
                                    width = drawable.intrinsicWidth.toDouble()
                                    height = drawable.intrinsicHeight.toDouble()
                                    // Reports the measured size under the same url string the
                                    // resolver is queried with.
                                    sizeListener?.invoke(
                                        wrapper.url ?: "", Pair(width, height)
                                    )
                                    Logger.d(
                                        TAG,
                                        "主动请求图片尺寸信息 imageUrl=${wrapper.url} data.width=${width} data.height=${height}"
                                    )
                                }
                            } else {
                                Logger.d(
                                    TAG,
                                    "数据有尺寸信息 imageUrl=${wrapper.url} data.width=${wrapper.width} data.height=${wrapper.height}"
                                )
                                width = wrapper.width.toDouble()
                                height = wrapper.height.toDouble()
                            }
                            Logger.d(TAG, "url=$wrapper width=$width height=$height")
                            // Views may only be touched on the main thread, while the code above
                            // runs on Default or IO.
                            withContext(Dispatchers.Main) {
                                // The ratio is rounded to two places. For example, x=1080.0 and
                                // y=720.0 show as 1080.0/720.0=1.5.
                                binding.tvImageSize.text =
                                    "debug:\nsourceType=${itemData.source.type}\n[x=${width},y=${height}, ${width}/${height}=${
                                        MathUtils.round(width / height, 2)
                                    }]"
                                // A 4dp corner radius converted to pixels for the current screen
                                // density.
                                val radius =
                                    DensityUtils.dp2px(AppContext.getContext(), 4F)
                                // CenterCrop runs before RoundedCorners, so the corners are
                                // rounded on the already cropped bitmap.
                                val requestOptions = RequestOptions()
                                    .transform(
                                        CenterCrop(),
                                        RoundedCorners(radius)
                                    )
                                // Loading into the same ImageView replaces any earlier Glide
                                // request on it, so a recycled row shows only the newest image.
                                Glide.with(binding.ivImage).load(wrapper.url)
                                    .apply(requestOptions)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(binding.ivImage)
                            }
                        }
                    }
                }
            }
            is VideoViewHolder -> {
                val binding = holder.binding
                if (wrapper is VideoData) {
                    // Video rows ignore the clicked view and position and only fire
                    // onContentClick.
                    binding.root.setOnClickListener { view -> onContentClick?.invoke() }
                    val radius = DensityUtils.dp2px(AppContext.getContext(), 13F)
                    // The cover is drawn with the same 13dp radius on all four corners.
                    ImageLoader.getInstance().loadImage(
                        wrapper.coverUrl, binding.bgView, CommonUtils.getRoundOptions(
                            radius.toFloat(), radius.toFloat(),
                            radius.toFloat(), radius.toFloat()
                        )
                    )
                    // Stores the entry on the holder and rewires the volume and play buttons for
                    // it.
                    holder.bindVideo(wrapper)
                }
            }
            is MultipleImageViewHolder -> {
                val binding = holder.binding
                // URL images are shown straight away, with no size lookup and no debug label.
                if (wrapper is MediaUrlItem) {
                    binding.root.setOnClickListener { view ->
                        onItemClick?.invoke(view, itemData, deviceList, position)
                    }
                    val radius = DensityUtils.dp2px(AppContext.getContext(), 4F)
                    // A null url is passed to the loader as an empty string.
                    ImageLoader.getInstance().loadImage(
                        wrapper.url ?: "", binding.image,
                        CommonUtils.getRoundOptions(
                            radius.toFloat(), radius.toFloat(),
                            radius.toFloat(), radius.toFloat()
                        )
                    )
                }
            }
        }
    }

    /**
     * viewType comes from getItemViewType. A value matching none of the three ordinals gets a bare
     * View in an EmptyViewHolder.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return when (viewType) {
            MediaViewType.MEDIA_SINGLE_IMG.ordinal -> {
                val binding = StickyMediaSingleImageBinding.inflate(inflater, parent, false)
                SingleImageViewHolder(binding)
            }
            MediaViewType.MEDIA_VIDEO.ordinal -> {
                val binding = StickyMediaSingleVideoBinding.inflate(inflater, parent, false)
                VideoViewHolder(binding)
            }
            MediaViewType.MEDIA_MULTIPLE_IMG.ordinal -> {
                val binding = StickyMediaMultipleImageBinding.inflate(inflater, parent, false)
                MultipleImageViewHolder(binding)
            }
            else -> {
                EmptyViewHolder(View(parent.context))
            }
        }
    }

    /**
     * Attaching stops any playback of this row's url and resets the row to its cover, so a row
     * scrolled back in always starts from the play button.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder is VideoViewHolder) {
            holder.processAttached()
        }
    }

    /**
     * Detaching does the same, so playback does not continue for a row that is off screen.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is VideoViewHolder) {
            holder.processDetached()
        }
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // cancelChildren stops pending size jobs but leaves the scope active. The adapter can be
        // attached again and still launch new jobs.
        scope.coroutineContext.cancelChildren()
    }

    class SingleImageViewHolder(val binding: StickyMediaSingleImageBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * The size lookup currently running for this holder, kept so the next bind can cancel it.
         */
        var sizeJob: Job? = null
    }

    class MultipleImageViewHolder(val binding: StickyMediaMultipleImageBinding) :
        RecyclerView.ViewHolder(binding.root)

    /**
     * Keeps the playback state of one video row and changes its views in response to
     * VideoPlayController callbacks.
     */
    class VideoViewHolder(val binding: StickyMediaSingleVideoBinding) :
        RecyclerView.ViewHolder(binding.root) {

        private val showControl = true
        /**
         * Set once a stop reports completion and never cleared in this holder.
         */
        private var completed = false
        /**
         * True between onPause and the next play click or stop, and decides whether a click
         * resumes playback or starts it again.
         */
        private var paused = false
        private var video: VideoData? = null
        /**
         * Starts as muted, which matches the volume-off icon that showPlayView sets.
         */
        private var isVolumeClose = true

        /**
         * Listeners are replaced on every bind, so clicks always act on the most recently bound
         * video.
         */
        fun bindVideo(video: VideoData) {
            this.video = video
            val binding = binding
            val holder = this
            binding.ivVolume.setOnClickListener { view ->
                holder.handleVolumeClick(view)
            }
            binding.videoPlayButton.setOnClickListener { view ->
                holder.handlePlayClick(binding, video, view)
            }
        }

        private fun handleVolumeClick(view: View?) {
            toggleMute()
        }

        /**
         * The checks run in order: no network shows a toast, gray mode or restricted play returns
         * silently, and only then does playback resume or start.
         */
        private fun handlePlayClick(binding: StickyMediaSingleVideoBinding, video: VideoData, view: View?) {
            // 无网络提示
            if (CommonUtils.getNetworkType(AppContext.getContext()) == NetworkType.TYPE_NONE) {
                ToastUtils.showToast(R.string.media_play_no_net, Toast.LENGTH_SHORT)
                return
            }

            // 视频播放状态判定
            if (AppConfig.getInstance().isGrayMode() || AppConfig.getInstance().isPlayRestricted()) {
                Logger.i(TAG, "play with gray mode,do not play");
                return
            }
            // A paused video resumes on the same surface holder. Otherwise a new playback starts
            // from the url, with the loading view shown while it prepares.
            if (paused) {
                VideoPlayController.getInstance().startAfterPrepared(binding.videoView.holder)
            } else {
                // Reset to muted because showPlayView shows the volume-off icon when the volume
                // button reappears.
                isVolumeClose = true
                showLoadingView()
                VideoPlayController.getInstance().startPlayback(
                    video.videoUrl,
                    binding.videoView.holder,
                    object : VideoPlayController.PlayControllerListener {

                        // Info events are ignored while paused. Any of the three listed codes
                        // switches the row from loading to the playing view.
                        override fun onInfo(what: Int, extra: Int, obj: Any?) {
                            if (paused) {
                                return
                            }
                            when (what) {
                                10002,
                                10004,
                                10005 -> {
                                    showPlayView()
                                }
                            }
                        }

                        // When the video view's handleScroll returns false for the scroll state,
                        // the controller stops playback.
                        override fun onLayoutChanged(vertical: PullRefreshLayout.ScrollState, dy: Int, index: Int) {
                            Logger.d(TAG, "onScrolled $vertical")
                            if (!binding.videoView.handleScroll(vertical, dy, index)) {
                                VideoPlayController.getInstance()
                                    .stopInternal(false, true)
                            }
                        }

                        // Any stop clears the paused state and returns the row to its cover, and a
                        // completed stop also sets completed.
                        override fun onStopped(isComplete: Boolean, progress: String) {
                            Logger.i(
                                TAG, "onCompletion isComplete $isComplete progress $progress"
                            )
                            paused = false
                            if (isComplete) {
                                completed = true
                            }
                            showCoverView()
                        }

                        override fun onPause() {
                            Logger.i(TAG, "onPause")
                            paused = true
                            showPauseView()
                        }

                        // Preparation only reports readiness. playVideo then starts rendering on
                        // this row's surface holder.
                        override fun onPrepared(progress: Int) {
                            Logger.i(TAG, "onPrepared:$progress")
                            playVideo()
                        }

                        // Error code -3 shows the network-error message, and every other code
                        // shows the generic playback-error message.
                        override fun onError(what: Int, data: Any) {
                            Logger.e(TAG, "onError $what")
                            ToastUtils.showToast(
                                when (what) {
                                    -3 -> R.string.media_play_neterror
                                    else -> R.string.media_play_error_other
                                }, Toast.LENGTH_SHORT
                            )
                        }
                    })
            }
            // Runs after both branches, so a click always leaves paused false until the listener
            // reports another pause.
            paused = false
        }

        /**
         * The flag is flipped first, so the icon and the controller's volume both follow the new
         * value.
         */
        fun toggleMute() {
            isVolumeClose = !isVolumeClose
            // 设置声音开关图标
            binding.ivVolume?.setImageResource(
                if (isVolumeClose) R.drawable.video_volume_off else R.drawable.video_volume_on
            )
            // 执行声音操作
            if (isVolumeClose) {
                VideoPlayController.getInstance().turnOffVolume()
            } else {
                VideoPlayController.getInstance().turnOnVolume()
            }
        }

        /**
         * Identical to processDetached. Both stop by this row's url and show the cover.
         */
        fun processAttached() {
            Logger.i(TAG, "processAttached")
            VideoPlayController.getInstance().stopPlayback(video?.videoUrl)
            showCoverView()
        }

        fun processDetached() {
            Logger.i(TAG, "processDetached")
            VideoPlayController.getInstance().stopPlayback(video?.videoUrl)
            showCoverView()
        }

        // 显示暂停界面
        private fun showPauseView() {
            // Only the play button changes, to the pause icon. The video view and volume button
            // stay as they were.
            Logger.i(TAG, "showPauseView")
            if (binding.videoPlayButton != null && showControl) {
                binding.videoPlayButton?.setImageResource(R.drawable.video_pause)
                binding.videoPlayButton.visibility = View.VISIBLE
            }
        }

        // 显示封面界面
        private fun showCoverView() {
            // Hides loading, the video view and volume, and shows the preview image. Each view is
            // changed only if its visibility differs.
            Logger.i(TAG, "showCoverView")
            if (binding.videoLoading != null && binding.videoLoading!!.visibility != View.GONE) {
                binding.videoLoading?.visibility = View.GONE
            }
            if (binding.videoView != null && binding.videoView!!.visibility != View.GONE) {
                binding.videoView?.visibility = View.GONE
            }
            if (binding.ivVolume != null && binding.ivVolume!!.visibility != View.GONE) {
                binding.ivVolume?.visibility = View.GONE
            }
            if (binding.videoPreview != null && binding.videoPreview!!.visibility != View.VISIBLE) {
                binding.videoPreview?.visibility = View.VISIBLE
            }
            if (binding.videoPlayButton != null && showControl) {
                // When playback is restricted or gray mode is on, the play button's icon and
                // visibility are left unchanged.
                if (AppConfig.getInstance().isPlayRestricted()) {
                } else if (AppConfig.getInstance().isGrayMode()) {
                } else {
                    binding.videoPlayButton?.setImageResource(R.drawable.video_play)
                    if (binding.videoPlayButton!!.visibility != View.VISIBLE) {
                        binding.videoPlayButton.visibility = View.VISIBLE
                    }
                }
            }
        }

        // 显示播放界面
        private fun showPlayView() {
            // Hides the preview, play button and loading indicator and shows the video view.
            if (binding.videoPreview != null && binding.videoPreview!!.visibility != View.GONE) {
                binding.videoPreview?.visibility = View.GONE
            }
            if (binding.videoPlayButton != null && binding.videoPlayButton!!.visibility != View.GONE) {
                binding.videoPlayButton?.visibility = View.GONE
            }
            if (binding.videoLoading != null && binding.videoLoading!!.visibility != View.GONE) {
                binding.videoLoading?.visibility = View.GONE
            }
            if (binding.videoView != null && binding.videoView!!.visibility != View.VISIBLE) {
                Logger.i(TAG, "showPlayView")
                binding.videoView?.visibility = View.VISIBLE
            }
            // The volume icon is reset to off only when the button goes from hidden to visible,
            // matching the mute reset made at the start of playback.
            if (binding.ivVolume != null && binding.ivVolume!!.visibility != View.VISIBLE) {
                binding.ivVolume?.setImageResource(R.drawable.video_volume_off)
                binding.ivVolume?.visibility = View.VISIBLE
            }
        }

        // 显示加载界面
        private fun showLoadingView() {
            // Keeps the video view visible under the loading indicator while the preview, play
            // button and volume button are hidden.
            Logger.i(TAG, "showLoadingView")
            if (binding.videoPreview != null && binding.videoPreview!!.visibility != View.GONE) {
                binding.videoPreview?.visibility = View.GONE
            }
            if (binding.videoPlayButton != null && binding.videoPlayButton!!.visibility != View.GONE) {
                binding.videoPlayButton?.visibility = View.GONE
            }
            if (binding.ivVolume != null && binding.ivVolume!!.visibility != View.GONE) {
                binding.ivVolume?.visibility = View.GONE
            }
            if (binding.videoView != null && binding.videoView!!.visibility != View.VISIBLE) {
                binding.videoView?.visibility = View.VISIBLE
            }
            if (binding.videoLoading != null && binding.videoLoading!!.visibility != View.VISIBLE) {
                binding.videoLoading?.visibility = View.VISIBLE
            }
        }

        private fun playVideo() {
            Logger.i(TAG, "doVideoPlay")
            binding.run {
                // Starts playback only when both the video view and its surface holder are
                // present.
                if (this.videoView != null && this.videoView.holder != null) {
                    VideoPlayController.getInstance().startAfterPrepared(binding.videoView.holder)
                }
            }
        }
    }

    /**
     * Holder for entries whose type matches no media layout, so it has nothing to bind.
     */
    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
