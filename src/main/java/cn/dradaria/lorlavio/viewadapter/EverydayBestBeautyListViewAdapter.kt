/*
 * Adapts a list of BeautyItem rows for a pull-style recycler list, where each row shows a title,
 * an expandable description and a nested grid of media. replaceItems fills the backing list,
 * createItemViewHolder inflates a row binding, and ViewHolder.bind turns one item's beautyBean
 * into a media list, builds an EvaluationMediaViewAdapter for it and installs it in the row's
 * inner RecyclerView. Row clicks, description expand or shrink, and some media taps all report to
 * the same OnItemClickListener, while the preview callback opens ScreenShotPreviewActivity.
 * coordinateCache is shared by every row's media adapter.
 */
package cn.dradaria.lorlavio.viewadapter

import media.MediaLocalItem
import media.MediaUrlItem
import media.VideoData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import cn.dradaria.lorlavio.AppContext
import cn.dradaria.lorlavio.ScreenShotPreviewActivity
import cn.dradaria.lorlavio.data.ImageVos
import cn.dradaria.lorlavio.databinding.EverydayBestListviewItemBinding
import cn.dradaria.lorlavio.model.BeautyModel as BeautyItem
import cn.dradaria.lorlavio.view.GridSpacingItemDecorationEx
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter
import cn.dradaria.lorlavio.view.pull.BaseViewHolder
import cn.dradaria.lorlavio.widget.ExpandableTextView
import com.zte.quickgame.R
import app.device.Logger
import k2.ViewUtils2
import l0.e0_2

/**
 * 美化列表适配器
 */
