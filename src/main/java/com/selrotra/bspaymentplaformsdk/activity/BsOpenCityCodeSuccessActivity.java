/*
 * Confirmation page shown after a city code is opened. The back arrow and the single button both
 * make the same ActivityStack.finishActivitiesUntil call with BsCoalesceQrCodeActivity as the
 * target, so either one leaves through that call rather than through a plain finish().
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.ActivityStack;

/**
 * 描述：开通城市码成功后显示页面
 */
public class BsOpenCityCodeSuccessActivity extends BsBaseFragmentActivity {

    private ImageView backButton;
    private TextView titleView;

    private Button openCityButton;

    @Override
    public int getLayoutId() {
        return R.layout.bs_activity_open_city_code_success;
    }

    @Override
    public void initViews() {
        backButton = (ImageView) findViewById(R.id.img_bs_qrcode_back);

        titleView = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        titleView.setText("");

        openCityButton = (Button) findViewById(R.id.bt_bs_open_city_code);

    }

    @Override
    public void initParams() {
    }


    @Override
    public void initListeners() {

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not call finish() on this screen directly; closing is left to the
                // ActivityStack singleton.
                ActivityStack.getInstance().finishActivitiesUntil(BsCoalesceQrCodeActivity.class);
            }
        });

        openCityButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Identical to the back handler, so the button and the arrow always lead to the
                // same place.
                ActivityStack.getInstance().finishActivitiesUntil(BsCoalesceQrCodeActivity.class);
            }
        });
    }

    @Override
    public void initData() {
    }

    @Override
    public void initStatusBar() {
    }
}
