package com.gardetia.smartcity.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.toolbox.ImageLoader;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.CityBanner;

import java.util.ArrayList;
import java.util.List;

/**
 * Advertising pager: one page per banner item showing the item's picture (the default banner
 * until it loads or when it fails); a tap hands the page's position to the
 * BannerItemClickListener.
 */
public class AdViewPager extends ViewPager {

    public interface BannerItemClickListener {
        void onBannerItemClick(int position);
    }

    private BannerItemClickListener bannerItemClickListener;
    /**
     * A copy of the caller's list, so later changes to that list do not reach the pager.
     */
    private final List<CityBanner.CityBannerItem> items = new ArrayList<>();

    public AdViewPager(Context context) {
        super(context);
    }

    public AdViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnBannerItemClickListener(BannerItemClickListener listener) {
        this.bannerItemClickListener = listener;
    }

    /** Shows one page per item. */
    public void setImagesUrl(List<CityBanner.CityBannerItem> bannerItems) {
        // A null list leaves zero pages.
        items.clear();
        if (bannerItems != null) {
            items.addAll(bannerItems);
        }
        // A new adapter rebuilds every page and starts again at the first one. The default
        // getItemPosition would leave old pages in place after notifyDataSetChanged.
        setAdapter(new AdAdapter());
    }

    private final class AdAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key is its ImageView itself.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.FIT_XY);
            // The default banner shows at once, so no page is ever blank while its picture loads.
            image.setImageResource(R.drawable.banner_default);
            // The listener puts the loaded picture in place, or the default banner again when
            // loading fails.
            ZjsyApplication.getInstance().getImageLoader().get(items.get(position).getImage_url(),
                    ImageLoader.getImageListener(image, R.drawable.banner_default, R.drawable.banner_default));
            image.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked on every tap, so a listener set after the pages exist still receives
                    // taps, and a null one ignores them.
                    if (bannerItemClickListener != null) {
                        // The page index equals the item's index in the list last given to
                        // setImagesUrl.
                        bannerItemClickListener.onBannerItemClick(position);
                    }
                }
            });
            // ViewPager expects the page already added to the container when this returns.
            container.addView(image);
            return image;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view is the whole cleanup. A page is rebuilt by instantiateItem when it
            // returns.
            container.removeView((View) object);
        }
    }
}
