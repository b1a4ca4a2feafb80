package cn.dradaria.lorlavio.ui.main.basic_mode;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.simple.eventbus.EventBus;

import app.config2.AppConfig;
import app.config2.InstanceProvider;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.presenter.BasePresenter;
import cn.dradaria.lorlavio.ui.main.HomeActivity;

import com.zte.quickgame.R;

/**
 * Switching between the full store and the basic mode from the settings. The page is the one of
 * the first start, without its "quit" choice.
 */
public class SelectModeActivity extends BaseFragmentActivity<BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_init_select_mode);
        findViewById(R.id.search_button_layout).setVisibility(View.GONE);
        findViewById(R.id.quit_btn).setVisibility(View.GONE);
        findViewById(R.id.use_full_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstanceProvider.getInstance().setStatus(AppConfig.modeOff);
                openHome(new Intent(SelectModeActivity.this, HomeActivity.class));
            }
        });
        findViewById(R.id.use_basic_mode_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InstanceProvider.getInstance().setStatus(AppConfig.modeOn);
                openHome(new Intent(SelectModeActivity.this, BasicModeHomeActivity.class));
            }
        });
    }

    /** The pages of the other mode close; the chosen mode's home opens. */
    private void openHome(Intent home) {
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        EventBus.getDefault().post("", "FINISH_ACTIVITY");
        finish();
    }
}
