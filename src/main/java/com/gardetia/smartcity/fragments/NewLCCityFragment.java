/*
 * Builds and refreshes the city home screen: a banner, two category grids and up to three
 * server-defined template sections, plus search and QR-scan entry points. Content is drawn first
 * from preference caches in onCreateView, then refreshed by two signed requests (menu list 100031
 * and template list 100032) whose successful responses are synced into the cache by CityMenuLoader
 * and re-rendered through loadCachedData, setData and setDataTemplate. updateLoadState tracks
 * those two responses so a pull-to-refresh ends only once both succeed, or as soon as one fails. A
 * scan result can start a three-step remote login exchange (100034, then 100035 or 100036) that
 * shares the uuid field between the result handler and the popup buttons. Item clicks resolve a
 * module entity by key and hand it to PasswordVerifyHelper.
 */
package com.gardetia.smartcity.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.searchservice.SearchServiceActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.adapters.main.category.CategoryAdapter;
import com.gardetia.smartcity.adapters.main.category.SubCategoryAdapter;
import com.gardetia.smartcity.framework.BaseFragment;
import com.gardetia.smartcity.model.main.city.CityBanner;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.MiniProgramLauncher;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.views.banner.XBanner;
import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;
import com.gardetia.smartcity.views.marqueen.CityMarqueeFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeFactory;
import com.gardetia.smartcity.views.marqueen.MarqueeView;
import com.gardetia.smartcity.views.marqueen.callback.ItemCallback;
import com.gardetia.smartcity.views.refresh.JRefreshLayout;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment for the city home tab; it is its own click listener for the search bar and the scan
 * icon, and all network results arrive in onPostHandle keyed by request code.
 */
public class NewLCCityFragment extends BaseFragment implements View.OnClickListener {
    View rootView;
    /**
     * Created in onCreateView with the inherited handler, so no request may be sent before the
     * view has been created.
     */
    ApiRequest requestClient;
    private GridView categoryGrid;
    private RelativeLayout statusBar;
    private GridView subCategoryGrid;
    private RelativeLayout templateContent1;
    private RelativeLayout templateContent2;
    private RelativeLayout templateContent3;
    /**
     * Set from the last scanned code whose scanType is "0" and read later by the login-popup
     * buttons, so it must stay unchanged between the 100034 request and the user's choice in the
     * popup.
     */
    String uuid;
    private JRefreshLayout refreshLayout;
    private XBanner banner;
    private RelativeLayout searchLayout;
    private ImageView scanButton;
    /**
     * Pixel width of the default display, used to size the banner; it is filled before any cached
     * data is rendered.
     */
    private int screenWidth;
    private Gson gson = new Gson();
    /**
     * The request codes a pull-to-refresh waits for: template list first, then menu list. Order
     * does not matter to updateLoadState, only membership.
     */
    private int[] templateRequestCodes = {100032, 100031};
    /**
     * Maps each template request code answered during the current refresh to whether it succeeded;
     * updateLoadState fills and clears it.
     */
    private HashMap<Integer, Boolean> receivedResponses = new HashMap<>();
    /**
     * Inflater taken from the activity and used for every template layout built in
     * setDataTemplate.
     */
    private LayoutInflater inflater = null;

    public static NewLCCityFragment newInstance() {
        return new NewLCCityFragment();
    }

