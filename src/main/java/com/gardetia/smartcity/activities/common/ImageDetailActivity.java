/*
 * Full-screen pager of zoomable photos for the URL list passed as the "img_pic" extra, with a
 * "current/total" counter. Each page inflates its own PhotoView and loads its URL through the
 * shared ImageLoader, and the page-change listener keeps the counter in step with the pager. The
 * back button and the system back key both finish without a transition animation, and the status
 * bar is painted black to match the photo background.
 */
package com.gardetia.smartcity.activities.common;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.views.photoview.PhotoView;

import java.util.ArrayList;

/**
 * 公共地图图片详情页面
 * 
 */
public class ImageDetailActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout backButton;
	private TextView titleText;
	private ViewPager viewPager;
	/**
	 * Zero-based page shown first; the counter displays it plus one.
	 */
	private int pageIndex;
	TextView pageNumText;
	ArrayList<String> images;
	ImageLoader imageLoader;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_detail);
		pageIndex = 0;
		
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		
		images = new ArrayList<String>();
		// The counter below calls size() on this list, so the extra must be present; getCount
		// alone also handles null.
		images = getIntent().getStringArrayListExtra("img_pic");
		viewPager = (ViewPager) findViewById(R.id.big_img_vp);
		pageNumText = (TextView) findViewById(R.id.tv_num);
		titleText = (TextView) findViewById(R.id.text_title);
		backButton = (RelativeLayout) findViewById(R.id.btn_left);
		
		// Example: with three images the counter starts at "1/3".
		pageNumText.setText((pageIndex + 1) + "/" + images.size());
		titleText.setText("");
		backButton.setOnClickListener(this);
		
		viewPager.setAdapter(new PagerAdapter() {
			
			@Override
			public boolean isViewFromObject(View arg0, Object arg1) {
				return arg0 == arg1;
			}
			
			@Override
			public int getCount() {
				if (images == null) {
					return 0;
				}
				return images.size();
			}
			
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// A fresh page view is inflated for each position; ViewPager keeps only pages near
				// the current one and hands the rest to destroyItem.
				View photoView = LayoutInflater.from(ImageDetailActivity.this).inflate(
						R.layout.item_photoview, null);
				PhotoView photo = (PhotoView) photoView.findViewById(R.id.flaw_img);
				photo.zoomable = true;
				photo.setBackgroundColor(getResources().getColor(R.color.black));
				
				// 图片展示:机构图片
				DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
				builder.showImageOnLoading(R.drawable.load_default); // 正在加载图片
				builder.showImageOnFail(R.drawable.load_default); // 失败图片
				builder.showImageForEmptyUri(R.drawable.load_default); // 空图片
				builder.cacheInMemory(true); // 是否缓存到内存
				builder.cacheOnDisk(true); // 是否缓存到本地
				DisplayImageOptions options = builder.bitmapConfig(Bitmap.Config.RGB_565).build();

				// When getCount is above zero, position is below images.size(), so get(position)
				// stays in range.
				if (images.size() > 0) {
					imageLoader.displayImage((String) images.get(position), photo, options);
				}
				// The view must be added to the container and returned, since destroyItem later
				// removes exactly this object.
				container.addView(photoView);
				return photoView;

			}
			
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
			
		});
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// position is zero-based: selecting the third of five pages shows "3/5".
				pageNumText.setText((position + 1) + "/" + images.size());
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		
		viewPager.setCurrentItem(pageIndex, true);
		
		viewPager.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:// 返回
			finish();
			overridePendingTransition(0, 0);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// Finishing is followed by overridePendingTransition(0, 0) so the exit has no animation,
		// matching the back button.
		super.onBackPressed();
		finish();
		overridePendingTransition(0, 0);
	}
	
	@Override
	public void setStatusBar() {
		StatusBarUtils2.setStatusBarColor(this, getResources().getColor(R.color.black));
	}
}