class EverydayBestBeautyListViewAdapter(
    inflater: LayoutInflater,
    listener: OnItemClickListener
) : BaseRecyclerListAdapter() {


    companion object {
        val TAG: String = "EverydayBestBeautyListViewAdapter"
    }
    /**
     * item点击
     */
    interface OnItemClickListener {
        /**
         * Receives the adapter position captured at bind time together with the item found at that
         * index when the click happens.
         */
        fun onItemClick(position: Int, item: BeautyItem)
    }

    private val inflater: LayoutInflater
    var listener: OnItemClickListener
    /**
     * One instance for the whole adapter, built with 50, so values stored through one row's media
     * adapter stay reachable from other rows and from later rebinds.
     */
    var coordinateCache = e0_2<String, Pair<Double, Double>>(50)
    init {
        this.inflater = inflater
        this.listener = listener
    }

    /**
     * Backing list for all rows; only replaceItems changes it, and getDataCount reports its size.
     */
    private val items: MutableList<BeautyItem> = mutableListOf()

    /**
     * Replaces the whole content and redraws every row; the list must not be null, because the !!
     * below throws after items has already been cleared.
     */
    fun replaceItems(list: List<BeautyItem>?) {
        items.clear()
        items.addAll(list!!)
        notifyDataSetChanged()
    }

    override fun getDataCount(): Int = items.size

    override fun createItemViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val binding =
            EverydayBestListviewItemBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    /**
     * Rebuilds the entire row on every bind, including a new media adapter and grid layout
     * manager, so nothing from a recycled row's previous item carries over except the item
     * decoration.
     */
    inner class ViewHolder(private var binding: EverydayBestListviewItemBinding)
        : BaseViewHolder(binding.root) {
        override fun bind(position: Int) {
            // Hides the divider only on the last row; the else branch is needed because a recycled
            // holder may have hidden it while bound at the last position.
            if (position == dataCount - 1) {
                binding.lineView.visibility = View.GONE
            } else {
                binding.lineView.visibility = View.VISIBLE
            }
            ViewUtils2.setViewState(binding.lineView, false)
            val item = items[position]
            val beautyBean = item.beautyBean

            // The position is captured when the row is bound and items is read again at click
            // time, so the listener gets whatever sits at that index then.
            binding.root.setOnClickListener {
                listener.onItemClick(position, items[position])
            }
            binding.tvEvaluationTitle.text = beautyBean.coverUrl
            // A null description and an empty one both end with empty text, which clears text left
            // over from a recycled row.
            beautyBean.description?.run {
                if (isNotEmpty()) {
                    binding.tvEvaluationDesc.text = this
                } else {
                    binding.tvEvaluationDesc.text = ""
                }
            } ?: binding.tvEvaluationDesc.run { text = "" }
            // Expanding or shrinking the description is reported to the listener as a plain item
            // click.
            binding.tvEvaluationDesc.setExpandListener(object : ExpandableTextView.ExpandListener {

                override fun onExpand(view: ExpandableTextView) {
                    listener.onItemClick(position, items[position])
                }

                override fun onShrink(view: ExpandableTextView) {
                    listener.onItemClick(position, items[position])
                }
            })

            val themeType = beautyBean.type

            val mediaList = mutableListOf<Any>()

            // Picks media by beautyBean.type: 1 gives one video only above API level M, 2 gives
            // one local item from url, 3 gives images from tags, and anything else, including type
            // 1 on API 23 or lower, falls to the single image built from date.
            if (themeType == 1 && Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                //视频
                val mediaItem = VideoData(videoUrl=beautyBean.subtitle, coverUrl=beautyBean.title)

                mediaList.add(mediaItem)
            } else if (themeType == 2) {
                val mediaItem = MediaLocalItem(url=beautyBean.url, width=0, height=0)

                mediaList.add(mediaItem)
            } else if (themeType == 3) {
                //多图
                val tags = beautyBean.tags
                // With more than one tag every tag becomes a MediaUrlItem; exactly one becomes a
                // MediaLocalItem; null or empty tags leave the media list empty.
                if (tags != null && tags.size > 1) {
                    val list = mutableListOf<MediaUrlItem>()
                    for (item in beautyBean.tags!!) {
                        val mediaItem = MediaUrlItem(url = item, width = 0, height = 0)
                        list.add(mediaItem)
                    }
                    mediaList.addAll(list)
                } else if (tags != null && tags.size == 1) {
                    //只有一张图
                    val mediaItem = MediaLocalItem(url=tags[0], width=0, height=0)
                    mediaList.add(mediaItem)
                }
            } else {
                //单图
                val mediaItem = MediaLocalItem(url=beautyBean.date, width=0, height=0)
                mediaList.add(mediaItem)
            }


            val serverMediaList: List<ImageVos>? = beautyBean.images
            val likeCount = beautyBean.likeCount

            // 使用服务端返回的图片列表替换上面的媒体列表
            if (likeCount == 1 && serverMediaList != null) {
                mediaList.clear()
                if (serverMediaList.size > 1) {
                    for (item in serverMediaList) {
                        val mediaItem = MediaUrlItem(url = item.url, width = item.width, height = item.height)
                        mediaList.add(mediaItem)
                    }
                } else if (serverMediaList.size == 1) {
                    //只有一张图
                    val item = serverMediaList.get(0)
                    val mediaItem = MediaLocalItem(url=serverMediaList.get(0).url, width=item.width, height=item.height)
                    mediaList.add(mediaItem)
                }
            }

            // The callbacks tie the child adapter back to this row: lookups go to
            // coordinateCache.b and parse results go to coordinateCache.c, both keyed by url, and
            // the item-click callback is reported as a click on this row.
            val evaluationMediaItemAdapter = EvaluationMediaViewAdapter(beautyBean = beautyBean,
                mediaList = mediaList,
                getLatLngPair = { url -> coordinateCache.b(url) },
                onParseCallback = { url, latLonPair -> coordinateCache.c(url, latLonPair) },
                previewCallback = { clickedItem, beautyBean, mediaList, position ->
                    val imageList = mutableListOf<String>()

                    for (index in 0 until mediaList.size) {
                        // Builds the preview list in media order so the clicked position still
                        // indexes the same entry; MediaLocalItem gives its path, MediaUrlItem
                        // gives its url, and any other item adds an empty string.
                        val item = mediaList[index]!!
                        var image: String = when (item) {
                            is MediaLocalItem -> item.path
                            else -> ""
                        }
                        if (item is MediaUrlItem) {
                            image = item.url
                        }
                        imageList.add(image)
                        // Logs only the tapped entry, with the item's coverUrl, the index and the
                        // resolved image string.
                        if (position == index) {
                            Logger.log(TAG, "点击了 %s 第%s张图片 %s", beautyBean.coverUrl, position, image)
                        }
                    }
                    val context: Context = clickedItem.context

                    val intent = Intent(context, ScreenShotPreviewActivity::class.java)
                    intent.putExtra("screenShots", imageList.toTypedArray())
                    intent.putExtra("screenShotsLittle", imageList.toTypedArray())
                    intent.putExtra("position", position)
                    clickedItem.context.startActivity(intent)
                },
                onItemClickCallback = {
                    listener.onItemClick(position, items[position])
                })
            // Three spans per row: cells whose view type is MEDIA_SINGLE_IMG or MEDIA_VIDEO take
            // all 3, any other cell takes 1, so for example five cells of another type lay out as
            // a row of three and a row of two.
            val gridLayoutManager =
                GridLayoutManager(binding.lineView.context, 3)
            gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when (evaluationMediaItemAdapter.getItemViewType(position)) {
                        MediaViewType.MEDIA_SINGLE_IMG.ordinal -> 3
                        MediaViewType.MEDIA_VIDEO.ordinal -> 3
                        else -> 1
                    }
                }
            }
            binding.mediaRecyclerView.layoutManager = gridLayoutManager

            val space =
                AppContext.getAppResources().getDimensionPixelOffset(R.dimen.ns_6_dp)
            // Holders are recycled and bind runs many times, so the spacing decoration is added
            // only once; adding it on every bind would stack the gaps.
            if (binding.mediaRecyclerView.itemDecorationCount <= 0) {
                binding.mediaRecyclerView.addItemDecoration(
                    GridSpacingItemDecorationEx(
                        3, space, space, false
                    )
                )
            }
            // With nested scrolling off, the inner grid does not take part in the outer list's
            // scrolling, and with focus off it does not take focus inside the row.
            binding.mediaRecyclerView.isNestedScrollingEnabled = false
            binding.mediaRecyclerView.isFocusable = false
            binding.mediaRecyclerView.adapter = evaluationMediaItemAdapter
        }

        override fun onItemClick(view: View, position: Int) {

        }

        override fun onItemLongClick(view: View, position: Int) {

        }
    }

}
