/*
 * Shows a payment QR code that refreshes itself, after first checking the caller's authorization
 * code with the server. The launch intent supplies a token and an encrypted config; the config
 * sets the refresh period, the long-connection URL and the server URL. initData sends the token to
 * the auth cache query and then takes one of three paths: open an authorization page, call
 * loadVerifyCode, or show the server message. After a passed check, loadPayCode draws the code and
 * starts a countdown that calls loadPayCode again when it ends, and a WebSocket is opened whose
 * pushed messages arrive in showMessage. Cached values in AppConfig (menu JSON, BS_TOKEN, scene
 * URL) link this screen to later launches and to the popups.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.CountDownTimer;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.config.BsServerConfig;
import com.selrotra.bspaymentplaformsdk.adapter.GetMoreSettingAdapter;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.BsWebSocketClient;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.MessageListener;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.entity.BsGeneratePayCodeBean;
import com.selrotra.bspaymentplaformsdk.entity.BsGetMoreSetting;
import com.selrotra.bspaymentplaformsdk.entity.BsQrCodeAuthBean;
import com.selrotra.bspaymentplaformsdk.entity.BsQrCodeAuthOtherDataBean;
import com.selrotra.bspaymentplaformsdk.entity.BsSdkConfigEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsSocketCodeEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsVerifyCodeEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsWebSocketMsgEntity;
import com.selrotra.bspaymentplaformsdk.entity.event.BsEventMsg;
import com.selrotra.bspaymentplaformsdk.utils.ActivityHelper;
import com.selrotra.bspaymentplaformsdk.utils.ActivityStack;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;
import com.selrotra.bspaymentplaformsdk.utils.DataUtils;
import com.selrotra.bspaymentplaformsdk.utils.DesEdeUtils;
import com.selrotra.bspaymentplaformsdk.utils.QrCodeGenerator;
import com.selrotra.bspaymentplaformsdk.utils.WindowHelper;
import com.selrotra.bspaymentplaformsdk.view.dialog.BsDialog;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;
import com.selrotra.bspaymentplaformsdk.view.popup.MorePopupWindow;
import com.selrotra.bspaymentplaformsdk.view.popup.PayWayPopupWindow;
import com.selrotra.bspaymentplaformsdk.view.recyclerview.BsDividerDecoration;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 聚合付款码页面
 */
public class BsCoalesceQrCodeActivity extends BsBaseFragmentActivity implements MessageListener {

    /**
     * 授权码
     */
    private String qrcodeToken;

    /**
     * Launches the screen with only the token, session id and encrypted config as extras, so the
     * title and primaryColor extras read in initParams are absent and come back null when started
     * this way.
     */
    public static void start(Context context, String qrcodeToken, String clientSessionId, String configData) {
        Intent starter = new Intent(context, BsCoalesceQrCodeActivity.class);
        starter.putExtra("qrcodeToken", qrcodeToken);
        starter.putExtra("clientSessionId", clientSessionId);
        starter.putExtra("configData", configData);
        context.startActivity(starter);
    }

    /**
     * 自定义主题色
     */
    private String primaryColor;
    /**
     * 自定义标题
     */
    private String title;
    /**
     * 客户端会话id
     */
    private String clientSessionId = "";
    /**
     * 配置信息
     */
    private String configData;
    /**
     * 配置信息
     */
    private BsSdkConfigEntity sdkConfig;
    /**
     * Sp存储
     */
    AppConfig sdkStorage;
    /**
     * Web Socket 客户端
     */
    BsWebSocketClient webSocketClient;
    /**
     * 通知消息弹窗
     */
    BsDialog dialog;

