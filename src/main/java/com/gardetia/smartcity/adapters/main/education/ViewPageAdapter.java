/*
 * Feeds a ViewPager with banner images built from news entries; each page is a full-width
 * ImageView created on demand and removed when the pager destroys it. An empty list still yields
 * one page showing the default banner. For each entry the image URL is made absolute if needed and
 * loaded through a Volley ImageLoader on this adapter's own request queue. The bitmap is scaled by
 * the ratio of screen width to design width and set as the view's background, and any failure
 * falls back to the default banner. Tapping a page opens a module web page by key or a plain web
 * activity by link, and quick repeated taps are ignored.
 */
package com.gardetia.smartcity.adapters.main.education;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.ClickThrottle;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.CacheManager2;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.education.NewsEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.ScreenInfo;

import java.util.List;

/**
 * 轮播图适配器
 */
public class ViewPageAdapter extends PagerAdapter {
    /**
     * Used as the Context for views, resources, the request queue and starting activities.
     */
    BaseActivity activity;
    private List<NewsEntity> entities;
    /**
     * Created once in the constructor and shared by every page's image requests.
     */
    private RequestQueue requestQueue;

    public ViewPageAdapter(BaseActivity activity, List<NewsEntity> entities) {
        this.activity = activity;
        this.entities = entities;
        requestQueue = Volley.newRequestQueue(activity);
    }

    @Override
    public int getCount() {
        // Reporting one page for an empty list keeps the pager from being blank; instantiateItem
        // checks the same condition and shows the default banner at position 0.
        if (entities.size() == 0) {
            return 1;
        } else {
            return entities.size();
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        // Pages are the ImageViews themselves, so the object returned by instantiateItem is
        // compared by identity.
        return view == obj;
    }

    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public Object instantiateItem(View container, int position) {

        final ImageView imageView = new ImageView(activity);
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(lp);
        if (entities.size() == 0) {
            setDefaultBanner(imageView);
        } else {
            // 设置轮播图像
            String url = "";

            // A path with no "http" anywhere in it is appended to a fixed base address, so
            // "img/a.png" becomes that base followed by "img/a.png"; any value containing "http",
            // including https URLs, is used unchanged.
            if (!entities.get(position).getImgURL().contains("http")) {
                url = "https://m.smartcity.example:11111/" + entities.get(position).getImgURL();
            } else {
                url = entities.get(position).getImgURL();
            }

            if (url != null && !"".equals(url)) {
                // Each page builds its own ImageLoader over the shared request queue and the cache
                // from CacheManager2.
                ImageLoader imageLoader = new ImageLoader(requestQueue,
                        CacheManager2.getCacheDir());
                imageLoader.get(url, new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        setDefaultBanner(imageView);
                    }

                    @Override
                    public void onResponse(ImageLoader.ImageContainer response,
                                           boolean wasImmediate) {

                        if (response.getBitmap() != null) {
                            ScreenInfo info = ScreenInfo.getInstance(activity);
                            Bitmap bitmap = response.getBitmap();
                            int bitmapWidth = bitmap.getWidth();
                            int bitmapHeight = bitmap.getHeight();
                            // Scales uniformly by screenWidth over designWidth from ScreenInfo; if
                            // the screen width is twice the design width, the bitmap doubles in
                            // both dimensions before becoming the background.
                            float scale = info.screenWidth
                                    / info.designWidth;
                            Matrix matrix = new Matrix();
                            matrix.postScale(scale, scale);
                            Bitmap resizeBmp = Bitmap.createBitmap(bitmap, 0, 0,
                                    bitmapWidth, bitmapHeight, matrix, true);
                            BitmapDrawable drawable = new BitmapDrawable(resizeBmp);
                            imageView.setBackgroundDrawable(drawable);
                        } else {
                            setDefaultBanner(imageView);
                        }

                    }
                });
            } else {
                setDefaultBanner(imageView);
            }

            // Read here so the click listener keeps this entry's values for the life of the page.
            final String key = entities.get(position).getKey();
            final String title = entities.get(position).getTitle();
            final String link = entities.get(position).getUrl();
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // ClickThrottle.isFastPost gates taps so a quick second tap does not open the
                    // page twice.
                    if (ClickThrottle.isFastPost()) {
                        return;
                    }
                    // A non-empty key takes priority and AppNavigator opens the module page with
                    // key, title and link. Only when the key is null or empty does a non-empty
                    // link open MoudleWebActivity directly with "url" and "title" extras. With
                    // neither, the tap does nothing.
                    if (key != null && !key.equals("")) {
                        AppNavigator.openWebPage(activity, key, title, link);
                    } else if (!"".equals(link) && link != null) {
                        Intent intent = new Intent(activity, MoudleWebActivity.class);
                        intent.putExtra("url", link);
                        intent.putExtra("title", title);
                        activity.startActivity(intent);
                    }
                }
            });
        }

        ((ViewPager) container).addView(imageView);
        return imageView;
    }

    /**
     * Shared fallback for an empty list, a load error and a response that carries no bitmap.
     */
    void setDefaultBanner(ImageView imageView) {
        Drawable drawable = null;
        drawable = activity.getResources().getDrawable(R.drawable.banner_default);
        imageView.setBackgroundDrawable(drawable);
    }

}
