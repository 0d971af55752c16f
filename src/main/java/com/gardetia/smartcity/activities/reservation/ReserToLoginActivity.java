/*
 * Shown when a reservation or patient action is attempted without a login. It takes its title from
 * the "title" extra and closes on back. The login button resets the logged-in state, records a
 * logout flag in shared preferences, clears badge counts, asks the application to finish other
 * activities, and then opens LoginActivity.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.framework.BaseActivity;

/**
 * 预约或者就诊人时 未登陆跳转到此界面
 */
public class ReserToLoginActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;

    private TextView titleView;

    private Button loginButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_restologin);
        loginButton = (Button) findViewById(R.id.btn_login);

        String type = getIntent().getStringExtra("title");

        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(type);

        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_login:
                // Clears the in-memory flag and stores "loginout" = 1 under the "spName"
                // preferences. commit writes synchronously, so the flag is saved before
                // LoginActivity starts.
                AppState.loggedIn = false;
                getApplication().getSharedPreferences("spName",Context.MODE_PRIVATE).edit().putInt("loginout",1).commit();
                IpApplication.getInstance().clearBadgeCounts();
                // The current LoginActivity instance is passed in, and after that a new
                // LoginActivity is started.
                IpApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
                Intent intent = new Intent(ReserToLoginActivity.this, LoginActivity.class);
                startActivity(intent);
                break;
        }
    }
}
