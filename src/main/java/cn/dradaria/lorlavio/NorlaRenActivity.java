package cn.dradaria.lorlavio;

import android.os.Bundle;

import cn.dradaria.lorlavio.base.BaseFragmentActivity;
import cn.dradaria.lorlavio.ui.norlaren.NorlaRenFragment;

/**
 * The Tencent zone page: hosts NorlaRenFragment and hands it the intent's extras (the app or
 * topic the zone was opened for).
 */
public class NorlaRenActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NorlaRenFragment fragment = new NorlaRenFragment();
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras != null ? new Bundle(extras) : new Bundle());
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, fragment, "norlaren")
                    .commitAllowingStateLoss();
        }
    }
}
