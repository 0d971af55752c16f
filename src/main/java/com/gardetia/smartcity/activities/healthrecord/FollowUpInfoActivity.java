/*
 * Fetches the current user's follow-up records and lists them as one row per disease type.
 * onCreate sends request 100054 with the stored ID number and shows a wait dialog. onPostHandle
 * parses the reply's "followList" array, splits the records by FOLLOW_TYPE into a hypertension
 * list and a diabetes list, and wraps each non-empty list in a named FollowInfos group. Tapping a
 * row starts FollowInfoDetailActivity with that group's records and name. A failed reply or an
 * empty list shows the empty layout with a message.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.healthrecord.FollowInfoAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.healthrecord.FollowInfo;
import com.gardetia.smartcity.model.main.city.healthrecord.FollowInfos;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FollowUpInfoActivity extends BaseActivity implements OnClickListener {

	//健康档案
	private RelativeLayout backButton;//返回
	private TextView titleView;//标题
	private LinearLayout emptyLayout;
	private TextView emptyText;
	private ListView listView;
	private FollowInfoAdapter adapter;
	/**
	 * Rows of the list in display order; the click handler indexes this list directly by row
	 * position.
	 */
	ArrayList<FollowInfos> followInfoGroups;

	//高血压随访信息列表
	private ArrayList<FollowInfo> hypertensionFollowInfos;
	//糖尿病随访信息列表
	private ArrayList<FollowInfo> diabetesFollowInfos;
	private Gson gson;

	//获取随访信息请求
	private ApiRequest requester;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followupinfo);
		// onPostHandle below picks out the reply to this requester's call by its service code,
		// 100054.
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		titleView = (TextView)findViewById(R.id.text_title);
		backButton = (RelativeLayout)findViewById(R.id.btn_left);
		emptyLayout = (LinearLayout)findViewById(R.id.lin_no_data);
		emptyText = (TextView)findViewById(R.id.tv_no_data);
		listView = (ListView)findViewById(R.id.my_listview);
		titleView.setText(getIntent().getStringExtra("title"));
		hypertensionFollowInfos = new ArrayList<>();
		diabetesFollowInfos = new ArrayList<>();
		followInfoGroups = new ArrayList<>();
		backButton.setOnClickListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FollowUpInfoActivity.this, FollowInfoDetailActivity.class);
				// The group's records go in as the "followInfo" extra, which the detail screen
				// reads back as an ArrayList<FollowInfo>. The detail screen needs the list to be
				// non-empty, and every group added here has at least one record.
				intent.putExtra("followInfo", followInfoGroups.get(position).getFollowInfo());
				intent.putExtra("title", followInfoGroups.get(position).getName());
				startActivity(intent);
			}
		});
		//请求随访信息
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("idCard", IpApplication.getInstance().idNumber);
		requester.request(100054, map);
		// The wait dialog is closed at the start of onPostHandle, on success and failure alike.
		showWaitDialog(true);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}

	@Override
	public void onPostHandle(int serviceCode, Object result, int errCode,
							 String msg) {
		super.onPostHandle(serviceCode, result, errCode, msg);
		//关闭等待框
		dismissWaitDialog();
		if(AppNavigator.isSuccessCode(errCode)){
			switch (serviceCode) {
				//查询随访信息
				case 100054:
					//获取随访信息

					JSONObject resultJson = (JSONObject) ((ApiResponse) result).data;
					// The response data is turned into text and parsed again into a new JSONObject
					// before the array is read.
					String jsonString = resultJson.toString();
					Gson gson = new Gson();
					//解析数据
					JSONObject jsonObject = null;
					String key = "followList";
                    try {
						jsonObject = new JSONObject(jsonString);
						// getJSONArray throws JSONException when the key is absent or not an
						// array. The catch below only logs it, so neither a list nor an empty
						// message appears.
						JSONArray followLists = jsonObject.getJSONArray(key);
						int hypertensionLength = followLists.length();
						if (hypertensionLength>0) {
							String followType;
							for (int i = 0; i < hypertensionLength; i++) {
								// optString returns an empty string when FOLLOW_TYPE is missing.
								// Such records, like any type other than "1" or "2", are parsed
								// but placed in neither list.
								followType = followLists.getJSONObject(i).optString("FOLLOW_TYPE");
								FollowInfo followInfo = gson.fromJson(followLists.getJSONObject(i).toString(), FollowInfo.class);
								//将高血压和糖尿病分别放到两个列表中
								if("1".equals(followType)){
									hypertensionFollowInfos.add(followInfo);
								}else if("2".equals(followType)){
									diabetesFollowInfos.add(followInfo);
								}
							}

							//如果高血压随访信息不为空的话放入
							if(hypertensionFollowInfos != null && hypertensionFollowInfos.size() > 0){
								// Hypertension is added before diabetes. With both present,
								// hypertension is row 0 and diabetes row 1; with only diabetes,
								// diabetes is row 0.
								FollowInfos followInfos = new FollowInfos();
								followInfos.setName("高血压随访");
								followInfos.setFollowInfo(hypertensionFollowInfos);
								followInfoGroups.add(followInfos);
							}

							//如果糖尿病随访信息不为空的话放入
							if(diabetesFollowInfos != null && diabetesFollowInfos.size() > 0){
								FollowInfos followInfos = new FollowInfos();
								followInfos.setName("糖尿病随访");
								followInfos.setFollowInfo(diabetesFollowInfos);
								followInfoGroups.add(followInfos);
							}
							//创建adapter
							if(adapter == null){
								adapter = new FollowInfoAdapter(this,followInfoGroups);
								listView.setAdapter(adapter);
							}else{
								adapter.notifyDataSetChanged();
							}
						}else { //请求数据为空的话，显示空白页面

							//提供错误信息
							emptyText.setText("请求失败，请稍后再试");
							// An empty followList shows the same failure text as a server error.
							emptyLayout.setVisibility(View.VISIBLE);
						}
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
				//默认情况
				default:
					break;
			}
		}else {
			switch (serviceCode) {
				case 100054:
					// On a failed reply, the message depends on whether the device has network
					// access at that moment.
					if (NetworkUtils2.isNetworkAvailable(this)) {
						emptyText.setText("请求失败，请稍后再试");
					} else {
						emptyText.setText("网络异常，请稍后再试");
					}
					emptyLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
}
