/*
 * Shows a bottom-anchored, full-width warning dialog whose title and text come from one of two
 * string sets, chosen by AbiStatus.isUpdate. Callers go through the singleton from getInstance.
 * show stores the context weakly and dismisses any earlier dialog, then showDialog inflates the
 * layout, fills the texts, builds and shows the Dialog and sizes its window. The Dialog and the
 * context live in static fields, so all callers share one dialog slot, which the button, the back
 * key, dismiss() and the dismiss listener each clear or dismiss.
 */
package cn.dradaria.lorlavio.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.dradaria.lorlavio.presenter.AbiStatus;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import app.device.Logger;

import java.lang.ref.WeakReference;

@Instrumented
public class AbiWarningDialog {

    /**
     * The dialog currently built, or null; show() empties it before rebuilding and the button,
     * dismiss() and the dismiss listener clear it afterwards.
     */
    private static Dialog dialog;

    private static AbiWarningDialog instance;

    /**
     * Held weakly so this static field does not keep the caller's context alive; showDialog builds
     * nothing once it has been cleared.
     */
    private static WeakReference<Context> contextRef;

    private AbiWarningDialog() {
    }

    /**
     * Called at the end of showDialog, after show(), to pin the window to the bottom edge with no
     * decor padding and stretch it to the full width.
     */
    private void layoutWindow(Dialog dialog) {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(attributes);
    }

    /**
     * Lazily creates the single instance, checking again inside the class lock so two threads
     * racing past the first null check still build just one.
     */
    public static AbiWarningDialog getInstance() {
        if (instance == null) {
            synchronized (AbiWarningDialog.class) {
                if (instance == null) {
                    instance = new AbiWarningDialog();
                }
            }
        }
        return instance;
    }

    private void showDialog(AbiStatus status) {
        Logger.infoFormatted("AbiWarningDialog", "showDialog");
        // Without a live context nothing is inflated or built.
        if (contextRef == null || contextRef.get() == null) {
            return;
        }
        LayoutInflater from = LayoutInflater.from(contextRef.get());
        View inflate;
        // Because from has the static type LayoutInflater, this test holds for any non-null value,
        // so inflation goes through XMLParseInstrumentation.inflate.
        if (!(from instanceof LayoutInflater)) {
            inflate = from.inflate(R.layout.dialog_abi_warning, null);
        } else {
            inflate = XMLParseInstrumentation.inflate(from, R.layout.dialog_abi_warning, null);
        }
        TextView tvTitle = inflate.findViewById(R.id.dialog_title);
        TextView tvContent = inflate.findViewById(R.id.dialog_content);
        TextView tvContentForBigUpdate = inflate.findViewById(R.id.dialog_content_highlight);
        // An update status shows the update title and text plus the highlighted line; any other
        // status shows the guide texts and uses GONE so the highlight takes no space. Each view is
        // null-checked, so a layout lacking one of these ids still builds.
        if(AbiStatus.isUpdate(status)){
            if (tvTitle != null) {
                tvTitle.setText(R.string.dialog_update_abi_32_warning_title);
            }
            if (tvContent != null) {
                tvContent.setText(R.string.dialog_abi_32_update_guide_content);
            }
            if (tvContentForBigUpdate != null) {
                tvContentForBigUpdate.setVisibility(View.VISIBLE);
            }
        }else{
            if (tvTitle != null) {
                tvTitle.setText(R.string.dialog_abi_32_warning_guide_title);
            }
            if (tvContent != null) {
                tvContent.setText(R.string.dialog_abi_32_warning_guide_content);
            }
            if (tvContentForBigUpdate != null) {
                tvContentForBigUpdate.setVisibility(View.GONE);
            }
        }
        Button dialogActionView = inflate.findViewById(R.id.dialog_btn);
        dialogActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MethodInfo.onClickEventEnter(v, AbiWarningDialog.class);
                // Clears the shared slot after dismissing so a later show() or dismiss() does not
                // act on this finished dialog.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
                MethodInfo.onClickEventEnd();
            }
        });
        dialog = new Dialog(contextRef.get(), R.style.ctaDialog);
        dialog.setContentView(inflate);
        dialog.setCancelable(true);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // Clears the slot only while it still holds this dialog, so a late dismiss of an
                // older dialog cannot null out a newer one.
                if (AbiWarningDialog.dialog == d) {
                    AbiWarningDialog.dialog = null;
                }
            }
        });
        dialog.show();
        // The back key dismisses the current dialog; returning false also leaves the key to the
        // dialog's own handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Logger.verbose("i" + keyCode + ",4");
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (AbiWarningDialog.dialog != null) {
                        AbiWarningDialog.dialog.dismiss();
                    }
                }
                return false;
            }
        });
        AbiWarningDialog.this.layoutWindow(dialog);
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void show(Context context, AbiStatus status) {
        // Remembers the context for showDialog and drops any dialog still up, so only one exists
        // at a time.
        contextRef = new WeakReference<>(context);
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        showDialog(status);
        dialog.show();
    }
}
