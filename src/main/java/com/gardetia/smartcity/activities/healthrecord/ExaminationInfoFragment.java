/*
 * Loads the user's health examinations and shows one of them as a summary with tappable section
 * cards. onCreateView binds the views and sends request 100052 with the idCard from IpApplication.
 * onPostHandle receives the reply, turns each examinationList entry into an ExaminationInfo with
 * Gson, builds a date list at matching indexes, and displays one record. Tapping the date row
 * opens a bottom dialog: row taps set selectedIndex through onPositionSelected, and only confirm
 * copies that value into confirmedIndex and redraws. Tapping a section card starts
 * DiseaseDetailActivity with a title, a key and the examination at confirmedIndex.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.healthrecord.ExaminationInfo;
import com.gardetia.smartcity.model.main.city.healthrecord.Healthdate;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 检查Fragment
 */
public class ExaminationInfoFragment extends BaseFragment implements View.OnClickListener, HealthDateAdapter.OnDateSelectedListener {

    private LinearLayout healthDateLayout;
    private TextView healthDateView;
    private TextView bloodPressureView;
    private TextView heightView;
    private TextView weightView;
    private TextView physiqueIndexView;
    private TextView emptyBloodSugarView;
    private TextView cardiogramView;
    private TextView malbView;
    private TextView occultBloodView;
    private TextView glycosylatedHemoglobinView;
    private TextView hbsAntigenView;
    private LinearLayout lungLayout;
    private LinearLayout heartLayout;
    private LinearLayout abdomenLayout;
    private LinearLayout bloodRtLayout;
    private LinearLayout urineRtLayout;
    private LinearLayout liverFunctionLayout;
    private LinearLayout renalFunctionLayout;
    private LinearLayout bloodFatLayout;
    private ScrollView scrollView;
    private LinearLayout noDataLayout;
    private TextView noDataView;
    /**
     * Recreated on every tap of the date row; the list, cancel and confirm views are looked up
     * again from each new dialog.
     */
    private PhotoPickerDialog dateDialog;
    private TextView cancelView;
    private TextView confirmView;
    private ListView dateListView;
    private HealthDateAdapter dateAdapter;
    /**
     * Index of the date last tapped inside the picker. It changes before confirmation.
     */
    private int selectedIndex = 0;
    /**
     * Index of the examination currently displayed and sent to detail screens; it only moves when
     * confirm is pressed, so cancelling the dialog keeps the shown record.
     */
    private int confirmedIndex = 0;
    /**
     * Parallel to examinations: entry i holds the HEALTH_DATE of examinations entry i, which lets
     * one index drive both the date label and the values.
     */
    private ArrayList<Healthdate> healthDates;
    private ArrayList<ExaminationInfo> examinations;
    private ApiRequest httpRequest;
    private Gson gson;
    /**
     * Raw examinationList array from the last successful reply.
     */
    private JSONArray examinationArray = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_examinationinfo,null);
        // The request object is given the fragment's handler; replies arrive in onPostHandle
        // together with the id that was sent.
        httpRequest = new ApiRequest(getActivity(), handler);
        gson = new Gson();

        healthDateView = (TextView) view.findViewById(R.id.tv_health_date);
        bloodPressureView = (TextView) view.findViewById(R.id.tv_blood_pressure);
        heightView = (TextView) view.findViewById(R.id.tv_height);
        weightView = (TextView) view.findViewById(R.id.tv_weight);
        physiqueIndexView = (TextView) view.findViewById(R.id.tv_physique_index);
        emptyBloodSugarView = (TextView) view.findViewById(R.id.tv_empty_blood_sugar);
        cardiogramView = (TextView) view.findViewById(R.id.tv_cradiogram);
        malbView = (TextView) view.findViewById(R.id.tv_malb);
        occultBloodView = (TextView) view.findViewById(R.id.tv_occult_blood);
        glycosylatedHemoglobinView = (TextView) view.findViewById(R.id.tv_glycosylated_hemoglobin);
        hbsAntigenView = (TextView) view.findViewById(R.id.tv_hbs_antigen);
        lungLayout = (LinearLayout) view.findViewById(R.id.lin_lung);
        heartLayout = (LinearLayout) view.findViewById(R.id.lin_heart);
        abdomenLayout = (LinearLayout) view.findViewById(R.id.lin_abdomen);
        bloodRtLayout = (LinearLayout) view.findViewById(R.id.lin_blood_rt);
        urineRtLayout = (LinearLayout) view.findViewById(R.id.lin_urine_rt);
        liverFunctionLayout = (LinearLayout) view.findViewById(R.id.lin_liver_function);
        renalFunctionLayout = (LinearLayout) view.findViewById(R.id.lin_renal_function);
        bloodFatLayout = (LinearLayout) view.findViewById(R.id.lin_blood_fat);
        healthDateLayout = (LinearLayout) view.findViewById(R.id.lin_healthdate);
        scrollView = (ScrollView) view.findViewById(R.id.scroll);
        noDataLayout = (LinearLayout) view.findViewById(R.id.lin_no_data);
        noDataView = (TextView) view.findViewById(R.id.tv_no_data);

        healthDates = new ArrayList<Healthdate>();
        examinations = new ArrayList<ExaminationInfo>();

        lungLayout.setOnClickListener(this);
        heartLayout.setOnClickListener(this);
        abdomenLayout.setOnClickListener(this);
        bloodRtLayout.setOnClickListener(this);
        urineRtLayout.setOnClickListener(this);
        liverFunctionLayout.setOnClickListener(this);
        renalFunctionLayout.setOnClickListener(this);
        bloodFatLayout.setOnClickListener(this);
        healthDateLayout.setOnClickListener(this);
        // The only parameter is the user's id number; the id 100052 is matched again in both
        // branches of onPostHandle.
        Map maps = new HashMap<>();
        maps.put("idCard", IpApplication.getInstance().idNumber);
        httpRequest.request(100052, maps);
        return view;
    }

    /**
     * Fills the summary fields from one index of both lists, so the index must be valid for
     * healthDates and examinations alike. The section cards are not redrawn here because they read
     * confirmedIndex when tapped.
     */
    private void showExamination(int index){
        healthDateView.setText(healthDates.get(index).getDate());
        bloodPressureView.setText(examinations.get(index).getBLOOD_PRESSURE());
        heightView.setText(examinations.get(index).getHEIGHT());
        weightView.setText(examinations.get(index).getWEIGHT());
        physiqueIndexView.setText(examinations.get(index).getPHYSIQUE_INDEX());
        emptyBloodSugarView.setText(examinations.get(index).getEMPTY_BLOOD_SUGAR());
        cardiogramView.setText(examinations.get(index).getCRADIOGRAM());
        malbView.setText(examinations.get(index).getMALB());
        occultBloodView.setText(examinations.get(index).getOCCULT_BLOOD());
        glycosylatedHemoglobinView.setText(examinations.get(index).getGLYCOSYLATED_HEMOGLOBIN());
        hbsAntigenView.setText(examinations.get(index).getHBS_ANTIGEN());
    }

    @Override
    public void onClick(View v) {
        String title = "";
        String key = "";
        // Each section card passes a display title and a key; the key strings must be the exact
        // literals DiseaseDetailActivity compares. Every card sends the examination at
        // confirmedIndex, not the one last tapped in the picker.
        switch (v.getId()){
            case R.id.lin_lung:
                title = "肺";
                key = "LUNG";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_heart:
                title = "心脏";
                key = "HEART";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_abdomen:
                title = "腹部";
                key = "ABDOMEN";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_blood_rt:
                title = "血常规";
                key = "BLOOD_RT";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_urine_rt:
                title = "尿常规";
                key = "URINE_RT";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_liver_function:
                title = "肝功能";
                key = "LIVER_FUNCTION";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_renal_function:
                title = "肾功能";
                key = "RENAL_FUNCTION";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_blood_fat:
                title = "血脂";
                key = "BLOOD_FLAT";
                openDetail(title,examinations.get(confirmedIndex),key); break;
            case R.id.lin_healthdate:
                dateDialog = new PhotoPickerDialog(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.healthdate_bottom_view);
                dateDialog.animationRes = R.style.BottomToTopAnim;
                dateDialog.show2();
                dateListView = (ListView) dateDialog.contentView.findViewById(R.id.lv_list);
                cancelView = (TextView) dateDialog.contentView.findViewById(R.id.tv_cancel);
                confirmView = (TextView) dateDialog.contentView.findViewById(R.id.tv_confirm);
                // The adapter receives confirmedIndex as its starting choice and the list scrolls
                // to it, so the picker opens on the record already shown.
                dateAdapter = new HealthDateAdapter(getActivity(), healthDates, dateListView, confirmedIndex);
                dateListView.setAdapter(dateAdapter);
                dateListView.setSelection(confirmedIndex);
                // Registering this fragment routes row taps to onPositionSelected.
                dateAdapter.listener = this;
                cancelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dateDialog.dismiss();
                    }
                });
                confirmView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no dates there is nothing to show, so confirm only closes the
                        // dialog.
                        if (healthDates.isEmpty()) {
                            dateDialog.dismiss();
                            return;
                        }
                        // Worked example: with three examinations, tapping row 2 sets
                        // selectedIndex to 2. Confirm then sets confirmedIndex to 2, the summary
                        // shows examinations entry 2, and later card taps open that record.
                        confirmedIndex = selectedIndex;
                        showExamination(confirmedIndex);
                        dateDialog.dismiss();
                    }
                });
                break;
            default: break;
        }
    }

    /**
     * The record travels as a Serializable in a Bundle, which DiseaseDetailActivity reads back
     * with getSerializableExtra under the same examinationInfo name.
     */
    private void openDetail(String title,ExaminationInfo examinationInfo, String key){
        Intent intent = new Intent(getActivity(), DiseaseDetailActivity.class);
        intent.putExtra("title",title);
        intent.putExtra("key",key);
        Bundle bundle = new Bundle();
        bundle.putSerializable("examinationInfo",examinationInfo);
        intent.putExtras(bundle);
        getActivity().startActivity(intent);
    }

    @Override
    public final void onPositionSelected(int position) {
        this.selectedIndex = position;
    }

    @Override
    public final void onPostHandle(int requestId, Object result, int code, String message) {
        super.onPostHandle(requestId,result,code,message);
        // Success and failure are split on the response code before the request id is checked.
        if(AppNavigator.isSuccessCode(code)) {
            switch(requestId) {
                case 100052: {
                    Gson gson=new Gson();
                    // The reply payload is cast to JSONObject, then turned back into text and
                    // reparsed to reach examinationList.
                    String data=((JSONObject) ((ApiResponse)result).data).toString();
                    try {
                        int len;
                        ExaminationInfo exmInfo;
                        JSONObject jobj = new JSONObject(data);
                        this.examinationArray=jobj.getJSONArray("examinationList");
                        len = examinationArray.length();
                        // An empty list is handled like a failure. The summary is hidden, the
                        // no-data panel gets the same text as the online-failure branch below, and
                        // the method returns before either list is filled, leaving both empty.
                        if (len > 0){
                            scrollView.setVisibility(View.VISIBLE);
                            noDataLayout.setVisibility(View.GONE);
                        } else{
                            noDataView.setText("请求失败，请稍后再试");
                            scrollView.setVisibility(View.GONE);
                            noDataLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        // Each array element is converted separately through its JSON text into an
                        // ExaminationInfo, keeping server order.
                        for (int i=0; i<len;i++){
                            JSONObject jo = examinationArray.getJSONObject(i);
                            exmInfo=gson.fromJson(jo.toString(), ExaminationInfo.class);
                            examinations.add(exmInfo);
                        }
                        // Dates are built in a second pass over examinations so that indexes in
                        // both lists line up.
                        for (int i = 0; i < examinations.size(); i++){
                            String healthDate = examinations.get(i).getHEALTH_DATE();
                            Healthdate healthdate = new Healthdate();
                            healthdate.date = healthDate;
                            healthDates.add(healthdate);
                        }
                        // selectedIndex starts at 0, the same as confirmedIndex, so on first load
                        // the first examination in server order is shown.
                        showExamination(selectedIndex);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
            }
        } else {
            switch(requestId) {
                case 100052: {
                    // The text is chosen by whether NetworkUtils2 reports a network, so a failed
                    // reply while online gets a different message than one while offline. Either
                    // way the summary is hidden and the no-data panel shown.
                    if (NetworkUtils2.isNetworkAvailable(getActivity())) {
                        noDataView.setText("请求失败，请稍后再试");
                    } else {
                        noDataView.setText("网络异常，请稍后再试");
                    }
                    scrollView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
    }
}
