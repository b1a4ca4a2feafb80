/*
 * Four-option dialog (modes 0–3) for the download thread mode. show inflates the layout, binds the
 * text and check views, builds a Dialog2 with margins and a click listener, highlights the current
 * mode and displays it. A click maps the item id to a mode and applies it through
 * setDownloadThreadMode, then dismisses the dialog. Applying a mode stores it in InstanceProvider,
 * and only when the getTimeout value it reports changes does the class tell DownloadService and
 * report the new mode. The view fields are set only in show, so updateThreadModeViews depends on
 * show having run.
 */
package app.sign.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import setting.SettingView;

import cn.dradaria.lorlavio.DataAccessManager;
import cn.dradaria.lorlavio.service.DownloadService;

import app.config2.InstanceProvider;
import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.ScreenUtils;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import dialog.Dialog2;
import dialog.DialogClickListener;
import dialog.DialogContentView;

@Instrumented
public class DownloadThreadModeDialog {
    /**
     * Used only as the log tag.
     */
    private static final String TAG = "c";
    /**
     * These eight views are bound in show and stay null until it runs.
     */
    private TextView threadMode0Text;
    private TextView threadMode1Text;
    private TextView threadMode2Text;
    private TextView threadMode3Text;
    private ImageView threadMode0Check;
    private ImageView threadMode1Check;
    private ImageView threadMode2Check;
    private ImageView threadMode3Check;
    /**
     * Also checked in updateThreadModeViews; when it implements SettingView it gets the refreshed
     * mode.
     */
    private Context context;

    public DownloadThreadModeDialog(Context context) {
        this.context = context;
    }

    /**
     * Example: if getTimeout reads 3 before setRefreshInterval(mode) and 5 after, a bundle with
     * download_thread_num 5 goes to DownloadService and the mode is reported. If both reads give
     * 3, only the views and the stored mode change.
     */
    private void setDownloadThreadMode(int mode) {
        AppLogger.debugFormatted(TAG, "adjustDownloadThreadMode:" + mode);
        // Choosing the mode that getVersionCode already returns exits before any view update,
        // service call or report.
        if (InstanceProvider.getInstance().getVersionCode() == mode) {
            return;
        }
        this.updateThreadModeViews(mode);

        int oldThreadNum = InstanceProvider.getInstance().getTimeout();
        InstanceProvider.getInstance().setRefreshInterval(mode);
        int newThreadNum = InstanceProvider.getInstance().getTimeout();
        if (oldThreadNum == newThreadNum) {
            return;
        }
        Bundle threadNumBundle = new Bundle();
        threadNumBundle.putInt("download_thread_num", newThreadNum);
        DownloadService.sendActionWithExtras(this.context, "action_adjust_download_thread_num", threadNumBundle);

        DataAccessManager.reportDownloadThreadMode(mode);
    }

    /**
     * First resets all four rows to black with hidden checks, then highlights one. A mode outside
     * 0–3 leaves every row reset, and the SettingView refresh still receives it.
     */
    private void updateThreadModeViews(int mode) {
        // Reset
        threadMode0Text.setTextColor(context.getResources().getColor(R.color.color_black_100));
        threadMode1Text.setTextColor(context.getResources().getColor(R.color.color_black_100));
        threadMode2Text.setTextColor(context.getResources().getColor(R.color.color_black_100));
        threadMode3Text.setTextColor(context.getResources().getColor(R.color.color_black_100));
        threadMode0Check.setVisibility(View.INVISIBLE);
        threadMode1Check.setVisibility(View.INVISIBLE);
        threadMode2Check.setVisibility(View.INVISIBLE);
        threadMode3Check.setVisibility(View.INVISIBLE);

        switch (mode) {
            case 0:
                threadMode0Text.setTextColor(context.getResources().getColor(R.color.color_main));
                threadMode0Check.setVisibility(View.VISIBLE);
                break;
            case 1:
                threadMode1Text.setTextColor(context.getResources().getColor(R.color.color_main));
                threadMode1Check.setVisibility(View.VISIBLE);
                break;
            case 2:
                threadMode2Text.setTextColor(context.getResources().getColor(R.color.color_main));
                threadMode2Check.setVisibility(View.VISIBLE);
                break;
            case 3:
                threadMode3Text.setTextColor(context.getResources().getColor(R.color.color_main));
                threadMode3Check.setVisibility(View.VISIBLE);
                break;
        }

        // Only a context that itself implements SettingView is told about the new mode.
        if (context instanceof SettingView) {
            ((SettingView) context).onDownloadThreadNumRefresh(mode);
        }
    }

    public void show() {
        // Both margins start from the same dimension; the bottom one is replaced by the screen's
        // bottom inset when that is positive.
        int dialogmargin = context.getResources().getDimensionPixelSize(R.dimen.ns_default_bottom_margin);
        int bottomMargin = context.getResources().getDimensionPixelSize(
                R.dimen.ns_default_bottom_margin);
        if (ScreenUtils.getBottomInset(context) > 0) {
            bottomMargin = ScreenUtils.getBottomInset(context);
        }
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView;
        if (!(inflater instanceof LayoutInflater)) {
            contentView = inflater.inflate(R.layout.download_thread_num_dialog, null);
        } else {
            contentView = XMLParseInstrumentation.inflate(inflater, R.layout.download_thread_num_dialog, null);
        }
        threadMode0Text = contentView.findViewById(R.id.thread_num_m0);
        threadMode1Text = contentView.findViewById(R.id.thread_num_m1);
        threadMode2Text = contentView.findViewById(R.id.thread_num_m2);
        threadMode3Text = contentView.findViewById(R.id.thread_num_m3);
        threadMode0Check = contentView.findViewById(R.id.iv_thread_num_checked_m0);
        threadMode1Check = contentView.findViewById(R.id.iv_thread_num_checked_m1);
        threadMode2Check = contentView.findViewById(R.id.iv_thread_num_checked_m2);
        threadMode3Check = contentView.findViewById(R.id.iv_thread_num_checked_m3);
        Dialog2 dialog = new Dialog2.Builder(context)
                .setContentView(new DialogContentView(contentView))
                .setPaddings(dialogmargin, dialogmargin, dialogmargin, bottomMargin).setCancelable(true)
                .setBackgroundRes(android.R.color.transparent)
                .setClickListener(new DialogClickListener() {
                    @Override
                    public void onClick(Dialog2 dialog, View view) {
                        // A double click returns before the mode check and before dismiss, so the
                        // dialog stays open.
                        if (CommonUtils.isDoubleClick()) {
                            return;
                        }
                        if (view.getId() == R.id.item_mode_0) {
                            setDownloadThreadMode(0);
                        } else if (view.getId() == R.id.item_mode_1) {
                            setDownloadThreadMode(1);
                        } else if (view.getId() == R.id.item_mode_2) {
                            setDownloadThreadMode(2);
                        } else if (view.getId() == R.id.item_mode_3) {
                            setDownloadThreadMode(3);
                        }
                        // Any click that is not a double click dismisses the dialog, including
                        // clicks on ids other than the four mode items.
                        dialog.dismiss();
                    }
                }).build();
        // Update view
        updateThreadModeViews(InstanceProvider.getInstance().getVersionCode());
        dialog.show();
    }
}
