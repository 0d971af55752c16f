/*
 * Shows the "bankCodeContent" intent extra as a QR code bitmap built by QrCodeGenerator, and
 * closes when the layout is tapped; only initViews, initListeners and initData do work.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;
import com.selrotra.bspaymentplaformsdk.utils.QrCodeGenerator;

/**
 * @ClassName: BsExpandQrCodeActivity
 */
public class BsExpandQrCodeActivity extends BsBaseFragmentActivity {

    private LinearLayout qrLayout;
    private ImageView qrImage;

    @Override
    public final void initViews() {
        qrImage = (ImageView) findViewById(R.id.img_bs_expand_qrcode);
        // The container fills the screen and serves as the tap target for closing.
        qrLayout = (LinearLayout) findViewById(R.id.ly_bs_expand_code);
    }

    @Override
    public final void initParams() {

    }

    @Override
    public final void initStatusBar() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_bs_expand_qr_code;
    }

    @Override
    public final void initListeners() {
        qrLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public final void initData() {
        String bankCodeContent = getIntent().getStringExtra("bankCodeContent");
        // Missing or empty content skips generation and leaves the image view without a bitmap.
        if(DataUtils.isNotEmpty(bankCodeContent)){
            Bitmap bitmap_qr = QrCodeGenerator.createQrCodeBitmap(bankCodeContent,null);
            // The bitmap is generated on the main thread each time initData runs, which here is
            // only once, from onCreate.
            qrImage.setImageBitmap(bitmap_qr);
        }

    }
}
