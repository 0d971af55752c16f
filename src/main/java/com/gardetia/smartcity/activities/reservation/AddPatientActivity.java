package com.gardetia.smartcity.activities.reservation;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.ConfirmDialog;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Adds a patient ("it_action" "0", request 100057) or edits the "personInfo" patient ("it_action"
 * "1": update 100059, or delete 100055). The patient is sent under the names the patient list
 * comes with (NAME, ID_CARD, MOBILE, sex "1" male / "0" female, ID). A done change closes the
 * screen with RESULT_OK so that the list reloads.
 */
public class AddPatientActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameInput;
    private EditText idCardInput;
    private EditText mobileInput;
    private RadioButton maleButton;
    private ApiRequest request;
    private PatientInfoBean patient;
    private boolean editing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_patient);
        request = new ApiRequest(this, mHandler);
        editing = "1".equals(getIntent().getStringExtra("it_action"));
        patient = (PatientInfoBean) getIntent().getSerializableExtra("personInfo");

        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        nameInput = (EditText) findViewById(R.id.et_name);
        idCardInput = (EditText) findViewById(R.id.et_idcard);
        mobileInput = (EditText) findViewById(R.id.et_mobile);
        maleButton = (RadioButton) findViewById(R.id.rb_male);
        RadioButton femaleButton = (RadioButton) findViewById(R.id.rb_female);
        Button deleteButton = (Button) findViewById(R.id.btn_delete);

        // Edit mode needs a patient. Without one the screen falls back to adding and hides delete,
        // so patient.getID() is never reached with a null patient.
        if (editing && patient != null) {
            nameInput.setText(patient.getNAME());
            idCardInput.setText(patient.getID_CARD());
            mobileInput.setText(patient.getMOBILE());
            // Only a sex of "0" checks female; any other value keeps the layout's checked state.
            if ("0".equals(patient.getSex())) {
                femaleButton.setChecked(true);
            }
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            editing = false;
            deleteButton.setVisibility(View.GONE);
        }

        ((RelativeLayout) findViewById(R.id.btn_left)).setOnClickListener(this);
        ((Button) findViewById(R.id.btn_save)).setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_save:
                String name = nameInput.getText().toString().trim();
                String idCard = idCardInput.getText().toString().trim();
                String mobile = mobileInput.getText().toString().trim();
                // Inputs are trimmed, so spaces alone count as empty. The fields are checked in
                // screen order, and the first empty one stops the save with its own message.
                if ("".equals(name)) {
                    Toast.makeText(this, "请输入姓名", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(idCard)) {
                    Toast.makeText(this, "请输入身份证号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("".equals(mobile)) {
                    Toast.makeText(this, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("NAME", name);
                params.put("ID_CARD", idCard);
                params.put("MOBILE", mobile);
                // The patient is sent as female whenever the male button is not checked.
                params.put("sex", maleButton.isChecked() ? "1" : "0");
                if (editing) {
                    // ID picks the patient to update. It is sent only when editing, which
                    // guarantees a non-null patient.
                    params.put("ID", patient.getID());
                    request.request(100059, params);
                } else {
                    request.request(100057, params);
                }
                showWaitDialog(true);
                break;
            case R.id.btn_delete:
                ConfirmDialog dialog = new ConfirmDialog(this, "提示", "是否删除该就诊人？", "确定", "取消");
                dialog.show();
                dialog.callback = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        Map<String, String> deleteParams = new HashMap<String, String>();
                        // This is reachable only when editing, because the delete button is hidden
                        // otherwise, so the patient is set.
                        deleteParams.put("ID", patient.getID());
                        request.request(100055, deleteParams);
                        showWaitDialog(true);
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

    @Override
    public void onPostHandle(int action, Object obj, int resultCode, String desc) {
        super.onPostHandle(action, obj, resultCode, desc);
        // The wait dialog is dismissed for every answer, including answers to other requests.
        dismissWaitDialog();
        if (action != 100057 && action != 100059 && action != 100055) {
            return;
        }
        // Success needs both a success code and result "1" in the data; either alone counts as
        // failure. For these actions obj must be an ApiResponse with JSONObject data.
        boolean done = AppNavigator.isSuccessCode(resultCode)
                && "1".equals(((JSONObject) ((ApiResponse) obj).data).optString("result"));
        if (done) {
            Toast.makeText(this, action == 100055 ? "已删除" : "已保存", Toast.LENGTH_SHORT).show();
            // RESULT_OK makes the caller reload its list. A failure keeps this screen open with
            // the input intact.
            setResult(RESULT_OK);
            finish();
        } else {
            Toast.makeText(this, action == 100055 ? "删除失败" : "保存失败", Toast.LENGTH_SHORT).show();
        }
    }
}
