/*
 * Validates and submits a user's review of an app, and loads an existing review into CommentView2.
 * prepareComment fills one reused Comment object and checks whether the app is installed.
 * validateComment then decides whether the review can be sent. commentCallback reports the outcome
 * to the view and posts either the Comment or false under the comment_result tag.
 */
package cn.dradaria.lorlavio.presenter;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.config2.Comment;
import app.request.ResponseCallback;
import app.util2.AppLogger;
import app.util2.CommonUtils;

import views.CommentView2;

import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.AppUtils;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import org.simple.eventbus.EventBus;

public class CommentPresenter extends BasePresenter2 {

    private CommentView2 view;
    private Comment comment;

    /**
     * Subscribers to comment_result get a Comment on success but a Boolean false on failure, so
     * they must check the type they receive.
     */
    private ResponseCallback commentCallback = new ResponseCallback() {
        @Override
        public void onSuccess(Object data, String id) {
            view.onLoadSuccess();
            if (data != null) {
                Comment result = (Comment) data;
                EventBus.getDefault().post(result, "comment_result");
            }
        }

        @Override
        public void onFailure(AppException exception, String code) {
            view.onLoadError(exception.getDescription());
            EventBus.getDefault().post(false, "comment_result");
        }
    };

    public CommentPresenter(CommentView2 view) {
        this.view = view;
    }

    /**
     * Rejects, in this order: an app that is not installed, zero stars, and empty or
     * whitespace-only content. For example, 3 stars with content "   " trims to empty, shows
     * no_input and sends nothing.
     */
    private void validateComment(boolean isInstalledApp) {
        int resId = 0;
        if (isInstalledApp) { // 已经安装
            int star = comment.getStar();

            if (star == 0) {
                resId = R.string.no_stars_select;
            } else {
                String content = comment.getContent();
                if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
                    resId = R.string.no_input;
                } else {
                    // 可以发送评论信息
                    view.setCommentButtonClickable(false);
                    // The button was disabled just above, before submitting; nothing in this class
                    // enables it again.
                    comment.submitToServer(commentCallback);
                    return;
                }
            }
            ToastUtils.show(resId, 0);
        } else {
            resId = R.string.comment_after_install;
            ToastUtils.show(resId, 0);
        }

    }

    /**
     * Stops with a toast when offline. Otherwise the Comment is created once and reused, and its
     * id, star and content are overwritten on each call.
     */
    public void prepareComment(int id, String packageName, String content, int star) {
        if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
            ToastUtils.show(R.string.load_no_net, 0);
            return;
        }

        if (comment == null) {
            comment = Comment.createLocal();
        }

        comment.setSoftItemId(id);
        comment.setStar(star);
        comment.setContent(content);

        try {
            // A found package supplies the version code and name sent with the review; a null
            // result or NameNotFoundException both count as not installed.
            PackageInfo pi = AppUtils.getPackageInfo(packageName);
            if(pi != null) {
                comment.setVersionCode(pi.versionCode);
                comment.setVersionName(pi.versionName);
                validateComment(true);
            } else {
                validateComment(false);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            validateComment(false);
        }
    }

    /**
     * Calls vote on the shared Comment with the given id; a non-null result fills the view through
     * setCurrentComment, and errors are only logged.
     */
    public void loadComment(final int commentId) {
        if (comment == null) {
            comment = Comment.createLocal();
        }

        comment.vote(commentId, new ResponseCallback<Comment>() {
            @Override
            public void onSuccess(Comment data, String id) {
                AppLogger.debugFormatted("CommentPresenter", "onSuccess, data:");
                if (data != null) {
                    view.setCurrentComment(commentId, data.getUid(), data.getStar(), data.getContent());
                }
            }

            @Override
            public void onFailure(AppException exception, String code) {
                AppLogger.debugFormatted("CommentPresenter", "onError, exception:" + exception);
            }
        });
    }

}
