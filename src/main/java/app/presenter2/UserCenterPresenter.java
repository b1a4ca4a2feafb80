/*
 * Drives the user-center screen by pushing account name, avatar, score, sign state, welfare dot
 * and membership card data into a UserInfoView, and by turning the DailySignView callbacks into
 * screen launches or login prompts. Most results arrive as tagged event-bus calls on the main
 * thread, after requests made through EventPoster, ApiClient, AccountManager2, SvipManager or
 * SvipNonceManager. Avatar changes run as a chain: a choice dialog, then the camera (request code
 * 1) or the gallery (2), then a system crop (3) into AVATAR_PATH, then optional compression and
 * upload. The svipInitializing flag and the stored activity are shared across these callbacks.
 * init() starts the time sync, nonce, welfare and grade requests.
 */
package app.presenter2;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.dradaria.accountsdk.aidl.SystemAccountInfo;
import cn.dradaria.lorlavio.AppContext;
import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.UserCenterPermissionCheckActivity;
import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.feedback.FeedbackActivity;
import cn.dradaria.lorlavio.model.AccountManager2;
import cn.dradaria.lorlavio.model.AppStore;
import cn.dradaria.lorlavio.model.CollectApp;
import cn.dradaria.lorlavio.model.ScoreManager;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.appdetail.GuessYouLikeListActivity;
import cn.dradaria.lorlavio.ui.gift.MyGiftActivity;
import cn.dradaria.lorlavio.ui.usercenter.FavoriteActivity;
import cn.dradaria.lorlavio.ui.usercenter.HeadNameModifyActivity;
import cn.dradaria.lorlavio.ui.usercenter.HistoryRecordActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyAppointmentActivity;
import cn.dradaria.lorlavio.ui.usercenter.MyCouponActivity;
import cn.dradaria.lorlavio.ui.usercenter.ScoreMarketActivity;
import cn.dradaria.lorlavio.ui.usercenter.ScoreZoneActivity;
import cn.dradaria.lorlavio.ui.usercenter.SettingActivity;
import cn.dradaria.lorlavio.utils.AppException;
import cn.dradaria.lorlavio.utils.BitmapCompressor;
import cn.dradaria.lorlavio.view.ToastUtils;

import com.zte.quickgame.R;

import app.config2.InstanceProvider;
import app.config2.LoginInfo;
import app.config2.PagedList;
import app.config2.PagingState;
import app.config2.UserGradeInfo;

import app.usercenter.UserInfoView;

import app.sign.contract.DailySignView;

import app.util2.AccountUtils;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.EventPoster;
import app.util2.NeoImageLoader;
import app.util2.PreferenceUtils;
import app.util2.ScreenUtils;

import app.request.ApiClient;
import app.request.ResponseCallback;

import app.svip2.SvipCard;
import app.svip2.SvipManager;
import app.svip2.SvipNonceManager;
import app.svip2.SvipStatus;

import app.account2.AccountDetail;

import permission.PermissionUtils;
import dialog.Dialog2;
import dialog.DialogClickListener;
import dialog.DialogContentView;

import task.BackgroundTask;

import app.sign.DetailData;
import app.bean.ExpandResult;
import app.member.UserRank;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

/**
 * Implements DailySignView, so the hosting screen calls the onSign* and onSignContext* methods.
 * Each of those methods opens one specific screen or starts one flow, as its body shows, so read
 * the body and not the method name when wiring a new entry point.
 */
public class UserCenterPresenter extends BasePresenter2 implements DailySignView {
    private static final String TAG = "UserCenterPresenter";
    /**
     * Built without an explicit Looper, so it binds to the looper of the thread that constructs
     * the presenter. Messages 1 and 2 therefore run there, which lets permission checks and dialog
     * listeners hand dialog work back to that thread. clear() empties this handler and sets it to
     * null.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            switch (what) {
                // 1: 选择头像方式弹窗, 2: 权限提示弹窗
                case 1:
                    // Uses the activity stored by onSignActivityStop, because message 1 carries no
                    // context of its own.
                    showAvatarChoiceDialog(activity);
                    break;
                case 2:
                    // msg.obj must be a String[]. Both senders of message 2, the camera and
                    // gallery permission checks, put a one-element array here.
                    showPermissionTips(activity, (String[]) msg.obj);
                    break;
            }
        }

    };
    /**
     * Every result is pushed to this screen. Some handlers check it for null and others call it
     * directly.
     */
    private UserInfoView view;
    /**
     * Used only by syncNetTime to post the network-time request. The replies are handled by the
     * request_svip_sync_net_time subscribers.
     */
    private EventPoster model;
    /**
     * Target of the 1 MiB compression in processSelectedAvatar. When the source file is too large,
     * this path is uploaded instead of imagePath.
     */
    private String compressedAvatarPath = NeoImageLoader.getCacheDirPath() + "/temp_nubia_store_avatar_compress.jpg";
    /**
     * Set in onSignActivityStop and read later by handler case 1 and by AccountCallback to reach
     * the UI thread. Those paths therefore rely on onSignActivityStop having run first.
     */
    private Activity activity;//暂时存储，回调保持
    public static final String AVATAR_PATH = NeoImageLoader.getCacheDirPath() + "/temp_nubia_store_avatar.jpg";
    /**
     * Set to the crop output path when a crop is started, and read when the crop result with
     * request code 3 arrives.
     */
    private String imagePath;
    /**
     * Handed to AccountManager2.syncUserInfo in onSignSuccess. It receives the sync outcome.
     */
    private AccountCallback accountCallback = null;

