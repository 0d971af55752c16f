/*
 * Lists the user's registered patients and opens the add or edit screen for them. onCreate wires
 * the back button, two add entries and the list, then requests the patient list with action
 * 100064. On success, onPostHandle refills the patients list; on failure, it shows an error
 * message. Adding and editing both open AddPatientActivity with request code 0, and a RESULT_OK
 * return reloads the list.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.reservation.PatientListAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.PatientInfoBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列出病人列表附带添加就诊人功能
 *
 */
public class PatientActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private RelativeLayout backButton;
    private LinearLayout addPeopleLayout;
    private TextView titleView;
    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView addPatientText;
    private ListView patientListView;
    private PatientListAdapter patientAdapter;
    /**
     * Cleared and refilled in place on each load. The adapter is built on this same list, which is
     * why notifyDataSetChanged is enough after a reload.
     */
    private List<PatientInfoBean> patients;
    private ApiRequest requestManager;
    private Gson gson;
    private JSONArray personInfoArray = null;
    private int position;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        requestManager = new ApiRequest(this, mHandler);
        gson = new Gson();
        patients = new ArrayList<PatientInfoBean>();

        noDataText = (TextView) findViewById(R.id.tv_no_data);
        addPatientText = (TextView) findViewById(R.id.tv_add_patient);

        titleView = (TextView) findViewById(R.id.text_title);
        titleView.setText(getIntent().getStringExtra("title"));
        // Defaults to 0 when the extra is absent.
        position = this.getIntent().getIntExtra("position",0);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        addPeopleLayout = (LinearLayout) findViewById(R.id.lin_add_people);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        patientListView = (ListView) this.findViewById(R.id.lv_patient);

        backButton.setOnClickListener(this);
        addPeopleLayout.setOnClickListener(this);
        addPatientText.setOnClickListener(this);

        patientListView.setOnItemClickListener(this);

        loadPatients();
    }

    private void loadPatients() {
        Map<String, String> params = new HashMap<String, String>();
        // Sent with no parameters. The response arrives in onPostHandle under action 100064, which
        // also dismisses the wait dialog.
        requestManager.request(100064, params);
        showWaitDialog(true);
    }

    /**
     * 根据不同控件Id操作
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            // Both add entries start the same editor in add mode ("it_action" "0") with request
            // code 0, so a return from either one reloads the list in onActivityResult.
            case R.id.lin_add_people:
                Intent intentAdd = new Intent(PatientActivity.this, AddPatientActivity.class);
                intentAdd.putExtra("title", "添加就诊人");
                intentAdd.putExtra("it_action", "0");
                startActivityForResult(intentAdd, 0);
                break;
            case R.id.tv_add_patient:
                Intent intent = new Intent(PatientActivity.this, AddPatientActivity.class);
                intent.putExtra("title", "添加就诊人");
                intent.putExtra("it_action", "0");
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Editing passes the tapped patient as the "personInfo" extra, with "it_action" "1". The
        // position indexes patients, the list the adapter was built on.
        Intent intent = new Intent(PatientActivity.this, AddPatientActivity.class);
        Bundle b = new Bundle();
        b.putSerializable("personInfo", patients.get(position));
        intent.putExtra("title", "修改就诊人");
        intent.putExtra("it_action", "1");
        intent.putExtras(b);
        startActivityForResult(intent, 0);
    }

    @Override
    public void onPostHandle(int action, Object obj, int resultCode, String desc) {
        super.onPostHandle(action, obj, resultCode, desc);
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(resultCode)) {
            switch (action) {
                case 100064:
                    ApiResponse response = (ApiResponse) obj;
                    JSONObject jo = (JSONObject) response.data;
                    try {
                        // If "personInfoList" is missing, the exception is thrown before clear(),
                        // so the old rows stay on screen.
                        personInfoArray = jo.getJSONArray("personInfoList");
                        int aLength = personInfoArray.length();
                        patients.clear();
                        // An empty array shows the no-data layout. The list is still cleared and
                        // the adapter notified, so old rows disappear.
                        if (aLength == 0) {
                            noDataLayout.setVisibility(View.VISIBLE);
                        } else {
                            noDataLayout.setVisibility(View.GONE);
                            for (int i = 0; i < aLength; i++) {
                                PatientInfoBean patientInfoBean = new PatientInfoBean();
                                patientInfoBean = gson.fromJson(personInfoArray.getJSONObject(i).toString(), PatientInfoBean.class);
                                patients.add(patientInfoBean);

                            }
                        }
                        // The adapter is created on the first successful load and reused
                        // afterwards, because it already refers to the refilled patients list.
                        if (patientAdapter == null) {
                            patientAdapter = new PatientListAdapter(this, patients);

                            patientListView.setAdapter(patientAdapter);
                        } else {
                            patientAdapter.notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case 100064:
                    // The message depends on connectivity: when the network is available, the
                    // request itself is reported as failed. The add link is hidden in both cases,
                    // so the layout only reports the error.
                    if (NetworkUtils2.isNetworkAvailable(PatientActivity.this))
                        noDataText.setText("请求失败，请稍后再试");
                    else
                        noDataText.setText("网络异常，请稍后再试");
                    addPatientText.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK. Only an OK return from an editor started with request code 0
        // reloads the list.
        if (resultCode == -1 && requestCode == 0) {
            //重新请求就诊病人列表
            loadPatients();
        }
    }
}
