/*
 * Each of the four ContextAwareView callbacks opens one screen using the context it receives.
 * Three open WebViewActivity on a fixed agreement page with a title taken from string resources,
 * and onContextPaused opens the system permission settings screen. The constructor does not keep
 * the view passed to it.
 */
package app.presenter2;

import android.content.Context;
import android.content.Intent;

import cn.dradaria.lorlavio.WebViewActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter2;
import cn.dradaria.lorlavio.ui.usercenter.SystemPermissionSettingActivity;

import app.sign.contract.ContextAwareView;
import app.usercenter.PrivacyView;

import com.zte.quickgame.R;

public class PrivacyPresenter extends BasePresenter2 implements ContextAwareView {
    public PrivacyPresenter(PrivacyView view) {

    }

    @Override
    public void bindContext(Context context) {
        // Opens the third-party SDK list page, titled from content_partner_sdk_list.
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("webview_load_url", "http://h5-store.example/agreement/partner/thirdsdklist.html");
        intent.putExtra("webview_title", context.getResources().getString(R.string.content_partner_sdk_list));
        context.startActivity(intent);
    }

    @Override
    public void onContextReady(Context context) {
        // Opens the information-sharing page, titled from content_partner_shared_list.
        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("webview_load_url", "http://h5-store.example/agreement/partner/thirdinfoshare.html");
        intent.putExtra("webview_title", context.getResources().getString(R.string.content_partner_shared_list));
        context.startActivity(intent);
    }

    @Override
    public void onContextPaused(Context context) {
        Intent intent = new Intent();
        // The intent carries no extras; only the settings activity class is set.
        intent.setClass(context, SystemPermissionSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onContextClosed(Context context) {
        Intent intent = new Intent();
        // Opens the personal information collection page, titled from personal_info_collect_list.
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("webview_load_url", "http://h5-store.example/agreement/partner/collectlist.html");
        intent.putExtra("webview_title", context.getResources().getString(R.string.personal_info_collect_list));
        context.startActivity(intent);
    }
}
