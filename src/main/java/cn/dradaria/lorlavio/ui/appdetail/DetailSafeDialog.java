/*
 * Builds a DialogFragment from three scan states: show() packs them into the fragment's arguments
 * and adds it through the FragmentManager under the TAG name, and onCreateDialog reads them back
 * to build an alert with one pass line for each scan that passed, joined by newlines.
 */
package cn.dradaria.lorlavio.ui.appdetail;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zte.quickgame.R;

/**
 * The detail page's safety note: which virus scans the version passed. The scan states are those
 * of the version (anti_state, jinshan_state, baidu_state); 2 is a pass, and for the anti scan 3 too,
 * as the page's pass labels read them.
 */
public class DetailSafeDialog extends DialogFragment {
    private static final String TAG = "DetailSafeDialog";

    public static void show(FragmentManager manager, int anti, int jinshan, int baidu) {
        DetailSafeDialog dialog = new DetailSafeDialog();
        Bundle args = new Bundle();
        args.putInt("anti_state", anti);
        args.putInt("jinshan_state", jinshan);
        args.putInt("baidu_state", baidu);
        dialog.setArguments(args);
        dialog.show(manager, TAG);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The states are read from the arguments rather than fields because the fragment keeps its
        // arguments when it is re-created; with no arguments each state reads as 0 and the message
        // stays empty.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        int anti = args.getInt("anti_state");
        int jinshan = args.getInt("jinshan_state");
        int baidu = args.getInt("baidu_state");
        StringBuilder message = new StringBuilder();
        // The lines always come in the order jinshan, anti, baidu; for example anti 3, jinshan 1,
        // baidu 2 gives two lines, the anti pass and then the baidu pass.
        if (jinshan == 2) {
            appendLine(message, getString(R.string.safe_pass, getString(R.string.jinshan_check)));
        }
        if (anti == 2 || anti == 3) {
            appendLine(message, getString(R.string.safe_pass, getString(R.string.anti_check)));
        }
        if (baidu == 2) {
            appendLine(message, getString(R.string.safe_pass, getString(R.string.baidu_check)));
        }
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.is_safe)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    /**
     * A newline goes in only before a line that follows another, so the text never starts or ends
     * with one.
     */
    private static void appendLine(StringBuilder builder, String line) {
        if (builder.length() > 0) {
            builder.append('\n');
        }
        builder.append(line);
    }
}
