/*
 * Shows a hint page for a user who has no 水城码 yet. Its button opens BsGrantCodeAgreementActivity.
 * The back arrow and the system back key both close the page through ActivityStack. Only
 * getLayoutId, initViews and initListeners do any work; the other lifecycle hooks are empty.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.ActivityStack;

// 未申领水城码时的提示页面
public class BsNoGrantCodeHintActivity extends BsBaseFragmentActivity {
    private ImageView backImage;
    private Button openCityCodeButton;
    private TextView titleText;

    @Override
    public final int getLayoutId() {
        return R.layout.bs_nograntcodehint;
    }

    @Override
    public final void initParams() {
    }

    @Override
    public final void initViews() {
        openCityCodeButton = (Button) findViewById(R.id.bt_bs_open_city_code);
        backImage = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        titleText = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        // The title is set in code here, not taken from the layout.
        titleText.setText("水城码");
    }

    @Override
    public final void initListeners() {
        openCityCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                //跳转开通水城码协议页面
                Intent intent = new Intent(BsNoGrantCodeHintActivity.this, BsGrantCodeAgreementActivity.class);
                // This page is not finished, so going back from the agreement page returns here.
                BsNoGrantCodeHintActivity.this.startActivity(intent);
            }
        });
        backImage.setOnClickListener(view -> {
            // Closes through the shared ActivityStack instead of calling finish() directly.
            ActivityStack.getInstance().finishActivity(BsNoGrantCodeHintActivity.this);
        });
    }

    @Override
    public final void initStatusBar() {
    }

    @Override
    public final void initData() {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs the default back handling first, then also asks ActivityStack to finish this page.
        ActivityStack.getInstance().finishActivity(BsNoGrantCodeHintActivity.this);
    }
}
