/*
 * Lets the user pick a company for the water fee query and returns the choice to the caller.
 * onCreate reads any earlier choice from the "company" extra, sends request 100074 and shows a
 * wait dialog; onPostHandle parses the "companyList" reply with Gson into LoginCredentials, builds
 * CompanyAdapter and checks the earlier choice by matching both key and value. Tapping a row
 * returns that company with RESULT_OK, while the back button returns RESULT_CANCELED. companies
 * and adapter stay null until the reply is parsed, and the list has no rows before that, so row
 * taps can only come after parsing.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.session.LoginCredentials;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择查询的公司
 * 
 */
public class FeeChooseCompanyActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout backButton;

    private ListView listView;

    private TextView tipView, titleView;

    private ApiRequest requestHelper;

    /**
     * Filled only from the server reply; the click listener indexes it by position, which matches
     * the rows because the adapter holds this same list.
     */
    List<LoginCredentials> companies;

    private Gson gson;

    CompanyAdapter adapter;

    /**
     * Company passed in by the caller, null when none was given; used only to choose which row
     * starts checked.
     */
    private LoginCredentials selectedCompany;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fee_choosecompany);
        gson = new Gson();
        selectedCompany = (LoginCredentials) getIntent().getSerializableExtra("company");

        // The reply to the request below is handled in onPostHandle, which matches on the same
        // task id 100074.
        requestHelper = new ApiRequest(this, mHandler);
        tipView = (TextView) findViewById(R.id.fee_tip);
        listView = (ListView) findViewById(R.id.fee_list);
        titleView = (TextView) findViewById(R.id.text_title);

        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        backButton.setOnClickListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Marks and redraws the tapped row, though finish() follows at once.
                adapter.selectedIndex = position;
                adapter.notifyDataSetChanged();
                LoginCredentials credentials = companies.get(position);
                Intent data = new Intent();
                data.putExtra("company", credentials);
                // Returned under the same "company" key this screen reads on start, so the caller
                // can pass the result back in next time to preselect it.
                setResult(RESULT_OK, data);
                finish();
            }
        });

        titleView.setText("水费查询");
        tipView.setVisibility(View.VISIBLE);
        // Sent empty: the company list request carries no parameters.
        HashMap<String, Object> itemParams = new HashMap<String, Object>();
        // 查询公司列表
        requestHelper.request(100074, itemParams);

        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int taskId, Object response, int errorCode, String message) {
        super.onPostHandle(taskId, response, errorCode, message);

        // Dismissed before the success check, so a failed request also removes the dialog.
        dismissWaitDialog();

        if (AppNavigator.isSuccessCode(errorCode)) {
            if (taskId == 100074) {
                ApiResponse apiResponse = (ApiResponse) response;
                // The reply data is cast to a JSONObject; if "companyList" is missing,
                // getJSONArray throws JSONException, the catch below only logs it, and no adapter
                // is set.
                JSONObject obj = (JSONObject) apiResponse.data;
                try {
                    JSONArray tempMessageObj = obj.getJSONArray("companyList");
                    companies =
                            gson.fromJson(tempMessageObj.toString(), new TypeToken<List<LoginCredentials>>() {}
                                    .getType());
                    // A new adapter per reply, with selectedIndex starting at 0, so with no
                    // earlier choice or no match the first company shows checked.
                    adapter = new CompanyAdapter(FeeChooseCompanyActivity.this, companies);
                    if (selectedCompany != null) {
                        for (int i = 0; i < companies.size(); i++) {
                            // Both key and value must be equal; e.g. with companies [A, B, C] and
                            // an earlier choice equal to B, selectedIndex becomes 1 and the loop
                            // stops.
                            if (selectedCompany.key.equals(companies.get(i).key)
                                    && selectedCompany.value.equals(companies.get(i).value)) {
                                adapter.selectedIndex = i;
                                break;
                            }
                        }
                    }

                    // Set only after selectedIndex is settled, so the first draw already shows the
                    // right check mark.
                    listView.setAdapter(adapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_left) {
            // An explicit cancel result lets the caller tell a back press from a choice.
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    final class CompanyAdapter extends BaseAdapter {

        private Context context;

        private List<LoginCredentials> companies;

        /**
         * Position of the checked row; set from the earlier choice and again on tap.
         */
        int selectedIndex = 0;

        public CompanyAdapter(Context context, List<LoginCredentials> companies) {
            this.context = context;
            this.companies = companies;
        }

        @Override
        public final int getCount() {
            return companies.size();
        }

        @Override
        public final Object getItem(int position) {
            // Returns null and getItemId returns 0; the click listener reads companies directly
            // instead.
            return null;
        }

        @Override
        public final long getItemId(int position) {
            return 0;
        }

        @Override
        public final View getView(int position, View convertView, ViewGroup parent) {

            LayoutInflater inflater = LayoutInflater.from(context);
            CompanyViewHolder holder = null;

            if (convertView == null) {
                convertView = inflater.inflate(R.layout.fee_companyitem, null);
                holder = new CompanyViewHolder();
                holder.checkIcon = (ImageView) convertView.findViewById(R.id.company_choosed);
                holder.nameView = (TextView) convertView.findViewById(R.id.company_name);
                convertView.setTag(holder);
            } else {
                holder = (CompanyViewHolder) convertView.getTag();
            }

            LoginCredentials credential = companies.get(position);

            // The value field is shown as the company name; key is used only when matching the
            // earlier choice.
            holder.nameView.setText(credential.value);
            // Every row sets the icon explicitly, visible or GONE, because recycled rows would
            // otherwise keep a check mark from another position.
            if (selectedIndex == position) {
                holder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                holder.checkIcon.setVisibility(View.GONE);
            }

            return convertView;
        }

        final class CompanyViewHolder {

            TextView nameView;

            ImageView checkIcon;

        }
    }
}
