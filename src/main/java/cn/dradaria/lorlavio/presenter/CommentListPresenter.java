/*
 * Drives a paged comment list for one app. The bundle or a later app-details event gives the app's
 * soft item id, which keys an observed CategoryList that loads comment pages; update() turns each
 * page into CommentBean rows, places the user's own selected comment (ownComment) once, and pushes
 * the rows to the CommentView. Event-bus subscribers bring in hot comments, app details and
 * new-comment notices. showEmptyView() is the reset path: it clears all list state, calls
 * reloadComments() so commentList is an empty, non-null list before update() or publishData() use
 * it, and then starts the first page through setSwitchEnabled(true).
 */
package cn.dradaria.lorlavio.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.data.AppInfoBean;
import cn.dradaria.lorlavio.data.CommentBean;
import cn.dradaria.lorlavio.data.VersionBean;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CategoryList;
import cn.dradaria.lorlavio.utils.AppException;
import app.config2.Comment;
import app.config2.CommentPage;
import app.config2.PagedList;
import app.config2.SearchPage;
import app.util2.AppLogger;
import views.CommentView;

import com.android.volley.NoConnectionError;
import com.zte.quickgame.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;

import org.simple.eventbus.Subscriber;

public class CommentListPresenter extends BasePresenter2 implements SwitchSettingsView {

    /**
     * The comment that the first loaded page marks as selected; hasRubbish() counts it only when
     * its id is positive.
     */
    private Comment ownComment;
    /**
     * Set when a load starts and cleared in update(); while it is set, setSwitchEnabled(false) is
     * ignored.
     */
    private boolean loading;
    /**
     * Soft item id of the app; 0 means not yet known, and a SearchPage response then supplies it.
     */
    private int categoryId;
    private CategoryList categoryList;
    /**
     * Rows handed to the view: normal rows in load order, hot rows put in front by publishData,
     * and possibly the own comment spliced in.
     */
    private ArrayList<CommentBean> commentList;
    private CommentView view;
    /**
     * Only checked for null: null means the next load is the first page. update() sets it to a new
     * list and showEmptyView() sets it back to null.
     */
    private List<CommentBean> loadedComments;
    /**
     * Chooses between the first-page callbacks and the load-more callbacks on the view in
     * update().
     */
    private boolean firstPage;
    /**
     * While true, setSwitchEnabled returns at once; only a SearchPage response sets it back to
     * false.
     */
    private boolean netError = false;
    /**
     * Stops insertRubbish from adding the own comment twice across pages; showEmptyView resets it.
     */
    private boolean hasRubbishInserted = false;
    private String detailPackageName;
    private ArrayList<CommentBean> hotCommentList;
    /**
     * Marks that hotCommentList has not yet been merged into commentList; publishData merges it
     * once and clears the flag.
     */
    private boolean hasHotComments = false;

    // 只是为了得到id，
    private AppInfoBean appInfo = null;

    /**
     * The view and bundle must be non-null. No load starts here, and when none of the id keys is
     * present categoryList stays null until a SearchPage response supplies the id.
     */
    public CommentListPresenter(CommentView view, Bundle bundle) {
        super();
        this.view = view;
        netError = false;
        // Keys are read in order, and each later key overrides categoryId and builds a new list. A
        // zero soft item id under app_detail builds no list, but later keys are still read.
        if (bundle.containsKey("app_detail")) {
            // This local variable shadows the appInfo field, so the field is set only by the
            // SearchPage subscriber.
            AppInfoBean appInfo = bundle.getParcelable("app_detail");
            if (appInfo != null) {
                categoryId = appInfo.getVersion().getSoftItemId();

                if (categoryId != 0) {
                    initModel(categoryId);
                }
            }
        }
        if (bundle.containsKey("app_detail_version")) {
            VersionBean versionBean = bundle.getParcelable("app_detail_version");
            if (versionBean != null) {
                categoryId = versionBean.getSoftItemId();
                initModel(categoryId);
            }
        }
        if (bundle.containsKey("app_detail_version_id")) {
            categoryId = bundle.getInt("app_detail_version_id");
            initModel(categoryId);
        }
        if (bundle.containsKey("app_detail_pacakge_name")) {
            // When this package name is set, SearchPage responses for any other package are
            // ignored.
            detailPackageName = bundle.getString("app_detail_pacakge_name");
        }
    }

