/*
 * Builds a personal center screen that shows either a visitor layout or a registered-user layout,
 * loads the user's profile and a QR code through ApiRequest, and lets the user toggle push
 * messages, grid-password verification and the QR code, and change the avatar. ApiRequest
 * responses arrive in the two onPostHandle overloads and are dispatched by request code. Sensitive
 * actions first record their intent in pendingAction and gridChangePending, then ask for the
 * password again; the success branch of request 37 reads those fields to decide what runs next.
 * The avatar flow chains gallery or camera results into a crop screen, then into an upload thread
 * that reports back to uploadHandler. A QR refresh cycle keeps calling loadQrCode at an interval
 * parsed from the returned QR string until onDestroy removes it.
 */
package com.ixlavik.intelligenceportal.activity.personalcenter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.IpApplication;
import com.ixlavik.intelligenceportal.activity.login.LoginActivity;
import com.ixlavik.intelligenceportal.activity.pronunciation.MoudleWebActivity;
import com.ixlavik.intelligenceportal.activity.setting.SettingModPswActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingLoginHistoryActivity;
import com.ixlavik.intelligenceportal.activity.setting.news.SettingModPhoneActivity;
import com.ixlavik.intelligenceportal.activity.webviewload.WebViewLoadActivity;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.components.ConfirmLoginDialog;
import com.ixlavik.intelligenceportal.cropimg.AvatarPickerPopup;
import com.ixlavik.intelligenceportal.cropimg.CropImageActivity;
import com.ixlavik.intelligenceportal.e.Callback2;
import com.ixlavik.intelligenceportal.model.entity.data.DataRecord;
import com.ixlavik.intelligenceportal.f.a.e.ClinicInfo;
import com.ixlavik.intelligenceportal.net.ApiRequest;
import com.ixlavik.intelligenceportal.net.ImageUploadThread;
import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.utils.CircleImageUtil;
import com.ixlavik.intelligenceportal.utils.Md5Util;
import com.ixlavik.intelligenceportal.utils.NetworkUtils2;
import com.ixlavik.intelligenceportal.utils.QrCodeUtil;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;
import com.ixlavik.intelligenceportal.utils.StorageUtil;
import com.ixlavik.intelligenceportal.utils.gird.GridInputActivity;
import com.ixlavik.intelligenceportal.utils.gird.GridNavigator;
import com.ixlavik.intelligenceportal.utils.gird.SetGirdPasswordActivity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Registers itself as the click listener for every interactive view, so all taps go through the id
 * switch in onClick.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener
{
    private TextView nameText;
    private TextView authorText;
    private RelativeLayout infoCenterLayout;
    private RelativeLayout unLoginInfoLayout;
    private LinearLayout infoCenterLine;
    private LinearLayout unLoginInfoLine;
    private RelativeLayout loginHistoryLayout;
    private RelativeLayout modPswLayout;
    private RelativeLayout modPhoneLayout;
    private RelativeLayout gridPasswordLayout;
    private RelativeLayout codeVerifyLayout;
    private RelativeLayout codeHistoryLayout;
    private RelativeLayout scoreLayout;
    private LinearLayout visitorLayout;
    private LinearLayout registerLayout;
    private RelativeLayout unLoginLayout;
    private LinearLayout cloudMediaLayout;
    private LinearLayout expressAddressLayout;
    private TextView titleText;
    private RelativeLayout leftButton;
    private ApiRequest requester;
    private ImageView gridCheckImage;
    private ImageView msgCheckImage;
    private ImageView infoPushCheckImage;
    private TextView scoreText;
    /**
     * After the password is confirmed, true opens the grid-password change screen and false flips
     * grid verification on or off. Only the two grid click cases set it, and it is not reset after
     * use.
     */
    private boolean gridChangePending = false;
    /**
     * Records which protected action is waiting for password confirmation: 1 for real-name
     * verification, 0 for a grid-password action, -1 for none. It is reset to -1 after a
     * successful confirmation (resultFlag 1) or a failed request 37. Confirmation results 2 to 5
     * leave it unchanged.
     */
    private int pendingAction = -1;
    /**
     * Main-thread handler that only schedules refreshRunnable. It keeps one pending refresh at a
     * time, because each new QR response removes the old callback before posting again.
     */
    private Handler refreshHandler = new Handler();
    /**
     * Last QR string from request 2932. The code-history click reads the value after "qid=" from
     * it, and the refresh interval comes from the value after "&met=".
     */
    private String qrCodeUrl;
    private ImageView codeImage;
    /**
     * The cropped image decoded in onActivityResult. It is kept until the upload reports back, and
     * uploadHandler then displays and saves it.
     */
    private Bitmap pendingBitmap;
    private String avatarId;
    private ImageView codeCheckImage;
    private TextView selectUseText;
    /**
     * Local copy of the server QR switch, where info4 "0" means enabled. It is set from request
     * 2929 and flipped only when request 2931 succeeds, so a failed switch leaves it unchanged.
     */
    private boolean codeEnabled = false;
    /**
     * Interval in seconds before the next QR reload. It is multiplied by 1000 for postDelayed.
     */
    private int qrRefreshSeconds;
    ImageView headImage;
    //图片地址
    final String tempHeadPath =
            StorageUtil.registerImagesDir + "/" + IpApplication.getInstance().getAppUserId() + "/user1.jpg";
    /**
     * Where a freshly uploaded avatar is saved. By contrast, tempHeadPath is the file onCreate
     * reads and the one the downloaded avatar overwrites. Both paths are fixed when the activity
     * is built, from the app user id at that moment.
     */
    private final String headPath =
            StorageUtil.registerImagesDir + "/" + IpApplication.getInstance().getAppUserId() + "/user.jpg";

    /**
     * File URI form of tempHeadPath. It is stored in photoUri, so the avatar popup and the
     * camera-crop step (request 6) both work on that same file.
     */
    private final String headUri = "file:///" + tempHeadPath;
    //头像照片Uri
    private static Uri photoUri;
    //头像弹框
    private AvatarPickerPopup headPickerPopup;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalcenter);
        // Shares BaseActivity's mHandler, so every response sent on requester comes back through
        // onPostHandle on this activity.
        requester = new ApiRequest(this, mHandler, this);
        titleText = (TextView) findViewById(R.id.text_title);
        leftButton = (RelativeLayout) findViewById(R.id.btn_left);
        visitorLayout = (LinearLayout) findViewById(R.id.linearVistor);
        registerLayout = (LinearLayout) findViewById(R.id.linearRegister);
        registerLayout = (LinearLayout) findViewById(R.id.linearRegister);
        unLoginLayout = (RelativeLayout) findViewById(R.id.relateUnLogin);
        unLoginInfoLayout = (RelativeLayout) findViewById(R.id.relateUnLoginInfo);
        unLoginInfoLine = (LinearLayout) findViewById(R.id.linearUnLoginInfoLine);
        msgCheckImage = (ImageView) findViewById(R.id.ismsg_check_image);
        headImage = (ImageView) findViewById(R.id.imgHead);
        nameText = (TextView) findViewById(R.id.textName);
        authorText = (TextView) findViewById(R.id.textAuthor);
        codeImage = (ImageView) findViewById(R.id.imgCode);
        codeCheckImage = (ImageView) findViewById(R.id.imgCodeCheck);
        codeHistoryLayout = (RelativeLayout) findViewById(R.id.relateCodeHistory);
        scoreLayout = (RelativeLayout) findViewById(R.id.relateScore);
        scoreText = (TextView) findViewById(R.id.textScore);
        infoCenterLayout = (RelativeLayout) findViewById(R.id.relateInfoCenter);
        infoCenterLine = (LinearLayout) findViewById(R.id.linearInfoCenterLine);
        infoPushCheckImage = (ImageView) findViewById(R.id.imgInfoPushCheck);

        loginHistoryLayout = (RelativeLayout) findViewById(R.id.person_loginhistory);
        modPswLayout = (RelativeLayout) findViewById(R.id.mod_psw);
        modPhoneLayout = (RelativeLayout) findViewById(R.id.mod_phone);
        gridCheckImage = (ImageView) findViewById(R.id.isgrid_check_image);
        gridPasswordLayout = (RelativeLayout) findViewById(R.id.grid_password_changer);
        codeVerifyLayout = (RelativeLayout) findViewById(R.id.relateCodeShiming);
        selectUseText = (TextView) findViewById(R.id.textselectUse);
        cloudMediaLayout = (LinearLayout) findViewById(R.id.person_gdcloudmedia);
        expressAddressLayout = (LinearLayout) findViewById(R.id.person_expressaddress);
        selectUseText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        selectUseText.getPaint().setAntiAlias(true);
        titleText.setText("个人中心");
        // Each optional module entry is shown only when the application holds a module with that
        // key. A null lookup hides the row.
        if (IpApplication.getInstance().getModule("cs_jsymt") != null)
        {
            cloudMediaLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            cloudMediaLayout.setVisibility(View.GONE);
        }
        if (IpApplication.getInstance().getModule("cs_lycs") != null)
        {
            expressAddressLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            expressAddressLayout.setVisibility(View.GONE);
        }
        // 信息中心模块不存在时隐藏相关入口
        if (IpApplication.getInstance().getModule("cs_xxzx") == null)
        {
            infoCenterLayout.setVisibility(View.GONE);
            infoCenterLine.setVisibility(View.GONE);
            unLoginInfoLayout.setVisibility(View.GONE);
            unLoginInfoLine.setVisibility(View.GONE);
        }

        // On first use "isMsg" is empty, so it is stored as "1" and both push checkboxes start
        // checked. Later launches read the stored value instead.
        if (SharedPrefsUtil.isEmptyString((String) SharedPrefsUtil
                .getSharedPreference(PersonalCenterActivity.this, "String", "isMsg")))
        {
            SharedPrefsUtil.putSharedPreference(PersonalCenterActivity.this, "isMsg", "1");
            msgCheckImage.setBackgroundResource(R.drawable.check_orange);
            infoPushCheckImage.setBackgroundResource(R.drawable.check_orange);
        }
        else
        {
            // Both checkboxes follow the same "isMsg" key, so they always reflect one shared
            // setting. Taps in onClick call the same helper with false.
            SharedPrefsUtil.updateCheckBackground(PersonalCenterActivity.this, msgCheckImage, "isMsg", true);
            SharedPrefsUtil.updateCheckBackground(PersonalCenterActivity.this, infoPushCheckImage, "isMsg", true);
        }
        leftButton.setOnClickListener(this);
        scoreLayout.setOnClickListener(this);
        unLoginInfoLayout.setOnClickListener(this);
        infoCenterLayout.setOnClickListener(this);
        loginHistoryLayout.setOnClickListener(this);
        modPswLayout.setOnClickListener(this);
        modPhoneLayout.setOnClickListener(this);
        gridCheckImage.setOnClickListener(this);
        gridPasswordLayout.setOnClickListener(this);
        msgCheckImage.setOnClickListener(this);
        infoPushCheckImage.setOnClickListener(this);
        unLoginLayout.setOnClickListener(this);
        headImage.setOnClickListener(this);
        codeVerifyLayout.setOnClickListener(this);
        codeCheckImage.setOnClickListener(this);
        codeHistoryLayout.setOnClickListener(this);
        selectUseText.setOnClickListener(this);
        cloudMediaLayout.setOnClickListener(this);
        expressAddressLayout.setOnClickListener(this);

        // User type "2" gets the visitor layout, and the profile and QR requests are skipped
        // entirely. Only other user types load data.
        if ("2".equals(IpApplication.getInstance().getUserType()))
        {
            visitorLayout.setVisibility(View.VISIBLE);
            registerLayout.setVisibility(View.GONE);
        }
        else
        {
            visitorLayout.setVisibility(View.GONE);
            registerLayout.setVisibility(View.VISIBLE);
            nameText.setText(IpApplication.getInstance().lastKnownTag);
            //头像
            photoUri = Uri.parse(headUri);
            File headFile = new File(tempHeadPath);
            // Shows the cached avatar from tempHeadPath when the file exists and converts to a
            // circle. Otherwise the default head drawable is used until request 2929 supplies an
            // image.
            if((headFile.exists()) && CircleImageUtil.toCircle(BitmapFactory.decodeFile(tempHeadPath)) != null)
            {
                headImage.setImageBitmap(CircleImageUtil.toCircle(BitmapFactory.decodeFile(tempHeadPath)));
            }
            else
            {
                headImage.setBackgroundResource(R.drawable.head_new);
            }

            // Both requests go out on requester. The loading dialog is shown once, and the first
            // response that arrives dismisses it.
            loadUserInfo();
            loadQrCode();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

    }

    @Override
    public void onResume()
    {
        super.onResume();
        SharedPrefsUtil.getSharedPreference(getApplicationContext(), "String", "isGrid");
        // Runs on every resume, so returning from the grid-password screens updates the change row
        // and the checkbox from the stored "VerifyType". A value of "1" means grid verification is
        // on.
        if ("1".equals((String) SharedPrefsUtil.getSharedPreference((PersonalCenterActivity.this), "String",
                "VerifyType")))
        {

            findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
            gridCheckImage.setBackgroundResource(R.drawable.check_orange);
        }
        else
        {
            findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
            gridCheckImage.setBackgroundResource(R.drawable.check_out);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.relateCodeShiming:// 实名认证
            // Real-name verification needs the password first; the success branch of request 37
            // then opens ShiMingActivity.
            pendingAction = 1;
            showConfirmLoginDialog();
            break;
        case R.id.relateUnLogin:// 退出登录
            // Logout clears the login state, records loginout=1 in "spName", clears badge counts
            // and finishes the other activities except the LoginActivity instance. It then opens
            // LoginActivity; finishing this activity first does not stop the new one from
            // starting.
            AppState.isLoggedIn = false;
            finish();
            getSharedPreferences("spName", 0).edit().putInt("loginout", 1).commit();

            IpApplication.getInstance().clearBadgeCounts();
            IpApplication.getInstance().finishOtherActivities(LoginActivity.getInstance());
            startActivity(new Intent(PersonalCenterActivity.this, LoginActivity.class));
            break;
        case R.id.btn_left:
            finish();
            break;
        case R.id.isgrid_check_image:
            // The checkbox path confirms the password and then toggles VerifyType, because
            // gridChangePending is false.
            gridChangePending = false;
            pendingAction = 0;
            showConfirmLoginDialog();
            break;
        case R.id.grid_password_changer:
            // The change-row path confirms the password and then opens SetGirdPasswordActivity
            // with isMod "1".
            gridChangePending = true;
            pendingAction = 0;
            showConfirmLoginDialog();
            break;
        case R.id.ismsg_check_image:
            // Toggles the shared "isMsg" flag, then applies the new state to JPush by resuming or
            // stopping push. Only the tapped checkbox's background is redrawn here.
            SharedPrefsUtil.updateCheckBackground(PersonalCenterActivity.this, msgCheckImage, "isMsg", false);
            if (IpApplication.getInstance().isMsgEnabled())
            {
                JPushInterface.resumePush(getApplicationContext());
            }
            else
            {
                JPushInterface.stopPush(getApplicationContext());
            }
            break;
        case R.id.imgInfoPushCheck:
            SharedPrefsUtil.updateCheckBackground(PersonalCenterActivity.this, infoPushCheckImage, "isMsg", false);
            if (IpApplication.getInstance().isMsgEnabled())
            {
                JPushInterface.resumePush(getApplicationContext());
            }
            else
            {
                JPushInterface.stopPush(getApplicationContext());
            }
            break;
        case R.id.person_loginhistory:// 登录历史记录
            startActivity(new Intent(PersonalCenterActivity.this, SettingLoginHistoryActivity.class));
            break;
        case R.id.mod_psw:// 密码修改
            startActivity(new Intent(PersonalCenterActivity.this, SettingModPswActivity.class));
            break;
        case R.id.mod_phone:// 手机号绑定
            startActivity(new Intent(PersonalCenterActivity.this, SettingModPhoneActivity.class));
            break;
        case R.id.imgCodeCheck:// 二维码
            // Sends "1" while the QR code is enabled and "0" while it is disabled. The UI and
            // codeEnabled change only when request 2931 succeeds.
            if (codeEnabled)
            {
                setDimenFlag("1");
            }
            else
            {
                setDimenFlag("0");
            }
            break;
        case R.id.relateCodeHistory:// 二维码历史
            // Needs a "qid=" part in the QR string. For example, "…?qid=abc&met=60" splits to
            // "abc&met=60", and the part before "&" passes "abc" as qrId. Without it, the click
            // does nothing.
            if (qrCodeUrl == null || qrCodeUrl.split("qid=").length < 2)
            {
                break;
            }
            Intent intent = new Intent(this, ScanRecordActivity.class);
            intent.putExtra("qrId", qrCodeUrl.split("qid=")[1].split("&")[0]);
            startActivity(intent);
            break;
        case R.id.relateScore:// 积分
            break;
        case R.id.relateInfoCenter:// 信息中心
        case R.id.relateUnLoginInfo:// 未登录信息中心
            // The use is logged before the module is checked. The web page opens only when the
            // module's address is "2" and its phone field, used as the URL, is non-empty.
            logUse("cs_xxzx");
            ClinicInfo xxzxInfo = IpApplication.getInstance().getModule("cs_xxzx");
            if (xxzxInfo != null && "2".equals(xxzxInfo.address))
            {
                String messageKey = xxzxInfo.code;
                String webUrl = xxzxInfo.phone;
                String title = xxzxInfo.name;
                if (webUrl != null && !"".equals(webUrl))
                {
                    Intent webviewIntent = new Intent(this, MoudleWebActivity.class);
                    webviewIntent.putExtra("url", webUrl);
                    webviewIntent.putExtra("title", title);
                    webviewIntent.putExtra("key", messageKey);
                    startActivity(webviewIntent);
                }
            }
            break;
        case R.id.textselectUse:
            Intent intentuserScene = new Intent(PersonalCenterActivity.this, WebViewLoadActivity.class);
            intentuserScene.putExtra("WEBVIEW_TITLE", "二维码使用场景");
            intentuserScene.putExtra("WEBVIEW_KEY", "key_two_dimension_code");
            startActivity(intentuserScene);
            break;
        case R.id.person_gdcloudmedia:// 云媒体
            // Opens the module page with the code, phone and name fields as key, URL and title,
            // then logs the use with the module code. Unlike the info center, it does not check
            // for an empty URL.
            ClinicInfo cloudMediaInfo = IpApplication.getInstance().getModule("cs_jsymt");
            if (cloudMediaInfo != null)
            {
                String messageKey = cloudMediaInfo.code;
                String webUrl = cloudMediaInfo.phone;
                String title = cloudMediaInfo.name;
                Intent media = new Intent(PersonalCenterActivity.this, MoudleWebActivity.class);
                media.putExtra("url", webUrl);
                media.putExtra("title", title);
                media.putExtra("key", messageKey);
                startActivity(media);
                logUse(messageKey);
            }
            break;
        case R.id.person_expressaddress:
            ClinicInfo expressAddressInfo = IpApplication.getInstance().getModule("cs_lycs");
            if (expressAddressInfo != null)
            {
                String messageKey = expressAddressInfo.code;
                String webUrl = expressAddressInfo.phone;
                String title = expressAddressInfo.name;
                Intent express = new Intent(PersonalCenterActivity.this, MoudleWebActivity.class);
                express.putExtra("url", webUrl);
                express.putExtra("title", title);
                express.putExtra("key", messageKey);
                startActivity(express);
                logUse(messageKey);
            }
            break;
        // 头像
        case R.id.imgHead:
            // Creates a new popup on each tap, bound to photoUri, and anchors it to the bottom
            // center of the root view R.id.whole.
            headPickerPopup = new AvatarPickerPopup(PersonalCenterActivity.this, photoUri);
            headPickerPopup.showAtLocation((View) findViewById(R.id.whole), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            break;
        default:
            break;
        }
    }

    /**
     * Asks for the password again, with the username from "spName" prefilled. The callback sends
     * request 37 only when the password is non-empty and the network is connected; otherwise it
     * shows a toast. The password goes through Md5Util.md5WithSalt and is sent with loginType "5".
     * If the dialog closes without the callback, pendingAction stays set until the next click
     * overwrites it.
     */
    private void showConfirmLoginDialog()
    {
        final ConfirmLoginDialog dialog =
                ConfirmLoginDialog.newInstance((getSharedPreferences("spName", 0)).getString("username", ""));
        dialog.show(getSupportFragmentManager(), "");
        dialog.leftListener = new Callback2()
        {

            @Override
            public void onResult()
            {
                if (dialog.getPassword() != null && !"".equals(dialog.getPassword()))
                {

                    if (NetworkUtils2.isNetworkConnected(PersonalCenterActivity.this))
                    {
                        if (mPopupDialog != null && !mPopupDialog.isShowing())
                        {
                            mPopupDialog.show();
                        }
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("loginName",
                                (getSharedPreferences("spName", 0)).getString("username", ""));
                        param.put("password", Md5Util.md5WithSalt(dialog.getPassword()));
                        param.put("loginType", "5");
                        requester.send(37, param);
                    }
                    else
                    {
                        Toast.makeText(PersonalCenterActivity.this, "网络未连接", Toast.LENGTH_LONG).show();
                    }

                }
                else
                {
                    Toast.makeText(PersonalCenterActivity.this, "请输入密码", Toast.LENGTH_LONG).show();
                }
            }
        };
    }

    /**
     * Request 2929 carries no parameters. Its response fills the avatar, name, author, score and
     * QR switch in the five-argument onPostHandle.
     */
    private void loadUserInfo()
    {
        if (mPopupDialog != null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        requester.send(2929, param);
    }

    /**
     * Uses a fresh ApiRequest on the same mHandler. The flag sent is the grid state before the
     * toggle: "1" when turning it off, "0" when turning it on.
     */
    private void setSwitchFlag(String setSwitchFlag)
    {
        if (mPopupDialog != null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("switchFlag", setSwitchFlag);
        ApiRequest r = new ApiRequest(this, mHandler, this);
        r.send(2918, param);
    }

    @Override
    public void onPostHandle(int requestCode, Object result, boolean success, int supportData)
    {
        super.onPostHandle(requestCode, result, success, supportData);
        // Every response closes the loading dialog first, whether it succeeded or not.
        if (mPopupDialog != null && mPopupDialog.isShowing())
        {
            mPopupDialog.dismiss();
        }
        if (success)
        {
            switch (requestCode)
            {
            case 37:
                JSONObject json = (JSONObject) result;
                int resultFlag;
                // optInt returns 0 when resultFlag is missing. That value matches none of 1 to 5
                // and falls through to the retMessage or login_other toast.
                resultFlag = json.optInt("resultFlag");
                String retMessage = json.optString("retMessage");
                if (resultFlag == 2)
                {
                    Toast.makeText(PersonalCenterActivity.this,
                            getResources().getString(R.string.login_user_not), Toast.LENGTH_LONG).show();
                    return;
                }
                else if (resultFlag == 3)
                {
                    Toast.makeText(PersonalCenterActivity.this,
                            getResources().getString(R.string.login_register_fail), Toast.LENGTH_LONG).show();
                    return;
                }
                else if (resultFlag == 4)
                {
                    Toast.makeText(PersonalCenterActivity.this,
                            getResources().getString(R.string.login_not_activated), Toast.LENGTH_LONG).show();
                    return;
                }
                else if (resultFlag == 5)
                {
                    Toast.makeText(PersonalCenterActivity.this,
                            getResources().getString(R.string.login_system_error),
                            Toast.LENGTH_LONG).show();
                    return;
                }
                else if (resultFlag == 1)
                {
                    // On a successful confirmation, the new token and user id are stored before
                    // anything else runs. Screens opened next can rely on them.
                    IpApplication.getInstance().cachedUserType = IpApplication.noFlag;
                    IpApplication.getInstance().putUserData("verifyToken", json.optString("token"));
                    IpApplication.getInstance().setUserId(json.optString("userId"));
                    // Real-name verification is checked before gridChangePending. The real-name
                    // click does not clear that flag, so pendingAction 1 must take priority.
                    if (pendingAction == 1)
                    {
                        startActivity(new Intent(PersonalCenterActivity.this, ShiMingActivity.class));
                    }
                    else if (gridChangePending)
                    {
                        Intent startSetGrid = new Intent(PersonalCenterActivity.this, SetGirdPasswordActivity.class);
                        startSetGrid.putExtra("isMod", "1");
                        startActivity(startSetGrid);
                    }
                    else
                    {
                        // Flips grid verification. When VerifyType was "1", the row is hidden, the
                        // switch is sent as "1" and VerifyType becomes "0". The opposite case does
                        // the reverse.
                        if ("1".equals((String) SharedPrefsUtil
                                .getSharedPreference(getApplicationContext(), "String", "VerifyType")))
                        {
                            gridCheckImage.setBackgroundResource(R.drawable.check_out);
                            findViewById(R.id.grid_password_changer).setVisibility(View.GONE);
                            setSwitchFlag("1");
                            SharedPrefsUtil.putSharedPreference(PersonalCenterActivity.this, "VerifyType", "0");
                        }
                        else
                        {
                            gridCheckImage.setBackgroundResource(R.drawable.check_orange);
                            findViewById(R.id.grid_password_changer).setVisibility(View.VISIBLE);
                            setSwitchFlag("0");
                            SharedPrefsUtil.putSharedPreference(PersonalCenterActivity.this, "VerifyType", "1");
                            // Turning grid verification on checks for a saved pattern in the
                            // per-login prefs "setting_date_" plus the login name. If
                            // "gridpassword" is blank, GridInputActivity opens so the user can set
                            // one.
                            SharedPreferences sharedPreferences =
                                    getSharedPreferences("setting_date_" + IpApplication.getInstance().getLoginName(),
                                            Context.MODE_PRIVATE);
                            boolean isGridPasswordBlank =
                                    GridNavigator.isBlank(sharedPreferences.getString("gridpassword", ""));
                            if (isGridPasswordBlank)
                            {
                                startActivity(new Intent(PersonalCenterActivity.this, GridInputActivity.class));

                            }

                        }
                    }
                    pendingAction = -1;
                }
                else
                {
                    if (retMessage != null && !retMessage.equals(""))
                    {
                        Toast.makeText(PersonalCenterActivity.this, retMessage, Toast.LENGTH_LONG).show();
                    }
                    else
                    {
                        Toast.makeText(PersonalCenterActivity.this, getResources().getString(R.string.login_other),
                                Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                break;
            default:
                break;
            }
        }
        else
        {
            // A failed confirmation request clears the pending action, so a later success cannot
            // run it.
            if (requestCode == 37)
            {
                pendingAction = -1;
            }
        }
    }

    @Override
    public void onPostHandle(int requestCode, Object result, boolean success, int supportData, String message)
    {
        // Delegates to the four-argument handler, which also dismisses the dialog. That handler
        // ignores every request code here except 37.
        super.onPostHandle(requestCode, result, success, supportData);
        if (mPopupDialog != null && mPopupDialog.isShowing())
        {
            mPopupDialog.dismiss();
        }
        if (success)
        {
            switch (requestCode)
            {
            case 2929:
                DataRecord info = (DataRecord) result;
                // 头像
                avatarId = info.info1;
                if (avatarId != null && !"".equals(avatarId))
                {

                    // Volley's ImageLoader first calls onResponse at once with a null bitmap when
                    // the image is not cached. The else branch therefore shows the default head
                    // first, and the second callback replaces it.
                    IpApplication.getInstance().getImageLoader()
                            .get(AppConfig.imageUrlPrefix + avatarId, new ImageLoader.ImageListener()
                            {
                                @Override
                                public void onErrorResponse(VolleyError error)
                                {

                                }

                                @Override
                                public void onResponse(ImageLoader.ImageContainer container, boolean isImmediate)
                                {
                                    if (container.getBitmap() != null)
                                    {

                                        headImage.setBackgroundDrawable(null);
                                        headImage.setImageBitmap(CircleImageUtil.toCircle(container.getBitmap()));

                                        StorageUtil storageUtil = StorageUtil.getInstance();
                                        // Saving to tempHeadPath lets the next onCreate show this
                                        // avatar before any network request.
                                        storageUtil.saveBitmap(PersonalCenterActivity.this, container.getBitmap(),
                                                tempHeadPath);
                                    }
                                    else
                                    {
                                        headImage.setBackgroundDrawable(null);
                                        headImage.setBackgroundResource(R.drawable.head_new);
                                    }

                                }
                            });
                }
                nameText.setText(info.info2);
                authorText.setText(info.info3);
                scoreText.setText(info.info5 + "分");
                if ("0".equals(info.info4))// 是否开启二维码功能 0：启用
                {
                    codeEnabled = true;
                    codeCheckImage.setBackgroundResource(R.drawable.person_select);
                    selectUseText.setVisibility(View.GONE);
                }
                else
                {
                    codeEnabled = false;
                    codeCheckImage.setBackgroundResource(R.drawable.person_unselect);
                    selectUseText.setVisibility(View.VISIBLE);
                }
                break;
            case 2932:
                JSONObject json = (JSONObject) result;
                // A resultCode of "0" inside "resp" counts as success. Any other value skips to
                // the failure toast.
                boolean resultFlag = "0".equals(json.optJSONObject("resp").optString("resultCode"));
                if (resultFlag)
                {
                    qrCodeUrl = json.optJSONObject("resp").optString("qrCode");
                    try
                    {
                        // Example: "…&met=60&x=1" gives 60, so the QR code reloads after 60000 ms.
                        // If "&met=" is missing or not a number, an exception skips to the failure
                        // toast and no new refresh is scheduled.
                        qrRefreshSeconds = Integer.parseInt(qrCodeUrl.split("&met=")[1].split("&")[0]);
                        refreshHandler.removeCallbacks(refreshRunnable);
                        refreshHandler.postDelayed(refreshRunnable, qrRefreshSeconds * 1000);
                        Bitmap bitmap = QrCodeUtil.createFixedSizeQrCode(qrCodeUrl);
                        // 二维码未生成时此处抛出异常并提示失败
                        new StringBuilder("bitQRCode = ").append(bitmap.getWidth()).append("  ")
                                .append(bitmap.getHeight());
                        codeImage.setImageBitmap(bitmap);
                        // This break skips the failure toast, which only runs after a failed
                        // result or an exception.
                        break;
                    }
                    catch (Exception e)
                    {
                    }
                }
                Toast.makeText(this, "二维码生成失败", Toast.LENGTH_LONG).show();
                break;
            case 2931:
                // The switch succeeded, so the UI is drawn for the opposite of the old state
                // before codeEnabled flips. A new QR code is then requested to match.
                if (codeEnabled)
                {
                    codeCheckImage.setBackgroundResource(R.drawable.person_unselect);
                    selectUseText.setVisibility(View.VISIBLE);
                }
                else
                {
                    codeCheckImage.setBackgroundResource(R.drawable.person_select);
                    selectUseText.setVisibility(View.GONE);
                }
                codeEnabled = !codeEnabled;
                loadQrCode();
                break;
            default:
                break;
            }
        }
        else
        {
            // Failed requests show the server message when there is one. The four-argument path
            // shows nothing here.
            if (message != null && !"".equals(message))
            {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Request 2931 carries only dimenFlag. Its success flips codeEnabled in onPostHandle.
     */
    private void setDimenFlag(String dimenFlag)
    {
        if (mPopupDialog != null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("dimenFlag", dimenFlag);
        requester.send(2931, param);
    }

    /**
     * Request 2932 asks for the current user's QR code with fixed qrType and partnersCode values.
     * Its response sets the image and the next refresh.
     */
    private void loadQrCode()
    {
        if (mPopupDialog != null && !mPopupDialog.isShowing())
        {
            mPopupDialog.show();
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("qrType", "T0100");
        param.put("partnersCode", "X0000");
        param.put("userID", IpApplication.getInstance().getAppUserId());
        param.put("custom", "");
        requester.send(2932, param);
    }

    /**
     * Closes the refresh cycle: loadQrCode, then the response schedules this runnable again
     * through refreshHandler.
     */
    private Runnable refreshRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            loadQrCode();
        }
    };

    /**
     * 上传头像
     */
    Handler uploadHandler = new Handler()
    {
        // Message 10000 shows and saves the cropped bitmap, then reloads the profile. Message
        // 10001 only shows the failure toast.
        @Override
        public final void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            switch (msg.what)
            {
            case 10000:
                headImage.setBackgroundDrawable(null);
                headImage.setImageBitmap(CircleImageUtil.toCircle(pendingBitmap));
                StorageUtil storageUtil = StorageUtil.getInstance();
                // Saves the uploaded image to headPath. The profile reload that follows downloads
                // the avatar again and writes it to tempHeadPath.
                storageUtil.saveBitmap(PersonalCenterActivity.this, pendingBitmap, headPath);
                Toast.makeText(PersonalCenterActivity.this, "上传成功", Toast.LENGTH_LONG).show();
                new ApiRequest(PersonalCenterActivity.this, mHandler, PersonalCenterActivity.this);
                // 重新加载用户信息
                loadUserInfo();
                break;
            case 10001:
                Toast.makeText(PersonalCenterActivity.this, "上传失败", Toast.LENGTH_LONG).show();
                break;
            }
        }
    };

    // 取得照片成功后的回调
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK (-1), such as a cancelled pick or crop, is ignored.
        if (resultCode != -1)
        {
            return;
        }
        switch (requestCode)
        {
        // 选择照片
        case 1:
            if (data != null)
            {
                Uri imagepath = data.getData();

                // A content URI has an authority and is resolved to a file path through
                // MediaStore's DATA column. A URI without an authority is treated as a file path
                // directly.
                if (!TextUtils.isEmpty(imagepath.getAuthority()))
                {
                    // 查询选择图片
                    Cursor cursor = getContentResolver().query(imagepath, new String[] { MediaStore.Images.Media.DATA },
                            null, null, null);
                    // 返回 没找到选择图片
                    if (null == cursor)
                    {
                        Toast.makeText(PersonalCenterActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 光标移动至开头 获取图片路径
                    int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    // Handles an empty cursor or a missing DATA column by closing the cursor and
                    // reporting that the image was not found, instead of reading an invalid row.
                    if (!cursor.moveToFirst() || columnIndex < 0)
                    {
                        cursor.close();
                        Toast.makeText(PersonalCenterActivity.this, "图片没找到", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String path = cursor.getString(columnIndex);
                    cursor.close();
                    Intent intent1 = new Intent(PersonalCenterActivity.this, CropImageActivity.class);
                    intent1.putExtra("path", path);
                    startActivityForResult(intent1, 7);
                }
                else
                {
                    Intent intent2 = new Intent(PersonalCenterActivity.this, CropImageActivity.class);
                    intent2.putExtra("path", imagepath.getPath());
                    startActivityForResult(intent2, 7);
                }
            }
            break;
        // 拍照图片处理
        case 6:
            // 拍照开始裁剪图片
            Intent intent5 = new Intent(PersonalCenterActivity.this, CropImageActivity.class);
            // A camera capture is written to photoUri, so the crop screen reads from that same
            // path.
            intent5.putExtra("path", photoUri.getPath());
            startActivityForResult(intent5, 7);
            break;
        // 裁剪完成后上传
        case 7:
            if (null != data)
            {
                String result = data.getStringExtra("path");
                // The crop screen returns its output path in "path". The bitmap is decoded now so
                // uploadHandler can show it once the upload succeeds.
                pendingBitmap = BitmapFactory.decodeFile(result);
                // The upload runs on its own thread and reports back through uploadHandler.
                new ImageUploadThread(uploadHandler, AppConfig.uploadUrl, result, IpApplication.getInstance().getAppUserId(),
                        IpApplication.getInstance().getAppUserId(), "1", "4").start();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (refreshHandler != null)
        {
            // Removes any pending QR refresh so loadQrCode does not run after the activity is
            // destroyed.
            refreshHandler.removeCallbacks(refreshRunnable);
        }
    }
}
