/*
 * Builds the city services home screen as a vertical RecyclerView of section rows: a banner
 * header, the common-menu grid, the info center, newly added entries, a header image, and the
 * selected tab's rows, with a bottom row last. The rows come from a template JSON cached in
 * PreferenceStore under "lc_template", so the list is drawn from cache before the network answers.
 * onCreateView sends the requests through ApiRequest, and each answer reaches onPostHandle by
 * request code. onPostHandle either stores data and rebuilds the list through reloadTemplates, or
 * stores it in a field or preference and calls notifyDataSetChanged so the row binders read it
 * again. Pull-to-refresh sends the requests again, and updateRequestState ends the refresh once
 * four tracked codes have answered, or at the first failure among them. Step counts are refreshed
 * by a handler message that reschedules itself every 10 seconds, and by StepManager's handler
 * while the fragment is started.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.StepManager;
import com.ixlavik.intelligenceportal.step.a.StepDao;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.elder.ElderAreaActivity;
import com.gardetia.smartcity.activities.newly.NewlyActivity;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.newindex.AllOperateActivity;
import com.gardetia.smartcity.newindex.adapter.MainModuleListAdapter;
import com.gardetia.smartcity.newindex.adapter.ModuleGridAdapter;
import com.gardetia.smartcity.newindex.adapter.ModuleListAdapter;
import com.gardetia.smartcity.newindex.adapter.QuardGridAdapter;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.newindex.c.PopupUtils;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.MiniProgramLauncher;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.AddressPrefs;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.banner.XBanner;
import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市服务首页
 */