    /**
     * View references bound in initViews; listeners, network callbacks and timers read them
     * afterwards, so none of these should run before initViews has finished.
     */
    private LinearLayout lyTheme;
    private ImageView imgBack;
    private ImageView imgMore;
    private TextView tvTitle;
    private TextView tvInfo;
    private RelativeLayout rlQrcode;
    private RecyclerView rvMenu;
    /**
     * Backed by menuList at first; loadMoreSettings and the cached-menu restore swap in a new list
     * through its settings field and then call notifyDataSetChanged.
     */
    GetMoreSettingAdapter menuAdapter;
    private PayWayPopupWindow payWayPopup;
    private MorePopupWindow moreMenuPopup;
    LinearLayout lyRefresh;
    private LinearLayout lyPayWay;
    private LinearLayout lyPayHelp;
    private RelativeLayout rlDtTag;
    private TextView dtJzd;
    private TextView dtJzsj;
    private LinearLayout lyPayCode;
    ImageView imgPayCode;
    ImageView imgPayCodeLoading;
    ImageView imgRefresh;
    private TextView tvPayWayUse;
    private TextView tvPayWay;
    private ImageView imgPayWay;
    TextView tvRefresh;
    /**
     * Cancelled and nulled in initData and resetRefreshState, but never started by this class;
     * refreshTimer is the timer that drives the code refresh.
     */
    private CountDownTimer countDownTimer;
    private TextView tvTitleNote;
    private TextView tvTitleLeft;
    private TextView tvTitleRight;
    /**
     * 支付通道ID
     */
    String payWayShortNo = "";
    /**
     * 是否是第一次加载
     */
    boolean firstLoad = true;
    /**
     * Replaced wholesale by the server's parsed list in loadMoreSettings, and can become null if
     * that response has no parsed data.
     */
    List<BsGetMoreSetting> menuList = new ArrayList<>();
    BsQrCodeAuthBean authBean = new BsQrCodeAuthBean();
    private BsQrCodeAuthOtherDataBean authOtherData = new BsQrCodeAuthOtherDataBean();
    BsGeneratePayCodeBean payCodeBean = new BsGeneratePayCodeBean();
    /**
     * Refresh period in seconds for the pay code countdown. It keeps 60 unless the decrypted
     * config's refreshLate is non-empty and parses as an integer.
     */
    Integer refreshSeconds = 60;
    /**
     * Base URL of the push connection; the async token from a verify or socket-code response is
     * appended to it directly, with no separator added.
     */
    String longConUrl = "";


