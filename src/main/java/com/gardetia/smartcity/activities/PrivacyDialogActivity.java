/*
 * Shows the privacy-consent screen and returns the user's choice to whichever activity started it
 * for a result. initView builds the agreement text as a SpannableString: the whole text is grey,
 * and the two 《…》 titles are coloured and made clickable, each opening MyWebViewActivity with its
 * own title and url extras. onClick handles the two buttons. Accept stores "privacy_accepted" =
 * "true", sets RESULT_OK and finishes; refuse sets RESULT_CANCELED and finishes without storing
 * anything. Back is swallowed, so one of the two buttons has to be pressed to leave.
 */
package com.gardetia.smartcity.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.a_2;
import com.ixlavik.intelligenceportal.activity.pronunciation.MyWebViewActivity;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

/**
 * description: 隐私权政策-弹框
 */

public class PrivacyDialogActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout mainLayout;//弹框整体
    private TextView protocolView;//隐私协议内容
    private RelativeLayout refuseLayout;//拒绝layout
    private RelativeLayout acceptLayout;//同意layout

    //隐私权政策内容
    private String protocolText = "感谢您选择我的聊城App!\n我们非常重视您的个人信息和隐私保护。为了更好地保障您的个人权益，在您使用我们的产品前，请务必审慎阅读《我的聊城软件使用协议》和《我的聊城隐私协议》内的所有条款，尤其是：\n1.用户资料及保密等条款；\n如您对以上协议有任何疑问，可以与我们联系。您点击“同意并继续”的行为即表示您已阅读完毕并同意以上协议的全部内容。\n如您同意以上协议内容，请点击“同意并继续”，开始使用我们的产品和服务！\n";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.privacydialog);
        initView();
    }

    /**
     * 初始化view
     */
    private void initView() {
        mainLayout = (RelativeLayout) findViewById(R.id.privacy_main);
        protocolView = (TextView) findViewById(R.id.privacy_protocol);
        acceptLayout = (RelativeLayout) findViewById(R.id.privacy_accept);
        refuseLayout = (RelativeLayout) findViewById(R.id.privacy_refuse);
        // The first and last 《…》 pairs mark the two links, and the "+ 1" makes each end exclusive
        // so the closing bracket is inside the span; e.g. in "a《b》c", indexOf gives 1 and
        // indexOf("》") + 1 gives 4, so [1,4) covers "《b》". If the text held only one pair, both
        // ranges would be the same.
        int clickIndex1 = protocolText.indexOf("《");
        int clickIndex2 = protocolText.indexOf("》") + 1;
        int clickIndex3 = protocolText.lastIndexOf("《");
        int clickIndex4 = protocolText.lastIndexOf("》") + 1;
        SpannableString spannableString = new SpannableString(protocolText);
        // If a bracket were missing, indexOf would return -1 and setSpan would throw
        // IndexOutOfBoundsException. The catch keeps the screen usable, and the grey span set
        // first stays on the text.
        try {
            //所有文字色值
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),
                    0, protocolText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //第一个文字色值
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#577af6")),
                    clickIndex1, clickIndex2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            //第二个文字色值
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#577af6")),
                    clickIndex3, clickIndex4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            // Both spans are built the same way and differ only in the title and url extras handed
            // to the web view activity.
            ClickableSpan clickAbleSpan1 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //点击跳转用户协议URL
                    Intent intent = new Intent(PrivacyDialogActivity.this, MyWebViewActivity.class);
                    intent.putExtra("title", "我的聊城软件使用协议");
                    intent.putExtra("url", "https://api.cityservice.example/fwyx.html");
                    startActivity(intent);
                }

                // super applies the default link colour and underline, so the colour and underline
                // are overridden afterwards to match the title colour set above.
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#577af6"));
                    ds.setUnderlineText(false);      //去掉下划线
                    ds.clearShadowLayer();
                }
            };

            ClickableSpan clickAbleSpan2 = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    //点击跳转隐私权政策URL
                    Intent intent = new Intent(PrivacyDialogActivity.this, MyWebViewActivity.class);
                    intent.putExtra("title", "我的聊城隐私协议");
                    intent.putExtra("url", "https://api.cityservice.example/ysxy.html");
                    startActivity(intent);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#577af6"));
                    ds.setUnderlineText(false);      //去掉下划线
                    ds.clearShadowLayer();
                }
            };
            // These ranges are the same ones coloured above, so the tappable area is exactly the
            // coloured title, brackets included.
            spannableString.setSpan(clickAbleSpan1, clickIndex1, clickIndex2, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableString.setSpan(clickAbleSpan2, clickIndex3, clickIndex4, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        protocolView.setText(spannableString);
        // ClickableSpan.onClick only fires when the TextView has a LinkMovementMethod, so without
        // this line the titles would be coloured but inert.
        protocolView.setMovementMethod(LinkMovementMethod.getInstance());
        // Removes the highlight LinkMovementMethod draws behind a pressed link.
        protocolView.setHighlightColor(getResources().getColor(android.R.color.transparent));
        acceptLayout.setOnClickListener(this);
        refuseLayout.setOnClickListener(this);
        // The root gets this listener too, but its id has no case in onClick, so taps on it are
        // consumed and do nothing rather than closing the dialog.
        mainLayout.setOnClickListener(this);

        a_2.a(getApplicationContext());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.privacy_accept:
                // The flag is written only on accept; refusing leaves it unset.
                PreferenceStore.getInstance(PrivacyDialogActivity.this).put("privacy_accepted", "true");
                a_2.b(getApplicationContext());
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.privacy_refuse:
                // The caller decides what refusal means; this screen only reports RESULT_CANCELED.
                setResult(RESULT_CANCELED);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 捕获返回键-什么不做
     */
    @Override
    public void onBackPressed() {
        // The empty override keeps the back key from finishing the activity, which would otherwise
        // return without either result being set.
        return;
    }  //禁止返回键
}
