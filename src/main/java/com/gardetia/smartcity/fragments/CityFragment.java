/*
 * Builds the city home screen and keeps it in step with the server: a top banner, a news marquee,
 * a navigation grid and a row of tabs, each tab driving one page of a pager. onCreateView wires
 * the views and sends four signed requests (banners 100003, information 100004, template 100032,
 * menu 100031). Their replies come back through onPostHandle, switched on tag. The menu and
 * template replies are written to PreferenceStore, and the grid and tabs are then rebuilt from
 * that cache through loadNavigation and loadCityTemplate, which fall back to built-in JSON when
 * the cache is empty. Pull-to-refresh repeats the requests, and updateLoadState ends the refresh
 * based on the banner and information replies. A QR login flow runs from the scan button through
 * onActivityResult to tags 100034–100036, with a confirm popup.
 */
package com.gardetia.smartcity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.b_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.a.StepDao;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.newpark.DensityUtil;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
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
import com.gardetia.smartcity.model.main.city.TempBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.MyGridView;
import com.gardetia.smartcity.utils.view.MyVp;
import com.gardetia.smartcity.views.banner.XBanner;
import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.gardetia.smartcity.views.city.MyScrollView;
import com.gardetia.smartcity.views.city.ScrollViewListener;
import com.gardetia.smartcity.views.marqueen.MarqueeFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeInformationFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeView;
import com.gardetia.smartcity.views.marqueen.callback.ItemCallback;
import com.gardetia.smartcity.views.refresh.ClassicalHeader;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the search and scan layouts, and as the header's RefreshListener
 * so it can show or hide the top layout when a refresh ends.
 */
public class CityFragment extends BaseFragment implements View.OnClickListener, ClassicalHeader.RefreshListener {
    /**
     * 广告栏
     */
    private XBanner banner;
    /**
     * 城市生活九宫格
     */
    private MyGridView cityGrid;
    private MyGridView allGrid;
    /**
     * Message 1 removes any pending copy of itself before re-posting, so at most one is queued and
     * it ticks every 10000 ms. Message 0 casts msg.obj to Integer, so a sender must put an Integer
     * there or a ClassCastException follows.
     */
    public Handler handler;
    private Gson gson;
    /**
     * Built in onCreateView with the base class's handler, so replies arrive in onPostHandle and
     * not in this class's own handler.
     */
    ApiRequest apiRequest;
    /**
     * The tags whose replies decide when a pull-to-refresh finishes: 100003 for banners and 100004
     * for information.
     */
    private int[] requiredCodes;
    /**
     * Holds the outcome of each required tag during the current refresh. updateLoadState clears it
     * when a required tag fails or when a reply arrives while no refresh is running.
     */
    private HashMap<Integer, Boolean> responseStatus;
    private TextView weatherText;
    private TextView airText;
    private MyScrollView scrollView;
    private LinearLayout scanLayout;
    private RelativeLayout searchLayout;
    private RelativeLayout topLayout;
    /**
     * Replaced as a whole by each banner reply. The banner click handler indexes into it by page
     * position, so it must match the data last given to the banner.
     */
    List<CityBanner.CityBannerItem> bannerItems;
    private MainCityGridAdapter cityAdapter;
    LinearLayout topBar;
    private JRefreshLayout refreshLayout;
    private ClassicalHeader header;
    List<ZjsyCityMainName> mainNames;
    /**
     * Rows of the navigation grid, rebuilt by bindNavigationGrid in the same order as the JSON.
     * The grid click handler uses the clicked position as the index into this list.
     */
    List<ZjsyCityMainName> cityNames;
    /**
     * The uuid from the last scanned login code. The popup buttons send it back with tags 100035
     * and 100036.
     */
    String scanUuid;
    StepDao stepDao;
    private ArrayList<VpMoudleFragment> moudleFragments;
    private VpFragmentViewPagerAdapter pagerAdapter;

    private HorizontalScrollView channelScroll;
    private View rootView;
    private RadioGroup radioGroup;
    /**
     * View id of the first tab button. Tab i gets id tabIdBase + i, and the page index is
     * recovered by subtracting it again. setupTabs also looks up the literal id 1000, which
     * matches this value.
     */
    private int tabIdBase;
    /**
     * One map per tab with the single key "title". Its size sets both the number of pager pages
     * and the pager's off-screen limit.
     */
    private List<Map<String, String>> tabTitles;
    /**
     * Screen width in pixels, used for the banner height and to centre the chosen tab in the
     * channel scroll.
     */
    private int screenWidth;
    private MyVp viewPager;
    private LinearLayout radioContainer;
    private LinearLayout titleLayout;
    /**
     * The x offset where the indicator animation last ended. The next tab change starts its
     * translate from here, and a tab rebuild resets it to 0.
     */
    private float indicatorX;
    private ImageView indicatorImage;
    /**
     * 30 dp in pixels. Every indicator position is worked out as the tab content width minus this,
     * halved.
     */
    private int defaultIndicatorWidth;
    private int indicatorWidth;
    /**
     * True until the first setupTabs call, which has no earlier radio group to tear down.
     */
    private boolean firstLoad;
    /**
     * Scratch reference to the tab being inflated inside the setupTabs loop.
     */
    private RadioButton radioButton;
    /**
     * All tab buttons in order, so the check listener can reset every tab's text size before
     * styling the chosen one.
     */
    private List<RadioButton> radioButtons;
    /**
     * 滚动
     */
    MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marqueeView;

    public static CityFragment newInstance() {
        CityFragment fragment = new CityFragment();
        return fragment;
    }

