/*
 * Shows the user's appointments on two pager tabs, waiting and finished, with an underline cursor
 * that slides between them. onCreate sizes the cursor, wires the tabs and the page listener, then
 * calls loadReservations; the response arrives in onPostHandle under action 100058. While no page
 * fragment exists, a two-page adapter is installed whose fragments take the parsed lists as
 * arguments. Once the fragments exist, later responses, such as the reload triggered from
 * onActivityResult, push the lists through the ReservationDataListener instances the fragments
 * register via setDataListeners. A failed load with no waiting page yet still installs the pages,
 * built from whatever waitList holds.
 */
package com.gardetia.smartcity.activities.reservation;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.reservation.ResSuccessInfo;
import com.gardetia.smartcity.utils.AppNavigator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的预约
 *
 */
public class MyReserVationActivity extends BaseActivity implements View.OnClickListener {


    private ApiRequest requestManager;
    private Gson gson;
    /**
     * Replaced as a whole on each successful parse. The fragments receive them either as arguments
     * or through the listeners.
     */
    private List<ResSuccessInfo> waitList;
    private List<ResSuccessInfo> historyList;
    private PrePareSeefoFragment prepareFragment;
    private AlreadySeeFragment alreadySeeFragment;
    /**
     * Filled by the fragments through setDataListeners. onPostHandle calls them once the fragments
     * have been created.
     */
    private ReservationDataListener prepareListener;
    private ReservationDataListener historyListener;

    private RelativeLayout backButton;
    private TextView titleView;

    private TextView preparedTab;//待就诊
    private TextView finishedTab;//已就诊

    private ViewPager viewPager = null;

