/*
 * A clickable span that opens WebViewActivity with a title and a page address chosen by its type.
 * The link is drawn in the app's main colour without an underline.
 */
package cn.dradaria.lorlavio.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.zte.quickgame.R;

import app.config3.UrlConfig;
import cn.dradaria.lorlavio.WebViewActivity;

/**
 * A link in the registration text: type 1 opens the user agreement, type 2 the privacy policy,
 * each in the web page activity.
 */
public class AgreementSpan extends ClickableSpan {

    public static final int TYPE_USER_AGREEMENT = 1;
    public static final int TYPE_PRIVACY_POLICY = 2;

    private final Context context;
    private final int type;

    public AgreementSpan(Context context, int type) {
        this.context = context;
        this.type = type;
    }

    @Override
    public void onClick(View widget) {
        Intent intent = new Intent(context, WebViewActivity.class);
        // Only type 2 opens the privacy policy; type 1 and any other value open the user
        // agreement.
        if (type == TYPE_PRIVACY_POLICY) {
            intent.putExtra("webview_title", context.getString(R.string.game_center_privacy));
            intent.putExtra("webview_load_url", UrlConfig.getPrivacyUrl());
        } else {
            intent.putExtra("webview_title", context.getString(R.string.user_agreement_title));
            intent.putExtra("webview_load_url", UrlConfig.getUserProtocolUrl());
        }
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // The link is drawn in the main colour instead of the default link colour, and the default
        // underline is removed.
        ds.setColor(context.getResources().getColor(R.color.color_main));
        ds.setUnderlineText(false);
    }
}
