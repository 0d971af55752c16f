/*
 * Starts payments on one of four channels chosen by a one-letter type code. The single result
 * callback waiting for an outcome is kept in the static mListener, and onResp or onActivityResult
 * later hand it the result and clear it. pay or payCloud must run first, because they store the
 * callback those two methods read. Each new payment replaces the stored callback, so only the
 * latest request gets a result. A fixed table maps result codes to message texts for getPayData's
 * URL-encoded JSON.
 */
package com.gardetia.smartcity.unifypay;

import android.content.Context;
import android.content.Intent;

import com.chinaums.pppay.a.a_2;
import com.chinaums.pppay.a.b_2;
import com.chinaums.pppay.a.c_2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnifyPayInterface {
    public static final String TYPE_WEIXIN = "A";
    public static final String TYPE_ALIPAY = "B";
    public static final String TYPE_CLOUD_QUICK_PAY = "C";// 云闪付
    public static final String TYPE_ALIPAY_MINI_PROGRAM = "D";//支付宝小程序

    public static final int REQUEST_CLOUD_QUICK_PAY = 10;
    private static HashMap<String, String> payResultCode;

    static {
        // Filled once when the class loads, and nothing can change it after that because it is
        // private and only read. Codes absent from it, such as "005", always map to the fallback
        // text.
        payResultCode = new HashMap<>();
        payResultCode.put("0000", "支付请求发送成功。商户订单是否成功支付应该以商户后台收到支付结果。");
        payResultCode.put("1000", "用户取消支付");
        payResultCode.put("1001", "参数错误");
        payResultCode.put("1002", "网络连接错误");
        payResultCode.put("1003", "支付客户端未安装");
        payResultCode.put("2001", "订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态");
        payResultCode.put("2002", "订单号重复");
        payResultCode.put("2003", "订单支付失败");
        payResultCode.put("9999", "其他支付错误");
    }

    /**
     * Any unknown code, null included, returns the fallback "未知" rather than null.
     */
    public static String getResultMsgByErrCode(String errCode) {
        return payResultCode.containsKey(errCode) ? payResultCode.get(errCode) : "未知";
    }

    /**
     * Calling equals on the constant makes a null code return false instead of throwing.
     */
    public static boolean isSuccess(String errCode) {
        if (LCUnifyPayListener.ERR_OK.equals(errCode)) {
            return true;
        } else {
            return false;
        }
    }

    public static String getPayDataOtherError() {
        return getPayData("9999", getResultMsgByErrCode("9999"));
    }

    /**
     * Builds JSON with an empty extraMsg, the table text as resultMsg, and a second JSON object
     * held as a string in rawMsg. The whole text is then URL-encoded as UTF-8. For example, code
     * "1000" with raw "x" gives resultMsg "用户取消支付" and rawMsg {"errCode":"1000","errStr":"x"}. A
     * null rawMsg becomes the text "null", and any exception returns an empty string.
     */
    public static String getPayData(String errCode, String rawMsg) {
        String result = "";
        try {
            JSONObject data = new JSONObject();
            data.put("extraMsg", "");
            data.put("resultMsg", ""+getResultMsgByErrCode(errCode));
            JSONObject rMsg = new JSONObject();
            rMsg.put("errCode", String.valueOf(errCode));
            rMsg.put("errStr", String.valueOf(rawMsg));
            // rawMsg is stored as text, not as a nested object, so a reader must parse it as JSON
            // a second time after decoding.
            data.put("rawMsg", rMsg.toString());
            result = URLEncoder.encode(data.toString(), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    /**
     * The codes "005", "006" and "007" are not in the message table, so looking up their message
     * returns "未知".
     */
    public interface LCUnifyPayListener {
        public static final String ERR_OK = "0000";
        public static final String ERR_PARARM = "1001";
        public static final String ERR_UNSUPPORT = "006";
        public static final String ERR_USER_CANCEL = "1000";
        public static final String ERR_AUTH_DENIED = "005";
        public static final String ERR_SENT_FAILED = "1002";
        public static final String ERR_COMM = "9999";
        public static final String ERR_BAN = "007";
        public static final String ERR_CLIENT_UNINSTALL = "1003";//支付客户端未安装
        public static final String ERR_PAY_FAIL = "2003";//订单支付失败
        public static final String ERR_ORDER_DUPLICATE = "2002";//订单号重复
        public static final String ERR_ORDER_PROCESS = "2001";//2001	订单处理中，支付结果未知(有可能已经支付成功)，请通过后台接口查询订单状态

        void onResult(String errcode, String rawmsg);
    }

    /**
     * Only one pending callback exists. Each pay or payCloud call replaces it, and the result
     * methods clear it after use.
     */
    private static a_2 mListener;

    /**
     * Wraps the caller's listener in an adapter that forwards both strings unchanged. Type C
     * launches an activity found by class name and returns without reaching pay. Every other type
     * goes to pay, which throws for unknown codes.
     */
    public static void payCloud(Context context, String type, String params, final LCUnifyPayListener listener) {
        a_2 listener1 = new a_2() {

            @Override
            public void onResult(String s, String s1) {
                listener.onResult(s, s1);
            }
        };

        if (type.equals(TYPE_CLOUD_QUICK_PAY)) {

            try {
                // If this class is absent, Class.forName throws and the catch reports ERR_COMM at
                // once, without storing the callback.
                Class<?> activityClass = Class.forName("com.gardetia.smartcity.cloudquickpayapi.CloudQuickPayActivity");
                Intent intent = new Intent(context, activityClass);
                intent.putExtra("params", params);
                context.startActivity(intent);
                // Stored only after startActivity returns, so a failed launch leaves the previous
                // callback in place.
                mListener = listener1;
            } catch (Exception e) {
                e.printStackTrace();
                listener.onResult(LCUnifyPayListener.ERR_COMM, getResultMsgByErrCode(LCUnifyPayListener.ERR_COMM));//其他支付错误
            }
            return;
        }

        pay(context, type, params, listener1);
    }

    /**
     * 支付
     *
     * @param context 当前上下文
     * @param t       支付通道
     * @param p       支付内容
     */
    public static void pay(Context context, final String t, final String p, a_2 paylistener) {
        // Stored before dispatch so the result methods can find it. An unknown type still
        // overwrites it before the exception is thrown.
        mListener = paylistener;
        if (t.equals(TYPE_CLOUD_QUICK_PAY)) {
            payCloudQuickPay(context, p);
        } else if (t.equals(TYPE_WEIXIN)) {
            c_2 callHelper = new c_2();
            callHelper.b = "01";//微信原生
            callHelper.a = p;
            b_2.a(context).a(callHelper);
        } else if (t.equals(TYPE_ALIPAY)) {
            c_2 callHelper = new c_2();
            callHelper.b = "02";//支付宝原生
            callHelper.a = p;
            b_2.a(context).a(callHelper);
            // Cleared right after the Alipay launch, so onResp finds no callback for this channel
            // and delivers nothing.
            mListener = null;
        } else if (t.equals(TYPE_ALIPAY_MINI_PROGRAM)) {
            c_2 callHelper = new c_2();
            callHelper.b = "04";//支付宝小程序
            callHelper.a = p;
            b_2.a(context).a(callHelper);
        } else {
            throw new IllegalArgumentException("paychannel not found!");
        }
    }

    public static a_2 getmListener(){
        return mListener;
    }

    public static void setmListener(a_2 paylistener){
        mListener = paylistener;
    }

    /**
     * 银联支付
     *
     * @param context Context
     * @param p       支付内容
     */
    private static void payCloudQuickPay(Context context, String p) {
        // Used as the transaction number when p is not JSON or has no "tn" key. The parse error is
        // only logged, and the payment still starts with this value.
        String tn = "空";
        try {
            JSONObject param = new JSONObject(p);
            tn = param.getString("tn");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        UPPayAssistEx.startPay(context, null, null, tn, "00");
    }


    /**
     * Acts only on responses of type 19 and ignores all others. extMsg is parsed for errCode and
     * errStr, and the stored callback receives them, or receives ERR_COMM if parsing fails.
     */
    public static void onResp(Context context, BaseResp resp) {
        //微信小程序支付回调
        if (resp.getType() == 19) {
            WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;
            String extraData = launchMiniProResp.extMsg;

            String str = "onResp   ---   errStr：" + resp.errStr +
                    " --- errCode： " + resp.errCode +
                    " --- transaction： " + resp.transaction + " --- openId：" + resp.openId + " --- extMsg：" + launchMiniProResp.extMsg;


            try {
                // extMsg must itself be JSON carrying errCode and errStr; a missing key yields an
                // empty string. If parsing fails, the listener gets ERR_COMM and is cleared.
                JSONObject data = new JSONObject(extraData);
                String errcode = data.optString("errCode");
                String rawmsg = data.optString("errStr");
                // The callback is taken and cleared before it runs. A callback that starts a new
                // payment inside onResult therefore keeps the listener it just stored.
                a_2 pending = mListener;
                mListener = null;
                if (pending != null) {
                    pending.onResult(errcode, rawmsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                a_2 pending = mListener;
                mListener = null;
                if (pending != null) {
                    pending.onResult(LCUnifyPayListener.ERR_COMM, getResultMsgByErrCode(LCUnifyPayListener.ERR_COMM));//其他支付错误
                }
            }


        }
    }

    /**
     * onActivityResult
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data        Intent
     */
    public static void onActivityResult(final int requestCode, final int resultCode,
                                        final Intent data) {
        // A null Intent returns early and leaves the callback pending.
        if (data == null) {
            return;
        }
        // Neither requestCode nor resultCode is checked, so only the "pay_result" extra decides
        // the outcome, compared ignoring case. success gives 0000, fail gives 2003 and cancel
        // gives 1000. Any other value delivers nothing, but the callback is still cleared.
        String str = data.getExtras().getString("pay_result");
        if (str.equalsIgnoreCase("success")) {
            mListener.onResult(LCUnifyPayListener.ERR_OK,getResultMsgByErrCode(LCUnifyPayListener.ERR_OK));
        } else if (str.equalsIgnoreCase("fail")) {
            mListener.onResult(LCUnifyPayListener.ERR_PAY_FAIL,getResultMsgByErrCode(LCUnifyPayListener.ERR_PAY_FAIL));
        } else if (str.equalsIgnoreCase("cancel")) {
            mListener.onResult(LCUnifyPayListener.ERR_USER_CANCEL,getResultMsgByErrCode(LCUnifyPayListener.ERR_USER_CANCEL));
        }
        mListener = null;
    }

    /**
     * On failure this returns an empty string.
     */
    public static String getUrlEncodeStr(String str) {
        String result = "";
        try {
            result = URLEncoder.encode(str, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
