/*
 * Shows an elder-friendly screen built from a server template. onCreate signs a request with a
 * timestamp, the user ids and the last synced template version, then sends it as request type
 * 100032. onPostHandle takes the reply and lets CityMenuLoader sync the templates. It then reads
 * the stored "elderly" JSON and builds one header item plus one grid item for each entry in its
 * "tabs" array. The header's left area closes the screen, and each grid gets an explicit height of
 * its row count times one cell's height.
 */
package com.gardetia.smartcity.activities.elder;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.cache.SignatureUtils;
import com.gardetia.smartcity.cache.TimeUtil;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.CityMenuLoader;
import com.gardetia.smartcity.utils.StatusBarUtils2;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @description: 适老化专区
 */

public class ElderAreaActivity extends BaseActivity {

    private RecyclerView recyclerView;

    /**
     * Built in onCreate with this activity and the inherited mHandler, and used for the single
     * template request.
     */
    private ApiRequest requestClient; // 网络请求
    /**
     * Shared by the item factories below, so it must be set in onCreate before the reply arrives.
     */
    LayoutInflater inflater;
    /**
     * These three views are assigned only when the header item is bound, so they stay null until
     * the list has shown that item.
     */
    RelativeLayout contentLayout;
    RelativeLayout leftLayout;
    TextView titleView;

    private ItemAdapter sectionAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestClient = new ApiRequest(this, mHandler);
        inflater = LayoutInflater.from(this);
        setContentView(R.layout.elder_area_activity);
        recyclerView = findViewById(R.id.elder_area_recyclerview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        HashMap<String, String> params = new HashMap();
        params.put("t", TimeUtil.getTimestamp()); // 获取当前时间
        params.put("sign_type", "md5");
        params.put("userId", UserPrefs.getInstance(this).load("user_id"));
        params.put("openid", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_openid"));
        //获取本次同步的temlateVersion
        params.put("templateVersion", PreferenceStore.getInstance(this).getString("templateVersion"));
        // The signature covers every parameter put so far. It must be computed after all other
        // fields are in the map and before "sign" itself is added, because a field added later
        // would not be signed.
        String sign = Md5Util.md5(SignatureUtils.buildSignedQuery(params));
        params.put("sign", sign);
        // 请求模板
        requestClient.send(100032, params);
        StatusBarUtils2.setStatusBar(this, false);
    }

    @Override
    public void onPostHandle(int requestType, Object response, int code, String msg) {
        super.onPostHandle(requestType, response, code, msg);
        if (AppNavigator.isSuccessCode(code)) {
            Gson gson = new Gson();
            if (requestType == 100032) {
                try {
                    // A failing cast or template sync falls to the outer catch, which clears the
                    // stored templateVersion so the next request sends an empty version.
                    ApiResponse apiResponse = (ApiResponse) response;
                    CityMenuLoader.syncTemplateList(this, apiResponse);
                    try {
                        // The list is built from the stored "elderly" string, not from the
                        // response. If that string is not valid JSON, the inner catch logs it and
                        // no adapter is set, so the list stays empty.
                        String elderly = PreferenceStore.getInstance(this).getString("elderly");
                        JSONObject jsonObject = new JSONObject(elderly);
                        JSONArray bannerArray = jsonObject.optJSONArray("banner");
                        JSONArray tabsArray = jsonObject.optJSONArray("tabs");
                        List<AdapterItem> items = new ArrayList<>();
                        // The header is always added first, so it sits at position 0 above the tab
                        // groups.
                        items.add(new AdapterItem(ElderAreaActivity.this) {
                            @Override
                            public View createView() {
                                return inflater.inflate(R.layout.elder_area_activity_top, null);
                            }

                            @Override
                            public void onBindData(int i, View view, Object object) {
                                super.onBindData(i, view, object);
                                contentLayout = view.findViewById(R.id.elder_area_layout);
                                leftLayout = view.findViewById(R.id.elder_area_left_layout);
                                titleView = view.findViewById(R.id.elder_area_title);
                                leftLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                        });
                        // optJSONArray returns null when "tabs" is absent, so length() then throws
                        // and the inner catch drops the whole list, header included.
                        for (int i = 0; i < tabsArray.length(); i++) {
                            // Captured as final so each anonymous item binds the grid for its own
                            // tab.
                            final JSONObject tab = tabsArray.optJSONObject(i);
                            items.add(new AdapterItem(ElderAreaActivity.this) {
                                @Override
                                public View createView() {
                                    return inflater.inflate(R.layout.elder_area_group, null);
                                }

                                @Override
                                public void onBindData(int i, View view, Object object) {
                                    super.onBindData(i, view, object);

                                    GridView gridView = (GridView) view.findViewById(R.id.elder_group_grid);
                                    JSONArray members = tab.optJSONArray("members");
                                    // A missing "members" array makes the grid adapter throw on
                                    // its count; the exception is only logged and the grid keeps
                                    // its layout height.
                                    try {
                                        ElderGridAdapter adapter = new ElderGridAdapter(ElderAreaActivity.this, members);
                                        gridView.setAdapter(adapter);
                                        int count = adapter.getCount();
                                        int lc = 0;
                                        // Rows are the count divided by three, rounded up. For
                                        // example, 7 members give 7 % 3 = 1, so 7 / 3 + 1 = 3
                                        // rows, while 6 members give exactly 2.
                                        if (count % 3 == 0) {
                                            lc = count / 3;
                                        } else {
                                            lc = count / 3 + 1;
                                        }
                                        // Only the first cell is measured and its height is used
                                        // for every row. With zero members, getView(0) gets a null
                                        // entry and throws, which is caught here.
                                        View listItem = adapter.getView(0, null, gridView);
                                        // A measure spec of 0 means unspecified with no size
                                        // limit, so the cell reports its natural height.
                                        listItem.measure(0, 0);
                                        int lh = listItem.getMeasuredHeight();
                                        ViewGroup.LayoutParams params = gridView.getLayoutParams();
                                        // For example, 3 rows of 120 px cells set the grid to 360
                                        // px.
                                        params.height = lh * lc;
                                        gridView.setLayoutParams(params);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        }
                        // The adapter is created once, after every item has been collected.
                        sectionAdapter = new ItemAdapter(ElderAreaActivity.this, items);
                        recyclerView.setAdapter(sectionAdapter);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    //重置版本号
                    PreferenceStore.getInstance(this).putString("templateVersion", "");
                    e.printStackTrace();
                }
            }
        }
    }

}