    /**
     * Only a verified account gets its name and avatar shown here. Otherwise the view keeps its
     * current content until a login event arrives. The avatar source depends on the model check in
     * CommonUtils and on the account type: a stored bitmap, the stored type-1 image, or a URL.
     */
    public UserCenterPresenter(UserInfoView view) {
        accountCallback = new AccountCallback();
        this.view = view;
        if (AccountManager2.getInstance().isVerified()) {
            if (CommonUtils.isPptvModel()) {
                view.showUserHead(AccountManager2.getInstance().getAvatarBitmap());
            } else {
                if (AccountUtils.getAccountType() == 1) {
                    view.showUserHead(AccountManager2.getInstance().getZteAvatar());
                } else {
                    view.showUserHead(false, AccountManager2.getInstance().getAvatarUrl());
                }
            }
            view.showUserName(AccountManager2.getInstance().getNickname());
            // isFeedEnabled works as a once-only switch. The first verified construction turns it
            // on and syncs favourite ids and topic data. Later constructions skip both while the
            // flag stays true.
            if (!AppContext.getInstance().isFeedEnabled()) {
                AppContext.getInstance().setFeedEnabled(true);
                AppStore.getInstance().syncCollectIds();
                AppStore.getInstance().getTopicData().refresh();
            }
        }
        model = new EventPoster();
    }

    /**
     * When the camera permission is already held, the camera opens at once. Otherwise message 2
     * asks the handler to show the permission tips dialog, which can lead the user to
     * UserCenterPermissionCheckActivity.
     */
    private void checkCameraPermission(final Activity activity) {

        if (PermissionUtils.hasCameraPermission(AppContext.getInstance())) {
            openCamera(activity);
        } else {
            Message message = new Message();
            message.what = 2;
            message.obj = new String[]{Manifest.permission.CAMERA};
            handler.sendMessage(message);
        }
    }


    /**
     * Builds the crop request. cardSdFile is the input image, passed through
     * CommonUtils.getFileUri with read and write grant flags. file receives the output through
     * Uri.fromFile. xMax and yMax become the aspect ratio, and widthMax and heightMax the output
     * size in pixels.
     */
    private Intent buildCropIntent(File cardSdFile, File file, int xMax,
                                   int yMax, int widthMax, int heightMax) {
        // The action string is served by whichever crop activity the system offers. If none
        // exists, startActivityForResult throws ActivityNotFoundException to the caller.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//临时权限
        intent.setDataAndType(CommonUtils.getFileUri(AppContext.getInstance(), cardSdFile), "image/*");

        // crop为true是设置在开启的intent中设置显示view可裁剪
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例;
        intent.putExtra("aspectX", xMax);
        intent.putExtra("aspectY", yMax);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", widthMax);
        intent.putExtra("outputY", heightMax);
        //uri
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        return intent;
    }

