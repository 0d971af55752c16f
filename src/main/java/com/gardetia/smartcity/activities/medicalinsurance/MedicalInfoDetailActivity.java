/*
 * Shows the details of one medical insurance institution, read from the serializable "medicalInfo"
 * extra, under the title from the "title" extra. onCreate fills five TextViews and wires up the
 * back button and the phone field. Tapping a non-empty phone field opens a ConfirmDialog. Its
 * confirm callback passes CALL_PHONE to e_2 along with a b_2 callback, which either starts a
 * direct call or shows a denial toast.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.config.AppState;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.List;

import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;

/**
 * 医保权益中医疗保险机构详情
 *
 */
public class MedicalInfoDetailActivity extends BaseActivity implements
        View.OnClickListener {
    private TextView titleView;
    private RelativeLayout leftButton;
    private TextView codeView;//机构编码
    private TextView nameView;//机构名称
    private TextView creditRatingView;//信用等级
    private TextView legalPersonView;//法定代表人
    private TextView legalPersonPhoneView;//联系电话
    
    private MedicalInstitute medicalInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medicalinfodetail);
        
        // Null when the extra is absent; the fields below are then skipped and keep their layout
        // text.
        this.medicalInfo = (MedicalInstitute) this.getIntent().getSerializableExtra("medicalInfo");
        
        this.titleView = (TextView) this.findViewById(R.id.text_title);
        this.codeView = (TextView) this.findViewById(R.id.tv_code);
        this.nameView = (TextView) this.findViewById(R.id.tv_name);
        this.creditRatingView = (TextView) this.findViewById(R.id.tv_credit_rating);
        this.legalPersonView = (TextView) this.findViewById(R.id.tv_legal_person);
        this.legalPersonPhoneView = (TextView) this.findViewById(R.id.tv_legalperson_phone);
        
        this.titleView.setText(this.getIntent().getStringExtra("title"));
        this.leftButton = (RelativeLayout) this.findViewById(R.id.btn_left);
        
        // The data fields do not follow the view names: address fills the code view, category the
        // name view, code the credit rating view and level the legal person view; only phone goes
        // to a view of matching meaning.
        if(medicalInfo!=null){
            this.codeView.setText(medicalInfo.address);//机构编码
            this.nameView.setText(medicalInfo.category);//机构名称
            this.creditRatingView.setText(medicalInfo.code);//信用等级
            this.legalPersonView.setText(medicalInfo.level);//法定代表人
            this.legalPersonPhoneView.setText(medicalInfo.phone);//联系电话
        }
        this.leftButton.setOnClickListener(this);
        this.legalPersonPhoneView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                this.finish();
                break;
            case R.id.tv_legalperson_phone:
                // Empty phone text makes the tap do nothing, so no dialog is shown.
                if (this.legalPersonPhoneView.getText().toString()==null || "".equals(this.legalPersonPhoneView.getText().toString())) {
                    return;
                }
                // Held as final so the anonymous callbacks below can still read it after onClick
                // has returned.
                final String phoneNumber = this.legalPersonPhoneView.getText().toString();

                ConfirmDialog dialog = new ConfirmDialog(this, "提示", getResources().getString(R.string.sure_phone), "确定", "取消");
                dialog.show();
                dialog.callback = new ConfirmDialog.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        // The permission request starts only after the user confirms in the
                        // dialog.
                        e_2.a(MedicalInfoDetailActivity.this).a(Manifest.permission.CALL_PHONE).a(new b_2() {
                            @Override
                            public void a(boolean isAllGranted) {
                                try {
                                    // The number is checked again after trimming, so one made only
                                    // of spaces shows a toast instead of dialing.
                                    if (phoneNumber != null && !"".equals(phoneNumber.trim())) {
                                        // Set to true just before the call intent starts, and
                                        // never reset in this class.
                                        AppState.isCalling = true;
                                        Intent intent = new Intent();
                                        // This action string is the value of Intent.ACTION_CALL,
                                        // which dials straight away rather than opening the dialer
                                        // and needs the CALL_PHONE permission.
                                        intent.setAction("android.intent.action.CALL");
                                        intent.setData(Uri.parse("tel:" + phoneNumber));
                                        MedicalInfoDetailActivity.this.startActivity(intent);
                                    } else {
                                        Toast.makeText(MedicalInfoDetailActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }

                            @Override
                            public void a(List<String> permissions, boolean doNotAskAgain) {
                                // When the system will no longer prompt, the user is told to grant
                                // the permission by hand; otherwise PermissionToastUtils reports
                                // the denied permissions.
                                if (doNotAskAgain) {
                                    Toast.makeText(MedicalInfoDetailActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionToastUtils.showPermissionDeniedToast(MedicalInfoDetailActivity.this,permissions);
                                }
                            }
                        });

                    }

                    @Override
                    public void onCancel() {

                    }
                };

                break;
            default:
                break;
        }
    }
}
