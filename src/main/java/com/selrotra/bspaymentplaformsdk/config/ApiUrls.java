/*
 * Holds the payment SDK's endpoint URLs, plus a base directory under external storage. Each URL is
 * built when the class loads by appending a path to BsServerConfig.memberServerUrl with no
 * separator, so that base must end with a slash, as its default does. The values are static finals
 * computed once, so later changes to memberServerUrl, or to the bs.memberServerUrl system
 * property, have no effect on them. The property must be set before this class is first used. The
 * endpoints cover QR and pay codes, wallet and menu pages, payment-way lookup and binding,
 * password and certificate checks, offline packages and logs, and login and terminal
 * authentication.
 */
package com.selrotra.bspaymentplaformsdk.config;

import android.os.Environment;

/**
 * All URLs.
 */
public final class ApiUrls {

    /**
     * base directory
     */
    public static final String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/BsSDK";

    /**
     * SDK下载二维码接口
     */
    public static final String unipayQrCodeUrl = BsServerConfig.memberServerUrl + "api/unipayqc/getUnipayQrCode";

    /**
     * 生成付款码
     */
    public static final String generatePayCodeUrl = BsServerConfig.memberServerUrl + "api/pay/v4/getGeneratePayCodeForSdk";

    /**
     * 查询SDK钱包首页H5地址URL
     */
    public static final String walletHomeUrl = BsServerConfig.memberServerUrl + "api/wallet/getWalletHomeUrl";

    /**
     * 查询付款码打开状态
     */
    public static final String queryWaitPayCodeUrl = BsServerConfig.memberServerUrl + "api/pay/queryWaitPayCodeRst";

    /**
     * 查询可用支付方式列表
     */
    public static final String payWayQueryUrl = BsServerConfig.memberServerUrl + "payWay/query";

    /**
     * 查询绑卡当前状态及鉴权信息
     */
    public static final String queryAuthInfoUrl = BsServerConfig.memberServerUrl + "api/auth/queryAuthInfo";

    /**
     * 查询SDK功能菜单
     */
    public static final String sdkLinkListUrl = BsServerConfig.memberServerUrl + "api/sdk/querySdkLinkList";

    /**
     * 查询入口支付渠道
     */
    public static final String queryPayWayListUrl = BsServerConfig.memberServerUrl + "api/payway/queryListByPaywayTypeForSDK";

    /**
     * 按编码查询支付方式分组
     */
    public static final String queryGroupByCodeUrl = BsServerConfig.memberServerUrl + "api/payway/queryGroupByCode";

    /**
     * 校验支付密码
     */
    public static final String validPayPwdUrl = BsServerConfig.memberServerUrl + "api/pay/validPayPwd";

    /**
     * 校验证件号码
     */
    public static final String validCertNoUrl = BsServerConfig.memberServerUrl + "api/my/validCertNo";

    /**
     * 离线数据包下载
     */
    public static final String offlinePackageDownloadUrl = BsServerConfig.memberServerUrl + "api/offline/package/download";

    /**
     * 离线上送交易记录
     */
    public static final String offlineLogReceiveUrl = BsServerConfig.memberServerUrl + "api/offline/log/receive";

    /**
     * 离线交易验证
     */
    public static final String offlineValidUrl = BsServerConfig.memberServerUrl + "api/offline/valid";

    /**
     * 用户名密码登陆
     */
    public static final String loginUrl = BsServerConfig.memberServerUrl + "auth/login";
    /**
     * 终端登录
     */
    public static final String authCacheQueryUrl = BsServerConfig.memberServerUrl + "auth/cache/query";
    /**
     * 终端鉴权
     */
    public static final String authCheckUrl = BsServerConfig.memberServerUrl + "auth/auth/check";
    /**
     * SDK 配置查询
     */
    public static final String sdkConfigQueryUrl = BsServerConfig.memberServerUrl + "sdk/config/query";
    /**
     * 条码/二维码
     */
    public static final String qrCodeGenerateUrl = BsServerConfig.memberServerUrl + "qrCode/generate";
    /**
     * 菜单地址查询
     */
    public static final String menuQueryUrl = BsServerConfig.memberServerUrl + "menu/query";

    /**
     * 菜单跳转路径查询
     */
    public static final String menuJumpUrl = BsServerConfig.memberServerUrl + "menu/jump";
    /**
     * wap版socket端口及token查询
     */
    public static final String socketCodeQueryUrl = BsServerConfig.memberServerUrl + "socket/code/query";

    /**
     * 一键绑卡
     */
    public static final String payWayBindUrl = BsServerConfig.memberServerUrl + "payWay/bind";

    /**
     * Keeps page addresses apart from the API endpoints above. They are built from the same base
     * URL at the same time, so the same load-order rule applies.
     */
    public static final class BsSpKeys {
        /**
         * 场景引导页地址
         */
        public static final String sceneGuidanceUrl = BsServerConfig.memberServerUrl + "index.html#/sceneGuidance?ids=0,1,2,3";
        /**
         * Holds exactly the same string as sceneGuidanceUrl. The part after "#" is a page route
         * that passes the ids 0 through 3.
         */
        public static final String sceneGuidanceUrlAlt = BsServerConfig.memberServerUrl + "index.html#/sceneGuidance?ids=0,1,2,3";


    }
}
