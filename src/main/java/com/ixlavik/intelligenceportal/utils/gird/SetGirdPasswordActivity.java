/*
 * Lets the user set or change a gesture password by drawing it twice on a LocusPassWordView. The
 * first drawing is kept in firstGesture and shown as a preview on three CircleView rows, and the
 * second must match it exactly. A match sends a signed request with code 100016 carrying the
 * gesture. onPostHandle receives the responses: when 100016 succeeds, the gesture is saved in
 * UserPrefs, and if gesture login is not yet marked enabled, a second request 100015 turns it on.
 * The step field keeps the two drawings in order, and pendingGesture carries the drawn value from
 * the request to its response.
 */
package com.ixlavik.intelligenceportal.utils.gird;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * @ClassName: SetGirdPasswordActivity
 * @Description: 修改/设置手势密码
 */
public class SetGirdPasswordActivity extends BaseActivity {

    // 返回按钮
    private RelativeLayout leftButton;
    // 取消按钮
    private TextView cancelButton;
    // 标题
    private TextView titleText;
    // 手势图案
    private LocusPassWordView locusView;
    // toast
    private Toast toast;

    // 是否修改标识
    private String modifyFlag;
    // 是否从登录进入
    private String fromLoginFlag;
    // 网络是否可用
    private boolean networkAvailable;
    /**
     * Sends the 100016 request; its response comes back through onPostHandle via mHandler.
     */
    private ApiRequest apiRequest;

    /**
     * The three rows, top to bottom, of the 3x3 preview of the first drawing.
     */
    private CircleView topCircle;
    private CircleView middleCircle;
    private CircleView bottomCircle;
    /**
     * Each array holds three "0"/"1" flags, one per column of its row; "1" marks a dot used in the
     * first drawing.
     */
    private String topStates[],middleStates[],bottomStates[];

    // 步骤标识
    private int step = 0;
    /**
     * The first drawing, kept so the confirming drawing can be compared with it.
     */
    private String firstGesture;
    private String secondGesture;
    /**
     * The gesture sent to the server, saved locally only once the 100016 response reports success.
     */
    private String pendingGesture;

    private TextView tipText;
    private LinearLayout tipLayout;

