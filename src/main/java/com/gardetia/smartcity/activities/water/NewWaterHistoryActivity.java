/*
 * Fetches the payment history for the account number passed in the intent and shows it twice: as
 * points on a GraphicsView chart and as rows in a linear layout. onCreate sets the source label
 * and calls loadHistory, which sends request 100071; onPostHandle parses the "waterHistory" array
 * into WaterInfo objects, builds one chart point and one row per record, and appends a footer
 * view. infoList and hasMore are shared between that reply handler and the footer's click
 * listener.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.water.GrapDataEntity;
import com.gardetia.smartcity.model.main.city.water.GraphicsEntity;
import com.gardetia.smartcity.model.main.city.water.WaterInfo;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊城水费  缴费历史查询界面
 */
public class NewWaterHistoryActivity extends BaseActivity {

    /** 向左退出按钮 */
    private RelativeLayout leftButton;
    /** 标题信息 */
    private TextView titleView;
    /** 水费账号 */
    private String accountNo;
    /** 公司名称 */
    private String companyName;
    /** 列表视图 */
    private LinearLayout historyList;
    /** 折线图 */
    private GraphicsView graphicsView;
    /** 数据来源信息 */
    private TextView sourceView;

    /** 底部存放更多数据的布局 */
    private View footerView;
    /** json解析存放集合 */
    private List<WaterInfo> parsedHistory;
    /** 接口请求发送者 */
    private ApiRequest requestSender;
    /** json内数据集合 */
    List<WaterInfo> infoList = new ArrayList<WaterInfo>();
    /**
     * Starts true and is cleared by the first empty reply; it decides whether a footer tap sends
     * another request and which text the footer gets.
     */
    boolean hasMore = true;
    /** 声明gson */
    private Gson gson;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_history);

        //创建gson
        gson = new Gson();

        Intent intent = getIntent();
        accountNo = intent.getStringExtra("account");
        companyName = intent.getStringExtra("company");
        requestSender = new ApiRequest(this, mHandler);

        sourceView = (TextView)findViewById(R.id.water_infosource);
        // A missing or empty company name falls back to a fixed source text; otherwise the name is
        // appended to the source prefix.
        if (companyName == null || companyName.equals("")) {
            sourceView.setText("数据来源：聊城水务集团有限公司");
        } else {
            sourceView.setText("数据来源：" + companyName);
        }
        graphicsView = (GraphicsView)findViewById(R.id.water_graphcisview);
        leftButton = (RelativeLayout)findViewById(R.id.btn_left);
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleView = (TextView)findViewById(R.id.text_title);
        titleView.setText("缴费历史");
        historyList = (LinearLayout)findViewById(R.id.water_historylist);
        loadHistory();
    }

    /**
     * Sends only the card number, so each call (from onCreate or a footer tap) asks for the same
     * history again.
     */
    final void loadHistory() {
        Map<String, Object> jsonObject1 = new HashMap<String, Object>();
        jsonObject1.put("cardNo", accountNo);
        requestSender.request(100071, jsonObject1);
        showWaitDialog(true);
    }

    @Override
    public void onPostHandle(int command, Object result, int errid,
                             String errdes) {
        super.onPostHandle(command, result, errid, errdes);
        dismissWaitDialog();

        // Failed replies change nothing on screen beyond closing the wait dialog.
        if (AppNavigator.isSuccessCode(errid)) {
            if (command == 100071) {
                JSONObject json = (JSONObject)((ApiResponse)result).data;
                JSONArray jsonArray = null;
                try {
                    jsonArray = json.getJSONArray("waterHistory");
                    parsedHistory = gson.fromJson(jsonArray.toString(),
                            new TypeToken<List<WaterInfo>>() {
                            }
                                    .getType());
                    // Stops before any view is touched when Gson yields null.
                    if (parsedHistory == null) {
                        return;
                    }
                    // A reply with three records makes infoList those three; an empty reply leaves
                    // infoList as it was and sets hasMore false, and the views below are then
                    // rebuilt from the earlier list.
                    if (parsedHistory.size() > 0) {
                        infoList =  parsedHistory;
                    } else {
                        hasMore = false;
                    }

                    GraphicsEntity entity = new GraphicsEntity(this);

                    List<GrapDataEntity> data = new ArrayList<GrapDataEntity>();

                    for (int i = 0; i < infoList.size(); i ++) {
                        GrapDataEntity grap = new GrapDataEntity();
                        String readDate = infoList.get(i).getYearDate();
                        String waterFee1 = infoList.get(i).getWaterPay();

                        //对为null的金额作处理
                        if (waterFee1 == null || waterFee1.equals("")) {
                            waterFee1 = "0";
                        }

                        double feeNum = Double.parseDouble(waterFee1);
                        String header = null;
                        // Chart labels keep the first seven characters of the date text; a
                        // ten-character value is cut to seven, and one of seven or fewer is used
                        // whole.
                        if (readDate.length() > 7) {
                            header = readDate.substring(0, 7);
                        } else {
                            header = readDate;
                        }
                        grap.setDate(String.valueOf(header));

                        grap.setValue(feeNum);

                        data.add(grap);
                    }
                    entity.setWaterData(data);

                    // The chart is given its data and the horizontal scroll view it sits in.
                    graphicsView.setGraphicsEntity(entity);
                    graphicsView.setScrollView((HorizontalScrollView)findViewById(R.id.water_scroll));

                    // Clearing the list first makes a repeat reply rebuild the rows instead of
                    // adding a second copy under the first.
                    historyList.removeAllViews();
                    footerView = getLayoutInflater().inflate(R.layout.family_history_bottom, null);
                    footerView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // While hasMore is true, a tap sends the history request again through
                            // loadHistory; after an empty reply taps do nothing.
                            if (hasMore) {
                                String nextDate = infoList.get(infoList.size() - 1).getYearDate();
                                loadHistory();
                            }
                        }
                    });
                    TextView textLoadmore = (TextView)footerView.findViewById(R.id.family_loadmoretext);
                    //申明控件view
                    View historyItemView = null;
                    for (int i = 0; i < infoList.size(); i++) {
                        //加载历史信息列表
                        historyItemView = getLayoutInflater().inflate(R.layout.water_historyitem, null);
                        TextView readDate = (TextView)historyItemView.findViewById(R.id.water_readdate);

                        TextView accWaterSum = (TextView)historyItemView.findViewById(R.id.water_accwatersum);
                        TextView waterFeeAll = (TextView)historyItemView.findViewById(R.id.water_waterfeeall);
                        TextView penalty = (TextView)historyItemView.findViewById(R.id.water_penalty);
                        TextView payStatus = (TextView)historyItemView.findViewById(R.id.water_paystatus);
                        WaterInfo info = infoList.get(i);
                        String readd = info.getYearDate();
                        String header = info.getYearDate();
                        // Concatenating with an empty string turns each value into display text
                        // whatever its type.
                        String readDate1 = "" + info.getChargeWater();
                        String waterFee1 = "" + info.getWaterPay();
                        String pen = "" + info.getPenalty();

                        // Status "0" replaces the date with the unpaid notice in red; any other
                        // status appends the paid mark under the date in gray.
                        if ("0".equals(info.getStatus())) {
                            readd = "未缴费或缴费\n信息滞后";
                            payStatus.setTextColor(
                                    getResources().getColor(R.color.family_graphicsred));
                        } else {
                            readd += "\n已缴";
                            payStatus.setTextColor(
                                    getResources().getColor(R.color.family_darkgray));

                        }
                        // Row dates use the same seven-character cut as the chart labels.
                        if (header.length() > 7) {
                            header = header.substring(0, 7);
                        }
                        readDate.setText(header);
                        accWaterSum.setText(readDate1);
                        waterFeeAll.setText(waterFee1);
                        penalty.setText(pen);
                        payStatus.setText(readd);
                        // Rows alternate backgrounds by index: rows 0, 2, 4 get medicine_double
                        // and rows 1, 3, 5 get medicine_single.
                        if (i % 2 == 0) {
                            historyItemView.setBackgroundColor(
                                    getResources().getColor(R.color.medicine_double));
                        } else {
                            historyItemView.setBackgroundColor(
                                    getResources().getColor(R.color.medicine_single));
                        }
                        historyList.addView(historyItemView);
                    }
                    // The footer goes after the last row with full width and a fixed height taken
                    // from a dimension resource.
                    historyList.addView(footerView, new android.view.ViewGroup.LayoutParams(
                            android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            getResources().getDimensionPixelSize(R.dimen.family_history_bottomheight)));

                    // Both branches leave the footer hidden; when no more data is expected, its
                    // text is first set to the finished string.
                    if (hasMore) {
                        footerView.setVisibility(View.GONE);
                    } else {
                        textLoadmore.setText(getResources().getString(R.string.load_finish));
                        footerView.setVisibility(View.GONE);
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calls ContactUtil.enable() after the base teardown, as the other two screens in this
        // package do.
        ContactUtil.enable();
    }
}
