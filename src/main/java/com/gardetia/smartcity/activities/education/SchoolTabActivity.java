/*
 * Shows school categories as a row of scrollable radio-button tabs above a ViewPager, with one
 * SchoolInfoFragment page per category. onCreate wires up the views and sends request 100046.
 * onPostHandle parses schoolTypeList from the reply into SchoolTabInfo objects and calls
 * setupTabs, which builds the RadioGroup and then calls setupPagers. Tabs and pages stay in step
 * through a shared id offset: checking a tab moves the pager and slides a thin indicator under it,
 * and swiping to a page clicks the matching tab. A failed request or an empty list shows the
 * no-data layout instead.
 */
package com.gardetia.smartcity.activities.education;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.education.SchoolTabInfo;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学校类型展示页面
 */
public class SchoolTabActivity extends BaseActivity implements OnClickListener{
	/** 标题 */
	private TextView titleText;
	/** 返回按钮 */
	private RelativeLayout backButton;
	private ApiRequest requester;
	private Gson gson;
	private String keyword = "";
	private ViewPager viewPager;
	private FragmentPagerAdapter pagerAdapter;
	/**
	 * Added to a tab's position to form its view id, so tab 2 gets id 1002, and a checked id minus
	 * this value gives back the pager index.
	 */
	private int tabIdBase = 1000;
	private RadioButton currentTab;
	private LinearLayout titleLayout;
	private LinearLayout tabContainer;
	RadioGroup tabGroup;
	private ImageView indicator;
	private ArrayList<SchoolInfoFragment> fragments;
	/**
	 * Holds one map per school type, with its display name under "title"; setupTabs appends to it
	 * and reads it back to build tabs, and setupPagers takes the page count from its size.
	 */
	private List<Map<String, String>> tabItems = new ArrayList<Map<String, String>>();
	private List<SchoolTabInfo> schoolTypes;
	private int screenWidth;
	/**
	 * Left edge, in pixels, that the indicator was last moved to; each tab change animates from
	 * here to the new tab's left edge and then stores that edge.
	 */
	private float indicatorX;
	HorizontalScrollView tabScroll;
	private LinearLayout noDataLayout;
	private TextView noDataText;
	private LinearLayout searchLayout;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_schooltab);
		requester = new ApiRequest(this, mHandler);
		gson = new Gson();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();  		//获取屏幕分辨率
		wm.getDefaultDisplay().getMetrics(dm);  		//获取宽度
		// Screen width in pixels, used later to centre the checked tab in the horizontal scroll.
		screenWidth = dm.widthPixels;
		schoolTypes = new ArrayList<SchoolTabInfo>();
		viewPager = (ViewPager) findViewById(R.id.pager);
		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(getIntent().getStringExtra("title"));
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		noDataText = (TextView) findViewById(R.id.tv_no_data);
		noDataLayout = (LinearLayout) findViewById(R.id.lin_no_data);
		tabScroll = (HorizontalScrollView) findViewById(R.id.hvChannel);
		searchLayout = (LinearLayout) findViewById(R.id.lin_search);
		backButton.setOnClickListener(this);
		searchLayout.setOnClickListener(this);
		viewPager.addOnPageChangeListener(new PageChangeListener());
		setupTabs();
		Map<String, Object> paramsMap = new HashMap<String, Object>();

		// Asks for the list of school types with no parameters; the reply comes back through
		// onPostHandle with tag 100046.
		requester.request(100046, paramsMap);
		showWaitDialog(true);
	};
	
	/**
	 * 点击监听
	 */
	@Override
	public void onClick(View v)
	{
		switch (v.getId()){
		case R.id.lin_search:
			Intent i;
			i = new Intent(SchoolTabActivity.this, SearchSchoolActivity.class);
			i.putExtra("title","");
			startActivity(i);			
			break;
		case R.id.btn_left:
			finish();
			break;
		}		
	}
	
	@Override
	public void onPostHandle(int requestTag, Object data, int resultCode,
			String errorMessage) {
		super.onPostHandle(requestTag, data, resultCode, errorMessage);
		dismissWaitDialog();
		if (AppNavigator.isSuccessCode(resultCode)) {
			if (requestTag == 100046) {
				ApiResponse response = (ApiResponse) data;
				JSONObject object = (JSONObject) response.data;
				try {
					// getJSONArray throws JSONException when the key is missing, which lands in
					// the catch below; the catch only logs, so the screen stays as it was.
					JSONArray array = object.getJSONArray("schoolTypeList");
					
					if (array == null || array.length() <= 0) {
						noDataLayout.setVisibility(View.VISIBLE);
						return;
					}
				
					// Gson maps each array element onto a SchoolTabInfo, and the resulting list
					// replaces schoolTypes, which setupTabs and setupPagers both index by
					// position.
					schoolTypes = gson.fromJson(array.toString(),
							new TypeToken<List<SchoolTabInfo>>() {}.getType());
					if (schoolTypes.size() > 0) {
						noDataLayout.setVisibility(View.GONE);
						setupTabs();
					}else {
						noDataLayout.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		} else {
			if (requestTag == 100046) {
				// On failure, the message tells a missing network apart from a failed request
				// before the no-data layout is shown.
				if (NetworkUtils2.isNetworkAvailable(this)) {
					noDataText.setText("请求失败，请稍后再试");
				} else {
					noDataText.setText("网络异常，请稍后再试");
				}
				noDataLayout.setVisibility(View.VISIBLE);
			} 
		}
	}
	private void setupTabs() {
		Map<String,String> tabItem = new HashMap<String, String>();
		for(int i = 0;i < schoolTypes.size(); i++){
			tabItem = new HashMap<String, String>();
			tabItem.put("title", schoolTypes.get(i).getSchoolTypeName());
			tabItems.add(tabItem);
		}
		titleLayout = (LinearLayout) findViewById(R.id.title_lay);
		tabContainer = (LinearLayout) findViewById(R.id.lay);
		indicator = (ImageView)findViewById(R.id.img1);
		// Initialize ViewPager
		viewPager = (ViewPager) findViewById(R.id.pager);
		tabGroup = new RadioGroup(this);
		tabGroup.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
		tabGroup.setOrientation(LinearLayout.HORIZONTAL);
		tabContainer.addView(tabGroup);
		for (int i = 0; i < tabItems.size(); i++) {
			Map<String, String> tab = tabItems.get(i);
			// Each tab is inflated from item_schooltab, given weight 17 and 20px padding on every
			// side, and carries its map as its tag.
			currentTab = (RadioButton) LayoutInflater.from(this).inflate(R.layout.item_schooltab, null);
			currentTab.setButtonDrawable(android.R.color.white);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.MATCH_PARENT,17);
			currentTab.setLayoutParams(params);
			currentTab.setGravity(Gravity.CENTER);
			currentTab.setPadding(20, 20, 20, 20);
			currentTab.setId(tabIdBase + i);
			currentTab.setText(tab.get("title"));
			currentTab.setTag(tab);
			if (i == 0){
				currentTab.setChecked(true);
				// Only the first tab starts checked; the indicator is sized to that tab's measured
				// text plus its left and right padding, so 120px of text gives a bar 160px wide
				// and 4px high.
				int indicatorWidth = (int) currentTab.getPaint().measureText(tab.get("title"));
				int indicatorlayoutWidth = indicatorWidth + currentTab.getPaddingLeft() + currentTab.getPaddingRight();
				LinearLayout.LayoutParams imgPar =new LinearLayout.LayoutParams(indicatorlayoutWidth, 4);  
				indicator.setLayoutParams(imgPar);
			}
			tabGroup.addView(currentTab);
		}
		
		tabGroup.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				int index = group.getCheckedRadioButtonId();
				RadioButton current = (RadioButton) findViewById(index);
				AnimationSet set = new AnimationSet(true);
				// The translation runs from the previous indicatorX to this tab's left edge over
				// 300 ms, and fillAfter keeps the bar at the end position.
				TranslateAnimation animation = new TranslateAnimation(indicatorX, current.getLeft(), 0, 0);
				set.addAnimation(animation);
				set.setFillBefore(true);
				set.setFillAfter(true);
				set.setDuration(300);
				indicator.startAnimation(set); // 开始动画
				// Turns the checked id back into a page index, so id 1003 minus 1000 gives page 3,
				// and switches without a page-scroll animation.
				viewPager.setCurrentItem(index - tabIdBase, false);
				// Stores the new left edge, which smoothScrollTo below also uses to centre the
				// tab: with a left edge of 600, a width of 200 and a 1080px screen, it scrolls to
				// 600 - (540 - 100) = 160.
				indicatorX = current.getLeft();
				
				// 让当前选中的RadioButton滚动到屏幕中间
				tabScroll.smoothScrollTo((int)indicatorX-(screenWidth/2-(current.getRight()-current.getLeft())/2), 0);  
				
				// The bar is then resized to the checked tab's full width, padding included.
				LinearLayout.LayoutParams params =new LinearLayout.LayoutParams(current.getRight()-current.getLeft(), 4);  
				indicator.setLayoutParams(params);
			}
		});
		// Pages are built only after the tabs, and both are sized from the same lists, so page i
		// matches tab i.
		setupPagers();
		viewPager.setCurrentItem(0);
	}
	/**
	 * Keeps the tabs in step with swipes: a newly selected page clicks the tab whose id is the
	 * page index plus tabIdBase, which checks that tab and fires the tab listener above.
	 */
	final class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int index) {
			RadioButton current = (RadioButton) findViewById(index
					+ tabIdBase);
			current.performClick();
		}
	}
	/**
	 * Creates one SchoolInfoFragment per tab and passes the school type's serial number as
	 * "SerialNumber"; schoolTypes needs at least as many entries as tabItems.
	 */
	private void setupPagers() {
		fragments = new ArrayList<SchoolInfoFragment>();
		for (int i = 0; i < tabItems.size(); i++) {
			SchoolInfoFragment fragment = new SchoolInfoFragment();
			Bundle bundle = new Bundle();
			bundle.putString("SerialNumber", schoolTypes.get(i).getSerialNumber());
			fragment.setArguments(bundle);
			fragments.add(fragment);
		}

		pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int arg0) {
				return fragments.get(arg0);
			}

			@Override
			public int getCount() {
				return fragments.size();
			}

		};
		viewPager.setAdapter(pagerAdapter);
		// The offscreen limit equals the number of tabs, so every page is kept once it is created
		// instead of being rebuilt when swiped away.
		viewPager.setOffscreenPageLimit(tabItems.size());
	}
}
