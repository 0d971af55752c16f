/*
 * Builds and drives the city home tab: a banner carousel, a weather bar, a news marquee, a
 * supply-platform strip, a navigation grid, a central advert image and a paged module template.
 * Each section is filled by an apiRequest call whose reply is handled in onPostHandle under the
 * same request code. Most replies are also written to PreferenceStore, so loadNavigationGrid,
 * loadCityTemplate and loadCentralArea can rebuild the page from cached JSON, or from built-in
 * defaults, before the network answers. Menu replies rebuild the shared
 * ZjsyApplication.cityModuleMap, which the grid, banner and supply click paths consult to decide
 * whether a key goes through PasswordVerifyHelper. Pull-to-refresh ends only after both the banner
 * and news requests have reported, tracked in requestStatus.
 */
package com.gardetia.smartcity.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.a.StepDao;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewAllActivity;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.news.NewsActivity;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.adapters.main.CityMenuGroup;
import com.gardetia.smartcity.adapters.main.MainCityGridAdapter;
import com.gardetia.smartcity.adapters.main.water.WaterGroup;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.CityInformation;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.SupplyPlatform;
import com.gardetia.smartcity.model.main.city.TempBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.utils.view.MyVp;
import com.gardetia.smartcity.views.banner.XBanner;
import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;
import com.gardetia.smartcity.views.city.MyScrollView;
import com.gardetia.smartcity.views.city.ScrollViewListener;
import com.gardetia.smartcity.views.marqueen.MarqueeFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeInformationFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeView;
import com.gardetia.smartcity.views.marqueen.callback.ItemCallback;
import com.gardetia.smartcity.views.marqueen.support.ScreenUtils;
import com.gardetia.smartcity.views.refresh.ClassicalHeader;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the search bar, the "more" entry and the more-supply entry through onClick.
 * As ClassicalHeader.RefreshListener it receives onRefreshFinished, which shows or hides the top
 * bar.
 */
public class NewCityFragment extends BaseFragment implements View.OnClickListener, ClassicalHeader.RefreshListener {

    private LinearLayout lin_more;
    private LayoutInflater inflater;
    private LinearLayout lin_supply;
    /**
     * Last supply-platform list parsed from a 100104 reply; it is replaced wholesale on each
     * non-empty reply.
     */
    private List<SupplyPlatform> supplyPlatforms;
    private LinearLayout moreSupplyLayout;
    private ImageView centralIcon;

    public static NewCityFragment newInstance() {
        NewCityFragment fragment = new NewCityFragment();
        return fragment;
    }

    StepDao stepDao;
    // 轮播图、城市动态 两个请求都返回后才结束下拉刷新
    private int[] requestCodes = new int[]{100003, 100004};
    /**
     * Maps a tracked request code to its outcome during one pull-to-refresh. Entries are added
     * only while refreshLayout is refreshing, and the map is emptied on a tracked failure or when
     * a tracked reply arrives outside a refresh.
     */
    private java.util.HashMap<Integer, Boolean> requestStatus = new java.util.HashMap<Integer, Boolean>();
    private View rootView;
    private XBanner convenientBanner;
    private TextView weatherText;
    private TextView airText;
    private TextView tv_air;
    /**
     * Pixel width of the default display, read once in onCreateView; the banner height and the
     * weather bar's top margin are both derived from it.
     */
    private int screenWidth;
    private LinearLayout lin_weather;
    private MyScrollView scrollView;
    MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marqueeView;
    /**
     * Banner entries currently shown. Banner clicks index this list with the XBanner position, so
     * it has to be the same list that was passed to setBannerData.
     */
    List<CityBanner.CityBannerItem> bannerItems;
    private RelativeLayout rel_top;
    LinearLayout lin_top;
    private ClassicalHeader header_layout;
    private JRefreshLayout refreshLayout;
    private LinearLayout supplyContainer;
    //模块模板
    private LinearLayout lin_dot;
    private MyVp vp_moudle;
    private TextView tv_mark;
    /**
     * One page fragment per module group of the current template, recreated on every
     * showModuleTemplate call.
     */
    private ArrayList<NewMoudleTempFragment> moduleFragments;
    private NewFragmentViewPagerAdapter moduleAdapter;
    /**
     * Indicator dots kept parallel to moduleGroups; onPageSelected reads both with the same index.
     */
    private List<ImageView> dotViews;
    private List<CityMenuGroup> moduleGroups;
    /**
     * Parsed central advert entries; only the first entry's image is displayed.
     */
    private List<TempBean.Centralarea> centralAreas;
    private LinearLayout lin_bg;
    //搜索
    private RelativeLayout rel_search;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root element's layout_* attributes from the XML
        // are not applied.
        rootView = inflater.inflate(R.layout.fragment_city_new, null);
        // Every request issued through apiRequest is answered in onPostHandle, which switches on
        // the numeric code given to apiRequest.request.
        apiRequest = new ApiRequest(getActivity(), handler);
        stepDao = new StepDao(getActivity());
        // The raw pixel width of the default display drives the proportional sizes set further
        // down.
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;

        View headerView = rootView;
        // Both versions are blanked at creation, so the first template and menu requests go out
        // with an empty version value.
        PreferenceStore.from(getActivity()).putString("templateVersion", "");
        PreferenceStore.from(getActivity()).putString("menuVersion", "");
        gson = new Gson();
        refreshLayout = headerView.findViewById(R.id.refreshLayout);

        convenientBanner = headerView.findViewById(R.id.banner);

        centralAreas = new ArrayList<>();
        mainNames = new ArrayList<ZjsyCityMainName>();
        gridNames = new ArrayList<ZjsyCityMainName>();
        bannerItems = new ArrayList<CityBanner.CityBannerItem>();
        moduleGroups = new ArrayList<>();
        supplyPlatforms = new ArrayList<>();

        cityGridView = headerView.findViewById(R.id.zjsy_city_gridview);
        supplyContainer = headerView.findViewById(R.id.gallery_id);
        weatherText = (TextView) headerView.findViewById(R.id.zjsy_city_weather);
        airText = (TextView) headerView.findViewById(R.id.zjsy_city_air);
        tv_air = headerView.findViewById(R.id.tv_air);
        lin_weather = (LinearLayout) headerView.findViewById(R.id.lin_weather);
        scrollView = headerView.findViewById(R.id.scrollview);
        marqueeView = headerView.findViewById(R.id.marqueeView);
        rel_top = headerView.findViewById(R.id.rel_top);
        rel_search = headerView.findViewById(R.id.rel_search);
        lin_top = headerView.findViewById(R.id.lin_top);
        header_layout = headerView.findViewById(R.id.header_layout);
        vp_moudle = headerView.findViewById(R.id.vp_moudle);
        tv_mark = headerView.findViewById(R.id.tv_mark);
        lin_more = headerView.findViewById(R.id.lin_more);
        lin_supply = headerView.findViewById(R.id.lin_supply);
        centralIcon = headerView.findViewById(R.id.img_centralarea);
        moreSupplyLayout = headerView.findViewById(R.id.lin_moresupply);
        lin_bg = headerView.findViewById(R.id.lin_bg);

