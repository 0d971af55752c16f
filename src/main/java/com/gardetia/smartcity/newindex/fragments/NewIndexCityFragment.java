/*
 * Builds a city-service home screen as one vertical RecyclerView whose rows come from preferences
 * stored on the device, then refreshes them from network requests. onCreateView looks up and sizes
 * the views, builds the list from the cached template, sends the menu, common-menu, template and
 * weather requests, and starts a ten-second step-count poll. Responses arrive in onPostHandle by
 * request id; it stores data in PreferenceStore or fields, then rebuilds or rebinds the list,
 * while updateLoadingState ends pull-to-refresh once the four tracked requests report. A scanned
 * QR code goes through onActivityResult to a scan-login popup or a web page.
 */
package com.gardetia.smartcity.newindex.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.step.a.StepDao;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.elder.ElderAreaActivity;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.newindex.AllOperateActivity;
import com.gardetia.smartcity.newindex.adapter.ModuleGridAdapter;
import com.gardetia.smartcity.newindex.adapter.TemplateItemAdapter;
import com.gardetia.smartcity.newindex.adapter.CityListAdapter;
import com.gardetia.smartcity.newindex.c.ImageLoader2;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.MiniProgramLauncher;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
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
 * Description:新首页 微城市模板
 */
public class NewIndexCityFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Created in onCreateView with the fragment's handler. The request ids passed to it here are
     * the requestType values onPostHandle switches on. It is null until onCreateView runs, so
     * setUserVisibleHint checks it first.
     */
    ApiRequest requestClient;
    /**
     * 参与下拉刷新状态判断的请求
     */
    private int[] menuIds = {100031, 100032, 100112, 100115};
    /**
     * 请求标志
     */
    private HashMap<Integer, Boolean> loadingStates = new HashMap<>();
    private View rootView;
    private LayoutInflater layoutInflater;
    private TextView stepText;
    /**
     * Source of today's step count, read by stepHandler on each poll and again whenever the search
     * row binds.
     */
    private StepDao stepCounter;
    private JRefreshLayout refreshLayout;
    /**
     * Window width in pixels, taken once in onCreateView; the banner row computes its height from
     * it.
     */
    private int screenWidth;
    private LinearLayout searchLayout;
    private ImageView temperatureIcon;
    private TextView temperatureText;
    private RelativeLayout scanLayout;
    private RecyclerView recyclerView;
    /**
     * Created by the first buildTemplateList call and reused after that. Later builds swap its
     * items, and responses that only change cached values call notifyDataSetChanged so each row
     * re-reads them on bind.
     */
    private ItemAdapter templateAdapter;
    /**
     * Whole JSON of the latest successful weather response. While it is null the search row leaves
     * the temperature text and icon as they are.
     */
    private JSONObject weatherData;
    private ImageView elderAreaView;
    /**
     * uuid from the last scan-login QR code. The popup's login, cancel and close buttons send it
     * back with requests 100035 and 100036.
     */
    String scanUuid;

    /**
     * Order matters here. Views are found and sized first, then the refresh listener and layout
     * manager are attached. The list is built from cached data so rows show before any response,
     * and only then are the four requests sent and the step poll started. Responses later rebuild
     * or notify the adapter created here.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        requestClient = new ApiRequest(getActivity(), handler);
        this.layoutInflater = inflater;
        rootView = layoutInflater.inflate(R.layout.lc_newindex_city, null);
        stepCounter = new StepDao(getActivity());
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        // 定义DisplayMetrics 对象
        DisplayMetrics dm = new DisplayMetrics();
        // 取得窗口属性
        wm.getDefaultDisplay().getMetrics(dm);
        // 窗口的宽度
        screenWidth = dm.widthPixels;

        // stepText and temperatureText are first taken from the root layout, but the search row's
        // bind reassigns them to its own views. From then on, updates go to whichever views were
        // assigned last.
        recyclerView = (RecyclerView) rootView.findViewById(R.id.lc_city_recycleview);
        stepText = (TextView) rootView.findViewById(R.id.lc_newindex_city_step);
        temperatureText = (TextView) rootView.findViewById(R.id.lc_newindex_city_temperature);

        elderAreaView = (ImageView) rootView.findViewById(R.id.lc_newindex_elder_area);
        elderAreaView.setOnClickListener(this);
        //更新活动区域的底部外边距
        elderAreaView.measure(0, 0);
        int elderHeight = elderAreaView.getMeasuredHeight();
        int height = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        int bottomHeight = height - elderHeight;
        // The margin is 35% of the screen height left over after the image, truncated to int. A
        // 1920-pixel screen and a 200-pixel image give (1920 - 200) * 0.35 = 602.
        int bottomMargin = (int) (((double) bottomHeight) * 0.35);
        // The cast requires the image's parent in lc_newindex_city to be a RelativeLayout; any
        // other parent throws ClassCastException here.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) elderAreaView.getLayoutParams();
        layoutParams.bottomMargin = bottomMargin;
        elderAreaView.setLayoutParams(layoutParams);

        //刷新控件
        refreshLayout = (JRefreshLayout) rootView.findViewById(R.id.refreshLayout);
        refreshLayout.setRefreshEnable(true);
        refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The runnable is posted to the UI thread, so the Handler created inside it uses
                // the main looper. All four requests therefore go out on the main thread 400 ms
                // after the pull. They are the ids listed in menuIds, so the spinner stops through
                // updateLoadingState.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                requestMenuList();
                                requestTemplateList();
                                requestCommonMenus();
                                requestWeather();
                            }
                        }, 400); // 0.4秒后重新请求
                    }
                });

            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // A vertical LinearLayoutManager stacks the search row, grid row, banner and template
        // sections top to bottom in list order.
        recyclerView.setLayoutManager(layoutManager);
        //构建列表
        buildTemplateList();

        //菜单列表
        requestMenuList();
        //三常用菜单
        requestCommonMenus();
        //请求模板列表
        requestTemplateList();
        //天气数据
        requestWeather();

        //本地模板数据
        refreshTemplates();

        //获取步数
        stepHandler.obtainMessage(1).sendToTarget();
        return rootView;
    }

    /**
     * Polls the step count. Message 1 writes today's steps into stepText, showing negative values
     * as 0, and reposts itself after 10 seconds. Created without a looper argument, it binds to
     * the thread that constructs the fragment. removeMessages before rescheduling keeps only one
     * pending message, even when onCreateView sends another 1 after the view is recreated.
     */
    public Handler stepHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // An exception from the step source is printed, and the poll still reschedules
                    // below, so one bad read does not stop later updates.
                    try {
                        if (stepText != null) {
                            int steps = stepCounter.getTodaySafeSteps();
                            if (steps < 0)
                                steps = 0;
                            stepText.setText(String.valueOf(steps));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    stepHandler.removeMessages(1);
                    stepHandler.sendEmptyMessageDelayed(1, 10 * 1000);
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Handles the four ids this fragment registers itself on: the search bar and scan button from
     * the search row, each template section's more button, and the elder-area image. Clicks from
     * any other id fall through with no action.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.lc_newindex_city_search) {
            //跳转到服务查询的界面
            startActivity(new Intent(getActivity(), SearchServiceActivity.class));
        } else if (v.getId() == R.id.lc_newindex_city_scan) {
            //扫描二维码
            e_2.a(getActivity())
                    .a(android.Manifest.permission.CAMERA)
                    .a(new b_2() {
                        // Starts CaptureActivity with request code 200, which is the code
                        // onActivityResult matches. overridePendingTransition(0, 0) suppresses the
                        // switch animation.
                        @Override
                        public void a(boolean isAllGranted) {
                            Intent intent = new Intent(getActivity(), CaptureActivity.class);
                            startActivityForResult(intent, 200);
                            getActivity().overridePendingTransition(0, 0);
                        }

                        @Override
                        public void a(List<String> permissions, boolean isNeverAsk) {
                            // isNeverAsk chooses between a fixed toast asking the user to grant
                            // the permission manually and a toast built from the list of refused
                            // permissions.
                            if (isNeverAsk) {
                                Toast.makeText(getActivity(), "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                            } else {
                                PermissionToastUtils.showPermissionDeniedToast(getActivity(), permissions);
                            }
                        }
                    });
        } else if (v.getId() == R.id.lc_city_template_more) {
            Intent intent = new Intent(getActivity(), AllOperateActivity.class);
            // The tag is the section's classify name, set when a template section binds.
            // Concatenating it with a literal turns a missing tag into the text "null" rather than
            // throwing.
            intent.putExtra("title", "" + v.getTag());
            startActivity(intent);
        } else if (v.getId() == R.id.lc_newindex_elder_area) {
            //跳转到活动区域
            Intent intent = new Intent(getActivity(), ElderAreaActivity.class);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            // data is read without a null check, so CaptureActivity must put scanResult into its
            // result intent whenever it returns RESULT_OK.
            String result = data.getStringExtra("scanResult");
            if (result.contains("qrcodeType") && result.contains("scanType")) {
                try {
                    JSONObject object = new JSONObject(result.toString());
                    if ("0".equals(object.optString("scanType"))) {
                        // Kept in a field because the popup opened by the 100034 response needs
                        // the same uuid for its buttons.
                        scanUuid = object.optString("uuid");
                        String qrcodeType = object.optString("qrcodeType");
                        Map<String, String> params = new HashMap<>();
                        params.put("uuid", scanUuid);
                        params.put("qrcodeType", qrcodeType);
                        requestClient.request(100034, params);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return;
            }

            Map<String, String> params = new HashMap<String, String>();
            UserPrefs userPrefs = UserPrefs.getInstance(ZjsyApplication.getInstance());
            params.put("openid", userPrefs.load("user_openid"));
            params.put("url", result);
            requestClient.request(100116, params);
        }
    }

    /**
     * Rebuilds the row list from the template JSON stored under lc_template. The search and grid
     * rows come first on every build. The banner, a gap and the template sections are added only
     * when stored JSON exists. Any exception, including malformed JSON or a template without
     * navigation, is printed and leaves the adapter's current items untouched.
     */
    private void buildTemplateList() {
        try {
            PreferenceStore store = PreferenceStore.getInstance(getActivity());
            String strTemp = store.getString("lc_template");
            JSONObject jsonTemp = null;
            if (strTemp != null && !strTemp.equals("")) {
                jsonTemp = new JSONObject(strTemp);
            }
            List<AdapterItem> list = new ArrayList<>();
            addTopSearchItem(list);
            addTopGridItem(list);
            if (jsonTemp != null) {
                addBannerItem(list, jsonTemp);
                list.add(new AdapterItem(getActivity(), R.layout.lc_city_template_gap));
                addTemplateItems(list, jsonTemp.optJSONArray("citytemp"));
            }
            // The first build creates the adapter and attaches it. Later builds replace its public
            // items list and notify, so the RecyclerView keeps the same adapter instance.
            if (templateAdapter == null) {
                templateAdapter = new ItemAdapter(getActivity(), list);
                recyclerView.setAdapter(templateAdapter);
            } else {
                templateAdapter.items = list;
                templateAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The search row's bind hooks up search and scan clicks, points the stepText, temperatureText
     * and temperatureIcon fields at this row's views, and fills in steps and weather. All of it is
     * read at bind time, so notifyDataSetChanged alone is enough to show new steps or weather.
     */
    private void addTopSearchItem(List<AdapterItem> list) {
        AdapterItem item = new AdapterItem(getActivity()) {
            @Override
            public View createView() {
                return layoutInflater.inflate(R.layout.lc_newindex_city_top_search, null);
            }

            @Override
            public void onBindData(int position, View view, Object model) {
                searchLayout = (LinearLayout) view.findViewById(R.id.lc_newindex_city_search);
                scanLayout = (RelativeLayout) view.findViewById(R.id.lc_newindex_city_scan);
                // After this bind, stepHandler writes into this row's TextView instead of the one
                // found in the root layout.
                stepText = (TextView) view.findViewById(R.id.lc_newindex_city_step);
                temperatureText = (TextView) view.findViewById(R.id.lc_newindex_city_temperature);
                temperatureIcon = (ImageView) view.findViewById(R.id.lc_newindex_city_temperature_img);

                searchLayout.setOnClickListener(NewIndexCityFragment.this);
                scanLayout.setOnClickListener(NewIndexCityFragment.this);

                try {
                    // Same read and clamping as stepHandler, so the count is current the moment
                    // the row appears rather than up to 10 seconds later.
                    if (stepText != null) {
                        int steps = stepCounter.getTodaySafeSteps();
                        if (steps < 0)
                            steps = 0;
                        stepText.setText(String.valueOf(steps));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                //更新天气数据
                if (weatherData != null && temperatureText != null) {
                    JSONObject obj = weatherData.optJSONObject("data");
                    String high = obj.optString("high");
                    String code = obj.optString("code");
                    String city = obj.optString("");
                    String date = obj.optString("");
                    String imgName = code + ".png";
                    temperatureText.setText(city + "~" + high + "");
                    ImageLoader2.loadImage(temperatureIcon, imgName, R.drawable.transparent);
                }

                super.onBindData(position, view, model);
            }
        };
        list.add(item);
    }

    /**
     * Requests the user's common menu keys as request 100112, with a timestamp and openid. Unlike
     * the weather, template and menu requests, it adds no sign entry. The response stores the keys
     * under commenmenus for the grid row.
     */
    final void requestCommonMenus() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", TimeUtil.getTimestamp());
        UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        params.put("openid", userPrefs.load("user_openid"));
        requestClient.request(100112, params);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Sends the common-menu request again each time the fragment becomes visible. The null
        // check skips calls that arrive before onCreateView has created requestClient.
        if (isVisibleToUser) {
            if (requestClient != null)
                requestCommonMenus();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once the adapter exists, notifying it rebinds every row, so steps, weather and the
        // shortcut grid re-read their current values. Without an adapter the list is built from
        // scratch.
        if (templateAdapter != null) {
            templateAdapter.notifyDataSetChanged();
            return;
        }
        refreshTemplates();
    }

    /**
     * Grid row of eight cells: up to seven shortcuts resolved from the comma-separated commenmenus
     * keys, blank padding, then an all-modules cell. Keys with no module entity are skipped, so
     * "a,x,b" with x unknown gives a, b, five blank cells and the all-modules cell.
     */
    private void addTopGridItem(List<AdapterItem> list) {
        AdapterItem item = new AdapterItem(getActivity()) {
            @Override
            public View createView() {
                return layoutInflater.inflate(R.layout.lc_newindex_city_top_grid, null);
            }

            @Override
            public void onBindData(int position, View view, Object model) {
                GridView gridView = (GridView) view.findViewById(R.id.lc_city_top_grid);
                try {
                    List<ZjsyCityMainName> gridItems;
                    {
                        // The keys are read on every bind, so storing new commenmenus and
                        // notifying the adapter is enough to refresh the shortcuts.
                        String commenMenus = PreferenceStore.getInstance(getActivity()).getString("commenmenus");
                        String[] split = commenMenus.split(",");
                        List<ZjsyCityMainName> list = new ArrayList<>();
                        // Stops once seven entries are collected, so later keys are ignored even
                        // when they resolve to modules.
                        for (int i = 0; i < split.length && list.size() < 7; i++) {
                            String key = split[i];
                            ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                            if (moduleEntity != null) {
                                ZjsyCityMainName mainName = new ZjsyCityMainName(
                                        moduleEntity.getMenuCode(),
                                        R.drawable.all_icon_default,
                                        moduleEntity.getMenuName());
                                mainName.setMoudleUrl(moduleEntity.getMenuHref());
                                mainName.setMoudlePicUrl(moduleEntity.getAndroidIcon());
                                mainName.setMoudleType(moduleEntity.getMenuType());
                                mainName.setCityClassid(moduleEntity.getId());
                                list.add(mainName);
                            }
                        }

                        // Padding up to seven keeps the all-modules cell in the eighth position
                        // however many keys resolved.
                        int size = list.size();
                        for (int i = 0; i < 7 - size; i++) {
                            ZjsyCityMainName emptyMenu = new ZjsyCityMainName("", R.drawable.all_icon_default, "");
                            emptyMenu.setMoudleUrl("");
                            emptyMenu.setMoudlePicUrl("");
                            emptyMenu.setMoudleType("");
                            emptyMenu.setCityClassid("");
                            list.add(emptyMenu);
                        }

                        // The ha_city_all key marks this cell; the click listener opens
                        // AllOperateActivity for it instead of looking up a module.
                        ZjsyCityMainName moreMenu = new ZjsyCityMainName("ha_city_all", R.drawable.lc_city_grid_group, "");
                        moreMenu.setMoudleUrl("");
                        moreMenu.setMoudlePicUrl("");
                        moreMenu.setMoudleType("");
                        moreMenu.setCityClassid("");
                        list.add(moreMenu);
                        gridItems = list;
                    }
                    // Any exception while building the cells is caught below and printed, and the
                    // grid keeps whatever adapter it had.
                    gridView.setAdapter(new ModuleGridAdapter(getActivity(), gridItems));
                    gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                            String key = gridItems.get(position).getKey();
                            // Padding cells carry blank keys and return here with no action. Real
                            // keys are looked up again at click time, so a module that no longer
                            // resolves does nothing.
                            if (key == null || key.equals(""))
                                return;
                            if (key.equals("ha_city_all")) {
                                Intent intent = new Intent(getActivity(), AllOperateActivity.class);
                                startActivity(intent);
                                return;
                            }
                            ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                            if (moduleEntity != null) {
                                // The password flag is true only when isPassword is exactly "1";
                                // any other value, null included, passes false.
                                PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), moduleEntity.getMenuCode(),
                                        R.id.lc_city_template_groupgrid, getActivity());
                            }
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, model);
            }
        };
        list.add(item);
    }

    private void addBannerItem(List<AdapterItem> list, JSONObject jsonTemp) {
        // navigation.banner is read when the list is built, not at bind time. A template without
        // navigation throws here, and buildTemplateList catches it before the adapter's items are
        // replaced.
        JSONObject object = jsonTemp.optJSONObject("navigation");
        final JSONArray bannerArray = object.optJSONArray("banner");
        AdapterItem item = new AdapterItem(getActivity()) {
            @Override
            public View createView() {
                return layoutInflater.inflate(R.layout.lc_newindex_city_top_banner, null);
            }

            @Override
            public void onBindData(int position, View view, Object model) {
                try {
                    final XBanner bannerView = (XBanner) view.findViewById(R.id.lc_city_banner);
                    final List<CityBanner.CityBannerItem> items = new ArrayList<>();
                    Gson g = new Gson();
                    // Each banner entry is converted with Gson into a CityBannerItem. items keeps
                    // the array's order, so a clicked position maps straight back to its entry.
                    for (int i = 0; i < bannerArray.length(); i++) {
                        JSONObject o = bannerArray.optJSONObject(i);
                        CityBanner.CityBannerItem cityBannerItem = g.fromJson(o.toString(), CityBanner.CityBannerItem.class);
                        items.add(cityBannerItem);
                    }
                    //根据banner宽度和比例确认高度  1080*360
                    RelativeLayout.LayoutParams paramsBanner = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, screenWidth * 360 / 1080);
                    bannerView.setLayoutParams(paramsBanner);
                    bannerView.setPageTransformer(BannerTransformers.Default);
                    bannerView.setOnItemClickListener(new XBanner.OnBannerItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                            CityBanner.CityBannerItem cityBannerItem = items.get(position);
                            String isMiniProgram = cityBannerItem.getIsMiniProgram();
                            String path = cityBannerItem.getPath();
                            String miniProgramType = cityBannerItem.getMiniProgramType();
                            String userName = cityBannerItem.getUserName();
                            // 是否第三方小程序   1：是
                            if (isMiniProgram != null && isMiniProgram.equals("1")) {
                                //启动第三方小程序
                                MiniProgramLauncher.launch(getActivity(), userName, path, miniProgramType);
                                return;
                            }
                            String redirect_url = cityBannerItem.getRedirect_url();
                            String title = cityBannerItem.getTitle();
                            // Entries without a redirect_url ignore the tap; the others open
                            // MoudleWebActivity with the url and title as extras.
                            if (redirect_url == null || redirect_url.equals(""))
                                return;
                            Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                            intent.putExtra("url", String.valueOf(redirect_url));
                            intent.putExtra("title", String.valueOf(title));
                            startActivity(intent);
                        }
                    });
                    bannerView.imageLoader = new XBanner.OnBannerImageLoader() {
                        @Override
                        public void loadImage(Object object, final View view) {
                            final ImageView imageView = (ImageView) view;
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                            CityBanner.CityBannerItem item = (CityBanner.CityBannerItem) object;
                            ImageLoader loader = ZjsyApplication.getInstance().getImageLoader();
                            // Volley's ImageLoader can call onResponse at once with a null bitmap
                            // while it fetches, which sets the default background. A later call
                            // with a bitmap then sets the image over it. A load error keeps the
                            // default background.
                            loader.get(item.getImage_url(), new ImageLoader.ImageListener() {

                                @Override
                                public void onErrorResponse(VolleyError arg0) {
                                    imageView.setBackgroundResource(R.drawable.banner_default);
                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer arg0,
                                                       boolean arg1) {
                                    if (imageView != null) {
                                        if (arg0.getBitmap() != null) {
                                            imageView.setImageBitmap(arg0.getBitmap());
                                        } else {
                                            imageView.setBackgroundResource(R.drawable.banner_default);
                                        }
                                    }
                                }
                            });
                        }
                    };
                    // Auto-play and page indicators turn on only when there is more than one
                    // banner, so a single banner stays still and shows no dots.
                    bannerView.setAutoPlayAble(items.size() > 1);
                    bannerView.setPointsIsVisible(items.size() > 1);
                    bannerView.setBannerData(items);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onBindData(position, view, model);
            }
        };
        list.add(item);
    }

    /**
     * Turns each template section into a row followed by a gap row. moduleType 1 gives a
     * TemplateItemAdapter grid, 2 a CityListAdapter grid and 4 a single tappable image. Any type
     * other than 1 to 4 is skipped with no row and no gap.
     */
    private void addTemplateItems(List<AdapterItem> list, JSONArray jsonCityTemp) {
        for (int i = 0; i < jsonCityTemp.length(); i++) {
            AdapterItem item = null;
            final JSONObject object = jsonCityTemp.optJSONObject(i);
            // classifyName, moduleList and object are final so the anonymous row captures them;
            // each row binds to its own section's values.
            final String classifyName = object.optString("classify");
            String moduleType = object.optString("moduleType");
            final JSONArray moduleList = object.optJSONArray("moduleList");
            if (moduleType.equals("1")) {
                item = new AdapterItem(getActivity(), R.layout.lc_newindex_city_template_item_groupa) {
                    @Override
                    public void onBindData(int position, View view, Object model) {
                        RelativeLayout moreView = (RelativeLayout) view.findViewById(R.id.lc_city_template_more);
                        GridView groupgrid = (GridView) view.findViewById(R.id.lc_city_template_groupgrid);
                        TextView text = (TextView) view.findViewById(R.id.lc_city_template_title);
                        // The tag carries the section name to onClick, which opens
                        // AllOperateActivity with it as the title.
                        moreView.setTag(classifyName);
                        moreView.setOnClickListener(NewIndexCityFragment.this);

                        text.setText(classifyName);
                        groupgrid.setAdapter(new TemplateItemAdapter(getActivity(), moduleList));
                        groupgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // A missing entry at the tapped position gives a blank key. Only a
                                // key that resolves to a module entity goes on to password
                                // verification.
                                String key = moduleList.optJSONObject(position) == null ? "" : moduleList.optJSONObject(position).optString("key");
                                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                                if (moduleEntity != null) {
                                    PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), moduleEntity.getMenuCode(),
                                            R.id.lc_city_template_groupgrid, getActivity());
                                }
                            }
                        });
                        super.onBindData(position, view, model);
                    }
                };
            } else if (moduleType.equals("2")) {
                item = new AdapterItem(getActivity(), R.layout.lc_newindex_city_template_item_groupb) {
                    @Override
                    public void onBindData(int position, View view, Object model) {
                        RelativeLayout moreView = (RelativeLayout) view.findViewById(R.id.lc_city_template_more);
                        GridView groupgrid = (GridView) view.findViewById(R.id.lc_city_template_groupgrid);
                        TextView text = (TextView) view.findViewById(R.id.lc_city_template_title);
                        moreView.setTag(classifyName);
                        moreView.setOnClickListener(NewIndexCityFragment.this);

                        text.setText(classifyName);
                        groupgrid.setAdapter(new CityListAdapter(getActivity(), moduleList));
                        groupgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                                // Same lookup as the type 1 grid; only the adapter that renders
                                // moduleList differs.
                                String key = moduleList.optJSONObject(position) == null ? "" : moduleList.optJSONObject(position).optString("key");
                                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(key);
                                if (moduleEntity != null) {
                                    PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), moduleEntity.getMenuCode(),
                                            R.id.lc_city_template_groupgrid, getActivity());
                                }
                            }
                        });
                        super.onBindData(position, view, model);
                    }
                };
            } else if (moduleType.equals("3")) {

            } else if (moduleType.equals("4")) {
                item = new AdapterItem(getActivity(), R.layout.lc_newindex_city_top_lcgd) {
                    @Override
                    public void onBindData(int position, View view, Object model) {
                        // For this type, key and imageUrl come from the section object itself, not
                        // from moduleList.
                        final String classify = object.optString("classify");
                        final String key = object.optString("key");
                        final String imageUrl = object.optString("imageUrl");
                        final ImageView view1 = (ImageView) view.findViewById(R.id.lc_newindex_city_lcgd_image);
                        ImageLoader loader = ZjsyApplication.getInstance().getImageLoader();
                        // The image is hidden on error or when the bitmap is null. With Volley's
                        // immediate null-bitmap callback, the row stays collapsed until the real
                        // bitmap arrives.
                        loader.get(imageUrl, new ImageLoader.ImageListener() {

                            @Override
                            public void onErrorResponse(com.android.volley.VolleyError arg0) {
                                view1.setVisibility(View.GONE);
                            }

                            @Override
                            public void onResponse(ImageLoader.ImageContainer arg0, boolean arg1) {
                                try {
                                    if (view1 != null) {
                                        if (arg0.getBitmap() != null) {
                                            Bitmap bitmap = arg0.getBitmap();
                                            Point outSize = new Point();
                                            getActivity().getWindowManager().getDefaultDisplay().getSize(outSize);
                                            int screenWidth = outSize.x;
                                            int screenHeight = outSize.y;
                                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view1.getLayoutParams();
                                            layoutParams.width = screenWidth;
                                            // The width is set to the screen width and the height
                                            // keeps a 750:158 ratio with integer division: a
                                            // 1080-pixel screen gives 1080 * 158 / 750 = 227.
                                            layoutParams.height = screenWidth * 158 / 750;
                                            view1.setImageBitmap(arg0.getBitmap());
                                            view1.setLayoutParams(layoutParams);
                                            view1.setVisibility(View.VISIBLE);
                                        } else {
                                            view1.setVisibility(View.GONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        view1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Opens the section's own key through AppNavigator; a section with
                                // no key passes a blank value.
                                AppNavigator.openModule(getActivity(), key);
                            }
                        });
                        super.onBindData(position, view, model);
                    }
                };
            } else {
                continue;
            }
            // Each added row gets its own gap row after it, so the last section is followed by a
            // gap too.
            list.add(item);
            list.add(new AdapterItem(getActivity(), R.layout.lc_city_template_gap));
        }
    }

    /**
     * Weather request 100115. The sign entry is an MD5 of SignatureUtils.buildSignedQuery over the
     * entries already in the map, so it has to be put last; an entry added after it would not be
     * covered by the signature.
     */
    public final void requestWeather() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", TimeUtil.getTimestamp());
        params.put("sign_type", "");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requestClient.request(100115, params);
    }

    /**
     * Template request 100032 sends the user id, openid and stored templateVersion before signing.
     * The failure paths in onPostHandle and refreshTemplates clear that stored version, which
     * changes what the next request sends.
     */
    public final void requestTemplateList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", TimeUtil.getTimestamp());
        params.put("sign_type", "");
        UserPrefs userPrefs = UserPrefs.getInstance(getActivity());
        params.put("userId", userPrefs.load("user_id"));
        // userPrefs is fetched again with the application instance for openid, as requestMenuList
        // does.
        userPrefs = UserPrefs.getInstance(ZjsyApplication.getInstance());
        params.put("openid", userPrefs.load("user_openid"));
        params.put("templateVersion", PreferenceStore.getInstance(getActivity()).getString("templateVersion"));
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requestClient.request(100032, params);
    }

    /**
     * Menu request 100031, signed like the weather request, carrying the stored menuVersion.
     * onPostHandle clears menuVersion when handling the response throws.
     */
    final void requestMenuList() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("", TimeUtil.getTimestamp());
        UserPrefs userPrefs = UserPrefs.getInstance(ZjsyApplication.getInstance());
        params.put("openid", userPrefs.load("user_openid"));
        params.put("menuVersion", PreferenceStore.getInstance(getActivity()).getString("menuVersion"));
        params.put("sign_type", "");
        params.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(params)));
        requestClient.request(100031, params);
    }

    /**
     * 刷新条件 指定请求都成功后再结束刷新，如果指定请求中有一个失败则直接结束
     */
    private void updateLoadingState(int requestType, boolean isSuccess) {
        // Example during a refresh: 100031, 100032 and 100112 succeed and are stored, then 100115
        // succeeds, all four keys are present and the spinner ends with success. If 100032 fails
        // instead, the map is cleared and the spinner ends at once with failure.
        final int[] menus = menuIds;
        boolean needUpdate = false;
        for (int id : menus) {
            if (id == requestType) {
                needUpdate = true;
            }
        }
        // Responses outside the tracked ids, such as scan requests, leave the refresh state
        // untouched.
        if (!needUpdate)
            return;
        // Outside a refresh the map is cleared, so results from the initial load never count
        // toward a later pull.
        if (!refreshLayout.isRefreshing) {
            loadingStates.clear();
            return;
        }
        loadingStates.put(requestType, isSuccess);
        // requestType is already known to be tracked here, so any tracked failure clears the map
        // and ends the refresh as failed without waiting for the rest.
        if (!isSuccess) {
            for (int id : menus) {
                if (id == requestType) {
                    loadingStates.clear();
                    refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        // Completion only checks that each tracked id has an entry; while any one is missing the
        // spinner keeps running.
        boolean beComplete = true;
        for (int id : menus) {
            if (!loadingStates.containsKey(id)) {
                beComplete = false;
                break;
            }
        }
        if (beComplete) {
            refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Central response handler. An unsuccessful error number ends a tracked refresh as failed and
     * toasts the server message for the listed request types. On success, each request type
     * updates its cache or UI. Tracked cases call updateLoadingState before parsing, so a parse
     * failure afterwards still counts as success for the refresh.
     */
    @Override
    public final void onPostHandle(int requestType, Object data, int errorno, String message) {
        super.onPostHandle(requestType, data, errorno, message);
        if (!AppNavigator.isSuccessCode(errorno)) {
            updateLoadingState(requestType, false);

            switch (requestType) {
                case 100112:
                case 100032:
                case 100031:
                case 100034:
                case 100035:
                case 100036:

                    // Only non-blank server messages are shown. Failures of 100115 and 100116 show
                    // no toast, though a weather failure still ends the refresh.
                    if (message != null && !message.equals("")) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                    break;

                default:
                    break;
            }
        }
        //请求成功
        else {
            switch (requestType) {
                case 100031:
                    //菜单列表更新
                    try {
                        updateLoadingState(requestType, true);
                        ApiResponse resp = (ApiResponse) data;
                        // Syncing happens before refreshTemplates so the rebuilt rows read the
                        // newly synced data.
                        CityMenuLoader.syncMenuList(getActivity(), resp);
                        //刷新模板
                        refreshTemplates();
                        boolean hasModule = true;
                        //模块：冷启动跳转
                        try {
                            // The pending jump is read from IpApplication, and lastPageName and
                            // appLabel are cleared right away. Only the first successful menu
                            // response can act on it; later ones see the cleared values and skip
                            // it.
                            String adModule = IpApplication.getInstance().lastPageName;
                            String adTitle = IpApplication.getInstance().appLabel;
                            String adUrl = IpApplication.getInstance().appFlavor;
                            IpApplication.getInstance().lastPageName = "";
                            IpApplication.getInstance().appLabel = "";
                            hasModule = adModule != null && !"".equals(adModule);
                            ZjsyCityModuleEntity module = null;
                            if (hasModule) {
                                module = ZjsyApplication.getInstance().getModuleEntity(adModule);
                            }
                            // A page name that resolves to a module wins. prevPageName is set to
                            // "0" for a blank menu type and "1" otherwise, both branches send the
                            // main activity back to its first tab, and the module goes through
                            // password verification with 200.
                            if (module != null) {
                                //微官网：0   微应用：1
                                if ("".equals(module.getMenuType())) {
                                    IpApplication.getInstance().prevPageName = "0";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                } else {
                                    IpApplication.getInstance().prevPageName = "1";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                }
                                PasswordVerifyHelper.getInstance().verify("1".equals(module.getIsPassword()), adModule, 200, getActivity());
                            } else {
                                // With no matching module, a non-blank appLabel opens
                                // MoudleWebActivity with appLabel as the url extra and appFlavor
                                // as the title extra.
                                hasModule = adTitle != null && !"".equals(adTitle);
                                if (hasModule) {
                                    IpApplication.getInstance().appLabel = "";
                                    Intent intent = new Intent(getActivity(), MoudleWebActivity.class);
                                    intent.putExtra("title", adUrl);
                                    intent.putExtra("url", adTitle);
                                    startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            // Errors in the jump are only printed and do not undo the menu sync
                            // above.
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        // If the sync or rebuild throws, menuVersion is cleared, and the next
                        // requestMenuList sends that cleared value.
                        PreferenceStore.getInstance(getActivity()).putString("menuVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100032:
                    //模板列表更新
                    try {
                        updateLoadingState(requestType, true);
                        ApiResponse resp = (ApiResponse) data;
                        CityMenuLoader.syncTemplateList(getActivity(), resp);
                        //刷新模板
                        refreshTemplates();
                    } catch (Exception e) {
                        // Same recovery for templates: templateVersion is cleared so the next
                        // requestTemplateList sends the cleared value.
                        PreferenceStore.getInstance(getActivity()).putString("templateVersion", "");
                        e.printStackTrace();
                    }
                    break;
                case 100112:
                    // Stores the server's comma-separated common-menu keys under commenmenus.
                    // Notifying rebinds the grid row, which splits and resolves them again.
                    updateLoadingState(requestType, true);
                    //常用菜单
                    ApiResponse resp = (ApiResponse) data;
                    JSONObject respJson2 = resp.json;
                    JSONObject dataObj = respJson2.optJSONObject("data");
                    String commenmenus = dataObj.optString("commenmenus");
                    PreferenceStore.getInstance(getActivity()).putString("commenmenus", commenmenus);
                    if (templateAdapter != null) {
                        templateAdapter.notifyDataSetChanged();
                    }
                    break;
                case 100115:
                    //天气
                    updateLoadingState(requestType, true);
                    resp = (ApiResponse) data;
                    // The full response is kept; the search row reads its data object the next
                    // time it binds.
                    weatherData = resp.json;
                    if (templateAdapter != null) {
                        templateAdapter.notifyDataSetChanged();
                    }
                    break;
                case 100034:
                    resp = (ApiResponse) data;
                    try {
                        // resp.data is converted back to text and parsed; only a true result opens
                        // the popup, and anything else shows nothing.
                        JSONObject bodyInfo = new JSONObject(resp.data.toString());
                        boolean result = bodyInfo.optBoolean("result");
                        if (result) {
                            //如果返回true再显示框
                            View layout = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, null);
                            //将PopupWindow宽高设置为match_parent
                            final PopupWindow window = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

                            // 将这个布局添加到PopupWindow中
                            window.setContentView(layout);
                            //   popupWindow响应点击事件
                            Button btn_login = (Button) layout.findViewById(R.id.btn_login);
                            Button btn_cancel = (Button) layout.findViewById(R.id.btn_cancel);
                            TextView tv_close = (TextView) layout.findViewById(R.id.tv_close);
                            tv_close.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("uuid", scanUuid);
                                    requestClient.request(100036, params);
                                    // 消失就行了
                                    window.dismiss();
                                }
                            });

                            btn_login.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("uuid", scanUuid);
                                    // The user id comes from IpApplication, while name, id card
                                    // and mobile are read from UserPrefs at the moment of the tap.
                                    params.put("userId", IpApplication.getInstance().getAppUserId());
                                    params.put("userName", UserPrefs.getInstance(getActivity()).load("user_name"));
                                    params.put("idCard", UserPrefs.getInstance(getActivity()).load("user_idcard"));
                                    params.put("mobile", UserPrefs.getInstance(getActivity()).load("user_phone"));
                                    requestClient.request(100035, params);
                                    window.dismiss();
                                }
                            });
                            btn_cancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("uuid", scanUuid);
                                    requestClient.request(100036, params);
                                    window.dismiss();
                                }
                            });
                            // 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
                            window.setBackgroundDrawable(new BitmapDrawable());
                            // Together with the background drawable, outside touches and the Back
                            // key can close the popup without pressing a button, in which case no
                            // 100036 request is sent.
                            window.setOutsideTouchable(true);
                            window.setAnimationStyle(R.style.popu_updown);
                            //监听键盘
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // 设置好参数之后再show

                            window.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), Gravity.BOTTOM, 0, 0);
                        } else {
                            if (bodyInfo.has("data_type_cache")) {
                                bodyInfo.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                case 100035:
                    resp = (ApiResponse) data;
                    // For 100035 and 100036, resp.data is used directly as a JSONObject, and a
                    // non-blank message field is toasted.
                    JSONObject bodyInfo = (JSONObject) resp.data;
                    if (bodyInfo.has("data_type_cache")) {
                        bodyInfo.remove("data_type_cache");
                    }
                    String msg = bodyInfo.optString("message");
                    if (msg != null && !msg.equals("")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100036:
                    resp = (ApiResponse) data;
                    bodyInfo = (JSONObject) resp.data;
                    if (bodyInfo.has("data_type_cache")) {
                        bodyInfo.remove("data_type_cache");
                    }
                    msg = bodyInfo.optString("message");
                    if (msg != null && !msg.equals("")) {
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                case 100116:
                    //生态扫描结果
                    JSONObject respJson = ((ApiResponse) data).json;
                    JSONObject object = respJson.optJSONObject("body");
                    String homeUrl = object.optString("homeUrl");
                    AppNavigator.openWebPage(getActivity(), "scanqr", "", homeUrl);  //打开生态webview
                    break;
            }

        }
    }

    /**
     * 根据本地数据重建模板列表，失败时清空模板版本号
     */
    private boolean refreshTemplates() {
        // Returns true once buildTemplateList returns. The catch clears templateVersion, so the
        // next template request sends the cleared value.
        boolean flag = false;
        try {
            //刷新模板
            buildTemplateList();
            flag = true;
        } catch (Exception e) {
            PreferenceStore.getInstance(getActivity()).putString("templateVersion", "");
            e.printStackTrace();
        }
        return flag;
    }
}
