/*
 * Lists four permission categories from a JSON template, marks each as granted or not, and lets
 * the user change them. setupList first calls loadPermissionStatus, which writes the boolean
 * returned by XXPermissions.a for each entry into its "haspermission" field and saves the result
 * back into the static permissionJson. It then builds a RecyclerView of a header followed by an
 * item and a gap per entry. Tapping an unchecked box starts a request whose callback rebuilds the
 * list or opens the app's system settings, and tapping a checked box opens those settings
 * directly. onResume rebuilds the list after a return from settings, and the info icon shows the
 * entry's detail text in a PermissionDetailPopup.
 */
package com.gardetia.smartcity.activities.permissionsetting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.hjq.permissions.b_2;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.recycleview.AdapterItem;
import com.gardetia.smartcity.recycleview.ItemAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PermissionSettingActivity extends BaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    ItemAdapter adapter;
    private RelativeLayout backButton;
    /**
     * Static, so the statuses written back by loadPermissionStatus persist for later instances in
     * the same process. Entry order matters: indexes 0 to 3 are tied to specific permissions in
     * loadPermissionStatus and to request arrays and icons in onBindData, so adding or reordering
     * entries means changing all three places.
     */
    private static String permissionJson = "{\"permissionlist\":[{\"title\":\"定位\",\"desc\":\"聊城公交查询当前地址获取附近公交信息\",\"haspermission\":\"false\",\"permissiondetail\":\"一、聊城公交：提供聊城市公交信息查询服务\\n\\n二、交运商务通：提供在线汽车预约服务\\n\\n三、客运购票：提供在线汽车票查询和购买服务\\n\\n四、茌平实时公交：提供实时公交信息查询服务\\n\\n五、公共自行车：提供聊城市公共自行车服务点以及该点可借车辆和可还车辆数量查询服务\\n\\n六、119报警：提供119报警服务\\n\\n\"},{\"title\":\"健身运动\",\"desc\":\"获取计步信息用于兑换积分\",\"haspermission\":\"false\",\"permissiondetail\":\"一、便民积分：用户当日计步可以用来兑换积分\\n\\n\"},{\"title\":\"获取设备识别码和状态\",\"desc\":\"方便用户接受消息通知和更准确地定位\",\"haspermission\":\"false\",\"permissiondetail\":\"一、消息推送：可以更准确的获取消息通知\\n\\n二、视频通话：视频通话必要权限\\n\\n三、问题定位：能更方便地定位问题\\n\\n\"},{\"title\":\"存储\",\"desc\":\"缓存图片以及其他资源\",\"haspermission\":\"false\",\"permissiondetail\":\"一、图片缓存：更方便的进行图片缓存\\n\\n\"}]}";

    /**
     * Parsed copy of permissionJson; it is reassigned on each load and again whenever an info icon
     * is tapped.
     */
    private JSONObject permissionData = null;

    /**
     * Set only after the settings screen was actually started, so onResume refreshes the list once
     * per visit.
     */
    private boolean returnedFromSettings = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lc_permissionsetting);

        backButton = (RelativeLayout) findViewById(R.id.zjsy_itemtop_back);
        recyclerView = (RecyclerView) findViewById(R.id.lc_permissionsetting_recyclerview);

        LinearLayoutManager layoutManager1 = new LinearLayoutManager(this);
        layoutManager1.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager1);

        backButton.setOnClickListener(this);

        setupList();
    }

    private void loadPermissionStatus() {
        try {
            // Each load starts again from the static string. Indexes 0 to 3 get a fresh status,
            // while any further entry keeps the value already in the string, which is "false" in
            // the template.
            permissionData = new JSONObject(permissionJson);
            JSONArray permissions = permissionData.optJSONArray("permissionlist");
            boolean hasPermission = false;
            for(int i=0;i<permissions.length();i++) {
                if(i == 0) {
                    hasPermission = XXPermissions.a(PermissionSettingActivity.this, Permission.Group.LOCATION);
                    permissions.optJSONObject(i).put("haspermission",String.valueOf(hasPermission));
                } else if(i == 1) {
                    hasPermission = XXPermissions.a(PermissionSettingActivity.this, "android.permission.ACTIVITY_RECOGNITION");
                    permissions.optJSONObject(i).put("haspermission",String.valueOf(hasPermission));
                } else if(i == 2) {
                    hasPermission = XXPermissions.a(PermissionSettingActivity.this, "android.permission.READ_PHONE_STATE");
                    permissions.optJSONObject(i).put("haspermission",String.valueOf(hasPermission));
                } else if(i == 3) {
                    hasPermission = XXPermissions.a(PermissionSettingActivity.this, Permission.Group.STORAGE);
                    permissions.optJSONObject(i).put("haspermission",String.valueOf(hasPermission));
                }
            }
            // Writing back keeps permissionJson in step with the displayed statuses, which the
            // info-icon handler parses again later.
            permissionJson = permissionData.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the whole list and a new adapter on each call. It runs from onCreate, from the
     * grant callback and from onResume after the settings screen, so the checkboxes show the
     * result of the latest load.
     */
    final void setupList() {
        loadPermissionStatus();
        final int permissionItemResId = R.layout.lc_permissionsetting_permissionitem;
        final int gapItemResId = R.layout.lc_permissionsetting_gap;
        {
            // Items are a header, then a permission item plus a gap for each entry: with the four
            // template entries that makes 1 + 4 × 2 = 9 items.
            List<AdapterItem> items = new ArrayList<AdapterItem>();
            AdapterItem item;
            // 顶部
            item = new AdapterItem(this, R.layout.lc_permissionsetting_top);
            items.add(item);
            JSONArray permissions = permissionData.optJSONArray("permissionlist");
            for(int i=0;i<permissions.length();i++) {
                final JSONObject p = permissions.optJSONObject(i);
                // Captured by the anonymous item so its click handlers and icon choice know which
                // entry they belong to.
                final int index = i;
                item = new AdapterItem(this, permissionItemResId) {
                    @Override
                    public void onBindData(final int position, final View v, final Object data) {
                        final String title = p.optString("title");
                        final String desc = p.optString("desc");
                        final String hasPermission = p.optString("haspermission");

                        final ImageView iconImage = (ImageView) v.findViewById(R.id.permissionitem_icon);
                        final TextView titleText = (TextView) v.findViewById(R.id.permissionitem_title);
                        final ImageView infoButton = (ImageView) v.findViewById(R.id.permissionitem_info);
                        final TextView descText = (TextView) v.findViewById(R.id.permissionitem_desc);
                        final ImageView checkboxImage = (ImageView) v.findViewById(R.id.permissionitem_checkbox);

                        // Only the exact string "true" counts as granted; any other value shows
                        // the unchecked image.
                        boolean b = ("true".equals(hasPermission))?true:false;
                        if(b) {
                            checkboxImage.setBackgroundResource(R.drawable.lc_permissionsetting_checked);
                        } else {
                            checkboxImage.setBackgroundResource(R.drawable.lc_permissionsetting_unchecked);
                        }
                        // The tag records the state at bind time. The click handler reads it
                        // instead of checking again, so it is only as current as the last
                        // setupList.
                        checkboxImage.setTag(b);

                        checkboxImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                boolean b = (Boolean) checkboxImage.getTag();
                                if (b) {
                                    openAppSettings();
                                } else {
                                    // Indexes 1 and 2 fill the single slot with one permission
                                    // name, while indexes 0 and 3 replace the whole array with a
                                    // group.
                                    String[] requested = new String[1];
                                    if (index == 0) {
                                        requested = Permission.Group.LOCATION;
                                    } else if (index == 1) {
                                        requested[0] = "android.permission.ACTIVITY_RECOGNITION";
                                    } else if (index == 2) {
                                        requested[0] = "android.permission.READ_PHONE_STATE";
                                    } else if (index == 3) {
                                        requested = Permission.Group.STORAGE;
                                    }
                                    // The result arrives through the b_2 overrides below. A denial
                                    // with never false leaves the list as it is, and nothing is
                                    // redrawn until a later rebuild.
                                    XXPermissions.a(PermissionSettingActivity.this).a(requested).a(new b_2() {
                                        // 授权回调：重新加载列表
                                        @Override
                                        public void a(boolean all) {
                                            setupList();
                                        }

                                        // 拒绝回调：需要时跳转到应用设置页
                                        @Override
                                        public void a(List<String> denied, boolean never) {
                                            if (never) {
                                                openAppSettings();
                                            }
                                        }
                                    });
                                }
                            }
                        });

                        infoButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Parses permissionJson again rather than using p, and
                                    // replaces the permissionData field with this copy; the detail
                                    // text comes from the same index as this item.
                                    permissionData = new JSONObject(permissionJson);
                                    JSONArray permissions = permissionData.optJSONArray("permissionlist");
                                    String info = permissions.optJSONObject(index).optString("permissiondetail");
                                    PermissionDetailPopup popup = new PermissionDetailPopup(
                                            PermissionSettingActivity.this, info);
                                    // The popup is centred, with no offset, over the view whose id
                                    // is layout.
                                    popup.showAtLocation((View) PermissionSettingActivity.this.findViewById(R.id.layout), Gravity.CENTER,0,0);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                        titleText.setText(title);
                        descText.setText(desc);

                        if(index == 0) {
                            iconImage.setImageDrawable(PermissionSettingActivity.this.getResources().getDrawable(R.drawable.lc_permissionsetting_location));
                        } else if(index == 1) {
                            iconImage.setImageDrawable(PermissionSettingActivity.this.getResources().getDrawable(R.drawable.lc_permissionsetting_devid));
                        } else if(index == 2) {
                            iconImage.setImageDrawable(PermissionSettingActivity.this.getResources().getDrawable(R.drawable.lc_permissionsetting_voice));
                        } else if(index == 3) {
                            iconImage.setImageDrawable(PermissionSettingActivity.this.getResources().getDrawable(R.drawable.lc_permissionsetting_cloud));
                        }

                        // This item's own views are bound first, then the base class's binding
                        // runs.
                        super.onBindData(position, v, data);
                    }
                };
                items.add(item);
                item = new AdapterItem(this, gapItemResId);
                items.add(item);
            }

            adapter = new ItemAdapter(this, items);
        }
        // Setting the new adapter replaces the previous list as a whole.
        recyclerView.setAdapter(adapter);

    }

    final void openAppSettings() {
        try {
            // Opens the system details screen for this app's own package. It is also the only
            // route for a checked box, since tapping one never requests or revokes anything in the
            // app.
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts("package", getPackageName(), null);
            intent.setData(uri);
            try {
                startActivity(intent);
                // Set after startActivity returns, so a failed launch leaves the flag false and
                // onResume does no refresh.
                returnedFromSettings = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes only after a visit to the settings screen, where permissions may have changed;
        // the adapter check skips the rebuild if no list exists yet. The flag is cleared so later
        // resumes do not rebuild.
        if (returnedFromSettings) {
            if (adapter != null) {
                setupList();
            }
            returnedFromSettings = false;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered with this listener, and tapping it closes the screen.
        if (v.getId() == R.id.zjsy_itemtop_back) {
            finish();
        }
    }
}