    /**
     * Bottom dialog with two choices. content_id1 closes the dialog and posts message 1 to open
     * the avatar-source dialog. content_id2 opens HeadNameModifyActivity with the current nickname
     * under the extra "name". cancel cancels the dialog.
     */
    private void showModifyUserInfoDialog(final Activity activity) {
        int topMargin;
        int bottomMargin;
        int rightMargin;
        int leftMargin;
        topMargin = (int) activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);
        leftMargin = rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);
        // The bottom margin clears the navigation bar when a bar height is reported. A height of 0
        // or less falls back to the default margin. For example, a bar height of 0 gives
        // ns_default_bottom_margin, and a bar height of 96 gives 96.
        int navigationHeight = ScreenUtils.getNavigationBarHeight(activity);
        bottomMargin = navigationHeight > 0 ? navigationHeight : activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);

        View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.layout_modify_user_info_dialog, null);
        Dialog2.Builder builder = new Dialog2.Builder(activity)
                .setContentHolder(new DialogContentView(dialogContentView))
                .setMargin(leftMargin, topMargin, rightMargin, bottomMargin)
                .setCancelable(true)
                .setContentBackgroundResource(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        switch (view.getId()) {
                            case R.id.content_id1:
                                dialog.dismiss();
                                // Posted through the handler rather than called directly, so the
                                // second dialog is built on a later looper turn, after this click
                                // callback returns.
                                handler.obtainMessage(1).sendToTarget();
                                break;
                            case R.id.content_id2:
                                Intent intent = new Intent(activity, HeadNameModifyActivity.class);
                                intent.putExtra("name", AccountManager2.getInstance().getNickname());
                                activity.startActivity(intent);
                                dialog.dismiss();
                                break;
                            case R.id.cancel:
                                dialog.cancel();
                                break;
                            default:
                                break;
                        }
                    }
                });
        Dialog2 dialog = builder.create();
        dialog.show();
    }

    /**
     * Notifies the view first, then asks AccountManager2 to open the system account detail screen.
     */
    private void showAccountDetail(Activity activity) {
        view.onAccountDetailShow();
        AccountManager2.getInstance().showSystemAccountDetail(activity);
    }

    /**
     * Copies synced profile data into AccountManager2 and onto the view. An account of type 1 with
     * a non-null detail uses the detail's nickname and avatar. Every other case reads the
     * SystemAccountInfo, so info must be non-null there. An empty nickname or a null avatar is
     * logged and leaves the current value in place.
     */
    final void handleSyncAccountInfo(SystemAccountInfo info, AccountDetail accountDetail) {
        if (AccountUtils.getAccountType() == 1 && accountDetail != null) {
            AppLogger.debugFormatted(TAG, "SyncAccountInfoResult zte account - " + accountDetail);
            if (!TextUtils.isEmpty(accountDetail.nickname)) {
                AccountManager2.getInstance().changeNickname(accountDetail.nickname);
                view.showUserName(accountDetail.nickname);
            } else {
                AppLogger.errorFormatted(TAG, "SyncAccountInfoResult zte account nick name is empty.");
            }
            if (accountDetail.avatar != null) {
                AccountManager2.getInstance().saveZteAvatar(accountDetail.avatar);
                view.showUserHead(accountDetail.avatar);
            } else {
                AppLogger.errorFormatted(TAG, "SyncAccountInfoResult zte account avatar is empty.");
            }
        } else {
            AppLogger.debugFormatted(TAG, "nubia account - " + info);
            if (!TextUtils.isEmpty(info.getNickname())) {
                AccountManager2.getInstance().changeNickname(info.getNickname());
                view.showUserName(info.getNickname());
            } else {
                AppLogger.errorFormatted(TAG, "SyncAccountInfoResult nubia account nick name is empty.");
            }
            if (info.getHeadImage() != null) {
                AccountManager2.getInstance().refreshAvatarFromBitmap(info.getHeadImage());
                view.showUserHead(info.getHeadImage());
            } else {
                AppLogger.errorFormatted(TAG, "SyncAccountInfoResult nubia account avatar is empty.");
            }
        }
    }

    /**
     * 调用系统裁剪图片,并且返回剪切后的路径
     *
     * @param activity
     * @param filePath       文件路径
     * @param requestCode    裁剪reqCode
     * @param x              长宽比率(1:1)
     * @param y              长宽比率(1:1)
     * @param compressedSize 裁剪后的图片宽度
     */
    private String startCropForResult(Activity activity, String filePath, int x, int y, int compressedSize, int requestCode) {
        // Creates AVATAR_PATH if it is missing. A failed create is only logged, and the crop still
        // starts. The returned path is always AVATAR_PATH, and callers store it in imagePath.
        File cropFile;
        Intent cropIntent;
        File avatarFile = new File(AVATAR_PATH);
        if (!avatarFile.exists()) {
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                AppLogger.debugFormatted(TAG, e.getMessage());
            }
        }
        cropFile = avatarFile;
        String path = AVATAR_PATH;
        final File attachedFile = new File(filePath);
        // The height follows the aspect ratio from the given width. With x=1, y=1 and
        // compressedSize=500 it is 500. With x=16 and y=9 it would be 9/16*500 = 281.25, cast down
        // to 281.
        int height = (int) ((float) y / (float) x * (float) compressedSize);
        cropIntent = buildCropIntent(attachedFile, cropFile, x, y, compressedSize, height);
        // The crop result returns to handleSignActivityResult with the given requestCode, which is
        // 3 at both call sites.
        activity.startActivityForResult(cropIntent, requestCode);
        return path;
    }
    /**
     * 打开相机
     *
     * @param activity
     */
    private void openCamera(Activity activity) {
        // Prepares AVATAR_PATH as the capture target, in the same way startCropForResult does.
        File cardSdFile;
        File avatarFile = new File(AVATAR_PATH);
        if (!avatarFile.exists()) {
            try {
                avatarFile.createNewFile();
            } catch (IOException e) {
                AppLogger.debugFormatted(TAG, e.getMessage());
            }
        }
        cardSdFile = avatarFile;
        try {
            Intent cameraIntent;
            // The URI comes from CommonUtils.getFileUri, and the grant flags let the camera app
            // write through it. Request code 1 routes the result to the camera branch of
            // handleSignActivityResult. Any exception, such as no camera app being present, is
            // printed and reported to the view on the main thread.
            Uri contentUri = CommonUtils.getFileUri(activity, cardSdFile);
            cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//临时权限
            cameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);//临时权限
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            activity.startActivityForResult(cameraIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
            notifyAvatarFailed(e);
        }
    }

    /**
     * 上传用户头像至服务器
     *
     * @param imgPath 文件路径
     */
    private void uploadAvatar(String imgPath) {
        AppLogger.debugFormatted(TAG, "upload avatar: " + imgPath);
        // Delegates to AccountManager2. It is called on the calling thread for small files, and
        // from a BackgroundTask thread for compressed ones.
        AccountManager2.getInstance().updateAvatar(imgPath);
    }

    /**
     * Result code 0 means the sign-in was recorded; any other code counts as not signed. After the
     * badge update, it reloads score info through showSignDialog and score records through
     * onSignRetry. Each reload runs only when InstanceProvider reports enabled.
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_sign")
    private void getRecordUserScoreResult(ExpandResult recordUserScoreResult) {
        boolean isSigned = recordUserScoreResult.getResultCode() == 0 ? true : false;
        updateSignStatus(isSigned);
        showSignDialog();

        onSignRetry();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_user_info")
    private void getUserScoreInfoSuccess(UserRank rankInfo) {
        // A null rank clears the score text. Otherwise the score is shown with the 积分 suffix, so a
        // score of 120 becomes "120积分".
        if (rankInfo == null) {
            view.showScore("");
            AppLogger.errorFormatted(TAG, "UserScoreInfo is null, fail to get score(积分)");
        } else {
            view.showScore(rankInfo.getScore() + "积分");
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_user_sign")
    private void getUserScoreInfoSuccess(DetailData userScoreInfo) {
        // Sign status 1 means signed. Every other value shows the plain sign label.
        boolean isSigned = userScoreInfo.getSignStatus() == 1 ? true : false;
        updateSignStatus(isSigned);
    }

    /**
     * Resolves a gallery URI to a file path by querying its DATA column. A null URI yields null. A
     * null cursor falls back to the URI's own path. A missing column is printed and leaves the
     * result null. The cursor is closed on every branch that opened it. The ContentResolver query
     * is why the caller runs this on a background thread.
     */
    private String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        ContentResolver contentResolver = context.getContentResolver();
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = contentResolver.query(uri, projection, null, null, null);
        if (cursor != null) {
            try {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                cursor.moveToFirst();
                path = cursor.getString(column_index);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        } else {
            path = uri.getPath();
        }
        return path;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_logout")
    private void logOut(boolean isLogin) {
        AppLogger.debug("logout:" + isLogin);
        view.showUserName(AppContext.getAppResources().getString(R.string.log_in_out));
        view.showUserHead(false, null);
        view.showScore(AppContext.getAppResources().getString(R.string.log_to_get_scores));
        view.showSignFlag(AppContext.getAppResources().getString(R.string.sign));
        view.showMyWelfareRedDot(false);
        getSvipCardList(null);
        view.showVipStatus(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginFail(AppException e) {
        AppLogger.info("loginFail:" + (e == null ? null : e.toString()));
        getSvipCardList(null);
        view.showVipStatus(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_check_login")
    private void loginSuccess(LoginInfo info) {
        AppLogger.verboseFormatted(TAG, "loginSuccess, info" + info);
        if (info != null) {
            if (info.isLoginAllowed()) {
                view.showUserHead(info.getAvatarImage());
            } else {
                if (AccountUtils.getAccountType() == 1) {
                    view.showUserHead(info.getOriginalAvatarImage());
                } else {
                    view.showUserHead(false, info.getAvatar());
                }
            }
            view.showUserName(info.getNickname());
            AppStore.getInstance().syncCollectIds();
            AppStore.getInstance().getTopicData().refresh();
            //登录，重新拉取nonce
            final boolean handleError = true;
            initSvipNonce(handleError);

            refreshWelfareNumber();
            getVipGradeInfo();
        } else {
            // A null payload is treated like a failed login for the membership area.
            AppLogger.info("loginSuccess: info is null");
            getSvipCardList(null);
            view.showVipStatus(null);
        }
    }

    /**
     * 拉取会员福利数目
     */
    private void refreshWelfareNumber() {
        // Skipped for unverified accounts, so no welfare request is sent without a verified login.
        if (AccountManager2.getInstance().isVerified()) {
            AppLogger.debugFormatted(TAG, "getWelfareNumber");
            ApiClient.getInstance().getWelfareNumber(AccountManager2.getInstance().getTokenId());
        }
    }

    private void handlePayCancel(int code) {
        // Only logs. A cancelled payment leaves the membership data as it is.
        AppLogger.errorFormatted(TAG, "handlePayCancel code " + code);
    }

    private void handlePayFailed(int code) {
        // Only logs. A failed payment leaves the membership data as it is.
        AppLogger.errorFormatted(TAG, "handlePayFailed code " + code);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_one")
    private void onGetSvipCardlOneError(AppException e) {
        // Both card handlers end the loading phase by clearing svipInitializing, which lets
        // refreshSvipData run again without force. Passing a null card tells the view to show no
        // card.
        AppLogger.errorFormatted(TAG, "onGetSvipCardlOneError error: " + e.toString());
        view.updateSvipCardView(null);
        svipInitializing = false;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_query_one")
    private void onGetSvipCardlOneSuccess(SvipCard card) {
        AppLogger.infoFormatted(TAG, "onGetSvipCardlOneSuccess succeess" + card);
        view.updateSvipCardView(card);
        svipInitializing = false;
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_vip_grade_info")
    private void onGetVipGradeInfo(AppException e) {
        // A grade failure clears the VIP status shown by the view.
        AppLogger.infoFormatted(TAG, "onGetVipGradeInfo: " + e.toString());
        e.printStackTrace();
        view.showVipStatus(null);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "event_switch_status")
    private void onGetSwitchStatus(UserGradeInfo info) {
        // A switch-status event carries the same UserGradeInfo and updates the view exactly as a
        // grade reply does.
        AppLogger.infoFormatted(TAG, "onGetVipGradeInfo");
        view.showVipStatus(info);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_vip_grade_info")
    private void onGetVipGradeInfo(UserGradeInfo info) {
        AppLogger.infoFormatted(TAG, "onGetVipGradeInfo");
        view.showVipStatus(info);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_sync_net_time")
    private void onNetTimeSyncFailed(AppException e) {
        // Failure only logs, and the stored offset stays as it was.
        AppLogger.errorFormatted(TAG, "TimeSyncFailed-" + e);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_sync_net_time")
    private void onNetTimeSyncSuccess(Long time) {
        // The offset is server time minus local time. For example, a server time of 1000500 ms
        // against a local 1000000 ms stores 500. A null or non-positive time stores 0.
        long netTimeDiff = 0;
        if (time != null && time > 0) {
            netTimeDiff = time - System.currentTimeMillis();
        }
        AppLogger.debugFormatted(TAG, "TimeSyncSuccess-" + time + ", format="
                + (time == null ? null : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(time))
                + ", diff=" + netTimeDiff);
        // 成功保存服务器时间戳和本地时间戳的偏差
        SvipNonceManager.getInstance().setTimeOffset(netTimeDiff);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_cancel")
    private void onPayResultCancel(int code) {
        AppLogger.infoFormatted(TAG, "onPayResultCancel" + code);
        handlePayCancel(code);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_failed")
    private void onPayResultFailed(int code) {
        AppLogger.infoFormatted(TAG, "onPayResultFailed" + code);
        handlePayFailed(code);
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_pay_result_success")
    private void onPayResultSuccess(int code) {
        AppLogger.infoFormatted(TAG, "onPayResultSuccess" + code);
        // A successful payment reloads the nonce, which in turn reloads the member status and
        // card.
        reloadSvipNonce();
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_my_svip")
    private void onShowMySvipError(AppException e) {
        // A status error falls back to the default card list. The card reply then clears
        // svipInitializing.
        AppLogger.errorFormatted(TAG, "onShowMySvip error: " + e.toString());
        getSvipCardList(null);
    }

    /**
     * 是否正在初始化Svip数据
     */
    private boolean svipInitializing = false;

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_svip_show_my_svip")
    private void onShowMySvipSuccess(SvipStatus status) {
        AppLogger.infoFormatted(TAG, "onShowMySvip succeess,loginStatus:" + AccountManager2.getInstance().isVerified());
        // 还是判断一次是否登录
        if (status == null || !status.isUsable() || !AccountManager2.getInstance().isVerified()) {
            getSvipCardList(null);
            return;
        }
        AppLogger.infoFormatted(TAG, "onShowMySvip succeess,updateSvipView");
        view.updateSvipView(status);
        //判断是否需要弹窗提示续费
        if (status.isSvipActive() && (status.getOverDate() == 3 || status.getOverDate() == 0)) {
            //判断是否已经展示了提示弹窗
            String currentShowIdentifier = PreferenceUtils.getRenewDialogShownKey();
            String currentIdentifier = status.getCacheKey();
            if (!TextUtils.equals(currentShowIdentifier, currentIdentifier)) {
                view.showRenewDialog(status);
                PreferenceUtils.setRenewDialogShownKey(currentIdentifier);
            }
        }
        svipInitializing = false;
    }

    /**
     * 初始化下Nonce, 最后会重新拉取Svip数据
     */
    private void reloadSvipNonce() {
        final boolean handleError = true;
        // Passes true, so a logged-in reload also queues the delayed handler message before the
        // nonce request.
        initSvipNonce(handleError);
    }

    private void processSelectedAvatar() {
        AppLogger.debugFormatted(TAG, "imagePath=" + imagePath);
        // An empty imagePath does nothing and shows no loading state.
        if (!TextUtils.isEmpty(imagePath)) {
            if (view != null) {
                view.onStartLoading();
            }
            // 1048576 bytes is 1 MiB. Smaller files upload as they are, on the calling thread.
            // Larger files are compressed on a background thread into compressedAvatarPath with
            // the same 1 MiB limit, and that copy is uploaded instead. If compression throws,
            // nothing is uploaded; a warning is logged and the failure is reported to the view.
            if (new File(imagePath).length() < 1048576L) {
                uploadAvatar(imagePath);
            } else {
                //子线程压缩后，上传
                new BackgroundTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            BitmapCompressor.compressImageFile(imagePath, compressedAvatarPath,
                                    1048576L);
                            uploadAvatar(compressedAvatarPath);
                        } catch (Exception e) {
                            AppLogger.warn("compress avatar failed:" + e.toString());
                            notifyAvatarFailed(e);
                        }
                    }
                }).start();
            }
        }
    }

    /**
     * Posts to the main looper because it is called from BackgroundTask threads as well as from
     * openCamera, and the view must only be updated on the main thread.
     */
    private void notifyAvatarFailed(final Exception e) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (view != null) {
                    view.modifyUserHeadFail(e.toString());
                }
            }
        });
    }

    /**
     * 获取重定向后的图片URL成功,更新图片URL
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "get_redirect_avatar_url")
    private void redirectAvatarUrlSuccess(LoginInfo info) {
        // Type-1 accounts show the original image, and others show the redirected URL. A null
        // payload changes nothing.
        AppLogger.verboseFormatted(TAG, "redirectAvatarUrlSuccess, receive event");
        if (info != null) {
            if (AccountUtils.getAccountType() == 1) {
                view.showUserHead(info.getOriginalAvatarImage());
            } else {
                view.showUserHead(false, info.getAvatar());
            }
        }
    }

    /**
     * With storage permission, opens the system picker using request code 2. Without it, posts
     * message 2 with READ_EXTERNAL_STORAGE so the tips dialog appears. Any exception, such as no
     * picker app being present, is only printed.
     */
    private void pickImageFromGallery(final Activity activity) {
        try {
            if (PermissionUtils.hasStoragePermission(AppContext.getInstance())) {
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                activity.startActivityForResult(intent, 2);
            } else {
                Message message = new Message();
                message.what = 2;
                message.obj = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
                handler.sendMessage(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscriber(mode = ThreadMode.MAIN, tag = "request_get_welfare_number")
    private void showWelfareAreaTips(PagingState pagingState) {
        AppLogger.infoFormatted(TAG, "showWelfareAreaTips userWelfareDataVO: "
                + pagingState);
        // The dot is shown when the page index, page size and total count add up to more than
        // zero. For example, 0+0+0 leaves the dot as it is, while 0+10+3 shows it. This handler
        // only turns the dot on; logOut turns it off.
        if (pagingState != null && pagingState.getPageIndex() + pagingState.getPageSize()
                + pagingState.getTotalCount() > 0) {
            view.showMyWelfareRedDot(true);
        }
    }

    private void startPermissionCheckActivity(String[] permission) {
        try {
            // Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK. The
            // whole permission array and a source label travel along as extras.
            Intent intent = new Intent(AppContext.getInstance(), UserCenterPermissionCheckActivity.class);
            intent.putExtra("necessary_permission_acquire", permission);
            intent.putExtra("permission_acquire_source", "UserCenterPresenter");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 用户修改头像失败
     *
     * @param to
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_update_avatar")
    private void updateAvatarFail(AppException to) {
        // Shows the error description only while a view is attached.
        if (view != null) {
            view.modifyUserHeadFail(to.getDescription());
            AppLogger.verbose("updateAvatarFail:" + to.getDescription());
        }
    }

    /**
     * 用户修改头像成功
     *
     * @param info 用户头像信息
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_update_avatar")
    private void updateAvatarSuccess(LoginInfo info) {
        AppLogger.infoFormatted(TAG, "updateAvatarSuccess");
        // Type-1 accounts show the server's original image. Others reload the local cropped file
        // at AVATAR_PATH, with true passed as the first argument. A null payload changes nothing.
        if (info != null) {
            if (AccountUtils.getAccountType() == 1) {
                view.showUserHead(info.getOriginalAvatarImage());
            } else {
                view.showUserHead(true, "file://" + AVATAR_PATH);
            }
        }
    }

    /**
     * 用户修改昵称失败
     *
     * @param to
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_update_nickname")
    private void updateNicknameFail(AppException to) {
        // Failure is only logged, and the name on screen stays unchanged.
        AppLogger.verbose("updateNicknameFail:" + to.getDescription());
    }

    /**
     * 用户修改昵称成功
     *
     * @param info 修改的用户信息
     */
    @Subscriber(mode = ThreadMode.MAIN, tag = "request_update_nickname")
    private void updateNicknameSuccess(LoginInfo info) {
        // Expects a non-null info, because its nickname is read directly.
        AppLogger.debug("updateNicknameSuccess:" + info.getNickname() + "," + info.getAvatar());
        view.showUserName(info.getNickname());
    }

    /**
     * 扫描该多媒体文件
     *
     * @param file 自定义的路径
     */
    private void scanMediaFile(final File file) {
        // Asks the system media scanner to index the photo. The callback only logs, and the crop
        // that follows does not wait for it.
        MediaScannerConnection.scanFile(AppContext.getInstance(),
                new String[]{file.getAbsolutePath()},
                null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    @Override
                    public void onScanCompleted(String path, Uri uri) {
                        AppLogger.debugFormatted(TAG, "Scan Media File Success!!");
                    }
                });
    }

    private void showPermissionTips(Activity activity, final String[] permission) {
        // Returns without a dialog when the array is null or empty. Only the first entry picks the
        // text: CAMERA and READ_EXTERNAL_STORAGE have descriptions, and anything else also
        // returns. Confirm dismisses the dialog and opens the permission check screen with the
        // whole array, while close only dismisses.
        if (permission == null || permission.length == 0) {
            AppLogger.infoFormatted(TAG, "show permission tips dialog ,permission is null,return.");
            return;
        }
        String permissionDesc = "";
        if (permission[0].equals(Manifest.permission.CAMERA)) {
            permissionDesc = AppContext.getInstance().getString(R.string.accquire_camera_permission);
        } else if (permission[0].equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionDesc = AppContext.getInstance().getString(R.string.accquire_sd_permission);
        }
        if (TextUtils.isEmpty(permissionDesc) || permissionDesc.equalsIgnoreCase("")) {
            AppLogger.infoFormatted(TAG, "show permission tips dialog with permission is invalid,return.");
            return;
        }
        CommonUtils.showContentDialog(activity, permissionDesc, AppContext.getInstance().getString(R.string.cancel),
                AppContext.getInstance().getString(R.string.comfirm), new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View v) {
                        switch (v.getId()) {
                            case R.id.footer_confirm_button:
                                AppLogger.infoFormatted(TAG, "show permission tips dialog ,confirm cancel clicked.");
                                dialog.dismiss();
                                startPermissionCheckActivity(permission);
                                break;
                            case R.id.footer_close_button:
                                AppLogger.infoFormatted(TAG, "show permission tips dialog ,cancel clicked.");
                                dialog.dismiss();
                                break;
                        }
                    }
                }, null, null);
    }

    /**
     * 展示选择头像方式的弹窗
     *
     * @param activity
     */
    private void showAvatarChoiceDialog(final Activity activity) {
        // Uses the same margin rule as the modify dialog. Both choices need a network connection.
        // Without one, a toast appears and the dialog stays open, because the return skips
        // dismiss.
        AppLogger.errorFormatted("UserCenterPresenter", "showModifyAvatarDialog");
        int topMargin;
        int bottomMargin;
        int rightMargin;
        int leftMargin;
        topMargin = (int) activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);
        leftMargin = rightMargin = activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);
        int navigationHeight = ScreenUtils.getNavigationBarHeight(activity);
        bottomMargin = navigationHeight > 0 ? navigationHeight : activity.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);

        View dialogContentView = LayoutInflater.from(activity).inflate(R.layout.header_modify_img, null);
        Dialog2.Builder builder = new Dialog2.Builder(activity)
                .setContentHolder(new DialogContentView(dialogContentView))
                .setMargin(leftMargin, topMargin, rightMargin, bottomMargin)
                .setCancelable(true)
                .setContentBackgroundResource(android.R.color.transparent)
                .setOnClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View v) {
                        switch (v.getId()) {
                            case R.id.content1:
                                if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                                    ToastUtils.show(R.string.load_no_net,
                                            1);
                                    return;
                                }
                                dialog.dismiss();
                                checkCameraPermission(activity);
                                break;
                            case R.id.content2:
                                if (!CommonUtils.isNetworkAvailable(AppContext.getInstance())) {
                                    ToastUtils.show(R.string.load_no_net,
                                            1);
                                    return;
                                }
                                dialog.dismiss();
                                pickImageFromGallery(activity);
                                break;
                            default:
                                break;
                        }
                    }
                });
        Dialog2 dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onSignContextAttach(Context context) {
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            // Verified users go to MyCouponActivity, and others get the login dialog with the
            // look_after_login text. The other onSignContext* methods that check login follow the
            // same pattern for their own screens.
            context.startActivity(new Intent(context, MyCouponActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(
                    R.string.look_after_login));
        }
    }

    @Override
    public void onShareAppRequest(Activity activity, String localUrl) {
        // Opens localUrl in WebViewActivity under the webview_load_url extra. Any launch failure
        // is only logged.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, WebViewActivity.class);
            intent.putExtra("webview_load_url", localUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "startRealNameAuthenticationActivity error " + e.getMessage());
        }
    }

    private void updateSignStatus(boolean isSign) {

        // A signed state sets the has_signed label and refreshes the welfare count. An unsigned
        // state sets the sign label only.
        if (isSign) {
            view.showSignFlag(AppContext.getAppResources().getString(R.string.has_signed));
            refreshWelfareNumber();
        } else {
            view.showSignFlag(AppContext.getAppResources().getString(R.string.sign));
        }
    }

    @Override
    public void onSignContextResume(Context context) {
        //猜你喜欢
        context.startActivity(new Intent(context, GuessYouLikeListActivity.class));
    }

    @Override
    public void onSignActivityCreate(Activity activity) {
        // Opens FeedbackActivity. Only ActivityNotFoundException is caught.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, FeedbackActivity.class);

            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppLogger.errorFormatted(TAG, "startFeedbackActivity error " + e.getMessage());
        }
    }

    @Override
    public void showSignDialog() {
        // Asks ScoreManager to load score info when InstanceProvider is enabled. Nothing is
        // displayed by this method itself.
        if (InstanceProvider.getInstance().isEnabled()) {
            ScoreManager.INSTANCE.loadScoreInfo();
        }
    }

    @Override
    public void handleSignActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        AppLogger.infoFormatted(TAG, "onPickPhotoReturn(" + requestCode + ", " + resultCode + ")");
        // Routes the request codes of the avatar flow: 1 is the camera, 2 the gallery and 3 the
        // crop. Camera and crop results need RESULT_OK. Gallery results are not filtered by result
        // code here, so a cancelled pick is handled inside the task.
        if ((requestCode == 1 || requestCode == 3) && resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // The gallery result is resolved on a BackgroundTask because getPathFromUri runs a
            // ContentResolver query. A null intent ends the task without starting the crop, and
            // any exception is printed and reported to the view.
            case 2:
                new BackgroundTask(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (data == null) {
                                return;
                            }
                            String name = getPathFromUri(activity, data.getData());
                            imagePath = startCropForResult(activity, name,
                                    1, 1, 500, 3);
                        } catch (Exception e) {
                            e.printStackTrace();
                            notifyAvatarFailed(e);
                        }
                    }
                }).start();
                break;
            case 1:
                // The camera wrote straight into AVATAR_PATH, so that file is both scanned and
                // passed to the crop as input. The crop then writes its output to the same path.
                File cardSdFile = new File(AVATAR_PATH);
                //调用系统照片库刷新获取到相机拍摄的照片
                scanMediaFile(cardSdFile);
                imagePath = startCropForResult(activity, AVATAR_PATH,
                        1, 1, 500, 3);
                break;
            case 3:
                // imagePath was set when the crop started, and the crop output now sits at that
                // path.
                processSelectedAvatar();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSignContextPause(Context context) {
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            // Verified users go to MyAppointmentActivity. Others get the login dialog.
            context.startActivity(new Intent(context, MyAppointmentActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(
                    R.string.look_after_login));
        }
    }

    @Override
    public void onSignSuccess() {
        AppLogger.infoFormatted(TAG, "call syncUserInfo");
        // Starts a profile sync. AccountCallback receives the result, and then either logs in
        // again or clears an expired account.
        AccountManager2.getInstance().syncUserInfo(false, accountCallback);
    }

    public void syncNetTime() {
        // Requests server time only when automatic time is off or the time-zone check fails. For
        // example, with automatic time on and the check true, nothing is sent and the stored
        // offset stays as it is.
        boolean isAutoTimeOpen = CommonUtils.isAutoTimeEnabled();
        boolean is8TimeZone = CommonUtils.isAutoTimeZoneChina();
        AppLogger.debugFormatted(TAG, "autoTime=" + isAutoTimeOpen + ", e8TimeZone=" + is8TimeZone);
        if (!isAutoTimeOpen || !is8TimeZone) {
            model.request("request_svip_sync_net_time");
        }
    }

    @Override
    public void onSignRetry() {
        if (InstanceProvider.getInstance().isEnabled()) {
            // Loads score records, but only when InstanceProvider is enabled.
            ScoreManager.INSTANCE.loadScoreRecord();
        }
    }

    @Override
    public void clear() {
        // Drops pending messages, including the delayed message from initSvipNonce, then sets the
        // handler to null. initSvipNonce checks for null, so later calls to it skip the delayed
        // message.
        super.clear();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    @Override
    public void onSignContextDetach(Context context) {
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            // Verified users go to FavoriteActivity. Others get the login dialog.
            context.startActivity(new Intent(context, FavoriteActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(
                    R.string.look_after_login));
        }
    }

    @Subscriber(tag = "request_recommend_guess_like")
    public void getGuessYouLikeData(PagedList<CollectApp> data) {
        boolean isShow = false;

        List<CollectApp> collectApps;

        // Shows the recommendation entry only for a non-null page with at least one item. Null
        // data, null items or an empty list hide it.
        if (data != null && (collectApps = data.getItems()) != null && collectApps.size() > 0) {
            isShow = true;
        }
        AppLogger.debug("checkGuessYouLikeData-getGuessYouLikeData-isShow:" + isShow);
        if (view != null) {
            view.onIsShowGuessYouLike(isShow);
        }
    }

    /**
     * Receives profile sync results from AccountManager2. Before touching AccountManager2 or the
     * view, it moves the work onto the UI thread of the activity stored by onSignActivityStop.
     */
    private class AccountCallback implements AccountManager2.SyncAccountInfoListener {

        @Override
        public void onSyncComplete(final SystemAccountInfo info, final AccountDetail accountDetail) {
            AppLogger.debugFormatted(TAG, "userCenter SystemAccountInfo - " + (null == info ? null : info.toString()));
            AppLogger.debugFormatted(TAG, "userCenter ZteSystemAccountInfo - " + (null == accountDetail ? null : accountDetail.toString()));
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A valid account logs in again with its token id and key. An invalid one is
                    // cleared as expired.
                    if (AccountUtils.isAccountValid(info)) {
                        AccountManager2.getInstance().loginWithToken(info.getTokenId(), info.getTokenKey(), new ResponseCallback() {
                            @Override
                            public void onSuccess(Object result, String tag) {
                                if (result != null) {
                                    // The login reply is cast to LoginInfo. For type-1 accounts
                                    // with a detail, the detail's nickname and avatar overwrite
                                    // the reply before it is stored. The login is recorded first,
                                    // then handleSyncAccountInfo updates the screen.
                                    LoginInfo data = (LoginInfo) result;
                                    if (AccountUtils.getAccountType() == 1 && accountDetail != null) {
                                        AppLogger.debugFormatted(TAG, "SyncAccountInfoResult login zte account - " + accountDetail.toString());
                                        AppLogger.debugFormatted(TAG, "SyncAccountInfoResult login zte avatar - " + accountDetail.avatar);
                                        data.setNickname(accountDetail.nickname);
                                        data.setOriginalAvatarImage(accountDetail.avatar);
                                    }
                                    CommonUtils.setBitmapAndUrl(data, info.getHeadImage(), info.getNickname());
                                    AccountManager2.getInstance().onLoginSuccess(data);
                                    handleSyncAccountInfo(info, accountDetail);
                                } else {
                                    AppLogger.errorFormatted(TAG, "SyncAccountInfoResult,onSuccess, data in login resp is null");
                                }
                            }

                            @Override
                            public void onFailure(AppException to, String tag) {
                                AppLogger.errorFormatted(TAG, "SyncAccountInfoResult,onError," + to.getMessage() + ",tag=" + tag);
                            }
                        });
                    } else {
                        AccountManager2.getInstance().clearAccountOnExpire();
                    }
                }
            });
        }

        @Override
        public void onError(int reason, String message) {
            // Any sync error clears the account as expired. Neither reason nor message is used.
            AccountManager2.getInstance().clearAccountOnExpire();
        }
    }

    @Override
    public void onSignActivityStop(Activity activity) {
        // Stores the activity for later callbacks, then either opens profile editing or starts the
        // login. When the model check in CommonUtils passes, a verified user gets neither the
        // detail screen nor the dialog.
        this.activity = activity;
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            AppLogger.infoFormatted("NZM", "to modify user dialog");
            if (!CommonUtils.isPptvModel()) {
                // When system account detail is enabled, the system screen handles editing.
                // Otherwise the in-app modify dialog is used.
                if (AccountUtils.isSystemAccountDetailEnabled()) {
                    showAccountDetail(activity);
                } else {
                    showModifyUserInfoDialog(activity);
                }
            }
        } else {
            AppLogger.infoFormatted("NZM", "show login activity");
            launchLogin(activity);
        }
    }

    @Override
    public void onSignContextDestroy(Context context) {
        // Opens SettingActivity without any login check.
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    public void onSignActivityDestroy(Activity activity) {
        int requestCode = 30;
        // Opens ScoreZoneActivity with request code 30, the same code that startScoreMarket uses.
        activity.startActivityForResult(new Intent(activity, ScoreZoneActivity.class), requestCode);
    }

    @Override
    public void setSignState(Activity activity, boolean isSign) {
        // Hands the flag to CommonUtils, which opens the membership screen.
        CommonUtils.startSvipActivity(activity, isSign);
    }

    @Override
    public void init() {
        // Runs in this order: the time offset request, then the nonce with the delayed message,
        // then the welfare count and the grade. The last two do nothing for unverified accounts.
        super.init();
        syncNetTime();
        initSvipNonce(true);
        refreshWelfareNumber();
        getVipGradeInfo();
    }

    public void getSvipCardList(String source) {
        AppLogger.infoFormatted(TAG, "getSvipCardList");
        // Marks a load as in flight and requests the default card with the current nonce sign. The
        // reply clears the flag in onGetSvipCardlOneSuccess or onGetSvipCardlOneError. Every call
        // in this class passes a null source.
        svipInitializing = true;
        SvipManager.getInstance().loadDefaultSvipCard(source, SvipNonceManager.getInstance().getNonceSign());
    }

    public void refreshSvipData(boolean force) {
        AppLogger.infoFormatted(TAG, "refreshSvipData isForce " + force + " is initing" + svipInitializing);
        // Skips while a load is in flight unless force is true. For example, a set flag with force
        // false returns at once. Otherwise it runs initSvipNonce without the delayed message.
        if (svipInitializing && !force) {
            return;
        }
        initSvipNonce(false);
    }

    public void launchLogin(Context context) {
        AccountUtils.login(context);
    }

    @Override
    public void onSignContextSave(Context context) {
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            // Verified users go to MyGiftActivity. Others get the login dialog.
            context.startActivity(new Intent(context, MyGiftActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(
                    R.string.look_after_login));
        }
    }

    @Override
    public void onSignContextStart(Context context) {

    }

    @Override
    public void startScoreMarket(Activity activity) {
        int requestCode = 30;
        // Opens ScoreMarketActivity with request code 30, then reports a page click whose two
        // arguments name the target page and the source page.
        activity.startActivityForResult(new Intent(activity, ScoreMarketActivity.class), requestCode);

        Map<String, Object> Args = new HashMap<String, Object>();
        Args.put("wherePlace", "积分商城页");
        Args.put("whereSource", "我的页");
        DataAccessManager.reportPageClick(Args);
    }

    @Override
    public void onSignContextStop(Context context) {
        // 检测是否登录
        if (AccountManager2.getInstance().isVerified()) {
            // Verified users go to HistoryRecordActivity. Others get the login dialog.
            context.startActivity(new Intent(context, HistoryRecordActivity.class));
        } else {
            CommonUtils.showLoginDialog(context, AppContext.getAppResources().getString(
                    R.string.look_after_login));
        }
    }

    @Override
    public void onSignAppInstall(Activity activity, String localUrl) {
        // Opens localUrl in WebViewActivity under the same extra used by onShareAppRequest. Any
        // launch failure is only logged.
        try {
            Intent intent = new Intent();
            intent.setClass(activity, WebViewActivity.class);
            intent.putExtra("webview_load_url", localUrl);
            activity.startActivity(intent);
        } catch (Exception e) {
            AppLogger.errorFormatted(TAG, "startVIPRebateActivity Exception" + e.getMessage());
        }
    }

    public void requestMySvip() {
        AppLogger.infoFormatted(TAG, "getSvipShowMySvip");
        // Runs once a nonce is ready and marks the load as in flight. The status replies are
        // handled by the request_svip_show_my_svip subscribers.
        svipInitializing = true;
        SvipManager.getInstance().loadSvipInfo(SvipNonceManager.getInstance().getNonceSign());
    }

    public void getVipGradeInfo() {
        AppLogger.infoFormatted(TAG, "getVipGradeInfo, isLogin=" + AccountManager2.getInstance().isVerified());
        // Runs for verified accounts only. The tag passed here matches the two onGetVipGradeInfo
        // subscribers.
        if (AccountManager2.getInstance().isVerified()) {
            ApiClient.getInstance().getVipGradeInfo(AccountManager2.getInstance().getUserId(),
                    AccountManager2.getInstance().getAccountId(),
                    "request_get_vip_grade_info", null);
        }
    }

    public void initSvipNonce(final boolean withRetry) {
        // Entry point of the membership load. An unverified account goes straight to the default
        // card. A verified account first queues message 3 after 3000 ms when withRetry is true and
        // the handler exists, then fetches a nonce. On success it requests the member status, and
        // on failure it still loads the card list. svipInitializing stays true until a card reply
        // or a usable status arrives.
        svipInitializing = true;
        if (!AccountManager2.getInstance().isVerified()) {
            AppLogger.infoFormatted(TAG, "initSvipNonce not login");
            getSvipCardList(null);
        } else {
            AppLogger.infoFormatted(TAG, "initSvipNonce is empty or expire");
            if (handler != null && withRetry) {
                AppLogger.debugFormatted(TAG, "initSvipNonce with retry");
                handler.sendEmptyMessageDelayed(3, 3000L);
            }
            SvipNonceManager.getInstance().initNonce("request_svip_nonce_init", new ResponseCallback() {
                @Override
                public void onSuccess(Object data, String tag) {
                    AppLogger.infoFormatted(TAG, "initSvipNonce onSuccess");
                    requestMySvip();
                }

                @Override
                public void onFailure(AppException to, String tag) {
                    // 失败仍然拉取卡列表
                    getSvipCardList(null);
                }
            });
        }
    }
}
