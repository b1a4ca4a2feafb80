// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;

import cn.dradaria.share.api.ShareListener;
import cn.dradaria.share.api.model.ShareContent;
import sharecallback.ShareFailureListener;

/**
 * A dialog with one share entry; sharing opens the system share sheet with the content's title,
 * text and link. The result of the share target comes back through onActivityResult.
 */
public class ShareDialog {

    private static final int REQUEST_SHARE = 0x5a1e;

    private final Activity activity;
    private ShareContent content;
    private ShareListener listener;
    private ShareFailureListener failureListener;
    private AlertDialog dialog;
    private boolean sharing;

    public ShareDialog(Activity activity, ShareContent content) {
        this(activity, content, null);
    }

    public ShareDialog(Activity activity, ShareContent content, ShareListener listener) {
        this.activity = activity;
        this.content = content;
        this.listener = listener;
    }

    public void setShareListener(ShareListener listener) {
        this.listener = listener;
    }

    public void setShareFailureListener(ShareFailureListener failureListener) {
        this.failureListener = failureListener;
    }

    public void show() {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (dialog == null) {
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(content != null && !TextUtils.isEmpty(content.getTitle()) ? content.getTitle() : "")
                    .setItems(new CharSequence[]{"Share"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            if (listener != null) {
                                listener.doClickView();
                            } else {
                                share(content);
                            }
                        }
                    })
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface d) {
                            if (listener != null) {
                                listener.onFinishActivity();
                            }
                        }
                    })
                    .create();
        }
        dialog.show();
    }

    public void hide() {
        if (dialog != null) {
            dialog.hide();
        }
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public boolean isSharing() {
        return sharing;
    }

    /**
     * Opens the system share sheet for the content.
     */
    public void share(ShareContent shareContent) {
        if (shareContent != null) {
            content = shareContent;
        }
        StringBuilder text = new StringBuilder();
        if (content != null) {
            if (!TextUtils.isEmpty(content.getContent())) {
                text.append(content.getContent());
            }
            if (!TextUtils.isEmpty(content.getUrl())) {
                if (text.length() > 0) {
                    text.append(' ');
                }
                text.append(content.getUrl());
            }
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content != null ? content.getTitle() : "");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        try {
            activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
            sharing = true;
        } catch (Exception e) {
            sharing = false;
            if (failureListener != null) {
                failureListener.onShareFailed(e.getMessage());
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_SHARE) {
            return;
        }
        sharing = false;
        if (listener != null) {
            listener.onShareEnd();
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        onActivityResult(requestCode, resultCode, data);
    }
}
