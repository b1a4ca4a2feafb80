package cn.dradaria.lorlavio.ui.account;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zte.quickgame.R;

/**
 * Shown when the device has no system account to sign in with: it explains the store account and
 * leads to signing in or registering with a phone number.
 */
public class AccountInstructionActivity extends BaseAccountActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_instruction);
        findViewById(R.id.btn_account_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountInstructionActivity.this, LoginActivity.class));
                finish();
            }
        });
        findViewById(R.id.btn_account_register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountInstructionActivity.this, SmsRegistActivity.class));
                finish();
            }
        });
    }
}
