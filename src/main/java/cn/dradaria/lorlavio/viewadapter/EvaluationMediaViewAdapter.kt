/*
 * Shows a mixed media list in a RecyclerView. Local images get a box shaped by their measured
 * aspect ratio, url images get rounded thumbnails, and videos get an inline player.
 * getItemViewType maps each entry's class to a MediaViewType ordinal, onCreateViewHolder inflates
 * the matching binding, and onBindViewHolder dispatches on the holder class and then the data
 * class. Image sizing runs as coroutines on an adapter-owned scope, which is cancelled when the
 * adapter leaves its RecyclerView. Video holders drive the shared VideoPlayController and are
 * reset to their cover on every window attach or detach.
 */
package cn.dradaria.lorlavio.viewadapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.data.BeautyBean
import cn.dradaria.lorlavio.databinding.EvaluationMediaMultipleImageBinding
import cn.dradaria.lorlavio.databinding.EvaluationMediaSingleImageBinding
import cn.dradaria.lorlavio.databinding.EvaluationMediaSingleVideoBinding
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
 * imageSizeProvider and imageSizeCallback act as an external size store keyed by image url, so a
 * size measured once survives holder recycling. Image clicks report the shared itemData, the whole
 * deviceList and the bound position to itemClickListener.
 */
class EvaluationMediaViewAdapter(
    val itemData: BeautyBean,
    private val deviceList: List<Any>,
    val imageSizeProvider: ((String) -> Pair<Double, Double>?)?,
    val imageSizeCallback: ((String, Pair<Double, Double>) -> Unit)?,
    private var itemClickListener: ((View, BeautyBean, List<Any>, Int) -> Unit)?,
    private var playClickListener: (() -> Unit)?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * TAG is used both as the log tag and as the coroutine name of the scope below.
         */
        val TAG = "EvaluationMediaViewAdapter"
    }

    /**
     * No dispatcher is given, so jobs start on Dispatchers.Default and switch explicitly to IO and
     * Main. SupervisorJob keeps one failed load from cancelling the other holders' loads.
     */
    private val coroutineScope: CoroutineScope =
        CoroutineScope(CoroutineName(TAG) + SupervisorJob())

    override fun getItemCount(): Int {
        return deviceList.size
    }

    override fun getItemViewType(position: Int): Int {
        // The type comes from the runtime class of the entry, so the list may mix these three
        // classes. Anything else gets the base adapter's default type.
        return when (val data = deviceList.get(position)) {
            is MediaLocalItem -> MediaViewType.MEDIA_SINGLE_IMG.ordinal
            is MediaUrlItem -> MediaViewType.MEDIA_MULTIPLE_IMG.ordinal
            is VideoData -> MediaViewType.MEDIA_VIDEO.ordinal
            else ->
                super.getItemViewType(position)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each holder branch checks the data class again, so a holder paired with data of another
        // class is left unbound.
        val data = deviceList.get(position)
        when (holder) {
            is SingleImageViewHolder -> {
                val binding = holder.binding
                when (data) {
                    is MediaLocalItem -> {
                        binding.root.setOnClickListener { view ->
                            this.itemClickListener?.invoke(
                                view,
                                this.itemData,
                                this.deviceList,
                                position
                            )
                        }
                        // Visibility is set on every bind because holders are reused across
                        // positions.
                        if (ThemeUtils.shouldShowSize()) {
                            binding.tvImageSize.visibility = View.VISIBLE
                        } else {
                            binding.tvImageSize.visibility = View.GONE
                        }
                        // Any exception, such as a failed Glide load, is caught by runCatching;
                        // the image is then cleared, and the holder keeps its previous layout.
                        holder.loadJob?.cancel()
                        // Cancelling the previous job first keeps a slow load started for an
                        // earlier position from resizing this recycled holder. The new job is
                        // stored so the next bind can cancel it in turn.
                        holder.loadJob = coroutineScope.launch {
                            runCatching {
                                var width = 0.0
                                var height = 0.0
                                // Sizes stored on the item win. A zero in either dimension means
                                // unknown, and the lookup falls through to the provider and then
                                // to a fetch.
                                if (data.width != 0 && data.height != 0) {
                                    Logger.debug(
                                        TAG,
                                        "数据有尺寸信息 imageUrl=${data.url} data.width=${data.width} data.height=${data.height}"
                                    )
                                    width = data.width.toDouble()
                                    height = data.height.toDouble()
                                } else {
                                    // A null url is looked up under the empty string, the same key
                                    // the callback below stores it under.
                                    val size =
                                        this@EvaluationMediaViewAdapter.imageSizeProvider?.invoke(
                                            data.url?:""
                                        )
                                    if (size != null) {
                                        width = size.first
                                        height = size.second
                                        Logger.debug(
                                            TAG,
                                            "已有缓存图片尺寸信息 imageUrl=${data.url} data.width=${width} data.height=${height}"
                                        )
                                    } else {
                                        // submit().get() blocks until the image is decoded, so it
                                        // runs on Dispatchers.IO rather than the main thread.
                                        // DiskCacheStrategy.ALL lets the display load below reuse
                                        // the fetched file.
                                        val drawable = withContext(Dispatchers.IO) {
                                            Glide.with(AppContext.getContext())
                                                .load(data.url)
                                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                                .submit() // 提交加载任务
                                                .get() // 获取加载结果
                                        }
                                        if (drawable == null) {
                                            Logger.debug(
                                                TAG, "url=${data} drawable=${drawable}"
                                            )
                                            // Without a drawable the job ends here, leaving the
                                            // holder's layout and image untouched.
                                            return@launch
                                        } else {
                                            width = drawable.intrinsicWidth.toDouble()
                                            height = drawable.intrinsicHeight.toDouble()
                                            // Reporting the measured size lets the next bind of
                                            // the same url skip this fetch through
                                            // imageSizeProvider.
                                            this@EvaluationMediaViewAdapter.imageSizeCallback?.invoke(
                                                data.url ?: "",
                                                Pair(width, height)
                                            )
                                            Logger.debug(
                                                TAG,
                                                "主动请求图片尺寸信息 imageUrl=${data.url} data.width=${width} data.height=${height}"
                                            )
                                        }
                                    }
                                }
                                Logger.debug(
                                    TAG,
                                    "url=${data} width=${width} height=${height}"
                                )
                                // ConstraintSet and Glide's into touch views, so this block runs
                                // on the main thread.
                                withContext(Dispatchers.Main) {
                                    // The ratio is width over height, so portrait images fall
                                    // below 1 and landscape images fall above 1.
                                    val ratio = MathUtils.round(width / height, 2)
                                    val constraintSet = ConstraintSet()
                                    // Cloning the current constraints keeps everything else in
                                    // rootLayout. Only the image's width percent and dimension
                                    // ratio and the second text's visibility are overridden.
                                    constraintSet.clone(binding.rootLayout)
                                    // secondTextView starts hidden on every bind and is shown
                                    // again only for very tall images, so a recycled holder never
                                    // keeps its previous hint.
                                    constraintSet.setVisibility(
                                        binding.secondTextView.id,
                                        View.GONE
                                    )
                                    val ratio43 = 0.75 //3:4
                                    val ratioMaxCorrect = 0.2f
                                    val ratioMax = 16f / 9f //16:9
                                    val ratioMin = 0.3f
                                    // The image takes 0.6777 of the parent width unless a branch
                                    // below widens it to full width.
                                    val recommendWidthRatio = 0.6777f
                                    // 默认宽度比例
                                    constraintSet.constrainPercentWidth(
                                        binding.imageView.id,
                                        recommendWidthRatio
                                    )
                                    val sourceInfo =
                                        "[x=${width},y=${height}, ${width}/${height}=${ratio}]"
                                    var sourceTypeInfo = "16:9"
                                    // For example, 1000x1000 takes the square branch. 1080x1920
                                    // gives about 0.56 and a 3:4 box with the hint hidden.
                                    // 300x1200 gives 0.25, which is under ratioMin, so it also
                                    // gets a 3:4 box but with the hint shown.
                                    if (width == height) {
                                        sourceTypeInfo = "1:1"
                                        constraintSet.setDimensionRatio(binding.imageView.id, "1:1")
                                    } else if (ratio < ratio43) { //按照3:4的标准识别长图
                                        sourceTypeInfo = "3:4"
                                        constraintSet.setDimensionRatio(
                                            binding.imageView.id,
                                            "3:4"
                                        )
                                        if (ratio < ratioMin) {
                                            constraintSet.setVisibility(
                                                binding.secondTextView.id,
                                                View.VISIBLE
                                            )
                                        }
                                    } else if (ratio < ratioMax) {
                                        // Ratios from 0.75 up to just under 16:9 keep their own
                                        // shape; for example, 1200x800 gives "1.5:1".
                                        sourceTypeInfo = "ratio=${ratio}"
                                        constraintSet.setDimensionRatio(
                                            binding.imageView.id,
                                            "${ratio}:1"
                                        )
                                        //与16:9相差不到20%时铺满宽度
                                        if ((ratioMax - ratio) / ratioMax < ratioMaxCorrect) {
                                            // For 1.5, (1.778 - 1.5) / 1.778 is about 0.16, under
                                            // 0.2, so the box spans the full width. 1000x800 gives
                                            // 1.25 and about 0.30, so it keeps the default width.
                                            constraintSet.constrainPercentWidth(
                                                binding.imageView.id,
                                                1f
                                            )
                                        }
                                    } else {
                                        // Ratios of 16:9 or wider use a 16:9 full-width box; for
                                        // example, 1920x1080 at about 1.78 lands here. CenterCrop
                                        // trims whatever does not fit.
                                        constraintSet.setDimensionRatio(
                                            binding.imageView.id,
                                            "16:9"
                                        )
                                        constraintSet.constrainPercentWidth(binding.imageView.id, 1f)
                                    }
                                    // The label records the measured size and the chosen box, and
                                    // it is shown only when the size toggle above is on.
                                    binding.tvImageSize.text =
                                        "debug:\nsourceType=${itemData.likeCount}\n${sourceInfo}\n适用${sourceTypeInfo}"
                                    // The constraints are applied before the image request, so the
                                    // image is loaded into the resized box.
                                    constraintSet.applyTo(binding.rootLayout)

                                    val radius =
                                        DensityUtils.dpToPx(AppContext.getContext(), 4.0f).toInt()
                                    // CenterCrop runs before RoundedCorners, so the corners are
                                    // rounded on the cropped result. The 4 dp radius is converted
                                    // to pixels for the device density.
                                    Glide.with(binding.imageView)
                                        .load(data.url)
                                        .apply(
                                            RequestOptions()
                                                .transform(CenterCrop(), RoundedCorners(radius))
                                        )
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .into(binding.imageView)
                                }
                            }.onFailure { e ->
                                Logger.error(TAG, "load image failed url=${data.url} $e")
                                // Clearing touches the view, so it also runs on the main thread.
                                withContext(Dispatchers.Main) {
                                    Glide.with(binding.imageView).clear(binding.imageView)
                                }
                            }
                        }
                    }
                }
            }

            is MultipleImageViewHolder -> {
                val binding = holder.binding
                when (data) {
                    is MediaUrlItem -> {
                        binding.root.setOnClickListener { view ->
                            this.itemClickListener?.invoke(
                                view,
                                this.itemData,
                                this.deviceList,
                                position
                            )
                        }
                        // Thumbnails use the same 4 dp radius on all four corners, loaded through
                        // ImageLoader rather than Glide directly.
                        val radius =
                            DensityUtils.dpToPx(AppContext.getContext(), 4.0f).toInt()
                        ImageLoader.getInstance().load(
                            data.url ?: "", binding.imageView,
                            CommonUtils.roundCorners(
                                radius.toFloat(),
                                radius.toFloat(),
                                radius.toFloat(),
                                radius.toFloat()
                            )
                        )
                    }
                }
            }

            is VideoViewHolder -> {
                val binding = holder.binding
                if (data is VideoData) {
                    // A tap anywhere on the item reports to playClickListener. Playback itself
                    // starts only from videoPlayButton, which bindVideo wires.
                    binding.root.setOnClickListener {
                        playClickListener?.invoke()
                    }
                    // The video cover uses a larger 13 dp corner radius than the images.
                    val radius =
                        DensityUtils.dpToPx(
                            AppContext.getContext(),
                            13.0f
                        )
                            .toInt()
                    ImageLoader.getInstance().load(
                        data.coverUrl, binding.bgView,
                        CommonUtils.roundCorners(
                            radius.toFloat(),
                            radius.toFloat(),
                            radius.toFloat(),
                            radius.toFloat()
                        )
                    )
                    // bindVideo records the current video, which onAttached and onDetached later
                    // stop.
                    holder.bindVideo(data)
                }
            }
        }
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Each branch must match an ordinal returned by getItemViewType. An unmatched type gets a
        // bare View that onBindViewHolder leaves alone.
        return when (viewType) {
            MediaViewType.MEDIA_SINGLE_IMG.ordinal -> {
                val binding = EvaluationMediaSingleImageBinding.inflate(inflater, parent, false)
                SingleImageViewHolder(binding)
            }
            MediaViewType.MEDIA_VIDEO.ordinal -> {
                val binding =
                    EvaluationMediaSingleVideoBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                VideoViewHolder(binding)
            }

            MediaViewType.MEDIA_MULTIPLE_IMG.ordinal -> {
                val binding =
                    EvaluationMediaMultipleImageBinding.inflate(
                        inflater,
                        parent,
                        false
                    )
                MultipleImageViewHolder(binding)
            }

            else -> EmptyViewHolder(View(parent.context))
        }
    }

    class SingleImageViewHolder(
        val binding: EvaluationMediaSingleImageBinding
    ) : RecyclerView.ViewHolder(
            binding.root
        ) {
        /**
         * loadJob holds the sizing coroutine of the last bind so that a rebind can cancel it.
         */
        var loadJob: Job? = null
    }

    class MultipleImageViewHolder(
        val binding: EvaluationMediaMultipleImageBinding
    ) :
        RecyclerView.ViewHolder(
            binding.root
        )

    class VideoViewHolder(
        val binding: EvaluationMediaSingleVideoBinding
    ) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * paused is set by the controller's onPause callback and read by the play button to resume
         * instead of restart. It is cleared on stop and after each tap.
         */
        private var paused = false
        private var completed = false
        /**
         * muted starts true and is reset to true at each fresh start, matching the volume-off icon
         * that showPlayView sets.
         */
        private var muted = true
        private val controlsEnabled = true
        /**
         * currentVideo is null until bindVideo runs, so an earlier attach or detach passes a null
         * url to stopPlayback.
         */
        private var currentVideo: VideoData? = null

        /**
         * Called from onPrepared. Nothing happens when the video view or its surface holder is
         * null.
         */
        private fun startPlayback() {
            Logger.info(TAG, "doVideoPlay")
            binding.videoView?.holder?.let {
                VideoPlayController.getInstance().startAfterPrepared(binding.videoView.holder)
            }
        }

        /**
         * Cover state: preview shown, and surface, spinner and volume icon hidden. Each view is
         * written only when its visibility differs. In gray or low-power mode the play button is
         * left as it was.
         */
        private fun showCoverView() {
            Logger.info(TAG, "showCoverView")
            binding.videoLoading?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoView?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.ivVolume?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoPreview?.let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            binding.videoPlayButton?.let {
                if (controlsEnabled) {
                    if (AppConfig.getInstance().isLowPowerMode()
                        || AppConfig.getInstance().isGrayMode()
                    ) {
                    } else {
                        it.setImageResource(R.drawable.video_play)
                        if (it.visibility != View.VISIBLE) {
                            it.visibility = View.VISIBLE
                        }
                    }
                }
            }
        }

        /**
         * This is the loading state between the tap and the first frame. The surface must already
         * be visible for the video to render behind the spinner.
         */
        private fun showLoadingView() {
            Logger.info(TAG, "showLoadingView")
            binding.videoPreview?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoPlayButton?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.ivVolume?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoView?.let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
            binding.videoLoading?.let {
                if (it.visibility != View.VISIBLE) {
                    it.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Pause state only swaps the play button to the pause icon and shows it, leaving the
         * surface and volume icon as they are.
         */
        private fun showPauseView() {
            Logger.info(TAG, "showPauseView")
            binding.videoPlayButton?.let {
                if (controlsEnabled) {
                    it.setImageResource(R.drawable.video_pause)
                    it.visibility = View.VISIBLE
                }
            }
        }

        /**
         * This is the playing state. The volume icon is reset to muted only when it becomes
         * visible, so repeated info callbacks do not undo a later toggle.
         */
        private fun showPlayView() {
            binding.videoPreview?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoPlayButton?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoLoading?.let {
                if (it.visibility != View.GONE) {
                    it.visibility = View.GONE
                }
            }
            binding.videoView?.let {
                if (it.visibility != View.VISIBLE) {
                    Logger.info(TAG, "showPlayView")
                    it.visibility = View.VISIBLE
                }
            }
            binding.ivVolume?.let {
                if (it.visibility != View.VISIBLE) {
                    it.setImageResource(R.drawable.video_volume_off)
                    it.visibility = View.VISIBLE
                }
            }
        }

        /**
         * Replaces the volume and play listeners on every bind, so the play closure always holds
         * this bind's data.
         */
        fun bindVideo(data: VideoData) {
            currentVideo = data
            binding.ivVolume.setOnClickListener {
                toggleMute()
            }
            binding.videoPlayButton.setOnClickListener {
                // Without a network, a toast is shown and no state changes, including paused.
                val isConnected = CommonUtils.getNetworkType(AppContext.getContext()) != NetworkType.TYPE_NONE
                if (!isConnected) {
                    ToastUtils.show(R.string.media_play_no_net, 0)
                    return@setOnClickListener
                }
                if (AppConfig.getInstance().isGrayMode() || AppConfig.getInstance().isLowPowerMode()
                ) {
                    Logger.info(TAG, "play with gray mode,do not play")
                    return@setOnClickListener
                }
                // A paused video resumes on the same surface. Otherwise playback starts from the
                // url with a new listener, muted and showing the loading view.
                if (paused) {
                    VideoPlayController.getInstance().startAfterPrepared(binding.videoView.holder)
                } else {
                    muted = true
                    showLoadingView()
                    VideoPlayController.getInstance().startPlayback(data.videoUrl,
                        binding.videoView.holder, object : VideoPlayController.PlayControllerListener {
                            override fun onInfo(what: Int, extra: Int, obj: Any?) {
                                // Info callbacks arriving while paused would hide the pause
                                // button, so they are ignored. Only the listed codes switch to the
                                // playing view.
                                if (paused) {
                                    return
                                }
                                if (what == 10002 || what == 10004 || what == 10005) {
                                    showPlayView()
                                }
                            }

                            override fun onPause() {
                                Logger.info(TAG, "onPause")
                                paused = true
                                showPauseView()
                            }

                            override fun onLayoutChanged(
                                orientation: PullRefreshLayout.ScrollState, dx: Int,
                                dy: Int
                            ) {
                                Logger.debug(TAG, "onScrolled $orientation")
                                // When the video view does not handle the scroll itself, playback
                                // is stopped through the controller.
                                if (!binding.videoView.handleScroll(orientation, dx, dy)) {
                                    VideoPlayController.getInstance().stopInternal(false, true)
                                }
                            }

                            override fun onPrepared(value: Int) {
                                Logger.info(TAG, "onPrepared:$value")
                                startPlayback()
                            }

                            // Any stop, complete or not, clears paused, so the next tap starts
                            // from the url again. completed is only ever set to true here.
                            override fun onStopped(isComplete: Boolean, progress: String) {
                                Logger.info(
                                    TAG,
                                    "onCompletion isComplete $isComplete progress $progress"
                                )
                                paused = false
                                if (isComplete) {
                                    completed = isComplete
                                }
                                showCoverView()
                            }

                            override fun onError(code: Int, obj: Any) {
                                Logger.error(TAG, "onError $code")
                                // Code -3 selects the network error message, and any other code
                                // selects the generic one.
                                ToastUtils.show(if (code == -3) R.string.media_play_neterror else R.string.media_play_error_other, 0)
                            }

                        })
                }
                // This runs after both branches, so a tap that resumes playback also clears
                // paused.
                paused = false
            }
        }

        /**
         * The icon and the controller volume are both set from the new state. They stay in step as
         * long as muted changes only here and at playback start.
         */
        fun toggleMute() {
            muted = !muted
            val isMuted = muted
            binding.ivVolume?.setImageResource(if (isMuted) R.drawable.video_volume_off else R.drawable.video_volume_on)
            if (muted) {
                VideoPlayController.getInstance().turnOffVolume()
            } else {
                VideoPlayController.getInstance().turnOnVolume()
            }
        }

        /**
         * Attaching and detaching both stop this holder's url and show the cover, so a recycled or
         * scrolled-back item starts from its cover.
         */
        fun onAttached() {
            Logger.info(TAG, "processAttached")
            VideoPlayController.getInstance().also {
                it.stopPlayback(currentVideo?.videoUrl)
            }
            showCoverView()
        }

        fun onDetached() {
            Logger.info(TAG, "processDetached")
            VideoPlayController.getInstance().also {
                it.stopPlayback(currentVideo?.videoUrl)
            }
            showCoverView()
        }
    }



    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * Only video holders need a reset on window attach and detach; image holders are forwarded
     * nothing.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? VideoViewHolder)?.onAttached()
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? VideoViewHolder)?.onDetached()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // cancelChildren stops pending sizing jobs but leaves the SupervisorJob active, so a later
        // attach can still launch loads.
        coroutineScope.coroutineContext.cancelChildren()
    }
}
