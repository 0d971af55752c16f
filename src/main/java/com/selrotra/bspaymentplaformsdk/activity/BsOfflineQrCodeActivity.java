/*
 * Shows an offline payment QR code that is built locally from a cached seed-code package and
 * replaced on a countdown. While the page is open, the package is rechecked with the server about
 * once a minute. initData gates the display in order: the stored session id must match the
 * launching one, the package's certificate expiry must be in the future, and the use limit must
 * not be exhausted. Any failed gate shows a dialog that finishes the page. Two CountDownTimers
 * share the activity state: refreshTimer regenerates the code each period, and expireTimer re-arms
 * itself to poll requestValidation. Both timers are cancelled on server mode "3", on response
 * errors, when the limit runs out at the end of a period, and in onDestroy.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.autolayout.AutoLinearLayout;
import com.selrotra.bspaymentplaformsdk.config.ApiUrls;
import com.selrotra.bspaymentplaformsdk.entity.BsOfflineBagEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsOfflineCodeValidRequestEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsOfflineQrCodeCheckBean;
import com.selrotra.bspaymentplaformsdk.entity.BsSeedCodeEntity;
import com.selrotra.bspaymentplaformsdk.http.ApiResponse;
import com.selrotra.bspaymentplaformsdk.http.HttpRequest;
import com.selrotra.bspaymentplaformsdk.http.ResponseCallback;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;
import com.selrotra.bspaymentplaformsdk.utils.DateUtils;
import com.selrotra.bspaymentplaformsdk.utils.NetworkUtil;
import com.selrotra.bspaymentplaformsdk.utils.QrCodeGenerator;
import com.selrotra.bspaymentplaformsdk.utils.RsaUtils;
import com.selrotra.bspaymentplaformsdk.utils.WindowHelper;
import com.selrotra.bspaymentplaformsdk.utils.offline.OfflineQrCodeHelper;
import com.selrotra.bspaymentplaformsdk.utils.toast.ToastUtil2;
import com.selrotra.bspaymentplaformsdk.view.dialog.BsDialog;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * 离线二维码界面
 */
public class BsOfflineQrCodeActivity extends BsBaseFragmentActivity {
    private ImageView qrCodeImage;
    private ImageView moreImage;
    private ImageView backImage;

    private AutoLinearLayout refreshLayout;
    /**
     * The login session from the launching intent. It is compared with the stored
     * CLIENT_SESSION_ID and written back when the server sends a new package.
     */
    private String clientSessionId;
    private ImageView refreshImage;
    private TextView refreshText;
    /**
     * Runs one display period of the current code. It is null when no period is running, and a new
     * instance is made on every refreshCode call.
     */
    private CountDownTimer refreshTimer;
    /**
     * Re-arms every 60 seconds to repeat requestValidation. It is null once polling has been
     * stopped.
     */
    private CountDownTimer expireTimer;
    /**
     * Seconds each code stays on screen. The default of 5 stays in place if initData returns
     * before reading the package value, and onDestroy still formats the hint with it.
     */
    private Integer refreshFrequency = 5;

    private String refreshHint;
    /**
     * The parsed package used to generate codes and to sign validation requests. It is reloaded
     * when the server returns a new package, and it stays null if initData stops early.
     */
    private BsSeedCodeEntity seedCodeEntity;

    private BsOfflineQrCodeCheckBean checkBean;

    @Override
    public final int getLayoutId() {
        return R.layout.bs_activity_offline_qrcode;
    }

    @Override
    public final void initParams() {
        // The value is null when the extra is absent, and a null id then fails the session check
        // in initData.
        clientSessionId = (String) getIntent().getSerializableExtra("clientSessionId");
    }

    @Override
    public final void initViews() {
        // 设置屏幕截取保护
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_SECURE, android.view.WindowManager.LayoutParams.FLAG_SECURE);

