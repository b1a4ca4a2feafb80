/*
 * Lists app comments in one flat list split into three runs, best comments, then current-version
 * comments, then history comments, with a section header on the first row of each run. setData
 * replaces the list and the run lengths. updateTitle uses bestTotal and currentVersionTotal as
 * boundaries, together with the bound comment's type and version flag, to choose which header a
 * row shows. Each row shows rating, version, time, text and author; the logged-in user's own
 * comments get a fixed label and the account avatar, and darkMode switches the text, line and
 * footer colors.
 */
package cn.dradaria.lorlavio.viewadapter;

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
import cn.dradaria.lorlavio.view.pull.BaseRecyclerListAdapter;
import cn.dradaria.lorlavio.view.pull.BaseViewHolder;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import java.util.ArrayList;
import java.util.List;

import util.ThemeUtils;
import app.util2.CommonUtils;
import common.ImageLoader;
import app.device.Logger;
import helper.StringUtils2;
import app.util2.PrefsUtils;

@Instrumented
public class CommentAdapter extends BaseRecyclerListAdapter {
    /**
     * Used for resources, inflation and preferences; only the two-argument constructor sets it,
     * and only that constructor creates commentList.
     */
    private Context context;
    /**
     * 表示各个标题的评论个数
     */
    protected int currentVersionTotal = 0;
    protected int oldVersionTotal = 0;
    /**
     * Number of leading best comments; also the index of the first row after them.
     */
    private int bestTotal;
    private List<CommentBean> commentList;
    private boolean darkMode;

    public CommentAdapter() {
    }

    public CommentAdapter(Context context, boolean darkMode) {
        this.context = context;
        this.darkMode = darkMode;
        commentList = new ArrayList<>();
    }

    private void showBestTitle(RelativeLayout titleLayout, TextView topicTitleText) {
        titleLayout.setVisibility(View.VISIBLE);
        topicTitleText.setText(String.format(AppContext.getAppResources().getString(R.string.best_comment), String
                .valueOf(bestTotal)));
    }

    private void showCurrentVersionTitle(RelativeLayout titleLayout, TextView topicTitleText) {
        titleLayout.setVisibility(View.VISIBLE);
        topicTitleText.setText(String.format(AppContext.getAppResources().getString(R.string.current_version_comment), String
                .valueOf(currentVersionTotal)));
    }

    private void showHistoryVersionTitle(RelativeLayout titleLayout, TextView topicTitleText) {
        titleLayout.setVisibility(View.VISIBLE);
        topicTitleText.setText(String.format(AppContext.getAppResources().getString(R.string.history_version_comment), String
                .valueOf(oldVersionTotal)));
    }

    private void hideTitle(RelativeLayout titleLayout) {
        titleLayout.setVisibility(View.GONE);
    }

    /**
     * Example with bestTotal 3 and currentVersionTotal 5: row 0 gets the header its own type asks
     * for, row 3 gets the current or history header depending on the comment, row 8 gets the
     * history header, and every other row hides it.
     */
    private void updateTitle(RelativeLayout titleLayout, TextView topicTitleText, int position) {
        // 获取当前位置的评论

        CommentBean comment = getComment(position);

        if (position == 0 && comment.getType() == 0) {
            // 如果是第一条评论，并且类型是精彩评论，则需要显示该标题
            showBestTitle(titleLayout, topicTitleText);

        } else if (position == 0 && comment.isCurrentVersion() && 1 == comment.getType()) {
            // 如果是第一条数据，并且类型是当前版本评论，则需要显示该标题
            showCurrentVersionTitle(titleLayout, topicTitleText);

        } else if (position == 0 && !comment.isCurrentVersion() && 1 == comment.getType()) {
            // 如果是第一条数据，并且是其他版本评价
            showHistoryVersionTitle(titleLayout, topicTitleText);

        } else if (position <= 0) {
            // Row 0 of any other type gets no header; this branch also keeps a bestTotal of 0 from
            // matching the next check at row 0.
            hideTitle(titleLayout);

        } else if (position == bestTotal) {
            // With currentVersionTotal 0 the later sum equals bestTotal, so this branch alone
            // decides the header at that row.
            if (comment.isCurrentVersion()) {
                //如果是精彩评论下的第一条数据并且现在是当前版本的评论， 则需要显示该标题;
                showCurrentVersionTitle(titleLayout, topicTitleText);
            } else {
                // 如果是精彩评论下的第一条数据并且是历史版本，则需要显示该标题
                showHistoryVersionTitle(titleLayout, topicTitleText);
            }

        } else if (position == bestTotal + currentVersionTotal) {
            //如果是当前版本评论之后的第一条数据，则需要显示历史版本标题
            showHistoryVersionTitle(titleLayout, topicTitleText);

        } else {
            // 其他情况均不需要展示标题
            hideTitle(titleLayout);
        }
    }

