/*
 * Shows an app promotion card on the splash screen using values passed to newInstance.
 * onCreateView reads the arguments bundle to fill the icon, name and HTML-formatted intro, loads
 * an optional background, and shows an optional intro icon. Tapping anywhere on the card calls
 * onCardClick on the parent fragment when that parent implements SplashCommonListener; otherwise
 * the tap does nothing. Each value travels under its own argument key, so newInstance and
 * onCreateView must use the same key strings.
 */
package cn.dradaria.lorlavio.ui.start;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

@Instrumented
public class SplashCommonFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Stays null unless the parent fragment implements SplashCommonListener.
     */
    private SplashCommonListener listener;

    private ImageView iconView;

    private ImageView introIconView;

    private ImageView appBgView;

    private TextView appNameView;

    private TextView appIntroView;

    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SplashCommonFragment.class);
        if (listener != null) {
            listener.onCardClick();
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parent = getParentFragment();
        // Only the parent fragment is checked, so a hosting activity never receives card clicks.
        if (parent != null && parent instanceof SplashCommonListener) {
            listener = (SplashCommonListener) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.splash_common_fragment_layout, null);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.splash_common_fragment_layout, null);
        }
        iconView = (ImageView) view.findViewById(R.id.splash_app_icon);
        appBgView = (ImageView) view.findViewById(R.id.splash_app_bg);
        appNameView = (TextView) view.findViewById(R.id.splash_app_name);
        appIntroView = (TextView) view.findViewById(R.id.splash_app_intro);
        introIconView = (ImageView) view.findViewById(R.id.iv_app_list_intro_icon);
        // The bundle exists only when the fragment was built through newInstance.
        Bundle arg = getArguments();
        // The background is loaded only when a URL is given, with rounded-image options whose
        // radii are all zero.
        if (!TextUtils.isEmpty(arg.getString("splashAppBg"))) {
            NeoImageLoader.getInstance()
                    .displayImageWithOptions(arg.getString("splashAppBg"), appBgView,
                            CommonUtils.getRoundedImageOptions(0.0F, 0.0F, 0.0F, 0.0F));
        }
        NeoImageLoader.getInstance()
                .displayImageWithOptions(arg.getString("icon"), iconView,
                        CommonUtils.getEmptyImageOptions());
        appNameView.setText(arg.getString("appName"));
        // The intro is parsed as HTML, so markup in it is rendered rather than shown as text.
        appIntroView.setText(Html.fromHtml(arg.getString("appIntro")));
        String iconUrl = arg.getString("appIntroIconUrl");
        AppLogger.debugFormatted("SplashCommonFragment", "onCreateView %s %s %s",
                arg.getString("appName"), arg.getString("appIntro"), arg.getString("appIntroIconUrl"));
        // An empty or missing intro icon URL hides the icon with GONE, so it takes no space.
        if (TextUtils.isEmpty(iconUrl)) {
            introIconView.setVisibility(View.GONE);
        } else {
            introIconView.setVisibility(View.VISIBLE);
            NeoImageLoader.getInstance()
                    .displayImageWithOptions(iconUrl, introIconView,
                            CommonUtils.getEmptyImageOptions());
        }
        // The listener is set on the root view, so a tap anywhere on the card is forwarded.
        view.setOnClickListener(this);
        return view;
    }

    /**
     * Puts every value into the arguments bundle under the keys onCreateView reads; adItemTitle is
     * stored along with the others.
     */
    public static SplashCommonFragment newInstance(String icon, String appName, String appIntro,
            String adItemTitle,String appIntroIconUrl,String splashAppBg) {
        SplashCommonFragment fragment = new SplashCommonFragment();
        Bundle args = new Bundle();
        args.putString("icon", icon);
        args.putString("appName", appName);
        args.putString("appIntro", appIntro);
        args.putString("adItemTitle", adItemTitle);
        args.putString("appIntroIconUrl", appIntroIconUrl);
        args.putString("splashAppBg", splashAppBg);
        fragment.setArguments(args);
        return fragment;
    }

    public interface SplashCommonListener {
        void onCardClick();
    }
}
