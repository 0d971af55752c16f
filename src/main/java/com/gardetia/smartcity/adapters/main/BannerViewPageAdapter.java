/*
 * Pages city banner images in a ViewPager, building each page as a new ImageView. The page's
 * picture is fetched through the shared Volley ImageLoader, and a click on it opens the banner's
 * redirect URL as a web page. The page count is one more than the banner count, and a missing or
 * failed image falls back to a default banner drawable.
 */
package com.gardetia.smartcity.adapters.main;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.List;

public class BannerViewPageAdapter extends PagerAdapter {
	Context context;
	private List<CityBanner.CityBannerItem> items;

	public BannerViewPageAdapter(Context context, List<CityBanner.CityBannerItem> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		// One page more than there are banners: with no banners a single default page is shown,
		// and with three banners page 3 repeats banner 0.
		return items.size() + 1;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the ImageView itself as the page key, so a page matches only its
		// own view.
		return view.equals(object);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		ImageView view = new ImageView(context);
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
		view.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
		
		if(items.size()==0){
			showDefaultImage(view);
		}else{
			final CityBanner.CityBannerItem item = (position < items.size()) ? items.get(position) : items.get(0);
			
			ZjsyApplication.getInstance().getImageLoader().get(item.getImage_url(), new ImageLoader.ImageListener(){
				public void onErrorResponse(VolleyError arg0) {
					showDefaultImage(view);
				}
				public void onResponse(ImageLoader.ImageContainer container, boolean arg1) {
					if(view != null) {
						if(container.getBitmap()!=null){
							view.setImageBitmap(container.getBitmap());
						}else{
							showDefaultImage(view);
						}
					}
				}
				
			});
			
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String redirect_url = item.getRedirect_url();
					String title = item.getTitle();
					AppNavigator.openWebPage(context, "ctiybanner", title, redirect_url);
				}
			});
		
		}
		
		((ViewPager) container).addView(view);
		return view;
	}
	
	final void showDefaultImage(ImageView view){
		// The default is set as the background, so a bitmap set later with setImageBitmap is drawn
		// over it.
		view.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.banner_default));
	}
}
