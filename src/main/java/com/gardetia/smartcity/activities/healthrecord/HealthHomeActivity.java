/*
 * Personal health home screen. It shows the signed-in user's avatar, name and masked ID number,
 * then asks the server for examination records keyed by that ID number and fills height, weight
 * and BMI from the first record. The request goes through ApiRequest with the activity's handler,
 * and the answer comes back in onPostHandle, which closes the wait dialog opened in onCreate.
 * Three rows open the record, examination and follow-up screens, each with a title extra. Leaving
 * by the back button or the system back key logs a "moduleOut" record carrying the intent's "key"
 * extra.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.healthrecord.ExaminationInfo;
import com.gardetia.smartcity.model.main.city.healthrecord.Healthdate;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人健康首页
 * 
 */
public class HealthHomeActivity extends BaseActivity implements View.OnClickListener {
    // title控件
    private TextView titleView;

    // 返回按钮
    private RelativeLayout backButton;

    // 头像
    ImageView headImage;

    // 用户姓名
    private TextView nameView;

    // 身份证号
    private TextView idCardView;

    // 身高
    private TextView heightView;

    // 身高单位
    private TextView heightUnitView;

    // 体重
    private TextView weightView;

    // 体重单位
    private TextView weightUnitView;

    private TextView bmiView;

    private TextView bmiTypeView;

    // 个人档案布局
    private RelativeLayout grdaLayout;

    // 健康体检布局
    private RelativeLayout jktjLayout;

    // 随访信息布局
    private RelativeLayout sfxxLayout;

    // gson解析
    private Gson gson;

    private ApiRequest requestHelper;

    private ArrayList<Healthdate> healthDateList;

    private ArrayList<ExaminationInfo> examinationList;

    private String placeholder = "";