        this.inflater = LayoutInflater.from(getActivity());
        // Pushes rel_top down by the status-bar height so the bar starts below the status bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(rel_top.getLayoutParams());
        params.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
        rel_top.setLayoutParams(params);

        cityGridView.setOverScrollMode(GridView.OVER_SCROLL_NEVER);

        rel_search.setOnClickListener(this);
        lin_more.setOnClickListener(this);
        moreSupplyLayout.setOnClickListener(this);
        header_layout.setVisiable(this);
        refreshLayout.setRefreshEnable(true);

        RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams) lin_top.getLayoutParams();
        // The top bar is 50dp plus the status-bar height, so it covers the area that rel_top was
        // pushed down by.
        topParams.height = DensityUtil.dpToPx(getActivity(), 50) + StatusBarUtils2.getStatusBarHeight(getActivity());
        lin_top.setLayoutParams(topParams);
        RelativeLayout.LayoutParams weatherParams = (RelativeLayout.LayoutParams) lin_weather.getLayoutParams();
        // Places the weather bar 180px above the bottom edge of the banner, whose height is
        // screenWidth * 38 / 75. For a 1080px screen: 1080 * 38 / 75 = 547 (integer division), and
        // 547 - 180 = 367px top margin.
        weatherParams.setMargins(0, screenWidth * 38 / 75 - 180, 0, 0);
        lin_weather.setLayoutParams(weatherParams);
        RelativeLayout.LayoutParams bgParams = (RelativeLayout.LayoutParams) lin_bg.getLayoutParams();
        bgParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Keeps the background strip at a 1065:140 ratio of the screen width minus 30dp. If 30dp
        // is 90px on a 1080px screen: (1080 - 90) * 140 / 1065 = 130px.
        bgParams.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dpToPx(getActivity(), 30)) * 140 / 1065;
        lin_bg.setLayoutParams(bgParams);
        RelativeLayout.LayoutParams centerParams = (RelativeLayout.LayoutParams) centralIcon.getLayoutParams();
        centerParams.width = ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dpToPx(getActivity(), 30);
        // The central advert keeps a 355:80 ratio. With a 990px width, as in the example above:
        // 990 * 80 / 355 = 223px high.
        centerParams.height = (ScreenUtils.getScreenWidth(getActivity()) - DensityUtil.dpToPx(getActivity(), 30)) * 80 / 355;
        centralIcon.setLayoutParams(centerParams);

        // The banner height follows a 75:38 ratio of the screen width, for example 547px on a
        // 1080px-wide screen.
        LinearLayout.LayoutParams bannerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, screenWidth * 38 / 75);
        convenientBanner.setLayoutParams(bannerParams);

        convenientBanner.setPageTransformer(BannerTransformers.Default);

        refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Re-issues every section's request, not only the banner and news requests that
                // decide when the refresh ends.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The 400ms delay runs on a Handler created inside runOnUiThread, so the
                        // requests and view updates start from the main thread. Marquee flipping
                        // stops here and restarts only when a new 100004 reply rebuilds the
                        // factory.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestWeather();
                                requestSupplyPlatforms();
                                requestBanner();
                                requestInformation();
                                requestMenuList();
                                requestTemplateList();
                                // Redraws the grid from cached JSON at once; a later menu or
                                // template reply redraws it again with fresh data.
                                showNavigationGrid(loadNavigationGrid());
                                marqueeView.stopFlipping();
                            }
                        }, 400);
                    }
                });
            }
        });

        cityGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // gridNames is the adapter's own list, so position maps directly to the tapped
                // entry, including the trailing edit tile.
                ZjsyCityMainName tem = gridNames.get(position);
                ZjsyCityModuleEntity module1 = ZjsyApplication.getInstance().getModuleEntity(gridNames.get(position).getKey());
                // 添加密码
                if (module1 != null) {
                    // Only the string "1" counts as password-protected; any other value, including
                    // null, passes false to PasswordVerifyHelper.
                    boolean isNeedPassword = "1".equals(module1.getIsPassword());
                    PasswordVerifyHelper.getInstance().verify(isNeedPassword, tem.getKey(), view.getId(), getActivity());
                } else if ("ha_city_edit".equals(gridNames.get(position).getKey())) {
                    Intent intent = new Intent(getActivity(), NewAllActivity.class);
                    startActivity(intent);
                }

            }

        });
        // Letting the scroll view take focus before its children keeps a child, such as the grid,
        // from grabbing focus and scrolling the page.
        scrollView.setDescendantFocusability(ViewGroup.FOCUS_BEFORE_DESCENDANTS);
        scrollView.setFocusable(true);
        scrollView.setFocusableInTouchMode(true);
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false after requesting focus leaves the touch for the scroll view to
                // handle normally.
                v.requestFocusFromTouch();
                return false;
            }
        });
        // These requests start at creation, and the cached grid and template are drawn at once, so
        // the page shows something before any reply arrives.
        requestWeather();
        requestSupplyPlatforms();
        requestBanner();
        requestInformation();
        requestTemplateList();
        requestMenuList();
        showNavigationGrid(loadNavigationGrid());
        applyTemplate(loadCityTemplate());// 之前请求的模板，
        // The top bar starts fully transparent and fades in as the page scrolls.
        lin_top.setAlpha(0);
        scrollView.setScrollViewListener(new ScrollViewListener() {
            @Override
            public void onScrollChanged(int scrollY) {
                // A zero height means the bar has not been laid out yet; returning here avoids
                // dividing by zero below.
                if (lin_top.getHeight() == 0) {
                    return;
                }
                if (scrollY < 0) {
                    scrollY = 0;
                }
                float scale;
                // The alpha is the scrolled distance as a fraction of the bar height, capped at 1.
                // With a 100px bar: scrollY 25 gives 0.25, and scrollY 150 gives 1.
                if (lin_top.getHeight() - scrollY < 0) {
                    scale = 1;
                } else {
                    scale = (float) scrollY / lin_top.getHeight();
                }
                lin_top.setAlpha(scale);
            }
        });
        convenientBanner.setOnItemClickListener(new XBanner.OnBannerItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Clicks are ignored while there are no banner entries.
                if (null != bannerItems & bannerItems.size() > 0) {
                    CityBanner.CityBannerItem item = bannerItems.get(position);
                    String url = item.getRedirect_url();
                    String title = item.getTitle();
                    // A banner with a menu key opens that module through the password check when
                    // the key has a module entity. Without a key or an entity, the redirect URL
                    // opens as a web page under the ha_city_banner key.
                    if (item.getMenu_key() != null && !"".equals(item.getMenu_key())) {
                        ZjsyCityModuleEntity module1 = ZjsyApplication.getInstance().getModuleEntity(item.getMenu_key());
                        // 添加密码
                        if (module1 != null) {
                            boolean isNeedPassword = "1".equals(module1.getIsPassword());
                            PasswordVerifyHelper.getInstance().verify(isNeedPassword, item.getMenu_key(), view.getId(), getActivity());
                        } else {
                            AppNavigator.openWebPage(getActivity(), "ha_city_banner", title, url);
                        }
                    } else {
                        AppNavigator.openWebPage(getActivity(), "ha_city_banner", title, url);
                    }
                }

            }
        });
        // XBanner passes each banner entry object as path; the image is stretched with FIT_XY to
        // fill the fixed-ratio banner.
        convenientBanner.imageLoader = new XBanner.OnBannerImageLoader() {
            @Override
            public void loadImage(Object path, final View convertView) {
                ImageView image = (ImageView) convertView;
                image.setScaleType(ImageView.ScaleType.FIT_XY);
                CityBanner.CityBannerItem item = (CityBanner.CityBannerItem) path;
                ImageLoader imageLoader = ZjsyApplication.getInstance().getImageLoader();
                imageLoader.get(item.getImage_url(), new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        if (convertView != null) {
                            // A missing bitmap or a load error sets the default drawable as the
                            // background instead of the image.
                            if (response.getBitmap() != null) {
                                image.setImageBitmap(response.getBitmap());
                            } else {
                                image.setBackgroundResource(R.drawable.banner_default);
                            }
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        image.setBackgroundResource(R.drawable.banner_default);
                    }
                });
            }
        };
        return rootView;
    }

    /**
     * Rebuilds the horizontal supply strip from scratch. removeAllViews comes first, so repeated
     * 100104 replies replace the cards instead of appending to them.
     */
    private void showSupplyPlatforms(List<SupplyPlatform> supplyPlatforms) {
        int size = supplyPlatforms.size();
        int screenWidth = ScreenUtils.getScreenWidth(getActivity());
        supplyContainer.removeAllViews();

        for (int i = 0; i < size; i++) {
            final View view = inflater.inflate(R.layout.item_supplyplatform, null);

            LinearLayout layout = view.findViewById(R.id.grid_layout);
            final LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            itemParams.setMargins(DensityUtil.dpToPx(getActivity(), 2), 0, DensityUtil.dpToPx(getActivity(), 2), 0);
            if (i == 0) {
                // Margins scale from a 375-unit-wide design. On a 1080px screen: the first card
                // gets 1080 * 12 / 375 = 34px on the left, later cards get 8px, and every card
                // gets 11px on the right.
                itemParams.setMargins(screenWidth * 12 / 375, 0, screenWidth * 4 / 375, 0);
            } else {
                itemParams.setMargins(screenWidth * 3 / 375, 0, screenWidth * 4 / 375, 0);
            }
            // Each card is 176/375 of the screen width, for example 506px on a 1080px screen, so
            // about two cards fit side by side.
            itemParams.width = screenWidth * 176 / 375;
            itemParams.height = DensityUtil.dpToPx(getActivity(), 60);
            layout.setLayoutParams(itemParams);
            final ImageView iconView = (ImageView) view.findViewById(R.id.img_status);
            TextView titleView = (TextView) view.findViewById(R.id.tv_title);
            final SupplyPlatform item = supplyPlatforms.get(i);
            titleView.setText(item.getGoodsTitle());
            String headImgUrl = item.getHeadIcon();
            // An empty or null icon URL shows the default icon without a network call.
            if (headImgUrl == null || headImgUrl.equals("")) {
                iconView.setImageResource(R.drawable.city_grid_default);
            } else {
                ImageLoader imageLoader = ZjsyApplication.getInstance().getImageLoader();
                imageLoader.get(headImgUrl, new ImageLoader.ImageListener() {
                    @Override
                    public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                        // A null bitmap in onResponse leaves the current image as it is; Volley
                        // can report the result this way before the download has finished.
                        if (response.getBitmap() != null) {
                            iconView.setImageBitmap(response.getBitmap());
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError arg0) {
                        iconView.setImageResource(R.drawable.city_grid_default);
                    }
                });
            }
            supplyContainer.addView(view);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                    // Appending "" turns a null tag or info field into the text "null" instead of
                    // passing null.
                    intent.putExtra("title", item.getGoodsTags() + "");
                    intent.putExtra("url", item.getSupplyPlatformInfo() + "");
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Resets isTempRefresh to "false" before parsing, so onResume does not re-apply a template
     * that has just been shown. The JSON is parsed into a WaterGroup and handed to
     * showModuleTemplate.
     */
    private void applyTemplate(JSONObject jsonObject) {
        UserPrefs.getInstance(getActivity()).save("isTempRefresh", "false");
        java.lang.reflect.Type typeOfT = new TypeToken<WaterGroup>() {
        }.getType();
        WaterGroup group = gson.fromJson(jsonObject.toString(), typeOfT);
        showModuleTemplate(group);
    }

    /**
     * 读取本地保存的导航入口配置，并用缓存的菜单刷新模块表
     */
    public final JSONArray loadNavigationGrid() {
        // Returns the grid entries as a JSONArray, or null if anything throws; showNavigationGrid
        // hides the grid when it gets null. When nothing is stored, a built-in list of seven keys
        // is used.
        PreferenceStore store;
        String nvigationGrid;
        String menu;
        JSONArray jsonArray = null;
        Gson mgson = new Gson();
        try {
            store = PreferenceStore.from(getActivity());
            nvigationGrid = store.getString("navigationgrid");
            menu = store.getString("menu");
            if (nvigationGrid == null || nvigationGrid.equals("")) {
                nvigationGrid = "[{\"key\":\"ha_city_gjcx\",\"name\":\"公交车\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12139\",\"name\":\"随手拍\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_zzyc_new\",\"name\":\"自助移车\"}]";
            }

            // The cached menu replaces cityModuleMap only when it holds at least one module. An
            // empty list leaves the previous map in place.
            if (menu != null && !menu.equals("")) {
                MenuBean menuBean = mgson.fromJson(menu.toString(), MenuBean.class);
                PreferenceStore.from(getActivity()).putString("menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> mnunoutops = menuBean.getZjsyCityModuleEntities();
                int length = mnunoutops.size();
                if (length > 0) {
                    ZjsyApplication.cityModuleMap.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.cityModuleMap.put(mnunoutops.get(i).getMenuCode(), mnunoutops.get(i));
                    }
                }
            }
            // The chosen JSON, default or stored, is written back, so the defaults are persisted
            // on first run.
            PreferenceStore.from(getActivity()).putString("navigationgrid", nvigationGrid.toString());
            jsonArray = new JSONArray(nvigationGrid);
            return jsonArray;
        } catch (Exception e) {
            e.printStackTrace();
            return jsonArray;
        }
    }

    /**
     * 读取本地保存的城市模板，并用缓存的菜单刷新模块表
     */
    private JSONObject loadCityTemplate() {
        // On any failure this returns the empty JSONObject created at the start, which
        // applyTemplate still parses.
        PreferenceStore store;
        String cityTemp;
        String menu;
        JSONObject cityTempJSON = new JSONObject();
        Gson mgson = new Gson();
        try {
            store = PreferenceStore.from(getActivity());
            cityTemp = store.getString("citytemp");
            menu = store.getString("menu");
            // Without a stored template, a built-in single-page template with two modules is used.
            if (cityTemp == null || cityTemp.equals("")) {
                cityTemp = "{ \"classify\":\"智慧办理\", \"vpList\":[ { \"moudleType\":\"A\", \"moduleList\":[ { \"key\":\"ha_city_cyha_7\", \"name\":\"畅游聊城\", \"content\":\"提供更好地服务环节\" }, { \"key\":\"ha_city_jtcx_7\", \"name\":\"交通出行\", \"content\":\"提供交通引导与便捷\" } ] } ] }";
            }
            if (menu != null && !menu.equals("")) {
                MenuBean menuBean = mgson.fromJson(menu.toString(), MenuBean.class);
                PreferenceStore.from(getActivity()).putString("menuVersion", menuBean.getMenuVersion());
                List<ZjsyCityModuleEntity> mnunoutops = menuBean.getZjsyCityModuleEntities();
                int length = mnunoutops.size();
                if (length > 0) {
                    ZjsyApplication.cityModuleMap.clear();
                    for (int i = 0; i < length; i++) {
                        ZjsyApplication.cityModuleMap.put(mnunoutops.get(i).getMenuCode(), mnunoutops.get(i));
                    }
                }
            }
            // Writes back the chosen JSON, including the default, before parsing.
            PreferenceStore.from(getActivity()).putString("citytemp", cityTemp.toString());
            // The template answer (100032) stores its citytemp list; this page shows its first template.
            cityTempJSON = cityTemp.trim().startsWith("[") ? new JSONArray(cityTemp).getJSONObject(0) : new JSONObject(cityTemp);
            return cityTempJSON;
        } catch (Exception e) {
            e.printStackTrace();
            return cityTempJSON;
        }
    }

    List<ZjsyCityMainName> mainNames;
    /**
     * Entries shown in cityGridView, in adapter order; the grid click listener indexes this list
     * directly.
     */
    List<ZjsyCityMainName> gridNames;
    private Gson gson;

    private MyGridView cityGridView;
    private MainCityGridAdapter gridAdapter;

    ApiRequest apiRequest;

    /**
     * 展示模块入口和底下入口定制模块
     *
     * @param jsonArray
     */
    private void showNavigationGrid(JSONArray jsonArray) {
        // gridNames is cleared before the null check, so a null input also leaves the list empty.
        gridNames.clear();
        try {
            if (jsonArray == null) {
                cityGridView.setVisibility(View.GONE);
                return;
            }
            int size = jsonArray.length();
            for (int i = 0; i < size; i++) {
                String key = jsonArray.optJSONObject(i).optString("key");
                ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getModuleEntity(key);
                // Keys with no module entity still appear, using the name from the JSON, a default
                // icon and empty URL, type and id fields.
                if (module == null) {
                    ZjsyCityMainName name = new ZjsyCityMainName(key, R.drawable.all_icon_default, jsonArray.optJSONObject(i).optString("name"));
                    name.setMoudleUrl("");
                    name.setMoudlePicUrl("");
                    name.setMoudleType("");
                    name.setCityClassid("");
                    gridNames.add(name);
                } else {
                    // When the module is known, its menu code, name, link, icon, type and id
                    // replace the values from the JSON.
                    ZjsyCityMainName name = new ZjsyCityMainName(module.getMenuCode(), R.drawable.all_icon_default, module.getMenuName());
                    name.setMoudleUrl(module.getMenuHref());
                    name.setMoudlePicUrl(module.getAndroidIcon());
                    name.setMoudleType(module.getMenuType());
                    name.setCityClassid(module.getId());
                    gridNames.add(name);
                }
            }
            // The edit tile is always appended last, after the configured entries.
            ZjsyCityMainName name1 = new ZjsyCityMainName("ha_city_edit", R.drawable.edit_icon, "定制");
            name1.setMoudleUrl("");
            name1.setMoudlePicUrl("");
            name1.setMoudleType("");
            name1.setCityClassid("");
            gridNames.add(name1);
            gridAdapter = new MainCityGridAdapter(getActivity(), gridNames);
            cityGridView.setAdapter(gridAdapter);
            cityGridView.setVisibility(View.VISIBLE);
            // The height uses jsonArray's length, so only the configured entries are measured and
            // the trailing edit tile is not.
            this.setListViewHeightBasedOnChildren(cityGridView, gridAdapter, jsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按前 jsonArray.length() 个子项的高度之和设置 GridView 的高度
     */
    private void setListViewHeightBasedOnChildren(GridView listView,
                                                  BaseAdapter listAdapter, JSONArray jsonArray) {

        // Sums the measured heights of the first jsonArray.length() adapter views. For seven
        // entries of 200px each, the grid is set to 1400px.
        int mTotalHeight = 0;

        for (int i = 0, len = jsonArray.length(); i < len; i++) {
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED specs, so each view reports its natural size.
            listItem.measure(0, 0); // 计算子项View 的宽高
            mTotalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度

        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = mTotalHeight;
        listView.setLayoutParams(params);

    }

    /**
     * Counts banner and news replies toward ending the refresh. A failure of either ends it with
     * false; a success ends it with true only once both codes are present in requestStatus.
     */
    private void updateRequestStatus(int requestCode, boolean requestSuccess) {
        boolean hasInclude = false;
        // Replies for untracked codes, such as weather or menu, have no effect on the refresh
        // state.
        for (int statusCode : this.requestCodes) {
            if (statusCode == requestCode) {
                hasInclude = true;
            }
        }
        if (!hasInclude)
            return;

        // A tracked reply that arrives while no refresh is running only clears the map, so stale
        // entries do not count toward a later refresh.
        if (!refreshLayout.isRefreshing) {
            requestStatus.clear();
            return;
        }
        int[] codes = requestCodes;
        requestStatus.put(requestCode, requestSuccess);
        // Any tracked failure ends the refresh at once, without waiting for the other request.
        if (!requestSuccess) {
            for (int code : codes) {
                if (code == requestCode) {
                    requestStatus.clear();
                    refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        // Example: a banner success stores 100003 and waits; a later news success stores 100004,
        // both keys are present, and the refresh ends with true.
        boolean isAllFinished = true;
        for (int code : requestCodes) {
            if (!requestStatus.containsKey(code)) {
                isAllFinished = false;
                break;
            }
        }
        if (isAllFinished) {
            refreshLayout.finishRefresh(true);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Each return to the page refetches the menu, supply and template data and redraws the
        // grid and central advert from cache.
        requestMenuList();
        requestSupplyPlatforms();
        requestTemplateList();//用于模板刷新  重新走
        loadCentralArea();
        showNavigationGrid(loadNavigationGrid());
        // Re-applies the cached template only while the isTempRefresh flag is the string "true".
        if ("true".equals(UserPrefs.getInstance(getActivity()).load("isTempRefresh"))) {
            applyTemplate(loadCityTemplate());
        }
        super.onResume();
        // Reads a pending target that other screens left in IpApplication: a module key takes
        // priority over a page URL.
        String from = IpApplication.getInstance().moduleKey;
        String page = IpApplication.getInstance().pageUrl;
        String pageTitle = IpApplication.getInstance().pageTitle;

        if (null != from && !"".equals(from)) {
            // Clears the pending key and URL before opening, so the next resume does not open them
            // again.
            IpApplication.getInstance().moduleKey = "";
            IpApplication.getInstance().pageUrl = "";
            ZjsyCityModuleEntity module = ZjsyApplication.getInstance().getModuleEntity(from);
            if (module != null) {
                // moduleTab is "0" when the menu type equals that literal and "1" otherwise; both
                // branches reset the main activity to its first tab.
                if ("城市生活".equals(module.getMenuType())) {
                    IpApplication.getInstance().moduleTab = "0";
                    NewMainActivity.getInstance().resetToFirstTab();
                } else {
                    IpApplication.getInstance().moduleTab = "1";
                    NewMainActivity.getInstance().resetToFirstTab();
                }
                boolean isNeedPassword = "1".equals(module.getIsPassword());
                PasswordVerifyHelper.getInstance().verify(isNeedPassword, from, 200, getActivity());
            }
        } else if (null == from || from.equals("")) {
            // Without a module key, a pending page URL opens in the web activity with the pending
            // title.
            if (null != page && !"".equals(page)) {
                IpApplication.getInstance().pageUrl = "";
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("title", pageTitle);
                intent.putExtra("url", page);
                startActivity(intent);
            }
        }
    }

    /*************************************************
     *
     *   网络请求
     *
     ******/

    final void requestInformation() {
        // The timestamp and sign_type are signed through SignatureUtils and MD5, and sign is added
        // afterwards, so the signature covers every parameter except itself.
        Map<String, Object> params = new HashMap<>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String query = SignatureUtils.buildSignedQuery(params);
        String signature = Md5Util.md5(query);
        params.put("sign", signature);
        apiRequest.request(100004, params);
    }


    final void requestBanner() {
        Map<String, Object> params = new HashMap<>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        String query = SignatureUtils.buildSignedQuery(params);
        String signature = Md5Util.md5(query);
        params.put("sign", signature);
        apiRequest.request(100003, params);
    }


    /**
     * The weather request carries a fixed city id and no signature.
     */
    final void requestWeather() {
        Map<String, Object> params = new HashMap<>();
        params.put("version", "v1");
        params.put("cityid", "101190502");
        apiRequest.request(100028, params);

    }


    /**
     * The supply request is sent with no parameters.
     */
    final void requestSupplyPlatforms() {
        HashMap<String, Object> params = new HashMap<>();
        apiRequest.request(100104, params);

    }

    /**
     * Besides the signature fields, this sends the user ids and the stored templateVersion, which
     * onCreateView blanks and each 100032 reply updates.
     */
    public final void requestTemplateList() {
        Map<String, Object> params = new HashMap<>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("userId", UserPrefs.getInstance(getActivity()).load("user_id"));
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("templateVersion", PreferenceStore.from(getActivity()).getString("templateVersion"));
        String query = SignatureUtils.buildSignedQuery(params);
        String signature = Md5Util.md5(query);
        params.put("sign", signature);
        apiRequest.request(100032, params);
    }


    final void requestMenuList() {
        // Empties the stored menuVersion before the parameters are built from it.
        PreferenceStore.from(getActivity()).putString("menuVersion", "");
        Map<String, Object> params = new HashMap<>();
        params.put("t", TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("menuVersion", PreferenceStore.from(getActivity()).getString("menuVersion"));
        params.put("sign_type", "md5");
        String query = SignatureUtils.buildSignedQuery(params);
        String signature = Md5Util.md5(query);
        params.put("sign", signature);
        apiRequest.request(100031, params);

    }

    /************************************
     *
     *  网络返回
     *
     *
     ***********/


    @Override
    public final void onPostHandle(int requestCode, Object responseData, int errorCode, String errorMessage) {
        // Dispatches on requestCode. Successful replies update views and caches; failures update
        // the refresh state and, for the scan-login codes, show a toast.
        super.onPostHandle(requestCode, responseData, errorCode, errorMessage);
        if (AppNavigator.isSuccessCode(errorCode)) {
            TempBean tempBean;
            JsonObject jsonObject = null;
            ApiResponse response;
            Gson gson = new Gson();
            switch (requestCode) {
                case 100031: // 菜单列表
                    response = (ApiResponse) responseData;
                    // The menu reply is stored, serialized back through Gson, under "menu", which
                    // loadNavigationGrid and loadCityTemplate read later.
                    MenuBean menuBean = gson.fromJson(response.data.toString(), MenuBean.class);
                    PreferenceStore.from(getActivity()).putString("menuVersion", menuBean.getMenuVersion());
                    List<ZjsyCityModuleEntity> menulist = menuBean.getZjsyCityModuleEntities();
                    jsonObject = new Gson().toJsonTree(menuBean, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
                    int length = menulist.size();
                    // An empty module list skips caching, the map rebuild and the redraw entirely.
                    if (length > 0) {
                        PreferenceStore.from(getActivity()).putString("menu", jsonObject.toString());
                        ZjsyApplication.cityModuleMap.clear();
                        for (int i = 0; i < length; i++) {
                            ZjsyApplication.cityModuleMap.put(menulist.get(i).getMenuCode(), menulist.get(i));
                        }
                        showNavigationGrid(loadNavigationGrid());
                        applyTemplate(loadCityTemplate());
                    }
                    break;
                case 100032: // 模板列表
                    response = (ApiResponse) responseData;
                    // The template reply wraps the real template JSON as a string in "value", next
                    // to templateVersion.
                    String value = ((JSONObject) response.data).optString("value");
                    String templateVersion = ((JSONObject) response.data).optString("templateVersion");
                    // An empty value stores nothing, so the cached sections and templateVersion
                    // stay as they were.
                    if (!"".equals(value)) {
                        tempBean = gson.fromJson(value.toString(), TempBean.class);
                        com.google.gson.JsonArray json1 = new Gson().toJsonTree(tempBean.getCentralarea(), new TypeToken<List<TempBean.Centralarea>>() {
                        }.getType()).getAsJsonArray(); //中间广告
                        com.google.gson.JsonArray json2 = new Gson().toJsonTree(tempBean.getNavigation(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray(); // 模板入口
                        com.google.gson.JsonArray json3 = new Gson().toJsonTree(tempBean.getPersonalcenter(), new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        com.google.gson.JsonArray json4 = new Gson().toJsonTree(tempBean.getMoretemp(), new TypeToken<List<TempBean.MoreTemp>>() {
                        }.getType()).getAsJsonArray();  //入口模板更多
                        com.google.gson.JsonArray json5 = new Gson().toJsonTree(tempBean.getMyhome(), new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType()).getAsJsonArray();
                        com.google.gson.JsonArray json6 = new Gson().toJsonTree(tempBean.getCitytemp(), new TypeToken<List<TempBean.CityTemp>>() {
                        }.getType()).getAsJsonArray();

                        // Each template section is cached under its own key; the navigation grid
                        // and the central advert read theirs back right below.
                        PreferenceStore.from(getActivity()).putString("centralarea", json1.toString());
                        PreferenceStore.from(getActivity()).putString("navigationgrid", json2.toString());
                        PreferenceStore.from(getActivity()).putString("personalcenter", json3.toString());
                        PreferenceStore.from(getActivity()).putString("citygrid", json4.toString());//更多入口
                        PreferenceStore.from(getActivity()).putString("homelist", json5.toString());
                        PreferenceStore.from(getActivity()).putString("templateVersion", templateVersion);

                        // The city template is re-applied only when its serialized form differs
                        // from the stored string, which avoids rebuilding the module pager on
                        // every identical reply.
                        String tempstore = PreferenceStore.from(getActivity()).getString("citytemp");
                        if (!tempstore.equals(json6.toString())) {  //城市模板
                            UserPrefs.getInstance(getActivity()).save("isTempRefresh", "true");
                            PreferenceStore.from(getActivity()).putString("citytemp", json6.toString());
                            applyTemplate(loadCityTemplate());
                        }
                        showNavigationGrid(loadNavigationGrid());
                        loadCentralArea();
                    }
                    break;
                case 100104: //请求供需平台
                    response = (ApiResponse) responseData;
                    try {
                        // A non-empty supplyPlatform array shows and rebuilds the strip; an empty
                        // one hides the whole section.
                        JSONArray results = response.json.getJSONArray("supplyPlatform");
                        if (results.length() > 0) {
                            supplyPlatforms = gson.fromJson(results.toString(), new TypeToken<List<SupplyPlatform>>() {
                            }.getType());
                            lin_supply.setVisibility(View.VISIBLE);
                            showSupplyPlatforms(supplyPlatforms);
                        } else {
                            lin_supply.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;

                case 100003: // 请求轮播图
                    response = (ApiResponse) responseData;
                    // The refresh state is updated before the banner data is read.
                    updateRequestStatus(requestCode, true);
                    CityBanner banner = (CityBanner) response.data;
                    bannerItems = banner.getBannerItemList();
                    // With a single banner, autoplay and the indicator points are turned off.
                    convenientBanner.setAutoPlayAble(bannerItems.size() > 1);
                    convenientBanner.setPointsIsVisible(bannerItems.size() > 1);
                    convenientBanner.setBannerData(bannerItems);
                    break;
                case 100004:  // 请求城市动态
                    response = (ApiResponse) responseData;
                    updateRequestStatus(requestCode, true);
                    CityInformation result = (CityInformation) response.data;
                    List<CityInformation.CityInfomationItem> infoItemList = result.getInformationList();
                    // The news marquee is rebuilt from the new list; tapping any item opens
                    // NewsActivity, whichever item it is.
                    MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> factory22 = new MarqueeInformationFactory(getActivity());
                    factory22.setData(infoItemList);

                    // set listener
                    marqueeView.setOnItemClickListener(new ItemCallback() {
                        @Override
                        public void onItem(Object itemView) {
                            Intent intent = new Intent(getActivity(), NewsActivity.class);
                            intent.putExtra("title", "聊城新闻");
                            startActivity(intent);
                        }
                    });
                    // reset comes before setting the new factory and restarting, so the previous
                    // flipping state does not carry over.
                    marqueeView.reset();
                    marqueeView.setMarqueeFactory(factory22);
                    marqueeView.startFlipping();
                    break;
                case 100028: // 获取天气
                    response = (ApiResponse) responseData;
                    JSONObject object = null;
                    try {
                        // The weather payload is an array; only its first object is used, and a
                        // parse failure skips the rest of this case.
                        object = new JSONArray(response.data.toString()).getJSONObject(0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        break;
                    }
                    // tem2 comes first, so tem2 "12" and tem1 "20" display as "12 ~ 20".
                    String temp = object.optString("tem2") + " ~ " + object.optString("tem1");
                    String air = "空气" + object.optString("air_level");
                    String airnum = object.optString("air");
                    weatherText.setText(temp);
                    airText.setText(air);
                    tv_air.setText(airnum);

                    // The old Timer and TimerTask are cancelled and replaced, because a java.util
                    // TimerTask can be scheduled only once and a cancelled Timer accepts no new
                    // tasks.
                    if (timer != null) {
                        timer.cancel();
                        timer = null;
                    }
                    if (refreshTask != null) {
                        refreshTask.cancel();
                        refreshTask = null;
                    }
                    if (timer == null) {
                        timer = new Timer();
                    }
                    if (refreshTask == null) {
                        refreshTask = new TimerTask() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                message.what = 1;
                                timerHandler.sendMessage(message);
                            }
                        };
                    }
                    lin_weather.setVisibility(View.VISIBLE);
                    // After 5000ms the task posts message 1 to timerHandler, which hides the
                    // weather bar again.
                    timer.schedule(refreshTask, 1000 * 5);
                    break;
                case 100009: //获取用户信息
                    response = (ApiResponse) responseData;
                    updateRequestStatus(requestCode, true);

                    // Each profile field is saved to UserPrefs, and the name, id card and id are
                    // then copied into IpApplication from those saved values.
                    JSONObject body = response.json.optJSONObject("body");
                    UserPrefs.getInstance(getActivity()).save("user_name", body.optString("name"));
                    UserPrefs.getInstance(getActivity()).save("user_idcard", body.optString("idcard"));
                    UserPrefs.getInstance(getActivity()).save("user_phone", body.optString("phone"));
                    UserPrefs.getInstance(getActivity()).save("user_avatorurl", body.optString("avatar"));
                    UserPrefs.getInstance(getActivity()).save("user_roleId", body.optString("roleId"));

                    UserPrefs.getInstance(getActivity()).save("user_id", body.optString("id"));
                    IpApplication.getInstance().setIdNumber(UserPrefs.getInstance(getActivity()).load("user_idcard"));
                    IpApplication.getInstance().setUserName(UserPrefs.getInstance(getActivity()).load("user_name"));
                    IpApplication.getInstance().setUserId(UserPrefs.getInstance(getActivity()).load("user_id"));

                    break;
                case 100026: //获取用户头像
                    response = (ApiResponse) responseData;
                    // The new avatar URL is saved before ZjsyApplication refreshes the user info.
                    String url = response.json.optString("body");
                    UserPrefs.getInstance(getActivity()).save("user_avatorurl", url);
                    ZjsyApplication.getInstance().refreshUserInfo();
                    break;
                case 100034:  //扫二维码
                    response = (ApiResponse) responseData;
                    try {
                        JSONObject jsonObject1 = new JSONObject(response.data.toString());

                        // A true result opens a full-screen confirm popup. The close and cancel
                        // buttons send 100036, and login sends 100035 with the user details. All
                        // three use scanUuid saved in onActivityResult.
                        boolean isSuccess = jsonObject1.optBoolean("result");
                        if (isSuccess) {
                            final View loginView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);
                            // The last argument makes the popup focusable, so it receives the back
                            // key together with the background drawable set below.
                            final PopupWindow window = new PopupWindow(loginView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
                            window.setContentView(loginView);
                            Button login = loginView.findViewById(R.id.btn_login);
                            Button cancle = loginView.findViewById(R.id.btn_cancel);
                            TextView tv_close = loginView.findViewById(R.id.tv_close);
                            tv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //发送后台取消登录
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("uuid", scanUuid);
                                    apiRequest.request(100036, params);
                                    window.dismiss();

                                }
                            });
                            login.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //发送后台登录
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("uuid", scanUuid);
                                    params.put("userId", IpApplication.getInstance().getAppUserId());
                                    params.put("userName", UserPrefs.getInstance(getActivity()).load("user_name"));
                                    params.put("idCard", UserPrefs.getInstance(getActivity()).load("user_idcard"));
                                    params.put("mobile", UserPrefs.getInstance(getActivity()).load("user_phone"));
                                    apiRequest.request(100035, params);
                                    window.dismiss();
                                }
                            });
                            cancle.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    //发送后台取消登录
                                    Map<String, Object> params = new HashMap<String, Object>();
                                    params.put("uuid", scanUuid);
                                    apiRequest.request(100036, params);
                                    window.dismiss();
                                }
                            });
                            // 获取返回按钮事件必须添加这个属性
                            window.setBackgroundDrawable(new BitmapDrawable());
                            window.setOutsideTouchable(true);
                            window.setAnimationStyle(R.style.popu_updown);
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            //Activity的根View,必须用这个来加载布局文件
                            View parent = ((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0);
                            window.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
                        } else {
                            if (jsonObject1.has("data_type_cache")) {
                                jsonObject1.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                case 100035:  //扫码登录网办
                    response = (ApiResponse) responseData;
                    JSONObject jsonObject2 = (JSONObject) response.data;
                    if (jsonObject2.has("data_type_cache")) {
                        jsonObject2.remove("data_type_cache");
                    }
                    break;
                case 100036:  //取消登录
                    response = (ApiResponse) responseData;
                    JSONObject jsonObject3 = (JSONObject) response.data;
                    if (jsonObject3.has("data_type_cache")) {
                        jsonObject3.remove("data_type_cache");
                    }
                    break;

                default:
                    break;
            }
        } else {
            // Every failed reply goes through updateRequestStatus first; only banner and news
            // failures affect the refresh.
            updateRequestStatus(requestCode, false);
            switch (requestCode) {
                case 100034:
                case 100035:
                case 100036:
                    JSONObject fail = new JSONObject();
                    try {
                        fail.put("result", false);
                        fail.put("message", "连接失败");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Duration 0 equals Toast.LENGTH_SHORT.
                    Toast.makeText(getActivity(), "连接失败", 0).show();
                    break;
                case 100003: // 请求轮播图
                    break;  //出现问题   木有轮播图
            }
        }
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_more:  //更多
                // Switches the main activity's pager to page index 3 without a scroll animation,
                // if the pager exists.
                NewAllFragment fragment = NewAllFragment.newInstance();
                fragment.resetGridMode();
                NewMainActivity mainActivity = (NewMainActivity) getActivity();
                if (mainActivity.viewPager != null) {
                    mainActivity.viewPager.setCurrentItem(3, false);
                }
                break;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), SearchServiceActivity.class));
                break;
            case R.id.lin_moresupply:
                // 添加密码
                ZjsyCityModuleEntity module1 = ZjsyApplication.getInstance().getModuleEntity("ha_gxpt");
                if (module1 != null) {
                    boolean isNeedPassword = "1".equals(module1.getIsPassword());
                    PasswordVerifyHelper.getInstance().verify(isNeedPassword, "ha_gxpt", view.getId(), getActivity());
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request code 200 is handled; the scanned text arrives in the
        // scanResult extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            String bestResult = data.getStringExtra("scanResult");
            // Text containing both qrcodeType and scanType is treated as login JSON. scanType "0"
            // saves the uuid for the popup buttons and sends 100034.
            if (bestResult.contains("qrcodeType") && bestResult.contains("scanType")) {  //二维码
                try {
                    JSONObject json = new JSONObject(bestResult.toString());
                    String type = json.optString("scanType");
                    if ("0".equals(type)) {   //移动端扫码
                        scanUuid = json.optString("uuid");
                        String qrcodeType = json.optString("qrcodeType");
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("uuid", scanUuid);
                        params.put("qrcodeType", qrcodeType);
                        apiRequest.request(100034, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (bestResult.contains("http")) {
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("url", bestResult);
                intent.putExtra("title", getResources().getString(R.string.app_name));
                startActivity(intent);

            } else {
                Toast.makeText(getActivity(), bestResult, Toast.LENGTH_SHORT).show();
            }

        }
    }

    // 天气栏显示 5 秒后隐藏
    Handler timerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The fragment may already be detached when the delayed message arrives, so
                    // nothing is touched without an activity.
                    if (null == getActivity()) {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            lin_weather.setVisibility(View.GONE);
                            lin_weather.setAnimation(AnimationUtils.makeOutAnimation(getActivity(), true));
                        }
                    });
                    // Cancelling and nulling both objects lets the next weather reply create a
                    // fresh pair.
                    timer.cancel();
                    timer = null;
                    refreshTask.cancel();
                    refreshTask = null;
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * This initial pair is replaced at the first weather reply, which cancels them before creating
     * new ones.
     */
    private Timer timer = new Timer();
    /**
     * TimerTask runs on the Timer's background thread, so it only posts a message to timerHandler
     * instead of touching views.
     */
    TimerTask refreshTask = new TimerTask() {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            timerHandler.sendMessage(message);
        }
    };
    // 收到消息 1 后每 10 秒再次投递自身
    public Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ((Integer) msg.obj).intValue();
                    return;
                case 1:
                    // Removing any pending message 1 first keeps a single repeating chain, even if
                    // message 1 is sent more than once.
                    pollHandler.removeMessages(1);
                    pollHandler.sendEmptyMessageDelayed(1, 10000L);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public final void onRefreshFinished(boolean isEnable) {
        // The refresh header reports the state; the top bar is shown when isEnable is true and
        // hidden otherwise.
        if (isEnable) {
            rel_top.setVisibility(View.VISIBLE);
        } else {
            rel_top.setVisibility(View.GONE);
        }
    }

    /************用户扫二维码登录网办***********/
    String scanUuid;

    /************************************
     *
     *    展示模块模板
     *
     ***********************************/
    private void showModuleTemplate(WaterGroup group) {
        moduleGroups.clear();
        // moduleGroups is replaced by the group's own list, and each group becomes one pager page.
        moduleGroups = group.items;
        moduleFragments = new ArrayList<>();
        moduleFragments.clear();
        if (moduleGroups != null && moduleGroups.size() > 0) {
            tv_mark.setText(group.title);

            for (int i = 0; i < moduleGroups.size(); i++) {
                NewMoudleTempFragment moudleTempFragment = new NewMoudleTempFragment();
                Bundle bundle = new Bundle();
                // Each page fragment receives its group as a Serializable argument under
                // moudleTypeInfo.
                bundle.putSerializable("moudleTypeInfo", moduleGroups.get(i));
                moudleTempFragment.setArguments(bundle);
                moduleFragments.add(moudleTempFragment);
            }
            moduleAdapter = new NewFragmentViewPagerAdapter(getChildFragmentManager(), vp_moudle, moduleFragments);
            vp_moudle.setAdapter(moduleAdapter);
            // The offscreen limit equals the page count, so every page fragment stays alive.
            vp_moudle.setOffscreenPageLimit(moduleGroups.size());
            // Dots are drawn only for two or more pages; a single page clears any earlier dots.
            if (moduleGroups.size() > 1) {
                initDots();
            } else {
                if (lin_dot != null) {
                    lin_dot.removeAllViews();
                }
            }

            vp_moudle.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The modulo keeps the index within moduleGroups even if the pager reports a
                    // larger position.
                    int currentItem = position % moduleGroups.size();
                    for (int i = 0; i < moduleGroups.size(); i++) {
                        if (currentItem == i) {
                            ImageView currentView = dotViews.get(i);
                            currentView.setImageResource(R.drawable.zjsy_banner_spot_blue);
                        } else {
                            ImageView currentView2 = dotViews.get(i);
                            currentView2.setImageResource(R.drawable.zjsy_banner_spot_gray);
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
    }

    /**
     * Rebuilds one dot per module group; the first starts blue, matching the pager's initial page.
     */
    private void initDots() {
        dotViews = new ArrayList<>();
        lin_dot = (LinearLayout) rootView.findViewById(R.id.lin_dot);
        lin_dot.removeAllViews();
        for (int i = 0; i < moduleGroups.size(); i++) {
            ImageView bannerDot = new ImageView(getActivity());
            if (i == 0) {
                bannerDot.setImageResource(R.drawable.zjsy_banner_spot_blue);
            } else {
                bannerDot.setImageResource(R.drawable.zjsy_banner_spot_gray);
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            bannerDot.setLayoutParams(lp);
            // The margin still applies although it is set after setLayoutParams, because the view
            // holds this same params object.
            lp.setMargins(15, 0, 0, 0);
            dotViews.add(bannerDot);

            lin_dot.addView(bannerDot);
        }
    }

    /****
     *
     *   广告
     * *****/
    private void loadCentralArea() {
        PreferenceStore store;
        String cityTemp;
        JSONArray jsonArray;
        try {
            store = PreferenceStore.from(getActivity());
            cityTemp = store.getString("centralarea");
            // Without a cached central area, a single built-in supply-platform entry is used and
            // written back.
            if (cityTemp == null || cityTemp.equals("")) {
                cityTemp = "[ { \"key\":\"ha_gxpt_cs\", \"url\":\"http://cdn.portal.example/group1/M00/00/0B/AliGC1zdBKmADUTgAAGzUad5EzQ49..png\", \"name\":\"供需平台\" } ]";
            }
            PreferenceStore.from(getActivity()).putString("centralarea", cityTemp.toString());
            jsonArray = new JSONArray(cityTemp.toString());
            if (jsonArray.length() > 0) {
                centralAreas = gson.fromJson(jsonArray.toString(), new TypeToken<List<TempBean.Centralarea>>() {
                }.getType());
                // Only the first entry's URL is loaded into the central image.
                loadImage(centralIcon, centralAreas.get(0).getUrl());

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void loadImage(final ImageView iv, String url) {
        String head_url = url;
        // An empty or null URL shows the default icon; a load error falls back to the same icon.
        if (head_url == null || head_url.equals("")) {
            iv.setImageResource(R.drawable.all_icon_default);
        } else {
            ImageLoader imageLoader = ZjsyApplication.getInstance().getImageLoader();
            imageLoader.get(head_url, new ImageLoader.ImageListener() {
                @Override
                public void onResponse(ImageLoader.ImageContainer response, boolean arg1) {
                    if (response.getBitmap() != null) {
                        iv.setImageBitmap(response.getBitmap());
                    }
                }

                @Override
                public void onErrorResponse(VolleyError arg0) {
                    iv.setImageResource(R.drawable.all_icon_default);
                }
            });
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // This hint can arrive before onCreateView has created apiRequest, so the template
            // request runs only once it exists.
            if (apiRequest != null) {
                requestTemplateList();//用于模板刷新
            }
        }
    }
}