    @Override
    public int getDataCount() {
        return commentList.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the position, so an id names a row slot rather than a particular comment.
        return position;
    }

    @Override
    protected BaseViewHolder createLoadMoreViewHolder(ViewGroup parent) {
        BaseRecyclerListAdapter.LoadMoreFooterViewHolder loadMoreFooterViewHolder = (BaseRecyclerListAdapter
                .LoadMoreFooterViewHolder) super
                .createLoadMoreViewHolder(parent);
        // Footer text takes the dark mode in force at creation; a later setDarkMode call does not
        // recolor a footer already created.
        if (darkMode && loadMoreFooterViewHolder.footerView != null) {
            loadMoreFooterViewHolder.footerView.setTextColor(Color.WHITE);
        } else if (loadMoreFooterViewHolder.footerView != null) {
            loadMoreFooterViewHolder.footerView.setTextColor(context.getResources().getColor(R.color
                    .color_black_100));
        }
        return loadMoreFooterViewHolder;
    }

    @Override
    protected BaseViewHolder createItemViewHolder(ViewGroup parent, int viewType) {

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        // Inflated with a null parent, so the inflater does not apply layout params from the row
        // layout's root; the instanceof check is false for any non-null inflater, which sends
        // inflation through XMLParseInstrumentation.
        View view = !(layoutInflater instanceof LayoutInflater) ? layoutInflater.inflate(R.layout.item_commit, null,
                false) : XMLParseInstrumentation.inflate(layoutInflater, R.layout.item_commit, null, false);

        return new CommentViewHolder(view);
    }

    public CommentBean getComment(int position) {
        return commentList.get(position);
    }

