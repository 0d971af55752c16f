/*
 * Lays out one group of city modules in a grid of up to four cells, and the group's title letter
 * A, B, C or D picks the arrangement. onCreateView sizes the two columns from the screen width. It
 * then calls addModules, which builds mainNames as a list that runs parallel to the group's items
 * by index. The addHorizontalItem and addVerticalItem calls then inflate one cell per index into
 * the chosen container. Each cell takes its text from the group item and its background from the
 * matching mainNames entry through loadIcon, and a click looks the module up again and hands it to
 * PasswordVerifyHelper.
 */
package com.gardetia.smartcity.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.adapters.main.CityMenuGroup;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 按模板类型（A、B、C、D）布局模块
 */
public class MoudleTempFragment extends BaseFragment {

	/** 根视图 */
	private View rootView;
	/**
	 * These are the four cell containers: left-top, right-top, left-bottom and right-bottom.
	 * Templates A, B and C each hide the one or two cells they leave empty.
	 */
	private LinearLayout lbLayout;
	private LinearLayout rbLayout;
	private LinearLayout ltLayout;
	private LinearLayout rtLayout;
	/**
	 * These are the two columns that hold the cells; their height and side margins are set from
	 * screenWidth.
	 */
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	/**
	 * Display width in pixels, which is the base for every size and margin set in onCreateView.
	 */
	private int screenWidth;
	
	private final String typeA="A";
	private final String typeB="B";
	private final String typeC="C";
	private final String typeD="D";
	/**
	 * Entries built by addModules, one per used group item and in the same order, so index i here
	 * matches moduleInfo.items index i in the cell builders and click handlers.
	 */
	List<ZjsyCityMainName> mainNames;
	
