/*
 * Builds one grid tile of the city menu from a CityMenuGroup passed in the arguments under
 * "moudleTypeInfo", with the group's title (A, B, C or D) choosing how up to four cells are
 * arranged in two columns. onCreateView sizes the columns from the screen width and calls
 * loadModules to fill mainNames. Only after that does it fill cells with addVerticalItem or
 * addHorizontalItem, which read mainNames by position and load images through loadIcon and
 * loadBackground.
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
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.gardetia.smartcity.adapters.main.CityMenuGroup;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;

import java.util.ArrayList;
import java.util.List;

public class NewMoudleTempFragment extends BaseFragment
{
	private View rootView;
	
	/**
	 * Group read from the arguments; its title picks the layout type and its items supply the
	 * cells in order.
	 */
	private CityMenuGroup moudleInfo;
	
	private LinearLayout leftTopLayout;
	
	private LinearLayout rightTopLayout;
	
	private LinearLayout leftBottomLayout;
	
	private LinearLayout rightBottomLayout;
	
	private LinearLayout leftLayout;
	
	private LinearLayout rightLayout;
	
	private int screenWidth;
	
	/**
	 * The four layout codes, compared with moudleInfo.title in onCreateView and with the types
	 * argument in loadModules.
	 */
	private final String typeCodeA = "A";
	
	private final String typeCodeB = "B";
	
	private final String typeCodeC = "C";
	
	private final String typeCodeD = "D";
	
	/**
	 * Filled by loadModules with one entry per item in item order, so index i here matches index i
	 * of moudleInfo.items in the add methods.
	 */
	List<ZjsyCityMainName> mainNames;
	
	@SuppressWarnings("deprecation")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		
		rootView = inflater.inflate(R.layout.fragment_moudletemp_new, null);
		
		View root = rootView;
		
		WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
		
		DisplayMetrics metrics = new DisplayMetrics();
		
		wm.getDefaultDisplay().getMetrics(metrics);
		
		screenWidth = metrics.widthPixels;
		
		// Recreated on each view creation, so a rebuilt view does not append a second set of
		// entries.
		mainNames = new ArrayList<ZjsyCityMainName>();
		
		leftTopLayout = (LinearLayout) root.findViewById(R.id.lin_lt);
		
		rightTopLayout = (LinearLayout) root.findViewById(R.id.lin_rt);
		
		leftBottomLayout = (LinearLayout) root.findViewById(R.id.lin_lb);
		
		rightBottomLayout = (LinearLayout) root.findViewById(R.id.lin_rb);
		
		leftLayout = (LinearLayout) root.findViewById(R.id.lin_left);
		
		rightLayout = (LinearLayout) root.findViewById(R.id.lin_right);
		
		// 获取该fragment的数据源
		moudleInfo = (CityMenuGroup) getArguments().getSerializable("moudleTypeInfo");
		
		if (moudleInfo != null && moudleInfo.items != null && moudleInfo.items.size() != 0)
		{
			LayoutParams lp_left = (LayoutParams) leftLayout.getLayoutParams();
			
			lp_left.setMargins(DensityUtil.dip2px(getActivity(), 15.0F), 0, 0, 0);
			
			// Both columns get the same height: 9/33 of the width left after three 15dp gaps.
			// Example: with a width of 1080 px and 15dp at 45 px, (1080 - 135) * 9 / 33 = 8505 /
			// 33, truncated to 257 px.
			lp_left.height = (screenWidth - DensityUtil.dip2px(getActivity(), 15.0F) * 3) * 9 / 33;
			
			leftLayout.setLayoutParams(lp_left);
			
			LayoutParams lp_right = (LayoutParams) rightLayout.getLayoutParams();
			
			// The right column carries both the middle gap and the right edge gap, while the left
			// column has only the left edge gap.
			lp_right.setMargins(DensityUtil.dip2px(getActivity(), 15.0F), 0, DensityUtil.dip2px(getActivity(), 15.0F), 0);
			
			lp_right.height = (screenWidth - DensityUtil.dip2px(getActivity(), 15.0F) * 3) * 9 / 33;
			
			rightLayout.setLayoutParams(lp_right);
			
			LayoutParams lp_lb = (LayoutParams) leftBottomLayout.getLayoutParams();
			
			// The gap above each bottom cell is a twenty-fifth of the screen width, e.g. 1080 / 25
			// = 43 px.
			lp_lb.setMargins(0, screenWidth / 25, 0, 0);
			
			leftBottomLayout.setLayoutParams(lp_lb);
			
			LayoutParams lp_rb = (LayoutParams) rightBottomLayout.getLayoutParams();
			
			lp_rb.setMargins(0, screenWidth / 25, 0, 0);
			
			rightBottomLayout.setLayoutParams(lp_rb);
			
			int size = moudleInfo.items.size();
			
			// A uses only the top row, with two vertical cells side by side. Each branch runs only
			// when there are enough items; otherwise, or for an unknown title, the cells stay
			// empty.
			if (typeCodeA.equals(moudleInfo.title))
			{
				if (size >= 2)
				{
					loadModules(typeCodeA, 2);
					
					leftBottomLayout.setVisibility(View.GONE);
					rightBottomLayout.setVisibility(View.GONE);
					
					addVerticalItem(leftTopLayout, 0);
					
					addVerticalItem(rightTopLayout, 1);
				}
				
			}
			else if (typeCodeB.equals(moudleInfo.title))
			{
				// B stacks two horizontal cells on the left, with one vertical cell on the right.
				if (size >= 3)
				{
					loadModules(typeCodeB, 3);
					
					rightBottomLayout.setVisibility(View.GONE);
					
					addHorizontalItem(leftTopLayout, 0);
					
					addHorizontalItem(leftBottomLayout, 1);
					
					addVerticalItem(rightTopLayout, 2);
				}
			}
			else if (typeCodeC.equals(moudleInfo.title))
			{
				// C mirrors B: one vertical cell on the left and two stacked horizontal cells on
				// the right.
				if (size >= 3)
				{
					loadModules(typeCodeC, 3);
					
					leftBottomLayout.setVisibility(View.GONE);
					
					addVerticalItem(leftTopLayout, 0);
					
					addHorizontalItem(rightTopLayout, 1);
					
					addHorizontalItem(rightBottomLayout, 2);
				}
				
			}
			else if (typeCodeD.equals(moudleInfo.title))
			{
				// D fills all four cells with horizontal items, in the order left top, right top,
				// left bottom, right bottom.
				if (size >= 4)
				{
					loadModules(typeCodeD, 4);
					
					addHorizontalItem(leftTopLayout, 0);
					
					addHorizontalItem(rightTopLayout, 1);
					
					addHorizontalItem(leftBottomLayout, 2);
					
					addHorizontalItem(rightBottomLayout, 3);
				}
			}
		}
		return rootView;
	}
	
	/**
	 * Appends an entry for each of the first moudleNum items (fewer if the group is shorter),
	 * resolving each menuCode through the application's module registry. The background URL
	 * depends on how the item will be drawn: vertical cells get getBackIcon2 and horizontal cells
	 * get getBackIcon. For example, type B gives items 0 and 1 getBackIcon and item 2
	 * getBackIcon2.
	 */
	private void loadModules(String types, int moudleNum)
	{
		int num;
		
		if (moudleInfo.items.size() > moudleNum)
		{
			num = moudleNum;
		}
		else
		{
			num = moudleInfo.items.size();
		}
		
		for (int i = 0; i < num; i++)
		{
			String key = moudleInfo.items.get(i).menuCode;
			
			ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getModuleEntity(key);
			
			// An unknown menuCode still yields an entry, so positions stay aligned with items. Its
			// empty background URL makes loadBackground use the default drawable, and its click
			// does nothing because the lookup in onClick fails again.
			if (module == null)
			{
				ZjsyCityMainName name = new ZjsyCityMainName(key, R.drawable.all_icon_default,
						moudleInfo.items.get(i).menuName);
				
				name.setMoudleUrl("");
				
				name.setMoudlePicUrl("");
				
				name.setMoudleType("");
				
				name.setCityClassid("");
				
				mainNames.add(name);
			}
			else
			{
				ZjsyCityMainName name = new ZjsyCityMainName(module.getMenuCode(), R.drawable.all_icon_default,
						module.getMenuName());
				
				name.setMoudleUrl(module.getMenuHref());
				
				if (typeCodeA.equals(types))
				{
					name.setMoudlePic(module.getAndroidIcon());
					
					name.setMoudlePicUrl(module.getBackIcon2());
				}
				else if (typeCodeB.equals(types))
				{
					if (i == 0)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon());
						
					}
					else if (i == 1)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon());
					}
					else if (i == 2)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon2());
					}
				}
				else if (typeCodeC.equals(types))
				{
					if (i == 0)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon2());
					}
					else if (i == 1)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon());
					}
					else if (i == 2)
					{
						name.setMoudlePic(module.getAndroidIcon());
						
						name.setMoudlePicUrl(module.getBackIcon());
					}
				}
				else if (typeCodeD.equals(types))
				{
					name.setMoudlePic(module.getAndroidIcon());
					
					name.setMoudlePicUrl(module.getBackIcon());
				}
				
				name.setMoudleType(module.getMenuType());
				
				name.setCityClassid(module.getId());
				
				mainNames.add(name);
			}
		}
	}
	
	/**
	 * Adds a background-only cell preset to h_default_bg. The listener goes on the cell layout and
	 * looks up the module entity again at click time. When isPassword is "1", PasswordVerifyHelper
	 * gets true; any other value gets false. The layout's id is passed along.
	 */
	private void addHorizontalItem(final LinearLayout layout, final int position)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_h_new, null);
		
		ImageView imgBg = (ImageView) view.findViewById(R.id.img_bg);
		
		imgBg.setImageResource(R.drawable.h_default_bg);
		
		// 加载背景图片
		loadBackground(0, imgBg, mainNames.get(position));
		
		layout.addView(view);
		
		layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ZjsyCityMainName currentMoudle = mainNames.get(position);
				ZjsyCityModuleEntity currentModuleEntity = ZjsyApplication
						.getInstance()
						.getModuleEntity(mainNames.get(position).getKey());
				
				if (null != currentModuleEntity)
				{
					if ("1".equals(currentModuleEntity.getIsPassword()))
					{
						PasswordVerifyHelper.getInstance().verify(true, currentMoudle.getKey(), layout.getId(),
								getActivity());
					}
					else
					{
						PasswordVerifyHelper.getInstance().verify(false, currentMoudle.getKey(), layout.getId(),
								getActivity());
					}
				}
			}
		});
		
		
	}
	
	/**
	 * Title and subtitle come from the group item itself (menuName and content), while the icon
	 * and background come from the mainNames entry at the same position. Clicks work as in
	 * addHorizontalItem.
	 */
	private void addVerticalItem(final LinearLayout layout, final int position)
	{
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.detail_v_new, null);
		
		TextView tvTitle = (TextView) view.findViewById(R.id.tv_name);
		
		TextView tvTitleMin = (TextView) view.findViewById(R.id.tv_content);
		
		ImageView imgIcon = (ImageView) view.findViewById(R.id.img_top);
		
		ImageView imgBg = (ImageView) view.findViewById(R.id.img_bg);
		
		tvTitle.setText(moudleInfo.items.get(position).menuName);
		
		tvTitleMin.setText(moudleInfo.items.get(position).content);
		
		imgBg.setImageResource(R.drawable.city_grid_default);
		
		// 加载顶部ICON图片
		loadIcon(imgIcon, mainNames.get(position));
		
		// 加载背景图片
		loadBackground(1, imgBg, mainNames.get(position));
		
		layout.addView(view);
		
		layout.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				ZjsyCityMainName currentMoudle = mainNames.get(position);
				ZjsyCityModuleEntity currentModuleEntity = ZjsyApplication
						.getInstance()
						.getModuleEntity(mainNames.get(position).getKey());
				
				if (null != currentModuleEntity)
				{
					if ("1".equals(currentModuleEntity.getIsPassword()))
					{
						PasswordVerifyHelper.getInstance().verify(true, currentMoudle.getKey(), layout.getId(),
								getActivity());
					}
					else
					{
						PasswordVerifyHelper.getInstance().verify(false, currentMoudle.getKey(), layout.getId(),
								getActivity());
					}
					
				}
			}
		});
	}
	
	/**
	 * An empty URL or a failed request both show all_icon_default.
	 */
	private void loadIcon(final ImageView icon, ZjsyCityMainName moudle)
	{
		String tempUrl = "" + moudle.getMoudlePic();
		
		if (tempUrl != null && !tempUrl.equals(""))
		{
			ZjsyApplication.getInstance().getImageLoader().get(tempUrl, new ImageListener()
			{
				
				@Override
				public void onErrorResponse(VolleyError arg0)
				{
					icon.setImageResource(R.drawable.all_icon_default);
				}
				
				@Override
				public void onResponse(ImageContainer arg0, boolean arg1)
				{
					// Volley may first call onResponse with no bitmap on a cache miss, before the
					// real one arrives, so a null bitmap leaves the current image in place.
					if (arg0.getBitmap() != null)
					{
						icon.setImageBitmap(arg0.getBitmap());
					}
				}
			});
		}
		else
		{
			icon.setImageResource(R.drawable.all_icon_default);
		}
	}
	
	/**
	 * kind 0 is a horizontal cell and kind 1 a vertical one. It only selects the fallback
	 * drawable, which is the same placeholder each add method sets.
	 */
	private void loadBackground(final int kind, final ImageView image, ZjsyCityMainName moudle)
	{
		String tempUrl = "" + moudle.getMoudlePicUrl();
		
		if (tempUrl != null && !tempUrl.equals(""))
		{
			ZjsyApplication.getInstance().getImageLoader().get(tempUrl, new ImageListener()
			{
				
				@Override
				public void onErrorResponse(VolleyError arg0)
				{
					if (kind == 0)
					{
						image.setImageResource(R.drawable.h_default_bg);
					}
					else
					{
						image.setImageResource(R.drawable.city_grid_default);
					}
				}
				
				@Override
				public void onResponse(ImageContainer arg0, boolean arg1)
				{
					if (arg0.getBitmap() != null)
					{
						image.setImageBitmap(arg0.getBitmap());
					}
				}
			});
		}
		else
		{
			if (kind == 0)
			{
				image.setImageResource(R.drawable.h_default_bg);
			}
			else
			{
				image.setImageResource(R.drawable.city_grid_default);
			}
		}
	}
	
}
