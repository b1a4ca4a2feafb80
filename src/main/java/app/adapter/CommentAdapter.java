/*
 * Shows a list of comments in a load-more list. Each row shows a rating, version, time,
 * emoji-decoded text, name and avatar, and only the first row of a group shows a section header.
 * setData replaces the list and the group counts, and bindHeader then uses bestTotal and
 * currentVersionTotal as row-position boundaries, so headers land right only when the list is
 * ordered best group, then current-version group, then history group. A row counts as the user's
 * own when its user id equals the "user_id" preference. The dark-theme flag, set in the
 * constructor or through setDarkTheme, picks the row colors on every bind and the footer color
 * when the footer holder is made.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.CommentBean;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.view.RoundImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.zte.quickgame.R;

import loadmore.ClickableViewHolder;
import loadmore.LoadMoreAdapter;
import app.util2.CommonUtils;
import app.util2.DeviceUtils;
import app.util2.EmojiUtil;
import app.device.Logger;
import app.util2.NeoImageLoader;
import app.util2.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论列表的adapter
 * @description CommentAdapter related logic.
 */
@Instrumented
public class CommentAdapter extends LoadMoreAdapter {

    private Context context;
    // 评论数据集合
    private List<CommentBean> comments;
    // 最佳数据的总条数
    private int bestTotal;
    // 当前版本的评论数据的总条数
    protected int currentVersionTotal = 0;
    // 历史版本的评论数据的总条数
    protected int oldVersionTotal = 0;
    /**
     * Read on each bind rather than cached in the holders, so a setDarkTheme call reaches every
     * row bound after it.
     */
    private boolean darkTheme;

    public CommentAdapter(Context context, boolean dark) {
        this.context = context;
        this.darkTheme = dark;
        // Owned list: setData copies entries into it instead of keeping the caller's list, so
        // later changes to the caller's list don't reach the adapter.
        this.comments = new ArrayList<CommentBean>();
    }

    @Override
    public int getDataCount() {
        return comments.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when setData changes the list.
        return position;
    }

    @Override
    protected ClickableViewHolder createFooterViewHolder(ViewGroup parent) {
        // Casts the base footer holder to FooterViewHolder to reach its text and color it for the
        // current theme.
        FooterViewHolder footerViewHolder = (FooterViewHolder) super.createFooterViewHolder(parent);
        if (darkTheme && footerViewHolder.footerText != null) {
            footerViewHolder.footerText.setTextColor(Color.WHITE);
        } else {
            footerViewHolder.footerText.setTextColor(context.getResources().getColor(R.color.color_black_100));
        }
        return footerViewHolder;
    }