    /**
     * Binds the views, wires refresh and clicks, renders whatever is cached, then fires both
     * network requests so fresh data replaces the cached view when it arrives.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // "window" is Context.WINDOW_SERVICE; the width must be read before loadCachedData below,
        // because rendering a cached banner already uses screenWidth.
        WindowManager windowManager = (WindowManager) getActivity().getSystemService("window");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        this.screenWidth = displayMetrics.widthPixels;
        this.requestClient = new ApiRequest(getActivity(), this.handler);
        this.inflater = LayoutInflater.from(getActivity());
        // Inflated without a parent, so layout params from the root element of the layout are not
        // applied by the inflater.
        this.rootView = layoutInflater.inflate(R.layout.fragment_lc_city, (ViewGroup) null);
        View view = this.rootView;
        this.categoryGrid = (GridView) view.findViewById(R.id.city_dalei);
        this.subCategoryGrid = (GridView) view.findViewById(R.id.city_xiaolei);
        this.statusBar = (RelativeLayout) view.findViewById(R.id.lc_city_statusbar);
        this.templateContent1 = (RelativeLayout) view.findViewById(R.id.lc_city_templatecontent1);
        this.templateContent2 = (RelativeLayout) view.findViewById(R.id.lc_city_templatecontent2);
        this.templateContent3 = (RelativeLayout) view.findViewById(R.id.lc_city_templatecontent3);
        this.banner = (XBanner) view.findViewById(R.id.lc_city_banner);
        this.searchLayout = (RelativeLayout) view.findViewById(R.id.lc_city_search);
        this.scanButton = (ImageView) view.findViewById(R.id.lc_city_scan);
        this.refreshLayout = (JRefreshLayout) view.findViewById(R.id.refreshLayout);
        this.searchLayout.setOnClickListener(this);
        this.scanButton.setOnClickListener(this);
        this.refreshLayout.setRefreshEnable(true);
        // On pull-to-refresh both requests are re-sent; the refresh indicator is stopped later by
        // updateLoadState, not here.
        this.refreshLayout.setJRefreshListener(new JRefreshLayout.OnRefreshListener() {
            @Override
            public final void onRefresh() {
                // The Handler is built inside runOnUiThread so it binds to the main looper; the
                // 400 ms delay postpones both requests after the pull gesture.
                NewLCCityFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                NewLCCityFragment.this.requestTemplateList();
                                NewLCCityFragment.this.requestMenuList();
                            }
                        }, 400L);
                    }
                });
            }
        });
        // A positive height turns the placeholder bar into a spacer of exactly that height; zero
        // or less hides it. The cast to LinearLayout.LayoutParams requires the placeholder's
        // parent in the layout to be a LinearLayout.
        int statusBarHeight = StatusBarUtils2.getStatusBarHeight((Context) getActivity());
        PrintStream printStream = System.out;
        if (statusBarHeight > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.statusBar.getLayoutParams();
            layoutParams.height = statusBarHeight;
            this.statusBar.setLayoutParams(layoutParams);
            this.statusBar.setVisibility(View.VISIBLE);
        } else {
            this.statusBar.setVisibility(View.GONE);
        }
        // The menu cache is loaded before loadCachedData because that method consults
        // CityMenuLoader.isCacheReady.
        CityMenuLoader.loadMenuCache(getActivity());
        loadCachedData();
        // Both requests run on every creation even when the cache has been rendered, so the cached
        // screen is always followed by a network refresh.
        requestTemplateList();
        requestMenuList();
        return this.rootView;
    }

    /**
     * Only the scan icon and the search bar are registered with this listener; any other id falls
     * through to the default branch and does nothing.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lc_city_scan:
                // Passes the camera permission to the permission helper chain; the first callback
                // method opens CaptureActivity with request code 200, which onActivityResult
                // matches, and removes the transition animation.
                com.hjq.permissions.e_2.a(getActivity()).a("android.permission.CAMERA").a(new b_2() {
                    @Override
                    public final void a(boolean z) {
                        Intent intent = new Intent(NewLCCityFragment.this.getActivity(), (Class<?>) CaptureActivity.class);
                        NewLCCityFragment.this.startActivityForResult(intent, 200);
                        NewLCCityFragment.this.getActivity().overridePendingTransition(0, 0);
                    }

                    // With the flag set a fixed toast is shown (0 is Toast.LENGTH_SHORT);
                    // otherwise PermissionToastUtils builds the message from the listed
                    // permissions.
                    @Override
                    public final void a(List<String> list, boolean z) {
                        if (z) {
                            Toast.makeText(NewLCCityFragment.this.getActivity(), "被永久拒绝授权，请手动授予权限", 0).show();
                        } else {
                            PermissionToastUtils.showPermissionDeniedToast(NewLCCityFragment.this.getActivity(), list);
                        }
                    }
                });
                return;
            case R.id.lc_city_search:
                startActivity(new Intent(getActivity(), (Class<?>) SearchServiceActivity.class));
                return;
            default:
                return;
        }
    }

    /**
     * Handles only the scanner's result: resultCode -1 is Activity.RESULT_OK and 200 is the code
     * used when CaptureActivity was started.
     */
    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        if (i2 == -1 && i == 200) {
            String stringExtra = intent.getStringExtra("scanResult");
            PrintStream printStream = System.out;
            // Text containing both keys is treated as a JSON login code; text that contains them
            // but is not valid JSON only prints a stack trace and never reaches the URL or toast
            // branches below.
            if (stringExtra.contains("qrcodeType") && stringExtra.contains("scanType")) {
                try {
                    JSONObject jSONObject = new JSONObject(stringExtra.toString());
                    String strOptString = jSONObject.optString("scanType");
                    // Only scanType "0" starts the remote-login exchange; any other scanType is
                    // silently ignored. The uuid is kept in the field because the popup buttons
                    // built for the 100034 response send it again.
                    if ("0".equals(strOptString)) {
                        this.uuid = jSONObject.optString("uuid");
                        String str = this.uuid;
                        String strOptString2 = jSONObject.optString("qrcodeType");
                        HashMap map = new HashMap();
                        map.put("uuid", str);
                        map.put("qrcodeType", strOptString2);
                        this.requestClient.request(100034, map);
                    }
                    return;
                } catch (JSONException e2) {
                    e2.printStackTrace();
                    return;
                }
            }
            if (stringExtra.contains("http")) {
                Intent intent4 = new Intent(getActivity(), (Class<?>) MoudleWebActivity.class);
                intent4.putExtra("key", "");
                intent4.putExtra("url", stringExtra);
                intent4.putExtra("title", getResources().getString(R.string.app_name));
                startActivity(intent4);
            } else {
                Toast.makeText(getActivity(), stringExtra, 0).show();
            }
        }
    }

    /**
     * Builds the signed template-list request. The sent templateVersion is the stored one, and it
     * is reset to empty whenever a template response or the cached template fails to process.
     */
    public final void requestTemplateList() {
        HashMap map = new HashMap();
        // Every entry except sign must be in the map before the signature is computed, because
        // buildSignedQuery reads the map as it is at that moment.
        map.put("t", TimeUtil.getTimestamp());
        map.put("sign_type", "md5");
        map.put("userId", UserPrefs.getInstance(getActivity()).load("user_id"));
        map.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        map.put("templateVersion", PreferenceStore.getInstance(getActivity()).getString("templateVersion"));
        // sign is the MD5 of the query string built from the other entries and is added last, so
        // it is not part of its own input; adding a field after this line would leave it unsigned.
        map.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(map)));
        PrintStream printStream = System.out;
        new StringBuilder("---request---REQUEST_TEMPLATELIST----city--send--").append(map);
        this.requestClient.request(100032, map);
    }

    /**
     * Same signing scheme as requestTemplateList, but without userId and with menuVersion instead
     * of templateVersion; the result comes back in onPostHandle under 100031.
     */
    final void requestMenuList() {
        HashMap map = new HashMap();
        map.put("t", TimeUtil.getTimestamp());
        map.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        map.put("menuVersion", PreferenceStore.getInstance(getActivity()).getString("menuVersion"));
        map.put("sign_type", "md5");
        map.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(map)));
        this.requestClient.request(100031, map);
    }

    // Ends the pull-to-refresh once every template request has answered, or at the first failure.
    private void updateLoadState(int i, boolean z) {
        boolean z2;
        boolean z3 = false;
        // Codes outside templateRequestCodes, such as the scan-login codes, return here without
        // touching the map or the refresh indicator.
        for (int i2 = 0; i2 < this.templateRequestCodes.length; i2++) {
            if (this.templateRequestCodes[i2] == i) {
                z3 = true;
            }
        }
        if (!z3) {
            return;
        }
        // A response arriving while no pull-to-refresh is running, such as the initial load from
        // onCreateView, clears the map so stale entries cannot end a later refresh early.
        if (!this.refreshLayout.isRefreshing) {
            this.receivedResponses.clear();
            return;
        }
        int[] iArr = this.templateRequestCodes;
        // Each answer is recorded whether it succeeded or failed; e.g. after the template response
        // the map holds {100032=true} and the loop below waits for 100031.
        this.receivedResponses.put(Integer.valueOf(i), Boolean.valueOf(z));
        // Since the code was already found in templateRequestCodes, this loop always matches, so
        // any failure ends the refresh with finishRefresh(false) and forgets the answers collected
        // so far.
        if (!z) {
            for (int i3 : iArr) {
                if (i3 == i) {
                    this.receivedResponses.clear();
                    this.refreshLayout.finishRefresh(false);
                    return;
                }
            }
        }
        // Checks only that every code has an entry, not its value; failures have already returned
        // above, so every recorded entry is true here. With {100032=true, 100031=true} the loop
        // finishes and the refresh ends as successful.
        int[] iArr2 = this.templateRequestCodes;
        int i4 = 0;
        while (true) {
            if (i4 >= iArr2.length) {
                z2 = true;
                break;
            } else if (!this.receivedResponses.containsKey(Integer.valueOf(iArr2[i4]))) {
                z2 = false;
                break;
            } else {
                i4++;
            }
        }
        if (z2) {
            this.refreshLayout.finishRefresh(true);
        }
    }

    /**
     * Fills the marquee from the array, one JSONObject per entry; optJSONObject yields null for
     * entries that are not objects, and those nulls are passed to the factory as they are.
     */
    private void setupMarquee(MarqueeView marqueeView, JSONArray jSONArray, final String str) {
        ArrayList arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add(jSONArray.optJSONObject(i));
        }
        MarqueeFactory<RelativeLayout, JSONObject> marqueeFactory = new CityMarqueeFactory(getActivity());
        marqueeFactory.setData(arrayList);
        // The clicked item is ignored: every entry opens the single module named by bottomKey, and
        // nothing happens when that key is null or names no known module entity.
        marqueeView.setOnItemClickListener(new ItemCallback() {
            @Override
            public final void onItem(Object obj) {
                ZjsyCityModuleEntity moduleEntity;
                if (str != null && (moduleEntity = ZjsyApplication.getInstance().getModuleEntity(str)) != null) {
                    PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), moduleEntity.getMenuCode(), R.id.lc_city_marquee, NewLCCityFragment.this.getActivity());
                }
            }
        });
        // Reset before the new factory is set so that re-rendering the template after a refresh
        // does not keep flipping the old item list.
        marqueeView.reset();
        marqueeView.setMarqueeFactory(marqueeFactory);
        marqueeView.startFlipping();
    }

    /**
     * Renders a full template document: navigation.banner, navigation.classify and
     * navigation.resident feed the banner and the two grids, then each homeTemplate entry becomes
     * one template section.
     */
    private void setData(JSONObject jSONObject) {
        try {
            JSONObject jSONObjectOptJSONObject = jSONObject.optJSONObject("navigation");
            // A missing "navigation" object makes this line throw; the catch below swallows it and
            // every later section keeps its previous content.
            JSONArray jSONArrayOptJSONArray = jSONObjectOptJSONObject.optJSONArray("banner");
            PrintStream printStream = System.out;
            new StringBuilder("----setData-----banner----").append(jSONArrayOptJSONArray);
            // Empty or missing arrays leave the matching view as it was, so previously rendered
            // content is kept rather than cleared.
            if (jSONArrayOptJSONArray != null && jSONArrayOptJSONArray.length() > 0) {
                setDataBanner(jSONArrayOptJSONArray);
            }
            JSONArray jSONArrayOptJSONArray2 = jSONObjectOptJSONObject.optJSONArray("classify");
            JSONArray jSONArrayOptJSONArray3 = jSONObjectOptJSONObject.optJSONArray("resident");
            if (jSONArrayOptJSONArray2 != null && jSONArrayOptJSONArray2.length() > 0) {
                this.categoryGrid.setAdapter(new CategoryAdapter(getActivity(), jSONArrayOptJSONArray2));
            }
            if (jSONArrayOptJSONArray3 != null && jSONArrayOptJSONArray3.length() > 0) {
                this.subCategoryGrid.setAdapter(new SubCategoryAdapter(getActivity(), jSONArrayOptJSONArray3));
            }
            // A missing homeTemplate array throws inside the try and is only printed. An entry
            // whose getJSONObject fails stops the loop, so earlier templates stay rendered and
            // later ones are skipped.
            JSONArray jSONArrayOptJSONArray4 = jSONObject.optJSONArray("homeTemplate");
            for (int i = 0; i < jSONArrayOptJSONArray4.length(); i++) {
                setDataTemplate(jSONArrayOptJSONArray4.getJSONObject(i));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts each banner entry to CityBannerItem with Gson; the list is captured by the click
     * listener, so a click position indexes the same list handed to setBannerData.
     */
    private void setDataBanner(JSONArray jSONArray) {
        PrintStream printStream = System.out;
        new StringBuilder("-----setDataBanner-----").append(jSONArray);
        final List arrayList = new ArrayList();
        for (int i = 0; i < jSONArray.length(); i++) {
            arrayList.add((CityBanner.CityBannerItem) this.gson.fromJson(jSONArray.optJSONObject(i).toString(), CityBanner.CityBannerItem.class));
        }
        // Height keeps a 1080:360 ratio with integer division: a 1080 px wide screen gives 360 px
        // and a 720 px screen gives 240 px. -1 is MATCH_PARENT for the width.
        this.banner.setLayoutParams(new LinearLayout.LayoutParams(-1, (this.screenWidth * 360) / 1080));
        this.banner.setPageTransformer(BannerTransformers.Default);
        this.banner.setOnItemClickListener(new XBanner.OnBannerItemClickListener() {
            @Override
            public final void onItemClick(View view, int i2) {
                CityBanner.CityBannerItem cityBannerItem = (CityBanner.CityBannerItem) arrayList.get(i2);
                String isMiniProgram = cityBannerItem.getIsMiniProgram();
                String path = cityBannerItem.getPath();
                String miniProgramType = cityBannerItem.getMiniProgramType();
                String userName = cityBannerItem.getUserName();
                // Only the exact string "1" selects the mini-program path; null or any other value
                // falls through to the web page.
                if (isMiniProgram != null && isMiniProgram.equals("1")) {
                    MiniProgramLauncher.launch(NewLCCityFragment.this.getActivity(), userName, path, miniProgramType);
                    return;
                }
                // Concatenating with "" turns a null url or title into the text "null" instead of
                // passing null to the intent.
                String str = "" + cityBannerItem.getRedirect_url();
                String str2 = "" + cityBannerItem.getTitle();
                Intent intent = new Intent(NewLCCityFragment.this.getActivity(), (Class<?>) MoudleWebActivity.class);
                intent.putExtra("url", str);
                intent.putExtra("title", str2);
                NewLCCityFragment.this.startActivity(intent);
            }
        });
        // The listener fetches each item's image through the application's shared Volley
        // ImageLoader; FIT_XY stretches it to the fixed banner height computed above.
        this.banner.imageLoader = new XBanner.OnBannerImageLoader() {
            @Override
            public final void loadImage(Object obj, View view) {
                final ImageView imageView = (ImageView) view;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                ZjsyApplication application = ZjsyApplication.getInstance();
                // A request error or an empty bitmap sets the default banner as background. The
                // listener can run more than once for a request (immediate and loaded), so an
                // empty first call may show the default before the real bitmap arrives.
                application.getImageLoader().get(((CityBanner.CityBannerItem) obj).getImage_url(), new ImageLoader.ImageListener() {
                    @Override
                    public final void onErrorResponse(VolleyError volleyError) {
                        imageView.setBackgroundResource(R.drawable.banner_default);
                    }

                    @Override
                    public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean z) {
                        if (imageView != null) {
                            if (imageContainer.getBitmap() != null) {
                                imageView.setImageBitmap(imageContainer.getBitmap());
                            } else {
                                imageView.setBackgroundResource(R.drawable.banner_default);
                            }
                        }
                    }
                });
            }
        };
        // A single banner neither auto-plays nor shows indicator points; both turn on only when
        // there are at least two items.
        this.banner.setAutoPlayAble(arrayList.size() > 1);
        this.banner.setPointsIsVisible(arrayList.size() > 1);
        this.banner.setBannerData(arrayList);
    }

    /**
     * Each type fills its own container ("1", "2" or "3") after clearing it, so if homeTemplate
     * holds two entries of the same type only the last one stays visible; other types are ignored.
     */
    private void setDataTemplate(JSONObject jSONObject) {
        PrintStream printStream = System.out;
        new StringBuilder("-----setDataTemplate----").append(jSONObject);
        String strOptString = jSONObject.optString("type");
        // Type 1: a title, a marquee fed from "bottom" with one target key in "bottomKey", and a
        // row of image tiles from "childs".
        if (strOptString.equals("1")) {
            this.templateContent1.removeAllViews();
            View viewInflate = this.inflater.inflate(R.layout.lc_city_template1, (ViewGroup) null);
            this.templateContent1.addView(viewInflate);
            // Looked up through the container rather than the inflated view; both work because the
            // view was added to the container on the line above.
            TextView textView = (TextView) this.templateContent1.findViewById(R.id.lc_city_name);
            LinearLayout linearLayout = (LinearLayout) viewInflate.findViewById(R.id.lc_city_content);
            linearLayout.removeAllViews();
            setupMarquee((MarqueeView) viewInflate.findViewById(R.id.lc_city_marquee), jSONObject.optJSONArray("bottom"), jSONObject.optString("bottomKey"));
            textView.setText(jSONObject.optString("title"));
            JSONArray jSONArrayOptJSONArray = jSONObject.optJSONArray("childs");
            // A missing "childs" array makes this loop throw, and the exception propagates to the
            // catch in setData, skipping any later templates.
            for (int i = 0; i < jSONArrayOptJSONArray.length(); i++) {
                final JSONObject jSONObjectOptJSONObject = jSONArrayOptJSONArray.optJSONObject(i);
                final String strOptString2 = jSONObjectOptJSONObject.optString("key");
                String strOptString3 = jSONObjectOptJSONObject.optString("url");
                jSONObjectOptJSONObject.optString("name");
                View viewInflate2 = this.inflater.inflate(R.layout.lc_city_template1_item, (ViewGroup) null);
                final ImageView imageView = (ImageView) viewInflate2.findViewById(R.id.item_img);
                imageView.setImageResource(R.drawable.transparent);
                imageView.setBackgroundResource(R.drawable.transparent);
                // Width and height are MATCH_PARENT with weight 1, so the tiles share the row's
                // space equally whatever their count.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -1);
                layoutParams.weight = 1.0f;
                linearLayout.addView(viewInflate2, layoutParams);
                // Tiles whose key names no known module entity are still shown but get no click
                // listener.
                ZjsyCityModuleEntity moduleEntity = ZjsyApplication.getInstance().getModuleEntity(strOptString2);
                if (moduleEntity != null) {
                    final ZjsyCityModuleEntity zjsyCityModuleEntity = moduleEntity;
                    viewInflate2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PasswordVerifyHelper.getInstance().verify("1".equals(zjsyCityModuleEntity.getIsPassword()), zjsyCityModuleEntity.getMenuCode(), R.id.item_img, NewLCCityFragment.this.getActivity());
                        }
                    });
                }
                // Without a url the tile keeps the transparent placeholder set above; a failed
                // download also restores the transparent image.
                if (strOptString3 != null && !strOptString3.equals("")) {
                    ImageLoader imageLoader = ZjsyApplication.getInstance().getImageLoader();
                    PrintStream printStream1 = System.out;
                    imageLoader.get(strOptString3, new ImageLoader.ImageListener() {
                        @Override
                        public final void onErrorResponse(VolleyError volleyError) {
                            imageView.setImageResource(R.drawable.transparent);
                            PrintStream printStream2 = System.out;
                            new StringBuilder("------ImageLoader--------onErrorResponse--------").append(volleyError.getMessage());
                        }

                        @Override
                        public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean z) {
                            if (imageContainer.getBitmap() != null) {
                                imageContainer.getBitmap().getHeight();
                                PrintStream printStream2 = System.out;
                                imageView.setImageBitmap(imageContainer.getBitmap());
                                imageView.setBackgroundResource(R.drawable.transparent);
                                PrintStream printStream3 = System.out;
                                new StringBuilder("------ImageLoader--------success--------").append(imageContainer.getRequestUrl());
                            }
                        }
                    });
                }
            }
            return;
        }
        // Type 2: a titled block of cards from "childs", each with name, description and image,
        // and a click target resolved from "key" at click time rather than while building.
        if (strOptString.equals("2")) {
            this.templateContent2.removeAllViews();
            View viewInflate3 = this.inflater.inflate(R.layout.lc_city_template2, (ViewGroup) null);
            this.templateContent2.addView(viewInflate3);
            TextView textView2 = (TextView) viewInflate3.findViewById(R.id.lc_city_name);
            LinearLayout linearLayout2 = (LinearLayout) viewInflate3.findViewById(R.id.lc_city_content);
            linearLayout2.removeAllViews();
            // The "" prefix makes the title render as text even if optString returned an
            // unexpected value.
            textView2.setText("" + jSONObject.optString("name"));
            JSONArray jSONArrayOptJSONArray2 = jSONObject.optJSONArray("childs");
            for (int i2 = 0; i2 < jSONArrayOptJSONArray2.length(); i2++) {
                JSONObject jSONObjectOptJSONObject2 = jSONArrayOptJSONArray2.optJSONObject(i2);
                String strOptString4 = jSONObjectOptJSONObject2.optString("name");
                String strOptString5 = jSONObjectOptJSONObject2.optString("desc");
                jSONObjectOptJSONObject2.optString("redirectUrl");
                String strOptString6 = jSONObjectOptJSONObject2.optString("imgUrl");
                // Prefixed with "" so the captured key is never null; the entity is looked up
                // again on each click, so a later menu sync changes where the card leads.
                final String str = "" + jSONObjectOptJSONObject2.optString("key");
                View viewInflate4 = this.inflater.inflate(R.layout.lc_city_template2_item, (ViewGroup) null);
                RelativeLayout relativeLayout = (RelativeLayout) viewInflate4.findViewById(R.id.lc_city_item_title_centerline);
                TextView textView3 = (TextView) viewInflate4.findViewById(R.id.lc_city_item_title);
                TextView textView4 = (TextView) viewInflate4.findViewById(R.id.lc_city_item_secondtitle);
                final ImageView imageView2 = (ImageView) viewInflate4.findViewById(R.id.lc_city_item_image);
                imageView2.setImageResource(R.drawable.transparent);
                // The center divider shows on odd positions only: index 0 hidden, 1 shown, 2
                // hidden, and so on.
                if (i2 % 2 == 1) {
                    relativeLayout.setVisibility(View.VISIBLE);
                } else {
                    relativeLayout.setVisibility(View.INVISIBLE);
                }
                if (strOptString6 != null && !strOptString6.equals("")) {
                    ZjsyApplication.getInstance().getImageLoader().get(strOptString6, new ImageLoader.ImageListener() {
                        @Override
                        public final void onErrorResponse(VolleyError volleyError) {
                            imageView2.setImageResource(R.drawable.transparent);
                        }

                        @Override
                        public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean z) {
                            if (imageContainer.getBitmap() != null) {
                                imageView2.setImageBitmap(imageContainer.getBitmap());
                                imageView2.setBackgroundResource(R.drawable.transparent);
                            }
                        }
                    });
                }
                textView3.setText(strOptString4);
                textView4.setText(strOptString5);
                viewInflate4.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        ZjsyCityModuleEntity moduleEntity2 = ZjsyApplication.getInstance().getModuleEntity(str);
                        if (moduleEntity2 != null) {
                            PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity2.getIsPassword()), moduleEntity2.getMenuCode(), R.id.lc_city_item_title, NewLCCityFragment.this.getActivity());
                        }
                    }
                });
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(-1, -1);
                layoutParams2.weight = 1.0f;
                // 16 is Gravity.CENTER_VERTICAL; with weight 1 every card gets an equal share of
                // the row.
                layoutParams2.gravity = 16;
                linearLayout2.addView(viewInflate4, layoutParams2);
            }
            return;
        }
        // Type 3: a title, a clickable bottom image from "bottomImgUrl" with its target in "key",
        // and a row of icon tiles from "childs".
        if (strOptString.equals("3")) {
            this.templateContent3.removeAllViews();
            View viewInflate5 = this.inflater.inflate(R.layout.lc_city_template3, (ViewGroup) null);
            this.templateContent3.addView(viewInflate5);
            final ImageView imageView3 = (ImageView) viewInflate5.findViewById(R.id.item_bottom_img);
            imageView3.setBackgroundResource(R.drawable.transparent);
            imageView3.setImageResource(R.drawable.transparent);
            TextView textView5 = (TextView) viewInflate5.findViewById(R.id.lc_city_name);
            LinearLayout linearLayout3 = (LinearLayout) viewInflate5.findViewById(R.id.lc_city_content);
            linearLayout3.removeAllViews();
            textView5.setText(jSONObject.optString("name"));
            String strOptString7 = jSONObject.optString("bottomImgUrl");
            final String strOptString8 = jSONObject.optString("key");
            // The bottom image does nothing when the key is empty or names no module entity.
            imageView3.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    ZjsyCityModuleEntity moduleEntity2;
                    if (strOptString8 != null && !strOptString8.equals("") && (moduleEntity2 = ZjsyApplication.getInstance().getModuleEntity(strOptString8)) != null) {
                        PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity2.getIsPassword()), moduleEntity2.getMenuCode(), R.id.lc_city_item_title, NewLCCityFragment.this.getActivity());
                    }
                }
            });
            if (strOptString7 != null && !strOptString7.equals("")) {
                ZjsyApplication.getInstance().getImageLoader().get(strOptString7, new ImageLoader.ImageListener() {
                    @Override
                    public final void onErrorResponse(VolleyError volleyError) {
                        imageView3.setImageResource(R.drawable.transparent);
                    }

                    @Override
                    public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean z) {
                        if (imageContainer.getBitmap() != null) {
                            imageView3.setImageBitmap(imageContainer.getBitmap());
                            imageView3.setBackgroundResource(R.drawable.transparent);
                        }
                    }
                });
            }
            JSONArray jSONArrayOptJSONArray3 = jSONObject.optJSONArray("childs");
            // Children are added with default layout params, unlike types 1 and 2, so their size
            // comes from the item layout itself.
            for (int i3 = 0; i3 < jSONArrayOptJSONArray3.length(); i3++) {
                JSONObject jSONObjectOptJSONObject3 = jSONArrayOptJSONArray3.optJSONObject(i3);
                final String strOptString9 = jSONObjectOptJSONObject3.optString("key");
                String strOptString10 = jSONObjectOptJSONObject3.optString("name");
                View viewInflate6 = this.inflater.inflate(R.layout.lc_city_template3_item, (ViewGroup) null);
                TextView textView6 = (TextView) viewInflate6.findViewById(R.id.item_text);
                final ImageView imageView4 = (ImageView) viewInflate6.findViewById(R.id.item_img);
                imageView4.setImageResource(R.drawable.transparent);
                imageView4.setBackgroundResource(R.drawable.transparent);
                ZjsyCityModuleEntity moduleEntity2 = ZjsyApplication.getInstance().getModuleEntity(strOptString9);
                textView6.setText(strOptString10);
                // Tiles whose key names no module entity show only their name, keep the
                // transparent image and get no click listener.
                if (moduleEntity2 != null) {
                    final String menuHref = moduleEntity2.getMenuHref();
                    moduleEntity2.getMenuName();
                    final String androidIcon = moduleEntity2.getAndroidIcon();
                    final ZjsyCityModuleEntity zjsyCityModuleEntity2 = moduleEntity2;
                    viewInflate6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            PasswordVerifyHelper.getInstance().verify("1".equals(zjsyCityModuleEntity2.getIsPassword()), zjsyCityModuleEntity2.getMenuCode(), R.id.item_text, NewLCCityFragment.this.getActivity());
                        }
                    });
                    // The module's androidIcon is requested only when the module's menuHref is
                    // non-empty; otherwise the tile keeps its transparent placeholder.
                    if (menuHref != null && !menuHref.equals("")) {
                        ZjsyApplication.getInstance().getImageLoader().get(androidIcon, new ImageLoader.ImageListener() {
                            @Override
                            public final void onErrorResponse(VolleyError volleyError) {
                                imageView4.setImageResource(R.drawable.transparent);
                            }

                            @Override
                            public final void onResponse(ImageLoader.ImageContainer imageContainer, boolean z) {
                                if (imageContainer.getBitmap() != null) {
                                    imageView4.setImageBitmap(imageContainer.getBitmap());
                                    imageView4.setBackgroundResource(R.drawable.transparent);
                                }
                            }
                        });
                    }
                }
                linearLayout3.addView(viewInflate6);
            }
        }
    }

    /**
     * Renders the cached template and returns true only when a non-empty cached template exists
     * and the menu cache is ready; the result is false even after rendering if the menu cache is
     * not ready.
     */
    private boolean loadCachedData() {
        boolean z;
        boolean z2;
        try {
            String cachedTemplate = PreferenceStore.getInstance(getActivity()).getString("lc_template");
            // An empty or absent cache skips rendering entirely, so the first launch shows empty
            // views until the template response arrives.
            if (cachedTemplate == null || cachedTemplate.equals("")) {
                z = false;
            } else {
                setData(new JSONObject(cachedTemplate));
                z = true;
            }
            if (CityMenuLoader.isCacheReady(getActivity())) {
                z2 = z;
            } else {
                z2 = false;
            }
        } catch (Exception e) {
            PreferenceStore.getInstance(getActivity()).putString("templateVersion", "");
            e.printStackTrace();
            z2 = false;
        }
        PrintStream printStream = System.out;
        return z2;
    }

    /**
     * Receives every response sent through requestClient: i is the request code and i2 the status
     * code checked by AppNavigator.isSuccessCode.
     */
    @Override
    public final void onPostHandle(int i, Object obj, int i2, String str) {
        PrintStream printStream;
        StringBuilder sb;
        super.onPostHandle(i, obj, i2, str);
        if (AppNavigator.isSuccessCode(i2)) {
            switch (i) {
                // Menu list response: updates the refresh state first so the indicator is handled
                // even if syncing or rendering later throws.
                case 100031:
                    try {
                        updateLoadState(i, true);
                        ApiResponse apiResponse = (ApiResponse) obj;
                        // Writes the received menu into the cache, then loadCachedData re-renders
                        // the screen from that cache rather than from the response directly.
                        CityMenuLoader.syncMenuList(getActivity(), apiResponse);
                        loadCachedData();
                        try {
                            // Consumes a pending navigation target stored on the IpApplication
                            // instance; lastPageName and appLabel are cleared before use so the
                            // same target cannot be opened twice, while appFlavor is left as it
                            // is.
                            String str2 = IpApplication.getInstance().lastPageName;
                            String str3 = IpApplication.getInstance().appLabel;
                            String str4 = IpApplication.getInstance().appFlavor;
                            IpApplication.getInstance().lastPageName = "";
                            IpApplication.getInstance().appLabel = "";
                            PrintStream printStream1 = System.out;
                            ZjsyCityModuleEntity moduleEntity = null;
                            if (str2 != null && !"".equals(str2)) {
                                moduleEntity = ZjsyApplication.getInstance().getModuleEntity(str2);
                                PrintStream printStream2 = System.out;
                                new StringBuilder("---openAdModule0-----module--").append(moduleEntity);
                            }
                            // A page name that resolves to a module entity wins over the stored
                            // url; the fixed menu-type string selects prevPageName "0", anything
                            // else "1", and both branches return to the first tab before
                            // verification.
                            if (moduleEntity != null) {
                                if ("城市生活".equals(moduleEntity.getMenuType())) {
                                    IpApplication.getInstance().prevPageName = "0";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                } else {
                                    IpApplication.getInstance().prevPageName = "1";
                                    NewMainActivity.getInstance().resetToFirstTab();
                                }
                                // Passes the stored page name itself as the menu code with 200 as
                                // the id argument, unlike the item clicks, which pass the entity's
                                // menu code and a view id.
                                PasswordVerifyHelper.getInstance().verify("1".equals(moduleEntity.getIsPassword()), str2, 200, getActivity());
                                return;
                            }
                            // With no module and no stored url there is nothing to open.
                            if (str3 == null || "".equals(str3)) {
                                return;
                            }
                            PrintStream printStream4 = System.out;
                            IpApplication.getInstance().appLabel = "";
                            // Opens the stored url in the web activity titled with the stored
                            // flavor value.
                            Intent intent = new Intent(getActivity(), (Class<?>) MoudleWebActivity.class);
                            intent.putExtra("title", str4);
                            intent.putExtra("url", str3);
                            startActivity(intent);
                            return;
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                    } catch (Exception e2) {
                        PrintStream printStream6 = System.out;
                        new StringBuilder("--------REQUEST_MENULIST---all--error---").append(e2.getMessage());
                        PreferenceStore.getInstance(getActivity()).putString("menuVersion", "");
                        e2.printStackTrace();
                        return;
                    }
                // Template list response: syncs it into the cache and re-renders; a failure clears
                // templateVersion in the same way as the menu case.
                case 100032:
                    try {
                        updateLoadState(i, true);
                        CityMenuLoader.syncTemplateList(getActivity(), (ApiResponse) obj);
                        loadCachedData();
                        return;
                    } catch (Exception e3) {
                        PrintStream printStream7 = System.out;
                        new StringBuilder("------------REQUEST_TEMPLATELIST---city---error---").append(e3.getMessage());
                        PreferenceStore.getInstance(getActivity()).putString("templateVersion", "");
                        e3.printStackTrace();
                        return;
                    }
                // Answer to the scanned-code request; the popup opens only when its data holds
                // "result": true, otherwise nothing is shown to the user.
                case 100034:
                    ApiResponse apiResponse2 = (ApiResponse) obj;
                    PrintStream printStream8 = System.out;
                    new StringBuilder("---request---scanQrcode----").append(apiResponse2.json);
                    try {
                        // The data is rebuilt from its string form, so a value that does not print
                        // as a JSON object ends in the JSONException catch below.
                        JSONObject jSONObject = new JSONObject(apiResponse2.data.toString());
                        if (jSONObject.optBoolean("result")) {
                            final View viewInflate = LayoutInflater.from(getActivity()).inflate(R.layout.scan_login, (ViewGroup) null);
                            // Full-screen (MATCH_PARENT both ways) and focusable, so the popup
                            // takes input until dismissed.
                            final PopupWindow popupWindow = new PopupWindow(viewInflate, -1, -1, true);
                            popupWindow.setContentView(viewInflate);
                            Button button = (Button) viewInflate.findViewById(R.id.btn_login);
                            // The close text and the cancel button both send 100036 with the
                            // stored uuid; only the login button sends 100035, adding the user id
                            // plus the stored name, ID card and phone number.
                            Button button2 = (Button) viewInflate.findViewById(R.id.btn_cancel);
                            ((TextView) viewInflate.findViewById(R.id.tv_close)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    HashMap map = new HashMap();
                                    map.put("uuid", NewLCCityFragment.this.uuid);
                                    NewLCCityFragment.this.requestClient.request(100036, map);
                                    popupWindow.dismiss();
                                }
                            });
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    HashMap map = new HashMap();
                                    map.put("uuid", NewLCCityFragment.this.uuid);
                                    map.put("userId", IpApplication.getInstance().getAppUserId());
                                    map.put("userName", UserPrefs.getInstance(NewLCCityFragment.this.getActivity()).load("user_name"));
                                    map.put("idCard", UserPrefs.getInstance(NewLCCityFragment.this.getActivity()).load("user_idcard"));
                                    map.put("mobile", UserPrefs.getInstance(NewLCCityFragment.this.getActivity()).load("user_phone"));
                                    NewLCCityFragment.this.requestClient.request(100035, map);
                                    popupWindow.dismiss();
                                }
                            });
                            button2.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public final void onClick(View view) {
                                    HashMap map = new HashMap();
                                    map.put("uuid", NewLCCityFragment.this.uuid);
                                    NewLCCityFragment.this.requestClient.request(100036, map);
                                    popupWindow.dismiss();
                                }
                            });
                            // A background drawable is set so that outside touches can dismiss the
                            // popup, which setOutsideTouchable relies on.
                            popupWindow.setBackgroundDrawable(new BitmapDrawable());
                            popupWindow.setOutsideTouchable(true);
                            popupWindow.setAnimationStyle(R.style.popu_updown);
                            // 16 is SOFT_INPUT_ADJUST_RESIZE and gravity 80 is Gravity.BOTTOM,
                            // anchored to the first child of the activity's content view.
                            popupWindow.setSoftInputMode(16);
                            popupWindow.showAtLocation(((ViewGroup) getActivity().findViewById(android.R.id.content)).getChildAt(0), 80, 0, 0);
                            return;
                        }
                        if (jSONObject.has("data_type_cache")) {
                            jSONObject.remove("data_type_cache");
                            return;
                        }
                        return;
                    } catch (JSONException e4) {
                        e4.printStackTrace();
                        return;
                    }
                // Login confirmation and cancellation responses only log and strip the
                // data_type_cache key; the data must be a JSONObject or the cast throws.
                case 100035:
                    ApiResponse apiResponse3 = (ApiResponse) obj;
                    printStream = System.out;
                    sb = new StringBuilder("---request---scanLogin----");
                    sb.append(apiResponse3.json);
                    JSONObject jSONObject2 = (JSONObject) apiResponse3.data;
                    if (jSONObject2.has("data_type_cache")) {
                        jSONObject2.remove("data_type_cache");
                        return;
                    }
                    return;
                case 100036:
                    ApiResponse apiResponse4 = (ApiResponse) obj;
                    printStream = System.out;
                    sb = new StringBuilder("---request---cancleLogin----");
                    sb.append(apiResponse4.json);
                    JSONObject jSONObject22 = (JSONObject) apiResponse4.data;
                    if (jSONObject22.has("data_type_cache")) {
                        jSONObject22.remove("data_type_cache");
                        return;
                    }
                    return;
                default:
                    return;
            }
        } else {
            updateLoadState(i, false);
        }
    }
}
