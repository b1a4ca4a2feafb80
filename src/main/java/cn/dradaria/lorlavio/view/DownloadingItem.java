/*
 * Shows one entry of a downloading list: an inflated row with a progress bar, speed and size
 * texts, an action button and an optional ABI tip. updateState repaints the row from the download
 * state and package, but only for the button state this item owns. It keeps the last state and
 * last total size between calls to skip redundant text writes. The action button forwards clicks,
 * with the item's data, to the current button state. The background and text color helpers pick
 * the button style from the download state.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import state.ButtonState;
import app.util2.CommonUtils;

import cn.dradaria.lorlavio.model.InstallationPackage;
import cn.dradaria.lorlavio.presenter.AbiStatus;
import cn.dradaria.lorlavio.presenter.AppDownloadState;
import cn.dradaria.lorlavio.service.CheckUpdateWorkUtil;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

@Instrumented
public class DownloadingItem extends BaseInstallButton {

  protected View itemView;
  protected ProgressBar progressBar;
  protected TextView speedText;
  protected TextView sizeText;
  protected TextView totalSizeText;
  protected Button actionButton;
  protected AppDownloadState lastState;
  protected long lastTotalSize;
  protected LinearLayout abiTipLayout;

  public DownloadingItem(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void updateState(ButtonState state, AppDownloadState appState, InstallationPackage packageApp,
      boolean isAppInstalled, boolean shouldUpdate) {
    // Updates meant for another button state are dropped, leaving the row untouched.
    if (!state.equals(buttonState)) {
      return;
    }
    actionButton.setBackgroundResource(getActionBackground(appState));
    actionButton.setTextColor(getActionTextColor(appState));
    long totalSize = packageApp.getTotalSize();
    // The total size is formatted only when it changes. lastTotalSize starts at zero, so a package
    // whose total is zero never writes this text.
    if (totalSize != lastTotalSize) {
      lastTotalSize = totalSize;
      totalSizeText.setText(TextUtils.concat("/", CommonUtils.formatCount(totalSize)));
    }

    sizeText.setText(CommonUtils.formatCount(packageApp.getDownloadedSize()));
    // 按状态的枚举序号分支
    switch (appState.ordinal()) {
      case 5:
        progressBar.setProgress(packageApp.getProgress());
        speedText.setText(R.string.pause);
        actionButton.setText(R.string.continues);
        break;
      case 4:
        // Nothing downloaded yet reads as waiting; partial data reads as paused with a continue
        // label.
        if (packageApp.getDownloadedSize() == 0) {
          progressBar.setProgress(packageApp.getProgress());
          speedText.setText(R.string.app_waiting);
          actionButton.setText(R.string.app_waiting);
        } else {
          progressBar.setProgress(packageApp.getProgress());
          speedText.setText(R.string.has_paused);
          actionButton.setText(R.string.continues);
        }
        break;
      case 0:
      case 1:
      case 2:
      case 9:
        progressBar.setProgress(packageApp.getProgress());
        speedText.setText(R.string.has_paused);
        actionButton.setText(R.string.continues);
        break;
      case 6:
      case 7:
        progressBar.setProgress(packageApp.getProgress());
        speedText.setText(R.string.app_waiting);
        actionButton.setText(R.string.app_waiting);
        break;
      case 8:
        // The pause label is written only when entering from a state other than DOWNLOADING.
        // Repeated progress ticks therefore do not rewrite the button text.
        if (lastState == null || lastState != AppDownloadState.DOWNLOADING) {
          actionButton.setText(R.string.pause);
        }
        progressBar.setProgress(packageApp.getProgress());
        speedText.setText(TextUtils.concat(CommonUtils.formatCount(packageApp.getSpeed()), "/s"));
        break;
      default:
        break;
    }

    // Stored after the switch so the next call compares against this one.
    lastState = appState;
    // The tip layout is looked up by id in init and may be absent. When present, each update shows
    // or hides it from the ABI check on this package.
    if (abiTipLayout != null) {
      if (AbiStatus.needsAbiTip(CheckUpdateWorkUtil.getInstance().checkUpdateByApp(packageApp))) {
        abiTipLayout.setVisibility(VISIBLE);
      } else {
        abiTipLayout.setVisibility(View.GONE);
      }
    }
  }

  /**
   * Builds the row and wires the button. abiTipLayout is looked up last, and updateState treats it
   * as optional.
   */
  @Override
  protected void init(AttributeSet attrs) {
    super.init(attrs);
    LayoutInflater inflater = LayoutInflater.from(getContext());
    itemView = XMLParseInstrumentation.inflate(inflater, R.layout.downloading_list_item, null);
    progressBar = itemView.findViewById(R.id.download_progress);
    speedText = itemView.findViewById(R.id.current_speed);
    sizeText = itemView.findViewById(R.id.tv_app_list_size);
    totalSizeText = itemView.findViewById(R.id.total_size);
    actionButton = itemView.findViewById(R.id.btn_app_list_install);
    addView(itemView);
    actionButton.setOnClickListener(
        new OnClickListener() {

          @Override
          public void onClick(View v) {
            MethodInfo.onClickEventEnter(v, DownloadingItem.class);
            // Clicks before a button state is set are ignored. The instrumentation enter and end
            // calls wrap the handler either way.
            if (buttonState != null) {
              buttonState.onButtonClick(itemData);
            }
            MethodInfo.onClickEventEnd();
          }
        });
    abiTipLayout = itemView.findViewById(R.id.app_64_abi_tip_layout);
  }

  protected int getActionBackground(AppDownloadState state) {
    // Pending is checked first, so a pending state gets the waiting background even before
    // INSTALL_UPDATE is considered.
    if (AppDownloadState.isPendingState(state)) {
      return R.drawable.bg_download_btn_waiting;
    } else if (AppDownloadState.INSTALL_UPDATE == state) {
      return R.drawable.bg_download_btn_update;
    }
    return R.drawable.bg_download_btn_normal;
  }

  protected int getActionTextColor(AppDownloadState state) {
    // Reduces to this: INSTALL_UPDATE that is not pending gets color_check_in_reminder_switch, and
    // every other state gets white.
    if (!AppDownloadState.isPendingState(state)
        && AppDownloadState.INSTALL_UPDATE == state) {
      return getResources().getColor(R.color.color_check_in_reminder_switch);
    }
    return getResources().getColor(R.color.color_white_100);
  }
}
