/*
 * Shows the "bankCodeContent" intent extra as an enlarged barcode with its characters grouped
 * underneath, and closes when the layout is tapped. Only initViews, initListeners and initData do
 * work here; the other hooks are empty. initData builds the bitmap through BarcodeUtils and
 * rotates the image and the text a quarter turn together.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.utils.BarcodeUtils;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;

/**
 * @ClassName: BsExpandBarCodeActivity
 */
public class BsExpandBarCodeActivity extends BsBaseFragmentActivity {

    /**
     * Full-screen container that serves as the tap target for closing.
     */
    private LinearLayout qrLayout;
    private ImageView codeImage;
    private TextView codeText;

    @Override
    public final void initViews() {
        qrLayout = (LinearLayout) findViewById(R.id.ly_bs_expand_code);
        codeImage = (ImageView) findViewById(R.id.img_bs_expand_code);
        codeText = (TextView) findViewById(R.id.tv_bs_expand_code);

    }

    @Override
    public final void initParams() {

    }

    @Override
    public final void initStatusBar() {

    }

    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_bs_expand_code;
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

        // The content must be longer than 16 characters, because the formatting below reads fixed
        // positions up to index 16; empty or shorter content leaves the image and text blank.
        if(DataUtils.isNotEmpty(bankCodeContent) && bankCodeContent.length()>16){
            BarcodeUtils.BarcodeOptions options = new BarcodeUtils.BarcodeOptions(bankCodeContent);
            options.backgroundColor = getResources().getColor(R.color.bs_float_transparent);
            options.foregroundColor = getResources().getColor(R.color.bs_bg_popup_trans);
            // A 1200 by 300 pixel bitmap, four times as wide as it is tall.
            options.width = 1200;
            options.height = 300;
            Bitmap bitmap_code = BarcodeUtils.createBarcodeBitmap(options.content, options.width, options.height, options.backgroundColor, options.foregroundColor);

            if (codeImage != null) {
                codeImage.setImageBitmap(bitmap_code);
            }
            // Both views turn 90 degrees over 1500 ms, so the wide barcode and its digits end up
            // running vertically, side by side.
            codeImage.animate().setDuration(1500).rotation(90);
            codeText.animate().setDuration(1500).rotation(90);

            // Splits the content into four groups of four characters plus the remainder, separated
            // by two spaces; for example, the 18 characters 123456789012345678 become "1234  5678
            // 9012  3456  78".
            codeText.setText(bankCodeContent.substring(0,4)+"  "+bankCodeContent.substring(4,8)+"  "+ bankCodeContent.substring(8,12) +"  " +bankCodeContent.substring(12,16)+"  " +bankCodeContent.substring(16,bankCodeContent.length()));
        }
    }
}
