/*
 * Third step of password recovery: the user enters and confirms a new password. After local
 * checks, it sends the MD5 of the password with userId, a timestamp and a signature as request
 * 100008. When isSuccessCode accepts the reply, the application logs out and shows the server
 * message; on failure AppNavigator shows the error. A separate overload handles request 41 by
 * resultFlag and opens either AuthorityNetActivity or LoginActivity, depending on
 * AppState.needAuthority.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.ixlavik.intelligenceportal_extends.authority.AuthorityNetActivity;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 找回密码,第三步
 * 
 * 
 */
public class BackPasswordThirdActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    private EditText passwordEdit;
    private EditText repasswordEdit;
    private Button doneButton;
    
    private String smsCode;
    private ApiRequest requestHelper;
    /**
     * Account whose password is reset, taken from step two's "userid" extra and sent as "userId".
     */
    private String userId;
    private RelativeLayout container;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_third);
        // Step two's 100007 path sets only "userid" and its 507 path sets only "smsIdCode", so one
        // of these two fields is null depending on how this screen was opened.
        smsCode = getIntent().getStringExtra("smsIdCode");
        userId = getIntent().getStringExtra("userid");
        requestHelper = new ApiRequest(this, mHandler, this);
        titleView = (TextView) findViewById(R.id.text_title);
        backLayout = (RelativeLayout) findViewById(R.id.btn_left);
        passwordEdit = (EditText) findViewById(R.id.edit_password);
        repasswordEdit = (EditText) findViewById(R.id.edit_repassword);
        doneButton = (Button) findViewById(R.id.btn_done);
        container = (RelativeLayout) findViewById(R.id.relate);
        FlowSteps.getInstance();
        // Index 3 marks this screen as the third step of the same reset flow used in step two.
        container.addView(FlowViewFactory.createView(BackPasswordThirdActivity.this, 3, FlowSteps.getResetSteps()));
        titleView.setText("找回密码");

        backLayout.setOnClickListener(this);
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                if (ClickThrottle.isFastPost()) {
                    return;
                }
                finish();
                break;
            case R.id.btn_done: // 完成
                if (ClickThrottle.isFastPost()) {
                    return;
                }
                boolean flag = true;
                
                // The checks run in order with else-if, so only the first failing one shows a
                // toast: empty password, empty confirmation, length under 6, then mismatch. For
                // example, "abc12" fails on length before equality is compared.
                if (passwordEdit.getText() == null || "".equals(passwordEdit.getText().toString())) {
                    flag = false;
                    Toast.makeText(this, "请输入输入密码", Toast.LENGTH_LONG).show();
                } else if (repasswordEdit.getText() == null || "".equals(repasswordEdit.getText().toString())) {
                    flag = false;
                    Toast.makeText(this, "请输入确认密码", Toast.LENGTH_LONG).show();
                } else if (passwordEdit.getText().toString().length() < 6) {
                    flag = false;
                    Toast.makeText(this, getResources().getString(R.string.password_format_wrong), Toast.LENGTH_LONG).show();
                } else if (!passwordEdit.getText().toString().equals(repasswordEdit.getText().toString())) {
                    flag = false;
                    Toast.makeText(this, "输入的密码不一致", Toast.LENGTH_LONG).show();
                }
                if (flag) {
                	if (mPopupDialog != null && !mPopupDialog.isShowing()) {
						mPopupDialog.show();
					}
					Map<String, String> clientArgs = new HashMap<String, String>();
					// The password is hashed before it is added, so the map and the signature
					// built from it carry the hash rather than the typed text.
					clientArgs.put("password", Md5Util.md5(passwordEdit.getText().toString()));
					clientArgs.put("userId", userId);
					clientArgs.put("t", TimeUtil.getTimestamp());
					clientArgs.put("sign_type", "md5");
	    			// The signature covers password, userId, t and sign_type, and is added last so
	    			// it is not part of its own input.
	    			String md5 = Md5Util.md5(SignatureUtils.buildSignedQuery(clientArgs));
	    			clientArgs.put("sign", md5);
					requestHelper.send(100008, clientArgs);
                }
                break;
            default:
                break;
        }

    }
    
    @Override
	public void onPostHandle(int requestCode, Object result, int errorCode,String erroMsg) {
		// super is called before the reply is handled here.
		super.onPostHandle(requestCode, result, errorCode, erroMsg);
		if (AppNavigator.isSuccessCode(errorCode)) {
			switch (requestCode) {
			case 100008:
				ZjsyApplication zApplication = ZjsyApplication.getInstance();
				// On a successful reset the application session is logged out through
				// ZjsyApplication before the toast.
				zApplication.logout(this);
							
				// The server message is shown even on success; String.valueOf prints "null" when
				// no message came back.
				Toast.makeText(BackPasswordThirdActivity.this, String.valueOf(erroMsg),
						Toast.LENGTH_SHORT).show();
				
				break;
			default:
				break;
			}

		} else {
			switch(requestCode){
			case 100008:
				// Only failures of request 100008 are reported; failures of other request codes
				// are ignored here.
				AppNavigator.showLoginError(this, requestCode, errorCode, erroMsg);
				break;
			}
		}
	}

    @Override
    public void onPostHandle(int requestCode, Object result, boolean success, int errorCode) {
    	super.onPostHandle(requestCode, result, success, errorCode);
    	
    	if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
    	if (success) {
    		switch(requestCode){
    		 case 41:// 设置新密码
                 switch (errorCode) {
                 case 0: // 返回码正常
                	 int result1 = ((JSONObject) result).optInt("resultFlag");
                     if (result1 == 1) { 
                    	 Toast.makeText(BackPasswordThirdActivity.this, "密码修改成功", Toast.LENGTH_LONG).show();
                         
                         Intent intent = null;
                         // When needAuthority is set, it reopens AuthorityNetActivity with
                         // "reopen" true; CLEAR_TOP removes activities above an existing instance
                         // in the task. Otherwise it opens LoginActivity.
                         if (AppState.getInstance(BackPasswordThirdActivity.this).needAuthority) {
                             intent = new Intent(this, AuthorityNetActivity.class);
                             intent.putExtra("reopen", true);
                             intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                             intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                         } else {
                             intent = new Intent(this, LoginActivity.class);
                         }
                         startActivity(intent);
                     } else {
                    	 Toast.makeText(BackPasswordThirdActivity.this, "密码修改失败", Toast.LENGTH_LONG).show();
                     }
                     break;
                 }
                 break;
    		}
    	}
    }
}
