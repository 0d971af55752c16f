/*
 * Personal record screen. It requests the user's record by ID number, then shows name, sex, blood
 * type and payment in a header above an expandable list of six history groups. onCreate sends the
 * request and opens a wait dialog. onPostHandle closes the dialog and either fills the header and
 * list, or shows a no-data panel whose message separates a server failure from a missing network.
 * addGroup turns one comma-separated field of the record into a group of child rows.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.healthrecord.ChildBean;
import com.gardetia.smartcity.model.main.city.healthrecord.GroupBean;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人档案界面
 * 
 */
public class PersonnelRecordActivity extends BaseActivity implements View.OnClickListener {
    // title控件
    private TextView titleView;

    // 返回按钮
    private RelativeLayout backButton;

    // 姓名
    private TextView nameView;

    // 性别
    private TextView sexView;

    // 血型
    private TextView bloodTypeView;

    // 付款方式
    private TextView paymentView;

    // ListView
    private ExpandableListView listView;

    // 适配器
    private HealthGroupAdapter adapter;

    private List<GroupBean> groups;

    // 请求工具类
    private ApiRequest requestHelper;

    // gson
    private Gson gson;

    private LinearLayout noDataLayout;

    private TextView noDataText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personnel_record);
        requestHelper = new ApiRequest(this, mHandler);
        gson = new Gson();
        titleView = (TextView) findViewById(R.id.text_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
        noDataText = (TextView) findViewById(R.id.tv_no_data);
        listView = (ExpandableListView) findViewById(R.id.my_listview);
        titleView.setText(getIntent().getStringExtra("title"));

        // The personal info block is inflated on its own and added as a list header, so it scrolls
        // with the groups. Its views are looked up on the inflated view, not on the activity.
        View v = LayoutInflater.from(PersonnelRecordActivity.this).inflate(
                R.layout.public_health_personnel, null);
        nameView = (TextView) v.findViewById(R.id.tv_name);
        sexView = (TextView) v.findViewById(R.id.tv_sex);
        bloodTypeView = (TextView) v.findViewById(R.id.tv_bloodtype);
        paymentView = (TextView) v.findViewById(R.id.tv_paytype);
        // Added here, before onPostHandle sets the adapter, because older Android versions only
        // accept headers added before an adapter is set.
        listView.addHeaderView(v);

        backButton.setOnClickListener(this);

        Map<String, String> params = new HashMap<String, String>();
        params.put("idCard", IpApplication.getInstance().idNumber);
        requestHelper.request(100051, params);

        showWaitDialog(true);
    }

    /**
     * Builds one group titled value from obj's key field and appends it to groups, which must
     * already exist. For example, "a,b" gives two children titled a and b with empty content. A
     * missing or blank field, which optString returns as "", gives a group with no children.
     */
    private void addGroup(JSONObject obj, String key, String value) {
        List<ChildBean> childList = new ArrayList<ChildBean>();
        String historyStr = obj.optString(key);
        // trim is used only for the emptiness check; split works on the untrimmed string, so
        // pieces keep any surrounding spaces.
        if (!"".equals(historyStr.trim())) {
            String[] es = historyStr.split(",");
            int ll = es.length;
            if (ll > 0) {
                for (int i = 0; i < ll; i++) {
                    ChildBean cb = new ChildBean();
                    cb.setTitle(es[i]);
                    cb.setContent("");
                    childList.add(cb);
                }
            }
        }
        GroupBean group = new GroupBean(value, childList);
        groups.add(group);
    }

    // onClick
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        // 返回按钮
        case R.id.btn_left:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    public void onPostHandle(int actionType, Object serverResp, int resultCode, String message) {
        super.onPostHandle(actionType, serverResp, resultCode, message);
        // Closed before the result check, so the dialog goes away on both success and failure.
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(resultCode)) {
            switch (actionType) {
            // 查询个人档案
            case 100051:
                ApiResponse resp = (ApiResponse) serverResp;
                JSONObject record = (JSONObject) resp.data;
                // Checks the whole JSON text for the word recordInfo. When it is absent, the
                // no-data panel shows the failure message instead of the list.
                if (record.toString().contains("recordInfo")) {
                    listView.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                    String recordStr = record.toString();
                    // A fresh list on each response, so a repeated response replaces the groups
                    // instead of adding to them.
                    groups = new ArrayList<GroupBean>();
                    try {
                        JSONObject json = new JSONObject(recordStr);
                        // getJSONObject throws when recordInfo is not an object. The catch prints
                        // the error and leaves the list visible but without an adapter.
                        JSONObject personInfo = json.getJSONObject("recordInfo");
                        nameView.setText(personInfo.optString("NAME"));
                        sexView.setText(personInfo.optString("SEX"));
                        bloodTypeView.setText(personInfo.optString("BLOOD_TYPE"));
                        paymentView.setText(personInfo.optString("PAYMENT"));

                        // The order of these calls is the order the groups appear in the list.
                        addGroup(personInfo, "ALLERGY_HISTORY", "药物过敏史");
                        addGroup(personInfo, "EXPOSE_HISTORY", "暴露史");
                        addGroup(personInfo, "ILLNESS_HISTORY", "既往史");
                        addGroup(personInfo, "FAMILY_HISTORY", "家族史");
                        addGroup(personInfo, "HEREDOPATHIA_HISTORY", "遗传病史");
                        addGroup(personInfo, "DEFORMITY", "残疾情况");
                        // Created only after all six groups are added, so the adapter sees the
                        // complete list.
                        adapter = new HealthGroupAdapter(groups, true, this);
                        listView.setAdapter(adapter);
                        // Removes the default expand/collapse indicator from the groups.
                        listView.setGroupIndicator(null);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    noDataText.setText("请求失败，请稍后再试");
                    listView.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                }
                break;
            default:
                break;
            }
        }
        else {
            switch (actionType) {
            case 100051:
                // On a failed result, the message depends on whether a network is available at
                // that moment.
                if (NetworkUtils2.isNetworkAvailable(this)) {
                    noDataText.setText("请求失败，请稍后再试");
                }
                else {
                    noDataText.setText("网络异常，请稍后再试");
                }
                listView.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                break;

            default:
                break;
            }
        }
    }
}
