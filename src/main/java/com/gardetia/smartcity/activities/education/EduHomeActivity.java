/*
 * Shows the education home screen: a banner pager on top and two entries that open school
 * information or a district web page. On create it requests the banner list (request 100076) and
 * shows an empty pager sized to the screen. onPostHandle turns the returned items into NewsEntity
 * rows and rebuilds the pager adapter. While the activity is started, a single-thread scheduler
 * advances currentPage every three seconds and a main-thread Handler moves the pager; onStart
 * builds that scheduler and onStop shuts it down. Both ways out record a moduleOut entry before
 * leaving.
 */
package com.gardetia.smartcity.activities.education;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.adapters.main.education.ViewPageAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.education.NewsEntity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.ScreenInfo;
import com.gardetia.smartcity.utils.view.MyViewPager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 教育首页
 */
public class EduHomeActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    private TextView titleText; // 标题内容
    private RelativeLayout backButton; // 返回
    private MyViewPager adViewPager; // 广告
    /**
     * Created anew in every onStart and shut down in every onStop, so a stopped activity has no
     * ticking task; it is a field so onStop can reach the instance onStart made.
     */
    private ScheduledExecutorService scheduler; // 广告自动切换线程
    private LinearLayout schoolInfoLayout; // 学校信息入口
    private LinearLayout districtLayout; // 学区信息入口
    private ViewPageAdapter pageAdapter; // 广告适配器
    /**
     * Index the pager moves to next. AutoScrollTask writes it on the scheduler thread and
     * pageHandler reads it on the main thread. After each tick it lies between 0 and
     * newsList.size() - 1.
     */
    private int currentPage = 0; // 当前显示广告位置
    /**
     * Rows shown by the pager. updateBanners clears and refills this same list, and AutoScrollTask
     * reads it to decide whether to scroll and where to wrap.
     */
    private List<NewsEntity> newsList; // 广告列表
    /**
     * Raw items Gson parses from the banner response; only their imgUrl reaches the pager.
     */
    private List<SearchKeyword> bannerList; // 广告条
    private RelativeLayout adContainer;

    private ApiRequest apiClient;
    private Gson gson;

    /**
     * {@inheritDoc} 1.初始化title标题
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eduhome);

        apiClient = new ApiRequest(this, mHandler);

        gson = new Gson();
        newsList = new ArrayList<>();
        bannerList = new ArrayList<>();

        // 初始化topbar
        titleText = (TextView) findViewById(R.id.text_title);
        titleText.setText(getIntent().getStringExtra("title"));

        backButton = (RelativeLayout) findViewById(R.id.btn_left);

        // 初始化广告
        adViewPager = (MyViewPager) findViewById(R.id.viewPagerAd);
        adViewPager.setId(R.id.viewPagerAd);
        adContainer = (RelativeLayout) findViewById(R.id.relateAd);

        schoolInfoLayout = (LinearLayout) findViewById(R.id.lin_schoolinfo); // 学校信息
        districtLayout = (LinearLayout) findViewById(R.id.lin_xuequ); // 学区信息

        // Request 100076 asks for the banner catalog with these two parameters. The answer arrives
        // later in onPostHandle, which also closes the wait dialog opened just below.
        Map<String, String> map = new HashMap<String, String>();
        map.put("catalogAlias", "lunbo_xuexiaoxinxi");
        map.put("sourceType", "02");
        apiClient.request(100076, map);

        showWaitDialog(true);
        // Called with null so the banner area gets its height and an empty adapter before any data
        // arrives; AutoScrollTask does nothing while the list is empty.
        updateBanners(null);

        backButton.setOnClickListener(this);
        schoolInfoLayout.setOnClickListener(this);
        districtLayout.setOnClickListener(this);
    }

    /**
     * Sizes the banner container, then replaces the pager's adapter with one built from array. It
     * clears newsList first so old rows never mix with new ones; a null array leaves the pager
     * empty.
     */
    private void updateBanners(JSONArray array) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) adContainer.getLayoutParams();
        ScreenInfo instance = ScreenInfo.getInstance(this);
        // Multiplies before dividing, then truncates to int: with designSmallestWidthDp 360,
        // screenHeight 1920 and designHeight 640 the height is 360 * 1920 / 640 = 1080 pixels.
        params.height = (int) (instance.designSmallestWidthDp * instance.screenHeight / instance.designHeight);
        adContainer.setLayoutParams(params);

        newsList.clear();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                NewsEntity news = new NewsEntity();
                JSONObject object = array.optJSONObject(i);
                // optString returns an empty string for a missing key, so absent fields become
                // empty text rather than an error.
                news.setImgURL(object.optString("androidImg"));
                news.setKey(object.optString("key"));
                news.setTitle(object.optString("title"));
                news.setUrl(object.optString("url"));
                newsList.add(news);
            }
        }
        pageAdapter = new ViewPageAdapter(this, newsList);
        adViewPager.setAdapter(pageAdapter);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.btn_left: // 返回
                // Logs a moduleOut record tagged with the key extra from the launching intent;
                // onBackPressed does the same, so both ways out are recorded.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                finish();
                break;

            case R.id.lin_schoolinfo: // 学校信息
                intent = new Intent(this, SchoolTabActivity.class);
                intent.putExtra("title", "学校信息");
                startActivity(intent);
                break;

            case R.id.lin_xuequ: // 学区信息
                intent = new Intent(this, MoudleWebActivity.class);
                intent.putExtra("title", "学区信息");
                intent.putExtra("url", "http://203.0.113.10:8080/jn/jnedu/index.html");
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPostHandle(int requestId, Object result, int statusCode, String errorMsg) {
        super.onPostHandle(requestId, result, statusCode, errorMsg);

        // Closed before the status check so the dialog goes away on success and on failure.
        dismissWaitDialog();

        if (AppNavigator.isSuccessCode(statusCode)) {
            switch (requestId) {
                case 100076: {
                    ApiResponse apiResponse = (ApiResponse) result;
                    JSONArray data = (JSONArray) apiResponse.data;
                    // Gson turns the data array into SearchKeyword objects; the result replaces
                    // bannerList rather than adding to it.
                    bannerList = gson.fromJson(data.toString(), new TypeToken<List<SearchKeyword>>() {
                    }.getType());

                    if (bannerList != null) {
                        JSONArray array = new JSONArray();
                        List<SearchKeyword> list = bannerList;
                        if (list != null) {
                            for (int i = 0; i < list.size(); i++) {
                                try {
                                    // Only the image URL is carried over, and key, title and url
                                    // are set empty to fill the fields updateBanners reads. For
                                    // two items the array holds two objects and the pager gets two
                                    // pages.
                                    JSONObject obj = new JSONObject();
                                    obj.put("androidImg", list.get(i).imgUrl);
                                    obj.put("key", "");
                                    obj.put("title", "");
                                    obj.put("url", "");
                                    array.put(obj);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        updateBanners(array);
                    }
                }
                break;

                default:
                    break;
            }
        } else {
            switch (requestId) {
                case 100076: {
                    // No retry is made; the pager keeps whatever it showed, which after onCreate
                    // is the empty adapter.
                    Toast.makeText(this, "连接失败", Toast.LENGTH_SHORT).show();
                }
                break;

                default:
                    break;
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        // A fresh scheduler is needed each time because a shut-down executor cannot take new
        // tasks.
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // The first tick comes after 3 seconds, then one every 3 seconds, on the scheduler thread
        // rather than the main thread.
        scheduler.scheduleAtFixedRate(new AutoScrollTask(), 3, 3, TimeUnit.SECONDS);
        super.onStart();
    }

    /**
     * item点击监听事件
     *
     * @see AdapterView.OnItemClickListener#onItemClick(AdapterView,
     * View, int, long)
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only the first position reacts, starting this same activity; other positions are
        // ignored.
        if (position == 0) {
            startActivity(new Intent(this, EduHomeActivity.class));
        }
    }

    @Override
    public void onStop() {
        // Stops future ticks; a tick already running can still post one message to pageHandler.
        scheduler.shutdown();
        super.onStop();
    }

    /**
     * Runs on the scheduler thread. It only computes the next index and posts a message, because
     * pager views must be changed on the main thread.
     */
    final class AutoScrollTask implements Runnable {
        @Override
        public final void run() {
            synchronized (adViewPager) {
                // 广告列表为空时不切换
                if (newsList.isEmpty()) {
                    return;
                }
                // Wraps to the first page after the last: with three banners and currentPage 2, (2
                // + 1) % 3 gives 0.
                currentPage = (currentPage + 1) % newsList.size();
                pageHandler.obtainMessage().sendToTarget(); // 通过Handler切换图片
            }
        }
    }

    /**
     * Built while the activity is constructed on the main thread, so handleMessage runs there,
     * where pager views may be changed.
     */
    private Handler pageHandler = new Handler() { // handler
        @Override
        public final void handleMessage(final Message msg) {
            // Reads currentPage at delivery time, so it uses whatever index the latest tick wrote.
            adViewPager.setCurrentItem(currentPage);
        }
    };

    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }
}
