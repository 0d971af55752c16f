/*
 * Runs the app's main screen: a four-page NoScrollViewPager of fragments, driven by a bottom bar
 * of tab layouts, plus a center button that opens a QR scanner. All network requests go through
 * one ApiRequest built with this activity's handler, and the replies are handled in onPostHandle,
 * which switches on the request code. Activity results chain together: an image result leads to
 * cropping, the crop leads to an upload, and a scan result leads to a popup whose buttons send
 * follow-up requests using the uuid kept in scanUuid. A Timer started in onCreate posts to a
 * Handler every 28 minutes to send a signed token refresh, and onDestroy cancels it.
 */
package com.gardetia.smartcity.activities;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.adapter.NewMainFragmentAdapter;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.jpush.PushContentActivity;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.fragments.MyFragment;
import com.gardetia.smartcity.fragments.NewAllFragment;
import com.gardetia.smartcity.fragments.NewCityFragment;
import com.gardetia.smartcity.fragments.NewLCCityFragment;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PasswordVerifyHelper;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.utils.StoragePaths;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.gardetia.smartcity.utils.view.NoScrollViewPager;
import com.gardetia.smartcity.views.capture.android.CaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;

/**
 * 主页面
 *
 */
public class NewMainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The four tab layouts and the center scan layout all send their clicks to onClick in this
     * activity.
     */
    private RelativeLayout cityLayout, visitLayout,
            trafficLayout, myLayout, centerLayout;
    ImageView cityIcon, visitIcon,
            trafficIcon, myIcon, centerIcon;
    /**
     * Height of the bottom bar in pixels, read once after its first layout and used to size the
     * center icon.
     */
    int bottomHeight;
    TextView cityText, visitText, trafficText, myText;
    RelativeLayout bottomLayout;
    private FragmentManager fragmentManager;
    private NewMainFragmentAdapter pagerAdapter;
    /**
     * Pages in adapter order are 0 city, 1 all, 2 my and 3 LC city; the indexes used in
     * onPageSelected, selectCityTab, selectMyTab and onClick depend on this order.
     */
    private ArrayList<Fragment> fragments;
    //扫码登录uuid

    String scanUuid;
    /**
     * 网路请求客户端
     */
    ApiRequest apiClient;
    /**
     * Set in onCreate and cleared in onDestroy, so getInstance returns null whenever no main
     * screen exists, and callers must check for null.
     */
    private static NewMainActivity instance;
    public static NewMainActivity getInstance() {
        return instance;
    }

    /**
     * Resolved once in onCreate; every tab-selection path paints the selected tab's text with
     * colorChecked and the others with colorUnchecked.
     */
    int colorUnchecked;
    int colorChecked;
    public NoScrollViewPager viewPager;
    private final int initialTab = 1;
    /**
     * Index of the page last selected, from 0 to 3; onClick compares against it to skip
     * reselecting the city or my tab.
     */
    int currentTab = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Published before any view is bound, so a caller of getInstance can reach the activity
        // before onCreate has finished.
        instance=this;
        // Built once here; every request in this class goes through this client, and onPostHandle
        // below tells the replies apart by request code.
        apiClient = new ApiRequest(this, mHandler);
        setContentView(R.layout.activity_main_new);
        viewPager = (NoScrollViewPager) this.findViewById(R.id.vp_content);
        //tab——city
        cityLayout = (RelativeLayout) findViewById(R.id.rel_city);
        cityIcon = (ImageView) findViewById(R.id.img_city);
        cityText = (TextView) findViewById(R.id.tv_city);
        //tab——lc
        visitLayout = (RelativeLayout) findViewById(R.id.rel_visit);
        visitIcon = (ImageView) findViewById(R.id.img_visit);
        visitText = (TextView) findViewById(R.id.tv_visit);
        //tab——traffic
        trafficLayout = (RelativeLayout) findViewById(R.id.rel_traffic);
        trafficIcon = (ImageView) findViewById(R.id.img_traffic);
        trafficText = (TextView) findViewById(R.id.tv_traffic);
        //tab——my
        myLayout = (RelativeLayout) findViewById(R.id.rel_my);
        myIcon = (ImageView) findViewById(R.id.img_my);
        myText = (TextView) findViewById(R.id.tv_my);
        //tab——scan
        centerIcon = (ImageView) findViewById(R.id.newMainCenter);
        centerLayout = (RelativeLayout) findViewById(R.id.rel_center);
        bottomLayout=(RelativeLayout)findViewById(R.id.relateBottom);
        // The bar's height is read only after layout, because getHeight returns 0 before the first
        // layout pass.
        bottomLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                // Once: setting the params lays the bar out again, which would call this again.
                bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                bottomHeight=bottomLayout.getHeight();
                // Copies the icon's current layout params so its other settings stay, then makes
                // it a square 10 pixels smaller than the bar with a 5-pixel bottom margin; for a
                // 120-pixel bar the icon becomes 110 by 110 pixels.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(centerIcon.getLayoutParams());
                params.height=bottomHeight-10;
                params.width=bottomHeight-10;
                params.setMargins(0, 0, 0, 5);
                centerIcon.setLayoutParams(params);
            }});
        colorUnchecked = getResources().getColor(R.color.color_3);
        colorChecked = getResources().getColor(R.color.base_color);

        //Fragment+ViewPager+FragmentPagerAdapter组合方式
        fragmentManager = getSupportFragmentManager();

        // With four pages, a limit of 3 keeps every page alive while any one of them is shown, so
        // switching tabs does not rebuild fragments.
        viewPager.setOffscreenPageLimit(3);
        // No animation is used; the bar is first painted when the adapter is set or when a tab is
        // picked.
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageSelected(int arg0) {
                // Pages 0 and 2 reuse the tab helpers, and page 1 repeats the same painting inline
                // for the visit tab; page 3 has no bottom tab, so the default branch only records
                // the index and leaves the bar as it was.
                switch (arg0) {
                    case 0:
                        selectCityTab();
                        break;
                    case 1:
                        currentTab = 1;
                        // ViewPager ignores setCurrentItem for the page already shown, so this
                        // call does not fire onPageSelected again.
                        viewPager.setCurrentItem(1, false);
                        cityIcon.setBackgroundResource(R.drawable.zjsy_main_cityicon_unchecked);
                        cityText.setTextColor(colorUnchecked);
                        visitIcon.setBackgroundResource(R.drawable.zjsy_main_visit_checked);
                        visitText.setTextColor(colorChecked);
                        trafficIcon.setBackgroundResource(R.drawable.zjsy_main_traffic_unchecked);
                        trafficText.setTextColor(colorUnchecked);
                        myIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_unchecked);
                        myText.setTextColor(colorUnchecked);
                        break;
                    case 2:
                        selectMyTab();
                        break;
                    default:
                        currentTab = arg0;
                        break;
                }
            }
        });

        //页面列表
        fragments = new ArrayList<>();
        fragments.add(NewCityFragment.newInstance());
        fragments.add(NewAllFragment.newInstance());//新版首页全部
        fragments.add(MyFragment.newInstance());

        // Index 3 has no tab in the bottom bar; the default branch of onPageSelected handles it.
        fragments.add(NewLCCityFragment.newInstance());
        //设置Viewpager的适配器
        pagerAdapter = new NewMainFragmentAdapter(fragmentManager, fragments);
        viewPager.setAdapter(pagerAdapter);
        cityLayout.setOnClickListener(this);
        visitLayout.setOnClickListener(this);
        trafficLayout.setOnClickListener(this);
        myLayout.setOnClickListener(this);
        centerLayout.setOnClickListener(this);

        //请求模块信息
        if (ZjsyApplication.getInstance().getLoginMode().equals("0")) {
            // Module information is requested only in login mode "0", with the current app user
            // id; the same mode check gates the token refresh in handler.
            Map<String, String> requestParams = new HashMap<String, String>();

            requestParams.put("userId", IpApplication.getInstance().getAppUserId());
            apiClient.request(100094, requestParams);
        }
        // 如果是从push跳转进来的 判断是什么类型的
        Boolean notification = getIntent().getBooleanExtra("notification", false);
        // A launch from a notification carries push_type, which picks the action, and jsonContent,
        // which holds that action's fields.
        if (notification) {
            // 判断push type
            String pushType = getIntent().getStringExtra("push_type");
            String jsonContent = getIntent().getStringExtra("jsonContent");
            JSONObject jsonObj = null;
            try {
                // A missing jsonContent becomes "", which JSONObject rejects with JSONException;
                // the catch then sets pushType to null, so none of the branches below touch the
                // null jsonObj.
                jsonObj = new JSONObject(jsonContent != null ? jsonContent : "");
            } catch (JSONException e1) {
                e1.printStackTrace();
                pushType = null;
            }
            // Type "0" looks up key k among the app's modules. If one is found,
            // PasswordVerifyHelper is called with whether that module's isPassword is "1"; an
            // unknown key does nothing.
            if ("0".equals(pushType)) {
                String k = jsonObj.optString("k");
                ZjsyCityModuleEntity cityModuleEntity = ZjsyApplication.getInstance().getModuleEntity(k);
                if (cityModuleEntity != null) {
                    PasswordVerifyHelper.getInstance().verify(
                            "1".equals(cityModuleEntity.getIsPassword()), k, 10000, NewMainActivity.this);
                }
            } else if ("1".equals(pushType)) {
                // 站内信
                String a = jsonObj.optString("a");
                String t = jsonObj.optString("t");
                String c = jsonObj.optString("c");

                // Type "1" renames fields on the way to PushContentActivity: a is sent as t, t is
                // sent as ct, and c stays c.
                Intent intent = new Intent(NewMainActivity.this, PushContentActivity.class);
                intent.putExtra("t", a);
                intent.putExtra("ct", t);
                intent.putExtra("c", c);
                startActivity(intent);
            } else if ("2".equals(pushType)) {
                // Type "2" opens a web page through AppNavigator with an empty first argument,
                // then a and h from the payload; any other type does nothing.
                String a = jsonObj.optString("a");
                String h = jsonObj.optString("h");

                AppNavigator.openWebPage(NewMainActivity.this, "", a, h);
            }
        }
        // The task runs on the Timer's own thread, so it only posts message 1; the Handler sends
        // the request on the thread that created the activity.
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // A delay of 0 sends a refresh right at startup, then again every 28 × 60 × 1000 =
        // 1,680,000 ms.
        timer.schedule(refreshTask, 0, 28 * 60 * 1000);//每28分钟
    }
    private TimerTask refreshTask;
    /**
     * One Timer per activity; onDestroy cancels it, after which it runs no further tasks.
     */
    private final Timer timer = new Timer();
    // 定时刷新令牌
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what 1 is acted on, and only in login mode "0"; in other modes the timer keeps
            // firing but sends nothing.
            if (msg.what == 1) {
                if (ZjsyApplication.getInstance().getLoginMode().equals("0")) {
                    Map<String,String> map=new HashMap<>();
                    map.put("client_id","YOUR_CLIENT_ID");
                    map.put("client_secret","YOUR_CLIENT_SECRET");
                    map.put("grant_type","refresh_token");
                    // Sends the stored refresh token; the 100100 branch of onPostHandle saves the
                    // new one under the same key, so each later run uses the latest token.
                    map.put("refresh_token", UserPrefs.getInstance(getApplicationContext()).load("user_refreshToken"));
                    map.put("t", TimeUtil.getTimestamp());
                    map.put("sign_type", "md5");
                    // Signing: buildSignedQuery turns the map, with its timestamp and sign_type,
                    // into a string, and the MD5 of that string goes in as sign. Sign is added
                    // only after hashing, so it is not part of its own input.
                    String url = SignatureUtils.buildSignedQuery(map);
                    map.put("sign", Md5Util.md5(url));
                    apiClient.request(100100, map);
                }
            }
            super.handleMessage(msg);
        }
    };
    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this screen and its
        // refresh timer stay alive.
        this.moveTaskToBack(true);
    }

    @Override
    public void onResume() {
        // keepLockFlag is cleared on both paths. AppState.lockFlag is cleared too unless
        // keepLockFlag was set or the intent carried an INPUT_PAS_WRONG extra with that same
        // value; in those two cases the lock state survives this resume.
        if (IpApplication.getInstance().keepLockFlag
                || "INPUT_PAS_WRONG".equals(getIntent().getStringExtra("INPUT_PAS_WRONG"))) {
            IpApplication.getInstance().keepLockFlag = false;
        } else {
            IpApplication.getInstance().keepLockFlag = false;
            AppState.lockFlag = false;
        }
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // Code 6 sends the image at StoragePaths.imageFilePath to cropping, and the crop
                // comes back as code 7.
                case 6:
                    Intent intent = new Intent(this, CropImageActivity.class);
                    intent.putExtra("path", StoragePaths.imageFilePath);
                    startActivityForResult(intent, 7);
                    break;

                // Code 1 receives a picked Uri. One with an authority is a content Uri and is
                // resolved to a file path through the MediaStore DATA column; one without an
                // authority has its path used directly, as for a file Uri.
                case 1:
                    if (data != null) {
                        Uri uri = data.getData();

                        if (!TextUtils.isEmpty(uri.getAuthority())) {
                            Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
                            if (null == cursor) {
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            // Covers an empty cursor or a missing DATA column; the cursor is
                            // closed on every way out of this block.
                            if (!cursor.moveToFirst() || columnIndex < 0) {
                                cursor.close();
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String path = cursor.getString(columnIndex);
                            cursor.close();
                            Intent intent2 = new Intent(this, CropImageActivity.class);
                            intent2.putExtra("path", path);
                            startActivityForResult(intent2, 7);
                        } else {
                            Intent intent2 = new Intent(this, CropImageActivity.class);
                            intent2.putExtra("path", uri.getPath());
                            startActivityForResult(intent2, 7);
                        }
                    }
                    break;
                // Code 7 uploads the cropped file with a unique fileName ("regist" plus a random
                // UUID), its path, a timestamp and an MD5 signature computed the same way as the
                // token refresh; the reply is handled as 100026 in onPostHandle.
                case 7:
                    if (data != null) {
                        String avatar = data.getStringExtra("path");
                        Map<String, String> rgisterParams = new HashMap<String, String>();
                        rgisterParams.put("fileName", "regist" + UUID.randomUUID().toString());
                        rgisterParams.put("filePath", avatar);
                        rgisterParams.put("t", TimeUtil.getTimestamp());
                        rgisterParams.put("sign_type", "md5");
                        String url = SignatureUtils.buildSignedQuery(rgisterParams);
                        rgisterParams.put("sign", Md5Util.md5(url));
                        apiClient.request(100026, rgisterParams);
                    }
                    break;
                // Code 200 is the scanner's result. Text containing both qrcodeType and scanType
                // is parsed as JSON, and scanType "0" stores its uuid in scanUuid for the popup
                // buttons and sends 100034; other text containing http opens in MoudleWebActivity
                // titled with the app name, and anything else is shown as a toast.
                case 200:
                    String result = data.getStringExtra("scanResult");
                    if (result.contains("qrcodeType") && result.contains("scanType")) {

                        try {
                            JSONObject jsonObj = new JSONObject(result.toString());
                            if ("0".equals(jsonObj.optString("scanType"))) {
                                scanUuid = jsonObj.optString("uuid");
                                String qrcodeType = jsonObj.optString("qrcodeType");

                                Map<String, String> loginHallParams = new HashMap<String, String>();
                                loginHallParams.put("uuid", scanUuid);
                                loginHallParams.put("qrcodeType", qrcodeType);

                                apiClient.request(100034, loginHallParams);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        if (result.contains("http")) {
                            Intent intent2 = new Intent(NewMainActivity.this,
                                    MoudleWebActivity.class);
                            intent2.putExtra("key", "");
                            intent2.putExtra("url", result);
                            intent2.putExtra("title", getResources().getString(
                                    R.string.app_name));
                            startActivity(intent2);
                        } else {
                            Toast.makeText(this, result, Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onPostHandle(int requestCode, Object result, int resultCode, String resultMsg) {
        super.onPostHandle(requestCode, result, resultCode, resultMsg);

        // Success replies go to the first switch; failures go to the second, which reacts only to
        // the three scan-login codes.
        if (AppNavigator.isSuccessCode(resultCode)) {
            switch (requestCode) {
                // 100100 answers the refresh sent from handler: the body's expire, accessToken,
                // tokenType and refreshToken overwrite the stored values, and the new refreshToken
                // feeds the next timer run.
                case 100100:
                     ApiResponse apiResponse = (ApiResponse) result;
                    if (apiResponse.json != null) {
                        // 保存刷新后的令牌
                        JSONObject signObj = apiResponse.json.optJSONObject("body");
                        UserPrefs.getInstance(getApplicationContext()).save(
                                "user_expire", signObj.optString("expire"));
                        UserPrefs.getInstance(getApplicationContext()).save(
                                "user_accessToken",signObj.optString("accessToken"));
                        UserPrefs.getInstance(getApplicationContext()).save(
                                "user_tokenType", signObj.optString("tokenType"));
                        UserPrefs.getInstance(getApplicationContext()).save(
                                "user_refreshToken", signObj.optString("refreshToken"));
                    }
                    break;
                case 100034:
                    // 100034 re-parses the reply data as JSON; when result is true, a full-screen
                    // focusable popup asks the user to confirm the scanned login.
                    try {
                        JSONObject jsonObj = new JSONObject(((ApiResponse) result).data.toString());
                        if (jsonObj.optBoolean("result")) {
                            LayoutInflater inflater = LayoutInflater
                                    .from(this);
                            View view = inflater.inflate(
                                    R.layout.scan_login, null);
                            // 将布局文件中的View转化为PopupWindow
                            final PopupWindow window = new PopupWindow(view,
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT, true);
                            // 把布局调进来
                            window.setContentView(view);
                            // 确定按钮
                            Button loginButton = (Button) view
                                    .findViewById(R.id.btn_login);
                            Button cancelButton = (Button) view
                                    .findViewById(R.id.btn_cancel);
                            TextView cancelTv = (TextView) view.findViewById(R.id.tv_close);

                            // The close text and the cancel button behave the same way: each sends
                            // 100036 with scanUuid alone, then dismisses the popup.
                            cancelTv.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Map<String, String> loginHallParams = new HashMap<String, String>();
                                    loginHallParams.put("uuid", scanUuid);
                                    apiClient.request(100036,
                                            loginHallParams);
                                    window.dismiss();
                                }
                            });

                            // Confirm sends 100035 with scanUuid plus the user id and the stored
                            // name, id card number and phone from UserPrefs, then dismisses the
                            // popup; scanUuid is read at click time, so it holds whatever the last
                            // scan stored.
                            loginButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    Map<String, String> loginHallParams = new HashMap<String, String>();
                                    loginHallParams.put("uuid", scanUuid);
                                    loginHallParams.put("userId", IpApplication
                                            .getInstance().getAppUserId());
                                    loginHallParams.put("userName", UserPrefs.getInstance(NewMainActivity.this).load("user_name"));
                                    loginHallParams.put("idCard", UserPrefs.getInstance(NewMainActivity.this).load("user_idcard"));
                                    loginHallParams.put("mobile", UserPrefs.getInstance(NewMainActivity.this).load("user_phone"));
                                    apiClient.request(
                                            100035,
                                            loginHallParams);
                                    window.dismiss();
                                }
                            });
                            cancelButton
                                    .setOnClickListener(new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            Map<String, String> loginHallParams = new HashMap<String, String>();
                                            loginHallParams.put("uuid", scanUuid);
                                            apiClient
                                                    .request(
                                                            100036,
                                                            loginHallParams);
                                            window.dismiss();
                                        }
                                    });
                            // Together with setOutsideTouchable, the background drawable lets a
                            // touch outside the popup dismiss it.
                            window.setBackgroundDrawable(new BitmapDrawable());
                            // 设置是否点击外部区域 window失去焦点
                            window.setOutsideTouchable(true);
                            // 设置动画

                            window.setAnimationStyle(R.style.popu_updown);
                            // 设置弹出窗体需要软键盘
                            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                            // 在底部弹出
                            window.showAtLocation(((ViewGroup) this
                                            .findViewById(android.R.id.content))
                                            .getChildAt(0), Gravity.BOTTOM, 0,
                                    0);
                        } else {
                            if (jsonObj.has("data_type_cache")) {
                                jsonObj.remove("data_type_cache");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                // 100036 and 100035 cast the reply data straight to JSONObject, unlike 100034,
                // which parses the data's string form.
                case 100036:
                    JSONObject jsonObjCancel = (JSONObject) ((ApiResponse) result).data;
                    if (jsonObjCancel.has("data_type_cache")) {
                        jsonObjCancel.remove("data_type_cache");
                    }
                    break;
                case 100035:
                    JSONObject jsonObjSure = (JSONObject) ((ApiResponse) result).data;
                    if (jsonObjSure.has("data_type_cache")) {
                        jsonObjSure.remove("data_type_cache");
                    }
                    break;
                // 100026 answers the avatar upload from onActivityResult: body holds the server
                // path, saved as user_avatorurl, and ZjsyApplication then refreshes the user info.
                case 100026:
                    JSONObject json = ((ApiResponse) result).json;
                    String serverPath = json.optString("body");
                    UserPrefs.getInstance(this).save(
                            "user_avatorurl", serverPath);
                    ZjsyApplication.getInstance().refreshUserInfo();
                    break;
                // 100031 parses the data with Gson into a MenuBean and rebuilds the shared
                // ZjsyApplication.moduleMap keyed by menu code; an empty list leaves the old map
                // in place, and for duplicate codes the later entry wins.
                case 100031:
                    Gson gson = new Gson();
                    String responeDataStr = ((ApiResponse) result).data.toString();
                    MenuBean fatherMenu = gson.fromJson(responeDataStr, MenuBean.class);

                    List<ZjsyCityModuleEntity> listAll = fatherMenu.getZjsyCityModuleEntities();
                    int sizeAll = listAll.size();
                    if (sizeAll > 0) {
                        Map<String, ZjsyCityModuleEntity> m = ZjsyApplication.moduleMap;
                        m.clear();
                        for (int i = 0; i < sizeAll; i++) {
                            m.put(listAll.get(i).getMenuCode(), listAll.get(i));
                        }
                    }
                    break;
                default:
                    break;
            }
        } else {
            // A failed scan-login request of any of the three kinds shows a connection-failure
            // toast; failures of other codes are silent here.
            switch (requestCode) {
                case 100034:
                case 100035:
                case 100036:
                    JSONObject json = new JSONObject();
                    try {
                        json.put("result", false);
                        json.put("message", "连接失败");
                    } catch (JSONException e1) {
                        e1.printStackTrace();
                    }
                    Toast.makeText(NewMainActivity.this, "连接失败", Toast.LENGTH_SHORT)
                            .show();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // An exception while restoring saved state is logged through CrashLogger instead of ending
        // the activity, so the activity goes on with whatever state was restored before the
        // failure.
        try {
            super.onRestoreInstanceState(inState);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logError(e, MainActivity.class,
                    "ParkingActivity on Restore SavedInstanceState");
        }
    }

    @Override
    public void onDestroy() {
        // Clears the static reference so getInstance does not return a destroyed activity, and
        // cancels the timer so no refresh is scheduled after destruction.
        instance=null;
        timer.cancel();
        super.onDestroy();
    }

    @Override
    public void setStatusBar() {
        StatusBarUtils2.applyStatusBar(this);
    }

    /**
     * Jumps to page 0 only when prevPageName is neither null nor empty and the pager exists, then
     * marks prevPageName as "0"; the page listener repaints the bar if the page actually changed.
     */
    public final void resetToFirstTab() {
        if (IpApplication.getInstance().prevPageName != null
                && !IpApplication.getInstance().prevPageName.equals("")) {
            if (viewPager != null) {
                IpApplication.getInstance().prevPageName = "0";
                viewPager.setCurrentItem(0, false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // City and my skip work when they are already selected; visit only sets page 1 and
            // leaves the painting to onPageSelected.
            case R.id.rel_city:
                if (currentTab != 0) {
                    selectCityTab();
                }
                break;
            case R.id.rel_visit:
                viewPager.setCurrentItem(1, false);
                break;
            case R.id.rel_my:
                if (currentTab != 2) {
                    selectMyTab();
                }
                break;
            case R.id.rel_center: //二维码
                // The camera permission is passed in before the scanner opens. The callback that
                // takes a single boolean starts CaptureActivity for result 200 with no transition
                // animation; the other shows a fixed toast when never is true, and otherwise a
                // toast built from the denied list.
                e_2.a(this)
                        .a(Manifest.permission.CAMERA)
                        .a(new b_2() {
                            @Override
                            public void a(boolean all) {//权限接受成功回调
                                Intent intent = new Intent(NewMainActivity.this, CaptureActivity.class);
                                startActivityForResult(intent, 200);
                                overridePendingTransition(0, 0);
                            }
                            @Override
                            public void a(List<String> deniedPermissions, boolean never) {//权限拒绝的回调
                                //点击拒绝是不会跳转到onActivityResult的，要开启权限，需要提示用户，
                                //提示用户去系统设置权限里面开启摄像权限
                                if (never) {//被永久拒绝时提示用户手动授权
                                    Toast.makeText(NewMainActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionToastUtils.showPermissionDeniedToast(NewMainActivity.this, deniedPermissions);
                                }
                            }
                        });
                break;
            
            default:
                break;
        }
    }

    /**
     * Sets currentTab and page 0, then checks the city tab and unchecks the rest. When the page
     * actually changes, onPageSelected runs this again; its setCurrentItem is then a no-op, so the
     * repeat only repaints the same state.
     */
    final void selectCityTab() {
        currentTab = 0;
        viewPager.setCurrentItem(0, false);
        cityIcon.setBackgroundResource(R.drawable.zjsy_main_cityicon_checked);
        cityText.setTextColor(colorChecked);
        visitIcon.setBackgroundResource(R.drawable.zjsy_main_visit_unchecked);
        visitText.setTextColor(colorUnchecked);
        trafficIcon.setBackgroundResource(R.drawable.zjsy_main_traffic_unchecked);
        trafficText.setTextColor(colorUnchecked);
        myIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_unchecked);
        myText.setTextColor(colorUnchecked);
    }

    /**
     * Mirrors selectCityTab for page 2: the my tab is checked and the rest are unchecked, and a
     * page change also repeats this through onPageSelected.
     */
    final void selectMyTab() {
        currentTab = 2;
        viewPager.setCurrentItem(2, false);
        cityIcon.setBackgroundResource(R.drawable.zjsy_main_cityicon_unchecked);
        cityText.setTextColor(colorUnchecked);
        visitIcon.setBackgroundResource(R.drawable.zjsy_main_visit_unchecked);
        visitText.setTextColor(colorUnchecked);
        trafficIcon.setBackgroundResource(R.drawable.zjsy_main_traffic_unchecked);
        trafficText.setTextColor(colorUnchecked);
        myIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_checked);
        myText.setTextColor(colorChecked);
    }

}