    /**
     * Copies a server comment into a list row. commentType 0 marks hot comments and 1 normal and
     * own comments; insertRubbish skips type-0 rows when it looks for a place.
     */
    private CommentBean convertComment(Comment comment, int commentType) {
        CommentBean bean = new CommentBean();
        bean.setCommentId(comment.getCommentId());
        bean.setType(commentType);
        bean.setContent(comment.getContent());
        bean.setUserIcon(comment.getUserIcon());
        bean.setNickName(comment.getNickName());
        bean.setUid(comment.getUid());
        bean.setStar(comment.getStar());
        bean.setCreateTime(comment.getCreateTime());
        // The localized current-version label is used only when the version code is nonzero and
        // the comment is for the current version; otherwise the server's version name is kept.
        bean.setVersionName((comment.getVersionCode() == 0 || !comment.isCurrentVersion()) ? comment.getVersionName()
                        : AppContext.getAppResources().getString(R.string.current_version_str));
        bean.setTimeText(formatTime(comment.getCreateTime()));
        bean.setOfficial(comment.getOfficial());
        if (comment.isCurrentVersion()) {
            bean.setCurrentVersion(1);
        } else {
            bean.setCurrentVersion(0);
        }
        return bean;
    }

    /**
     * Turns a creation time in seconds into a label: "now" for future or equal times, then minutes
     * up to 59 minutes, hours up to 23 hours, days up to 10 days, and past that a month-day date
     * inside the current calendar year or a year-month-day date otherwise.
     */
    private String formatTime(long timeInSecond) {
        long time = timeInSecond * 1000L;
        Calendar calendar = Calendar.getInstance();
        int thisYear = calendar.get(Calendar.YEAR);
        calendar.set(thisYear, 0, 1, 0, 0, 0);
        long startYear = calendar.getTimeInMillis();
        calendar.set(thisYear, 11, 31, 23, 59, 59);
        long endYear = calendar.getTimeInMillis();
        long deltaMills = System.currentTimeMillis() - time;
        if (deltaMills < 0 || deltaMills == 0) {
            return AppContext.getAppResources().getString(R.string.now_str);
        }
        // 3,540,000 ms is 59 minutes. A gap under one minute gives 0 minutes, which is shown as
        // "now".
        if (0 < deltaMills && deltaMills <= 3540000) {
            long minteDelta = deltaMills / (60 * 1000L);
            return minteDelta != 0 ? minteDelta + AppContext.getAppResources().getString(R.string.minte_ago)
                            : AppContext.getAppResources().getString(R.string.now_str);
        }
        if (3540000 < deltaMills && deltaMills <= (23 * 3600 * 1000L)) {
            long hourDelta = deltaMills / (60 * 60 * 1000L);
            // A gap just over 59 minutes, such as 59 min 30 s, divides to 0 hours and is shown as
            // 1 hour.
            return (hourDelta != 0 ? hourDelta : 1) + AppContext.getAppResources().getString(R.string.hour_ago);
        }
        SimpleDateFormat sdf = null;
        if (((23 * 3600 * 1000L) < deltaMills && deltaMills <= (10 * 24 * 3600 * 1000L))) {
            long dayDelta = deltaMills / (24 * 60 * 60 * 1000L);
            // In the same way, a gap just over 23 hours divides to 0 days and is shown as 1 day.
            return (dayDelta != 0 ? dayDelta : 1) + AppContext.getAppResources().getString(R.string.day_ago);
        }
        // Calendar months count from 0, so the bounds built above run from January 1 to December
        // 31 of this year.
        if (startYear < time && time < endYear) {
            sdf = new SimpleDateFormat(AppContext.getAppResources().getString(R.string.month_day));
        } else {
            sdf = new SimpleDateFormat(AppContext.getAppResources().getString(R.string.year_month_day));
        }
        return sdf.format(time);
    }

