/*
 * Shows the user's authentication details for opening a city code and then submits the opening
 * request. initData posts to queryAuthInfoUrl and, on success, copies the mobile, name,
 * certificate type and certificate number from BsOpenCityCodeBean into the form, then locks the
 * text inputs. The confirm button posts to payWayBindUrl. On success it opens
 * BsOpenCityCodeSuccessActivity and finishes this screen; on failure the server message appears as
 * a toast. Both requests create a loading dialog through DialogBuilder that their callbacks
 * dismiss, and both success callbacks return early when the inherited isAlive flag is false.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.entity.BsOpenCityCodeBean;
import com.selrotra.bspaymentplaformsdk.entity.BsOpenCityCodeSuccessBean;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;
import com.selrotra.bspaymentplaformsdk.utils.ToastUtils;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;

import java.util.HashMap;

/**
 * 描述：开通城市码Activity
 *        1 进入时请求认证信息并回显，回显后不可修改
 *        2 点击确认请求开通，成功后进入开通成功页面；失败则toast提示
 */
public class BsOpenCityCodeActivity extends BsBaseFragmentActivity {

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private TextView titleView;

    //输入项：等同于实体类属性
    EditText phoneInput; //手机号
    EditText nameInput; //姓名
    TextView certTypeView; //证件类型
    EditText certNoInput; //证件号码

    private Button confirmButton; //确认按钮
    /**
     * Holds the last authentication-query result. It stays null until that request succeeds with
     * parsed data, and it is read only inside initData.
     */
    BsOpenCityCodeBean cityCodeInfo;

    @Override
    public int getLayoutId() {
        return R.layout.bs_activity_open_city_code;
    }

    @Override
    public void initViews() {

        rootLayout = (RelativeLayout) findViewById(R.id.rl_bs_qrcode);
        backButton = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        titleView = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        //输入项
        phoneInput = (EditText) findViewById(R.id.tv_open_city_code_phone);
        nameInput = (EditText) findViewById(R.id.tv_open_city_code_name);
        certTypeView = (TextView) findViewById(R.id.tv_open_city_code_certificate);
        certNoInput = (EditText) findViewById(R.id.tv_open_city_code_certificate_num);
        confirmButton = (Button) findViewById(R.id.bt_open_city_code_sure);

        titleView.setText("");
    }

    @Override
    public void initParams() {
    }

    @Override
    public void initListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Declared final so that both anonymous callbacks below can dismiss it.
                final Dialog dialog = DialogBuilder.createLoadingDialog((Context) BsOpenCityCodeActivity.this, "");
                // Sends an empty parameter map, so the values shown in the form are not included
                // in this request. The response is parsed as BsOpenCityCodeSuccessBean, but only
                // the fact that it arrived is used.
                HttpRequest.postJson(context, ApiUrls.payWayBindUrl, new HashMap<String, String>(), BsOpenCityCodeSuccessBean.class,
                        new ResponseCallback() {

                            @Override
                            public void onSuccess(ApiResponse response) {
                                // When isAlive is false, the callback returns before it dismisses
                                // the dialog or starts the next screen.
                                if (!isAlive)
                                    return;

                                dialog.dismiss();
                                Intent intent = new Intent(BsOpenCityCodeActivity.this, BsOpenCityCodeSuccessActivity.class);
                                startActivity(intent);

                                // Finishing after startActivity removes this form, so it is not
                                // left beneath the success page.
                                finish();
                            }

                            @Override
                            public void onFailure(String message) {
                                ToastUtils.show(context, message);
                                dialog.dismiss();
                            }
                        });
            }
        });
    }

    @Override
    public void initData() {
        final Dialog dialog = DialogBuilder.createLoadingDialog((Context) this, "");
        // Uses the same request pattern as confirm: empty parameters, with the response parsed
        // into BsOpenCityCodeBean and exposed as response.parsedData.
        HttpRequest.postJson(context, ApiUrls.queryAuthInfoUrl, new HashMap<String, String>(), BsOpenCityCodeBean.class,
                new ResponseCallback() {

                    @Override
                    public void onSuccess(ApiResponse response) {
                        if (!isAlive)
                            return;

                        dialog.dismiss();
                        cityCodeInfo = (BsOpenCityCodeBean) response.parsedData;
                        // A null parsedData leaves every field as inflated and still editable.
                        if (cityCodeInfo != null) {
                            phoneInput.setText(cityCodeInfo.getMobile());
                            nameInput.setText(cityCodeInfo.getMemberName());
                            // The raw certificate-type code is turned into a display name by
                            // DataUtils.getCertificateName. An empty code clears the view instead
                            // of being mapped.
                            if (DataUtils.isNotEmpty(cityCodeInfo.getCertType())) {
                                certTypeView.setText(DataUtils.getCertificateName(cityCodeInfo.getCertType()));
                            } else {
                                certTypeView.setText("");
                            }
                            certNoInput.setText(cityCodeInfo.getCertNo());

                            //设置为不可修改
                            phoneInput.setEnabled(false);
                            nameInput.setEnabled(false);
                            certNoInput.setEnabled(false);
                        }
                    }

                    @Override
                    public void onFailure(String message) {
                        // A failed query only closes the dialog, with no toast, and leaves the
                        // form unfilled and editable.
                        dialog.dismiss();
                    }
                });
    }

    @Override
    public void initStatusBar() {
    }
}