    /**
     * Sets defaults that must exist before onCreateView runs. The handler is created on the thread
     * that builds the fragment.
     */
    public CityFragment() {
        this.requiredCodes = new int[]{100003, 100004};
        this.responseStatus = new HashMap();
        this.tabIdBase = 1000;
        this.tabTitles = new ArrayList();
        this.firstLoad = true;
        this.handler = new Handler() {
            @Override
            public final void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        ((Integer) msg.obj).intValue();
                        return;
                    case 1:
                        // Removing before re-posting stops repeated message 1 deliveries from
                        // stacking up several timers.
                        CityFragment.this.handler.removeMessages(1);
                        CityFragment.this.handler.sendEmptyMessageDelayed(1, 10000);
                        return;
                    default:
                        return;
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root layout's XML layout parameters are not resolved
        // against a container.
        this.rootView = inflater.inflate(R.layout.fragment_city, null);
        // super.handler is BaseFragment's handler, not the handler field declared in this class.
        // Replies are routed through it to onPostHandle.
        this.apiRequest = new ApiRequest(getActivity(), super.handler);
        this.stepDao = new StepDao(getActivity());
        // "window" is the value of Context.WINDOW_SERVICE. The display metrics give the raw screen
        // width in pixels.
        WindowManager wm = (WindowManager) getActivity().getSystemService("window");
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        this.screenWidth = dm.widthPixels;
        View view = this.rootView;
        this.defaultIndicatorWidth = DensityUtil.dip2px(getActivity(), 30.0f);
        // Blanking both stored versions makes the first menu and template requests of this view
        // send an empty version instead of one saved from a previous run.
        PreferenceStore.getInstance(getActivity()).putString("templateVersion", "");
        PreferenceStore.getInstance(getActivity()).putString("menuVersion", "");
        this.gson = new Gson();
        this.refreshLayout = (JRefreshLayout) view.findViewById(R.id.refreshLayout);
        this.banner = (XBanner) view.findViewById(R.id.banner);
        this.mainNames = new ArrayList<>();
        this.cityNames = new ArrayList<>();
        this.bannerItems = new ArrayList<>();
        this.moudleFragments = new ArrayList<>();
        this.radioButtons = new ArrayList<>();
        this.cityGrid = (MyGridView) view.findViewById(R.id.zjsy_city_gridview);
        this.allGrid = (MyGridView) view.findViewById(R.id.gv_all);
        this.weatherText = (TextView) view.findViewById(R.id.zjsy_city_weather);
        this.airText = (TextView) view.findViewById(R.id.zjsy_city_air);
        this.scrollView = (MyScrollView) view.findViewById(R.id.scrollview);
        this.marqueeView = (MarqueeView) view.findViewById(R.id.marqueeView);
        this.topLayout = (RelativeLayout) view.findViewById(R.id.rel_top);
        this.searchLayout = (RelativeLayout) view.findViewById(R.id.rel_search);
        this.viewPager = (MyVp) view.findViewById(R.id.pager);
        this.channelScroll = (HorizontalScrollView) view.findViewById(R.id.hvChannel);
        this.topBar = (LinearLayout) view.findViewById(R.id.lin_top);
        this.scanLayout = (LinearLayout) view.findViewById(R.id.lin_scan);
        this.header = (ClassicalHeader) view.findViewById(R.id.header_layout);
        // The top margin equals the status bar height, so the top layout starts below the status
        // bar.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(this.topLayout.getLayoutParams());
        layoutParams.setMargins(0, StatusBarUtils2.getStatusBarHeight(getActivity()), 0, 0);
        this.topLayout.setLayoutParams(layoutParams);
        // 2 is View.OVER_SCROLL_NEVER, which turns off the over-scroll glow on both grids inside
        // the scroll view.
        this.cityGrid.setOverScrollMode(2);
        this.allGrid.setOverScrollMode(2);
        this.viewPager.addOnPageChangeListener(new PageChangeListener());
        this.searchLayout.setOnClickListener(this);
        this.scanLayout.setOnClickListener(this);
        // Registers this fragment with the header, so onRefreshFinished is called when a refresh
        // ends.
        this.header.setVisiable(this);
        this.refreshLayout.setRefreshEnable(true);
        RelativeLayout.LayoutParams parmas = (RelativeLayout.LayoutParams) this.topBar.getLayoutParams();
        // Bar height is 50 dp plus the status bar height, so its 50 dp of content sits below the
        // status bar.
        parmas.height = DensityUtil.dip2px(getActivity(), 50.0f) + StatusBarUtils2.getStatusBarHeight((Context) getActivity());
        this.topBar.setLayoutParams(parmas);
        // Banner height is screen width × 38 / 75 using integer division. For example, a 1080 px
        // screen gives 41040 / 75 = 547 px.
        this.banner.setLayoutParams(new LinearLayout.LayoutParams(-1, (this.screenWidth * 38) / 75));
        this.banner.setPageTransformer(BannerTransformers.Default);
        // On pull, waits 400 ms, then sends all four requests again and rebinds the grid from
        // cache. The marquee is stopped here and only starts again when an information reply
        // rebuilds it.
        this.refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The Handler is created inside runOnUiThread, so it binds to the main looper and
                // the delayed runnable runs on the UI thread.
                CityFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                CityFragment.this.requestBanners();
                                CityFragment.this.requestInformation();
                                CityFragment.this.requestMenu();
                                CityFragment.this.requestTemplate();
                                CityFragment.this.bindNavigationGrid(CityFragment.this.loadNavigation());
                                CityFragment.this.marqueeView.stopFlipping();
                            }
                        }, 400);
                    }
                });
            }
        });
        // Looks up the module for the clicked key. When none is registered the click does nothing.
        // Otherwise isPassword "1" asks the helper to verify before it opens the module.
        this.cityGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                ZjsyCityMainName city = (ZjsyCityMainName) CityFragment.this.cityNames.get(i);
                ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(CityFragment.this.cityNames.get(i).getKey());
                if (entity != null) {
                    boolean z;
                    String isPassword = entity.getIsPassword();
                    if ("1".equals(isPassword)) {
                        z = true;
                    } else {
                        z = false;
                    }
                    PasswordVerifyHelper.getInstance().verify(z, city.getKey(), view.getId(), CityFragment.this.getActivity());
                }
            }
        });
        // 131072 is ViewGroup.FOCUS_BEFORE_DESCENDANTS. Together with the focus request on touch
        // below, it lets the scroll view, not an inner grid or pager, hold focus.
        this.scrollView.setDescendantFocusability(131072);
        this.scrollView.setFocusable(true);
        this.scrollView.setFocusableInTouchMode(true);
        this.scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public final boolean onTouch(View v, MotionEvent event) {
                v.requestFocusFromTouch();
                // Returning false leaves the touch unconsumed, so the scroll view still scrolls.
                return false;
            }
        });
        // The cached or default data is shown at once. setupTabs runs right away from the cache,
        // and a later template reply rebuilds it only if the city template changed.
        requestBanners();
        requestInformation();
        requestTemplate();
        requestMenu();
        bindNavigationGrid(loadNavigation());
        setupTabs(loadCityTemplate());
        // Alpha is scroll distance divided by bar height, clamped to 1 once the scroll passes the
        // bar. With a 200 px bar, a 50 px scroll gives 0.25, 250 px gives 1, and a negative
        // distance gives 0.
        ScrollViewListener scroll = new ScrollViewListener() {
            @Override
            public final void onScrollChanged(int scrollViewTopDistance) {
                float currentAlpha;
                // The bar has zero height before layout. Returning early avoids dividing by zero.
                if (CityFragment.this.topBar.getHeight() == 0) {
                    return;
                }
                if (scrollViewTopDistance < 0) {
                    scrollViewTopDistance = 0;
                }
                if (((float) (CityFragment.this.topBar.getHeight() - scrollViewTopDistance)) < 0.0f) {
                    currentAlpha = 1.0f;
                } else {
                    currentAlpha = ((float) scrollViewTopDistance) / ((float) CityFragment.this.topBar.getHeight());
                }
                CityFragment.this.topBar.setAlpha(currentAlpha);
            }
        };
        // The bar starts fully transparent, matching a scroll distance of 0.
        this.topBar.setAlpha(0.0f);
        this.scrollView.setScrollViewListener(scroll);
        this.banner.setOnItemClickListener(new XBanner.OnBannerItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                // Only acts when items are present, then reads the item at the clicked position.
                if (CityFragment.this.bannerItems != null & CityFragment.this.bannerItems.size() > 0) {
                    CityBanner.CityBannerItem bannerItem = (CityBanner.CityBannerItem) CityFragment.this.bannerItems.get(position);
                    String webUrl = bannerItem.getRedirect_url();
                    String webTitle = bannerItem.getTitle();
                    // With no menu key, the banner opens its redirect URL as a web page. A key
                    // found in the module map goes through password verification. A key missing
                    // from the map falls back to the web page.
                    if (bannerItem.getMenu_key() == null || "".equals(bannerItem.getMenu_key())) {
                        AppNavigator.openWebPage(CityFragment.this.getActivity(), "ha_city_banner", webTitle, webUrl);
                        return;
                    }
                    ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(bannerItem.getMenu_key());
                    if (entity != null) {
                        boolean z;
                        String isPassword = entity.getIsPassword();
                        if ("1".equals(isPassword)) {
                            z = true;
                        } else {
                            z = false;
                        }
                        PasswordVerifyHelper.getInstance().verify(z, bannerItem.getMenu_key(), view.getId(), CityFragment.this.getActivity());
                        return;
                    }
                    AppNavigator.openWebPage(CityFragment.this.getActivity(), "ha_city_banner", webTitle, webUrl);
                }
            }
        });
        // Each page image is stretched with FIT_XY. Volley's ImageLoader can first call onResponse
        // at once with a null bitmap when the image is not cached, so the default background shows
        // until the real bitmap is drawn over it. Errors also show that background.
        this.banner.imageLoader = new XBanner.OnBannerImageLoader() {
            @Override
            public final void loadImage(Object obj, View view) {
                final ImageView img = (ImageView) view;
                img.setScaleType(ImageView.ScaleType.FIT_XY);
                ZjsyApplication.getInstance().getImageLoader().get(((CityBanner.CityBannerItem) obj).getImage_url(), new ImageLoader.ImageListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        img.setBackgroundResource(R.drawable.banner_default);
                    }

                    @Override
                    public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean isImmediate) {
                        if (img != null) {
                            if (imageContainer.getBitmap() != null) {
                                img.setImageBitmap(imageContainer.getBitmap());
                            } else {
                                img.setBackgroundResource(R.drawable.banner_default);
                            }
                        }
                    }
                });
            }
        };
        return view;
    }

    /**
     * Builds one RadioButton per "classify" entry inside a new RadioGroup, with ids starting at
     * tabIdBase. It links the group to the pager and indicator, builds the pages, and then places
     * the indicator under the first tab. tabsJsonArray must not be null, because its length is
     * read at once.
     */
    private void setupTabs(JSONArray tabsJsonArray) {
        // Resets the flag that makes onResume rebuild the tabs. It stays "false" until a template
        // reply finds a changed city template.
        UserPrefs.getInstance(getActivity()).save("isTempRefresh", "false");
        // Only the first call skips the teardown. Later calls remove the old group, its buttons
        // and the indicator offset, so tabs never pile up.
        if (this.firstLoad) {
            this.firstLoad = false;
        } else if (this.radioGroup != null) {
            this.radioGroup.removeAllViews();
            this.radioContainer.removeView(this.radioGroup);
            this.radioButtons.clear();
            this.indicatorX = 0.0f;
        }
        this.tabTitles.clear();
        Map<String, String> titlemap = new HashMap<>();
        for (int i = 0; i < tabsJsonArray.length(); i++) {
            Map<String, String> titlemap2 = new HashMap<>();
            // Each element must be a JSON object. A missing "classify" key gives an empty title.
            titlemap2.put("title", tabsJsonArray.optJSONObject(i).optString("classify"));
            this.tabTitles.add(titlemap2);
        }
        this.titleLayout = (LinearLayout) this.rootView.findViewById(R.id.title_lay);
        this.radioContainer = (LinearLayout) this.rootView.findViewById(R.id.lay);
        this.indicatorImage = (ImageView) this.rootView.findViewById(R.id.img1);
        this.viewPager = (MyVp) this.rootView.findViewById(R.id.pager);
        this.radioGroup = new RadioGroup(getActivity());
        this.radioGroup.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        // 0 is LinearLayout.HORIZONTAL, so the tabs line up in one scrolling row.
        this.radioGroup.setOrientation(0);
        this.radioContainer.addView(this.radioGroup);
        for (int i2 = 0; i2 < tabsJsonArray.length(); i2++) {
            Map<String, String> titlemap3 = this.tabTitles.get(i2);
            this.radioButton = (RadioButton) LayoutInflater.from(getActivity()).inflate(R.layout.item_schooltab, null);
            // A white colour drawable replaces the standard radio circle, so only the text shows.
            this.radioButton.setButtonDrawable(android.R.color.white);
            // -2 and -1 are WRAP_CONTENT and MATCH_PARENT, so each tab is as wide as its padded
            // text.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -1, 17.0f);
            this.radioButton.setLayoutParams(params);
            this.radioButton.setId(this.tabIdBase + i2);
            this.radioButton.setText((CharSequence) titlemap3.get("title"));
            this.radioButton.setTextSize(14.0f);
            // 17 is Gravity.CENTER.
            this.radioButton.setGravity(17);
            this.radioButton.setPadding(DensityUtil.dip2px(getActivity(), 15.0f), DensityUtil.dip2px(getActivity(), 20.0f), DensityUtil.dip2px(getActivity(), 15.0f), DensityUtil.dip2px(getActivity(), 5.0f));
            this.radioButton.setTag(titlemap3);
            // The first tab is checked before the listener is attached, so no tab-change animation
            // fires for it. Its left margin centres the indicator: with 45 px padding each side,
            // 84 px of text and a 90 px indicator, (45 + 84 + 45 − 90) / 2 = 42.
            if (i2 == 0) {
                this.radioButton.setChecked(true);
                this.radioButton.setTextSize(14.0f);
                int titleWidth = (int) this.radioButton.getPaint().measureText((String) titlemap3.get("title"));
                LinearLayout.LayoutParams indicatorImageLayoutParams = (LinearLayout.LayoutParams) this.indicatorImage.getLayoutParams();
                indicatorImageLayoutParams.width = this.defaultIndicatorWidth;
                // The height of 8 is in raw pixels, not dp, here and wherever the indicator is
                // resized.
                indicatorImageLayoutParams.height = 8;
                indicatorImageLayoutParams.leftMargin = (((this.radioButton.getPaddingLeft() + titleWidth) + this.radioButton.getPaddingRight()) - this.defaultIndicatorWidth) / 2;
                this.indicatorWidth = this.defaultIndicatorWidth;
                this.indicatorImage.setLayoutParams(indicatorImageLayoutParams);
            }
            this.radioGroup.addView(this.radioButton);
            this.radioButtons.add(this.radioButton);
        }
        this.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public final void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < CityFragment.this.radioButtons.size(); i++) {
                    ((RadioButton) CityFragment.this.radioButtons.get(i)).setTextSize(14.0f);
                }
                // The checked id is a view id, so the tab is found through rootView and its page
                // index is the id minus tabIdBase.
                int index = group.getCheckedRadioButtonId();
                RadioButton chokedtab = (RadioButton) CityFragment.this.rootView.findViewById(index);
                chokedtab.setTextSize(14.0f);
                AnimationSet set = new AnimationSet(true);
                // Slides the indicator from the last stored offset to the centre of the chosen
                // tab's laid-out width: its left edge plus half of (width − indicator width).
                TranslateAnimation animation = new TranslateAnimation(CityFragment.this.indicatorX, (float) (chokedtab.getLeft() + ((chokedtab.getWidth() - CityFragment.this.defaultIndicatorWidth) / 2)), 0.0f, 0.0f);
                set.addAnimation(animation);
                // A TranslateAnimation does not move the view's layout, so fill-after is what
                // keeps the indicator at the end position.
                set.setFillBefore(true);
                set.setFillAfter(true);
                long duration = 300;
                set.setDuration(duration);
                int width = (int) chokedtab.getPaint().measureText(chokedtab.getText().toString());
                CityFragment.this.indicatorImage.startAnimation(set);
                // Switches pages without the pager's scroll animation, so the indicator slide is
                // the only motion.
                CityFragment.this.viewPager.setCurrentItem(index - CityFragment.this.tabIdBase, false);
                // The stored offset is computed from the measured text plus padding, not from the
                // view width. The two agree while tabs wrap their content.
                CityFragment.this.indicatorX = (float) (chokedtab.getLeft() + ((((width + chokedtab.getPaddingLeft()) + chokedtab.getPaddingRight()) - CityFragment.this.defaultIndicatorWidth) / 2));
                // Scrolls the tab row so the chosen tab sits near the screen centre. For example,
                // an offset of 900 on a 1080 px screen scrolls to about 900 − 540 = 360 plus the
                // centring term.
                CityFragment.this.channelScroll.smoothScrollTo(((int) CityFragment.this.indicatorX) - (CityFragment.this.screenWidth / 2) + ((chokedtab.getWidth() - CityFragment.this.defaultIndicatorWidth) / 2), 0);
                // The new params carry no left margin. After the first tap, the indicator position
                // comes from the fill-after offset alone.
                CityFragment.this.indicatorImage.setLayoutParams(new LinearLayout.LayoutParams(CityFragment.this.defaultIndicatorWidth, 8));
            }
        });
        // Pages are built after the buttons and from the same array, so the page count matches the
        // tab count.
        setupViewPager(tabsJsonArray);
        this.viewPager.setCurrentItem(0);
        // 1000 is the id of the first tab. On the first build its left edge is still 0 because
        // layout has not yet run.
        RadioButton firstRadioButton = (RadioButton) this.rootView.findViewById(1000);
        AnimationSet firstAnim = new AnimationSet(true);
        TranslateAnimation firstTranslateAnim = new TranslateAnimation(this.indicatorX, (float) firstRadioButton.getLeft(), 0.0f, 0.0f);
        firstAnim.addAnimation(firstTranslateAnim);
        firstAnim.setFillBefore(true);
        firstAnim.setFillAfter(true);
        firstAnim.setDuration(300);
        int firstTabWidth = (int) firstRadioButton.getPaint().measureText((String) this.tabTitles.get(0).get("title"));
        this.indicatorImage.startAnimation(firstAnim);
        // 1000 − tabIdBase is 0, so this returns the pager to the first page.
        this.viewPager.setCurrentItem(1000 - this.tabIdBase, false);
        // Stores the first tab's centred indicator offset, so the next tab change animates from
        // it.
        this.indicatorX = (float) (firstRadioButton.getLeft() + ((((firstRadioButton.getPaddingLeft() + firstTabWidth) + firstRadioButton.getPaddingRight()) - this.defaultIndicatorWidth) / 2));
        LinearLayout.LayoutParams indicatorImageLayoutParams2 = (LinearLayout.LayoutParams) this.indicatorImage.getLayoutParams();
        indicatorImageLayoutParams2.width = this.indicatorWidth;
        indicatorImageLayoutParams2.height = 8;
        indicatorImageLayoutParams2.leftMargin = (((firstRadioButton.getPaddingLeft() + firstTabWidth) + firstRadioButton.getPaddingRight()) - this.defaultIndicatorWidth) / 2;
        this.indicatorImage.setLayoutParams(indicatorImageLayoutParams2);
    }

    /**
     * Returns the cached "navigationgrid" JSON array, or a built-in list of eight key/name entries
     * when the cache is empty. It writes the chosen text back, so the default becomes the cache.
     * When a "menu" cache exists, it also restores the stored menu version and the module map from
     * it. Any exception, such as bad JSON or a menu with no module list, returns null, and
     * bindNavigationGrid then hides the grid.
     */
    public final JSONArray loadNavigation() {
        JSONArray array = null;
        Gson gson = new Gson();
        try {
            String casche = PreferenceStore.getInstance(getActivity()).getString("navigationgrid");
            String city = PreferenceStore.getInstance(getActivity()).getString("menu");
            if (casche == null || casche.equals("")) {
                casche = "[{\"key\":\"ha_city_zwfw\",\"name\":\"政务服务\"},{\"key\":\"ha_city_12345\",\"name\":\"12345热线\"},{\"key\":\"ha_city_12139\",\"name\":\"城管随手拍\"},{\"key\":\"ha_city_bmrx\",\"name\":\"便民热线\"},{\"key\":\"ha_city_zhly\",\"name\":\"畅游聊城\"},{\"key\":\"ha_city_ggzxc\",\"name\":\"公共自行车\"},{\"key\":\"ha_city_tcc\",\"name\":\"停车场\"},{\"key\":\"ha_city_csfw\",\"name\":\"慈善服务\"}]";
            }
            if (city != null) {
                if (!city.equals("")) {
                    // The cached menu is the MenuBean JSON that onPostHandle stored for tag
                    // 100031.
                    MenuBean bean = (MenuBean) gson.fromJson(city.toString(), MenuBean.class);
                    PreferenceStore.getInstance(getActivity()).putString("menuVersion", bean.getMenuVersion());
                    List<ZjsyCityModuleEntity> entitys = bean.getZjsyCityModuleEntities();
                    int len = entitys.size();
                    // The shared map is only replaced when the menu has entries, so an empty menu
                    // keeps the modules already loaded.
                    if (len > 0) {
                        ZjsyApplication.moduleMap.clear();
                        for (int n = 0; n < len; n++) {
                            ZjsyApplication.moduleMap.put(((ZjsyCityModuleEntity) entitys.get(n)).getMenuCode(), entitys.get(n));
                        }
                    }
                }
            }
            // The value is written back even when it came from the default, so later reads and the
            // template reply compare against real cached text.
            PreferenceStore.getInstance(getActivity()).putString("navigationgrid", casche.toString());
            array = new JSONArray(casche);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same flow as loadNavigation for the "citytemp" key. The fallback holds four tabs, each with
     * a "vpList" of module groups of type "D". It also refreshes the module map from the cached
     * menu. It returns null on any exception, and setupTabs cannot accept that.
     */
    private JSONArray loadCityTemplate() {
        JSONArray array = null;
        Gson gson = new Gson();
        try {
            String casche = PreferenceStore.getInstance(getActivity()).getString("citytemp");
            String city = PreferenceStore.getInstance(getActivity()).getString("menu");
            if (casche == null || casche.equals("")) {
                casche = "[{\"classify\":\"政务\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_flfw\",\"name\":\"法律服务\",\"content\":\"依法办事遇事找法\"},{\"key\":\"ha_city_wjw\",\"name\":\"警务服务\",\"content\":\"为民服务\"},{\"key\":\"ha_city_shzzcx\",\"name\":\"社会组织查询\",\"content\":\"信用信息公示系统\"},{\"key\":\"ha_city_bsdt\",\"name\":\"办税地图\",\"content\":\"导航办税服务点\"}]}]},{\"classify\":\"便民\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_zgc\",\"name\":\"找公厕\",\"content\":\"一键导航附近公厕\"},{\"key\":\"ha_city_bmsdd\",\"name\":\"便民疏导点\",\"content\":\"有序规范便民摊点\"},{\"key\":\"ha_city_wygl\",\"name\":\"小区物业\",\"content\":\"物业服务零距离\"},{\"key\":\"ha_city_hydj\",\"name\":\"婚姻登记\",\"content\":\"预约结婚登记\"}]},{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_tdgg\",\"name\":\"停电公告\",\"content\":\"停电信息及时通知\"},{\"key\":\"ha_city_tsgg\",\"name\":\"水质监测\",\"content\":\"水质情况天天公示\"},{\"key\":\"ha_city_bdtq\",\"name\":\"本地天气\",\"content\":\"一周天气状况\"},{\"key\":\"ha_city_zhhb\",\"name\":\"空气质量\",\"content\":\"污染指数准时报\"}]}]},{\"classify\":\"交通\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_gjcx\",\"name\":\"公交出行\",\"content\":\"市内交通，方便出行\"},{\"key\":\"ha_city_jkmnks\",\"name\":\"驾考模拟\",\"content\":\"最新题库助你通关\"},{\"key\":\"ha_city_hbcx\",\"name\":\"航班查询\",\"content\":\"实时在线购票\"},{\"key\":\"ha_city_cjjsq\",\"name\":\"车检计算器\",\"content\":\"爱车安全技术检验\"}]}]},{\"classify\":\"健康\",\"vpList\":[{\"moudleType\":\"D\",\"moduleList\":[{\"key\":\"ha_city_jjsc\",\"name\":\"急救手册\",\"content\":\"普及急救知识\"},{\"key\":\"ha_city_ybyp\",\"name\":\"医保药品\",\"content\":\"更多药品常识\"},{\"key\":\"ha_city_ybddcx\",\"name\":\"医保定点机构\",\"content\":\"医保定点机构名单\"},{\"key\":\"ha_city_fyjk\",\"name\":\"妇幼健康\",\"content\":\"推进妇幼健康服务\"}]}]}]";
            }
            if (city != null) {
                if (!city.equals("")) {
                    MenuBean bean = (MenuBean) gson.fromJson(city.toString(), MenuBean.class);
                    PreferenceStore.getInstance(getActivity()).putString("menuVersion", bean.getMenuVersion());
                    List<ZjsyCityModuleEntity> entitys = bean.getZjsyCityModuleEntities();
                    int len = entitys.size();
                    if (len > 0) {
                        ZjsyApplication.moduleMap.clear();
                        for (int n = 0; n < len; n++) {
                            ZjsyApplication.moduleMap.put(((ZjsyCityModuleEntity) entitys.get(n)).getMenuCode(), entitys.get(n));
                        }
                    }
                }
            }
            // Storing the chosen template here is what the template reply later compares against
            // to decide whether the tabs need rebuilding.
            PreferenceStore.getInstance(getActivity()).putString("citytemp", casche.toString());
            array = new JSONArray(casche);
            return array;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * For each entry, a module registered under its key supplies code, name, link, icon, type and
     * id. Otherwise the key and name come from the JSON, with empty strings elsewhere. The adapter
     * is then rebuilt and the grid height fixed.
     */
    final void bindNavigationGrid(JSONArray json) {
        // Cleared first, so a null input leaves an empty list behind the hidden grid.
        this.cityNames.clear();

        try {
            if (json == null) {
                // 8 is View.GONE. 0 later is View.VISIBLE.
                this.cityGrid.setVisibility(8);
                return;
            }
            for (int i = 0; i < json.length(); i++) {
                ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(json.optJSONObject(i).optString("key"));
                if (entity == null) {
                    ZjsyCityMainName cityName = new ZjsyCityMainName(json.optJSONObject(i).optString("key"), R.drawable.all_icon_default, json.optJSONObject(i).optString("name"));
                    cityName.setMoudleUrl("");
                    cityName.setMoudlePicUrl("");
                    cityName.setMoudleType("");
                    cityName.setCityClassid("");
                    this.cityNames.add(cityName);
                } else {
                    ZjsyCityMainName cityName2 = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default, entity.getMenuName());
                    cityName2.setMoudleUrl(entity.getMenuHref());
                    cityName2.setMoudlePicUrl(entity.getAndroidNav());
                    cityName2.setMoudleType(entity.getMenuType());
                    cityName2.setCityClassid(entity.getId());
                    this.cityNames.add(cityName2);
                }
            }
            this.cityAdapter = new MainCityGridAdapter(getActivity(), this.cityNames);
            this.cityGrid.setAdapter(this.cityAdapter);
            this.cityGrid.setVisibility(0);
            GridView gallery = this.cityGrid;
            BaseAdapter listAdapter = this.cityAdapter;
            // Sum of item heights so the grid shows all rows inside the scroll view
            int totalHeight = 0;
            // Uses the JSON length, which equals the number of rows just added to cityNames.
            int len = json.length();
            for (int i2 = 0; i2 < len; i2++) {
                View listItem = listAdapter.getView(i2, null, gallery);
                // measure(0, 0) measures with MeasureSpec.UNSPECIFIED. The height of every item is
                // added, so eight items of 150 px give 1200 px.
                listItem.measure(0, 0);
                totalHeight += listItem.getMeasuredHeight();
            }
            ViewGroup.LayoutParams params = gallery.getLayoutParams();
            params.height = totalHeight;
            gallery.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only tags in requiredCodes matter. During a refresh, any failure clears the status and ends
     * the refresh as failed. Once every required tag has a recorded success, the refresh ends as
     * succeeded. For example, 100003 succeeding waits, and 100004 succeeding then finishes it.
     * Outside a refresh, a required reply just clears the status.
     */
    private void updateLoadState(int tag, boolean isSuccess) {
        boolean found = false;
        for (int code : this.requiredCodes) {
            if (code == tag) {
                found = true;
            }
        }
        if (found) {
            // isRefreshing is read from the layout, so replies from the first load in onCreateView
            // never end a refresh.
            if (this.refreshLayout.isRefreshing) {
                this.responseStatus.put(tag, isSuccess);
                if (!isSuccess) {
                    boolean need = false;
                    for (int code2 : this.requiredCodes) {
                        if (code2 == tag) {
                            need = true;
                        }
                    }
                    if (need) {
                        this.responseStatus.clear();
                        this.refreshLayout.finishRefresh(false);
                        return;
                    }
                }
                boolean noAllLoaded = false;
                for (int code3 : this.requiredCodes) {
                    if (!this.responseStatus.containsKey(Integer.valueOf(code3))) {
                        noAllLoaded = true;
                        break;
                    }
                }
                if (!noAllLoaded) {
                    this.refreshLayout.finishRefresh(true);
                    return;
                }
                return;
            }
            this.responseStatus.clear();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Each resume asks again for menu and template and rebinds the grid from cache. The tabs are
     * rebuilt only when the template reply has set "isTempRefresh" to "true". Then it handles a
     * pending jump that IpApplication holds: a page name goes through module verification,
     * otherwise a stored app label opens as a web page.
     */
    @Override
    public void onResume() {
        requestMenu();
        requestTemplate();
        bindNavigationGrid(loadNavigation());
        String isTempRefresh = UserPrefs.getInstance(getActivity()).load("isTempRefresh");
        if ("true".equals(isTempRefresh)) {
            setupTabs(loadCityTemplate());
        }
        super.onResume();
        String lastPageName = IpApplication.getInstance().lastPageName;
        String appLable = IpApplication.getInstance().appLabel;
        String currentPageName = IpApplication.getInstance().appFlavor;
        PrintStream out = System.out;
        if (lastPageName != null && !"".equals(lastPageName)) {
            // Both fields are cleared before acting, so a later resume does not open the same page
            // again.
            IpApplication.getInstance().lastPageName = "";
            IpApplication.getInstance().appLabel = "";
            ZjsyCityModuleEntity entity = ZjsyApplication.getInstance().getModuleEntity(lastPageName);
            if (entity != null) {
                boolean z;
                // Modules whose menu type is "城市生活" set prevPageName to "0", others "1". Both
                // paths return the main activity to its first tab before verifying.
                if ("城市生活".equals(entity.getMenuType())) {
                    IpApplication.getInstance().prevPageName = "0";
                    NewMainActivity.getInstance().resetToFirstTab();
                } else {
                    IpApplication.getInstance().prevPageName = "1";
                    NewMainActivity.getInstance().resetToFirstTab();
                }
                String isPassword = entity.getIsPassword();
                if ("1".equals(isPassword)) {
                    z = true;
                } else {
                    z = false;
                }
                // 200 is passed where the click handlers pass a view id.
                PasswordVerifyHelper.getInstance().verify(z, lastPageName, 200, getActivity());
            }
        } else if ((lastPageName == null || lastPageName.equals("")) && appLable != null && !"".equals(appLable)) {
            IpApplication.getInstance().appLabel = "";
            Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
            intent.putExtra("title", currentPageName);
            intent.putExtra("url", appLable);
            startActivity(intent);
        }
    }

    /**
     * Adds the timestamp and sign type first, then sets "sign" to the MD5 of the query built from
     * them. The sign must go in last so it is not part of its own input. The request uses tag
     * 100004.
     */
    final void requestInformation() {
        Map<String, String> params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        this.apiRequest.request(100004, params);
    }

    /**
     * Same signing as the information request, with tag 100003.
     */
    final void requestBanners() {
        Map<String, String> params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        this.apiRequest.request(100003, params);
    }

    /**
     * The user id, openid and stored templateVersion are added before signing, so they are covered
     * by the signature. The version is empty on the first request after onCreateView.
     */
    final void requestTemplate() {
        Map<String, String> params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("sign_type", "md5");
        params.put("userId", UserPrefs.getInstance(getActivity()).load("user_id"));
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("templateVersion", PreferenceStore.getInstance(getActivity()).getString("templateVersion"));
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        this.apiRequest.request(100032, params);
    }

    /**
     * Signs timestamp, openid, stored menuVersion and sign type, then sends tag 100031.
     */
    final void requestMenu() {
        Map<String, String> params = new HashMap();
        params.put("t", TimeUtil.getTimestamp());
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(getActivity()).getString("menuVersion"));
        params.put("sign_type", "md5");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        this.apiRequest.request(100031, params);
    }

    /**
     * Replies with a success code are handled per tag. Any other reply records a failure for the
     * refresh state and shows a toast for the scan tags.
     */
    @Override
    public final void onPostHandle(int tag, Object data, int resultCode, String resultMessage) {
        super.onPostHandle(tag, data, resultCode, resultMessage);
        if (AppNavigator.isSuccessCode(resultCode)) {
            Gson gson = new Gson();
            switch (tag) {
                case 100003:
                    updateLoadState(tag, true);
                    // Auto-play and page dots are turned on only when there is more than one
                    // banner.
                    this.bannerItems = ((CityBanner) ((ApiResponse) data).data).getBannerItemList();
                    this.banner.setAutoPlayAble(this.bannerItems.size() > 1);
                    this.banner.setPointsIsVisible(this.bannerItems.size() > 1);
                    this.banner.setBannerData(this.bannerItems);
                    return;
                case 100004:
                    List<CityInformation.CityInfomationItem> list;
                    // A new factory is built for each reply. The view is reset before it is given
                    // the factory and starts flipping, which also restarts it after a
                    // pull-to-refresh stopped it.
                    updateLoadState(tag, true);
                    list = ((CityInformation) ((ApiResponse) data).data).getInformationList();
                    MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> marqueeFactory2 = new MarqueeInformationFactory(getActivity());
                    marqueeFactory2.setData(list);
                    this.marqueeView.setOnItemClickListener(new ItemCallback() {
                        @Override
                        public final void onItem(Object item) {
                            String currentSwitchUrl = ((CityInformation.CityInfomationItem) item).getUrl();
                            Intent intent = new Intent(CityFragment.this.getActivity(), MoudleWebActivity.class);
                            intent.putExtra("key", "ha_city_news");
                            intent.putExtra("url", String.valueOf(currentSwitchUrl));
                            String title = ((CityInformation.CityInfomationItem) item).getSourceLabel();
                            // The title keeps at most 8 characters, and "..." is always added. A
                            // 12-character label becomes its first 8 plus "...", and a 5-character
                            // label stays whole plus "...".
                            if (title.length() > 8) {
                                title = title.substring(0, 8);
                            }
                            intent.putExtra("title", title + "...");
                            CityFragment.this.startActivity(intent);
                        }
                    });
                    this.marqueeView.reset();
                    this.marqueeView.setMarqueeFactory(marqueeFactory2);
                    this.marqueeView.startFlipping();
                    return;
                case 100009:
                    // 100009 is not a required code, so this call leaves the refresh state
                    // unchanged. The profile fields are saved first and then read back from
                    // UserPrefs into IpApplication.
                    updateLoadState(tag, true);
                    JSONObject jsonObject = ((ApiResponse) data).json.optJSONObject("body");
                    UserPrefs.getInstance(getActivity()).save("user_name", jsonObject.optString("name"));
                    UserPrefs.getInstance(getActivity()).save("user_idcard", jsonObject.optString("idcard"));
                    UserPrefs.getInstance(getActivity()).save("user_phone", jsonObject.optString("phone"));
                    UserPrefs.getInstance(getActivity()).save("user_avatorurl", jsonObject.optString("avatar"));
                    UserPrefs.getInstance(getActivity()).save("user_roleId", jsonObject.optString("roleId"));
                    UserPrefs.getInstance(getActivity()).save("user_id", jsonObject.optString("id"));
                    IpApplication.getInstance().setIdNumber(UserPrefs.getInstance(getActivity()).load("user_idcard"));
                    IpApplication.getInstance().setUserName(UserPrefs.getInstance(getActivity()).load("user_name"));
                    IpApplication.getInstance().setUserId(UserPrefs.getInstance(getActivity()).load("user_id"));
                    return;
                case 100026:
                    // The reply body is the avatar URL itself. It is saved before the application
                    // refreshes its user info.
                    String user_avatorurl = ((ApiResponse) data).json.optString("body");
                    UserPrefs.getInstance(getActivity()).save("user_avatorurl", user_avatorurl);
                    ZjsyApplication.getInstance().refreshUserInfo();
                    return;
                case 100028:
                    updateLoadState(tag, true);
                    JSONObject json = null;
                    JSONObject temperature;
                    try {
                        // Parse failures return without touching the labels. Night and day values
                        // 3 and 12 give "温度3~12℃".
                        json = new JSONObject(((ApiResponse) data).data.toString());
                        temperature = json.getJSONObject("temperature");
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                    String tempretureText = "温度" + temperature.optString("nightTemper") + "~" + temperature.optString("dayTemper") + "℃";
                    String aqi = "空气质量 " + json.optString("aqi");
                    this.weatherText.setText(tempretureText);
                    this.airText.setText(aqi);
                    return;
                case 100031:
                    // The version is saved even for an empty menu. The cache, the shared module
                    // map, the grid and the tabs are only replaced when the menu lists modules.
                    MenuBean bean2 = (MenuBean) gson.fromJson(((ApiResponse) data).data.toString(), MenuBean.class);
                    PreferenceStore.getInstance(getActivity()).putString("menuVersion", bean2.getMenuVersion());
                    List<ZjsyCityModuleEntity> entitys2 = bean2.getZjsyCityModuleEntities();
                    // Serialising the bean back to JSON stores the same MenuBean form that
                    // loadNavigation and loadCityTemplate parse.
                    JsonObject item2 = gson.toJsonTree(bean2, new TypeToken<MenuBean>() {
                    }.getType()).getAsJsonObject();
                    int len2 = entitys2.size();
                    if (len2 > 0) {
                        PreferenceStore.getInstance(getActivity()).putString("menu", item2.toString());
                        ZjsyApplication.moduleMap.clear();
                        for (int n2 = 0; n2 < len2; n2++) {
                            ZjsyApplication.moduleMap.put(((ZjsyCityModuleEntity) entitys2.get(n2)).getMenuCode(), entitys2.get(n2));
                        }
                        bindNavigationGrid(loadNavigation());
                        setupTabs(loadCityTemplate());
                        return;
                    }
                    return;
                case 100032:
                    ApiResponse apiRespon = (ApiResponse) data;
                    // "value" is a JSON string holding the whole template. An empty string leaves
                    // every cache as it was.
                    String citytemp = ((JSONObject) apiRespon.data).optString("value");
                    String templateVersion = ((JSONObject) apiRespon.data).optString("templateVersion");
                    if (!"".equals(citytemp)) {
                        TempBean bean = (TempBean) gson.fromJson(citytemp.toString(), TempBean.class);
                        List<TempBean.City.LT> tmpNavigationList = bean.getNavigation();
                        List<TempBean.City.LT> tmpMoreTempList = bean.getMoretemp();
                        List<List<TempBean.Myhome>> tmpMyHomeList = bean.getMyhome();
                        List<TempBean.CityTemp> tmpCityTempList = bean.getCitytemp();
                        JsonArray jsonNode = new Gson().toJsonTree((Object) tmpNavigationList, new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray morenode = new Gson().toJsonTree((Object) tmpMoreTempList, new TypeToken<List<TempBean.City.LT>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray homenode = new Gson().toJsonTree((Object) tmpMyHomeList, new TypeToken<List<List<TempBean.Myhome>>>() {
                        }.getType()).getAsJsonArray();
                        JsonArray ctynode = new Gson().toJsonTree((Object) tmpCityTempList, new TypeToken<List<TempBean.CityTemp>>() {
                        }.getType()).getAsJsonArray();
                        // The navigation list, the extra grid list (as "citygrid"), the home list
                        // and the version are always overwritten. The city template is handled
                        // apart, because rebuilding tabs is costly.
                        PreferenceStore.getInstance(getActivity()).putString("navigationgrid", jsonNode.toString());
                        PreferenceStore.getInstance(getActivity()).putString("citygrid", morenode.toString());
                        PreferenceStore.getInstance(getActivity()).putString("homelist", homenode.toString());
                        PreferenceStore.getInstance(getActivity()).putString("templateVersion", templateVersion);
                        String casche_citytemp = PreferenceStore.getInstance(getActivity()).getString("citytemp");
                        // Compares serialised text. Only a changed city template is stored and
                        // rebuilds the tabs, and the grid is rebound either way.
                        if (!casche_citytemp.equals(ctynode.toString())) {
                            // setupTabs runs straight after and sets the flag back to "false", so
                            // onResume does not rebuild the same template again.
                            UserPrefs.getInstance(getActivity()).save("isTempRefresh", "true");
                            PreferenceStore.getInstance(getActivity()).putString("citytemp", ctynode.toString());
                            setupTabs(loadCityTemplate());
                        }
                        bindNavigationGrid(loadNavigation());
                        return;
                    }
                    return;
                case 100034:
                    ApiResponse response = (ApiResponse) data;
                    try {
                        JSONObject responseJson = new JSONObject(response.data.toString());
                        // A false "result" means no popup is shown.
                        if (!responseJson.optBoolean("result")) {
                            if (responseJson.has("data_type_cache")) {
                                responseJson.remove("data_type_cache");
                                return;
                            }
                            return;
                        }
                        View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);
                        // A full-screen, focusable popup. Close and cancel both send 100036 with
                        // the scanned uuid, and login sends 100035 with the uuid and the stored
                        // user details.
                        final PopupWindow popupWindow = new PopupWindow(contentView, -1, -1, true);
                        popupWindow.setContentView(contentView);
                        Button btn_login = (Button) contentView.findViewById(R.id.btn_login);
                        Button btn_cancel = (Button) contentView.findViewById(R.id.btn_cancel);
                        ((TextView) contentView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap();
                                params.put("uuid", CityFragment.this.scanUuid);
                                CityFragment.this.apiRequest.request(100036, params);
                                popupWindow.dismiss();
                            }
                        });
                        btn_login.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap();
                                params.put("uuid", CityFragment.this.scanUuid);
                                params.put("userId", IpApplication.getInstance().getAppUserId());
                                params.put("userName", UserPrefs.getInstance(CityFragment.this.getActivity()).load("user_name"));
                                params.put("idCard", UserPrefs.getInstance(CityFragment.this.getActivity()).load("user_idcard"));
                                params.put("mobile", UserPrefs.getInstance(CityFragment.this.getActivity()).load("user_phone"));
                                CityFragment.this.apiRequest.request(100035, params);
                                popupWindow.dismiss();
                            }
                        });
                        btn_cancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Map<String, String> params = new HashMap();
                                params.put("uuid", CityFragment.this.scanUuid);
                                CityFragment.this.apiRequest.request(100036, params);
                                popupWindow.dismiss();
                            }
                        });
                        // A background drawable is needed for outside touches to dismiss the
                        // popup.
                        popupWindow.setBackgroundDrawable(new BitmapDrawable());
                        popupWindow.setOutsideTouchable(true);
                        popupWindow.setAnimationStyle(R.style.popu_updown);
                        // 16 is SOFT_INPUT_ADJUST_RESIZE.
                        popupWindow.setSoftInputMode(16);
                        // 80 is Gravity.BOTTOM, and the popup is anchored to the first child of
                        // the activity's content view.
                        popupWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), 80, 0, 0);
                        return;
                    } catch (JSONException e) {
                        e.printStackTrace();
                        return;
                    }
                case 100035:
                    // Replies to the login and cancel calls only drop the "data_type_cache" key
                    // from the returned object.
                    JSONObject responseJson2 = (JSONObject) ((ApiResponse) data).data;
                    if (responseJson2.has("data_type_cache")) {
                        responseJson2.remove("data_type_cache");
                        return;
                    }
                    return;
                case 100036:
                    JSONObject responseJson3 = (JSONObject) ((ApiResponse) data).data;
                    if (responseJson3.has("data_type_cache")) {
                        responseJson3.remove("data_type_cache");
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
        // Reached only when the result code is not a success code.
        updateLoadState(tag, false);
        switch (tag) {
            case 100003:
                return;
            case 100034:
            case 100035:
            case 100036:
                JSONObject obj2 = new JSONObject();
                try {
                    obj2.put("result", false);
                    obj2.put("message", "连接失败");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only the three scan-login tags show the toast "连接失败". Other failures are silent.
                Toast.makeText(getActivity(), "连接失败", 0).show();
                return;
            default:
                return;
        }
    }

    /**
     * The scan button asks for the camera permission and opens the scanner with request code 200.
     * The search area opens the service search screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lin_scan:
                com.hjq.permissions.e_2.a(getActivity()).a("android.permission.CAMERA").a(new b_2() {
                    @Override
                    public final void a(boolean isAll) {
                        // The scanner is started for result with 200, the code that
                        // onActivityResult checks.
                        Intent intent = new Intent(CityFragment.this.getActivity(), CaptureActivity.class);
                        CityFragment.this.startActivityForResult(intent, 200);
                    }

                    @Override
                    public final void a(List<String> deniedPermissions, boolean doNotAskAgain) {
                        // When the user chose not to be asked again, a toast asks them to grant
                        // the permission by hand. Otherwise the shared helper lists the denied
                        // permissions.
                        if (doNotAskAgain) {
                            Toast.makeText(CityFragment.this.getActivity(), "被永久拒绝授权，请手动授予权限", 0).show();
                        } else {
                            PermissionToastUtils.showDeniedToast(CityFragment.this.getActivity(), deniedPermissions);
                        }
                    }
                });
                return;
            case R.id.rel_search:
                startActivity(new Intent(getActivity(), SearchServiceActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * -1 is Activity.RESULT_OK. Text containing both "qrcodeType" and "scanType" is parsed as a
     * login code. Text containing "http" opens in the web screen. Anything else is shown as a
     * toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        JSONObject resultJson;
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == -1 && requestCode == 200) {
            String result = data.getStringExtra("scanResult");
            // The check runs on the raw text. Text that contains the words but is not JSON fails
            // to parse, and the error is only logged.
            if (result.contains("qrcodeType") && result.contains("scanType")) {
                try {
                    resultJson = new JSONObject(result.toString());
                    // Only scanType "0" starts a login check. Other values are ignored, and the
                    // uuid is saved so the popup buttons can reuse it.
                    if (String.valueOf(0).equals(resultJson.optString("scanType"))) {
                        this.scanUuid = resultJson.optString("uuid");
                        Map<String, String> params = new HashMap();
                        params.put("uuid", this.scanUuid);
                        params.put("qrcodeType", resultJson.optString("qrcodeType"));
                        this.apiRequest.request(100034, params);
                        return;
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                    return;
                }
            } else if (result.contains("http")) {
                Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                intent.putExtra("key", "");
                intent.putExtra("url", result);
                intent.putExtra("title", getResources().getString(R.string.app_name));
                startActivity(intent);
                return;
            } else {
                Toast.makeText(getActivity(), data.getStringExtra("scanResult"), 0).show();
                return;
            }
        }
    }

    /**
     * Gson turns the tab array into WaterGroup items, and one VpMoudleFragment is made per tab
     * title with its group under "moudleTypeInfo". Both come from the same array, so the indices
     * line up.
     */
    private void setupViewPager(JSONArray array) {
        List<WaterGroup> datas = new ArrayList();
        datas.clear();
        List<WaterGroup> groupList = (List) this.gson.fromJson(array.toString(), new TypeToken<List<WaterGroup>>() {
        }.getType());
        this.moudleFragments = new ArrayList();
        this.moudleFragments.clear();
        for (int i = 0; i < this.tabTitles.size(); i++) {
            VpMoudleFragment fragment = new VpMoudleFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("moudleTypeInfo", (Serializable) groupList.get(i));
            fragment.setArguments(bundle);
            this.moudleFragments.add(fragment);
        }
        // Uses the child fragment manager because the pages live inside this fragment.
        this.pagerAdapter = new VpFragmentViewPagerAdapter(getChildFragmentManager(), this.viewPager, this.moudleFragments);
        this.viewPager.setAdapter(this.pagerAdapter);
        // Setting the limit to the tab count keeps every page alive, so switching tabs does not
        // rebuild them.
        this.viewPager.setOffscreenPageLimit(this.tabTitles.size());
    }

    /**
     * Called by the header: a finished refresh shows the top layout, otherwise it is hidden with 8
     * (View.GONE).
     */
    @Override
    public final void onRefreshFinished(boolean complete) {
        if (complete) {
            this.topLayout.setVisibility(0);
            return;
        }
        this.topLayout.setVisibility(8);
    }

    /**
     * Keeps the tabs in step with swipes: a newly selected page clicks the matching tab button.
     */
    final class PageChangeListener implements ViewPager.OnPageChangeListener {
        PageChangeListener() {
        }

        /**
         * The click checks the tab, whose listener moves the indicator and calls setCurrentItem on
         * the page already shown, so the pager stays put.
         */
        @Override
        public final void onPageSelected(int position) {
            ((RadioButton) CityFragment.this.rootView.findViewById(CityFragment.this.tabIdBase + position)).performClick();
        }

        @Override
        public final void onPageScrollStateChanged(int state) {
        }

        @Override
        public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }
    }
}
