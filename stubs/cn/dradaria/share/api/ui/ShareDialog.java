// Stand-in for the share SDK (cn.dradaria.share.api): shares through the system share sheet (ACTION_SEND) instead of the social network SDKs.
package cn.dradaria.share.api.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dradaria.share.api.ShareListener;
import cn.dradaria.share.api.model.ShareContent;
import sharecallback.ShareFailureListener;

/**
 * A dialog with the share choices (the targets ShareManager is set up for, and the system share
 * sheet). Picking one tells the listener (doClickView) and shares the content when it has a text
 * or a link; a host that fills the content in later calls share itself. Sharing sends the
 * content's title, text and link to the chosen app (ACTION_SEND); its return comes back through
 * onActivityResult.
 */
public class ShareDialog {

    private static final int REQUEST_SHARE = 0x5a1e;

    /** The choices: label and the app that receives the share (null: the system share sheet). */
    private static final String[][] TARGETS = {
            {"WeChat", "com.tencent.mm"},
            {"Weibo", "com.sina.weibo"},
            {"QQ", "com.tencent.mobileqq"},
            {"More", null},
    };

    private final Activity activity;
    private ShareContent content;
    private ShareListener listener;
    private ShareFailureListener failureListener;
    private AlertDialog dialog;
    private boolean sharing;
    private String targetPackage;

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
            LinearLayout choices = new LinearLayout(activity);
            choices.setOrientation(LinearLayout.HORIZONTAL);
            int pad = (int) (16 * activity.getResources().getDisplayMetrics().density);
            for (final String[] target : TARGETS) {
                TextView choice = new TextView(activity);
                choice.setText(target[0]);
                choice.setPadding(pad, pad, pad, pad);
                choice.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pick(target[1]);
                    }
                });
                choices.addView(choice);
            }
            dialog = new AlertDialog.Builder(activity)
                    .setTitle(content != null && !TextUtils.isEmpty(content.getTitle()) ? content.getTitle() : "")
                    .setView(choices)
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface d, int which) {
                            d.cancel();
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

    private void pick(String packageName) {
        targetPackage = packageName;
        if (listener != null) {
            listener.doClickView();
        }
        if (content != null && (!TextUtils.isEmpty(content.getContent()) || !TextUtils.isEmpty(content.getUrl()))) {
            share(content);
        }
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
     * Sends the content to the chosen app, or to the system share sheet when none was chosen.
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
            if (targetPackage != null) {
                activity.startActivityForResult(send.setPackage(targetPackage), REQUEST_SHARE);
            } else {
                activity.startActivityForResult(Intent.createChooser(send, null), REQUEST_SHARE);
            }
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
