/*
 * Shows one splash ad image loaded from the path passed to newInstance. Taps on the image go to
 * the parent fragment when it implements SplashAdListener; without such a parent, taps are
 * ignored. The path travels in the arguments bundle under the key "path", which onCreateView reads
 * back.
 */
package cn.dradaria.lorlavio.ui.start;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

import cn.dradaria.lorlavio.base.BaseFragment;

import app.util2.AppLogger;
import app.util2.CommonUtils;
import app.util2.NeoImageLoader;

@Instrumented
public class SplashAdFragment extends BaseFragment implements View.OnClickListener {
    private SplashAdListener listener;

    /**
     * Routes clicks by view id to the matching listener method and does nothing when no listener
     * is set.
     */
    @Override
    public void onClick(View v) {
        MethodInfo.onClickEventEnter(v, SplashAdFragment.class);
        switch (v.getId()) {
            case R.id.splash_ad:
                if (listener != null) {
                    listener.onAdClick();
                }
                break;
            case R.id.bottom:
                if (listener != null) {
                    listener.onBottomClick();
                }
                break;
            default:
                break;
        }
        MethodInfo.onClickEventEnd();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fragment parent = getParentFragment();
        // Only a parent fragment can be the listener; a hosting activity is not checked.
        if (parent != null && parent instanceof SplashAdListener) {
            listener = (SplashAdListener) parent;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view;
        if (!(inflater instanceof LayoutInflater)) {
            view = inflater.inflate(R.layout.splash_ad_fragment_layout, null);
        } else {
            view = XMLParseInstrumentation.inflate(inflater, R.layout.splash_ad_fragment_layout, null);
        }
        ImageView imageView = (ImageView) view.findViewById(R.id.splash_ad);
        // The fragment has to come from newInstance so that the arguments bundle exists when it is
        // read here.
        String imagePath = getArguments().getString("path");
        imageView.setOnClickListener(this);
        AppLogger.debugFormatted("SplashAdFragment", " mImagePath : %s", imagePath);
        NeoImageLoader.getInstance()
                .displayImageWithOptions(imagePath, imageView, CommonUtils.createImageOptions(0, 0));
        return view;
    }
    /**
     * Stores the image path in the arguments so it is still available after the fragment is
     * recreated.
     */
    public static Fragment newInstance(String imagePath) {
        Fragment fragment = new SplashAdFragment();
        Bundle args = new Bundle();
        args.putString("path", imagePath);
        fragment.setArguments(args);
        return fragment;
    }
    public interface SplashAdListener {
        void onAdClick();

        void onBottomClick();
    }
}
