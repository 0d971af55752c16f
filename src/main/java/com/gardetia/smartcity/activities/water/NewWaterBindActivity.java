/*
 * Collects a card number, a customer name and a company to bind a water account for the family id
 * passed in the intent. onCreate asks for the company list (100074) when the network is up, and
 * its reply selects the first company by default; the user can pick another through
 * FeeChooseCompanyActivity, which answers through onActivityResult with request code 1234.
 * Submitting checks the three inputs and sends 100073; a reply with status "0" triggers 100070,
 * whose success opens NewWaterListActivity and closes this screen. Every reply passes through
 * onPostHandle, which first dismisses the wait dialog.
 */
package com.gardetia.smartcity.activities.water;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixlavik.intelligenceportal.session.LoginCredentials;
import com.ixlavik.intelligenceportal.utils.ContactUtil;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal_extends.recorddb.RecordManager;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.cache.ApiRequest;
import com.gardetia.smartcity.cache.ApiResponse;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.utils.AppNavigator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊城水费  绑定界面
 */
public class NewWaterBindActivity extends BaseActivity implements View.OnClickListener {

    /** 账户账号 */
    private EditText accountInput;
    /** 账户姓名 */
    private EditText usernameInput;
    /** 公司 */
    private TextView companyView;
    /** 信息提交按钮 */
    private Button submitButton;
    /** 标题textview */
    private TextView titleView;
    /** 向左退出按钮 */
    private RelativeLayout leftButton;
    /** 选择公司后面的下拉箭头 */
    private RelativeLayout companyLayout;
    /** 选择的公司信息 */
    private LoginCredentials selectedCompany;
    /** 接口请求发送者 */
    ApiRequest requestSender;
    /** 为空的布局 */
    private LinearLayout usernameLayout;
    /** 创建gson */
    private Gson gson;