    @Override
    protected ClickableViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        View convertView = LayoutInflater.from(context).inflate(R.layout.item_commit, null, false);
        CommentHolder holder = new CommentHolder(convertView);
         return holder;
    }

    /**
     * 评论的ViewHolder
     */
    private class CommentHolder extends ClickableViewHolder {

        public RelativeLayout titleLayout;
        public TextView topicTitle;
        public RoundImageView icon;
        public TextView titleText;
        public RatingBar ratingBar;
        public TextView versionName;
        public TextView timeText;
        public TextView descText;
        public ImageView officialImage;
        /**
         * Divider line whose color follows the theme on each bind.
         */
        private final View lineView;

        public CommentHolder(View itemView) {
            super(itemView);
            titleLayout = itemView.findViewById(R.id.title_item_layout);
            RelativeLayout appItemLayout = itemView.findViewById(R.id.app_item_layout);
            topicTitle = itemView.findViewById(R.id.topic_title);
            lineView = itemView.findViewById(R.id.line_id);
            TextView historyText = itemView.findViewById(R.id.text_view);
            icon = itemView.findViewById(R.id.iv_icon);
            titleText = itemView.findViewById(R.id.tv_title);
            ratingBar = itemView.findViewById(R.id.tv_rating_bar);
            versionName = itemView.findViewById(R.id.tv_version_name);
            timeText = itemView.findViewById(R.id.tv_time);
            descText = itemView.findViewById(R.id.tv_dec);
            officialImage = itemView.findViewById(R.id.image_offical);
        }

        @Override
        public void bindData(int position) {
            // Looks up the bean by data position, so the position must fall inside the list last
            // given to setData.
            CommentBean commentBean = getComment(position);
            bindHeader(titleLayout, topicTitle, position);
            // Falls back to -1 when no user id is stored, so the own-comment branch then matches
            // only a comment whose user id is -1.
            int userId = PreferenceUtils.getInt(context, "user_id", -1);
            ratingBar.setRating(commentBean.getRating());
            versionName.setText(commentBean.getVersionName());
            timeText.setText(commentBean.getTime());
            String content = commentBean.getContent();
            descText.setText(EmojiUtil.decodeEmojiText(content));
            // Resets the avatar to the default head first, because holders are reused and the
            // previous row's image would otherwise remain when nothing new is set below.
            icon.setImageResource(R.drawable.ns_default_head);
            // Pads get the round effect and phones don't. The other-user branch below turns it on
            // for both, so only the user's own row on a phone is drawn without it.
            if (DeviceUtils.isPad()) {
                icon.setRoundEffect(true);
            } else {
                icon.setRoundEffect(false);
            }
            if (userId == commentBean.getUserId()) {
                titleText.setText(context.getString(R.string.str_my_comment));
                // Only a verified account shows a real avatar, otherwise the default head set
                // above stays. Pads use the cached bitmap when one exists, while phones load the
                // avatar URL with the default head as the placeholder.
                if(AccountManager2.getInstance().isVerified()){
                   if(DeviceUtils.isPad()){
                       if(AccountManager2.getInstance().getAvatarBitmap() != null){
                           icon.setImageBitmap(AccountManager2.getInstance().getAvatarBitmap());
                       }
                   }else {
                       NeoImageLoader.getInstance().displayImageWithTagCheck(AccountManager2.getInstance().getAvatarUrl(), icon, CommonUtils.createImageOptions(R.drawable.ns_default_head), false);
                   }

                }

            } else {
                titleText.setText(commentBean.getNickname());
                icon.setRoundEffect(true);
                NeoImageLoader.getInstance().displayImageWithTagCheck(commentBean.getAvatarUrl(), icon, CommonUtils.createImageOptions(R.drawable.ns_default_head), false);
            }
            // An official value of 1 shows the badge. INVISIBLE rather than GONE keeps its layout
            // space for every other value.
            if (1 == commentBean.getOfficial()) {
                officialImage.setVisibility(View.VISIBLE);
            } else {
                officialImage.setVisibility(View.INVISIBLE);
            }
            //黑暗模式下目前文字传入对应的颜色
            if (darkTheme) {
                // Every color is set in both branches, so a recycled row last bound under the
                // other theme is fully overwritten.
                int secondTextColor = context.getResources().getColor(R.color.color_white_56);

                topicTitle.setTextColor(Color.WHITE);
                lineView.setBackgroundColor(context.getResources().getColor(R.color.color_white_14));
                titleText.setTextColor(secondTextColor);
                versionName.setTextColor(secondTextColor);
                timeText.setTextColor(secondTextColor);
                descText.setTextColor(Color.WHITE);
            } else {
                topicTitle.setTextColor(context.getResources().getColor(R.color.color_293156));
                lineView.setBackgroundColor(context.getResources().getColor(R.color.color_black_14));
                titleText.setTextColor(context.getResources().getColor(R.color.color_black_87));
                versionName.setTextColor(context.getResources().getColor(R.color.color_black_54));
                timeText.setTextColor(context.getResources().getColor(R.color.color_black_54));
                descText.setTextColor(context.getResources().getColor(R.color.color_black_87));
            }
        }

        @Override
        public void onItemClick(View v, int layoutPosition) {

        }

        @Override
        public void onItemLongClick(View v, int layoutPosition) {

        }
    }

    public CommentBean getComment(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list.
        return comments.get(position);
    }

    /**
     * 设置评论数据集合
     * @param datas 数据集合
     * @param bTotal 最佳数据的总条数
     * @param cVersionTotal 当前版本数据的总条数
     * @param oVersionTotal 历史版本的总条数
     */
    public void setData(ArrayList<CommentBean> datas, int bTotal,
                        int cVersionTotal, int oVersionTotal) {
        Logger.debugFormatted("CommentAdapter", "setData start: bestTtotal:"
                + bTotal + "setData currentVersionTotal:" + cVersionTotal
                + ",oldVersionTotal:" + oVersionTotal);
        // Clears and then copies, so the adapter keeps its own list. datas must be non-null, since
        // ArrayList.addAll rejects null.
        comments.clear();
        this.comments.addAll(datas);
        Logger.debugFormatted("CommentAdapter", "list size is:" + datas.size());
        // bestTotal is always replaced, but the two version totals change only when their sum is
        // nonzero. For example, current 5 and old 7 stay in place when a later call passes 0 and
        // 0.
        bestTotal = bTotal;
        if (cVersionTotal + oVersionTotal != 0) {
            currentVersionTotal = cVersionTotal;
            oldVersionTotal = oVersionTotal;
        }
        Logger.debugFormatted("CommentAdapter", "setData end: mBestTotal:"
                + bestTotal + "setData mCurrentVersionTotal:"
                + currentVersionTotal + ",mOldVersionTotal:"
                + oldVersionTotal);
    }

    /**
     * 绑定评论分组的头部
     */
    private void bindHeader(RelativeLayout titleLayout, TextView topicTitle,
                            int position) {
        CommentBean commentBean = getComment(position);
        // Position 0 takes its header from its own bean: type 0 is the best group, type 1 with
        // isBest is the current-version group, and type 1 without isBest is the history group.
        // Later headers come from the totals. With bestTotal 3 and currentVersionTotal 5, position
        // 3 opens the current group (or the history group if that bean is not best), position 8
        // opens the history group, and every other row hides its header.
        if ((position == 0) && (commentBean.getType() == 0)) {
            bindBestComment(titleLayout, topicTitle);
        } else if ((position == 0) && (commentBean.isBest())
                && (1 == commentBean.getType())) {
            bindCurrentVersionComment(titleLayout, topicTitle);
        } else if ((position == 0) && (!(commentBean.isBest()))
                && (1 == commentBean.getType())) {
            bindHistoryVersionComment(titleLayout, topicTitle);
        } else if (position > 0) {
            // When currentVersionTotal is 0 both boundaries are the same position, and this branch
            // wins by choosing on isBest.
            if (position == bestTotal) {
                if (!(commentBean.isBest())) {
                    bindHistoryVersionComment(titleLayout, topicTitle);
                } else {
                    bindCurrentVersionComment(titleLayout, topicTitle);
                }
            } else if (position == bestTotal + currentVersionTotal) {
                bindHistoryVersionComment(titleLayout, topicTitle);
            } else {
                hideCommentHeader(titleLayout);
            }
        } else {
            // Reached for a position-0 bean whose type is neither 0 nor 1, and for negative
            // positions.
            hideCommentHeader(titleLayout);
        }
    }

    /**
     * 隐藏评论时头部view
     */
    private void hideCommentHeader(RelativeLayout titleLayout) {
        // GONE, so rows without a header take no vertical space.
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * 绑定历史版本的评论的数据集合
     */
    private void bindHistoryVersionComment(RelativeLayout titleLayout,
                                           TextView topicTitle) {
        titleLayout.setVisibility(View.VISIBLE);
        String historyTotal = AppContext.getAppResources().getString(R.string.history_version_comment);
        // The count is passed as a String, so each of the three header resources needs a
        // placeholder that accepts a string. A %d placeholder would throw
        // IllegalFormatConversionException.
        topicTitle.setText(String.format(historyTotal, String.valueOf(oldVersionTotal)));
    }

    /**
     * 绑定最新版本的评论的数据集合
     */
    private void bindCurrentVersionComment(RelativeLayout titleLayout,
                                           TextView topicTitle) {
        titleLayout.setVisibility(View.VISIBLE);
        String currentTotal = AppContext.getAppResources().getString(R.string.current_version_comment);
        topicTitle.setText(String.format(currentTotal, String.valueOf(currentVersionTotal)));
    }

    /**
     * 绑定最佳评论的数据集合
     */
    private void bindBestComment(RelativeLayout titleLayout,
                                 TextView topicTitle) {
        titleLayout.setVisibility(View.VISIBLE);
        String bestTotalText =AppContext.getAppResources().getString(R.string.best_comment);
        topicTitle.setText(String.format(bestTotalText, String.valueOf(bestTotal)));
    }

    public void setDarkTheme(boolean dark) {
        // Only stores the flag. Rows and the footer show the new colors when they are next bound
        // or created.
        darkTheme = dark;
    }
}