    public void setData(ArrayList<CommentBean> recordList, int bestTtotal, int currentVersionTotal, int
            oldVersionTotal) {
        Logger.debug("CommentAdapter", "setData start: bestTtotal:" + bestTtotal + "setData currentVersionTotal:" +
                currentVersionTotal + ",oldVersionTotal:" + oldVersionTotal);
        commentList.clear();
        // addAll copies the references into the adapter's own list, so later changes to recordList
        // itself do not alter the rows. No redraw is triggered here.
        commentList.addAll(recordList);
        Logger.debug("CommentAdapter", "list size is:" + recordList.size() + "");
        // bestTotal is always replaced, but the version totals only change when their sum is
        // non-zero, so passing 0 and 0 keeps the previous counts.
        bestTotal = bestTtotal;
        if (currentVersionTotal + oldVersionTotal != 0) {
            this.currentVersionTotal = currentVersionTotal;
            this.oldVersionTotal = oldVersionTotal;
        }
        Logger.debug("CommentAdapter", "setData end: mBestTotal:" + bestTotal + "setData mCurrentVersionTotal:" +
                this.currentVersionTotal + ",mOldVersionTotal:" + this.oldVersionTotal);
    }

    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
    }

    private class CommentViewHolder extends BaseViewHolder {

        public RoundImageView iconView;
        public TextView titleText;
        public RatingBar ratingBar;
        public TextView versionText;
        public TextView timeText;
        public TextView descText;
        public ImageView officialIcon;
        public RelativeLayout titleLayout;
        public TextView topicTitleText;
        private final View lineView;

        public CommentViewHolder(View view) {
            super(view);
            titleLayout = (RelativeLayout) view.findViewById(R.id
                    .title_item_layout);
            RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.app_item_layout);
            topicTitleText = (TextView) view.findViewById(R.id
                    .topic_title);
            lineView = view.findViewById(R.id.line_id);
            TextView seprateText = (TextView) view.findViewById(R.id.text_view);
            iconView = (RoundImageView) view.findViewById(R.id.iv_icon);
            titleText = (TextView) view.findViewById(R.id.tv_title);
            ratingBar = (RatingBar) view.findViewById(R.id.tv_rating_bar);
            versionText = (TextView) view.findViewById(R.id.tv_version_name);
            timeText = (TextView) view.findViewById(R.id.tv_time);
            descText = (TextView) view.findViewById(R.id.tv_dec);
            officialIcon = (ImageView) view.findViewById(R.id.image_offical);
        }

        @Override
        public void bind(int position) {
            final CommentBean comment = getComment(position);
            updateTitle(titleLayout, topicTitleText, position);
            // Falls back to -1 when no user id is stored, so the own-comment branch then only
            // matches a comment whose user id is -1.
            int loginUserId = PrefsUtils.getInt(context, "user_id", -1);
            ratingBar.setRating(comment.getRating());
            versionText.setText(comment.getVersionName());
            timeText.setText(comment.getTime());
            descText.setText(StringUtils2.formatContent(comment.getContent()));
            // The default head is set first so a recycled row does not keep the previous avatar
            // while a new one loads or when no avatar applies.
            iconView.setImageResource(R.drawable.ns_default_head);
            if (ThemeUtils.isRoundAvatar()) {
                iconView.setRoundEffect(true);
            } else {
                iconView.setRoundEffect(false);
            }

            //自己的评论则显示自己的用户名称和头像
            if (loginUserId == comment.getUserId()) {
                // The own-comment label replaces the user name; the avatar changes only while the
                // account is logged in.
                titleText.setText(context.getString(R.string.str_my_comment));

                if (AccountManager2.getInstance().isLogin()) {
                    if (ThemeUtils.isRoundAvatar()) {
                        // With round avatars the cached account bitmap is used, and the default
                        // head stays if it is null; otherwise the account's avatar URL is loaded.
                        if (AccountManager2.getInstance().getAvatarBitmap() != null) {
                            iconView.setImageBitmap(AccountManager2.getInstance().getAvatarBitmap());
                        }
                    } else {
                        ImageLoader.getInstance().displayImage(AccountManager2.getInstance().getAvatarUrl(),
                                iconView, CommonUtils.getDisplayOptions(R.drawable.ns_default_head), false);
                    }

                }
            } else {
                titleText.setText(comment.getUserName());
                // Other users' avatars are always drawn round, whatever ThemeUtils returns.
                iconView.setRoundEffect(true);
                ImageLoader.getInstance().displayImage(comment.getAvatarUrl(),
                        iconView, CommonUtils.getDisplayOptions(R.drawable.ns_default_head), false);
            }
            if (1 == comment.getOfficial()) {
                officialIcon.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the badge's space so the rows line up.
                officialIcon.setVisibility(View.INVISIBLE);
            }

            // Colors are set on every bind, so a setDarkMode change shows on rows bound
            // afterwards.
            if (darkMode) {
                final int color = context.getResources().getColor(R.color.color_white_56);
                this.topicTitleText.setTextColor(Color.WHITE);
                this.lineView.setBackgroundColor(context.getResources().getColor(R.color.color_white_14));
                this.titleText.setTextColor(color);
                this.versionText.setTextColor(color);
                this.timeText.setTextColor(color);
                this.descText.setTextColor(Color.WHITE);
            } else {
                this.topicTitleText.setTextColor(context.getResources().getColor(R.color
                        .color_293156));
                this.lineView.setBackgroundColor(context.getResources().getColor(R.color.color_black_14));
                this.titleText.setTextColor(context.getResources().getColor(R.color
                        .color_black_87));
                this.versionText.setTextColor(context.getResources().getColor(R.color
                        .color_black_54));
                this.timeText.setTextColor(context.getResources().getColor(R.color
                        .color_black_54));
                this.descText.setTextColor(context.getResources().getColor(R.color
                        .color_black_87));
            }

        }

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {
        }

    }
}
