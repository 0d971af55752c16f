/*
 * Second step of password recovery. It shows the account's phone number, starts a resend countdown
 * on open, lets the user request a new SMS code (request 100006), and submits the typed code with
 * phone, userId and device id (request 100007). Each request map gets a timestamp, sign_type and
 * an MD5 "sign" before ApiRequest sends it. Replies come back through the onPostHandle overloads,
 * which dismiss the progress dialog and either restart the countdown, open step three, or show the
 * error through AppNavigator.
 */
package com.ixlavik.intelligenceportal.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.flow.FlowSteps;
import com.ixlavik.intelligenceportal.utils.flow.FlowViewFactory;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 找回密码,第二步
 * 
 * 
 */
public class BackPasswordTelActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout backLayout;
	private TextView titleText;          //页面标题
	private EditText codeEdit;
    private Button nextButton;
    private EditText idCardEdit;
    private LinearLayout sendLayout;
    private TextView sendText;
    private TextView telText;
	
	private int countdownMinutes; //计时器分钟
    private int countdownSeconds; //计时器秒
    private Timer countdownTimer;//计时器
    
    private ApiRequest requestHelper;
    /**
     * Phone number passed in as the "account" extra. It is shown in telText and sent as "phone"
     * when verifying and as "mobile" when requesting a code.
     */
    private String account;
    private String userId;
    private String userStatus;
    /**
     * Hosts the step-indicator view added in onCreate.
     */
    private RelativeLayout container;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.backpassword_second_tel);
		
		// Extras from the previous step. userid is forwarded to step three on the 100007 success
		// path.
		account = getIntent().getStringExtra("account");
		userStatus = getIntent().getStringExtra("userstatus");
		userId = getIntent().getStringExtra("userid");
		
		// The activity is passed as the callback, so server replies arrive in the onPostHandle
		// overloads below.
		requestHelper = new ApiRequest(this, mHandler, this);
		
		titleText = (TextView) findViewById(R.id.text_title);
		backLayout = (RelativeLayout) findViewById(R.id.btn_left);
		telText =(TextView) findViewById(R.id.text_tel);
		codeEdit = (EditText) findViewById(R.id.edit_code);
		idCardEdit = (EditText) findViewById(R.id.edit_sfz);
		nextButton = (Button) findViewById(R.id.btn_next);
		sendLayout = (LinearLayout) findViewById(R.id.linear_send);
		sendText = (TextView) findViewById(R.id.text_send);
		container = (RelativeLayout) findViewById(R.id.relate);
		
		titleText.setText("找回密码");
		telText.setText(getString(R.string.register_tel_message, account));

		backLayout.setOnClickListener(this);
		sendLayout.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		
		FlowSteps.getInstance();
		// Index 2 marks this screen as the second step of the reset flow built from getResetSteps;
		// step three passes 3.
		container.addView(FlowViewFactory.createView(BackPasswordTelActivity.this, 2, FlowSteps.getResetSteps()));
		
		// Only the SMS code is asked for here, so the ID-card field is hidden and nothing from it
		// is sent.
		idCardEdit.setVisibility(View.GONE);
		
		// The countdown starts as soon as the page opens, so the first tick disables the send area
		// until the countdown runs out.
		startCountdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left: // 返回
			// Each button drops the tap when ClickThrottle reports a repeated click, so one tap
			// cannot send two requests.
			if (ClickThrottle.isFastPost()) {
				return;
			}
			finish();
			break;
		case R.id.btn_next: // 下一步
			if (ClickThrottle.isFastPost()) {
				return;
			}
			boolean flag = true;
            
            // Only emptiness is checked. Any non-empty code, whatever its length, is sent to the
            // server.
            if (codeEdit.getText() == null || "".equals(codeEdit.getText().toString())) {
                flag = false;
                Toast.makeText(this, "请输入验证码", Toast.LENGTH_LONG).show();
            }
            if (flag) {
            	// The dialog is shown only if it exists and is not already up; each onPostHandle
            	// overload dismisses it.
            	if (mPopupDialog != null && !mPopupDialog.isShowing()) {
    				mPopupDialog.show();
    			}
                Map<String, String> clientArgs = new HashMap<String, String>();
                clientArgs.put("code", codeEdit.getText().toString());
                // Concatenating with "" turns a null Android id into the text "null", whereas the
                // send-code request below puts the raw value.
                clientArgs.put("deviceId", ""+ ZjsyApplication.getInstance().getAndroidId());
                clientArgs.put("phone", account);
                clientArgs.put("userId", userId);
                clientArgs.put("t", TimeUtil.getTimestamp());
    			clientArgs.put("sign_type", "md5");
    			// The signature is computed over the map after t and sign_type are added and
    			// before "sign" itself, so any field put after this line would travel unsigned.
    			String md5 = Md5Util.md5(SignatureUtils.buildSignedQuery(clientArgs));
    			clientArgs.put("sign", md5);
    			// 100007 is the code matched in the four-argument onPostHandle; success there
    			// opens step three.
    			requestHelper.send(100007, clientArgs);
                
            }
			break;
		case R.id.linear_send: // 发送验证码
			if (ClickThrottle.isFastPost()) {
				return;
			}
			if (mPopupDialog != null && !mPopupDialog.isShowing()) {
				mPopupDialog.show();
			}
			Map<String, String> clientArgs = new HashMap<String, String>();
			clientArgs.put("deviceId", ZjsyApplication.getInstance().getAndroidId());
			clientArgs.put("mobile", account);
			// smsUse and templateId are fixed values sent as-is with every code request.
			clientArgs.put("smsUse", "手持身份证认证");
			clientArgs.put("templateId", "SMS_1");
			clientArgs.put("t", TimeUtil.getTimestamp());
			clientArgs.put("sign_type", "md5");
			String md5 = Md5Util.md5(SignatureUtils.buildSignedQuery(clientArgs));
			clientArgs.put("sign", md5);
			// A successful 100006 reply restarts the countdown.
			requestHelper.send(100006, clientArgs);
			
			break;
		default:
			break;
		}

	}

    /**
     * Acts only on request 507 with errorCode 0. retflag 1 opens step three with the typed code as
     * "smsIdCode", 0 and 2 show toasts, and any other value does nothing.
     */
    @Override
    public void onPostHandle(int requestCode, Object result, boolean success, int errorCode) {
    	super.onPostHandle(requestCode, result, success, errorCode);
    	
    	if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
    	
        if (success) {
            
        	switch(requestCode){
        	case 507: // 手机验证码
        		switch (errorCode) {
                case 0: // 返回码正常
                	int result2 = ((JSONObject) result).optInt("retflag");
                	if (result2 == 1) {
                		// 认证成功
                		Intent intent = new Intent(BackPasswordTelActivity.this, BackPasswordThirdActivity.class);
                        intent.putExtra("smsIdCode", codeEdit.getText().toString());
                        startActivity(intent);
                	}else if(result2 == 0){
                		Toast.makeText(this, "验证码不正确", Toast.LENGTH_LONG).show();
                	}else if(result2 == 2){
                		Toast.makeText(this, "身份证号码与手机号码不匹配。", Toast.LENGTH_LONG).show();
                	}
                	break;
        		}
        		break;
        	}
        }
    	
    }

    /**
     * Acts only on request 503 with errorCode 0, restarting the countdown.
     */
    @Override
    public void onPostHandle(int requestCode, Object result, boolean success,int errorCode, String returnMessage) {
    	
    	super.onPostHandle(requestCode, result, success, errorCode, returnMessage);
    	
    	if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
        if (success) {
            switch (requestCode) {
            case 503: // 发送短信
            	switch (errorCode) {
                case 0: // 返回码正常
                    startCountdown();
                    
                    break;
            	}
            	break;
            }
           
        }
    }

	/**
	 * Success here is decided by AppNavigator.isSuccessCode rather than a success flag; super is
	 * called last, after navigation or the error message.
	 */
	@Override
	public void onPostHandle(int requestCode, Object result, int errorCode,String erroMsg) {
		if (mPopupDialog != null && mPopupDialog.isShowing()) {
			mPopupDialog.dismiss();
		}
		if (AppNavigator.isSuccessCode(errorCode)) {
			switch (requestCode) {
			case 100006: // 发送验证码成功
				startCountdown();
				
				break;
			case 100007:
				Intent intent = new Intent(BackPasswordTelActivity.this, BackPasswordThirdActivity.class);
				// Only "userid" is passed on this path, so step three's smsIdCode extra is null
				// when it is opened from here.
				intent.putExtra("userid", userId);
				startActivity(intent);
				break;
			default:
				break;
			}
			
		}else{
			// Every failure, whatever the request code, goes to showLoginError.
			switch(requestCode){
			case 100006:
			case 100007:
				AppNavigator.showLoginError(this, requestCode, errorCode, erroMsg);
				break;
			default:
				AppNavigator.showLoginError(this, requestCode, errorCode, erroMsg);
				break;
			}
			
		}
		super.onPostHandle(requestCode, result, errorCode, erroMsg);
	}
    
    
    /**
     * 验证码发送成功后开启计时器
     */
    private void startCountdown() {
    	    // Placeholder text; the first tick runs with no delay and replaces it at once.
    	    sendText.setText("00:59");
            countdownTimer = new Timer();
            // The counter starts at 2 minutes 60 seconds. Tick 1 shows 02分59秒, tick 61 rolls to
            // 01分59秒, tick 180 shows 00分00秒, and tick 181 ends the countdown, so it lasts about
            // three minutes.
            countdownSeconds = 60;
            countdownMinutes = 2;
            // Ticks fire every 1000 ms on the Timer's background thread. runOnUiThread moves the
            // counter updates and view changes onto the main thread.
            countdownTimer.schedule(new TimerTask() {
                String countdownText = null;
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        	countdownSeconds--;
                            // This check comes before the rollover, so when minutes is already 0 a
                            // seconds value of -1 ends the countdown instead of rolling to minute
                            // -1.
                            if (countdownSeconds < 0 && countdownMinutes == 0) {
                                // Cancelling stops further ticks, and the send area is re-enabled
                                // so the user can request a new code.
                                countdownTimer.cancel();
                                sendText.setText("重新发送验证码");
                                sendText.setGravity(Gravity.CENTER);
                                sendLayout.setBackgroundResource(R.drawable.selector_send_message);
                                sendLayout.setEnabled(true);
                                return;
                            }
                            if (countdownSeconds == -1) {
                                countdownMinutes--;
                                countdownSeconds = 59;
                            }
                            // Both parts are padded to two digits. For example, 1 minute 5 seconds
                            // gives "01分05秒后" followed by the resend line.
                            countdownText = (countdownMinutes < 10 ? ("0" + countdownMinutes) : countdownMinutes) + "分"
                                    + (countdownSeconds < 10 ? "0" + countdownSeconds : countdownSeconds) + "秒后\n"
                                    + "可重新发送验证码";
                            sendText.setGravity(Gravity.CENTER);
                            sendText.setText(countdownText);
                            sendLayout.setBackgroundResource(R.drawable.yanzhengma_xuanzhong);
                            // Disabled on every tick, so taps on the send area are ignored while
                            // the countdown runs.
                            sendLayout.setEnabled(false);
                        }
                    });

                }

            }, 0, 1000);
    }
    
    /**
     * For message what == 1 carrying SMS text that contains the sms_auto_check string, it copies
     * the six characters at indices 10 to 15 into the code field. A matching text shorter than 16
     * characters makes substring throw StringIndexOutOfBoundsException.
     */
    private final Handler smsHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            if (msg.what == 1) {
                String smscontent = (String) msg.obj;
                if (smscontent.contains(getResources().getString(R.string.sms_auto_check))) {
                    String result = smscontent.substring(10, 16);
                    codeEdit.setText(result);
                }
            }
        }

    };
}
