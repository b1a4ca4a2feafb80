/*
 * Shows a floating view over a pull-to-refresh list and moves it out of the way while the list
 * scrolls. Scroll states arrive in onScrollIdleChanged, which does nothing unless setVisible(true)
 * has enabled it. floatHidden makes each hide and each show run once per change of state.
 * rotateMode picks between a straight slide down and a diagonal slide with a -30 degree tilt. Each
 * animation cancels the opposite one and clears the view before it starts, and its listener sets
 * the final visibility of floatPot and floatIcon. The views are found in buildView, and the first
 * setListData, loadAllData and refreshData reload floatPot with the type read in onCreate.
 */
package cn.dradaria.lorlavio.ui;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.PathInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import cn.dradaria.lorlavio.presenter.ListPresenter;
import cn.dradaria.lorlavio.ui.main.view.FloatPotView;

import com.zte.quickgame.R;

import app.device.Logger;

/**
 * Home list fragment whose floating view slides out of sight while the list scrolls and comes back
 * when scrolling stops. In rotate mode, set by showDefaultIcon, the view tilts aside instead and
 * leaves a small icon.
 */
public abstract class BaseHomeFragment<T extends ListPresenter, E>
        extends BaseLazyPullRefreshFragment<T, E> implements FloatPotView.FloatPotCallback {
    /**
     * Found by id float_layout in buildView and null until then, which is why loadAllData,
     * refreshData and setListData check it.
     */
    private FloatPotView floatPot;
    /**
     * Value of the "type" fragment argument, read in onCreate and passed to floatPot.loadData on
     * each reload.
     */
    protected String type;

    /**
     * True from the start of a hide until the next show starts, so repeated busy or idle scroll
     * states don't restart the same animation.
     */
    private boolean floatHidden = false;

    /**
     * Selects the rotate hide and show pair; set by showDefaultIcon and reset to false by every
     * setVisible(true).
     */
    private boolean rotateMode;

    /**
     * Found by id float_icon_gone; made visible only when a rotate hide ends.
     */
    private ImageView floatIcon;
    /**
     * The last animation of each kind is kept so the opposite animation and onDestroyView can
     * cancel it.
     */
    private TranslateAnimation hideAnim;
    private TranslateAnimation showAnim;
    private TranslateAnimation hideRotateAnim;
    private TranslateAnimation showRotateAnim;
    /**
     * Mirrors setVisible; scroll changes are ignored while it is false.
     */
    private boolean floatEnabled;

    /**
     * Slides floatPot straight down by its own height plus the ns_21_dp dimension over 400 ms; a
     * 120 px view with a 63 px dimension moves 183 px. When the slide ends, both views go GONE and
     * the gif stops.
     */
    private void startHideAnimation() {
        if (showAnim != null) {
            showAnim.cancel();
        }

        // The height is read when the hide starts, so the distance follows the view's current
        // size.
        hideAnim = new TranslateAnimation(0, 0, 0,
                floatPot.getHeight() + getResources().getDimension(R.dimen.ns_21_dp));
        hideAnim.setDuration(400);

        // Fill after keeps the view at the moved-down position after the slide ends.
        hideAnim.setFillAfter(true);
        hideAnim.setFillBefore(true);

        // PathInterpolator exists only from API 21; on older devices the default interpolator is
        // used.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideAnim.setInterpolator(new PathInterpolator(0.3f, 0.1f, 0.3f, 1.0f));
        }

        hideAnim.setRepeatMode(Animation.RESTART);
        hideAnim.setRepeatCount(0);

        // 清除上次动画
        floatPot.clearAnimation();
        floatPot.startAnimation(hideAnim);
        hideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Final hidden state: neither view is shown, and the gif stays stopped until a
                // plain show finishes.
                hideFloatPot();
                floatPot.stopGif();
            }
        });

    }

    /**
     * Rotate-mode hide: floatPot moves right and down by ns_25_dp while it turns from 0 to -30
     * degrees about its top-left corner, both in one 400 ms set. The icon is hidden during the
     * move and shown when it ends.
     */
    private void startHideRotateAnimation() {
        if (showRotateAnim != null) {
            showRotateAnim.cancel();
        }
        floatIcon.setVisibility(View.GONE);

        // x and y use the same value, so the move is diagonal: 75 px means 75 px right and 75 px
        // down.
        hideRotateAnim = new TranslateAnimation(0, getResources().getDimension(R.dimen.ns_25_dp), 0,
                getResources().getDimension(R.dimen.ns_25_dp));

        hideRotateAnim.setFillAfter(true);
        hideRotateAnim.setFillBefore(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            hideRotateAnim.setInterpolator(new PathInterpolator(0.3f, 0.1f, 0.3f, 1.0f));
        }

        hideRotateAnim.setRepeatMode(Animation.RESTART);
        hideRotateAnim.setRepeatCount(0);

        // 清除上次动画
        floatPot.clearAnimation();
        RotateAnimation rotateAnimation = new RotateAnimation(0, -30);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(hideRotateAnim);
        animationSet.addAnimation(rotateAnimation);
        // The duration set on the AnimationSet is passed to both children, so the translate has no
        // duration of its own.
        animationSet.setDuration(400);
        floatPot.startAnimation(animationSet);
        // The listener is on the translate child, not on the set; when the child ends,
        // showIconOnly swaps floatPot for the icon.
        hideRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showIconOnly();

            }
        });
        Logger.debug(TAG, " onScrollStateChanged－ startGone");
    }

    /**
     * Reverse of the plain hide: floatPot slides up from the same offset to its own place in 400
     * ms, then showFloatView shows it and its gif starts.
     */
    private void startShowAnimation() {
        if (hideAnim != null) {
            hideAnim.cancel();
        }

        // The offset is computed again here, so it matches the hide only while the height and
        // dimension stay the same.
        showAnim = new TranslateAnimation(0, 0,
                floatPot.getHeight() + getResources().getDimension(R.dimen.ns_21_dp), 0);
        showAnim.setDuration(400L);

        showAnim.setFillAfter(true);
        showAnim.setFillBefore(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showAnim.setInterpolator(new PathInterpolator(0.3f, 0.1f, 0.3f, 1.0f));
        }

        showAnim.setRepeatMode(Animation.RESTART);
        showAnim.setRepeatCount(0);

        floatPot.clearAnimation();
        floatPot.startAnimation(showAnim);
        showAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

                showFloatView();
                floatPot.startGif();

            }
        });

    }

    /**
     * Rotate-mode show: undoes the diagonal shift and the -30 degree tilt in one 400 ms set.
     */
    private void startShowRotateAnimation() {
        if (hideRotateAnim != null) {
            hideRotateAnim.cancel();
        }

        showRotateAnim = new TranslateAnimation(getResources().getDimension(R.dimen.ns_25_dp), 0,
                getResources().getDimension(R.dimen.ns_25_dp), 0);
        showRotateAnim.setFillAfter(true);
        showRotateAnim.setFillBefore(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            showRotateAnim.setInterpolator(new PathInterpolator(0.3f, 0.1f, 0.3f, 1.0f));
        }

        showRotateAnim.setRepeatMode(Animation.RESTART);
        showRotateAnim.setRepeatCount(0);
        RotateAnimation rotateAnimation = new RotateAnimation(-30, 0);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(showRotateAnim);
        animationSet.addAnimation(rotateAnimation);
        animationSet.setDuration(400L);
        floatPot.clearAnimation();
        floatPot.startAnimation(animationSet);
        // Visibility changes when the animation starts, not when it ends, so floatPot is VISIBLE
        // and the icon GONE during the whole return.
        showRotateAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showFloatPot();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });

    }

    /**
     * Used when the views are built, on setVisible(false) and at the end of a plain hide.
     */
    private void hideFloatPot() {
        floatIcon.setVisibility(View.GONE);
        floatPot.setVisibility(View.GONE);
    }

    /**
     * Final state of a rotate hide: only the small icon stays.
     */
    private void showIconOnly() {
        floatIcon.setVisibility(View.VISIBLE);
        floatPot.setVisibility(View.GONE);
    }

    /**
     * The null checks allow calls before buildView has found the views.
     */
    private void showFloatPot() {

        if (floatIcon == null) {
            return;
        }
        if (floatPot == null) {

            return;
        }
        floatIcon.setVisibility(View.GONE);
        floatPot.setVisibility(View.VISIBLE);
    }

    /**
     * Runs once per scroll: later busy states return early until showFloatOnScroll clears
     * floatHidden.
     */
    private void hideFloatOnScroll() {
        if (floatHidden) {
            return;
        }
        floatHidden = true;
        if (rotateMode) {
            startHideRotateAnimation();
        } else {
            startHideAnimation();
        }
        Logger.debug(TAG, " onScrollStateChanged－ startGone");
    }

    /**
     * Acts only after a hide has started, so an idle state with no scroll before it does nothing.
     */
    private void showFloatOnScroll() {
        if (!floatHidden) {
            return;
        }
        floatHidden = false;
        if (rotateMode) {
            startShowRotateAnimation();
        } else {
            startShowAnimation();
        }
        Logger.debug(TAG, " onScrollStateChanged－ startVisible");
    }

    /**
     * The layout returned must contain a FloatPotView with id float_layout and an ImageView with
     * id float_icon_gone, because buildView casts both and uses them.
     */
    public abstract View createContentView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState);

    @Override
    public void setVisible(boolean visible) {
        // On becoming invisible the view is hidden at once without animation. On becoming visible
        // the plain slide is used again until the default icon is shown.
        floatEnabled = visible;
        if (!visible) {
            hideFloatPot();
        } else {
            rotateMode = false;
        }

    }

    @Override
    public View buildView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = createContentView(inflater, container, savedInstanceState);
        floatPot = (FloatPotView) rootView.findViewById(R.id.float_layout);
        floatIcon = (ImageView) rootView.findViewById(R.id.float_icon_gone);
        floatPot.setFloatPotViewCallBack(this);

        // Both views start hidden and appear first through setListData or a show animation.
        hideFloatPot();
        return rootView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be set; if the "type" key is missing, type is null.
        type = getArguments().getString("type");
    }

    @Override
    public void loadAllData() {
        super.loadAllData();

        if (floatPot != null) {
            floatPot.loadData(type);
        }
    }

    @Override
    protected void refreshData() {
        super.refreshData();
        if (floatPot != null) {
            floatPot.loadData(type);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the view's current animation and cancels each stored one before the base class
        // destroys the view.
        if (floatPot != null) {
            floatPot.clearAnimation();
        }

        if (hideAnim != null) {
            hideAnim.cancel();
        }
        if (showAnim != null) {
            showAnim.cancel();
        }
        if (hideRotateAnim != null) {
            hideRotateAnim.cancel();
        }
        if (showRotateAnim != null) {
            showRotateAnim.cancel();
        }
        super.onDestroyView();
    }

    @Override
    protected void onScrollIdleChanged(boolean idle) {

        // Scroll states are ignored unless setVisible(true) enabled the view.
        if (!floatEnabled) {
            return;
        }

        // Idle brings the view back; touch scroll or fling (false) hides it.
        if (idle) {
            showFloatOnScroll();
        } else {
            hideFloatOnScroll();

        }

    }

    @Override
    public void setListData(E data) {
        super.setListData(data);
        // While dataLoaded is false, each list result reloads floatPot and tries to show it.
        if (!dataLoaded) {
            if (floatPot != null) {
                floatPot.loadData(type);
                showFloatView();
            }

        }
    }

    /**
     * Also called when a plain show ends; does nothing until hasChildViews() is true.
     */
    public void showFloatView() {
        Logger.debug(TAG, " showFloatView()");
        if (!hasChildViews()) {
            return;
        }
        showFloatPot();
    }

    @Override
    public void showDefaultIcon() {
        // Only switches the mode; the rotate animations are used from the next hide or show.
        rotateMode = true;
    }

}