    /** 家人id */
    private String familyId;
    /** 操作类型，add-添加，edit-编辑 */
    private String handle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.water_bind);

        gson = new Gson();
        //获取intent
        Intent intent = getIntent();
        //获取默认信息
        familyId = intent.getStringExtra("familyid");
        // Only "water_edit" switches the title and button to the edit wording; any other value,
        // null included, gives the add wording.
        handle = intent.getStringExtra("water_oper");
        usernameInput = (EditText)findViewById(R.id.water_username);
        accountInput = (EditText)findViewById(R.id.water_account);
        companyView = (TextView)findViewById(R.id.water_company);
        usernameLayout = (LinearLayout)findViewById(R.id.water_usernamelayout);
        companyLayout = (RelativeLayout)findViewById(R.id.water_company_layout);
        String accountNo = intent.getStringExtra("account");
        // Prefills the card number only when the intent carries an "account" extra.
        if (accountNo != null) {
            accountInput.setText(accountNo);
        }
        submitButton = (Button)findViewById(R.id.water_submit);
        titleView = (TextView)findViewById(R.id.text_title);

        if ("water_edit".equals(handle)) {
            titleView.setText("修改账号");
            submitButton.setText("确认修改");
        } else {
            titleView.setText("添加账号");
            submitButton.setText("确认添加");
        }
        leftButton = (RelativeLayout)findViewById(R.id.btn_left);
        // The replies to the command numbers sent through this sender are handled by number in
        // onPostHandle.
        requestSender = new ApiRequest(this, mHandler);
        //绑定点击监听
        submitButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        companyLayout.setOnClickListener(this);

        // 判断网络是否不可用
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            //提示网络错误
            showTipDialog(getResources().getString(R.string.bind_hasnonettip));
        } else {
            // 请求公司列表
            Map<String, Object> params = new HashMap<String, Object>();
            // The company list request goes out with no parameters; the wait dialog stays up until
            // onPostHandle dismisses it.
            requestSender.request(100074, params);
            showWaitDialog(true);
        }
    }

    /**
     * 显示提示dialog，点击确定后关闭界面
     * @param tip 显示的语句
     */
    private void showTipDialog(String tip) {
        // 创建自定义样式dialog
        final Dialog tipDialog = new Dialog(this,
                android.R.style.Theme_Translucent_NoTitleBar);
        // Outside touches and back both fail to close this dialog, so the OK button is the only
        // way out, and it finishes the activity; showing a tip therefore always ends this screen.
        tipDialog.setCanceledOnTouchOutside(false);
        // 得到加载view
        LayoutInflater loading = LayoutInflater.from(this);
        View loadingView = loading.inflate(R.layout.union_tip_window, null);
        loadingView.setBackgroundColor(0xb0000000);
        // 加载布局
        tipDialog.setContentView(loadingView);
        tipDialog.setCancelable(false);
        TextView textTip = (TextView) loadingView.findViewById(R.id.textTips);
        RelativeLayout btnOK = (RelativeLayout) loadingView.findViewById(
                R.id.relateOk);
        textTip.setText(tip);
        btnOK.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the whole screen, not only the dialog.
                finish();
            }
        });
        tipDialog.show();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            //向左退出按钮的点击事件
            case R.id.btn_left:

                // When the intent has outMark 1, a "moduleOut" record carrying the "key" extra is
                // written before closing; the default 0 skips it. onBackPressed does the same, so
                // both exits record alike.
                if (1 == getIntent().getIntExtra("outMark", 0)) {
                    //记录功能号
                    RecordManager.getInstance(this).addRecord("moduleOut",
                            getIntent().getStringExtra("key"), "");
                }
                finish();
                break;
            //添加新账户
            case R.id.water_submit:
                // 业务账号
                String accountString = accountInput.getText().toString();
                // 客户名称
                String usernameString = usernameInput.getText().toString();

                // Checks run in a fixed order (company, then card number, then name) and the first
                // failure shows its toast and stops. Only an exactly empty string fails, so text
                // made of spaces passes.
                if (selectedCompany == null) {

                    Toast.makeText(NewWaterBindActivity.this, "请先选择公司", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (accountString.equals("")) {

                    Toast.makeText(NewWaterBindActivity.this, "请输入卡号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (usernameString.equals("")) {

                    Toast.makeText(NewWaterBindActivity.this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Bind parameters: the two inputs, the family id as idCard and the selected
                // company's key as companyId.
                Map<String, Object> jsonObject1 = new HashMap<String, Object>();
                jsonObject1.put("cardNo", accountString);
                jsonObject1.put("name", usernameString);
                jsonObject1.put("idCard", familyId);
                jsonObject1.put("companyId", selectedCompany.key);
                requestSender.request(100073, jsonObject1);
                showWaitDialog(true);
                if (null != mPopupDialog && !mPopupDialog.isShowing()) {
                    mPopupDialog.show();
                }

                break;
            //选择公司
            case R.id.water_company_layout:

                // Hands the current selection (null if none yet) to the chooser; its answer
                // returns under request code 1234.
                Intent intent = new Intent(NewWaterBindActivity.this, FeeChooseCompanyActivity.class);
                intent.putExtra("company", selectedCompany);
                startActivityForResult(intent, 1234);

                break;
            default:
                break;
        }
    }

    @Override
    public void onPostHandle(int command, Object result, int errid,
                             String errdes) {
        super.onPostHandle(command, result, errid, errdes);
        //取消等待的dialog
        dismissWaitDialog();
        // Success and failure are split by AppNavigator.isSuccessCode, and each branch then
        // switches on the command number.
        if (AppNavigator.isSuccessCode(errid)) {
            switch (command) {
                //公司列表
                case 100074:
                    JSONObject json1 = (JSONObject)((ApiResponse)result).data;
                    JSONArray jsonArray = null;
                    try {
                        jsonArray = json1.getJSONArray("companyList");
                        // Gson turns companyList into LoginCredentials objects. A default is set
                        // only when nothing is selected yet, so a company picked before the reply
                        // arrives is kept; with a list [A, B] and no selection, A is shown.
                        List<LoginCredentials> proxyServerList = gson.fromJson(jsonArray.toString(),
                                new TypeToken<List<LoginCredentials>>() {
                                }
                                        .getType());
                        // 默认设置为列表的第一个元素
                        if (selectedCompany == null && proxyServerList != null
                                && !proxyServerList.isEmpty()) {
                            setCompany(proxyServerList.get(0));
                        }
                    } catch (JSONException e1) {
                        // If companyList is missing, the exception is only logged and no company
                        // is set, so submit keeps asking for one.
                        e1.printStackTrace();
                    }
                    break;
                //绑定账号
                case 100073:
                    JSONObject json = (JSONObject)((ApiResponse)result).data;
                    try {
                        JSONObject addReturn = json.getJSONObject("addResult");
                        String resultStatus = addReturn.optString("status");
                        // Only status "0" goes on to fetch the account list; for any status the
                        // reply's message is shown as a toast.
                        if ("0".equals(resultStatus)) {
                            Map<String, Object> params = new HashMap<String, Object>();
                            params.put("idCard", familyId);
                            requestSender.request(100070, params);
                            showWaitDialog(true);

                        }
                        Toast.makeText(NewWaterBindActivity.this, addReturn.optString("message"),
                                Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;

                //账号列表
                case 100070:
                    // Any successful account list reply opens the list screen. REORDER_TO_FRONT
                    // brings an existing list screen forward instead of stacking another, and this
                    // screen then closes itself.
                    Intent intent = new Intent(NewWaterBindActivity.this, NewWaterListActivity.class);
                    // 防止出现多个activity
                    intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    intent.putExtra("familyid", familyId);
                    intent.putExtra("title", "水费查询与缴纳");
                    startActivity(intent);
                    NewWaterBindActivity.this.finish();
                    break;
                default:
                    break;
            }
        } else {
            switch (command) {
                case 100074:
                    // 提示获取公司列表出错
                    showTipDialog(getResources().getString(R.string.bind_companylisterrortip));
                    break;
                case 100073:
                    // The server's error text is preferred; only when it is null or empty does the
                    // generic failure toast appear.
                    if (errdes != null && !"".equals(errdes)) {

                        Toast.makeText(NewWaterBindActivity.this, errdes, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Toast.makeText(NewWaterBindActivity.this, "绑定失败", Toast.LENGTH_SHORT).show();
                    break;
                // A failed account list does nothing, so the screen stays open after the bind
                // toast.
                case 100070:
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request 1234 changes the company; a cancelled chooser keeps the
        // previous selection.
        if (resultCode == RESULT_OK && requestCode == 1234) {
            // 获取选择的公司
            LoginCredentials selectCompany = (LoginCredentials) data.getSerializableExtra("company");
            setCompany(selectCompany);
        }
    }

    /**
     * 设置当前公司
     * @param company 公司信息
     **/
    private void setCompany(LoginCredentials company) {

        // The only place selectedCompany is assigned, which keeps the field and the label showing
        // its value in step.
        selectedCompany = company;
        companyView.setText(selectedCompany.value);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Calls ContactUtil.enable() after the base teardown.
        ContactUtil.enable();
    }

    @Override
    public void onBackPressed() {

        // Writes the same "moduleOut" record as the title bar's back button before the default
        // back handling.
        if (1 == getIntent().getIntExtra("outMark", 0)) {
            //记录功能号
            RecordManager.getInstance(this).addRecord("moduleOut",
                    getIntent().getStringExtra("key"), "");
        }
        super.onBackPressed();
    }
}