    /**
     * Comes from the isSet extra and only selects the success message, "设置成功" versus "修改成功".
     */
    private boolean isSetting;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setpassword_activity);

        // A non-empty isMod switches to modify wording and calls setMode(true) below; a fromLogin
        // of "1" swaps the back button for a cancel button.
        modifyFlag = getIntent().getStringExtra("isMod");
        fromLoginFlag = getIntent().getStringExtra("fromLogin");
        isSetting = getIntent().getBooleanExtra("isSet", false);

        apiRequest = new ApiRequest(SetGirdPasswordActivity.this, mHandler, this);

        titleText = (TextView) findViewById(R.id.text_title);

        tipText = (TextView) findViewById(R.id.input_tip);
        tipLayout = (LinearLayout) findViewById(R.id.linear_layout);

        topCircle = (CircleView) findViewById(R.id.top_view);
        middleCircle = (CircleView) findViewById(R.id.middle_view);
        bottomCircle = (CircleView) findViewById(R.id.bottom_view);
        topCircle.setFillColor(getResources().getColor(R.color.bind_orange));
        middleCircle.setFillColor(getResources().getColor(R.color.bind_orange));
        bottomCircle.setFillColor(getResources().getColor(R.color.bind_orange));
        topCircle.setFillColor(getResources().getColor(R.color.white));
        middleCircle.setFillColor(getResources().getColor(R.color.white));
        bottomCircle.setFillColor(getResources().getColor(R.color.white));

        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        cancelButton = (TextView) findViewById(R.id.btn_cancel);

        // All flags start at "0", so the preview is empty until the first drawing.
        topStates = new String[]{"0","0","0"};
        middleStates = new String[]{"0","0","0"};
        bottomStates = new String[]{"0","0","0"};

        locusView = (LocusPassWordView) this.findViewById(R.id.mLocusPassWordView);
        if (modifyFlag != null && !"".equals(modifyFlag)) {
            titleText.setText("修改手势密码");
            tipText.setText("绘制解锁图案");
            locusView.setMode(true);
        }

        locusView.setOnCompleteListener(new LocusPassWordView.OnCompleteListener() {
            @Override
            public void onComplete(String mPassword) {
                // Step 0 is the first drawing and step 1 the confirmation. A mismatch leaves step
                // at 1, so the user redraws against the same first drawing until the tip layout is
                // tapped.
                if (step == 0) {
                    firstGesture = mPassword;
                    step = step + 1;
                    // The password is a comma-separated list of dot indexes. Each token is tested
                    // for the digits 0 to 8 in that order, and the first hit sets row index/3,
                    // column index%3; for example "0,4,8" marks top[0], middle[1] and bottom[2].
                    String[] numberArry = mPassword.split(",");
                    for (int j = 0; j < numberArry.length; j++) {
                        String number = numberArry[j];
                        if(number.contains("0")){
                            topStates[0] = "1";
                        }else if(number.contains("1")){
                            topStates[1] = "1";
                        }else if(number.contains("2")){
                            topStates[2] = "1";
                        }else if(number.contains("3")){
                            middleStates[0] = "1";
                        }else if(number.contains("4")){
                            middleStates[1] = "1";
                        }else if(number.contains("5")){
                            middleStates[2] = "1";
                        }else if(number.contains("6")){
                            bottomStates[0] = "1";
                        }else if(number.contains("7")){
                            bottomStates[1] = "1";
                        }else if(number.contains("8")){
                            bottomStates[2] = "1";
                        }
                    }
                    topCircle.setComplete(topStates);
                    middleCircle.setComplete(middleStates);
                    bottomCircle.setComplete(bottomStates);
                    // Resets the pad before the confirming drawing.
                    locusView.reset();
                    // One Toast is reused, so a new message replaces the one on screen instead of
                    // queueing behind it.
                    if (toast == null) {
                        toast = Toast.makeText(SetGirdPasswordActivity.this, "请确认图案", Toast.LENGTH_SHORT);
                    } else {
                        toast.setText("请确认图案");
                    }
                    toast.show();
                    tipText.setText("再次绘制解锁图案");
                    tipLayout.setVisibility(View.VISIBLE);
                } else if (1 == step) {
                    secondGesture = mPassword;
                    // This is an exact string match: the same dots in the same order.
                    if (firstGesture.equals(secondGesture)) {
                        locusView.reset();
                        // Without a network nothing is sent and step stays 1, so a later matching
                        // drawing retries the request.
                        networkAvailable = NetworkUtils2.isNetworkAvailable(SetGirdPasswordActivity.this);
                        if (networkAvailable) {
                            if (mPopupDialog != null && !mPopupDialog.isShowing()) {
                                mPopupDialog.show();
                            }
                            pendingGesture = secondGesture;
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("gesture", secondGesture);
                            params.put("openid", UserPrefs.getInstance(SetGirdPasswordActivity.this).load("user_openid"));
                            params.put("t", TimeUtil.getTimestamp());
                            params.put("sign_type", "md5");
                            // The signature is the MD5 of the query built from the parameters
                            // already in the map, so "sign" must be added last and is not part of
                            // what it signs.
                            params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                            // The reply is handled in onPostHandle under the same code.
                            apiRequest.send(100016, params);
                        } else {
                            Toast.makeText(SetGirdPasswordActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        if (toast == null) {
                            toast = Toast.makeText(SetGirdPasswordActivity.this, "两次手势不一致", Toast.LENGTH_SHORT);
                        } else {
                            toast.setText("两次手势不一致");
                        }
                        toast.show();
                        locusView.reset();
                    }
                }
            }
        });

        // Tapping the tip restarts from the first drawing: step goes back to 0, the prompt returns
        // to its opening text, and fresh all-"0" arrays clear the preview.
        tipLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tipLayout.setVisibility(View.GONE);
                if (modifyFlag != null && !"".equals(modifyFlag)) {
                    tipText.setText("绘制解锁图案");
                } else {
                    tipText.setText("为了您的信息安全，请绘制解锁图案");
                }
                step = 0;
                topStates = new String[]{"0","0","0"};
                middleStates = new String[]{"0","0","0"};
                bottomStates = new String[]{"0","0","0"};
                topCircle.setComplete(topStates);
                middleCircle.setComplete(middleStates);
                bottomCircle.setComplete(bottomStates);
            }
        });

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // When opened from login, cancelling opts out: isGrid and VerifyType become "0", so
        // GridNavigator.resolveLaunchIntent skips VerifyTypeActivity on later non-relogin
        // launches.
        if ("1".equals(fromLoginFlag)) {
            leftButton.setVisibility(View.GONE);
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPrefsUtil.putSharedPreference((Context) SetGirdPasswordActivity.this, "isGrid", (Object) "0");
                    SharedPrefsUtil.putSharedPreference((Context) SetGirdPasswordActivity.this, "VerifyType", (Object) "0");
                    finish();
                }
            });
        }
    }

    /**
     * Every response closes the progress dialog first; a non-success code for either request goes
     * to AppNavigator.showLoginError.
     */
    @Override
    public void onPostHandle(int apiCode, Object data, int code, String desc) {
        super.onPostHandle(apiCode, data, code, desc);
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            mPopupDialog.dismiss();
        }
        if (AppNavigator.isSuccessCode(code)) {
            switch (apiCode) {
                // Confirms that gesture login is on. user_gestureEnabled is saved as "true" and
                // VerifyType as "1", which keeps later 100016 successes from resending this
                // request.
                case 100015:
                    UserPrefs.getInstance(this).save("user_gestureEnabled", "true");
                    SharedPrefsUtil.putSharedPreference((Context) this, "VerifyType", (Object) "1");
                    break;
                case 100016:
                    if (isSetting) {
                        Toast.makeText(SetGirdPasswordActivity.this, "设置成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(SetGirdPasswordActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    }
                    // Stores the gesture that was sent, not the current screen state.
                    UserPrefs.getInstance(getApplicationContext()).save("user_gestureCipher", pendingGesture);
                    if (!"true".equals(UserPrefs.getInstance(this).load("user_gestureEnabled"))) {
                        // A separate ApiRequest on the same handler, so its 100015 reply also
                        // arrives here.
                        ApiRequest gesApiRequest = new ApiRequest(this, mHandler, this);
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("gestureFlag", "1");
                        params.put("openid", UserPrefs.getInstance(this).load("user_openid"));
                        params.put("t", TimeUtil.getTimestamp());
                        params.put("sign_type", "md5");
                        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
                        gesApiRequest.send(100015, params);
                    }
                    // The activity finishes right after sending 100015, without waiting for its
                    // reply.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        } else {
            AppNavigator.showLoginError(SetGirdPasswordActivity.this, apiCode, code, desc);
        }
    }

    /**
     * These overrides only call the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