    /**
     * Replaces commentList with an empty list so later pages can be appended, then asks the store
     * to request this category id.
     */
    private void reloadComments() {
        this.commentList = new ArrayList<CommentBean>();
        AppStore.getInstance().requestCategory(this.categoryId);
    }

    private boolean hasRubbish() {
        return this.ownComment != null && this.ownComment.getCommentId() > 0;
    }

    /**
     * Registers this presenter so that each load of the new list calls update().
     */
    private void initModel(int categoryId) {
        this.categoryList = new CategoryList(categoryId);
        this.categoryList.addObserver(this);
    }

    /**
     * categoryList must be non-null. An empty page counts as "no data" only when no rows are
     * loaded and there is no own comment.
     */
    private boolean shouldShowNoData() {
        return this.categoryList.isEmpty() && !hasComments() && !hasRubbish();
    }

    private boolean hasComments() {
        return this.commentList != null && this.commentList.size() > 0;
    }

    /**
     * Merges pending hot rows once, then sends the view the rows, the hot count and the page's two
     * counters. These counters are used as the current-version and older-version counts, and the
     * own comment adds one to its side. Example: counters 5 and 3 with a current-version own
     * comment give 6 and 3.
     */
    private void publishData() {
        if (hasHotComments) {
            if (hotCommentList != null) {
                // Adding at index 0 puts the hot rows ahead of any normal rows that are already
                // loaded.
                commentList.addAll(0, hotCommentList);
                AppLogger.debugFormatted("CommentListPresenter", "setData(), update hot comment list into mCommentBeanList");
            }
            hasHotComments = false; // 添加完成以后，擦除标记
        }

        CommentPage page = this.categoryList.getCategoryInfo();
        int totalCount = 0;
        int pageCount = 0;
        if (page != null) {
            totalCount = page.getTotalCount();
            pageCount = page.getPageCount();
        }
        if (hasRubbish()) {
            if (this.ownComment.isCurrentVersion()) {
                totalCount++;
            } else {
                pageCount++;
            }
        }
        view.setData(commentList, hotCommentList != null ? hotCommentList.size() : 0, totalCount, pageCount);
    }

    @Subscriber(tag = "comment_result")
    private void addComment(Comment comment) {
        if (comment != null) {
            AppLogger.debugFormatted("CommentListPresenter", "addComment, now refresh..." + comment.getContent());
        }
        refresh("");
    }

    @Subscriber(tag = "request_post_application_comment")
    private void onGetApplicationComment(AppException error) {
        // 1: volley error
        if (error.getType() == 1) {
            AppLogger.debugFormatted("packageinstaller", "onGetApplicationComment TYPE_VOLLEY firstPageLoadingNoNet");
            netError = true;
            view.firstPageLoadingNoNet();
        }
    }

    @Subscriber(tag = "request_post_application_comment")
    private void onGetApplicationComment(SearchPage info) {
        netError = false;
        String packageName = info.getInfo().getAppInfo().getPackageName();
        if (!TextUtils.isEmpty(this.detailPackageName) && !this.detailPackageName.equals(packageName)) {
            // not match , do nothing
            return;
        }

        if (appInfo != null && appInfo.getAppId() != info.getInfo().getAppInfo().getAppId()) {
            AppLogger.infoFormatted("CommentListPresenter", "app not match, do not get comment");
            return;
        }

        appInfo = info.getInfo().getAppInfo();
        // When the id came from the bundle, the list built in the constructor is kept.
        if (this.categoryId == 0) {
            categoryId = info.getInfo().getAppInfo().getVersion().getSoftItemId();
            categoryList = new CategoryList(categoryId);
            categoryList.addObserver(this);
        }

        showEmptyView();
    }

