/*
 * Shows the water-fee details of one account and offers the actions for it: unbinding, adding or
 * editing a binding, viewing history, calling the water company and opening its address on a map.
 * The card number and family id arrive as intent extras and live in fields. Each onResume sends
 * the detail request (tag 100072) through requestHelper. onPostHandle receives every response by
 * task tag, fills detailInfo and the views, and chains the unbind (100075) into a follow-up
 * request (100070) that closes the screen. Click handlers read detailInfo, so most actions do
 * nothing until the first detail response has arrived.
 */
package com.gardetia.smartcity.activities.water;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.b_2;
import com.hjq.permissions.e_2;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.common.PhoneCallState;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.activities.newpark.PhotoPickerDialog;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.model.main.city.water.WaterDetailInfo;
import com.gardetia.smartcity.model.main.city.water.WaterInfo;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.views.ConfirmDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is also the click listener for its header buttons and detail rows, so onClick
 * dispatches by view id.
 */
public class NewWaterActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout relateActivityLayout;
    private TextView titleText;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private Button historyButton;
    private TextView accountText;
    private TextView addressText;
    private TextView oughtReadDateText;
    private TextView accumulatedWaterText;
    private TextView readDateText;
    private TextView waterFeeText;
    private TextView penaltyText;
    private TextView payDateText;
    private TextView payPlaceText;
    private TextView infoSourceText;
    private TextView dataTitleText;
    private TextView dataText;
    private LinearLayout addressLayout;
    private LinearLayout feeDetailTopLayout;
    private LinearLayout feeDetailBottomLayout;
    private Button payButton;
    private LinearLayout arrearageLayout;
    private TextView arrearageText;
    private RelativeLayout companyPhoneLayout;
    private TextView companyPhoneText;
    private RelativeLayout companyAddressLayout;
    private TextView companyAddressText;
    private RequestQueue requestQueue;


    /**
     * The task tags passed to this helper (100070, 100072, 100075) are the same tags onPostHandle
     * switches on to handle each response.
     */
    ApiRequest requestHelper;
    /**
     * Set in onCreate and possibly replaced in onNewIntent; onResume sends it as the cardNo
     * parameter of every detail request.
     */
    private String cardNo;
    String familyId; // 家庭code

    /**
     * Stays null until a detail response parses, and every action that reads it returns early or
     * is skipped while it is null.
     */
    WaterDetailInfo detailInfo;
    private String payStatus; // 0未缴费 1 已缴费
    private Gson gson;

    /**
     * Cleared by the first detail response; until then onNewIntent leaves the intent extras it
     * received unapplied.
     */
    private boolean isFirstLoad = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water);
        this.gson = new Gson();
        // The "info" extra must be present, since its card number and company name are read right
        // away; the detail request itself is sent from onResume, which runs after onCreate.
        WaterInfo info = (WaterInfo) getIntent().getSerializableExtra("info");
        cardNo = info.getCardNo();

        titleText = (TextView) findViewById(R.id.text_title);
        historyButton = (Button) findViewById(R.id.water_showhistory);
        infoSourceText = (TextView) findViewById(R.id.water_infosource);
        infoSourceText.setText(("数据来源：" + info.getCompanyName()));
        familyId = getIntent().getStringExtra("familyid");
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        accountText = (TextView) findViewById(R.id.water_account);
        addressText = (TextView) findViewById(R.id.water_address);
        oughtReadDateText = (TextView) findViewById(R.id.water_oughtreaddate);//应抄表日期
        accumulatedWaterText = (TextView) findViewById(R.id.water_accwatersum);//累计用水量
        readDateText = (TextView) findViewById(R.id.water_readdate);//最近抄表日期
        waterFeeText = (TextView) findViewById(R.id.water_waterfee);//已付水费
        penaltyText = (TextView) findViewById(R.id.water_penalty);//已付滞纳金
        payDateText = (TextView) findViewById(R.id.water_paydate);//缴费日期
        payPlaceText = (TextView) findViewById(R.id.water_payplace);//缴费地点
        dataTitleText = (TextView) findViewById(R.id.text_data_title);
        dataText = (TextView) findViewById(R.id.text_data);
        rightButton = (RelativeLayout) findViewById(R.id.btn_right);
        arrearageText = (TextView) findViewById(R.id.text_water_arrearage);
        payButton = (Button) findViewById(R.id.water_pay);
        addressLayout = (LinearLayout) findViewById(R.id.water_address_layout);
        feeDetailTopLayout = (LinearLayout) findViewById(R.id.layout_feedetail_top);
        feeDetailBottomLayout = (LinearLayout) findViewById(R.id.layout_feedetail_bottom);
        arrearageLayout = (LinearLayout) findViewById(R.id.water_arrearage_layout);
        companyPhoneLayout = (RelativeLayout) findViewById(R.id.relate_water_company_phone);
        companyPhoneText = (TextView) findViewById(R.id.text_water_company_phone);
        companyAddressLayout = (RelativeLayout) findViewById(R.id.relate_water_company_address);
        companyAddressText = (TextView) findViewById(R.id.text_water_company_address);

        titleText.setText("水费查询");
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        historyButton.setOnClickListener(this);
        companyPhoneLayout.setOnClickListener(this);
        companyAddressLayout.setOnClickListener(this);
        payButton.setOnClickListener(this);

        // The helper is given mHandler, so its results come back on the activity's handler rather
        // than in a callback here.
        requestHelper = new ApiRequest(this, mHandler);
        requestQueue = Volley.newRequestQueue(this);

        relateActivityLayout = (RelativeLayout) findViewById(R.id.relateActivity);

        relateActivityLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (detailInfo != null) {
                }
            }
        });


    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Ignores the new intent before onCreate has built the helper or before any detail has
        // loaded; otherwise it swaps the card number and family id, and the following onResume
        // then reloads details for the new account.
        if (requestHelper == null || isFirstLoad) {
            return;
        }
        WaterInfo info = (WaterInfo) intent.getSerializableExtra("info");
        cardNo = info.getCardNo();
        familyId = intent.getStringExtra("familyid");
        infoSourceText.setText(("数据来源：" + info.getCompanyName()));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.btn_left:
                // The leaving record is written only when the caller set the "outMark" extra to 1,
                // with the "key" extra as its argument; onBackPressed repeats the same check, so
                // both ways out are logged.
                if (1 == getIntent().getIntExtra("outMark", 0)) {
                    RecordManager.getInstance(this)
                            .addRecord("moduleOut", getIntent().getStringExtra("key"), "");
                }
                finish();
                break;
            case R.id.btn_right:
                // The bottom menu needs the loaded card number for deletion, so it is not offered
                // before details arrive.
                if (detailInfo == null) {
                    return;
                }
                // show2 must run before the lookups below, because the four option rows are
                // searched in the dialog's contentView.
                final PhotoPickerDialog mDialog = new PhotoPickerDialog(this, R.style.MyDialogStyle, R.layout.water_operate);
                mDialog.animationRes = R.style.BottomToTopAnim;
                mDialog.show2();
                LinearLayout water_add_layout = (LinearLayout) mDialog.contentView.findViewById(R.id.water_add);
                LinearLayout water_edit_layout = (LinearLayout) mDialog.contentView.findViewById(R.id.water_edit);
                LinearLayout water_delete_layout = (LinearLayout) mDialog.contentView.findViewById(R.id.water_delete);
                LinearLayout water_cancel_layout = (LinearLayout) mDialog.contentView.findViewById(R.id.water_cancel);

                View.OnClickListener click = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = null;
                        switch (v.getId()) {
                            case R.id.water_add:
                                intent = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
                                intent.putExtra("water_oper", "water_add");
                                intent.putExtra("familyid", familyId);
                                NewWaterActivity.this.startActivity(intent);
                                break;
                            case R.id.water_edit:
                                intent = new Intent(NewWaterActivity.this, NewWaterBindActivity.class);
                                intent.putExtra("water_oper", "water_edit");
                                intent.putExtra("familyid", familyId);
                                NewWaterActivity.this.startActivity(intent);
                                break;
                            case R.id.water_delete:
                                ConfirmDialog dialogBind = new ConfirmDialog(NewWaterActivity.this, "提示", "是否确认删除该账号？", "确定", "取消");
                                dialogBind.show();
                                dialogBind.callback = new ConfirmDialog.ConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // The unbind sends the family id under "idCard" together
                                        // with the card number of the loaded detail, not the
                                        // intent's card number.
                                        final Map<String, Object> parameterDelete = new HashMap<String, Object>();
                                        parameterDelete.put("idCard", familyId);
                                        parameterDelete.put("cardNo", detailInfo.getCardNo());
                                        // 解绑账号
                                        requestHelper.request(100075, parameterDelete);
                                        // The wait dialog stays up until onPostHandle dismisses it
                                        // when the unbind response arrives.
                                        showWaitDialog(true);
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                };

                                break;
                            case R.id.water_cancel:
                                break;
                            default:
                                // An unknown id returns before the dismiss, so only the four
                                // option rows close the menu.
                                return;
                        }

                        // Add and edit hand off to NewWaterBindActivity with the operation name
                        // and family id; delete closes the menu while its confirm dialog stays
                        // open.
                        mDialog.dismiss();
                    }

                };
                water_add_layout.setOnClickListener(click);
                water_edit_layout.setOnClickListener(click);
                water_cancel_layout.setOnClickListener(click);
                water_delete_layout.setOnClickListener(click);
                break;
            case R.id.water_showhistory:
                // History is keyed by the loaded company name and card number; the empty-string
                // prefix turns a null company name into the text "null" instead of a null extra.
                if (detailInfo == null) {
                    return;
                }
                intent = new Intent(this, NewWaterHistoryActivity.class);
                intent.putExtra("company", "" + detailInfo.getCompanyName());
                intent.putExtra("account", detailInfo.getCardNo());

                startActivity(intent);
                break;
            case R.id.relate_water_company_phone:
                if (detailInfo == null) {
                    return;
                }
                // The number is captured before the dialog opens, so the call uses the telephone
                // number of the detail that was shown at tap time.
                final String phoneNumberTemp = detailInfo.getCompanyTel();
                ConfirmDialog  dialog = new ConfirmDialog(this, "提示", "是否拨打" + phoneNumberTemp + "？", "确定", "取消");
                dialog.show();
                dialog.callback = new ConfirmDialog.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        // The CALL_PHONE permission name and a b_2 callback are passed through the
                        // e_2 chain; the two a overrides below handle its outcomes.
                        e_2.a(NewWaterActivity.this).a("android.permission.CALL_PHONE").a(new b_2() {
                            @Override
                            public void a(boolean allGranted) {
                                try {
                                    // A null or blank number shows a toast instead of starting
                                    // ACTION_CALL; any exception from starting the call is only
                                    // printed.
                                    if (phoneNumberTemp != null && !"".equals(phoneNumberTemp.trim())) {
                                        // The shared PhoneCallState flag is set just before the
                                        // call intent starts.
                                        PhoneCallState.callingPhone = true;
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_CALL);
                                        intent.setData(Uri.parse("tel:" + phoneNumberTemp));
                                        startActivity(intent);
                                    } else {
                                        Toast.makeText(NewWaterActivity.this, "无法获得电话号码", Toast.LENGTH_LONG).show();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void a(List<String> grantedPermissions, boolean never) {
                                // When the never flag is true the user is told to grant the
                                // permission by hand; otherwise PermissionToastUtils gets the
                                // permission list to build its own message.
                                if (never) {
                                    Toast.makeText(NewWaterActivity.this, "被永久拒绝授权，请手动授予权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    PermissionToastUtils.showPermissionDeniedToast(NewWaterActivity.this, grantedPermissions);
                                }
                            }
                        });
                    }

                    @Override
                    public void onCancel() {

                    }
                };
                break;

            case R.id.relate_water_company_address:
                intent = new Intent(this, NewWaterAddressMapActivity.class);
                // Coordinates come from ContactUtil's fixed values picked by the application's
                // region, not from detailInfo, so this row works before details load.
                if (IpApplication.getInstance().isSecondRegion()) {
                    intent.putExtra("Latitude", ContactUtil.latitudeTwo);
                    intent.putExtra("Longitude", ContactUtil.longitudeTwo);
                } else {
                    intent.putExtra("Latitude", ContactUtil.latitudeOne);
                    intent.putExtra("Longitude", ContactUtil.longitudeOne);
                }
                intent.putExtra("strTilte", "水务集团地址");
                startActivity(intent);
                break;
        }
    }

    /**
     * 获取某年某月下个月最后一天的日期
     */
    private static String getLastDayOfMonth(String month) {
        // Takes a "yyyy-MM" string and returns "yyyy-MM-dd" naming the last day of the month after
        // the given one, or "" when parsing fails.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");
        try {
            Date date = sdf.parse(month);
            int year = date.getYear();
            // getMonth is zero-based, so one is added to make it 1–12 and another to step to the
            // next month; a November input gives 12, and a December input gives 13, which wraps to
            // 1 and moves the year forward.
            int month2 = date.getMonth() + 1 + 1;
            if (month2 > 12) {
                year++;
                month2 = month2 - 12;
            }

            StringBuilder dateString = new StringBuilder();
            // Date.getYear counts from 1900, so the real year is restored after the wrap and
            // before the leap-year test uses it.
            year += 1900;
            dateString.append(year).append("-").append(month2 < 10 ? "0" + month2 : month2).append("-");
            // 新建一个显示时间对象
            Calendar calendar = Calendar.getInstance();
            // As a side effect each call stores today's year, 1-based month, day of month and
            // zero-based weekday (Sunday 0) in WaterState's static fields.
            WaterState.stateFour = calendar.get(Calendar.YEAR);
            WaterState.stateFive = calendar.get(Calendar.MONTH) + 1;
            WaterState.stateSix = calendar.get(Calendar.DAY_OF_MONTH);
            WaterState.stateSeven = calendar.get(Calendar.DAY_OF_WEEK) - 1;
            // Only the first call creates the WaterState instance and copies today's year, month
            // and day into stateOne to stateThree, so those keep the values of that first call.
            if (null == WaterState.instance) {
                WaterState.instance = new WaterState();
                WaterState.stateOne = WaterState.stateFour;
                WaterState.stateTwo = WaterState.stateFive;
                WaterState.stateThree = WaterState.stateSix;
            }
            // Picks the day count of the target month: 31 or 30 by month, and 29 or 28 for
            // February by the Gregorian rule, so February of a year divisible by 100 but not 400
            // gets 28; any other value appends 0.
            switch (month2) {
                case 1:
                case 3:
                case 5:
                case 7:
                case 8:
                case 10:
                case 12:
                    return dateString.append(31).toString();
                case 4:
                case 6:
                case 9:
                case 11:
                    return dateString.append(30).toString();
                case 2:
                    if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0) {
                        dateString.append(29);
                    } else {
                        dateString.append(28);
                    }
                    return dateString.toString();

                default:
                    return dateString.append(0).toString();
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Reached only when the parse throws; the caller then shows an empty date.
        return "";
    }

    @Override
    public void onPostHandle(final int taskTag, Object jsonObj, int resultCode, String resultMsg) {
        super.onPostHandle(taskTag, jsonObj, resultCode, resultMsg);
        // The wait dialog is closed for every response, success or failure, whichever request
        // started it.
        dismissWaitDialog();
        // Failures end here; only the unbind failure shows a toast, while failed detail or
        // follow-up requests leave the screen as it was.
        if (!AppNavigator.isSuccessCode(resultCode)) {
            if (taskTag == 100075) {
                Toast.makeText(this, "账号解绑失败", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        switch (taskTag) {
            case 100075: // 解绑账号
                Map<String, Object> parameter = new HashMap<String, Object>();
                parameter.put("idCard", familyId);
                // After a successful unbind the family id is sent again under tag 100070; the
                // screen closes only when that response succeeds.
                requestHelper.request(100070, parameter);
                Toast.makeText(this, "解绑成功", Toast.LENGTH_SHORT).show();
                break;
            case 100070:
                finish();
                break;
            case 100072: // 水费详情
                // Any detail response, even one with no data, marks the first load done so
                // onNewIntent starts applying new extras.
                isFirstLoad = false;
                if (jsonObj == null) {
                    break;
                }

                JSONObject jsonResult = (JSONObject) ((ApiResponse) jsonObj).data;

                try {
                    // Gson maps the "waterInfo" object of the response data onto WaterDetailInfo;
                    // a missing key throws JSONException.
                    this.detailInfo = gson.fromJson(jsonResult.getJSONObject("waterInfo").toString(), new TypeToken<WaterDetailInfo>() {
                    }.getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // On a parse failure with an earlier detail still held, the code falls through
                    // and redraws the screen from that older detail.
                    if (this.detailInfo == null) {
                        break;
                    }
                }
                // The history button is revealed only once a detail has been shown.
                companyPhoneText.setText(this.detailInfo.getCompanyTel());
                historyButton.setVisibility(View.VISIBLE);
                String cardNo = detailInfo.getCardNo();
                accountText.setText(cardNo);//水务账号
                String address = detailInfo.getAddress();
                addressText.setText(address);//用户地址
                String yearDate = detailInfo.getYearDate();
                oughtReadDateText.setText(yearDate);//应抄表日期

                //高亮设置
                String accumulatedWaterTemp = detailInfo.getChargeWater() + " 立方米";
                SpannableStringBuilder style1 = new SpannableStringBuilder(accumulatedWaterTemp);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.family_lightblue));
                ForegroundColorSpan darkgraySpan = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                // The unit "立方米" is three characters, so the last three get gray and the rest
                // blue; for a charge of "12.5" the text "12.5 立方米" has length 8, blue covers 0–5
                // and gray 5–8.
                style1.setSpan(blueSpan, 0, accumulatedWaterTemp.length() - 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style1.setSpan(darkgraySpan, accumulatedWaterTemp.length() - 3, accumulatedWaterTemp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                accumulatedWaterText.setText(style1);//累计用水量

                String yearDate1 = detailInfo.getYearDate();
                readDateText.setText(String.valueOf(yearDate1));//最近抄表日期

                String waterFeeTemp = detailInfo.getWaterPay() + " 元";
                SpannableStringBuilder style2 = new SpannableStringBuilder(waterFeeTemp);
                ForegroundColorSpan orangeSpan1 = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
                ForegroundColorSpan darkgraySpan1 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                // Here the unit "元" is one character, so only the final character is gray; "30 元"
                // has length 4, orange covers 0–3 and gray 3–4.
                style2.setSpan(orangeSpan1, 0, waterFeeTemp.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style2.setSpan(darkgraySpan1, waterFeeTemp.length() - 1, waterFeeTemp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                waterFeeText.setText(style2);//已付水费

                String penaltyTemp = detailInfo.getPenalty() + " 元";
                SpannableStringBuilder style3 = new SpannableStringBuilder(penaltyTemp);
                ForegroundColorSpan orangeSpan2 = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
                ForegroundColorSpan darkgraySpan2 = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                style3.setSpan(orangeSpan2, 0, penaltyTemp.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                style3.setSpan(darkgraySpan2, penaltyTemp.length() - 1, penaltyTemp.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                penaltyText.setText(style3);//已付滞纳金

                String yearDate2 = detailInfo.getYearDate();
                payDateText.setText(String.valueOf(yearDate2));//缴费日期

                String address2 = detailInfo.getAddress();
                payPlaceText.setText(String.valueOf(address2));//缴费地点
                String overdueDetailInfo = yearDate2;
                // The title and date depend on whether the year date is empty: empty shows the
                // latest-payment label with getLastDayOfMonth of the same year-date value,
                // otherwise the year date itself is shown as the payment date.
                if ("".equals(overdueDetailInfo)) {
                    dataTitleText.setText("最迟缴费日期");
                    dataText.setText(getLastDayOfMonth(yearDate1));
                } else {
                    dataTitleText.setText("缴费日期");
                    dataText.setText(detailInfo.getYearDate() + "");
                }
                IpApplication mInstance = IpApplication.getInstance();
                String penalty = detailInfo.getPenalty();
                if (penalty != null) {
                    // The penalty is saved under "water_fee_pre_" plus the card number read from
                    // the detail, which shadows the field of the same name.
                    SharedPrefsUtil.putSharedPreference(mInstance, ("water_fee_pre_" + cardNo).toString(), penalty);
                }

                // The arrears row is hidden for a null or empty penalty and shown for any other
                // value, numeric or not.
                if ((detailInfo.getPenalty() == null) || ("".equals(detailInfo.getPenalty()))) {
                    arrearageLayout.setVisibility(View.GONE);
                } else {
                    arrearageLayout.setVisibility(View.VISIBLE);
                }
                String feeDetail = "";//缴费明细
                SpannableStringBuilder builder = new SpannableStringBuilder(feeDetail);
                // The branch depends on ContactUtil.isNumeric applied to the empty feeDetail; the
                // first appends " 元" and colors it like the fee rows, the second colors the whole
                // penalty text orange.
                if (ContactUtil.isNumeric(feeDetail)) {
                    String str1 = detailInfo.getPenalty() + " 元";
                    builder = new SpannableStringBuilder(str1);
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                    builder.setSpan(redSpan, 0, str1.length() - 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    builder.setSpan(greenSpan, str1.length() - 1, str1.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                } else {
                    builder = new SpannableStringBuilder(detailInfo.getPenalty());
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(getResources().getColor(R.color.family_oriange));
                    ForegroundColorSpan greenSpan = new ForegroundColorSpan(getResources().getColor(R.color.my_gray));
                    builder.setSpan(redSpan, 0, detailInfo.getPenalty().length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                arrearageText.setText(builder);//欠费提示

                companyAddressText.setText(detailInfo.getCompanyAddress());
                try {
                    // A penalty above zero marks the account unpaid ("0") with an enabled pay
                    // style; zero, a negative value, or a null or non-numeric text caught below
                    // marks it paid ("1") with the gray style; the button stays hidden in every
                    // case.
                    if (Double.parseDouble(detailInfo.getPenalty()) > 0) {
                        payButton.setVisibility(View.GONE);
                        payButton.setBackgroundResource(R.drawable.selector_pay);
                        payButton.setEnabled(true);
                        payStatus = "0";
                    } else {
                        payButton.setVisibility(View.GONE);
                        payButton.setBackgroundResource(R.drawable.pay_gray);
                        payButton.setEnabled(false);
                        payStatus = "1";
                    }
                } catch (Exception e) {
                    payButton.setVisibility(View.GONE);
                    payButton.setBackgroundResource(R.drawable.pay_gray);
                    payButton.setEnabled(false);
                    payStatus = "1";
                    e.printStackTrace();
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // ContactUtil.enable is called after the superclass teardown each time the activity is
        // destroyed.
        ContactUtil.enable();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because this runs on every resume, returning from the bind, history or map screens
        // reloads the details and shows the wait dialog until the response arrives.
        Map<String, Object> parameter = new HashMap<String, Object>();
        parameter.put("cardNo", cardNo);
        requestHelper.request(100072, parameter);
        showWaitDialog(true);
    }

    @Override
    public void onBackPressed() {
        // Writes the same leaving record as the header's back button before the default back
        // handling closes the screen.
        if (1 == getIntent().getIntExtra("outMark", 0)) {
            RecordManager.getInstance(this)
                    .addRecord("moduleOut", getIntent().getStringExtra("key"), "");
        }
        super.onBackPressed();
    }
}
