/*
 * Shows one person's follow-up records as an expandable list, one record at a time, picked by
 * date. The records arrive as the "followInfo" intent extra. loadDates builds a date list with the
 * same indices, and showRecord refills the shared groups list for one index with a sign group, a
 * lifestyle group and two single-item groups. A header row shows the current date. Tapping it
 * opens a bottom dialog whose date adapter reports taps into pendingPosition, and only the confirm
 * button copies that into selectedPosition and redraws.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthDateAdapter;
import com.gardetia.smartcity.adapters.main.healthrecord.HealthGroupAdapter;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.healthrecord.ChildBean;
import com.gardetia.smartcity.model.main.city.healthrecord.FollowInfo;
import com.gardetia.smartcity.model.main.city.healthrecord.GroupBean;
import com.gardetia.smartcity.model.main.city.healthrecord.Healthdate;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the click listener for the back button and the date row, and as the date adapter's
 * selection listener.
 */
public class FollowInfoDetailActivity extends BaseActivity implements OnClickListener,HealthDateAdapter.OnDateSelectedListener{

	//健康档案
	private RelativeLayout backButton;//返回
	private TextView titleView;//标题
	private ExpandableListView listView;//列表控件
	private HealthGroupAdapter adapter;
	private List<GroupBean> groups;//分组列表数据
	/**
	 * Same length and order as followInfos, so one index picks both a date and its record.
	 */
	private ArrayList<Healthdate> dates;//日期数据
	private PhotoPickerDialog dateDialog;//日期选择弹出层
	private LinearLayout dateLayout;//日期布局
	private  ListView dateListView; //列表
	private TextView cancelView;  //取消
	private TextView confirmView;  //确定
	private HealthDateAdapter dateAdapter;
	private TextView dateText;//日期文本
	/**
	 * Index last tapped in the open date dialog; it is kept apart from selectedPosition so that
	 * cancelling the dialog leaves the shown record unchanged.
	 */
	private int pendingPosition = 0;
	/**
	 * Index into both dates and followInfos of the record on screen; it starts at 0, the first
	 * record received.
	 */
	private int selectedPosition = 0;
	//传过来的随访信息
	private ArrayList<FollowInfo> followInfos;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_followup_detail);
		//初始化
		groups = new ArrayList<>();
		dates = new ArrayList<>();
		titleView = (TextView)findViewById(R.id.text_title);
		backButton = (RelativeLayout)findViewById(R.id.btn_left);
		listView = (ExpandableListView)findViewById(R.id.my_listview);
		titleView.setText(getIntent().getStringExtra("title"));
		//获取随访信息
		followInfos = (ArrayList<FollowInfo>) getIntent().getSerializableExtra("followInfo");
		//日期布局
		View view = LayoutInflater.from(this).inflate(R.layout.public_health_date, null);
		dateLayout = (LinearLayout) view.findViewById(R.id.lin_healthdate);
		dateText = (TextView) view.findViewById(R.id.tv_health_date);
		// The date row is added as a list header, so it scrolls with the groups but is not one of
		// the adapter's groups.
		listView.addHeaderView(view);
		backButton.setOnClickListener(this);
		dateLayout.setOnClickListener(this);
		//加载日期数据
		loadDates();
		//加载分组列表
		adapter = new HealthGroupAdapter(groups,false,this);
		// loadDates has already run showRecord while adapter was null, and that call set an
		// adapter; this line replaces it with a new one over the same groups list.
		listView.setAdapter(adapter);
		// Passing null removes the default expand and collapse arrow from each group row.
		listView.setGroupIndicator(null);
	}

	//加载日期数据
	private void loadDates(){
		String date;
		// Adds one Healthdate per record, in record order. followInfos must be non-null and hold
		// at least one record, because showRecord(0) then reads dates.get(0).
		for(int i = 0;i < followInfos.size();i++){
			date = followInfos.get(i).getFOLLOW_DATE();
			Healthdate dat = new Healthdate();
			dat.date = date;
			dates.add(dat);
		}
		//默认显示第一个日期的信息
		showRecord(selectedPosition);
	}

	//根据不同的日期显示不同的分组内容
	private void showRecord(int position){
		// groups is the list the adapter holds, so it is cleared and refilled in place rather than
		// replaced.
		groups.clear();
		//设置日期文本
		dateText.setText(dates.get(position).getDate());

		//体征
		addSignGroup(followInfos.get(position),"体征");

		//生活方式指导
		addLifewayGroup(followInfos.get(position), "生活方式指导");

		//辅助检查
		addSimpleGroup(followInfos.get(position).getACCESSORY_EXAMINATION(), "辅助检查");

		//下次随访日期
		addSimpleGroup(followInfos.get(position).getNEXT_FOLLOW_DATE(), "下次随访日期");

		// On the call from loadDates during onCreate no adapter exists yet, so one is built here.
		// On later date changes the refilled list only needs to be announced.
		if(adapter == null){
			adapter = new HealthGroupAdapter(groups,false,this);
			listView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}

	//添加体征分组
	private void addSignGroup(FollowInfo item,String name){
		//获取体征信息
		FollowInfo.Sign sign = item.getSIGN();
		// Holds five children in fixed order, each a fixed label paired with one field of the
		// record's sign section. The record's sign section must be non-null.
		List<ChildBean> signs = new ArrayList<ChildBean>();

		ChildBean bBean = new ChildBean();
		bBean.setTitle("血压");
		bBean.setContent(sign.getBLOOD_PRESSURE());

		ChildBean hBean = new ChildBean();
		hBean.setTitle("身高");
		hBean.setContent(sign.getHEIGHT());

		ChildBean wBean = new ChildBean();
		wBean.setTitle("体重");
		wBean.setContent(sign.getWEIGHT());

		ChildBean pBean = new ChildBean();
		pBean.setTitle("体质指数");
		pBean.setContent(sign.getPHYSIQUE_INDEX());

		ChildBean oBean = new ChildBean();
		oBean.setTitle("其他");
		oBean.setContent(sign.getOTHER());

		signs.add(bBean);
		signs.add(hBean);
		signs.add(wBean);
		signs.add(pBean);
		signs.add(oBean);

		GroupBean baseBean = new GroupBean(name, signs);
		groups.add(baseBean);
	}

	//生活方式指导
	private void addLifewayGroup(FollowInfo item,String name){
		//获取生活方式指导信息
		FollowInfo.Lifeway_guide lifeway_guide = item.getLIFEWAY_GUIDE();
		// Holds six children in fixed order, each a fixed label paired with one field of the
		// record's lifestyle-guide section, which must be non-null.
		List<ChildBean> ways = new ArrayList<ChildBean>();

		ChildBean mooBean = new ChildBean();
		mooBean.setTitle("日吸烟量");
		mooBean.setContent(lifeway_guide.getDAY_SMOKE());

		ChildBean wooBean = new ChildBean();
		wooBean.setTitle("日饮酒量");
		wooBean.setContent(lifeway_guide.getDAY_WINE());

		ChildBean yooBean = new ChildBean();
		yooBean.setTitle("运动");
		yooBean.setContent(lifeway_guide.getSPORT());

		ChildBean sooBean = new ChildBean();
		sooBean.setTitle("摄盐量");
		sooBean.setContent(lifeway_guide.getSALT());

		ChildBean xooBean = new ChildBean();
		xooBean.setTitle("心理调整");
		xooBean.setContent(lifeway_guide.getHEART_ADJUST());

		ChildBean pooBean = new ChildBean();
		pooBean.setTitle("遵医行为");
		pooBean.setContent(lifeway_guide.getACTION());

		ways.add(mooBean);
		ways.add(wooBean);
		ways.add(yooBean);
		ways.add(sooBean);
		ways.add(xooBean);
		ways.add(pooBean);

		GroupBean wayBean = new GroupBean(name, ways);
		groups.add(wayBean);
	}

	//单项内容分组（内容为空时分组无子项）
	private void addSimpleGroup(String array,String name){
		// A blank or whitespace-only value gives a group with no children. Otherwise the text
		// itself becomes the one child's title, with empty content: "  " gives zero children,
		// while "normal" gives one child titled "normal". The value must be non-null, since trim
		// is called on it.
		List<ChildBean> accessorys = new ArrayList<ChildBean>();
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
		// Each tap on the date row builds a fresh dialog, date adapter and button listeners.
		switch(view.getId()){
			case R.id.btn_left:
				finish();
				break;
			case R.id.lin_healthdate:
				//日期选择布局
				dateDialog = new PhotoPickerDialog(this, R.style.BottomViewTheme_Defalut, R.layout.healthdate_bottom_view);
				dateDialog.animationRes = R.style.BottomToTopAnim;
				dateDialog.show2();
				dateListView = (ListView) dateDialog.contentView.findViewById(R.id.lv_list);
				cancelView = (TextView) dateDialog.contentView.findViewById(R.id.tv_cancel);
				confirmView = (TextView) dateDialog.contentView.findViewById(R.id.tv_confirm);
				// The adapter gets selectedPosition so the committed date is marked, and
				// setSelection scrolls that row into view.
				dateAdapter = new HealthDateAdapter(this, dates, dateListView,selectedPosition);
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
						// Commits the last tapped index, then rebuilds the groups for that record
						// before closing.
						selectedPosition = pendingPosition;
						//根据不同的日期显示不同的分组内容
						showRecord(selectedPosition);
						dateDialog.dismiss();
					}
				});
				break;
			default:
				break;
		}
	}

	//选择不同日期的处理
	@Override
	public void onPositionSelected(int position) {
		// Only records the choice; the record on screen changes on confirm.
		pendingPosition = position;
	}
}