    @Subscriber(tag = "request_hot_comment")
    private void onResponseWonderfulComments(PagedList<Comment> res) {
        AppLogger.debugFormatted("CommentListPresenter", "hotComments: onResponseWonderfulComments");
        if (res == null || res.hasError()) {
            return;
        }

        List<Comment> comments = res.getList();

        if (comments != null) {
            // pass the comments to our listview
            ArrayList<CommentBean> hotComments = new ArrayList<CommentBean>();
            final int hotCount = comments.size();
            if (hotCount > 0 && appInfo != null) {
                final Comment comment = comments.get(0);
                if (comment != null) {
                    if (comment.getAppId() != appInfo.getAppId()) {
                        // appId not match
                        AppLogger.debugFormatted("CommentListPresenter", "appId not match，" + " comment=" + comment.getAppId()
                                        + ", app=" + appInfo.getAppId());
                        return;
                    }
                }
            }
            for (int i = 0; i < hotCount; i++) {
                hotComments.add(convertComment(comments.get(i), 0));
            }

            this.hotCommentList = hotComments;
            hasHotComments = true;

            AppLogger.debugFormatted("CommentListPresenter", "hotComments: setData() hot");
            publishData();

            AppLogger.debugFormatted("CommentListPresenter", "hotComments: onResponseWonderfulComments noMoreData() %s ",
                            this.categoryList.noMoreData());
            if (this.categoryList.noMoreData()) {
                view.loadMoreNoData();
            }

        } else {
            AppLogger.debugFormatted("CommentListPresenter", "hotComments: hot comments back is null");
        }
    }

    @Override
    public void setSwitchEnabled(boolean enable) {
        // Loads the next page of 30 comments. A true call proceeds even during a load, a false
        // call is dropped while one runs, and netError blocks both. A null loadedComments marks
        // the first page and shows its loading state.
        if ((loading && !enable) || netError) {
            return;
        }
        loading = true;
        if (this.loadedComments == null) {
            firstPage = true;
            view.firstPageLoading();
        } else {
            firstPage = false;
        }
        if (this.categoryList != null) {
            this.categoryList.load(30);
        }
    }

    @Override
    public void showEmptyView() {
        if (this.categoryList != null) {
            this.categoryList.setItems(null);
        }
        if (this.loadedComments != null) {
            this.loadedComments.clear();
            this.loadedComments = null;
        }
        if (this.commentList != null) {
            this.commentList.clear();
            this.commentList = null;
        }

        if (this.ownComment != null) {
            this.ownComment = null;
        }
        if (hotCommentList != null) {
            hotCommentList = null;
        }
        hasRubbishInserted = false;
        hasHotComments = false;

        reloadComments();
        setSwitchEnabled(true);
    }

