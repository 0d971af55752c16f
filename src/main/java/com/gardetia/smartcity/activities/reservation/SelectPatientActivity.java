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
 * Chooses the patient of a reservation from the user's patients (request 100064). A tapped patient
 * goes back to the caller with result code 2, as "patientInfo" with its "position". New patients
 * are added as on the patient list.
 */
public class SelectPatientActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private LinearLayout noDataLayout;
    private TextView noDataText;
    private TextView addPatientText;
    private ListView patientListView;
    private PatientListAdapter patientAdapter;
    private List<PatientInfoBean> patients;
    private ApiRequest requestManager;
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_patient_list);
        requestManager = new ApiRequest(this, mHandler);
        gson = new Gson();
        patients = new ArrayList<PatientInfoBean>();

        ((TextView) findViewById(R.id.text_title)).setText(getIntent().getStringExtra("title"));
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        addPatientText = (TextView) findViewById(R.id.tv_add_patient);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        patientListView = (ListView) findViewById(R.id.lv_patient);

        ((RelativeLayout) findViewById(R.id.btn_left)).setOnClickListener(this);
        ((LinearLayout) findViewById(R.id.lin_add_people)).setOnClickListener(this);
        addPatientText.setOnClickListener(this);
        patientListView.setOnItemClickListener(this);

        loadPatients();
    }

    private void loadPatients() {
        // This also runs after a patient is added, so the new patient appears.
        requestManager.request(100064, new HashMap<String, String>());
        showWaitDialog(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.lin_add_people:
            case R.id.tv_add_patient:
                Intent intent = new Intent(this, AddPatientActivity.class);
                intent.putExtra("title", "添加就诊人");
                intent.putExtra("it_action", "0");
                // Request code 0 is the one matched in onActivityResult.
                startActivityForResult(intent, 0);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
        Intent data = new Intent();
        data.putExtra("patientInfo", patients.get(index));
        data.putExtra("position", index);
        // The result code is 2, not RESULT_OK, so the caller must check for 2. position is the
        // index in this screen's list.
        setResult(2, data);
        finish();
    }

    @Override
    public void onPostHandle(int action, Object obj, int resultCode, String desc) {
        super.onPostHandle(action, obj, resultCode, desc);
        dismissWaitDialog();
        if (action != 100064) {
            return;
        }
        if (!AppNavigator.isSuccessCode(resultCode)) {
            // The failure text depends on whether the network is available. The add link is hidden
            // on this path.
            noDataText.setText(NetworkUtils2.isNetworkAvailable(this) ? "请求失败，请稍后再试" : "网络异常，请稍后再试");
            addPatientText.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            return;
        }
        try {
            JSONArray array = ((JSONObject) ((ApiResponse) obj).data).getJSONArray("personInfoList");
            // getJSONArray throws before this line when personInfoList is missing, so the rows
            // already shown are kept.
            patients.clear();
            for (int i = 0; i < array.length(); i++) {
                PatientInfoBean patient = gson.fromJson(array.getJSONObject(i).toString(), PatientInfoBean.class);
                patients.add(patient);
            }
            noDataLayout.setVisibility(patients.isEmpty() ? View.VISIBLE : View.GONE);
            // The adapter keeps this same list, so later loads refill it and only notify.
            if (patientAdapter == null) {
                patientAdapter = new PatientListAdapter(this, patients);
                patientListView.setAdapter(patientAdapter);
            } else {
                patientAdapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // AddPatientActivity returns RESULT_OK only after a done save or delete. Going back or a
        // failure does not reload the list.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            loadPatients();
        }
    }
}