        WindowHelper.setup(this);
        moreImage = (ImageView) findViewById(R.id.tv_bs_qrcode_more);
        backImage = (ImageView) findViewById(R.id.img_bs_qrcode_back);
        refreshImage = (ImageView) findViewById(R.id.img_bs_refresh);
        refreshText = (TextView) findViewById(R.id.tv_bs_refresh);
        qrCodeImage = (ImageView) findViewById(R.id.img_bs_citizen_pay_qr_code);
        refreshLayout = (AutoLinearLayout) findViewById(R.id.ly_bs_refresh);
        moreImage.setVisibility(View.GONE);
        // A format string that takes a number of seconds. It is filled in onTick and again in
        // onDestroy.
        refreshHint = this.getResources().getString(R.string.bs_qrcode_refresh_offline);
    }


    @Override
    public final void initListeners() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                //关闭页面
                finish();
            }
        });

        refreshLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // 判断离线码次数
                if (OfflineQrCodeHelper.isWithinUseLimit(context)) {
                    refreshCode();
                } else {
                    // The positive button dismisses the dialog and finishes the activity, so the
                    // user cannot stay on a page without a usable code.
                    DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                        @Override
                        public final void onClick(BsDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }
                    };
                }
            }
        });

    }

    @Override
    public final void initStatusBar() {
    }

    @Override
    public final void initData() {
        //校验sessionId
        String savedSessionId = AppConfig.getInstance(context).get("CLIENT_SESSION_ID");
        // flag is true when nothing is stored or the stored id differs. A null clientSessionId
        // also fails, because equals(null) is false.
        boolean flag = !(savedSessionId != null && savedSessionId.equals(clientSessionId));
        if (flag) {
            DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                @Override
                public final void onClick(BsDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            };
            return;
        }

        //检验离线码包有效期
        BsSeedCodeEntity indateEntity = OfflineQrCodeHelper.parseSeedCode(context);
        boolean indataFlag = true;
        if (indateEntity == null || TextUtils.isEmpty(indateEntity.getPlatformCertificateIndate())) {
            indataFlag = false;
        } else {
            // Both values are 14-digit yyyyMMddHHmmss numbers, so numeric order matches time
            // order. A non-numeric stored expiry makes parseLong throw.
            long currentTime = Long.parseLong(DateUtils.formatTime(System.currentTimeMillis(), "yyyyMMddHHmmss"));
            long indateTime = Long.parseLong(indateEntity.getPlatformCertificateIndate());
            if (currentTime >= indateTime) {
                indataFlag = false;
            }
        }
        if (!indataFlag) {
            DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                @Override
                public final void onClick(BsDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            };
            return;
        }

        // 判断离线码次数
        if (!OfflineQrCodeHelper.isWithinUseLimit(context)) {
            DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                @Override
                public final void onClick(BsDialog dialog) {
                    dialog.dismiss();
                    finish();
                }
            };
            return;
        }

        //计算刷新频次
        seedCodeEntity = OfflineQrCodeHelper.parseSeedCode(context);
        if (seedCodeEntity == null) {
            return;
        }
        // parseInt throws if the package frequency is missing or not a number.
        refreshFrequency = Integer.parseInt(seedCodeEntity.getCreateCodeFrequency());
        //若离线码包指定刷新频率大于等于10秒，则刷新频率为指定频率的刷新时间-3秒
        if (refreshFrequency >= 10) {
            refreshFrequency = refreshFrequency - 3;
        }
        //频率为0时改用57秒
        if (refreshFrequency == 0) {
            refreshFrequency = 57;
        }
        // Polling starts before the first code, so the package check runs while the first code is
        // shown immediately.
        requestValidation();
        refreshCode();
    }

    /**
     * Generates and shows a code, then cancels any running period so only one refreshTimer exists.
     * The layout stays disabled until onTick enables it. When a period ends, onFinish chains the
     * next refreshCode for as long as the use limit allows.
     */
    private void refreshCode() {
        // 生成二维码
        String qRCode = OfflineQrCodeHelper.generateOfflineQrCode(context, seedCodeEntity);
        showQrCode(qRCode);
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        refreshLayout.setEnabled(false);
        if (refreshTimer == null) {
            // The period lasts refreshFrequency seconds, with a tick each second. For example, 27
            // gives 27000 ms.
            refreshTimer = new CountDownTimer(refreshFrequency * 1000, 1000L) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // With 27, ticks above 24000 ms (the first 3 seconds) show the success state
                    // and lock refresh. Later ticks show the refresh icon and unlock manual
                    // refresh.
                    if (millisUntilFinished < (refreshFrequency - 3) * 1000) {
                        refreshImage.setImageResource(R.mipmap.bs_code_updata);
                        // The hint shows refreshFrequency + 3. For 27 that is 30, the package's
                        // own value; for 57 it is 60.
                        refreshText.setText(String.format(refreshHint, refreshFrequency + 3));
                        refreshLayout.setEnabled(true);
                    } else {
                        refreshImage.setImageResource(R.mipmap.bs_smcg_success);
                        refreshText.setText(R.string.bs_qrcode_finish_refresh);
                        refreshLayout.setEnabled(false);
                    }
                }

                @Override
                public void onFinish() {
                    // The use limit is checked at the end of every period, so automatic refresh
                    // stops once it is exhausted.
                    if (OfflineQrCodeHelper.isWithinUseLimit(context)) {
                        refreshCode();
                    } else {
                        DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                            @Override
                            public final void onClick(BsDialog dialog) {
                                dialog.dismiss();
                                finish();
                            }
                        };
                        //关闭刷新定时器
                        if (refreshTimer != null) {
                            refreshTimer.cancel();
                            refreshTimer = null;
                        }
                        //关闭失效检测轮询定时器
                        if (expireTimer != null) {
                            expireTimer.cancel();
                            expireTimer = null;
                        }
                    }
                }
            };
            refreshTimer.start();
        }
    }


    /**
     * Renders the code with the logo and counts how many codes were generated today. The count is
     * stored under OFFLINECODE_CREATE_DATE_NUM as "yyyyMMdd|count".
     */
    private void showQrCode(String value) {
        //生成二维码
        Bitmap logo = BitmapFactory.decodeResource(this.getResources(), R.mipmap.bs_ic_code_logo);
        Bitmap result = QrCodeGenerator.createQrCodeBitmap(value, logo);
        qrCodeImage.setImageBitmap(result);
        //保存生成离线码的时间和次数
        String dateNum = AppConfig.getInstance(this.context).get("OFFLINECODE_CREATE_DATE_NUM");
        // The first code ever stores today's date with count 1.
        if (dateNum == null) {
            String currentTime = DateUtils.formatCurrentTime("yyyyMMdd");
            AppConfig.getInstance(this.context).put("OFFLINECODE_CREATE_DATE_NUM", currentTime + "|" + 1);
        } else {
            // The stored value is expected as date|count. A value without '|' makes index 1 throw.
            String dateStr = dateNum.split("\\|")[0];
            String numStr = dateNum.split("\\|")[1];
            String currentTime = DateUtils.formatCurrentTime("yyyyMMdd");
            int nuem = 0;
            // Same day: a stored count of 4 becomes 5. Another day: the count restarts at today|1.
            if (currentTime.equals(dateStr)) {
                nuem = Integer.parseInt(numStr) + 1;
                AppConfig.getInstance(this.context).put("OFFLINECODE_CREATE_DATE_NUM", dateStr + "|" + nuem);
            } else {
                AppConfig.getInstance(this.context).put("OFFLINECODE_CREATE_DATE_NUM", currentTime + "|" + 1);
            }
        }
    }

    //离线码有效期校验
    private void requestValidation() {
        if (expireTimer != null) {
            expireTimer.cancel();
            expireTimer = null;
        }
        if (expireTimer == null) {
            expireTimer = new CountDownTimer(60000L, 1000L) {
                @Override
                public void onTick(long l) {

                }

                @Override
                public void onFinish() {
                    requestValidation();
                }
            };
            expireTimer.start();
        }

        //网络判断
        if (!NetworkUtil.isNetworkAvailable(context)) {
            return;
        }
        //离线码包判断
        boolean flag = OfflineQrCodeHelper.hasOfflineBag(context);
        if (!flag) {
            return;
        }
        //卡类型:优先读取缓存
        String cardType = AppConfig.getInstance(context).get("OFFLINECODE_VCARDTYPE");
        // A cached OFFLINECODE_VCARDTYPE takes priority over the package's card info. The else
        // branch reads the same key again and gets the same value.
        if (TextUtils.isEmpty(cardType)) {
            cardType = seedCodeEntity.getCardInfo();
        } else {
            cardType = AppConfig.getInstance(context).get("OFFLINECODE_VCARDTYPE");
        }
        //快捷方式:优先读取缓存
        String shortCut = AppConfig.getInstance(context).get("OFFLINECODE_PAYWAY_SHORTID");
        // The same rule applies here: a cached OFFLINECODE_PAYWAY_SHORTID wins over the package's
        // pay type.
        if (TextUtils.isEmpty(shortCut)) {
            shortCut = seedCodeEntity.getPayType();
        } else {
            shortCut = AppConfig.getInstance(context).get("OFFLINECODE_PAYWAY_SHORTID");
        }

        //加签
        Map<String, String> signData = new HashMap<>();
        // These five fields are signed with RSA-SHA1, and the request below sends the same five
        // values together with the signature.
        signData.put("offlineId", seedCodeEntity.getSeedCodeId());
        signData.put("paywayShortId", shortCut);
        signData.put("qrcodeUserId", seedCodeEntity.getUserTag());
        signData.put("vcardType", cardType);
        signData.put("version", seedCodeEntity.getVersionCode());
        // 过滤可选参数
        Map<String, String> data = OfflineQrCodeHelper.filterParams(signData);
        // 加签串
        String signStr = OfflineQrCodeHelper.buildSignString(data);
        String sign = RsaUtils.signWithSha1(signStr, "YOUR_RSA_PRIVATE_KEY");
        //请求对象组装
        BsOfflineCodeValidRequestEntity request = new BsOfflineCodeValidRequestEntity();
        request.setOfflineId(seedCodeEntity.getSeedCodeId());
        request.setPaywayShortId(shortCut);
        request.setQrcodeUserId(seedCodeEntity.getUserTag());
        request.setVcardType(cardType);
        request.setVersion(seedCodeEntity.getVersionCode());
        request.setSign(sign);
        // The response body is parsed into BsOfflineQrCodeCheckBean and handed to onSuccess as
        // parsedData.
        HttpRequest.postJson(context, ApiUrls.offlineValidUrl, request, BsOfflineQrCodeCheckBean.class, new ResponseCallback() {
            @Override
            public void onSuccess(ApiResponse apiResponse) {
                try {
                    checkBean = (BsOfflineQrCodeCheckBean) apiResponse.parsedData;
                    // Mode "1" keeps the current package, "2" replaces it, and "3" revokes it. A
                    // null mode makes the string switch throw, which lands in the catch block.
                    switch (checkBean.getQrcodeMode()) {
                        case "1":
                            break;
                        case "2":
                            String codePackage = checkBean.getQrcodePackage();
                            if (!TextUtils.isEmpty(codePackage)) {
                                // Expects at least five '|'-separated fields: encrypted seed code,
                                // DES key, user id, expiry and mode. Extra fields are ignored, and
                                // fewer fields leave the package untouched.
                                String[] codePackageArray = checkBean.getQrcodePackage().split("\\|");
                                if (codePackageArray != null && codePackageArray.length >= 5) {
                                    // The old cache is cleared first. Then the new package and the
                                    // current session id are stored and seedCodeEntity is
                                    // reparsed, so the next refreshCode uses the new seed.
                                    BsOfflineBagEntity.BsOfflineBagInfoEntity bagInfo = new BsOfflineBagEntity.BsOfflineBagInfoEntity();
                                    bagInfo.setEncryptSeedCode(codePackageArray[0]);
                                    bagInfo.setDesKey(codePackageArray[1]);
                                    bagInfo.setUserId(codePackageArray[2]);
                                    bagInfo.setIndate(codePackageArray[3]);
                                    bagInfo.setMode(codePackageArray[4]);
                                    // 解析成功，清除离线包缓存
                                    OfflineQrCodeHelper.clearOfflineCache(context);
                                    // 更新种子码包
                                    AppConfig.getInstance(context).put("OFFLINEBAG_INFO", BsGsonUitl.toJson(bagInfo));
                                    // 更新种子码包对应的登录sessionId
                                    AppConfig.getInstance(context).put("CLIENT_SESSION_ID", clientSessionId);
                                    // 重新加载种子码
                                    seedCodeEntity = OfflineQrCodeHelper.parseSeedCode(context);
                                }
                            }
                            break;
                        case "3":
                            //关闭刷新定时器
                            if (refreshTimer != null) {
                                refreshTimer.cancel();
                                refreshTimer = null;
                            }
                            //关闭失效检测轮询定时器
                            if (expireTimer != null) {
                                expireTimer.cancel();
                                expireTimer = null;
                            }
                            // In this dialog the package is cleared only when the user confirms,
                            // and then the page closes.
                            DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                                @Override
                                public final void onClick(BsDialog dialog) {
                                    //清除离线码包
                                    OfflineQrCodeHelper.clearOfflineCache(context);
                                    dialog.dismiss();
                                    finish();
                                }
                            };
                            break;
                        default:
                    }
                } catch (Exception e) {
                    //关闭刷新定时器
                    if (refreshTimer != null) {
                        refreshTimer.cancel();
                        refreshTimer = null;
                    }
                    //关闭失效检测轮询定时器
                    if (expireTimer != null) {
                        expireTimer.cancel();
                        expireTimer = null;
                    }
                    DialogBuilder.create(BsOfflineQrCodeActivity.this, getResources().getString(R.string.bs_offline_code_bag_error)).setTitle("温馨提示").setPositiveButton("确定").buttonListener = new BsDialog.ButtonClickListener() {
                        @Override
                        public final void onClick(BsDialog dialog) {
                            //清除离线码包
                            OfflineQrCodeHelper.clearOfflineCache(context);
                            dialog.dismiss();
                            finish();
                        }
                    };
                }
            }

            @Override
            public void onFailure(String errorMsg) {
                // A failed request only shows a toast. The timers keep running, so the next poll
                // retries in 60 seconds.
                ToastUtil2.show(context, errorMsg, 1);
            }
        });

    }

    @Override
    public void onDestroy() {
        // Cancelling both timers keeps their callbacks from touching views or starting requests
        // after the page is gone.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        if (expireTimer != null) {
            expireTimer.cancel();
            expireTimer = null;
        }
        // Puts the refresh controls back into their refreshable state before destruction.
        refreshImage.setImageResource(R.mipmap.bs_code_updata);
        refreshText.setText(String.format(refreshHint, refreshFrequency + 3));
        refreshLayout.setEnabled(true);

        super.onDestroy();
    }
}