    /**
     * Layout inflated for this screen; every id looked up in initViews must exist in it.
     */
    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_bs_qr_code;
    }

    @Override
    public final void initParams() {
        // Copies the launch extras into fields; a missing extra comes back null, so later checks
        // use isEmpty or isNotEmpty rather than comparing against "".
        Intent intent = getIntent();
        qrcodeToken = intent.getStringExtra("qrcodeToken");
        title = intent.getStringExtra("title");
        clientSessionId = intent.getStringExtra("clientSessionId");
        configData = getIntent().getStringExtra("configData");
        primaryColor = intent.getStringExtra("primaryColor");
    }

    /**
     * Despite the name, this loads storage and the decrypted SDK config. initViews reads
     * sdkStorage, so it relies on this method having assigned it first.
     */
    @Override
    public final void initStatusBar() {
        try {
            sdkStorage = AppConfig.getInstance(this);

            // Decrypts the launch config and maps the resulting JSON onto BsSdkConfigEntity. A
            // null configData or a failed decrypt throws, and the catch below leaves every default
            // in place.
            sdkConfig = BsGsonUitl.fromJson(DesEdeUtils.decrypt(configData, "YOUR_CONFIG_KEY"), BsSdkConfigEntity.class);
            if (sdkConfig != null) {
                if (!TextUtils.isEmpty(sdkConfig.getRefreshLate())) {
                    // A non-numeric refreshLate throws NumberFormatException here. The jump to the
                    // catch then also skips the longConUrl and serverUrl assignments below.
                    // Example: "abc" leaves refreshSeconds at 60 and longConUrl empty.
                    refreshSeconds = Integer.parseInt(sdkConfig.getRefreshLate());
                }
                if (!TextUtils.isEmpty(sdkConfig.getLongConUrl())) {
                    longConUrl = sdkConfig.getLongConUrl();
                }
                if (!TextUtils.isEmpty(sdkConfig.getServerUrl())) {
                    // Writes a static field, so the server URL changes for every later request
                    // that reads memberServerUrl, not only this screen's requests.
                    BsServerConfig.memberServerUrl = sdkConfig.getServerUrl();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views, sets up the menu list and fills it from the menu JSON cached by an earlier
     * loadMoreSettings, so menu items can show before the network answers.
     */
    @Override
    public final void initViews() {
        // 禁止截屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        lyTheme = (LinearLayout) findViewById(R.id.ly_theme);
        rlQrcode = (RelativeLayout) findViewById(R.id.rl_bs_qrcode);
        imgBack = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        imgMore = (ImageView) findViewById(R.id.tv_bs_qrcode_more);
        tvTitle = (TextView) findViewById(R.id.tv_bs_qrcode_title);
        tvInfo = (TextView) findViewById(R.id.tv_bs_qrcode_info);
        rvMenu = (RecyclerView) findViewById(R.id.bs_rv_menu_list);
        rlDtTag = (RelativeLayout) findViewById(R.id.bs_rl_dt_tag);
        dtJzd = (TextView) findViewById(R.id.bs_dt_jzd);
        dtJzsj = (TextView) findViewById(R.id.bs_dt_jzsj);
        lyPayCode = (LinearLayout) findViewById(R.id.ly_bs_citizen_pay_code);
        lyPayHelp = (LinearLayout) findViewById(R.id.ly_bs_citizen_pay_help);
        tvTitleNote = (TextView) findViewById(R.id.bs_tv_titlenote);
        tvTitleLeft = (TextView) findViewById(R.id.bs_tv_title_left);
        tvTitleRight = (TextView) findViewById(R.id.bs_tv_title_right);
        // 设置状态栏颜色
        WindowHelper.setStatusBar(this);
        tvTitle.setText(getResources().getString(R.string.bs_qrcode_citizen_pay));
        // Turns off vertical scrolling in the list itself, so the menu scrolls only with whatever
        // contains it.
        rvMenu.setLayoutManager(new LinearLayoutManager(context) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Draws the custom divider drawable between menu rows.
        BsDividerDecoration dividerDecoration = new BsDividerDecoration.BsDividerBuilder(context)
                .drawableProvider(R.drawable.bs_custom_divider)
                .visibilityProvider(true)
                .build();
        rvMenu.addItemDecoration(dividerDecoration);
        lyRefresh = (LinearLayout) findViewById(R.id.ly_bs_refresh);
        lyPayWay = (LinearLayout) findViewById(R.id.ly_bs_citizen_pay_way);
        imgPayCode = (ImageView) findViewById(R.id.img_bs_citizen_pay_qr_code);
        imgPayCodeLoading = (ImageView) findViewById(R.id.img_bs_citizen_pay_qr_code_loading);
        imgRefresh = (ImageView) findViewById(R.id.img_bs_refresh);
        imgPayWay = (ImageView) findViewById(R.id.img_qrcode_pay_way);
        tvPayWayUse = (TextView) findViewById(R.id.tv_bs_citizen_pay_use_way);
        tvPayWay = (TextView) findViewById(R.id.tv_bs_pay_way);
        tvRefresh = (TextView) findViewById(R.id.tv_bs_refresh);

        // The timing tag starts hidden, and nothing else in this class shows it.
        rlDtTag.setVisibility(View.GONE);

        menuAdapter = new GetMoreSettingAdapter(context, menuList);
        rvMenu.setAdapter(menuAdapter);
        try {
            // MORE_MENU holds the raw JSON array saved by loadMoreSettings. If the parse fails or
            // an element does not match, the catch skips the restore and the adapter keeps the
            // empty list.
            String menuJson = sdkStorage.get("MORE_MENU");
            if (!TextUtils.isEmpty(menuJson)) {
                JsonParser jsonParser = new JsonParser();
                // 反序列化缓存的菜单
                JsonArray menuArray = jsonParser.parse(menuJson).getAsJsonArray();
                // This local list shadows the field of the same name, so the field stays empty and
                // only the adapter receives the restored items.
                List<BsGetMoreSetting> menuList = new ArrayList<>();
                Gson gson = new Gson();
                for (JsonElement menuItem : menuArray) {
                    BsGetMoreSetting setting = gson.fromJson(menuItem, BsGetMoreSetting.class);
                    menuList.add(setting);
                }
                // An empty cached array leaves the adapter untouched rather than swapping in an
                // empty list.
                if (menuList.size() > 0) {
                    menuAdapter.settings = menuList;
                    menuAdapter.notifyDataSetChanged();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Wires clicks for the header, refresh, pay-way selection and scene guide.
     */
    @Override
    public final void initListeners() {
        // 更多菜单
        imgMore.setOnClickListener(new View.OnClickListener() {
            // 登录之后才显示更多菜单
            @Override
            public void onClick(View v) {
                // The more-menu popup opens only when a BS_TOKEN is stored. initData stores one
                // after a successful auth query that returns a non-null token, so before that a
                // tap does nothing.
                String bsToken = sdkStorage.get("BS_TOKEN");
                if (DataUtils.isNotEmpty(bsToken)) {
                    moreMenuPopup = new MorePopupWindow(BsCoalesceQrCodeActivity.this);
                    moreMenuPopup.setAnimationStyle(R.anim.bs_popup_exit);
                    moreMenuPopup.showAtLocation(rlQrcode, Gravity.TOP, 50, 0);
                }
            }
        });
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvPayWayUse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The scene guidance URL is saved by loadVerifyCode, so this link stays inert
                // until a verify response has supplied it.
                String sceneUrl = sdkStorage.get(ApiUrls.BsSpKeys.sceneGuidanceUrl);
                if (!TextUtils.isEmpty(sceneUrl)) {
                    openH5Url(sdkStorage.get(ApiUrls.BsSpKeys.sceneGuidanceUrl));
                }
            }
        });
        // 刷新
        lyRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual refresh goes through the same loadPayCode path as the timer, which
                // first cancels any running countdown.
                loadPayCode();
            }
        });
        // 支付通道
        lyPayWay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on each tap, given the current channel so it can mark it,
                // and shown before its listener is assigned.
                payWayPopup = new PayWayPopupWindow(BsCoalesceQrCodeActivity.this, payWayShortNo);
                payWayPopup.showAtLocation(lyPayWay, Gravity.CENTER, 0, 0);
                payWayPopup.listener = new PayWayPopupWindow.OnPayWaySelectedListener() {
                    @Override
                    public void onSelected(String channelShortNo) {
                        // Stores the chosen channel first, because loadPayCode sends payWayShortNo
                        // as the channel for the new code.
                        payWayShortNo = channelShortNo;
                        loadPayCode();
                    }
                };
            }
        });

        tvTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * Applies the optional theme, stores the token, registers with ActivityHelper, and then either
     * shows an error dialog for a missing token or sends the auth cache query that starts the
     * whole flow.
     */
    @Override
    public final void initData() {
        // Shared client instance; onDestroy hides and releases it, so each visit ends its own
        // connection.
        webSocketClient = BsWebSocketClient.getInstance();
        // Assigned again here, which keeps storage available to this method even if the earlier
        // assignment did not run.
        sdkStorage = AppConfig.getInstance(this);
        // 如果设置了自定义主题颜色
        if (DataUtils.isNotEmpty(primaryColor)) {
            sdkStorage.put("COLOR_PRIMARY", primaryColor);
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, and no
            // catch surrounds this call.
            lyTheme.setBackgroundColor(Color.parseColor(primaryColor));
        } else {
            sdkStorage.remove("COLOR_PRIMARY");
        }
        // 如果标题不为空
        if (DataUtils.isNotEmpty(title)) {
            tvTitle.setText(title);
        }
        // 如果授权码不为空
        if (DataUtils.isNotEmpty(qrcodeToken)) {
            // The stored token is kept only when it is non-empty, so an empty launch token leaves
            // any earlier stored value in place.
            sdkStorage.put("QR_CODE_TOKEN", qrcodeToken);
        }
        /**
         * 注册activity
         */
        ActivityHelper.register(this);

        // 如果授权码为空
        if (DataUtils.isEmpty((Object) qrcodeToken)) {
            // No token means no query at all: the dialog's only button closes the screen.
            DialogBuilder.create(this, "获取授权码失败，请重新获取!")
                    .setTitle("温馨提示")
                    .setPositiveButton("确定")
                    .buttonListener = new BsDialog.ButtonClickListener() {
                        @Override
                        public void onClick(BsDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    };
        } else {
            // 取消计时器
            if (countDownTimer != null) {
                // Clears any leftover timer before a fresh auth query starts.
                countDownTimer.cancel();
                countDownTimer = null;
            }
            // 请求参数
            Map<String, String> data = new HashMap<>();
            // Shows the spinner and disables refresh until a response arrives, so a tap cannot
            // send a pay code request in parallel.
            showLoading();
            imgPayCodeLoading.setVisibility(View.VISIBLE);
            imgPayCode.setVisibility(View.GONE);
            lyRefresh.setEnabled(false);
            // Form fields for the auth cache query: the launch token and the fixed platform type.
            data.put("code", qrcodeToken);
            data.put("plateType", "SDK");
            HttpRequest.postForm(context, ApiUrls.authCacheQueryUrl, data, BsQrCodeAuthBean.class, new ResponseCallback() {
                @Override
                public void onSuccess(final ApiResponse response) {
                    // isAlive guards every callback so that a response arriving after the screen
                    // is gone does not touch views.
                    if (!isAlive) return;
                    dismissLoading();
                    imgPayCodeLoading.setVisibility(View.GONE);
                    imgPayCode.setVisibility(View.VISIBLE);
                    lyRefresh.setEnabled(true);
                    // 如果是第一次加载
                    if (firstLoad) {
                        // Clearing firstLoad lets onResume call loadVerifyCode on each return to
                        // this screen, for example after an H5 page closes.
                        firstLoad = false;
                    }
                    // The callback casts parsedData to the bean class passed to postForm; a null
                    // result takes the else branch below.
                    authBean = (BsQrCodeAuthBean) response.parsedData;
                    if (authBean != null) {
                        String bsToken = authBean.getToken();
                        if (bsToken != null) {
                            // Saving the session token here is what enables the more-menu button.
                            sdkStorage.put("BS_TOKEN", bsToken);
                        }
                        String templateInfo = authBean.getAgreementNoteUrl();
                        if (!TextUtils.isEmpty(templateInfo)) {
                            sdkStorage.put("AGREEMENT_NOTE_URL", authBean.getAgreementNoteUrl());
                        }
                        // authStatus "0" means not yet authorized: authType "1" opens the native
                        // hint screen and any other type opens authUrl in the H5 page.
                        if ("0".equals(authBean.getAuthStatus())) {
                            if ("1".equals(authBean.getAuthType())) {
                                startActivity(new Intent(BsCoalesceQrCodeActivity.this, BsNoGrantCodeHintActivity.class));
                            } else {
                                openH5Url(authBean.getAuthUrl());
                            }
                        } else if ("1".equals(authBean.getAuthStatus())) {
                            // authStatus "1" goes on to the verify step, which in turn loads the
                            // pay code and opens the push connection.
                            loadVerifyCode();
                        } else {
                            String authMsg = authBean.getAuthMsg();
                            if (DataUtils.isNotEmpty(authMsg)) {
                                try {
                                    DialogBuilder.create(BsCoalesceQrCodeActivity.this, authMsg)
                                            .setTitle("温馨提示")
                                            .setPositiveButton("确  定")
                                            .buttonListener = new BsDialog.ButtonClickListener() {
                                                @Override
                                                public void onClick(BsDialog dialog) {
                                                    dialog.dismiss();
                                                    finish();
                                                }
                                            };
                                } catch (Exception e) {
                                }
                            }
                        }
                        // The menu is requested with showType "1" after any non-null auth result,
                        // whatever its status, and an event is posted for any other subscribers.
                        loadMoreSettings("1");
                        // 通知请求更多设置
                        EventBus.getDefault().post(new BsEventMsg(BsEventMsg.Type.REQUEST_MORE_SETTING));
                    }else{
                        String msg = authBean != null ? authBean.getAuthMsg() : null;
                        if (DataUtils.isNotEmpty(msg)) {
                            try {
                                DialogBuilder.create(BsCoalesceQrCodeActivity.this, msg)
                                        .setTitle("温馨提示")
                                        .setPositiveButton("确  定")
                                        .buttonListener = new BsDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(BsDialog dialog) {
                                                dialog.dismiss();
                                                finish();
                                            }
                                        };
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                @Override
                public void onFailure(String msg) {
                    // On failure refresh is enabled again, but the placeholder image stays visible
                    // because the code image is not restored here.
                    if (!isAlive) return;
                    lyRefresh.setEnabled(true);
                    dismissLoading();
                    // The exact network-unavailable text gets the exit dialog; any other text, or
                    // the system-error fallback when empty, gets a dialog that closes the screen.
                    if ("网络不可用！".equals(msg)) {
                        showExitDialog();
                    } else {
                        String showMessage = msg;
                        if (TextUtils.isEmpty(msg)) {
                            showMessage = "系统异常!";
                        }
                        DialogBuilder.create(BsCoalesceQrCodeActivity.this, showMessage)
                                .setTitle("温馨提示")
                                .setPositiveButton("确  定")
                                .buttonListener = new BsDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(BsDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                };
                    }
                }
            });
        }
    }

    /**
     * 获取更多设置
     */
    private void loadMoreSettings(String showType) {
        // Sends the showType form field to the menu query and shows the returned settings in the
        // menu list.
        Map<String, String> data = new HashMap<>();
        data.put("showType", showType);
        HttpRequest.postForm(context, ApiUrls.menuQueryUrl, data, BsGetMoreSetting.class, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (!isAlive) return;
                // parsedData is cast without a check to a list of BsGetMoreSetting; a null result
                // leaves both the adapter and the cache unchanged.
                menuList = (List<BsGetMoreSetting>) response.parsedData;
                if (menuList != null) {
                    if (menuList.size() > 0) {
                        // Saves the raw response body so initViews can restore the menu on the
                        // next launch; an empty list is shown but not cached, so the old cache
                        // survives.
                        sdkStorage.put("MORE_MENU", response.rawData);
                    }
                    menuAdapter.settings = menuList;
                    menuAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * 验证付款
     */
    final void loadVerifyCode() {
        // Sends no form data; the server is expected to find the session from state set up by the
        // earlier requests.
        HttpRequest.postForm(context, ApiUrls.authCheckUrl, null, BsVerifyCodeEntity.class, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse response) {
                if (!isAlive) return;
                dismissLoading();
                imgPayCodeLoading.setVisibility(View.GONE);
                imgPayCode.setVisibility(View.VISIBLE);
                lyRefresh.setEnabled(true);
                // 获取验证码结果
                final BsVerifyCodeEntity verifyCode = (BsVerifyCodeEntity) response.parsedData;
                // A null result stops here, after the loading state has already been cleared
                // above.
                if (verifyCode == null) return;
                // 标题处理
                if(!TextUtils.isEmpty(verifyCode.getSceneTitle())){
                    // A scene title replaces the usage text and gets the arrow markers on both
                    // sides.
                    tvPayWayUse.setText(verifyCode.getSceneTitle());
                    tvTitleLeft.setText(">>");
                    tvTitleRight.setText("<<");
                }
                // 保存场景URL地址
                if (DataUtils.isNotEmpty(verifyCode.getSceneUrl())) {
                    // Stored for the tvPayWayUse click handler, which opens this URL in the H5
                    // page.
                    sdkStorage.put(ApiUrls.BsSpKeys.sceneGuidanceUrl, verifyCode.getSceneUrl());
                }

                // checkFlag true means the code may be shown: the server's default channel is
                // adopted, a code is generated and the push connection opens. False shows the
                // optional notify dialog instead.
                if (verifyCode.isCheckFlag()) {
                    if (verifyCode.getPayWayVO() != null) {
                        // Setting payWayShortNo before loadPayCode makes the first code request
                        // use the server's default channel.
                        payWayShortNo = verifyCode.getPayWayVO().getChannelShortNo();
                        tvPayWay.setText(verifyCode.getPayWayVO().getChannelShowName());
                        if (!TextUtils.isEmpty(verifyCode.getPayWayVO().getIconUrl())) {
                            imgPayWay.setImageURI(Uri.parse(verifyCode.getPayWayVO().getIconUrl()));
                        }
                    }
                    // The pay code and the WebSocket are started together; onResume repeats this
                    // step, so each return loads a fresh code and calls connect again.
                    loadPayCode();
                    // 建立长连接接收推送消息
                    webSocketClient.connect(BsCoalesceQrCodeActivity.this, longConUrl + verifyCode.getAsyncToken());
                } else {
                    if (verifyCode.getNotifyMsgVO() != null) {
                        // Any earlier notify dialog is dismissed and dropped first, so repeated
                        // verify calls from onResume never stack dialogs.
                        if (dialog != null) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        dialog = new BsDialog(BsCoalesceQrCodeActivity.this, 0);
                        // 点击页面其他地方可关闭
                        dialog.setCanceledOnTouchOutside(true);
                        dialog.setTitle(verifyCode.getNotifyMsgVO().getTitle())
                                .setMessage(verifyCode.getNotifyMsgVO().getContent())
                                .setNegativeButton(context.getString(R.string.bs_str_no))
                                .setPositiveButton(verifyCode.getNotifyMsgVO().getBtnContent())
                                .setCancelable(false)
                                .buttonListener = new BsDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(BsDialog customDialog) {
                                        // This dismisses the field dialog rather than the callback
                                        // argument, then opens the notify URL, which also stops
                                        // the refresh timer.
                                        dialog.dismiss();
                                        openH5Url(verifyCode.getNotifyMsgVO().getUrl());
                                    }
                                };
                        dialog.show();
                    }

                }
            }

            @Override
            public void onFailure(String msg) {
                //如果当前Activity已被Destroy
                if (!isAlive) return;
                lyRefresh.setEnabled(true);
                dismissLoading();
                // Besides isAlive, ActivityStack is consulted so that no dialog is attached to a
                // destroyed or inactive context.
                if (ActivityStack.isDestroyed(context) || !ActivityStack.isAlive(context)) {
                    return;
                } else {
                    if ("网络不可用！".equals(msg)) {
                        showExitDialog();
                    } else {
                        String showMsg = msg;
                        if (TextUtils.isEmpty(msg)) {
                            showMsg = "系统异常!";
                        }
                        DialogBuilder.create(BsCoalesceQrCodeActivity.this, showMsg)
                                .setTitle("温馨提示")
                                .setPositiveButton("确  定")
                                .buttonListener = new BsDialog.ButtonClickListener() {
                                    @Override
                                    public void onClick(BsDialog dialog) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                };
                    }
                }
            }
        });
    }

    // 接收事件消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BsEventMsg event) {
        switch (event.getType()) {
            case AUTH_REFRESH:
            case H5_AUTH_REFRESH:
            case REFRESH_CITIZEN_PAY_CODE:
            default:
                break;
        }
    }

    /**
     * 重置刷新
     */
    public final void resetRefreshState() {
        // Cancels both timers and restores the refresh button's idle icon, text and enabled state,
        // so no automatic reload fires while another page is in front.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        imgRefresh.setImageResource(R.mipmap.bs_code_updata);
        tvRefresh.setText(R.string.bs_qrcode_refresh);
        lyRefresh.setEnabled(true);
    }

    /**
     * Opens a URL in the SDK's H5 screen and then stops the refresh cycle. A null context means
     * nothing happens, not even the reset.
     */
    protected final void openH5Url(String url) {
        if (DataUtils.isNotEmpty(context)) {
            Intent intent = new Intent(context, BsH5Activity.class);
            intent.putExtra("H5Url", url);
            startActivity(intent);
            // Resetting after startActivity stops the countdown from calling loadPayCode while the
            // H5 page is in front; onResume brings the code back through loadVerifyCode.
            resetRefreshState();
        }
    }

    /**
     * Called with raw push text; the work is posted to the UI thread because it creates dialogs
     * and activities.
     */
    @Override
    public final void showMessage(final String message) {
        // 处理长连接推送的消息
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    BsWebSocketMsgEntity entity;
                    // A parse failure, or a null code in the switch (a String switch throws
                    // NullPointerException), is caught below and the message is dropped.
                    entity = BsGsonUitl.fromJson(message, BsWebSocketMsgEntity.class);
                    if (entity != null) {
                        switch (entity.getCode()) {
                            case "direct":
                                // 打开链接
                                if (DataUtils.isNotEmpty(context)) {
                                    // Stops the timer before leaving for the H5 page; openH5Url
                                    // resets it once more, which does no harm.
                                    resetRefreshState();
                                    openH5Url(entity.getUrl());
                                }
                                break;
                            case "direct_native":
                                // 原生交易结果页
                                resetRefreshState();
                                // Opens the native result screen with the pushed data after
                                // stopping the refresh cycle.
                                BsBrushCodeResultActivity.start(context, entity.getData());
                                break;
                            case "confirm":
                                // 确认落地
                                final BsDialog dialog = new BsDialog(BsCoalesceQrCodeActivity.this, 0);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setTitle(entity.getTitle())
                                        .setMessage(entity.getContent())
                                        .setNegativeButton(context.getString(R.string.bs_str_no))
                                        .setPositiveButton(entity.getBtnContent())
                                        .setCancelable(false)
                                        .buttonListener = new BsDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(BsDialog customDialog) {
                                                dialog.dismiss();
                                                openH5Url(entity.getUrl());
                                            }
                                        };
                                dialog.show();
                                break;
                            case "popup":
                                // 仅是弹窗消息
                                final BsDialog pUpDialog = new BsDialog(BsCoalesceQrCodeActivity.this, 0);
                                pUpDialog.setCanceledOnTouchOutside(true);
                                pUpDialog.setTitle(entity.getTitle())
                                        .setMessage(entity.getContent())
                                        .setNegativeButton(context.getString(R.string.bs_str_no))
                                        .setPositiveButton(entity.getBtnContent())
                                        .setCancelable(false)
                                        .buttonListener = new BsDialog.ButtonClickListener() {
                                            @Override
                                            public void onClick(BsDialog customDialog) {
                                                pUpDialog.dismiss();
                                            }
                                        };
                                pUpDialog.show();
                                break;
                            case "confirm_jump":
                            // These codes and any unknown code are accepted and ignored.
                            case "confirm_sms":
                            default:
                                break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * On every resume after the first successful auth query, the payment status is checked again,
     * which reloads the code and calls connect again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!firstLoad) {
            loadVerifyCode();
            String isHome = sdkStorage.get("BS_ISH5RETURN");
            "NO".equals(isHome);
        }

    }

    @Override
    public void onDestroy() {
        // Stops both timers before the activity goes away, so onFinish cannot call loadPayCode on
        // a finished screen.
        resetRefreshState();
        // 关闭长连接
        webSocketClient.hide();
        // Releases the shared client after hide, so the next getInstance call starts from a new
        // state.
        BsWebSocketClient.release();
        super.onDestroy();
    }

    /**
     * Connection callback that requests a new async token from the socket-code endpoint and
     * connects again with it; failures are silently ignored.
     */
    @Override
    public final void hide() {
        HashMap<String, String> hashMap = new HashMap<>();
        HttpRequest.postForm(context, ApiUrls.socketCodeQueryUrl, hashMap, BsSocketCodeEntity.class,
                new ResponseCallback() {
                    @Override
                    public void onSuccess(ApiResponse response) {
                        // Like the other callbacks, it skips a reconnect once the activity is no
                        // longer alive.
                        if (!isAlive) return;
                        BsSocketCodeEntity socketCodeBean = (BsSocketCodeEntity) response.parsedData;
                        if (socketCodeBean!= null) {
                            // 建立长连接接收推送消息
                            webSocketClient.connect(BsCoalesceQrCodeActivity.this, longConUrl + socketCodeBean.getAsyncToken());
                        }
                    }

                    @Override
                    public void onFailure(String msg) {

                    }
                });
    }

    /**
     * 自动刷新进度计时器
     */
    CountDownTimer refreshTimer;

    /**
     * 加载付款码
     */
    private void loadPayCode() {
        // Cancels any running countdown first, so a manual or channel-change refresh never leaves
        // two timers running.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Refresh stays disabled until the response arrives; on success, or on failure, it is
        // enabled again.
        lyRefresh.setEnabled(false);
        // If fragmentActivity is empty, nothing is requested and refresh stays disabled.
        if (DataUtils.isNotEmpty(fragmentActivity)) {
            imgPayCodeLoading.setVisibility(View.VISIBLE);
            imgPayCode.setVisibility(View.GONE);
            Map<String, String> data = new HashMap<>();
            data.put("payWayShortNo", payWayShortNo);
            // Asks the server for a new code on the currently selected channel.
            HttpRequest.postForm(context, ApiUrls.qrCodeGenerateUrl, data, BsGeneratePayCodeBean.class, new ResponseCallback() {
                @Override
                public void onSuccess(final ApiResponse response) {
                    if (!isAlive) return;
                    dismissLoading();
                    imgPayCodeLoading.setVisibility(View.GONE);
                    imgPayCode.setVisibility(View.VISIBLE);
                    lyRefresh.setEnabled(true);
                    // A null bean, or an empty qrcode, keeps the old image and starts no timer, so
                    // automatic refresh stops until the next manual refresh.
                    payCodeBean = (BsGeneratePayCodeBean) response.parsedData;
                    if (payCodeBean != null) {
                        if(!TextUtils.isEmpty(payCodeBean.getQrcode())){
                            // Draws the code with the SDK logo in the middle of the bitmap.
                            Bitmap bitmap = QrCodeGenerator.createQrCodeBitmap(payCodeBean.getQrcode(), BitmapFactory.decodeResource(getResources(), R.mipmap.bs_ic_code_logo));
                            imgPayCode.setImageBitmap(bitmap);
                            // refreshTimer was nulled at the start of this call, so a timer is
                            // started after each successful code.
                            if (refreshTimer == null) {
                                // Counts down refreshSeconds in one-second ticks. With 60 the
                                // timer runs 60000 ms and ticks roughly every 1000 ms before
                                // onFinish.
                                refreshTimer = new CountDownTimer(refreshSeconds * 1000, 1000) {
                                    @Override
                                    public void onTick(long millisUntilFinished) {
                                        // For roughly the first three seconds, while remaining
                                        // time is at least (refreshSeconds - 3) × 1000, the button
                                        // shows the "refreshed" state and stays disabled. With 60
                                        // the cutoff is 57000 ms. If refreshSeconds is 3 or less
                                        // the cutoff is zero or negative, so the button stays
                                        // disabled until the timer ends.
                                        if (millisUntilFinished < ((refreshSeconds - 3) * 1000)) {
                                            imgRefresh.setImageResource(R.mipmap.bs_code_updata);
                                            tvRefresh.setText(R.string.bs_qrcode_refresh);
                                            lyRefresh.setEnabled(true);
                                        } else {
                                            imgRefresh.setImageResource(R.mipmap.bs_smcg_success);
                                            tvRefresh.setText(R.string.bs_qrcode_finish_refresh);
                                            lyRefresh.setEnabled(false);
                                        }
                                    }

                                    @Override
                                    public void onFinish() {
                                        // When the countdown ends, a new code is requested, and
                                        // its success starts the next countdown, giving a refresh
                                        // loop that only resetRefreshState or a failed or empty
                                        // response stops.
                                        loadPayCode();
                                    }
                                };
                                refreshTimer.start();
                            }
                        }

                    }
                }

                @Override
                public void onFailure(String msg) {
                    // Failure handling matches loadVerifyCode: refresh is enabled again, and the
                    // placeholder image stays because the code image is not restored.
                    if (!isAlive) return;
                    lyRefresh.setEnabled(true);
                    dismissLoading();
                    if (ActivityStack.isDestroyed(context) || !ActivityStack.isAlive(context)) {
                        return;
                    } else {
                        if ("网络不可用！".equals(msg)) {
                            showExitDialog();
                        } else {
                            String showMsg = msg;
                            if (TextUtils.isEmpty(msg)) {
                                showMsg = "系统异常!";
                            }
                            DialogBuilder.create(BsCoalesceQrCodeActivity.this, showMsg)
                                    .setTitle("温馨提示")
                                    .setPositiveButton("确  定")
                                    .buttonListener = new BsDialog.ButtonClickListener() {
                                        @Override
                                        public void onClick(BsDialog dialog) {
                                            dialog.dismiss();
                                            finish();
                                        }
                                    };
                        }
                    }
                }
            });
        }
    }
}
