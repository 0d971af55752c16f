/*
 * Lets the user search schools by name and open one. Pressing Enter in the search box hides the
 * keyboard and sends request 100048 with the typed text as schoolName. onPostHandle parses
 * schoolList into SchoolInfo objects, rebuilds the SchoolAdapter with the current input as its
 * keyword, and shows or hides the no-data layout. Tapping a result opens SchoolInfoDetailActivity
 * for the school at that position in the list the adapter was given.
 */
package com.gardetia.smartcity.activities.education;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.education.SchoolAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.education.SchoolInfo;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索学校页面
 */
public class SearchSchoolActivity extends BaseActivity implements
		OnClickListener, OnItemClickListener {
	/** 返回按钮 */
	private RelativeLayout backButton;

	ApiRequest requester;

	EditText searchInput;

	/**
	 * Current search results; they are replaced on each successful reply and indexed by list
	 * position when an item is tapped.
	 */
	private List<SchoolInfo> schools;

	private Gson gson;

	private ListView resultList;

	private SchoolAdapter adapter;

	private LinearLayout noDataLayout;

	private TextView noDataText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_searchschool);
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();

		schools = new ArrayList<SchoolInfo>();
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		searchInput = (EditText) findViewById(R.id.et_search);
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		resultList = (ListView) findViewById(R.id.lv_school);
		//文字输入监听事件
		searchInput.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down is handled, so one Enter press sends one request; the listener
				// returns false, so the key event is not consumed.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
		            switch (keyCode) {
		            case KeyEvent.KEYCODE_ENTER:
		            	InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		    			// 隐藏键盘
		    			imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);
		    			Map<String, Object> paramsMap1 = new HashMap<String, Object>();
		    			// The text is sent as typed, so an empty box still sends a request.
		    			paramsMap1.put("schoolName", searchInput.getText().toString());
		    			requester.request(100048, paramsMap1);
		    			showWaitDialog(false);
		            default:
		                break;
		            }
		        }
				return false;
			}
		});
		backButton.setOnClickListener(this);
		resultList.setOnItemClickListener(this);
	};

	@Override
	public void onPostHandle(int requestTag, Object data, int resultCode,
			String errorMessage) {
		dismissWaitDialog();
		super.onPostHandle(requestTag, data, resultCode, errorMessage);
		if (AppNavigator.isSuccessCode(resultCode)) {
			if (requestTag == 100048) {
				ApiResponse response = (ApiResponse) data;
				JSONObject object = (JSONObject) response.data;
				try {
					JSONArray array = object.getJSONArray("schoolList");

					if (array == null || array.length() <= 0) {
						// An empty reply clears the old results, so the list below is rebuilt
						// empty instead of showing the previous search.
						schools.clear();
						noDataLayout.setVisibility(View.VISIBLE);
					}else {
						schools = gson.fromJson(array.toString(),
								new TypeToken<List<SchoolInfo>>() {}.getType());
						if (schools.size() > 0) {
							noDataLayout.setVisibility(View.GONE);
						}else {
							noDataText.setText("暂无数据");
							noDataLayout.setVisibility(View.VISIBLE);
						}
					}
					// A new adapter is set after every successful reply, using the text in the
					// search box at that moment as its keyword.
					adapter = new SchoolAdapter(this,schools);
					adapter.keyword = searchInput.getText().toString();
					resultList.setAdapter(adapter);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else {
			if (requestTag == 100048) {
				// On failure, the message tells a missing network apart from a failed request, and
				// the previous results stay in the list.
				if (NetworkUtils2.isNetworkAvailable(this)) {
					noDataText.setText("请求失败，请稍后再试");
				} else {
					noDataText.setText("网络异常，请稍后再试");
				}
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * 返回监听
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			finish();
			break;
		}
	}
	/**
	 * 学校列表监听
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// The school's name becomes the detail page's title, and the whole SchoolInfo is passed as
		// a Serializable extra under "SchoolInfo".
		Intent intent = new Intent(SearchSchoolActivity.this,SchoolInfoDetailActivity.class);
		Bundle b = new Bundle();
		intent.putExtra("title",schools.get(position).getSchoolName());
		b.putSerializable("SchoolInfo", schools.get(position));
		intent.putExtras(b);
		startActivity(intent);
	}
}