    /**
     * Static, so shared across instances. The page listener's tab step is computed from these
     * values at the moment the listener is created.
     */
    static int cursorWidth = 0;// 游标宽度
    static int cursorOffset = 0;// 偏移量
    ImageView cursorImage = null;// 移动条图片
    /**
     * Index of the selected tab. onPageSelected reads it as the animation start before overwriting
     * it.
     */
    int currentTab = 0;// 当前页面

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_reservation);
        requestManager = new ApiRequest(this, mHandler);
        gson = new Gson();
        waitList = new ArrayList<ResSuccessInfo>();
        historyList = new ArrayList<ResSuccessInfo>();

        titleView = (TextView) findViewById(R.id.text_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_left);
        titleView.setText(getIntent().getStringExtra("title"));
        // 获取控件引用
        viewPager = (ViewPager) this.findViewById(R.id.vPager);
        preparedTab = (TextView) this.findViewById(R.id.tv_djz);
        finishedTab = (TextView) this.findViewById(R.id.tv_yjz);

        cursorImage = (ImageView) this.findViewById(R.id.cursor);
        // 初始化光标
        cursorImage.setBackgroundResource(R.drawable.line_matrix);
        // 获取屏幕宽度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // 获取cursorImage属性
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) cursorImage.getLayoutParams();
        // 设置游标宽度
        int width = screenWidth / 2;
        params.width = width;
        cursorImage.setLayoutParams(params);
        cursorWidth = width;
        Matrix matrix = new Matrix();
        // Centers the cursor inside its half of the screen. With the cursor exactly as wide as the
        // half, this is (540 - 540) / 2 = 0, so the cursor starts at the left edge.
        int offset = (int) ((screenWidth / 2.0F - cursorWidth) / 2.0F);
        // 计算cursorOffset偏移量
        cursorOffset=offset;
        matrix.postTranslate(offset, 0);
        // 设置初始cursorOffset偏移量
        cursorImage.setImageMatrix(matrix);

        backButton.setOnClickListener(this);

        // Indexed by page position, so the order here must match the pager's page order: 0 is
        // waiting, 1 is finished.
        final TextView[] tabs = new TextView[]{preparedTab, finishedTab};

        preparedTab.setOnClickListener(new TabClickListener(0));
        finishedTab.setOnClickListener(new TabClickListener(1));

        // The listener's tabWidth is fixed when this anonymous object is built, so cursorWidth and
        // cursorOffset must already be set above. In the 1080-pixel example it is 540 + 0 * 2 =
        // 540.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            /** 移动条宽度+偏移量*2 */
            private int tabWidth = cursorWidth + cursorOffset * 2;

            @Override
            public void onPageSelected(int position) {
                // Slides the cursor from the old tab to the new one. Going from tab 0 to tab 1
                // with a 540-pixel step moves it from x 0 to x 540, and setFillAfter keeps it
                // there.
                Animation animation = new TranslateAnimation(currentTab
                        * tabWidth, position * tabWidth, 0.0F, 0.0F);
                // true:图片停在动画结束位置
                animation.setFillAfter(true);
                // 设置动画效果
                animation.setDuration(200);
                // 移动
                cursorImage.startAnimation(animation);
                // The previous tab is greyed and the new one highlighted before currentTab is
                // updated, because the old index is still needed here.
                tabs[currentTab].setTextColor(Color.parseColor("#333333"));
                tabs[position].setTextColor(Color.parseColor("#4d7bfe"));

                currentTab = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        loadReservations();
    }

    private void loadReservations() {
        Map<String, String> params = new HashMap<String, String>();
        // The query is keyed by the patient card, taken from the ID number held by the application
        // object.
        params.put("patientCard", IpApplication.getInstance().getIdNumber());
        requestManager.request(100058, params);
        // The wait dialog opened here is dismissed at the top of onPostHandle, for both success
        // and failure.
        showWaitDialog(true);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:

                finish();
                break;
            default:
                break;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onPostHandle(int action, Object obj, int resultCode, String desc) {
        super.onPostHandle(action, obj, resultCode, desc);
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(resultCode)) {
            switch (action) {
                case 100058:
                    ApiResponse response = (ApiResponse) obj;
                    JSONObject jo = (JSONObject) response.data;
                    try {
                        // Both arrays are read before either list is assigned. If a key is
                        // missing, the JSONException leaves both lists as they were, which is
                        // empty on the first load.
                        JSONArray array = jo.getJSONObject("appointmentList").getJSONObject("data").getJSONArray("waitList");
                        JSONArray array2 = jo.getJSONObject("appointmentList").getJSONObject("data").getJSONArray("hirstoyList");
                        waitList = gson.fromJson(array.toString(), new TypeToken<List<ResSuccessInfo>>() {
                        }.getType());
                        historyList = gson.fromJson(array2.toString(), new TypeToken<List<ResSuccessInfo>>() {
                        }.getType());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // While neither fragment has been created, a new two-page adapter is
                    // installed. Once either exists, the refreshed lists go to the registered
                    // listeners instead.
                    if (prepareFragment == null && alreadySeeFragment == null) {
                        //预约成功页面返回后，不再设置Adapter
                        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int arg0) {
                                switch (arg0) {
                                    case 0:
                                        // An existing fragment is reused. It is given the current
                                        // waitList as the "waitList" argument that
                                        // PrePareSeefoFragment reads in onCreateView.
                                        if (prepareFragment == null) {
                                            prepareFragment = new PrePareSeefoFragment();
                                        }
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putSerializable("waitList", (Serializable) waitList);
                                        prepareFragment.setArguments(bundle1);
                                        return prepareFragment;
                                    case 1:
                                        if (alreadySeeFragment == null) {
                                            alreadySeeFragment = new AlreadySeeFragment();
                                        }
                                        Bundle bundle2 = new Bundle();
                                        // The finished page receives its list under the
                                        // "histoyList" key.
                                        bundle2.putSerializable("histoyList", (Serializable) historyList);
                                        alreadySeeFragment.setArguments(bundle2);
                                        return alreadySeeFragment;
                                    default:
                                        return null;
                                }
                            }

                            @Override
                            public int getCount() {
                                return 2;
                            }
                        });
                    } else {
                        // Each fragment fills these fields by calling setDataListeners with itself
                        // when it builds its view.
                        prepareListener.refreshWaitList(waitList);
                        historyListener.refreshHistoryList(historyList);
                    }
                    break;
                default:
                    break;
            }
        } else {
            switch (action) {
                case 100058:
                    // On a failed load with no waiting page yet, the pager still gets its two
                    // pages. Both are created with the current waitList under the "waitList" key;
                    // if nothing has loaded yet, that is the empty list from onCreate.
                    if (prepareFragment == null) {
                        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
                            @Override
                            public Fragment getItem(int arg0) {
                                switch (arg0) {
                                    case 0:
                                        prepareFragment = new PrePareSeefoFragment();
                                        Bundle bundle1 = new Bundle();
                                        bundle1.putSerializable("waitList", (Serializable) waitList);
                                        prepareFragment.setArguments(bundle1);
                                        return prepareFragment;
                                    case 1:
                                        alreadySeeFragment = new AlreadySeeFragment();
                                        Bundle bundle2 = new Bundle();
                                        bundle2.putSerializable("waitList", (Serializable) waitList);
                                        alreadySeeFragment.setArguments(bundle2);
                                        return alreadySeeFragment;
                                    default:
                                        return null;
                                }
                            }

                            @Override
                            public int getCount() {
                                return 2;
                            }
                        });
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 200 is the one PrePareSeefoFragment uses when opening an appointment.
        // Result code 3 from that screen triggers a fresh request, whose response then takes the
        // listener path.
        if (resultCode == 3 && requestCode == 200) {
            //重新请求列表
            loadReservations();
        }
    }

    /**
     * A tab click only moves the pager; the cursor animation and text colors follow from
     * onPageSelected.
     */
    public final class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Callbacks through which the activity pushes reloaded lists into pages that already exist.
     */
    interface ReservationDataListener {
        void refreshWaitList(List<ResSuccessInfo> list);

        void refreshHistoryList(List<ResSuccessInfo> list);
    }

    /**
     * A null argument leaves the current listener in place. Each page can therefore register only
     * its own slot, as PrePareSeefoFragment does with (this, null).
     */
    public final void setDataListeners(ReservationDataListener pListener, ReservationDataListener hListener) {
        if (pListener != null) {
            prepareListener = pListener;
        }
        if (hListener != null) {
            historyListener = hListener;
        }
    }
}
