/*
 * Lists the schools for one serial number on a lazily loaded pager page. onCreateView wires the
 * views and reads SerialNumber from the arguments. When LazyBaseFragment calls loadData, the
 * fragment sends request 100050, and onPostHandle parses the reply into schoolList and shows it or
 * the no-data layout. A tap on a row opens SchoolInfoDetailActivity with that school. schoolList
 * is a single list refilled in place, so the adapter keeps pointing at the current rows.
 */
package com.gardetia.smartcity.activities.education;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.education.SchoolAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.model.main.city.education.SchoolInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.ProgressDialog2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校信息
 */
@SuppressLint("ValidFragment")
public class SchoolInfoFragment extends LazyBaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Read once from the fragment arguments and sent as serialNumber in every loadData request.
     */
    private String serialNumber;
    private ListView listView; // 列表布局

    private SchoolAdapter schoolAdapter; // 适配器

    private List<SchoolInfo> schoolList; // 信息列表
    private ProgressBar progressBar; // 加载进度条
    private LinearLayout noDataLayout; // 无数据
    private FrameLayout contentFrame; // 数据布局
    private TextView noDataText; // 无数据提示

    private ApiRequest apiClient;
    private Gson gson;

    private Dialog loadingDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_schoolinfo, null);

        apiClient = new ApiRequest(getActivity(), handler);
        gson = new Gson();
        schoolList = new ArrayList<SchoolInfo>();
        loadingDialog = new ProgressDialog2(getActivity());

        // The fragment must be created with arguments; a missing SerialNumber key leaves
        // serialNumber null, and it is still sent.
        serialNumber = (String) getArguments().get("SerialNumber");

        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        listView = (ListView) view.findViewById(R.id.lv_schoolinfo);
        noDataLayout = (LinearLayout) view.findViewById(R.id.lin_no_data);
        noDataText = (TextView) view.findViewById(R.id.tv_no_data);
        contentFrame = (FrameLayout) view.findViewById(R.id.framelayout);

        listView.setOnItemClickListener(this);
        return view;
    }

    /**
     * Builds a new adapter when none exists or the ListView holds a different one, otherwise
     * refreshes the existing one. An empty or null list hides the content frame and shows the
     * no-data layout instead.
     */
    private void showSchoolList() {
        if (schoolList != null && schoolList.size() > 0) {
            // 将信息内容加入适配器
            if (schoolAdapter == null || listView.getAdapter() != schoolAdapter) {
                schoolAdapter = new SchoolAdapter(getActivity(), schoolList);
                listView.setAdapter(schoolAdapter);
            } else {
                // notifyDataSetChanged only refreshes what the adapter already holds; schoolList
                // is refilled in place below, so the adapter holds the new rows.
                schoolAdapter.notifyDataSetChanged();
            }
            contentFrame.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
        } else {
            // 无相关信息列表文字提示
            contentFrame.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onPostHandle(int requestID, Object obj, int statusCode, String errorMsg) {
        super.onPostHandle(requestID, obj, statusCode, errorMsg);
        // Hidden on every reply, success or failure.
        progressBar.setVisibility(View.GONE);
        if (AppNavigator.isSuccessCode(statusCode)) {

            switch (requestID) {
                case 100050: {
                    ApiResponse apiResponse = (ApiResponse) obj;
                    JSONObject result = (JSONObject) apiResponse.data;
                    try {
                        // getJSONArray throws when schoolList is missing or not an array; the
                        // catch then leaves the old list and the views untouched.
                        JSONArray jsonArray = result.getJSONArray("schoolList");
                        // Gson may return null here; the list is then left empty and showSchoolList
                        // shows the no-data layout.
                        List<SchoolInfo> parsedList = gson.fromJson(jsonArray.toString(), new TypeToken<List<SchoolInfo>>() {
                        }.getType());
                        // Refills the same list object the adapter holds, which lets
                        // showSchoolList refresh the adapter instead of rebuilding it.
                        schoolList.clear();
                        if (parsedList != null) {
                            schoolList.addAll(parsedList);
                        }
                        showSchoolList();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;

                default:
                    break;
            }
        } else {
            switch (requestID) {
                case 100050: {
                    // 设置无数据显示文字
                    if (NetworkUtils2.isNetworkConnected(getActivity())) {
                        noDataText.setText("请求失败，请稍后再试");
                    } else {
                        noDataText.setText("网络异常，请稍后再试");
                    }
                    showSchoolList();
                }
                break;

                default:
                    break;
            }
        }
    }

    /****
     * 列表显示item的点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // 弹出学校详情界面
        Intent intent = new Intent(getActivity(), SchoolInfoDetailActivity.class);
        Bundle bundle = new Bundle();
        // The position indexes schoolList directly. The name becomes the detail title, and the
        // object travels under the SchoolInfo key that SchoolInfoDetailActivity reads.
        intent.putExtra("title", schoolList.get(position).getSchoolName());
        // 将学校信息SchoolInfo传入详情界面
        bundle.putSerializable("SchoolInfo", schoolList.get(position));
        intent.putExtras(bundle);
        startActivity(intent);

    }

    @Override
    protected final void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("serialNumber", serialNumber);
        apiClient.request(100050, map);
    }

}
