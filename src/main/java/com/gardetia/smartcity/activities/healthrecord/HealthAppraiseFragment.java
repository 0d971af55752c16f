/*
 * Fetches the current user's health assessments and shows one at a time as an expandable list,
 * chosen by date. onCreateView puts a tappable date row above the list and sends request 100053
 * with the stored ID number. onPostHandle parses "assessList" into assessInfos, builds a dates
 * list with the same indices, shows index 0 and attaches the adapter. updateDisplay refills the
 * shared groups list with a main-problems group and two single-item groups. The date dialog
 * reports taps into pendingPosition, and confirm copies that into selectedPosition and redraws.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.healthrecord.AssessInfo;
import com.gardetia.smartcity.model.main.city.healthrecord.ChildBean;
import com.gardetia.smartcity.model.main.city.healthrecord.GroupBean;
import com.gardetia.smartcity.model.main.city.healthrecord.Healthdate;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HealthAppraiseFragment extends BaseFragment implements OnClickListener,HealthDateAdapter.OnDateSelectedListener{

	private LinearLayout emptyLayout;
	private ExpandableListView listView;
	private HealthGroupAdapter adapter;
	private List<GroupBean> groups;
	private TextView dateText;//日期文本
	private ArrayList<Healthdate> dates;//日期数据
	private PhotoPickerDialog dateDialog;//日期选择弹出层
	private LinearLayout dateLayout;//日期布局
	private  ListView dateListView; //列表
	private TextView cancelView;  //取消
	private TextView confirmView;  //确定
	private TextView emptyText;
	/**
	 * Index last tapped in the open date dialog; it becomes the shown index only on confirm, so
	 * cancelling keeps the current record.
	 */
	private int pendingPosition = 0;
	/**
	 * Index into both dates and assessInfos of the assessment on screen; it is 0 until a date is
	 * confirmed.
	 */
	private int selectedPosition = 0;
	private HealthDateAdapter dateAdapter;
	/**
	 * Array from the last parsed reply; it is read only inside onPostHandle.
	 */
	private JSONArray assessArray;

	private ApiRequest requester;

	/**
	 * Parsed assessments in reply order; dates gets one entry per item at the same index.
	 */
	private ArrayList<AssessInfo> assessInfos;

	//Gson
	private Gson gson;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_health_appraise,null);
		requester = new ApiRequest(getActivity(), handler);
		gson = new Gson();
		//初始化
		groups = new ArrayList<>();
		dates = new ArrayList<>();
		assessInfos = new ArrayList<>();
		listView = (ExpandableListView) view.findViewById(R.id.my_listview);
		emptyLayout = (LinearLayout)view.findViewById(R.id.lin_no_data);
		emptyText = (TextView)view.findViewById(R.id.tv_no_data);
		//日期布局
		View dateView = LayoutInflater.from(getActivity()).inflate(R.layout.public_health_date, null);
		dateLayout = (LinearLayout) dateView.findViewById(R.id.lin_healthdate);
		dateText = (TextView) dateView.findViewById(R.id.tv_health_date);
		// The date row is a list header, so it is not one of the adapter's groups.
		listView.addHeaderView(dateView);
		dateLayout.setOnClickListener(this);
        //请求健康评估
		Map<String,Object> param = new HashMap<String, Object>();
		param.put("idCard", IpApplication.getInstance().idNumber);
		// No wait dialog is shown, and dates stays empty until the reply is handled.
		requester.request(100053, param);
		return view;
	}

	//根据不同的日期显示不同的分组内容
	private void updateDisplay(int position){
		// Needs data already loaded: any tap on the date row before the reply gives an empty dates
		// list, which the confirm handler skips.
		dateText.setText(dates.get(position).getDate());
		// position must be a valid index into both assessInfos and dates, which have equal length
		// once a reply has been handled.
		AssessInfo assessInfo = assessInfos.get(position);

		List<ChildBean> mains;
		ChildBean bBean;
		ChildBean kBean;
		ChildBean hBean;
		ChildBean eBean;
		ChildBean vBean;
		ChildBean nBean;
		ChildBean oBean;
		//主要健康问题
		mains = new ArrayList<>();
		// groups is the adapter's list, so it is cleared and refilled in place. The callers
		// announce the change to the adapter afterwards, or build the adapter over it.
		groups.clear();
		bBean = new ChildBean();
		bBean.setTitle("脑血管疾病");
		bBean.setContent(assessInfo.getCEREBRO_VASCULAR_DISEASE());

		kBean = new ChildBean();
		kBean.setTitle("肾脏疾病");
		kBean.setContent(assessInfo.getKIDNEY_DISEASE());

		hBean = new ChildBean();
		hBean.setTitle("心脏疾病");
		hBean.setContent(assessInfo.getHEART_DISEASE());

		eBean = new ChildBean();
		eBean.setTitle("眼部疾病");
		eBean.setContent(assessInfo.getEYES_DISEASE());

		vBean = new ChildBean();
		vBean.setTitle("血管疾病");
		vBean.setContent(assessInfo.getVASULAR_DISEASE());

		nBean = new ChildBean();
		nBean.setTitle("神经系统疾病");
		nBean.setContent(assessInfo.getNERVOUS_SYSTEM_DISEASE());

		oBean = new ChildBean();
		oBean.setTitle("其他系统疾病");
		oBean.setContent(assessInfo.getOTHER_SYSTEM_DISEASE());

		// The display order differs from the order of construction: vascular comes before eye. The
		// rows show cerebrovascular, kidney, heart, vascular, eye, nervous system, then other.
		mains.add(bBean);
		mains.add(kBean);
		mains.add(hBean);
		mains.add(vBean);
		mains.add(eBean);
		mains.add(nBean);
		mains.add(oBean);
		GroupBean bigBean = new GroupBean("现存在主要健康问题", mains);
		groups.add(bigBean);

        //健康评价
		addSimpleGroup( assessInfos.get(position).getHEALTH_ASSESS(), "健康评价");

		//健康指导
		addSimpleGroup( assessInfos.get(position).getHEALTH_GUIDE(), "健康指导");
	}

	//单项内容分组（内容为空时分组无子项）
	private void addSimpleGroup(String array,String name){
		// A blank or whitespace-only value gives a group with no children. Otherwise the text
		// becomes the single child's title, with empty content. The value must be non-null, since
		// trim is called on it.
		List<ChildBean> accessorys = new ArrayList<>();
		if(!"".equals(array.trim())){
			ChildBean bBean = new ChildBean();
			bBean.setTitle(array);
			bBean.setContent("");
			accessorys.add(bBean);
		}
		GroupBean baseBean = new GroupBean(name, accessorys);
		groups.add(baseBean);
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
			case R.id.lin_healthdate:
				// Each tap on the date row builds a fresh dialog, date adapter and button
				// listeners.
				dateDialog = new PhotoPickerDialog(getActivity(), R.style.BottomViewTheme_Defalut, R.layout.healthdate_bottom_view);
				dateDialog.animationRes = R.style.BottomToTopAnim;
				dateDialog.show2();
				dateListView = (ListView) dateDialog.contentView.findViewById(R.id.lv_list);
				cancelView = (TextView) dateDialog.contentView.findViewById(R.id.tv_cancel);
				confirmView = (TextView) dateDialog.contentView.findViewById(R.id.tv_confirm);
				// The adapter gets selectedPosition so the committed date is marked, and
				// setSelection scrolls that row into view.
				dateAdapter = new HealthDateAdapter(getActivity(), dates, dateListView,selectedPosition);
				dateListView.setAdapter(dateAdapter);
				dateListView.setSelection(selectedPosition);
				// Taps in the date list come back through onPositionSelected.
				dateAdapter.listener = this;
				//日期选择取消
				cancelView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dateDialog.dismiss();
					}
				});

                //日期选择确定
				confirmView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						if (dates.isEmpty()) {
							dateDialog.dismiss();
							return;
						}
						selectedPosition = pendingPosition;
						//根据不同的日期显示不同的分组内容
						updateDisplay(selectedPosition);
						//分组内容已变，通知列表刷新
						if (adapter != null) {
							adapter.notifyDataSetChanged();
						}
						dateDialog.dismiss();
					}
				});
				break;
		}
	}

	//选择不同日期的处理
	@Override
	public void onPositionSelected(int position) {
		// Only records the choice; the display changes when confirm is pressed.
		pendingPosition = position;
	}

	@Override
	public void onPostHandle(int serviceCode, Object result, int errCode,
							 String msg) {
		super.onPostHandle(serviceCode, result, errCode, msg);
		if(AppNavigator.isSuccessCode(errCode)){
			switch (serviceCode) {
				//查询健康评估
				case 100053:
                    //获取评估信息
                    JSONObject resultJson = (JSONObject) ((ApiResponse) result).data;
                    String jsonString = resultJson.toString();
                    Gson gson = new Gson();
                    //解析数据
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(jsonString);
                        // getJSONArray throws JSONException when "assessList" is absent or not an
                        // array. The catch only logs it, and the adapter step below still runs.
                        assessArray = jsonObject.getJSONArray("assessList");
                        int length = assessArray.length();
                        if (length > 0) {
                            // With data, the list is shown and any earlier empty message is
                            // hidden.
                            listView.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                            for (int i = 0; i < length; i++) {
                                // Each array element is serialized back to text and mapped by Gson
                                // onto AssessInfo.
                                AssessInfo assessInfo = gson.fromJson(assessArray.getJSONObject(i).toString(), AssessInfo.class);
                                assessInfos.add(assessInfo);
                            }

							//加载日期数据
							String date;
							// Dates are taken from each assessment's HEALTH_DATE, so dates.get(i)
							// always describes assessInfos.get(i).
							for(int i = 0;i < assessInfos.size();i++){
								date = assessInfos.get(i).getHEALTH_DATE();
								Healthdate dat = new Healthdate();
								dat.date = date;
								dates.add(dat);
							}
							//更新界面
							updateDisplay(selectedPosition);
							// updateDisplay has just filled groups, so the new adapter starts with
							// the record at selectedPosition, which is 0 on the first reply.
							adapter = new HealthGroupAdapter(groups, false, getActivity());
							listView.setAdapter(adapter);
							// Passing null removes the default expand and collapse arrow from each
							// group row.
							listView.setGroupIndicator(null);
                        } else {
							//展示空白页-无数据
							emptyText.setText("请求失败，请稍后再试");
							// An empty assessList hides the list and shows the failure text in the
							// empty layout.
							listView.setVisibility(View.GONE);
							emptyLayout.setVisibility(View.VISIBLE);
                        }
					} catch (JSONException e) {
                        e.printStackTrace();
                    }

					//创建adapter
					if (adapter == null) {
						adapter = new HealthGroupAdapter(groups, false, getActivity());
						listView.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}

					break;
				//默认情况
				default:
					break;
			}
		}else {
			switch (serviceCode) {
				case 100053:
					//展示空白页-异常信息
					if (NetworkUtils2.isNetworkAvailable(getActivity())) {
						emptyText.setText("请求失败，请稍后再试");
					} else {
						emptyText.setText("网络异常，请稍后再试");
					}
					// Both the failure message and the no-network message hide the list and show
					// the empty layout.
					listView.setVisibility(View.GONE);
					emptyLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	}
}
