/*
 * Shows a download badge whose center arrow, while a download is active, loops through a
 * drop-and-reappear animation. Three flags decide together whether the loop may run: downloading,
 * paused and attached. playIfActive starts the loop only when all three allow it, and it builds
 * the animator set lazily on first use. The set's end listener calls playIfActive again, so the
 * loop repeats until a flag changes. pause, hideDownloadIcon and onDetachedFromWindow clear their
 * flag before cancelling, because a cancelled animator also reports its end and would otherwise
 * restart itself.
 */
package cn.dradaria.lorlavio.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.dradaria.lorlavio.AppContext;

import com.bonree.sdk.agent.engine.external.Instrumented;
import com.bonree.sdk.agent.engine.external.XMLParseInstrumentation;
import com.zte.quickgame.R;

/** 下载图标 */
@Instrumented
public class DownloadIcon extends RelativeLayout {

    // 子view
    private View contentView;
    // 中间箭头
    private ImageView arrowCenter;
    // 背景
    private ImageView background;

    // 动画集合
    private AnimatorSet animatorSet;
    // 是否正在下载
    private boolean downloading;
    // 是否暂停
    private boolean paused;
    // 是否已附加到窗口
    private boolean attached;

    public DownloadIcon(Context context, AttributeSet attr) {
        super(context, attr);
        initView();
    }

    /**
     * Inflates the icon layout with no parent and adds it at full width. The arrow and background
     * views found here are later used by buildAnimators, showDownloadIcon and hideDownloadIcon, so
     * the constructor must run this first.
     */
    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(AppContext.getInstance());
        contentView = XMLParseInstrumentation.inflate(layoutInflater, R.layout.layout_download_icon, null);
        // 中间箭头
        arrowCenter = contentView.findViewById(R.id.iv_arrow_center);
        // 底部箭头
        ImageView arrowBottom = contentView.findViewById(R.id.iv_arrow_top_bottom);
        // 顶部箭头
        ImageView arrowTop = contentView.findViewById(R.id.iv_arrow_top_center);
        // 背景
        background = contentView.findViewById(R.id.layout_background);

        addView(contentView, new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Builds the looping sequence once, from the 20dp travel distance and the arrow's own height.
     * It can only run after initView has found the arrow.
     */
    private void buildAnimators() {

        // 获取资源文件中定义的尺寸 20dp
        int endDistance = AppContext.getAppResources().getDimensionPixelSize(R.dimen.ns_20_dp);

        // Measures the arrow with a near-unbounded AT_MOST spec so its height is known before
        // layout. Shifting MAX_VALUE right by two keeps the size within the bits MeasureSpec
        // leaves after the mode.
        arrowCenter.measure(
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST));

        // Example: a 60px distance and a 24px arrow give centerTopPos 18, since the integer
        // division happens before the float conversion. The mid point is then 36 and
        // centerTopMinus is 12, so the arrow re-enters from -18 to 12 and settles back at 18.
        float centerTopPos = (endDistance - arrowCenter.getMeasuredHeight()) / 2;
        float centerTopMinus = centerTopPos * 2 - arrowCenter.getMeasuredHeight();

        // 中间箭头 控制器 - 0.停留 -- 200ms
        ObjectAnimator translationUp = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", centerTopPos, centerTopPos).setDuration(200);

        // 中间箭头 控制器 - 1.向下 透明度 0.7 -- 200ms
        ObjectAnimator iconToCenter = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", centerTopPos, centerTopPos * 2).setDuration(200);
        ObjectAnimator centerAlpha1 = ObjectAnimator.ofFloat(
                arrowCenter, "alpha", 1, 0.7F).setDuration(200);

        // 中间箭头 控制器 - 2.落到底线 透明度 全透明 -- 300ms
        ObjectAnimator iconToBottom = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", centerTopPos * 2, endDistance).setDuration(300);
        ObjectAnimator centerAlpha0 = ObjectAnimator.ofFloat(
                arrowCenter, "alpha", 0.7F, 0.0F).setDuration(300);

        // 中间箭头 控制器 - 3.从上方出现 透明度 0.3 -- 200ms
        ObjectAnimator iconToTop0 = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", -centerTopPos, centerTopMinus).setDuration(200);
        ObjectAnimator centerAlpha00 = ObjectAnimator.ofFloat(
                arrowCenter, "alpha", 0.0F, 0.3F).setDuration(200);

        // 中间箭头 控制器 - 4.回到中间 透明度恢复
        ObjectAnimator iconToCenter0 = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", centerTopMinus, centerTopPos).setDuration(200);
        ObjectAnimator centerAlpha01 = ObjectAnimator.ofFloat(
                arrowCenter, "alpha", 0.3F, 1F).setDuration(400);

        // 中间箭头 控制器 - 5.停留 -- 1000ms
        ObjectAnimator test = ObjectAnimator.ofFloat(
                arrowCenter, "translationY", centerTopPos, centerTopPos).setDuration(1000);

        // Timeline: hold 0-200ms, descend 200-400, fall and fade 400-700, re-enter 700-900, then
        // return 900-1100 while the alpha runs on to 1300. The final hold runs 1100-2100. Each
        // play(x).after(y) chains one step, and with() runs an alpha animator alongside it.
        animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.play(translationUp);
        animatorSet.play(iconToCenter).with(centerAlpha1);
        animatorSet.play(iconToCenter).after(translationUp);
        animatorSet.play(iconToBottom).with(centerAlpha0);
        animatorSet.play(iconToBottom).after(iconToCenter);
        animatorSet.play(iconToTop0).with(centerAlpha00);
        animatorSet.play(iconToTop0).after(iconToBottom);
        animatorSet.play(iconToCenter0).with(centerAlpha01);
        animatorSet.play(iconToCenter0).after(iconToTop0);
        animatorSet.play(test).after(iconToCenter0);
        // 播放结束后按状态循环播放
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Called both after a natural end and after cancel. The flag check inside
                // playIfActive is what stops the loop.
                playIfActive();
            }
        });
    }

    /**
     * Needs all three flags: a download in progress, not paused, and the view in a window.
     */
    private void playIfActive() {
        if (downloading && !paused && attached) {
            if (animatorSet == null) {
                buildAnimators();
            }
            if (animatorSet != null) {
                animatorSet.start();
            }
        }
    }

    private void cancelAnimation() {
        if (null != animatorSet) {
            animatorSet.cancel();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
        playIfActive();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cleared before cancelling so the end callback fired by cancel does not restart the loop.
        attached = false;
        cancelAnimation();
        super.onDetachedFromWindow();
    }

    public void pause() {
        paused = true;
        cancelAnimation();
    }

    public void resume() {
        paused = false;
        playIfActive();
    }

    public void showDownloadIcon() {
        // Only acts on the switch into downloading. Repeated calls neither reset the background
        // nor restart a running loop.
        if (!downloading) {
            // 可见
            arrowCenter.setVisibility(View.VISIBLE);
            // 切换背景为下载边框
            background.setImageResource(R.drawable.ns_download_border);
            downloading = true;
            playIfActive();
        }

    }

    public void hideDownloadIcon() {
        // No guard here: calling it while not downloading still resets the arrow and background.
        // The flag drops first so the end callback triggered by cancel finds it false.
        downloading = false;
        // 隐藏
        arrowCenter.setVisibility(View.GONE);
        // 切换背景为默认
        background.setImageResource(R.drawable.ns_download_default);
        cancelAnimation();
    }
}
