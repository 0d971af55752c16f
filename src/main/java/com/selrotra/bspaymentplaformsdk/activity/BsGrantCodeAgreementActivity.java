/*
 * Agreement screen that guards BsOpenCityCodeActivity: that activity opens only when the agreement
 * checkbox is ticked at the moment the confirm button is clicked. Tapping the agreement text opens
 * BsH5Activity with the URL stored in AppConfig under "AGREEMENT_NOTE_URL", passed as the "H5Url"
 * extra. Ticking the box only swaps the confirm button's background, and the click handler checks
 * the box again itself. The back image finishes the activity.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;

/**
 * @ClassName: BsGrantCodeAgreementActivity
 * @Description:市民卡 入口
 */
public class BsGrantCodeAgreementActivity extends BsBaseFragmentActivity {
    private ImageView backImage;
    private TextView titleText;
    private Button sureButton;
    private CheckBox agreeCheckBox;
    private TextView agreementText;

    @Override
    public final void initViews() {
        backImage = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        titleText = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        sureButton = (Button) findViewById(R.id.bt_open_city_code_sure);
        agreeCheckBox = (CheckBox) findViewById(R.id.cb_bs_open_city_code);
        agreementText = (TextView) findViewById(R.id.tv_bs_open_city_code_aggrement);
        // Views are bound here so that initListeners, which the base onCreate calls next, can
        // attach to them.
        titleText.setText("");
    }

    @Override
    public final void initParams() {

    }

    @Override
    public final void initStatusBar() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_grantcode_agreement;
    }

    @Override
    public final void initListeners() {
        //关闭界面
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //服务协议
        agreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no URL configured, tapping the agreement text does nothing; the URL is read
                // from AppConfig again for the extra.
                if (!TextUtils.isEmpty(AppConfig.getInstance(context).get("AGREEMENT_NOTE_URL"))) {
                    Intent intent = new Intent(BsGrantCodeAgreementActivity.this, BsH5Activity.class);
                    intent.putExtra("H5Url", AppConfig.getInstance(context).get("AGREEMENT_NOTE_URL"));
                    startActivity(intent);
                }
            }
        });

        //同意协议
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the button's background changes, blue when ticked and gray otherwise; the
                // button stays clickable in both states.
                if (isChecked) {
                    sureButton.setBackgroundResource(R.drawable.bs_btn_blue);
                } else {
                    sureButton.setBackgroundResource(R.drawable.bs_corners_bg_gray);
                }
            }
        });

        //同意并继续
        sureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox state is read at click time, so the background colour plays no part
                // in the decision.
                if (agreeCheckBox.isChecked()) {
                    // This activity is not finished, so going back from the next screen returns
                    // here with the checkbox as it was left.
                    startActivity(new Intent(BsGrantCodeAgreementActivity.this, BsOpenCityCodeActivity.class));
                } else {
                    // An unticked box only shows a toast and stays on this screen.
                    ToastUtils.show(BsGrantCodeAgreementActivity.this, "");
                }
            }
        });
    }

    @Override
    public final void initData() {

    }
}
