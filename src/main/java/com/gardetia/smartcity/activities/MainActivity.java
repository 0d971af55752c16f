/*
 * Hosts two tabs, a city page and a personal page, in a CustomViewPager, and keeps the tab icons,
 * text colors and currentTab in step with the page shown. It also handles avatar results. A
 * gallery pick (request 1) or a camera shot (request 6) is passed to CropImageActivity as request
 * 7, and the cropped file path is uploaded through ApiRequest as request 100026. onPostHandle
 * stores the uploaded avatar URL and, for a 100031 reply, rebuilds ZjsyApplication.cityModuleMap
 * from the returned module list. Any failed request goes to AppNavigator.showLoginError. The back
 * key sends the task to the background instead of closing it, and page state is not saved.
 */
package com.gardetia.smartcity.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.utils.CrashLogger;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.adapters.main.MainViewPageAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.fragments.CityFragment;
import com.gardetia.smartcity.fragments.MyFragment;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.MenuBean;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.StoragePaths;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;
import com.ixlavik.intelligenceportal.utils.viewpage.CustomViewPager;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * 登录页面进入的主界面
 *
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static MainActivity instance        = null;//实例

    private RelativeLayout      cityTabLayout, myTabLayout;
    private ImageView           cityTabIcon, myTabIcon;
    private TextView            cityTabText, myTabText;

    /**
     * -1 means no tab has been chosen yet, 0 is the city page and 1 the personal page. It guards
     * the tab-switch code against redoing work for the tab already shown.
     */
    private int                 currentTab       = -1;         //当前tab位置
    private CustomViewPager     viewPager;
    private MainViewPageAdapter pagerAdapter;

    private ApiRequest requestHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        this.requestHelper = new ApiRequest(this, mHandler);

        setContentView(R.layout.zjsy_main);

        cityTabLayout = (RelativeLayout)findViewById(R.id.zjsy_maintab_layoutciy);
        myTabLayout = (RelativeLayout)findViewById(R.id.zjsy_maintab_layoutmy);
        cityTabIcon = (ImageView)findViewById(R.id.zjsy_maintab_imgcityicon);
        myTabIcon = (ImageView)findViewById(R.id.zjsy_maintab_imgmyicon);
        cityTabText = (TextView)findViewById(R.id.tv_main_city);
        myTabText = (TextView)findViewById(R.id.tv_main_my);
        cityTabLayout.setOnClickListener(this);
        myTabLayout.setOnClickListener(this);

        viewPager = (CustomViewPager)findViewById(R.id.zjsy_main_viewpager);
        // With only two pages, a limit of 2 keeps both fragments alive while switching between
        // them.
        viewPager.setOffscreenPageLimit(2);

        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(CityFragment.newInstance());
        fragments.add(MyFragment.newInstance());

        pagerAdapter = new MainViewPageAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        // currentTab is always -1 on a fresh instance, so the city tab is always selected first.
        if(currentTab==-1){
            selectCityTab();
        }

        // This listener does nothing, so the tab highlight changes only through the tab clicks in
        // onClick, not through page changes.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }
        });

    }

    @Override
    public void onDestroy() {
        instance = null;
        super.onDestroy();
    }

    /**
     * 切换到城市tab
     */
    private void selectCityTab() {
        // Only acts when the city tab is not already current. It switches pages without animation
        // and updates both tabs' icons and colors together.
        if (currentTab != 0){
            cityTabIcon.setBackgroundResource(R.drawable.zjsy_main_cityicon_checked);
            myTabIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_unchecked);
            cityTabText.setTextColor(getResources().getColor(R.color.zjsy_maincolor_tab));
            myTabText.setTextColor(getResources().getColor(R.color.zjsy_maincolor_title));
            viewPager.setCurrentItem(0, false);
            currentTab = 0;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.zjsy_maintab_layoutciy:
                selectCityTab();
                break;
            case R.id.zjsy_maintab_layoutmy:
                // Mirror of selectCityTab for page 1: the personal tab gets the checked icon and
                // the tab color, the city tab the unchecked ones.
                if(currentTab != 1) {
                    cityTabIcon.setBackgroundResource(R.drawable.zjsy_main_cityicon_unchecked);
                    myTabIcon.setBackgroundResource(R.drawable.zjsy_main_myicon_checked);
                    cityTabText.setTextColor(getResources().getColor(R.color.zjsy_maincolor_title));
                    myTabText.setTextColor(getResources().getColor(R.color.zjsy_maincolor_tab));
                    viewPager.setCurrentItem(1, false);
                    currentTab = 1;
                }
                break;
        }
    }

    @Override
    public void onResume() {
        // keepVerifyState lasts one resume: it is false after every resume. If it was set, or the
        // intent carries INPUT_PAS_WRONG with that same value, AppState.verifyPending is left
        // alone; otherwise verifyPending is cleared too.
        if(IpApplication.getInstance().keepVerifyState
                || "INPUT_PAS_WRONG".equals(this.getIntent().getStringExtra("INPUT_PAS_WRONG"))) {
            IpApplication.getInstance().keepVerifyState = false;
        } else {
            IpApplication.getInstance().keepVerifyState = false;
            AppState.verifyPending = false;
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Keeps this activity alive and moves the whole task to the background instead of
        // finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK is ignored for every request code.
        if(resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1 :// 相册选图
                    if(data != null) {
                        Uri selectedImage = data.getData();
                        String picturePath = "";
                        // A URI with an authority is resolved through MediaStore's DATA column. A
                        // null cursor, an empty result or a missing column shows "图片没找到" and
                        // stops. A URI with no authority uses its own path directly.
                        if(!TextUtils.isEmpty(selectedImage.getAuthority())) {
                            Cursor cursor = getContentResolver().query(selectedImage, new String[]{ MediaStore.Images.Media.DATA },
                                    null, null, null);
                            if (null == cursor) {
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                            if (!cursor.moveToFirst() || columnIndex < 0) {
                                cursor.close();
                                Toast.makeText(this, "图片没找到", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            picturePath = cursor.getString(columnIndex);
                            cursor.close();
                            Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                            intent.putExtra("path", picturePath);
                            startActivityForResult(intent, 7);
                            return;
                        }
                        //方法1获取到的图片路径
                        picturePath = selectedImage.getPath();
                        Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                        intent.putExtra("path", picturePath);
                        startActivityForResult(intent, 7);
                    }
                    break;
                case 6:// 拍照
                    Intent intent = new Intent(MainActivity.this, CropImageActivity.class);
                    // The returned intent is not used. The path comes from
                    // StoragePaths.imageFilePath, so the camera shot must already be stored at
                    // that location.
                    intent.putExtra("path", Uri.parse(StoragePaths.imageFilePath).getPath());
                    startActivityForResult(intent, 7);
                    break;
                case 7:// 裁剪完成
                    if(data != null) {
                        String path = data.getStringExtra("path");
                        //上传图片文件
                        Map<String, String> parameters = new HashMap<String, String>();
                        // A random UUID after "regist" gives every upload a distinct file name. As
                        // in the login request, sign is computed last, from the other entries.
                        parameters.put("fileName", "regist" + UUID.randomUUID().toString());
                        parameters.put("filePath", path);
                        parameters.put("t", TimeUtil.getTimestamp());
                        parameters.put("sign_type", "md5");
                        parameters.put("sign", Md5Util.md5(SignatureUtils.buildSignedQuery(parameters)));
                        this.requestHelper.request(100026, parameters);
                    }
                    break;
            }
        }
    }


    @Override
    public void onPostHandle(int requestCode, Object output, int code, String msg) {
        super.onPostHandle(requestCode, output, code, msg);
        if (AppNavigator.isSuccessCode(code)) {
            switch (requestCode) {
                case 100026://上传文件
                    ApiResponse fileApiResponse = (ApiResponse) output;
                    JSONObject responseJson = fileApiResponse.json;
                    //头像地址
                    String avatorUrl = responseJson.optString("body");
                    UserPrefs.getInstance(this).save("user_avatorurl", avatorUrl);
                    ZjsyApplication.getInstance().refreshUserInfo();
                    break;
                case 100031:
                    ApiResponse allCityModulesResponse = (ApiResponse) output;
                    // The data object is parsed with Gson into a MenuBean. The map is cleared and
                    // refilled, keyed by menu code, only when the list is not empty, so an empty
                    // list keeps the old map. Duplicate menu codes keep the last entry.
                    JSONObject oo = (JSONObject) allCityModulesResponse.data;
                    com.google.gson.Gson gson1 = new com.google.gson.Gson();
                    MenuBean msg1 = gson1.fromJson(oo.toString(), MenuBean.class);
                    List<ZjsyCityModuleEntity> zjsyCityModuleEntities = msg1.getZjsyCityModuleEntities();
                    int siz = zjsyCityModuleEntities.size();
                    if (siz > 0) {
                        ZjsyApplication.cityModuleMap.clear();
                        for (int i = 0; i < siz; i++) {
                            ZjsyApplication.cityModuleMap.put(zjsyCityModuleEntities.get(i).getMenuCode(), zjsyCityModuleEntities.get(i));
                        }
                    }
                    break;
            }
        } else {
            AppNavigator.showLoginError(MainActivity.this,requestCode,code,msg);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Any exception from restoring saved state is printed and sent to CrashLogger instead of
        // ending the activity.
        try {
            super.onRestoreInstanceState(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
            CrashLogger.logError(e, MainActivity.class, "ParkingActivity on Restore SavedInstanceState");
        }
    }

    // 不保存页面状态
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }
}
