/*
 * Shows the water accounts tied to the user's id number and routes the user by how many there are.
 * onResume sends request 100070 through an ApiRequest built with this activity's handler, and the
 * result comes back to onPostHandle. That method parses the cardList array, stores the card
 * numbers, then opens the detail screen for one account, lists several in the adapter, or opens
 * the bind screen for none. The right title button opens a bottom sheet that switches the adapter
 * between modes 0, 1 and 2, and list taps open details only in mode 0.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.adapters.main.water.WaterAccountAdapter;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.water.WaterInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewWaterListActivity extends BaseActivity implements View.OnClickListener    {

    private RelativeLayout btnLeft;
    private RelativeLayout btnRight;

    private RelativeLayout contentLayout;
    private TextView infoSourceView;
    private ListView waterListView;
    private TextView titleView;

    /**
     * Sends requests whose responses are delivered to onPostHandle through mHandler; the same
     * instance is also handed to the adapter.
     */
    private ApiRequest presenter;
    WaterAccountAdapter adapter;
    String idCard;
    private Gson gson;
    /**
     * Replaced by each successful 100070 response; list positions index straight into it, so it
     * must match what the adapter shows.
     */
    List<WaterInfo> waterInfoList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_accountlist);
        gson = new Gson();


        contentLayout = (RelativeLayout) findViewById(R.id.water_content);
        btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
        titleView = (TextView) findViewById(R.id.text_title);

        // Read once at creation; every request and every screen started from this class carries
        // this value, as idCard or familyid.
        idCard = ZjsyApplication.getInstance().getIdNumber();


        btnRight = (RelativeLayout) findViewById(R.id.btn_right);
        waterListView = (ListView) findViewById(R.id.water_accountlist);
        presenter = new ApiRequest(this, mHandler);
        infoSourceView = (TextView) findViewById(R.id.water_infosource);

        titleView.setText(getIntent().getStringExtra("title"));
        btnLeft.setOnClickListener(this);
        btnRight.setOnClickListener(this);


        waterListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {



            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                //进入详情页面
                if(adapter.mode == 0) {
                    WaterInfo info = waterInfoList.get(position);
                    Intent intent = new Intent(NewWaterListActivity.this, NewWaterActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                    intent.putExtra("familyid", idCard);
                    intent.putExtra("info", info);
                    startActivity(intent);
                }
            }
        });
        // Opened here and closed in onPostHandle; the first load is started by onResume, which
        // runs after onCreate.
        showWaitDialog(false);
    }

    /**
     * The only place request 100070 is sent; the id number is its sole parameter.
     */
    private void loadWaterAccounts() {
        Map<String, Object> map = new HashMap();
        map.put("idCard", idCard);
        presenter.request(100070, map);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Loading on every resume refreshes the list after returning from the bind or detail
        // screens.
        loadWaterAccounts();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:

                // Records the exit with the key this activity was started with before closing;
                // onBackPressed does the same for the system back key.
                RecordManager.getInstance(this).addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                this.finish();
                break;
            case R.id.btn_right:
                // The sheet's four rows can only be looked up after show2, from the dialog's
                // contentView.
                final PhotoPickerDialog dialog = new PhotoPickerDialog(this, R.style.MyDialogStyle, R.layout.water_operate);
                dialog.animationRes = R.style.BottomToTopAnim;
                dialog.show2();

                LinearLayout add = (LinearLayout)dialog.contentView.findViewById(R.id.water_add);
                LinearLayout edit = (LinearLayout)dialog.contentView.findViewById(R.id.water_edit);
                LinearLayout delete = (LinearLayout)dialog.contentView.findViewById(R.id.water_delete);
                LinearLayout cancel = (LinearLayout)dialog.contentView.findViewById(R.id.water_cancel);

                // One listener serves all four rows. Edit, delete and cancel set adapter modes 1,
                // 2 and 0, and while no adapter exists they return before dismissing, so the sheet
                // stays open.
                View.OnClickListener onClick = new View.OnClickListener(){

                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.water_add:
                                // Adding opens the bind screen with water_oper set to water_add;
                                // this activity stays underneath, so onResume reloads the list on
                                // return.
                                Intent intent = new Intent(NewWaterListActivity.this, NewWaterBindActivity.class);
                                intent.putExtra("water_oper", "water_add");
                                intent.putExtra("familyid", idCard);
                                startActivity(intent);
                                dialog.dismiss();

                                break;
                            case R.id.water_edit:
                                if(adapter == null) return;
                                adapter.setMode(1);
                                dialog.dismiss();

                                break;
                            case R.id.water_delete:
                                if(adapter == null) return;
                                adapter.setMode(2);
                                dialog.dismiss();

                                break;
                            case R.id.water_cancel:
                                if(adapter == null) return;
                                adapter.setMode(0);
                                dialog.dismiss();

                                break;
                        }
                    }

                };
                add.setOnClickListener(onClick);
                edit.setOnClickListener(onClick);
                cancel.setOnClickListener(onClick);
                delete.setOnClickListener(onClick);
                break;
        }



    }

    @Override
    public void onPostHandle(int requestId, Object response, int code, String msg) {
        super.onPostHandle(requestId, response, code, msg);
        // Closed for every response, success or failure, before any branching.
        dismissWaitDialog();
        if (AppNavigator.isSuccessCode(code)) {
            switch (requestId) {
                // 水费账户列表
                case 100070:

                    JSONObject jsonObject = (JSONObject) ((ApiResponse) response).data;
                    try {
                        // A response without cardList throws JSONException, which is only printed,
                        // leaving the screen as it was.
                        JSONArray data = jsonObject.getJSONArray("cardList");

                        // Gson maps each cardList entry onto WaterInfo. The card numbers are saved
                        // under water_accounts before the count is checked, so they are stored
                        // even when this activity hands off and finishes.
                        waterInfoList = gson.fromJson(data.toString(), new TypeToken<List<WaterInfo>>(){}.getType());
                        List<String> list = new ArrayList<String>();

                        for (int i = 0; i < waterInfoList.size(); i++) {
                            list.add(waterInfoList.get(i).getCardNo());
                        }
                        IpApplication.getInstance().saveStringList(list, "water_accounts");
                        // One account: skip the list and open its details directly, passing the
                        // launch key and outMark 1, then finish so this screen is not left behind
                        // it.
                        if(waterInfoList.size() == 1) {
                            WaterInfo info = waterInfoList.get(0);
                            Intent intent = new Intent(NewWaterListActivity.this, NewWaterActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            intent.putExtra("familyid", idCard);
                            intent.putExtra("info", info);
                            intent.putExtra("key", getIntent().getStringExtra("key"));
                            intent.putExtra("outMark", 1);
                            startActivity(intent);
                            finish();
                        }
                        else if(waterInfoList.size() > 1) {


                            // Two or more accounts: reveal the content and build a fresh adapter
                            // over the parsed list, replacing any adapter from an earlier load.
                            contentLayout.setVisibility(View.VISIBLE);

                            adapter = new WaterAccountAdapter(NewWaterListActivity.this, presenter, waterInfoList, idCard);

                            waterListView.setAdapter(adapter);




                        }
                        else {

                            // No accounts: go straight to binding, again with outMark 1 and the
                            // launch key, and finish.
                            Intent intent = new Intent(this, NewWaterBindActivity.class);
                            intent.putExtra("familyid", idCard);
                            intent.putExtra("outMark", 1);
                            intent.putExtra("key", getIntent().getStringExtra("key"));
                            startActivity(intent);
                            finish();

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }


                    break;

                // 解绑水费账户
                case 100075:


                    // 100075 is not sent from this class; on success it confirms with a toast and
                    // reloads the accounts so the list reflects the change.
                    Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
                    loadWaterAccounts();
                    break;

                default:
                    break;
            }

        } else
        {

            switch (requestId) {

                case 100070:

                    // A failed load while the list is already showing, as on a reload after
                    // resume, asks for confirmation before closing; otherwise the activity just
                    // finishes.
                    if(contentLayout.getVisibility() == View.VISIBLE) {
                        String string = getResources().getString(R.string.bind_companylisterrortip);
                        ConfirmDialog confirmDialog = new ConfirmDialog(this, "提示",
                                string, "确定", "");
                        confirmDialog.show();
                        // Only confirming closes the activity; onCancel does nothing.
                        confirmDialog.callback = new ConfirmDialog.ConfirmListener() {

                            @Override
                            public void onConfirm() {
                                finish();
                            }

                            @Override
                            public void onCancel() {

                            }
                        };

                    }
                    else {
                        finish();
                    }

                    break;
                case 100075:


                    Toast.makeText(this, "解绑失败", Toast.LENGTH_SHORT).show();

                    break;

                default:
                    break;
            }

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ContactUtil.enable();
    }
    @Override
    public void onBackPressed() {
        RecordManager.getInstance(this).addRecord("moduleOut", this.getIntent().getStringExtra("key"), "");
        super.onBackPressed();
    }

}
