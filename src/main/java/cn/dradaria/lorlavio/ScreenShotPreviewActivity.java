/*
 * Shows a full-screen, swipeable preview of screenshot URLs passed in the launching intent,
 * opening on a given index. A radio-button dot row is kept in step with the current page. Each
 * page is a zoomable PhotoView that Glide fills with the full-size image, or else the small one.
 * In data-saving mode images load only on Wi-Fi. Tapping any page closes the preview, and each
 * lifecycle method is bracketed by ActivityInfo trace calls.
 */
package cn.dradaria.lorlavio;

import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.utils.NetworkType;

import com.bonree.sdk.agent.engine.external.ActivityInfo;
import com.bonree.sdk.agent.engine.external.BitmapFactoryInstrumentation;
import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.zte.quickgame.R;

import app.util2.CommonUtils;

import app.config2.AppConfig;

/**
 * 截图预览使用
 */
@Instrumented
public class ScreenShotPreviewActivity extends BaseFragmentActivity {
    //截图地址
    private String[] screenShots;
    //小图地址
    private String[] screenShotsLittle;
    /**
     * Pages are supplied by ScreenShotPagerAdapter, whose count is screenShots.length.
     */
    private ViewPager viewPager;
    //点指示器的容器
    private RadioGroup dotLayout;
    //点指示器
    private RadioButton[] dotButtons;

    @Override
    public void finish() {
        // The finish is traced only after the superclass has started finishing the activity.
        super.finish();
        ActivityInfo.finishActivity(getClass().getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Tracing begins before super.onCreate and ends after the page listener is set up, so the
        // whole setup is timed.
        ActivityInfo.startTraceActivity(getClass().getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_screen_shot_preview);
        // This is true on every API level from 14 up, so the window is full-screen there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        viewPager = (ViewPager) findViewById(R.id.screen_shot_pager);
        dotLayout = (RadioGroup) findViewById(R.id.screen_dot_layout);
        // Both arrays come from the intent. screenShots must be non-null because its length is
        // read next.
        screenShots = getIntent().getStringArrayExtra("screenShots");
        // This array is read at the same index as screenShots whenever images load, so it needs at
        // least as many entries.
        screenShotsLittle = getIntent().getStringArrayExtra("screenShotsLittle");
        int length = screenShots.length;
        // One dot is created per screenshot, so dot indexes match page indexes.
        dotButtons = new RadioButton[length];
        //点指示器尺寸
        Bitmap bitmap = BitmapFactoryInstrumentation.decodeResource(getResources(), R.drawable.ns_dot_selected);
        //动态生成同等数量的点
        for (int i = 0; i < length; i++) {
            dotButtons[i] = new RadioButton(this);
            // The selected-dot bitmap is decoded only to size every dot, so all dots share its
            // pixel width and height.
            RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
            // Gives a 10-pixel left gap between dots.
            lp.setMargins(10, 0, 0, 0);
            //放弃使用默认的按钮
            dotButtons[i].setButtonDrawable(null);
            // With the default button removed, this background alone draws the dot.
            dotButtons[i].setBackgroundResource(R.drawable.ns_nubia_dot);
            // A RadioGroup allows one checked child, so checking a dot later unchecks the previous
            // one.
            dotLayout.addView(dotButtons[i], lp);
        }
        //获取当前位置
        int position = getIntent().getIntExtra("position", 0);
        //选中当前位置的点
        dotButtons[position].setChecked(true);
        // Position defaults to 0 and must lie in 0..length-1, or indexing dotButtons throws. With
        // 3 screenshots and position 2, the third dot is checked and the pager opens on the third
        // page.
        viewPager.setAdapter(new ScreenShotPagerAdapter());
        // The adapter is set first so that the requested page exists.
        viewPager.setCurrentItem(position);
        // Only onPageSelected does work: it moves the checked dot to the new page.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                dotButtons[position].setChecked(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        ActivityInfo.endTraceActivity(getClass().getName());
    }

    @Override
    public void onPause() {
        // The pause trace brackets super.onPause; resume, restart and start below follow the same
        // pattern.
        ActivityInfo.pauseActivity(getClass().getName());
        super.onPause();
        ActivityInfo.endPauseActivity(getClass().getName());
    }

    @Override
    public void onRestart() {
        ActivityInfo.onReStartTrace(getClass().getName());
        super.onRestart();
        ActivityInfo.endReStartTrace(getClass().getName());
    }

    @Override
    public void onResume() {
        ActivityInfo.resumeActivity(getClass().getName());
        super.onResume();
        ActivityInfo.endResumeTrace(getClass().getName());
    }

    @Override
    public void onStart() {
        ActivityInfo.onStartTrace(getClass().getName());
        super.onStart();
        ActivityInfo.endStartTrace(getClass().getName());
    }

    @Override
    public void onStop() {
        // Stop is recorded once the superclass has stopped.
        super.onStop();
        ActivityInfo.stopActivity();
    }

    /**
     * Each page view is inflated fresh when the pager asks for it and dropped when the pager
     * destroys it.
     */
    @Instrumented
    private class ScreenShotPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return screenShots.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page layout itself as the key, so a view matches its key
            // only when they are the same object.
            return view.equals(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(ScreenShotPreviewActivity.this);
            // The layout is inflated with a null root, so its size comes from the MATCH_PARENT
            // parameters passed to addView below.
            RelativeLayout layout = (RelativeLayout) XMLParseInstrumentation.inflate(inflater, R.layout.item_app_screen_shot_for_app_detail,
                    null);
            PhotoView imageview = (PhotoView) layout.findViewById(R.id.iv_screen);
            // These set zoom steps of 1x, 3x and 5x.
            imageview.setMaximumScale(5f);
            imageview.setMediumScale(3f);
            imageview.setMinimumScale(1f);
            imageview.setZoomable(true);

            // An image is loaded when saving mode is off, or when it is on and the network is
            // Wi-Fi. In saving mode on a mobile network no image request is made.
            if (!AppConfig.getInstance().isSaveDataMode() || CommonUtils.getNetworkType(AppContext.getContext()) == NetworkType.TYPE_WIFI) {
                String screenShot = screenShots[position];
                String littleScreenShot = screenShotsLittle[position];
                // The full-size URL is preferred and the small one is the fallback. If both are
                // empty, nothing is loaded.
                if (!TextUtils.isEmpty(screenShot)) {
                    Glide.with(imageview).load(screenShot).into(imageview);
                } else if (!TextUtils.isEmpty(littleScreenShot)) {
                    Glide.with(imageview).load(littleScreenShot).into(imageview);
                }
            }

            // A tap anywhere on the page closes the whole preview.
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, ScreenShotPreviewActivity.class);
                    ScreenShotPreviewActivity.this.finish();
                    MethodInfo.onClickEventEnd();
                }
            });
            container.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The key object is the page view, so it is removed from the container directly.
            container.removeView((View) object);
        }
    }
}