    /**
     * Places the own comment as a type-1 row once. The arguments are the current-version count,
     * the older-version count and their sum. commentList must be non-null. The cases below are
     * tried in order, and each one that inserts returns at once.
     */
    public void insertRubbish(int currentVersionCount, int oldVersionCount, int totalCount) {
        if (!hasRubbish()) {
            AppLogger.debugFormatted("CommentListPresenter", "addRubblish 没有垃圾评论，返回");
            return;
        }
        CommentBean rubbishBean = convertComment(this.ownComment, 1);

        // 情况一：列表为空时，垃圾评论放在第一条
        if (commentList.size() == 0) {
            // 1.有垃圾评论 2.没有普通评论 ，也需要添加
            hasRubbishInserted = true;
            commentList.add(rubbishBean);
            AppLogger.debugFormatted("CommentListPresenter", "addRubblish 有垃圾评论，没有普通评论，也需要添加");
            return;
        }
        // 情况二：添加一次后这里不能再添加
        if (hasRubbishInserted) {
            AppLogger.debugFormatted("CommentListPresenter", "addRubblish mHasRubblishInsert so return");
            return;
        }
        // 情况三：如果没有当前版本区的评论，则添加到第一个
        if (currentVersionCount == 0 && this.ownComment.isCurrentVersion()) {
            hasRubbishInserted = true;
            commentList.add(0, rubbishBean);
            AppLogger.debugFormatted("CommentListPresenter", "addRubblish 无当前版本区且垃圾评论是当前评论，添加到第一个 so return");
            return;
        }
        // 情况4：当前所有的评论都加载到本地了，则添加到尾部
        int curSize = commentList.size();
        // Example: counts 4 and 0 give a sum of 4, so with 4 rows loaded every comment is local
        // and the tail cases apply.
        if (oldVersionCount == 0 && totalCount == curSize) {
            // 4.1 如果是历史版本区，则添加到尾部
            if (!this.ownComment.isCurrentVersion()) {
                hasRubbishInserted = true;
                commentList.add(rubbishBean);
                AppLogger.debugFormatted("CommentListPresenter",
                                "addRubblish 垃圾评论是历史版本,所有评论都加载到本地了，则添加到尾部 so return");
                return;
            }
            // 4.2 如果是当前版本区，而且时间是最晚的才能添加到尾部
            else if (this.ownComment.isCurrentVersion() && commentList.get(curSize - 1).getCreateTime() > this.ownComment.getCreateTime()) {
                hasRubbishInserted = true;
                commentList.add(rubbishBean);
                AppLogger.debugFormatted("CommentListPresenter",
                                "addRubblish 垃圾评论是当前版本，且时间最晚，则添加到尾部 so return");
                return;
            }
        }
        // curSize is taken before any insertion, and every insertion returns, so the indexes stay
        // valid. Hot rows are skipped.
        for (int i = 0; i < curSize; i++) {
            CommentBean bean = commentList.get(i);
            // 不能插入到精彩评论
            if (bean.getType() == 0) {
                AppLogger.debugFormatted("CommentListPresenter",
                                "addRubblish 精彩评论区不添加垃圾评论、如果已经添加了垃圾评论，也不重复提交 so return");
                continue;
            } else {
                // 其他情况：插入到列表正确的位置
                if (this.ownComment.isCurrentVersion()) {
                    // 1.当前版本区且当前版本
                    if (bean.isCurrentVersion()) {
                        // Inserting before the first current-version row with an earlier time
                        // keeps newest-first order. Example: rows at 300 and 100 with the own
                        // comment at 200 put it at index 1.
                        if (this.ownComment.getCreateTime() > bean.getCreateTime()) {
                            commentList.add(i, rubbishBean);
                            AppLogger.debugFormatted("CommentListPresenter",
                                            "addRubblish 插入到比垃圾评论晚的位置 at:" + i);
                            hasRubbishInserted = true;
                            return;
                        }
                    }
                    // With no earlier row found here, the own comment goes just before the next
                    // row if that row is not current-version, which is where the older rows begin.
                    if (i + 1 < curSize && !commentList.get(i + 1).isCurrentVersion()) {
                        commentList.add(i + 1, rubbishBean);
                        AppLogger.debugFormatted("CommentListPresenter",
                                        "addRubblish 插入到比垃圾评论晚的位置 at:" + (i + 1));
                        hasRubbishInserted = true;
                        return;
                    }
                }
                if (!this.ownComment.isCurrentVersion()) {
                    // 如果是历史版本评论，需要插入到历史版本评论区
                    if (!bean.isCurrentVersion()) {
                        // An older-version own comment goes before the first older-version row
                        // with an earlier time.
                        if (this.ownComment.getCreateTime() > bean.getCreateTime()) {
                            commentList.add(i, rubbishBean);
                            hasRubbishInserted = true;
                            AppLogger.debugFormatted("CommentListPresenter",
                                            "addRubblish 如果垃圾评论是历史版本评论，需要插入到历史版本评论区 at:" + i);
                            return;
                        }
                    }
                    // 4.1 说明是最后一条
                    // 4.2 此时已经加载了全部的数据
                    // 4.3 已经到了最后一条评论，则直接插入最后
                    if (i == (curSize - 1) && totalCount == commentList.size()) {
                        hasRubbishInserted = true;
                        commentList.add(rubbishBean);
                        AppLogger.debugFormatted("CommentListPresenter", "addRubblish 插入到历史版本区的尾部");
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void clear() {
        super.clear();
        if (this.categoryList != null) {
            this.categoryList.deleteObserver(this);
        }
    }

    @Override
    public void refresh(String keyword) {
        super.refresh(keyword);
        showEmptyView();
    }

    @Override
    public void update(Observable observable, Object data) {
        super.update(observable, data);
        AppLogger.debugFormatted("CommentListPresenter", "update: start");
        loading = false;
        view.loadMoreComplete();

        if (data != null) {
            AppException exception = (AppException) data;
            // 1: volley error
            if (exception.getType() == 1) {
                Throwable exc = exception.getCause();
                // Only a Volley NoConnectionError counts as no network; other errors, including
                // other type-1 errors, show their description.
                if (exc instanceof NoConnectionError) {
                    if (this.firstPage) {
                        view.firstPageLoadingNoNet();
                    } else {
                        view.loadMoreNoNet();
                    }
                    return;
                }
            }
            if (this.firstPage) {
                view.firstPageLoadingError(exception.getDescription());
            } else {
                view.loadMoreError(exception.getDescription());
            }
        } else {

            // A non-null list marks that a page has loaded, so the next setSwitchEnabled call
            // loads more.
            this.loadedComments = new ArrayList<CommentBean>();
            List<Comment> commentList = this.categoryList.getResult().getList();
            CommentPage commentPage = this.categoryList.getCategoryInfo();
            if (this.firstPage) {
                // The own comment is read only from the first page's info.
                this.ownComment = commentPage.getSelected();
            }
            if (commentList != null && commentList.size() > 0) {
                // pass the comments to our listview
                final int count = commentList.size();
                for (int index = 0; index < count; index++) {
                    CommentBean comment = convertComment(commentList.get(index), 1);
                    // Rows already present are skipped, as judged by CommentBean's equals.
                    if (!this.commentList.contains(comment)) {
                        this.commentList.add(comment);
                    }
                }
                int totalCount = commentPage.getTotalCount();
                int pageCount = commentPage.getPageCount();
                // Example: 8 current-version and 3 older comments give a sum of 11, which
                // insertRubbish compares with the number of loaded rows.
                int sum = totalCount + pageCount;
                insertRubbish(totalCount, pageCount, sum);
                AppLogger.debugFormatted("CommentListPresenter", "update: setData() 1");
                publishData();
            } else {
                if (shouldShowNoData()) {
                    AppLogger.debugFormatted("CommentListPresenter", "update: firstPageLoadingNoData");
                    view.firstPageLoadingNoData();
                } else {
                    AppLogger.debugFormatted("CommentListPresenter", "update: hasRubblishComment");
                    // Zero counts still let insertRubbish place the own comment, which reaches the
                    // list-empty case when no rows are loaded.
                    insertRubbish(0, 0, 0);
                    AppLogger.debugFormatted("CommentListPresenter", "update: setData() 2");
                    publishData();
                }
            }

            AppLogger.debugFormatted("CommentListPresenter", "update: mNormalComment.noMoreData() %s ",
                            this.categoryList.noMoreData());
            // An empty list also ends paging, so the view stops offering to load more.
            if (this.categoryList.noMoreData() || this.categoryList.isEmpty()) {
                view.loadMoreNoData();
            }
        }
    }
}
