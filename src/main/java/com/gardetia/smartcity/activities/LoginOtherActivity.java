/*
 * Shows the text passed in the "msg" extra with one OK button. OK closes this screen and asks
 * ZjsyApplication to start the login flow. The back key is swallowed, so OK is the only way out.
 */
package com.gardetia.smartcity.activities;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.StatusBarUtils2;

/**
 * 显示提示消息的登录界面
 *
 */
public class LoginOtherActivity extends BaseActivity {

    private TextView msgView, okView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginother);

        String msg = getIntent().getStringExtra("msg");
        msgView = (TextView) findViewById(R.id.tv_msg);
        msgView.setText(msg);

        okView = (TextView) findViewById(R.id.tv_ok);
        okView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoginOtherActivity.this.finish();
                ZjsyApplication.getInstance().startLogin((Context) LoginOtherActivity.this);
            }
        });
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBarUtils2.setColor(this, getResources().getColor(R.color.update_bg));
    }

    // 屏蔽返回键，其他按键不做处理
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns true for back and false for every other key. super is never called, so back does
        // nothing, and other keys are not passed to the default handling from here.
        return keyCode == KeyEvent.KEYCODE_BACK;
    }
}
