/*
 * Blocking notice that the account was logged in on another phone. The only way out is the confirm
 * area, which marks the session inactive, stores loginout = 1 in the "spName" preferences, clears
 * badge counts, calls finishOtherActivities with the LoginActivity instance and opens
 * LoginActivity.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;

public class LoginConfirmActivity extends BaseActivity {

    private TextView messageText;

    private RelativeLayout confirmLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_confirm);
        messageText = (TextView) findViewById(R.id.dialog_message);
        messageText.setText("您的账号已在其它手机登录，请重新登录！如非本人操作，请尽快修改密码！");
        confirmLayout = (RelativeLayout) findViewById(R.id.confirm_btn);

        confirmLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AppState.sessionActive = false;
                // Mode 0 is private mode. commit() writes synchronously, so the flag is stored
                // before the login screen starts.
                getApplication().getSharedPreferences("spName", 0).edit().putInt("loginout", 1).commit();
                IpApplication.getInstance().clearBadgeCounts();

                IpApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
                Intent intent = new Intent(LoginConfirmActivity.this, LoginActivity.class);
                startActivity(intent);

            }
        });
    }

    /**
     * Left empty so the back key does nothing and the user must tap confirm.
     */
    @Override
    public void onBackPressed() {
        // 禁用系统返回按键
    }

}