public class NewIndexCityNewFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Sends every request on this screen; answers come back to onPostHandle. It stays null until
     * onCreateView, which is why setUserVisibleHint checks it before sending.
     */
    ApiRequest requestManager;
    private View rootView;
    private RecyclerView recyclerView;
    private JRefreshLayout refreshLayout;
    private int screenWidth;
    /**
     * Source of the clamped step count that updateStepCount writes into stepView.
     */
    private StepDao stepCounter;
    /**
     * Saved in onCreateView; every section row and every tab or newly item inflates with it, so no
     * section can be built before onCreateView has run.
     */
    LayoutInflater layoutInflater;

    /**
     * Step text in the fragment's root layout, written by updateStepCount; stepTextView is a
     * second step text inside the banner header row.
     */
    private TextView stepView;
    private TextView temperatureView;
    private RelativeLayout searchView;
    private RelativeLayout scanView;
    /**
     * Created on the first successful rebuildCityList and reused after that; each rebuild swaps
     * its items list. Response handlers and onResume check it for null before notifying.
     */
    private ItemAdapter listAdapter;
    /**
     * Fields from here to elderAreaView, except the search and scan views' use as click targets,
     * are captured when their section row binds, so they stay null until that row has been shown
     * once.
     */
    private ImageView weatherIconView;
    private TextView weatherTempView;
    private TextView weatherTextView;
    private TextView stepTextView;
    private TextView infoCenterTitleView;
    private TextView infoCenterMoreView;

    private TextView bottomDaysView;
    private RelativeLayout statusBarView;
    private ImageView elderAreaView;

    /**
     * Request codes a pull-to-refresh waits for. Codes 100123 and 100124 are not listed, so their
     * answers never end the refresh.
     */
    private int[] pendingIds = {100031, 100032, 100112, 100115};
    /**
     * Which tracked codes have answered during the current refresh, keyed by code. It is cleared
     * when a tracked answer arrives while no refresh is running and when a refresh ends in
     * failure.
     */
    private HashMap<Integer, Boolean> pendingStatus = new HashMap<>();

    /**
     * First message text from answer 100124, kept so the info center row shows it again whenever
     * it is rebound.
     */
    private String infoCenterText = "";
    /**
     * Whole JSON of answer 100115; the banner header binder reads the weather from its "data"
     * object.
     */
    private JSONObject weatherJson;

    /**
     * uuid taken from the last scan-login QR code; confirmScanLogin and cancelScanLogin both send
     * it back.
     */
    String scanUuid;
    /**
     * Index into the template's tabs array whose top and hot rows are shown; it starts at the
     * first tab and changes when a tab item is tapped.
     */
    int selectedTab = 0;
    String selectedSheet = "";
    /**
     * Text from answer 100123 for the bottom row; it is kept because the answer may arrive before
     * that row binds.
     */
    private String bottomDays = "";

    /**
     * Drives the periodic step refresh that onCreateView starts by sending message 1.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            // Message 1 updates the step text, then removes any other pending 1 before queuing a
            // new one 10000 ms later, so repeated sends still leave a single loop running.
            if (msg.what == 1) {
                NewIndexCityNewFragment.this.updateStepCount();
                NewIndexCityNewFragment.this.uiHandler.removeMessages(1);
                NewIndexCityNewFragment.this.uiHandler.sendEmptyMessageDelayed(1, 10000L);
            }
        }
    };

    /**
     * Installed as StepManager.uiHandler between onStart and onStop. Any message, whatever its
     * what, copies today's steps from StepManager into the header's stepTextView.
     */
    private Handler stepHandler = new Handler() {
        @Override
        public final void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            try {
                // Until the banner header has bound, stepTextView is null; the exception that
                // follows is caught and printed, and nothing is shown.
                int steps = StepManager.getTodaySteps(NewIndexCityNewFragment.this.getActivity());
                NewIndexCityNewFragment.this.stepTextView.setText(String.valueOf(steps));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Order matters here: requestManager and layoutInflater must be set before rebuildCityList and
     * the request calls, because rows inflate through the inflater and requests go through the
     * manager.
     */
    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.requestManager = new ApiRequest(this.getActivity(), handler);
        this.layoutInflater = inflater;
        // Inflated without a parent, so layout params from the root of the XML are not applied
        // against the container.
        this.rootView = this.layoutInflater.inflate(R.layout.lc_newindex_city, null);
        this.stepCounter = new StepDao(this.getActivity());
        // "window" is the WINDOW_SERVICE name; the metrics read through it give the width in
        // pixels.
        WindowManager windowManager = (WindowManager) this.getActivity().getSystemService("window");
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        this.screenWidth = metrics.widthPixels;
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.lc_city_recycleview);
        this.stepView = (TextView) this.rootView.findViewById(R.id.lc_newindex_city_step);
        this.temperatureView = (TextView) this.rootView.findViewById(R.id.lc_newindex_city_temperature);
        this.elderAreaView = (ImageView) this.rootView.findViewById(R.id.lc_newindex_elder_area);
        this.elderAreaView.setOnClickListener(this);
        this.elderAreaView.setVisibility(View.GONE);
        // Measure specs of 0 are UNSPECIFIED, so the view reports its natural height even while it
        // is GONE.
        this.elderAreaView.measure(0, 0);
        int measuredHeight = this.elderAreaView.getMeasuredHeight();
        int screenHeight = this.getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // place the elder area entry at 30% of the free height from the bottom
        int bottomMargin = (int) ((double) (screenHeight - measuredHeight) * 0.3);
        // For a 2000 px screen and a 160 px entry, (2000 - 160) * 0.3 gives a 552 px bottom
        // margin.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.elderAreaView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        this.elderAreaView.setLayoutParams(layoutParams);
        // Pull-to-refresh stays spinning until updateRequestState calls finishRefresh.
        this.refreshLayout = (JRefreshLayout) this.rootView.findViewById(R.id.refreshLayout);
        this.refreshLayout.setRefreshEnable(true);
        this.refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The refresh callback hops to the UI thread and waits 400 ms before sending the
                // five requests again. Request 100123 is not sent again on refresh.
                NewIndexCityNewFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                NewIndexCityNewFragment.this.requestMenuList();
                                NewIndexCityNewFragment.this.requestTemplateList();
                                NewIndexCityNewFragment.this.requestCommonMenus();
                                NewIndexCityNewFragment.this.requestCityTemplate();
                                NewIndexCityNewFragment.this.requestInfoCenter();
                            }
                        }, 400L);
                    }
                });
            }
        });
        // Orientation 1 is LinearLayoutManager.VERTICAL, so the sections stack top to bottom in
        // list order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.getActivity());
        layoutManager.setOrientation(1);
        this.recyclerView.setLayoutManager(layoutManager);
        // Draws the list from the cached template and menus right away; the requests below refresh
        // that cache and rebuild the list when they answer.
        this.rebuildCityList();
        this.requestMenuList();
        this.requestCommonMenus();
        this.requestTemplateList();
        this.requestCityTemplate();
        // Request 100123 fills bottomDays for the bottom row and is sent only from here.
        Map map = new HashMap();
        map.put("", TimeUtil.now());
        map.put("openid", UserPrefs.getInstance(this.getActivity()).load("user_openid"));
        this.requestManager.request(100123, map);
        // Rebuilds again right after the first build; the adapter already exists, so only its
        // items are replaced.
        this.reloadTemplates();
        this.requestInfoCenter();
        // Starts the 10-second step loop; the first message runs updateStepCount at once.
        this.uiHandler.obtainMessage(1).sendToTarget();
        return this.rootView;
    }

    /**
     * Dispatches on the tapped view's id; each branch returns, so one tap starts at most one
     * screen or flow.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lc_newindex_citynew_search) {
            this.startActivity(new Intent(this.getActivity(), SearchServiceActivity.class));
            return;
        }
        if (v.getId() == R.id.lc_newindex_citynew_scan) {
            // Asks for the camera permission through the permission helper. The first callback
            // opens the scanner, and the second shows a denial toast whose text depends on its
            // flag.
            e_2.a(this.getActivity()).a("android.permission.CAMERA").a(new b_2() {
                @Override
                public final void a(boolean all) {
                    Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), CaptureActivity.class);
                    // Request code 200 is the one onActivityResult checks to read the scan result.
                    NewIndexCityNewFragment.this.startActivityForResult(intent, 200);
                    NewIndexCityNewFragment.this.getActivity().overridePendingTransition(0, 0);
                }

                @Override
                public final void a(List<String> list, boolean never) {
                    if (never) {
                        // Toast duration 0 is Toast.LENGTH_SHORT.
                        Toast.makeText(NewIndexCityNewFragment.this.getActivity(), "被永久拒绝授权，请手动授予权限", 0).show();
                        return;
                    }
                    PermissionToastUtils.showPermissionDeniedToast(NewIndexCityNewFragment.this.getActivity(), list);
                }
            });
            return;
        }
        // The AllOperateActivity title comes from the view's tag; a null tag becomes the text
        // "null" through string concatenation.
        if (v.getId() == R.id.lc_city_template_more) {
            Intent intent = new Intent(this.getActivity(), AllOperateActivity.class);
            intent.putExtra("title", "" + v.getTag());
            this.startActivity(intent);
            return;
        }
        if (v.getId() == R.id.lc_newindex_elder_area) {
            this.startActivity(new Intent(this.getActivity(), ElderAreaActivity.class));
        }
    }

    /**
     * Handles scanner results. Text that contains both "qrcodeType" and "scanType" is parsed as
     * JSON as a scan-login code; any other text is sent to the server as a URL.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; results that were cancelled or came from other request codes
        // are ignored.
        if (resultCode == -1 && requestCode == 200) {
            String scanResult = data.getStringExtra("scanResult");
            if (scanResult.contains("qrcodeType") && scanResult.contains("scanType")) {
                try {
                    JSONObject json = new JSONObject(scanResult.toString());
                    // Only scanType "0" continues. For example,
                    // {"scanType":"0","qrcodeType":"x","uuid":"u1"} stores u1 in scanUuid and
                    // sends request 100034. Any other scanType, or text that will not parse, does
                    // nothing and also skips the URL path.
                    if ("0".equals(json.optString("scanType"))) {
                        this.scanUuid = json.optString("uuid");
                        String uuid = this.scanUuid;
                        String qrcodeType = json.optString("qrcodeType");
                        Map map = new HashMap();
                        map.put("uuid", uuid);
                        map.put("qrcodeType", qrcodeType);
                        this.requestManager.request(100034, map);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }
            // Text without both markers is sent as "url" together with the user's openid; answer
            // 100116 then opens the returned homeUrl.
            Map map = new HashMap();
            map.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
            map.put("url", scanResult);
            this.requestManager.request(100116, map);
        }
    }

    /**
     * Builds the section rows in screen order from the cached template. With no cached template,
     * only the banner (with no banners), grid, info center and bottom rows are built. Any
     * exception, such as a template missing "prime", is caught and printed, and the adapter keeps
     * its previous items.
     */
    private void rebuildCityList() {
        try {
            // The template JSON is stored in PreferenceStore under "lc_template"; an empty or
            // missing value leaves templateJson null.
            String template = PreferenceStore.getInstance(this.getActivity()).getString("lc_template");
            JSONObject templateJson = null;
            if (template != null && !template.equals("")) {
                templateJson = new JSONObject(template);
            }

            ArrayList<AdapterItem> items = new ArrayList<>();
            this.addBannerHeader(items, templateJson);
            this.addGridHeader(items);
            this.addInfoCenter(items, templateJson);
            // These sections read nested template objects directly, so they are only built when a
            // template exists.
            if (templateJson != null) {
                this.addNewly(items, templateJson);
                this.addLcgdHeader(items, templateJson);
                this.addTabs(items, templateJson);
            }
            // The bottom row is always added last, template or not.
            this.addTabBottom(items);
            // The adapter is created only once; later builds swap its items and notify, so the
            // RecyclerView keeps its adapter.
            if (this.listAdapter == null) {
                this.listAdapter = new ItemAdapter(this.getActivity(), items);
                this.recyclerView.setAdapter(this.listAdapter);
            } else {
                this.listAdapter.items = items;
                this.listAdapter.notifyDataSetChanged();
            }

            // Runs on every rebuild, so the popup step repeats each time the list is rebuilt.
            this.bindPopup(templateJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the template's "popup" text under "pupup_dialog" in UserPrefs before showPopupDialog
     * is called.
     */
    private void bindPopup(JSONObject templateJson) {
        String popup = templateJson.optString("popup");
        UserPrefs.getInstance(this.getActivity()).save("pupup_dialog", popup);
        PopupUtils.showPopupDialog(this.getActivity());
    }

    /**
     * Adds the header image row from prime.header; the image URL and menu_key are read when the
     * row binds.
     */
    private void addLcgdHeader(List<AdapterItem> list, JSONObject templateJson) {
        // A template without "prime" or "prime.header" throws here or in the binder;
        // rebuildCityList catches the throw here.
        final JSONObject header = templateJson.optJSONObject("prime").optJSONObject("header");
        list.add(new AdapterItem(this.getActivity(), R.layout.lc_newindex_city_top_lcgd) {
            @Override
            public final void onBindData(int position, View view, Object data) {
                String image = header.optString("image");
                final String menuKey = header.optString("menu_key");
                final ImageView imageView = (ImageView) view.findViewById(R.id.lc_newindex_city_lcgd_image);
                // Loads the header image through the application's Volley ImageLoader each time
                // the row binds; a failed load hides the image.
                ZjsyApplication.getInstance().getImageLoader().get(String.valueOf(image), new ImageLoader.ImageListener() {
                    @Override
                    public final void onErrorResponse(VolleyError error) {
                        imageView.setVisibility(View.GONE);
                    }

                    @Override
                    public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                        try {
                            if (imageView != null) {
                                // Volley first calls onResponse with isImmediate true, and its
                                // bitmap is null when the image is not cached, so the view is
                                // hidden until a later call brings the bitmap.
                                if (container.getBitmap() != null) {
                                    Point size = new Point();
                                    NewIndexCityNewFragment.this.getActivity().getWindowManager().getDefaultDisplay().getSize(size);
                                    int width = size.x;
                                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                                    // Height is set from this width: on a 1080 px wide display,
                                    // 1080 * 158 / 750 is 227 in integer math.
                                    layoutParams.width = width;
                                    // banner artwork is 750x158
                                    layoutParams.height = width * 158 / 750;
                                    imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                                    imageView.setImageBitmap(container.getBitmap());
                                    imageView.setLayoutParams(layoutParams);
                                    imageView.setVisibility(View.VISIBLE);
                                    return;
                                }
                                imageView.setVisibility(View.GONE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Tapping the header image opens the module named by the header's menu_key.
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View v) {
                        AppNavigator.openModule(NewIndexCityNewFragment.this.getActivity(), menuKey);
                    }
                });
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * StepManager posts step updates to stepHandler only while this fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        StepManager.uiHandler = this.stepHandler;
    }

    @Override
    public void onStop() {
        // Detached before super.onStop so no step message targets a stopped fragment's views.
        StepManager.uiHandler = null;
        super.onStop();
    }

    /**
     * Adds the top row: status bar spacer, search, scan, weather, steps and the banner carousel.
     */
    private void addBannerHeader(List<AdapterItem> list, JSONObject templateJson) {
        // A null template gives an empty banner array, so the carousel is set up with no items.
        final JSONArray banners = templateJson == null ? new JSONArray() : templateJson.optJSONObject("navigation").optJSONArray("banner");
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_top, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                // The header views are kept in fields so later answers and step messages can
                // update them without a rebind.
                NewIndexCityNewFragment.this.statusBarView = (RelativeLayout) view.findViewById(R.id.newindex_citynew_statusbar);
                NewIndexCityNewFragment.this.searchView = (RelativeLayout) view.findViewById(R.id.lc_newindex_citynew_search);
                NewIndexCityNewFragment.this.scanView = (RelativeLayout) view.findViewById(R.id.lc_newindex_citynew_scan);
                NewIndexCityNewFragment.this.weatherIconView = (ImageView) view.findViewById(R.id.lc_newindex_citynew_weather_icon);
                NewIndexCityNewFragment.this.weatherTempView = (TextView) view.findViewById(R.id.lc_newindex_citynew_weather_temperature);
                NewIndexCityNewFragment.this.weatherTextView = (TextView) view.findViewById(R.id.lc_newindex_citynew_weather_weather);
                NewIndexCityNewFragment.this.stepTextView = (TextView) view.findViewById(R.id.lc_newindex_citynew_steptext);
                // The spacer is as tall as the status bar, so the header content starts below it.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) NewIndexCityNewFragment.this.statusBarView.getLayoutParams();
                layoutParams.height = StatusBarUtils2.getStatusBarHeight(NewIndexCityNewFragment.this.getActivity());
                NewIndexCityNewFragment.this.statusBarView.setLayoutParams(layoutParams);
                NewIndexCityNewFragment.this.searchView.setOnClickListener(NewIndexCityNewFragment.this);
                NewIndexCityNewFragment.this.scanView.setOnClickListener(NewIndexCityNewFragment.this);
                // The header's step text shows StepManager's count, while updateStepCount writes
                // the StepDao count into the root view's stepView.
                NewIndexCityNewFragment.this.stepTextView.setText("" + StepManager.getTodaySteps(NewIndexCityNewFragment.this.getActivity()));
                NewIndexCityNewFragment.this.updateStepCount();
                // Weather is filled only after answer 100115 has stored weatherJson; that answer
                // calls notifyDataSetChanged, which rebinds this row.
                if (NewIndexCityNewFragment.this.weatherJson != null) {
                    JSONObject weatherData = NewIndexCityNewFragment.this.weatherJson.optJSONObject("data");
                    String high = weatherData.optString("high");
                    String code = weatherData.optString("code");
                    // The icon name is the weather code plus ".png"; for example, code "3" loads
                    // "3.png".
                    String iconName = "" + code + ".png";
                    NewIndexCityNewFragment.this.weatherTempView.setText(high + "");
                    NewIndexCityNewFragment.this.weatherTextView.setText("--");
                    ImageLoader2.loadImage(NewIndexCityNewFragment.this.weatherIconView, iconName);
                }

                // Banner errors are caught here so the rest of the header still binds.
                try {
                    XBanner banner = (XBanner) view.findViewById(R.id.lc_city_banner);
                    NewIndexCityNewFragment.this.bindBanners(banners, banner);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Request 100112 returns the comma-separated common menu keys that buildMenuList reads on the
     * next grid bind.
     */
    final void requestCommonMenus() {
        Map map = new HashMap();
        map.put("", TimeUtil.now());
        map.put("openid", UserPrefs.getInstance(this.getActivity()).load("user_openid"));
        this.requestManager.request(100112, map);
    }

    /**
     * May be called before onCreateView, which is why requestManager is checked; each time the
     * page becomes visible, the common menus are requested again.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && this.requestManager != null) {
            this.requestCommonMenus();
        }
    }

    /**
     * With an adapter in place, only a rebind runs; a full rebuild happens only if no adapter was
     * ever created.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (this.listAdapter != null) {
            this.listAdapter.notifyDataSetChanged();
            return;
        }
        this.reloadTemplates();
    }

    /**
     * Adds the common-menu grid; the menu list is rebuilt from preferences on every bind, so a
     * notify after answer 100112 shows new menus.
     */
    private void addGridHeader(List<AdapterItem> list) {
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_city_top_grid, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                GridView gridView = (GridView) view.findViewById(R.id.lc_city_top_grid);
                try {
                    // Always eight entries: up to seven modules or blank placeholders, then the
                    // "all" entry.
                    final List menus = NewIndexCityNewFragment.this.buildMenuList();
                    gridView.setAdapter(new ModuleGridAdapter(NewIndexCityNewFragment.this.getActivity(), menus));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public final void onItemClick(AdapterView<?> parent, View itemView, int itemPosition, long id) {
                            String key = ((ZjsyCityMainName) menus.get(itemPosition)).getKey();
                            // Placeholders have an empty key, so taps on them do nothing.
                            if (key != null && !key.equals("")) {
                                // "ha_city_all" is the key buildMenuList gives the last entry; it
                                // opens the full service list instead of a module.
                                if (key.equals("ha_city_all")) {
                                    Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), AllOperateActivity.class);
                                    NewIndexCityNewFragment.this.startActivity(intent);
                                    return;
                                }
                                ZjsyApplication.getInstance();
                                // Keys with no module entity are ignored. Otherwise
                                // PasswordVerifyHelper receives whether isPassword is "1", the
                                // menu code, an id and the activity.
                                ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(key);
                                if (entity != null) {
                                    PasswordVerifyHelper.getInstance().verify("1".equals(entity.getIsPassword()), entity.getMenuCode(),
                                            R.id.lc_city_template_groupgrid, NewIndexCityNewFragment.this.getActivity());
                                }
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Sets a ListView's height to fit every row, so a list nested in a RecyclerView row shows all
     * its items without scrolling. It measures only the first row and assumes every row is that
     * tall.
     */
    private static void fitListViewHeight(ListView listView, BaseAdapter adapter) {
        int count = adapter.getCount();
        int height = 0;
        // With an empty adapter, the height becomes 0.
        if (count != 0) {
            View itemView = adapter.getView(0, null, listView);
            itemView.measure(0, 0);
            // For example, three rows of 120 px with a 2 px divider give (120 + 2) * 3 = 366 px.
            height = (itemView.getMeasuredHeight() + listView.getDividerHeight()) * adapter.getCount();
        }
        ViewGroup.LayoutParams layoutParams = listView.getLayoutParams();
        layoutParams.height = height;
        listView.setLayoutParams(layoutParams);
    }

    /**
     * Adds the tab selector row; bindTabItems draws one item per tab each time the row binds.
     */
    private void addTabContent(List<AdapterItem> list, final JSONArray tabs) {
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_tabcontent, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                try {
                    NewIndexCityNewFragment.this.bindTabItems(view, tabs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Adds the selected tab's top block. The "top" object and "sheet" are read when the list is
     * built, so a new selection needs a rebuild to show.
     */
    private void addTabTop(List<AdapterItem> list, JSONArray tabs) {
        // A selectedTab beyond the array gives a null tab, and the throw is caught by
        // rebuildCityList.
        JSONObject tab = tabs.optJSONObject(this.selectedTab);
        final JSONObject top = tab.optJSONObject("top");
        final String sheet = tab.optString("sheet");
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_top, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                try {
                    NewIndexCityNewFragment.this.bindTabTop(view, top, sheet);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Adds up to two rows for the selected tab's "hot" object, activities first and then mains,
     * sharing one layout but bound by different binders.
     */
    private void addTabHot(List<AdapterItem> list, JSONArray tabs) {
        JSONObject tab = tabs.optJSONObject(this.selectedTab);
        final JSONObject hot = tab.optJSONObject("hot");
        final String sheet = tab.optString("sheet");
        JSONArray mains = hot.optJSONArray("mains");
        JSONArray activities = hot.optJSONArray("activities");
        // Each row is added only when its array exists and is not empty, so a hot block can add
        // zero, one or two rows.
        if (activities != null && activities.length() > 0) {
            list.add(new AdapterItem(this.getActivity()) {
                @Override
                public final View createView() {
                    return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_hot, null);
                }

                @Override
                public final void onBindData(int position, View view, Object data) {
                    try {
                        NewIndexCityNewFragment.this.bindHotActivities(view, hot, sheet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(position, view, data);
                }
            });
        }
        if (mains != null && mains.length() > 0) {
            list.add(new AdapterItem(this.getActivity()) {
                @Override
                public final View createView() {
                    return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_hot, null);
                }

                @Override
                public final void onBindData(int position, View view, Object data) {
                    try {
                        NewIndexCityNewFragment.this.bindHotMains(view, hot, sheet);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(position, view, data);
                }
            });
        }
    }

    /**
     * Keeps bottomDaysView in a field so answer 100123 can update the text if it arrives after the
     * row binds.
     */
    private void addTabBottom(List<AdapterItem> list) {
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_bottom, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                NewIndexCityNewFragment.this.bottomDaysView = (TextView) view.findViewById(R.id.citynew_tab_bottom_days);
                NewIndexCityNewFragment.this.bottomDaysView.setText(NewIndexCityNewFragment.this.bottomDays);
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Adds, in order, the tab selector, the selected tab's top block and its hot rows; a missing
     * or empty tabs array adds none of them.
     */
    private void addTabs(List<AdapterItem> list, JSONObject templateJson) {
        JSONArray tabs = templateJson.optJSONObject("prime").optJSONArray("tabs");
        if (tabs != null && tabs.length() != 0) {
            this.addTabContent(list, tabs);
            this.addTabTop(list, tabs);
            this.addTabHot(list, tabs);
        }
    }

    /**
     * Adds the info center row; bindInfoCenter keeps its title view so answer 100124 can update it
     * later.
     */
    private void addInfoCenter(List<AdapterItem> list, JSONObject templateJson) {
        list.add(new AdapterItem(this.getActivity()) {
            @Override
            public final View createView() {
                return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_infocenter, null);
            }

            @Override
            public final void onBindData(int position, View view, Object data) {
                try {
                    NewIndexCityNewFragment.this.bindInfoCenter(view);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, data);
            }
        });
    }

    /**
     * Answer 100124 is handled before the error check in onPostHandle and is not tracked by the
     * refresh.
     */
    final void requestInfoCenter() {
        Map map = new HashMap();
        map.put("userId", ZjsyApplication.getInstance().getAppUserId());
        this.requestManager.request(100124, map);
    }

    /**
     * Adds the newly row only when the template's "newly" array has at least one entry.
     */
    private void addNewly(List<AdapterItem> list, JSONObject templateJson) {
        final JSONArray newly = templateJson.optJSONArray("newly");
        if (newly != null && newly.length() != 0) {
            list.add(new AdapterItem(this.getActivity()) {
                @Override
                public final View createView() {
                    return NewIndexCityNewFragment.this.layoutInflater.inflate(R.layout.lc_newindex_citynew_newly, null);
                }

                @Override
                public final void onBindData(int position, View view, Object data) {
                    try {
                        NewIndexCityNewFragment.this.bindNewly(view, newly);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    super.onBindData(position, view, data);
                }
            });
        }
    }

    /**
     * Request 100115; its answer is stored whole as weatherJson.
     */
    public final void requestCityTemplate() {
        Map map = new HashMap();
        map.put("", TimeUtil.now());
        map.put("sign_type", "");
        // The sign is the MD5 of the query SignatureUtils builds from the entries already in the
        // map, so it must be put last and is not part of its own input.
        map.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(map)));
        this.requestManager.request(100115, map);
    }

    /**
     * Request 100032 sends the cached templateVersion. Answer 100032 clears that version when
     * syncing fails, and reloadTemplates does the same when rebuilding fails, so the next request
     * carries an empty version.
     */
    public final void requestTemplateList() {
        Map map = new HashMap();
        map.put("", TimeUtil.now());
        map.put("sign_type", "");
        map.put("userId", UserPrefs.getInstance(this.getActivity()).load("user_id"));
        map.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        map.put("templateVersion", PreferenceStore.getInstance(this.getActivity()).getString("templateVersion"));
        // Signed last, after every field it covers has been put.
        map.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(map)));
        this.requestManager.request(100032, map);
    }

    /**
     * Request 100031 sends the cached menuVersion, which answer 100031 clears when syncing fails.
     */
    final void requestMenuList() {
        Map map = new HashMap();
        map.put("", TimeUtil.now());
        map.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        // The menu version is part of the signed fields, so it must be put before the sign.
        map.put("menuVersion", PreferenceStore.getInstance(this.getActivity()).getString("menuVersion"));
        map.put("sign_type", "");
        map.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(map)));
        this.requestManager.request(100031, map);
    }

    /**
     * Tracks answers during a pull-to-refresh. A failed tracked request ends the refresh with
     * failure at once, and the refresh ends with success once all four tracked codes have
     * answered. For example, if 100031, 100032 and 100112 succeed, the refresh finishes when
     * 100115 succeeds; if 100032 fails first, it finishes at once with failure.
     */
    private void updateRequestState(int requestCode, boolean success) {
        boolean tracked = false;
        // Codes not in pendingIds, such as 100124, leave the refresh state untouched.
        for (int i = 0; i < this.pendingIds.length; i++) {
            if (this.pendingIds[i] == requestCode) {
                tracked = true;
            }
        }
        if (!tracked) {
            return;
        }
        // Tracked answers that arrive outside a refresh, such as those from onCreateView or after
        // a refresh ended, reset the record instead of being stored.
        if (!this.refreshLayout.isRefreshing) {
            this.pendingStatus.clear();
            return;
        }
        // Only the presence of a key is checked below; failures never stay stored, because they
        // end the refresh right away.
        this.pendingStatus.put(requestCode, success);
        if (!success) {
            for (int i = 0; i < this.pendingIds.length; i++) {
                if (this.pendingIds[i] == requestCode) {
                    this.pendingStatus.clear();
                    this.refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        // Any tracked code still missing keeps the refresh spinning.
        boolean allAnswered = true;
        for (int i = 0; i < this.pendingIds.length; i++) {
            if (!this.pendingStatus.containsKey(this.pendingIds[i])) {
                allAnswered = false;
                break;
            }
        }
        if (allAnswered) {
            this.refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Routes each answer by request code. 100124 is handled first whatever the error code; other
     * codes go to the success switch when isSuccessCode accepts errorCode, and to the failure path
     * otherwise.
     */
    @Override
    public final void onPostHandle(int requestCode, Object o, int errorCode, String errorMessage) {
        super.onPostHandle(requestCode, o, errorCode, errorMessage);
        // For 100124, the text is updated only when msgList has entries. If reading the answer
        // throws, handling falls through to the generic paths below.
        if (requestCode == 100124) {
            try {
                JSONObject json = ((ApiResponse) o).json;
                JSONArray msgList = json.optJSONObject("data").optJSONArray("msgList");
                if (msgList.length() > 0) {
                    this.infoCenterText = msgList.optJSONObject(0).optString("context");
                    if (this.infoCenterTitleView != null) {
                        this.infoCenterTitleView.setText(this.infoCenterText);
                    }
                }
                // An empty msgList keeps the previous info center text.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Every success case ends by returning, so only failures reach the failure handling below.
        if (AppNavigator.isSuccessCode(errorCode)) {
            ZjsyCityModuleEntity entity = null;
            switch (requestCode) {
                // After the menu list syncs, the list is rebuilt. Then a module key or URL stored
                // on IpApplication is opened, and both are cleared so it opens only once.
                case 100031:
                    try {
                        this.updateRequestState(requestCode, true);
                        CityMenuLoader.syncMenuList(this.getActivity(), (ApiResponse) o);
                        this.reloadTemplates();
                        try {
                            // In this code, lastPageName holds a module key, appLabel a URL and
                            // appFlavor a page title.
                            String moduleKey = IpApplication.getInstance().lastPageName;
                            String url = IpApplication.getInstance().appLabel;
                            String title = IpApplication.getInstance().appFlavor;
                            IpApplication.getInstance().lastPageName = "";
                            IpApplication.getInstance().appLabel = "";
                            if (moduleKey != null && !"".equals(moduleKey)) {
                                ZjsyApplication.getInstance();
                                entity = ZjsyApplication.getModuleEntity(moduleKey);
                            }
                            // A known module wins over the URL. prevPageName becomes "0" for an
                            // empty menu type and "1" otherwise, the main activity returns to its
                            // first tab, and verification runs with code 200.
                            if (entity != null) {
                                if ("".equals(entity.getMenuType())) {
                                    IpApplication.getInstance().prevPageName = "0";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                } else {
                                    IpApplication.getInstance().prevPageName = "1";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                }
                                PasswordVerifyHelper.getInstance().verify("1".equals(entity.getIsPassword()), moduleKey, 200, this.getActivity());
                                return;
                            }
                            // With no module, a non-empty URL opens in MoudleWebActivity with the
                            // stored title.
                            if (url != null && !"".equals(url)) {
                                IpApplication.getInstance().appLabel = "";
                                Intent intent = new Intent(this.getActivity(), MoudleWebActivity.class);
                                intent.putExtra("title", title);
                                intent.putExtra("url", url);
                                this.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // A failed sync clears menuVersion, so the next request 100031 carries an
                        // empty version.
                        PreferenceStore.getInstance(this.getActivity()).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                // Same pattern as 100031 for the template list, without the pending-module step; a
                // failure clears templateVersion.
                case 100032:
                    try {
                        this.updateRequestState(requestCode, true);
                        CityMenuLoader.syncTemplateList(this.getActivity(), (ApiResponse) o);
                        this.reloadTemplates();
                    } catch (Exception e) {
                        PreferenceStore.getInstance(this.getActivity()).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                // Answer to the scan-login check. A true "result" opens the confirmation popup;
                // otherwise nothing is shown.
                case 100034: {
                    ApiResponse response = (ApiResponse) o;
                    try {
                        // data is parsed from its string form here, while 100035 and 100036 cast
                        // it to JSONObject directly.
                        JSONObject result = new JSONObject(response.data.toString());
                        if (result.optBoolean("result")) {
                            View popupView = LayoutInflater.from(this.getActivity()).inflate(R.layout.scan_login, null);
                            // -1 by -1 is MATCH_PARENT for both sizes, and true makes the popup
                            // focusable.
                            final PopupWindow popupWindow = new PopupWindow(popupView, -1, -1, true);
                            popupWindow.setContentView(popupView);
                            // Login sends 100035 through confirmScanLogin; the close text and the
                            // cancel button both send 100036. Every button dismisses the popup
                            // after its request.
                            Button loginButton = (Button) popupView.findViewById(R.id.btn_login);
                            Button cancelButton = (Button) popupView.findViewById(R.id.btn_cancel);
                            ((TextView) popupView.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    NewIndexCityNewFragment.this.cancelScanLogin();
                                    popupWindow.dismiss();
                                }
                            });
                            loginButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    NewIndexCityNewFragment.this.confirmScanLogin();
                                    popupWindow.dismiss();
                                }
                            });
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View v) {
                                    NewIndexCityNewFragment.this.cancelScanLogin();
                                    popupWindow.dismiss();
                                }
                            });
                            // A background drawable is set so that outside touches can dismiss the
                            // popup on older platform versions.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setAnimationStyle(R.style.popu_updown);
                            // 16 is SOFT_INPUT_ADJUST_RESIZE; the popup is shown at gravity 80
                            // (BOTTOM) on the activity's content root.
                            popupWindow.setSoftInputMode(16);
                            popupWindow.showAtLocation(((ViewGroup) this.getActivity().findViewById(android.R.id.content)).getChildAt(0), 80, 0, 0);
                            return;
                        }
                        if (result.has("data_type_cache")) {
                            result.remove("data_type_cache");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // Answers to the login confirmation and the cancellation show the server's
                // "message" as a short toast when it is not empty.
                case 100035: {
                    ApiResponse response = (ApiResponse) o;
                    JSONObject result = (JSONObject) response.data;
                    if (result.has("data_type_cache")) {
                        result.remove("data_type_cache");
                    }
                    String message = result.optString("message");
                    if (message != null && !message.equals("")) {
                        Toast.makeText(this.getActivity(), message, 0).show();
                    }
                    break;
                }
                case 100036: {
                    ApiResponse response = (ApiResponse) o;
                    JSONObject result = (JSONObject) response.data;
                    if (result.has("data_type_cache")) {
                        result.remove("data_type_cache");
                    }
                    String message = result.optString("message");
                    if (message != null && !message.equals("")) {
                        Toast.makeText(this.getActivity(), message, 0).show();
                    }
                    break;
                }
                // Stores the common-menu string under "commenmenus"; the notify rebinds the grid,
                // and buildMenuList reads the new value.
                case 100112: {
                    this.updateRequestState(requestCode, true);
                    String commonMenus = ((ApiResponse) o).json.optJSONObject("data").optString("commenmenus");
                    PreferenceStore.getInstance(this.getActivity()).putString("commenmenus", commonMenus);
                    if (this.listAdapter != null) {
                        this.listAdapter.notifyDataSetChanged();
                    }
                    break;
                }
                // No list rebuild is needed for weather; notifying rebinds the header, which reads
                // weatherJson.
                case 100115:
                    this.updateRequestState(requestCode, true);
                    this.weatherJson = ((ApiResponse) o).json;
                    if (this.listAdapter != null) {
                        this.listAdapter.notifyDataSetChanged();
                    }
                    break;
                // Opens the "homeUrl" from the answer's "body" as the "scanqr" web page.
                case 100116: {
                    JSONObject json = ((ApiResponse) o).json;
                    String homeUrl = json.optJSONObject("body").optString("homeUrl");
                    AppNavigator.openWebPage(this.getActivity(), "scanqr", "", homeUrl);
                    break;
                }
                // Sets the text directly if the bottom row is already bound; otherwise the row
                // picks up bottomDays when it binds.
                case 100123:
                    this.bottomDays = ((ApiResponse) o).json.optString("data");
                    if (this.bottomDaysView != null) {
                        this.bottomDaysView.setText(this.bottomDays);
                    }
                    break;
                default:
                    break;
            }
            return;
        }

        // Failure path: tracked codes end a running refresh with failure here.
        this.updateRequestState(requestCode, false);
        // Only these codes show the server's error text; failures of 100115, 100116 and 100123 are
        // silent.
        switch (requestCode) {
            case 100031:
            case 100032:
            case 100034:
            case 100035:
            case 100036:
            case 100112:
            case 100124:
                if (errorMessage != null && !errorMessage.equals("")) {
                    Toast.makeText(this.getActivity(), errorMessage, 0).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the list and clears templateVersion if the rebuild throws, so the next template
     * request carries an empty version.
     */
    final boolean reloadTemplates() {
        boolean loaded;
        try {
            this.rebuildCityList();
            loaded = true;
        } catch (Exception e) {
            PreferenceStore.getInstance(this.getActivity()).putString("templateVersion", "");
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    /**
     * Writes the StepDao step count into the root layout's step text; negative counts show as 0.
     */
    private void updateStepCount() {
        try {
            if (this.stepView != null) {
                int steps = this.stepCounter.getTodaySafeSteps();
                if (steps < 0) {
                    steps = 0;
                }
                this.stepView.setText(String.valueOf(steps));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each banner JSON object to a CityBannerItem with Gson and feeds them to the
     * carousel. Taps use the tapped position to index the same list.
     */
    private void bindBanners(JSONArray banners, XBanner banner) {
        final List<CityBanner.CityBannerItem> bannerItems = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < banners.length(); i++) {
            bannerItems.add(gson.fromJson(banners.optJSONObject(i).toString(), CityBanner.CityBannerItem.class));
        }

        banner.setPageTransformer(BannerTransformers.Default);
        banner.setOnItemClickListener(new XBanner.OnBannerItemClickListener() {
            @Override
            public final void onItemClick(View view, int position) {
                CityBanner.CityBannerItem item = bannerItems.get(position);
                String isMiniProgram = item.getIsMiniProgram();
                String path = item.getPath();
                String miniProgramType = item.getMiniProgramType();
                String userName = item.getUserName();
                // Banners with isMiniProgram "1" launch the mini program by user name, path and
                // type and skip the web path.
                if (isMiniProgram != null && isMiniProgram.equals("1")) {
                    MiniProgramLauncher.launch(NewIndexCityNewFragment.this.getActivity(), userName, path, miniProgramType);
                    return;
                }
                String redirectUrl = item.getRedirect_url();
                String title = item.getTitle();
                // Other banners open their redirect_url in a web page only when it is not empty; a
                // null title is passed as the text "null".
                if (redirectUrl != null && !redirectUrl.equals("")) {
                    Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), MoudleWebActivity.class);
                    intent.putExtra("url", String.valueOf(redirectUrl));
                    intent.putExtra("title", String.valueOf(title));
                    NewIndexCityNewFragment.this.startActivity(intent);
                }
            }
        });
        banner.imageLoader = new XBanner.OnBannerImageLoader() {
            @Override
            public final void loadImage(Object model, View view) {
                ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                NewIndexCityNewFragment.this.loadBannerImage(imageView, (CityBanner.CityBannerItem) model);
            }
        };
        // With one or no banners, auto-play and the page dots are off.
        banner.setAutoPlayAble(bannerItems.size() > 1);
        banner.setPointsIsVisible(bannerItems.size() > 1);
        banner.setBannerData(bannerItems);
    }

    /**
     * Loads a banner image through Volley; a failed load or a null bitmap sets the default banner
     * background.
     */
    private void loadBannerImage(final ImageView imageView, CityBanner.CityBannerItem item) {
        ZjsyApplication.getInstance().getImageLoader().get(item.getImage_url(), new ImageLoader.ImageListener() {
            @Override
            public final void onErrorResponse(VolleyError error) {
                imageView.setBackgroundResource(R.drawable.banner_default);
            }

            @Override
            public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                // The first immediate callback often has no bitmap and sets the default
                // background; the real bitmap then covers it as the image.
                if (imageView != null) {
                    if (container.getBitmap() != null) {
                        imageView.setImageBitmap(container.getBitmap());
                        return;
                    }
                    imageView.setBackgroundResource(R.drawable.banner_default);
                }
            }
        });
    }

    /**
     * Sends request 100036 with the stored scan uuid; its answer toasts the server message.
     */
    final void cancelScanLogin() {
        Map map = new HashMap();
        map.put("uuid", this.scanUuid);
        this.requestManager.request(100036, map);
    }

    /**
     * Sends request 100035 with the scan uuid and the user's id, name, id card and mobile from
     * UserPrefs.
     */
    final void confirmScanLogin() {
        Map map = new HashMap();
        map.put("uuid", this.scanUuid);
        map.put("userId", IpApplication.getInstance().getAppUserId());
        map.put("userName", UserPrefs.getInstance(this.getActivity()).load("user_name"));
        map.put("idCard", UserPrefs.getInstance(this.getActivity()).load("user_idcard"));
        map.put("mobile", UserPrefs.getInstance(this.getActivity()).load("user_phone"));
        this.requestManager.request(100035, map);
    }

    /**
     * Builds the grid's menu entries from the stored "commenmenus" list. Keys with no module
     * entity are skipped, so unknown keys do not use up a slot.
     */
    private List buildMenuList() {
        String commonMenus = PreferenceStore.getInstance(this.getActivity()).getString("commenmenus");
        String[] keys = commonMenus.split(",");
        List menus = new ArrayList();
        // Stops at seven real modules. For "a,b,zz" where only zz is unknown, a and b are kept and
        // five placeholders follow.
        for (int i = 0; i < keys.length && menus.size() < 7; i++) {
            String key = keys[i];
            ZjsyApplication.getInstance();
            ZjsyCityModuleEntity entity = ZjsyApplication.getModuleEntity(key);
            if (entity != null) {
                // Each module starts with the default icon resource and carries its href, Android
                // icon, type and id for the adapter.
                ZjsyCityMainName menu = new ZjsyCityMainName(entity.getMenuCode(), R.drawable.all_icon_default, entity.getMenuName());
                menu.setMoudleUrl(entity.getMenuHref());
                menu.setMoudlePicUrl(entity.getAndroidIcon());
                menu.setMoudleType(entity.getMenuType());
                menu.setCityClassid(entity.getId());
                menus.add(menu);
            }
        }

        // fill up to seven slots with empty entries
        int size = menus.size();
        // Pads with blank entries so exactly seven slots come before the "all" entry.
        for (int i = 0; i < 7 - size; i++) {
            ZjsyCityMainName placeholder = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
            placeholder.setMoudleUrl("");
            placeholder.setMoudlePicUrl("");
            placeholder.setMoudleType("");
            placeholder.setCityClassid("");
            menus.add(placeholder);
        }

        // The eighth entry always exists, so the grid can always open the full service list.
        ZjsyCityMainName allMenu = new ZjsyCityMainName("ha_city_all", R.drawable.lc_newindex_citynew_more, "");
        allMenu.setMoudleUrl("");
        allMenu.setMoudlePicUrl("");
        allMenu.setMoudleType("");
        allMenu.setCityClassid("");
        menus.add(allMenu);
        return menus;
    }

    //选择按钮
    private void bindTabItems(final View view, final JSONArray tabs) {
        // Clears the container first so a rebind or a tab tap redraws the tab items instead of
        // adding copies.
        LinearLayout tabContent = (LinearLayout) view.findViewById(R.id.newindex_citynew_tab_content);
        tabContent.removeAllViews();
        for (int i = 0; i < tabs.length(); i++) {
            JSONObject tab = tabs.optJSONObject(i);
            final String sheet = tab.optString("sheet");
            String name = tab.optString("name");
            String sketch = tab.optString("sketch");
            RelativeLayout tabItem = (RelativeLayout) this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_tabitem, null);
            TextView titleView = (TextView) tabItem.findViewById(R.id.citynew_tabitem_title);
            TextView descView = (TextView) tabItem.findViewById(R.id.citynew_tabitem_desc);
            LinearLayout background = (LinearLayout) tabItem.findViewById(R.id.citynew_tabitem_bg);
            RelativeLayout gap = (RelativeLayout) tabItem.findViewById(R.id.citynew_tabitem_gap);
            // The spacer after each item is hidden only for the last tab.
            if (i == tabs.length() - 1) {
                gap.setVisibility(View.GONE);
            } else {
                gap.setVisibility(View.VISIBLE);
            }

            titleView.setText(name);
            descView.setText(sketch);
            this.selectedSheet = sheet;
            // Only the item at selectedTab gets the blue background.
            if (i == this.selectedTab) {
                background.setBackgroundResource(R.drawable.lc_citynew_tab_blue);
                descView.setTextColor(Color.parseColor(""));
                titleView.setTextColor(Color.parseColor(""));
            } else {
                background.setBackgroundResource(R.drawable.transparent);
                descView.setTextColor(Color.parseColor(""));
                titleView.setTextColor(Color.parseColor(""));
            }

            final int index = i;
            // A tap stores the index, redraws the selector at once, then rebuilds the list so the
            // top and hot rows switch to that tab.
            tabItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    NewIndexCityNewFragment.this.selectedTab = index;
                    NewIndexCityNewFragment.this.selectedSheet = sheet;
                    NewIndexCityNewFragment.this.bindTabItems(view, tabs);
                    NewIndexCityNewFragment.this.reloadTemplates();
                }
            });
            tabContent.addView(tabItem, -2, -2);
        }
    }

    /**
     * Fills a tab's top block; its "type" chooses the layout. Any type other than "quard" or
     * "triple" leaves the content container as it was.
     */
    private void bindTabTop(View view, JSONObject top, final String sheet) {
        JSONArray forwards = top.optJSONArray("forwards");
        String name = top.optString("name");
        String type = top.optString("type");
        TextView titleView = (TextView) view.findViewById(R.id.citynew_tab_top_title);
        RelativeLayout moreView = (RelativeLayout) view.findViewById(R.id.citynew_tab_top_more);
        LinearLayout content = (LinearLayout) view.findViewById(R.id.citynew_tab_top_content);
        // "More" opens the full service list filtered by the tab's sheet.
        moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), AllOperateActivity.class);
                intent.putExtra("classify", sheet);
                NewIndexCityNewFragment.this.startActivity(intent);
            }
        });
        titleView.setText(name);
        // "quard" shows the forwards in a grid whose height is set by hand to fit all of its rows
        // inside the RecyclerView row.
        if ("quard".equals(type)) {
            try {
                content.removeAllViews();
                content.addView(this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_top_quard, null), -2, -2);
                GridView gridView = (GridView) content.findViewById(R.id.citynew_tab_top_a_grid);
                BaseAdapter adapter = new QuardGridAdapter(this.getActivity(), forwards);
                gridView.setAdapter(adapter);
                int totalHeight = 0;
                if (adapter.getCount() != 0) {
                    // two items per row
                    int lines;
                    // Odd counts round up; for example, 5 items give 5 / 2 + 1 = 3 rows, and with
                    // 120 px rows the grid becomes 360 px.
                    if (adapter.getCount() % 2 == 0) {
                        lines = adapter.getCount() / 2;
                    } else {
                        lines = adapter.getCount() / 2 + 1;
                    }
                    // Only the first item is measured, so every cell is assumed to be that tall.
                    View itemView = adapter.getView(0, null, gridView);
                    itemView.measure(0, 0);
                    totalHeight = itemView.getMeasuredHeight() * lines;
                }
                ViewGroup.LayoutParams layoutParams = gridView.getLayoutParams();
                layoutParams.height = totalHeight;
                gridView.setLayoutParams(layoutParams);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        // "triple" needs exactly three forwards; any other count leaves the block empty, because
        // the container is cleared first.
        if ("triple".equals(type)) {
            content.removeAllViews();
            if (forwards == null || forwards.length() != 3) {
                return;
            }
            View tripleView = this.layoutInflater.inflate(R.layout.lc_newindex_citynew_tab_top_triple, null);
            content.addView(tripleView, -2, -2);

            // Each of the three cells takes show_name, brief and backgroud_img from its forward,
            // with a transparent placeholder image. A tap opens that forward's menu_key.
            JSONObject first = forwards.optJSONObject(0);
            String firstBrief = first.optString("brief");
            String firstImage = first.optString("backgroud_img");
            final String firstMenuKey = first.optString("menu_key");
            String firstName = first.optString("show_name");
            RelativeLayout firstLayout = (RelativeLayout) tripleView.findViewById(R.id.citynew_tab_topitem_layout_a);
            ImageView firstImageView = (ImageView) tripleView.findViewById(R.id.citynew_tab_topitem_image_a);
            TextView firstNameView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_name_a);
            TextView firstDescView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_desc_a);
            firstNameView.setText(String.valueOf(firstName));
            firstDescView.setText(String.valueOf(firstBrief));
            ImageLoader2.loadImage(firstImageView, String.valueOf(firstImage), R.drawable.transparent);
            firstLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppNavigator.openModule(NewIndexCityNewFragment.this.getActivity(), firstMenuKey);
                }
            });

            JSONObject second = forwards.optJSONObject(1);
            String secondBrief = second.optString("brief");
            String secondImage = second.optString("backgroud_img");
            final String secondMenuKey = second.optString("menu_key");
            String secondName = second.optString("show_name");
            RelativeLayout secondLayout = (RelativeLayout) tripleView.findViewById(R.id.citynew_tab_topitem_layout_b);
            ImageView secondImageView = (ImageView) tripleView.findViewById(R.id.citynew_tab_topitem_image_b);
            TextView secondNameView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_name_b);
            TextView secondDescView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_desc_b);
            secondNameView.setText(String.valueOf(secondName));
            secondDescView.setText(String.valueOf(secondBrief));
            ImageLoader2.loadImage(secondImageView, String.valueOf(secondImage), R.drawable.transparent);
            secondLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppNavigator.openModule(NewIndexCityNewFragment.this.getActivity(), secondMenuKey);
                }
            });

            JSONObject third = forwards.optJSONObject(2);
            String thirdBrief = third.optString("brief");
            String thirdImage = third.optString("backgroud_img");
            final String thirdMenuKey = third.optString("menu_key");
            String thirdName = third.optString("show_name");
            RelativeLayout thirdLayout = (RelativeLayout) tripleView.findViewById(R.id.citynew_tab_topitem_layout_c);
            ImageView thirdImageView = (ImageView) tripleView.findViewById(R.id.citynew_tab_topitem_image_c);
            TextView thirdNameView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_name_c);
            TextView thirdDescView = (TextView) tripleView.findViewById(R.id.citynew_tab_topitem_desc_c);
            thirdNameView.setText(String.valueOf(thirdName));
            thirdDescView.setText(String.valueOf(thirdBrief));
            ImageLoader2.loadImage(thirdImageView, String.valueOf(thirdImage), R.drawable.transparent);
            thirdLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    AppNavigator.openModule(NewIndexCityNewFragment.this.getActivity(), thirdMenuKey);
                }
            });
        }
    }

    /**
     * Fills a hot row from the "activities" array; the list is sized to its full height, and
     * "more" opens the sheet's full list.
     */
    private void bindHotActivities(View view, JSONObject hot, final String sheet) {
        JSONArray activities = hot.optJSONArray("activities");
        String name = hot.optString("name");
        ListView listView = (ListView) view.findViewById(R.id.citynew_tab_hot_list);
        TextView titleView = (TextView) view.findViewById(R.id.citynew_tab_hot_title);
        ((RelativeLayout) view.findViewById(R.id.citynew_tab_hot_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), AllOperateActivity.class);
                intent.putExtra("classify", sheet);
                NewIndexCityNewFragment.this.startActivity(intent);
            }
        });
        titleView.setText(name);
        ModuleListAdapter adapter = new ModuleListAdapter(this.getActivity(), activities);
        listView.setAdapter(adapter);
        fitListViewHeight(listView, adapter);
    }

    /**
     * Same as bindHotActivities but for the "mains" array, through MainModuleListAdapter.
     */
    private void bindHotMains(View view, JSONObject hot, final String sheet) {
        JSONArray mains = hot.optJSONArray("mains");
        String name = hot.optString("name");
        ListView listView = (ListView) view.findViewById(R.id.citynew_tab_hot_list);
        TextView titleView = (TextView) view.findViewById(R.id.citynew_tab_hot_title);
        ((RelativeLayout) view.findViewById(R.id.citynew_tab_hot_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), AllOperateActivity.class);
                intent.putExtra("classify", sheet);
                NewIndexCityNewFragment.this.startActivity(intent);
            }
        });
        MainModuleListAdapter adapter = new MainModuleListAdapter(this.getActivity(), mains);
        listView.setAdapter(adapter);
        titleView.setText(name);
        fitListViewHeight(listView, adapter);
    }

    /**
     * Keeps the title view in a field so answer 100124 can change the text later, and shows the
     * last stored text now.
     */
    private void bindInfoCenter(View view) {
        this.infoCenterTitleView = (TextView) view.findViewById(R.id.lc_newindex_city_infocentertitle);
        this.infoCenterMoreView = (TextView) view.findViewById(R.id.lc_newindex_city_infocentermore);
        if (this.infoCenterText != null) {
            this.infoCenterTitleView.setText(this.infoCenterText);
        } else {
            this.infoCenterTitleView.setText("");
        }

        // Title and "more" share one listener that opens the push message list page from
        // AddressPrefs; an empty or missing address does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                String url = AddressPrefs.getValue(NewIndexCityNewFragment.this.getActivity(), "push_msg_list");
                if (url != null && !url.equals("")) {
                    AppNavigator.openWebPage(NewIndexCityNewFragment.this.getActivity(), "push_msg_list", "", String.valueOf(url));
                }
            }
        };
        this.infoCenterTitleView.setOnClickListener(listener);
        this.infoCenterMoreView.setOnClickListener(listener);
    }

    /**
     * Appends one item per newly entry to the content container; a tap opens the entry's module
     * and "more" opens NewlyActivity.
     */
    private void bindNewly(View view, JSONArray newly) {
        LinearLayout newlyContent = (LinearLayout) view.findViewById(R.id.lc_newindex_citynew_newlycontent);
        ((RelativeLayout) view.findViewById(R.id.lc_newindex_citynew_more)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                Intent intent = new Intent(NewIndexCityNewFragment.this.getActivity(), NewlyActivity.class);
                NewIndexCityNewFragment.this.startActivity(intent);
            }
        });

        for (int i = 0; i < newly.length(); i++) {
            JSONObject item = newly.optJSONObject(i);
            final String menuKey = item.optString("menu_key");
            String icon = item.optString("icon");
            String showName = item.optString("show_name");
            String dueTime = item.optString("");
            View itemView = this.layoutInflater.inflate(R.layout.lc_newindex_citynew_newlyitem, null);
            final ImageView iconView = (ImageView) itemView.findViewById(R.id.newlyitem_moreitem_img);
            ImageView newIconView = (ImageView) itemView.findViewById(R.id.newlyitem_moreitem_newicon);
            // An empty value hides the new badge; an unparseable one leaves the badge as the
            // layout inflated it.
            if (dueTime != null && !dueTime.equals("")) {
                try {
                    // due time is given in seconds
                    long dueMillis = Long.parseLong(dueTime) * 1000L;
                    // The badge shows until the due time has passed; for example, a value of 120
                    // becomes 120000 ms.
                    if (System.currentTimeMillis() > dueMillis) {
                        newIconView.setVisibility(View.GONE);
                    } else {
                        newIconView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                newIconView.setVisibility(View.GONE);
            }

            // The spacer after each item is hidden only for the last entry.
            RelativeLayout gap = (RelativeLayout) itemView.findViewById(R.id.newlyitem_moreitem_gap);
            if (i == newly.length() - 1) {
                gap.setVisibility(View.GONE);
            } else {
                gap.setVisibility(View.VISIBLE);
            }

            ((TextView) itemView.findViewById(R.id.newlyitem_moreitem_text)).setText(showName);
            // Icon errors are ignored, and the icon keeps its layout image until a bitmap arrives.
            ZjsyApplication.getInstance().getImageLoader().get(icon, new ImageLoader.ImageListener() {
                @Override
                public final void onErrorResponse(VolleyError error) {
                }

                @Override
                public final void onResponse(ImageLoader.ImageContainer container, boolean isImmediate) {
                    try {
                        if (container.getBitmap() != null) {
                            iconView.setImageBitmap(container.getBitmap());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View v) {
                    if (menuKey != null) {
                        AppNavigator.openModule(NewIndexCityNewFragment.this.getActivity(), menuKey);
                    }
                }
            });
            // Items are added with WRAP_CONTENT for both sizes (-2).
            newlyContent.addView(itemView, new LinearLayout.LayoutParams(-2, -2));
        }
    }
}