    // onCreate
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthhome);
        requestHelper = new ApiRequest(this, mHandler);
        gson = new Gson();
        healthDateList = new ArrayList<Healthdate>();
        examinationList = new ArrayList<ExaminationInfo>();
        // 布局初始
        titleView = (TextView) findViewById(R.id.text_title);
        headImage = (ImageView) findViewById(R.id.img_head);
        nameView = (TextView) findViewById(R.id.tv_user_name);
        idCardView = (TextView) findViewById(R.id.tv_idcard);
        heightView = (TextView) findViewById(R.id.tv_height);
        weightView = (TextView) findViewById(R.id.tv_weight);
        bmiTypeView = (TextView) findViewById(R.id.tv_bmi_type);
        bmiView = (TextView) findViewById(R.id.tv_BMI);
        heightUnitView = (TextView) findViewById(R.id.tv_height_unit);
        weightUnitView = (TextView) findViewById(R.id.tv_weight_unit);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        grdaLayout = (RelativeLayout) findViewById(R.id.rel_grda);
        jktjLayout = (RelativeLayout) findViewById(R.id.rel_jktj);
        sfxxLayout = (RelativeLayout) findViewById(R.id.rel_sfxx);

        titleView.setText(getIntent().getStringExtra("title"));
        // 头像
        String head = UserPrefs.getInstance(this).load("user_avatorurl");
        // The avatar is requested only when a non-empty URL is stored; otherwise the view keeps
        // whatever image it already had.
        if (head != null && !head.equals("")) {
            // AvatarImageListener sets headImage from its callback, which is why that field is
            // package-visible.
            ZjsyApplication.getInstance().getImageLoader().get(head,
                    new AvatarImageListener(this));
        }
        nameView.setText(IpApplication.getInstance().getUserName());
        // 身份证号
        String idCardNo = IpApplication.getInstance().getIdNumber();
        // Falls back to the raw value when the number is null, empty, or neither 15 nor 18
        // characters long.
        String result = idCardNo;
        if (idCardNo != null && !"".equals(idCardNo)) {
            int ll = idCardNo.length();
            // Keeps the first and last characters and masks the rest, so the length is unchanged.
            // A 15-character number becomes 1 + 13 stars + 1; an 18-character number becomes 1 +
            // 16 stars + 1.
            if (ll == 15) {
                result = idCardNo.substring(0, 1);
                result += "*************";
                result += idCardNo.substring(ll - 1, ll);
            } else if (ll == 18) {
                result = idCardNo.substring(0, 1);
                result += "****************";
                result += idCardNo.substring(ll - 1, ll);
            }
        }
        idCardView.setText(result);
        Map<String, String> params = new HashMap<String, String>();
        // The server receives the unmasked ID number; the masked form is only for display.
        params.put("idCard", IpApplication.getInstance().idNumber);
        // Action code 100052 is matched again in onPostHandle to route the response.
        requestHelper.request(100052, params);

        // Dismissed in onPostHandle whatever the result code.
        showWaitDialog(true);

        backButton.setOnClickListener(this);
        grdaLayout.setOnClickListener(this);
        jktjLayout.setOnClickListener(this);
        sfxxLayout.setOnClickListener(this);
    }

    // onClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回按钮
        case R.id.btn_left:
            //模块出
            RecordManager.getInstance(HealthHomeActivity.this).addRecord(
                    "moduleOut", getIntent().getStringExtra("key"), "");
            finish();
            break;
        // 个人档案
        case R.id.rel_grda:
            // PersonnelRecordActivity and HealthExaminationActivity show this "title" extra as
            // their heading.
            Intent intent = new Intent(this, PersonnelRecordActivity.class);
            intent.putExtra("title", "个人档案");
            startActivity(intent);
            break;
        // 健康体检
        case R.id.rel_jktj:
            Intent intentTJ = new Intent(this, HealthExaminationActivity.class);
            intentTJ.putExtra("title", "健康体检");
            startActivity(intentTJ);
            break;
        // 随访信息
        case R.id.rel_sfxx:
            Intent intentSF = new Intent(this, FollowUpInfoActivity.class);
            intentSF.putExtra("title", "随访信息");
            startActivity(intentSF);
            break;

        default:
            break;
        }
    }

    @Override
    public void onPostHandle(int actionType, Object serverResp, int resultCode, String message) {
        super.onPostHandle(actionType, serverResp, resultCode, message);
        // Closed before the result check, so a failed request does not leave the dialog on screen.
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(resultCode)) {
            switch (actionType) {
            // 查询个人体检信息
            case 100052:
                ApiResponse resp = (ApiResponse) serverResp;
                // resp.data is cast to JSONObject and reparsed from its string form so that
                // examinationList can be read.
                String recordStr = ((JSONObject) resp.data).toString();
                Gson gson = new Gson();
                try {
                    JSONObject json = new JSONObject(recordStr);
                    // getJSONArray throws JSONException when the key is missing. The catch below
                    // then leaves all fields as they were.
                    JSONArray jsonArray = json.getJSONArray("examinationList");
                    int len = jsonArray.length();
                    if (len > 0) {
                        // Every record is parsed and appended, but only the first one fills the
                        // summary below.
                        for (int i = 0; i < len; i++) {
                            ExaminationInfo info = gson.fromJson(jsonArray.getJSONObject(i).toString(),
                                    ExaminationInfo.class);
                            examinationList.add(info);
                        }
                        // examinationList is never cleared, so index 0 is always the first record
                        // from the first successful response.
                        ExaminationInfo info = examinationList.get(0);
                        String height = info.getHEIGHT();
                        String weight = info.getWEIGHT();
                        String bmi = info.getPHYSIQUE_INDEX();
                        // A missing or empty value shows "--".
                        if (height != null && !"".equals(height)) {
                            heightView.setText(height);
                        } else {
                            heightView.setText("--");
                        }
                        if (weight != null && !"".equals(weight)) {
                            weightView.setText(weight);
                        } else {
                            weightView.setText("--");
                        }
                        // The BMI value and its description are shown when weight is present.
                        // Otherwise BMI shows "--" and the description is left unchanged.
                        if (weight != null && !"".equals(weight)) {
                            bmiView.setText(bmi);
                            bmiTypeView.setText(info.getPHYSIQUE_INDEX_INFO());
                        } else {
                            bmiView.setText("--");
                        }
                    }
                } catch (JSONException e) {
                    // Parse errors are only printed; the views keep what they showed before.
                    e.printStackTrace();
                }
                break;

            default:
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        //模块出
        RecordManager.getInstance(HealthHomeActivity.this).addRecord(
                "moduleOut", getIntent().getStringExtra("key"), "");
        // The record is added before super closes the activity.
        super.onBackPressed();
    }

}