	/**
	 * The group passed in the arguments; its title picks the template and its items supply the
	 * cells.
	 */
	private CityMenuGroup moduleInfo;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_moudletemp, null);
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		mainNames=new ArrayList<ZjsyCityMainName>();
		ltLayout=(LinearLayout) rootView.findViewById(R.id.lin_lt);
		rtLayout=(LinearLayout) rootView.findViewById(R.id.lin_rt);
		lbLayout=(LinearLayout) rootView.findViewById(R.id.lin_lb);
		rbLayout=(LinearLayout) rootView.findViewById(R.id.lin_rb);
		leftLayout=(LinearLayout) rootView.findViewById(R.id.lin_left);
		rightLayout=(LinearLayout) rootView.findViewById(R.id.lin_right);
		Bundle args = getArguments();
		// getArguments must return a bundle here, or this line throws. A missing or empty group
		// leaves the columns unsized and no cells are added.
		moduleInfo = (CityMenuGroup) args.getSerializable("moudleTypeInfo");
		if(moduleInfo!=null&&moduleInfo.items!=null&&moduleInfo.items.size()!=0){
			//布局调整
			LinearLayout.LayoutParams paramsU = (LinearLayout.LayoutParams) leftLayout.getLayoutParams();
			// Sizes are fractions of the screen width in integer math, multiplied before dividing.
			// On a 1080 px screen the gap is 1080*3/109 = 29 px and each column is 1080*43/109 =
			// 426 px high.
			paramsU.setMargins( screenWidth*3/109, 0, 0, 0);// 设置上下左右的边距
			paramsU.height=screenWidth*43/109;
			leftLayout.setLayoutParams(paramsU);
			
			LinearLayout.LayoutParams paramsD = (LinearLayout.LayoutParams) rightLayout.getLayoutParams();
			// The right column also gets the gap on its right edge, so the row has three equal
			// gaps: left edge, middle and right edge.
			paramsD.setMargins(screenWidth*3/109, 0, screenWidth*3/109, 0);// 设置上下左右的边距
			paramsD.height=screenWidth*43/109;
			rightLayout.setLayoutParams(paramsD);
			
			LinearLayout.LayoutParams paramsRb = (LinearLayout.LayoutParams) lbLayout.getLayoutParams();
			// Each bottom cell gets one gap of top margin.
			paramsRb.setMargins(0, screenWidth*3/109, 0, 0);	
			lbLayout.setLayoutParams(paramsRb);
			
			LinearLayout.LayoutParams paramsR = (LinearLayout.LayoutParams) rbLayout.getLayoutParams();
			paramsR.setMargins(0, screenWidth*3/109, 0, 0);	
			rbLayout.setLayoutParams(paramsR);
			//模块添加
			int  size=moduleInfo.items.size();
			// Each template needs a minimum item count. With fewer items, or with an unknown
			// title, no cell is added and only the sized, empty columns show. addModules must run
			// before the cell builders because they index into mainNames.
			if(typeA.equals(moduleInfo.title)){
				if(size>=2){
					addModules(typeA,2);
					lbLayout.setVisibility(View.GONE);
					rbLayout.setVisibility(View.GONE);
					addVerticalItem(ltLayout, 0);
					addVerticalItem(rtLayout, 1);
				 }
			}else if(typeB.equals(moduleInfo.title)){
				 // Template B stacks two horizontal cells on the left beside one vertical cell on
				 // the right. C mirrors it with the vertical cell on the left, A uses two vertical
				 // cells, and D fills all four cells with horizontal ones.
				 if(size>=3){
					 addModules(typeB,3);
					 rbLayout.setVisibility(View.GONE);
					 addHorizontalItem(ltLayout, 0);
					 addHorizontalItem(lbLayout, 1);
					 addVerticalItem(rtLayout, 2);
				 }
			}else if(typeC.equals(moduleInfo.title)){
				if(size>=3){
					addModules(typeC,3);
					lbLayout.setVisibility(View.GONE);
					addVerticalItem(ltLayout, 0);
					addHorizontalItem(rtLayout, 1);
					addHorizontalItem(rbLayout, 2);
				}
			}else if(typeD.equals(moduleInfo.title)){
				if(size>=4){
					addModules(typeD,4);
					addHorizontalItem(ltLayout, 0);
					addHorizontalItem(rtLayout, 1);
					addHorizontalItem(lbLayout, 2);
					addHorizontalItem(rbLayout, 3);
				}
			}
		
		}
		return rootView;
	}
	
	
	/**
	 * 添加模块信息
	 */
	private void addModules(String type,int countNum){
		// itemSize is the smaller of the group size and countNum. onCreateView only calls this
		// with at least countNum items, so a B group of 5 items yields 3 entries and items 3 and 4
		// are left out.
		int itemSize;
		if(moduleInfo.items.size()>countNum){
			itemSize=countNum;
		}else{
			itemSize=moduleInfo.items.size();
		}
		for(int position=0;position<itemSize;position++){
			String key = moduleInfo.items.get(position).menuCode;
			ZjsyApplication.getInstance();
			ZjsyCityModuleEntity item = ZjsyApplication.getModuleEntity(key);	
			//如果在模块信息中没有此key值
			if (item == null) {		
				// An unknown code gets a placeholder with the default icon, the group item's name
				// and empty URL, picture, type and id. loadIcon then shows the drawable, and a
				// click on that cell does nothing because the lookup still fails.
				ZjsyCityMainName cityMainName= new ZjsyCityMainName(key, R.drawable.all_icon_default, moduleInfo.items.get(position).menuName);
				cityMainName.setMoudleUrl("");
				cityMainName.setMoudlePicUrl("");
				cityMainName.setMoudleType("");
				cityMainName.setCityClassid("");
				mainNames.add(cityMainName);
			} else {//如果在模块信息中有此key值
				ZjsyCityMainName cityMainName= new ZjsyCityMainName(item.getMenuCode(), R.drawable.all_icon_default, item.getMenuName());
				cityMainName.setMoudleUrl(item.getMenuHref());
				// The picture follows the cell shape. Vertical cells (all of A, position 2 of B
				// and position 0 of C) take getBackIcon2, and horizontal cells take getBackIcon.
				if(typeA.equals(type)){
					cityMainName.setMoudlePicUrl(item.getBackIcon2());
				}else if(typeB.equals(type)){
					if(position==0){
						cityMainName.setMoudlePicUrl(item.getBackIcon());
					}else if(position==1){
						cityMainName.setMoudlePicUrl(item.getBackIcon());
					}else if(position==2){
						cityMainName.setMoudlePicUrl(item.getBackIcon2());
					}
				}else if(typeC.equals(type)){
					if(position==0){
						cityMainName.setMoudlePicUrl(item.getBackIcon2());
					}else if(position==1){
						cityMainName.setMoudlePicUrl(item.getBackIcon());
					}else if(position==2){
						cityMainName.setMoudlePicUrl(item.getBackIcon());
					}
				}else if(typeD.equals(type)){
					cityMainName.setMoudlePicUrl(item.getBackIcon());
				}
				cityMainName.setMoudleType(item.getMenuType());
				cityMainName.setCityClassid(item.getId());
				mainNames.add(cityMainName);
			}
		}
	}
	
	/**
	 * 水平方向添加模块信息
	 */
	private void addHorizontalItem(final LinearLayout container, final int index){	
		// Inflates a horizontal cell, shows the group item's name and content, and sets the
		// horizontal default background before loadIcon can replace it. index must be valid in
		// both moduleInfo.items and mainNames.
		LayoutInflater inflater = LayoutInflater.from(getActivity());  
		View view = inflater.inflate(R.layout.detail_h, null);  
		TextView detail_h_info_Tv=(TextView) view.findViewById(R.id.tv_name);
		TextView detail_h_content_Tv=(TextView) view.findViewById(R.id.tv_content);
		ImageView detail_backRl=(ImageView) view.findViewById(R.id.img_bg);	
		detail_backRl.setImageResource(R.drawable.h_default_bg);
		detail_h_info_Tv.setText(moduleInfo.items.get(index).menuName);
		detail_h_content_Tv.setText(moduleInfo.items.get(index).content);
		//添加背景图片
		loadIcon(0,detail_backRl,mainNames.get(index));
		container.addView(view);
		// The listener goes on the container, not on the inflated cell, and it resolves the module
		// again on each click. A code that is absent from the cache at that moment makes the click
		// do nothing. Otherwise verify receives whether the entity's password flag equals "1", the
		// key and the container's id.
		container.setOnClickListener(new View.OnClickListener() {
			@Override
  			public void onClick(View v) {
				ZjsyCityMainName info = mainNames.get(index);
				ZjsyApplication.getInstance();
				ZjsyCityModuleEntity item = ZjsyApplication.getModuleEntity(mainNames.get(index).getKey());
				if (item != null) {
					PasswordVerifyHelper.getInstance().verify("1".equals(item.getIsPassword()), info.getKey(),container.getId(),getActivity());
				}			
			}
		});
	}
	
	
	
	/**
	 * 垂直方向添加模块信息
	 */
	private void addVerticalItem(final LinearLayout container, final int index) {	
		// Works like addHorizontalItem but uses the vertical cell layout and its default
		// background, and passes loadIcon type 1 for the error fallback.
		LayoutInflater inflater = LayoutInflater.from(getActivity());  
		View view=inflater.inflate(R.layout.detail_v,null);
		TextView detail_v_info_Tv=(TextView) view.findViewById(R.id.tv_name);
		TextView detail_v_content_Tv=(TextView) view.findViewById(R.id.tv_content);	
		ImageView detail_backRl=(ImageView) view.findViewById(R.id.img_bg);
		detail_backRl.setImageResource(R.drawable.v_default_bg);
		detail_v_info_Tv.setText(moduleInfo.items.get(index).menuName);
		detail_v_content_Tv.setText(moduleInfo.items.get(index).content);
		loadIcon(1,detail_backRl,mainNames.get(index));
		container.addView(view);	
		container.setOnClickListener(new View.OnClickListener() {
			@Override
  			public void onClick(View v) {
				ZjsyCityMainName info = mainNames.get(index);
				ZjsyApplication.getInstance();
				ZjsyCityModuleEntity item = ZjsyApplication.getModuleEntity(mainNames.get(index).getKey());
				if (item != null) {
					PasswordVerifyHelper.getInstance().verify("1".equals(item.getIsPassword()), info.getKey(),container.getId(),getActivity());
				}					
			}
		});
	}
	
	/**
	 * Shows a module's background. An empty picture URL falls back to the entry's drawable id;
	 * otherwise Volley's shared ImageLoader fetches the image. layoutType 0 means a horizontal
	 * cell and any other value a vertical one, and it only decides which default background is
	 * restored on a load error.
	 */
	private void loadIcon(final int layoutType,final ImageView image, ZjsyCityMainName info) {
		String icon = "" + info.getMoudlePicUrl();
		if (icon == null || icon.equals("")) {
			image.setImageResource(info.getPicId());
		} else {
			ZjsyApplication.getInstance().getImageLoader().get(icon, new ImageLoader.ImageListener() {
				@Override
				public void onErrorResponse(VolleyError e) {			
					if(layoutType==0){
						image.setImageResource(R.drawable.h_default_bg);
					}else{
						image.setImageResource(R.drawable.v_default_bg);
					}
				}
				@Override
				public void onResponse(ImageLoader.ImageContainer bitmap, boolean isFirst) {				
					// Volley can report a response with no bitmap yet, for example before the
					// image is cached; then the default background set by the caller stays.
					if (bitmap.getBitmap() != null) {
						image.setImageBitmap(bitmap.getBitmap());
					}
				}
			});
		}
	}
	
}
