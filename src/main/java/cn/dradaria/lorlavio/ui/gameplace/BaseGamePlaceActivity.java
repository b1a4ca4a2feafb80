/*
 * Base activity for game-space screens that keeps the window full screen and closes itself on a
 * game-mode event. Each setContentView overload rebinds the back button and the title after the
 * content is set, and the back button routes to onBackPressed. The activity registers with the
 * default EventBus in onCreate and unregisters in onDestroy, so getGameModeFinish receives events
 * only between those two calls. applyImmersiveMode is applied again on restart, on resume and
 * whenever the window regains focus.
 */
package cn.dradaria.lorlavio.ui.gameplace;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;

import com.bonree.sdk.agent.engine.external.MethodInfo;
import com.zte.quickgame.R;

import app.device.Logger;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;
import org.simple.eventbus.ThreadMode;

public class BaseGamePlaceActivity<T extends BasePresenter> extends BaseFragmentActivity<T> {

    public static final int REQ_CTA = 1001;
    protected ImageView backButton;

    /**
     * Runs after every setContentView so the fields point at views of the current layout; a layout
     * without ll_back leaves backButton null and sets no listener.
     */
    private void bindViews() {
        this.backButton = (ImageView) findViewById(R.id.ll_back);
        // titleView is only looked up when the layout has ll_back; otherwise it keeps its
        // previous value.
        if (this.backButton != null) {
            this.backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MethodInfo.onClickEventEnter(v, BaseGamePlaceActivity.class);
                    BaseGamePlaceActivity.this.onBackPressed();
                    MethodInfo.onClickEventEnd();
                }
            });
            this.titleView = (TextView) findViewById(R.id.tv_title);
        }
    }

    /**
     * Runs on the main thread for events posted with this tag; the boolean is the posted payload.
     */
    @Subscriber(
            mode = ThreadMode.MAIN,
            singlePost = false,
            tag = "cn.dradaria.action.GAME_MODE"
    )
    public void getGameModeFinish(boolean finish) {
        Logger.debug("BaseGamePlaceActivity", "GameMode finish");
        // The isFinishing check stops a repeated event from calling finish again on an activity
        // that is already closing.
        if (finish && !this.isFinishing()) {
            this.finish();
        }

    }

    protected void applyImmersiveMode() {
        // The system UI flags are set only on KitKat and newer; the two window flags below are
        // added on every version.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().getDecorView().setSystemUiVisibility(5894);
        }

        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.bindViews();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        this.bindViews();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        // Applied again on each return to the foreground and on regained focus, so the full-screen
        // state is restored whenever the window becomes active again.
        this.applyImmersiveMode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.applyImmersiveMode();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            this.applyImmersiveMode();
        }

    }
}
