/*
 * Builds and manages offline payment QR codes from an offline bag stored in AppConfig under
 * OFFLINEBAG_INFO. The bag's mode decides which QR screen launchQrCodeActivity opens, and
 * parseSeedCode decrypts the bag's seed code into a BsSeedCodeEntity. generateOfflineQrCode takes
 * that entity and assembles hex fields: a serial number with a location part, hex timestamps and a
 * fixed-layout packet. It signs them with the seed's private key through EccImpl, appends the
 * signature, logs the use and returns the bytes as Base64. isWithinUseLimit checks a stored daily
 * counter against the seed's limit, and filterParams with buildSignString turn a parameter map
 * into a sorted key=value string.
 */
package com.selrotra.bspaymentplaformsdk.utils.offline;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.selrotra.bspaymentplaformsdk.activity.BsCoalesceQrCodeActivity;
import com.selrotra.bspaymentplaformsdk.activity.BsOfflineQrCodeActivity;
import com.selrotra.bspaymentplaformsdk.entity.BsOfflineBagEntity;
import com.selrotra.bspaymentplaformsdk.entity.BsSeedCodeEntity;
import com.selrotra.bspaymentplaformsdk.utils.AppConfig;
import com.selrotra.bspaymentplaformsdk.utils.Base64Utils;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;
import com.selrotra.bspaymentplaformsdk.utils.DateUtils;
import com.selrotra.bspaymentplaformsdk.utils.DesEdeUtils;
import com.selrotra.bspaymentplaformsdk.utils.DeviceIdUtil;
import com.selrotra.bspaymentplaformsdk.utils.LocationHelper;
import com.selrotra.bspaymentplaformsdk.utils.RsaUtils;
import com.selrotra.bspaymentplaformsdk.utils.permission.PermissionManager;
import com.example.myapplicationjava.impl.EccImpl;

import java.math.RoundingMode;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class OfflineQrCodeHelper {
    /**
     * 根据脱机模式打开对应的二维码页面
     */
    public static void launchQrCodeActivity(Context context, String clientSessionId, String qrcodeToken) {
        //1.获取模式
        String offlineMode = getOfflineMode(context);
        // The mode comes from the stored bag. With no bag, or a bag without a mode, it is "" and
        // falls through to the default branch.
        switch (offlineMode) {
            // "L1" opens the offline screen and passes only the session id, not the token.
            case "L1":
                Intent intent = new Intent(context, BsOfflineQrCodeActivity.class);
                intent.putExtra("clientSessionId", clientSessionId);
                context.startActivity(intent);
                break;
            // "L2" and "L3" open no screen, so the call simply returns.
            case "L2":
                break;
            case "L3":
                break;
            // Any other mode, including the empty one, opens the combined screen with both the
            // token and the session id.
            default:
                /**
                 * 跳转联合二维码方法
                 */
                Intent coalesceIntent = new Intent(context, BsCoalesceQrCodeActivity.class);
                coalesceIntent.putExtra("qrcodeToken", qrcodeToken);
                coalesceIntent.putExtra("clientSessionId", clientSessionId);
                context.startActivity(coalesceIntent);
                break;
        }
    }

    /**
     * 是否存在脱机包
     */
    public static boolean hasOfflineBag(Context ctx) {
        String OFFLINEBAG_INFO = AppConfig.getInstance(ctx).get("OFFLINEBAG_INFO");
        // Only a non-empty stored string is checked. Its JSON is not parsed, so a malformed bag
        // still counts as present.
        if (!TextUtils.isEmpty(OFFLINEBAG_INFO)) {
            return true;
        }
        return false;
    }

    /**
     * 个人相关信息销毁
     */
    public static void clearOfflineCache(Context ctx) {
        // Removes the card type and pay way overrides read by generateOfflineQrCode, the daily
        // counter read by isWithinUseLimit, the bag and the session id. The OFFLINECODE_LOG array
        // is kept.
        AppConfig.getInstance(ctx).remove("OFFLINECODE_VCARDTYPE");
        AppConfig.getInstance(ctx).remove("OFFLINECODE_PAYWAY_SHORTID");
        AppConfig.getInstance(ctx).remove("OFFLINECODE_CREATE_DATE_NUM");
        AppConfig.getInstance(ctx).remove("OFFLINEBAG_INFO");
        AppConfig.getInstance(ctx).remove("CLIENT_SESSION_ID");
    }

    /**
     * 获取脱机状态模式
     */
    private static String getOfflineMode(Context ctx) {
        String OFFLINEBAG_INFO = AppConfig.getInstance(ctx).get("OFFLINEBAG_INFO");
        // Gson returns null for a null string, so a missing bag yields "" below. Malformed JSON
        // throws instead.
        BsOfflineBagEntity.BsOfflineBagInfoEntity info = BsGsonUitl.getGson().fromJson(OFFLINEBAG_INFO, BsOfflineBagEntity.BsOfflineBagInfoEntity.class);
        if (info != null && !TextUtils.isEmpty(info.getMode())) {
            return info.getMode();
        }
        return "";
    }

    // region 生成离线二维码

    /**
     * DES 解密种子码
     */
    public static BsSeedCodeEntity parseSeedCode(Context ctx) {
        BsOfflineBagEntity.BsOfflineBagInfoEntity offlineBag = BsGsonUitl.getGson().fromJson(AppConfig.getInstance(ctx).get("OFFLINEBAG_INFO"), BsOfflineBagEntity.BsOfflineBagInfoEntity.class);
        if (offlineBag != null && !TextUtils.isEmpty(offlineBag.getDesKey())) {
            // The bag's desKey is RSA-decrypted into a hex key, which then 3DES-decrypts the
            // encrypted seed code.
            String desHex = RsaUtils.decryptWithPrivateKey(offlineBag.getDesKey(), "YOUR_RSA_PRIVATE_KEY");
            // The plain seed is '|'-separated, and the fields are mapped by position in the order
            // set below.
            String[] seeds = DesEdeUtils.decrypt(offlineBag.getEncryptSeedCode(), desHex).split("\\|");
            // At least 11 fields are required and any extra fields are ignored. Fewer fields give
            // null, the same result as a missing bag.
            if (seeds != null && seeds.length > 10) {
                BsSeedCodeEntity seedCode = new BsSeedCodeEntity();
                seedCode.setSeedCodeId(seeds[0]);
                seedCode.setPlatformCertificate(seeds[1]);
                seedCode.setPrivateKey(seeds[2]);
                seedCode.setPlatformCertificateIndate(seeds[3]);
                seedCode.setCreateCodeMaxValue(seeds[4]);
                seedCode.setCreateCodeFrequency(seeds[5]);
                seedCode.setVersionCode(seeds[6]);
                seedCode.setUserTag(seeds[7]);
                seedCode.setCardInfo(seeds[8]);
                seedCode.setPayType(seeds[9]);
                seedCode.setCretatCodeMode(seeds[10]);
                return seedCode;
            }
        }
        return null;
    }

    /**
     * 获取离线二维码
     */
    public static String generateOfflineQrCode(Context ctx, BsSeedCodeEntity info) {
        String strLng = "";
        String strLat = "";
        if (info != null) {
            //1.取可变字段
            String userTag_h = info.getPlatformCertificate();
            String userTag = info.getUserTag();
            // A non-empty stored override wins over the seed's card info and pay type. Both values
            // end up in the packet from buildQrPacket.
            String cardInfo = TextUtils.isEmpty(AppConfig.getInstance(ctx).get("OFFLINECODE_VCARDTYPE")) ? info.getCardInfo() : AppConfig.getInstance(ctx).get("OFFLINECODE_VCARDTYPE");
            String payWay = TextUtils.isEmpty(AppConfig.getInstance(ctx).get("OFFLINECODE_PAYWAY_SHORTID")) ? info.getPayType() : AppConfig.getInstance(ctx).get("OFFLINECODE_PAYWAY_SHORTID");
            //2.构造字段并签名
            String userTag_hs = userTag_h.substring(146);
            Date bnow = new Date();
            QrPayloadFields qrcodePayload = new QrPayloadFields();
            qrcodePayload.prefix = "01";
            qrcodePayload.certificatePart = userTag_hs;
            String strLngTimes ;
            // The serial gets a location part only when both permissions are granted and a
            // location is returned. Otherwise its location part is 14 zeros.
            if (PermissionManager.hasPermissions(ctx, "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_FINE_LOCATION")) {
                if (LocationHelper.getLocation(ctx) != null) {
                    // Index 1 of the returned array is used as longitude and index 0 as latitude.
                    // getLocation is called again for each read.
                    strLng = LocationHelper.getLocation(ctx)[1];
                    strLat = LocationHelper.getLocation(ctx)[0];
                    if (strLng != null && strLat != null) {
                        // toHexAmount always returns 7 hex characters, so subString is always 14
                        // long. For example, "116.4" gives "6f01f80", "39.9" gives "260d360", and
                        // together they form "6f01f80260d360".
                        strLngTimes = toHexAmount(strLng);
                        String strLatTimes = toHexAmount(strLat);
                        String subString = strLngTimes + strLatTimes;
                        //截取前14个、如果不足补零
                        qrcodePayload.serialNumber = generateSerialNumber(subString);
                    } else {
                        qrcodePayload.serialNumber = generateSerialNumber((String) null);
                    }
                } else {

                    qrcodePayload.serialNumber = generateSerialNumber((String) null);
                }
            } else {

                qrcodePayload.serialNumber = generateSerialNumber((String) null);
            }
            qrcodePayload.createTime = toHexTimestamp(bnow);

            // parseInt throws on a null or non-numeric value. A value of 0 keeps the 60-second
            // default, while "30" puts the expiry 30 seconds after creation.
            String createCodeFrequency = info.getCreateCodeFrequency();
            int i = Integer.parseInt(createCodeFrequency);
            int timeNumber = 60;//默认60秒
            if (i != 0) {
                timeNumber = i;
            }
            qrcodePayload.expireTime = toHexExpireTime(bnow, timeNumber * 1000L);
            qrcodePayload.userTag = userTag;
            qrcodePayload.userLabel = "FFFF";
            qrcodePayload.payloadPacket = buildQrPacket(payWay, cardInfo);
            // The signed data is the hex fields, starting with the truncated certificate and
            // without the prefix, turned into bytes and then Base64. EccImpl returns a Base64
            // signature, which is decoded and re-encoded as uppercase hex.
            qrcodePayload.signature = bytesToHex(Base64Utils.decode(signWithPrivateKey(Base64Utils.encode(hexToBytes(
                    new StringBuffer().append(qrcodePayload.certificatePart).append(qrcodePayload.serialNumber).append(qrcodePayload.createTime)
                            .append(qrcodePayload.expireTime).append(qrcodePayload.userTag)
                            .append(qrcodePayload.userLabel).append(qrcodePayload.payloadPacket).toString())), info)));
            //3.生成二维码
            StringBuffer sb = new StringBuffer();
            // The final layout is prefix, full certificate, serial, create time, expire time, user
            // tag, label, packet and signature. Every part must be hex, because hexToBytes parses
            // character pairs.
            sb.append(qrcodePayload.prefix);
            sb.append(userTag_h);
            sb.append(qrcodePayload.serialNumber);
            sb.append(qrcodePayload.createTime);
            sb.append(qrcodePayload.expireTime);
            sb.append(qrcodePayload.userTag);
            sb.append(qrcodePayload.userLabel);
            sb.append(qrcodePayload.payloadPacket);
            sb.append(qrcodePayload.signature);
            int sb_len = sb.length();
            String sb_len_str = sb_len + "";
            byte[] hexToBytes = hexToBytes(sb.toString());
            // Each generated code appends one log entry before the Base64 result is returned.
            getRecordUseLog(ctx, info, strLng, strLat);
            return Base64Utils.encode(hexToBytes);
        }
        // A null seed entity yields "" with no log entry.
        return "";
    }

    /**
     * 存储离线二维码使用记录
     */
    private static void getRecordUseLog(Context ctx, BsSeedCodeEntity
            info, String strLat, String strLng) {
        try {
            // Each entry records the seed id, the user tag, the stored session id, today's date as
            // yyyyMMdd, the device id and the coordinates.
            JSONObject logJson = new JSONObject();
            logJson.put("offlineId", info.getSeedCodeId());
            logJson.put("payqrcodeId", info.getUserTag());
            logJson.put("clientSessionId", AppConfig.getInstance(ctx).get("CLIENT_SESSION_ID"));
            logJson.put("useDate", DateUtils.formatCurrentTime("yyyyMMdd"));
            logJson.put("clientId", DeviceIdUtil.getDeviceId());
            logJson.put("lng", strLat);
            logJson.put("lat", strLng);
            JSONArray logArray = null;
            // Both branches set useCounts to "1" and write the array back. An existing array is
            // extended, otherwise a new one is started, so each call adds exactly one entry.
            if (AppConfig.getInstance(ctx).getJsonArray("OFFLINECODE_LOG") != null) {
                logArray = AppConfig.getInstance(ctx).getJsonArray("OFFLINECODE_LOG");
                logJson.put("useCounts", "1");
                logArray.put(logJson);
                AppConfig.getInstance(ctx).put("OFFLINECODE_LOG", logArray);
            } else {
                logArray = new JSONArray();
                logJson.put("useCounts", "1");
                logArray.put(logJson);
                AppConfig.getInstance(ctx).put("OFFLINECODE_LOG", logArray);
            }
        } catch (JSONException e) {
            // JSON failures are only printed, so a failed log entry never stops the QR code from
            // being returned.
            e.printStackTrace();
        }
    }

    /**
     * 生成大写的交易系列号：16位随机串 + 14位经纬度串(不足补零) + "00"
     */
    private static String generateSerialNumber(String subString) {
        StringBuilder sb = new StringBuilder(16);
        // The first 16 uppercase hex characters of a random UUID with its dashes removed.
        String uuidStr = UUID.randomUUID().toString().toUpperCase();
        sb.append(uuidStr.replaceAll("-", "").substring(0, 16));
        String s = sb.toString();
        //截取前14位，
        String s_s = "00000000000000";
        // A null string, or one shorter than 14 characters, keeps the 14 zeros and is not padded.
        // The result is always 32 characters: 16 random, 14 location and "00".
        if (subString != null) {
            if (subString.length() >= 14) {
                s_s = subString.substring(0, 14);
            }
        }
        s += s_s + "00";
        return s;
    }
    // endregion

    // region 离线二维码内容HELP

    /**
     * 获取十六进制字符串形式的日期时间
     */
    private static String toHexTimestamp(Date date) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
            //转成16进制
            long l = (date.getTime() - 1483200000000L) / 1000;
            String h = Integer.toHexString(Long.valueOf(l).intValue());
            // Odd-length hex gets a leading zero so it splits into whole byte pairs. For example,
            // 4095 s gives "fff", which becomes "0FFF", while 100 s gives "64".
            if (h.length() % 2 == 1) {
                return String.format("0%s", h).toUpperCase();
            }
            return h.toUpperCase();
        } catch (Exception e) {
            throw new RuntimeException("获取时间对应二进制异常,msg=" + e.getMessage());
        }
    }


    private static String toHexExpireTime(Date bnow, Long timeType) {
        Date eDate;
        // A null or negative duration becomes 60000 ms. Zero makes the expiry equal to the
        // creation time.
        if (timeType == null || timeType < 0) {
            timeType = 60L * 1000L;
        }
        eDate = new Date(bnow.getTime() + timeType);
        return toHexTimestamp(eDate);
    }

    /**
     * 构建二维码包
     */
    private static String buildQrPacket(String payWayId, String cardInfo) {
        // The fixed zero fields add up to 58 hex characters, placed around the card info and the
        // pay way id.
        PayQrPacket qrcodePayload = new PayQrPacket();
        qrcodePayload.headerCode = "0002";
        qrcodePayload.cardInfo = cardInfo;
        qrcodePayload.statusByte = "00";
        qrcodePayload.firstBlock = "0000000000000000";
        qrcodePayload.secondBlock = "0000000000000000";
        qrcodePayload.shortField = "0000";
        qrcodePayload.wordField = "00000000";
        //支付方式
        qrcodePayload.payWayId = payWayId;
        qrcodePayload.tailField = "000000";
        qrcodePayload.endByte = "00";
        return qrcodePayload.headerCode + qrcodePayload.cardInfo + qrcodePayload.statusByte + qrcodePayload.firstBlock
                + qrcodePayload.secondBlock + qrcodePayload.shortField + qrcodePayload.wordField + qrcodePayload.payWayId
                + qrcodePayload.tailField + qrcodePayload.endByte;
    }

    /**
     * 16进制字符串转成byte数组
     */
    private static byte[] hexToBytes(String hexString) {
        // An odd-length input drops its last character, and a non-hex pair throws
        // NumberFormatException.
        byte[] bytes = new byte[hexString.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int pos = i * 2;
            int ch = Integer.parseInt(hexString.substring(pos, pos + 2), 16);
            byte v = (byte) ch;
            bytes[i] = v;
        }
        return bytes;
    }

    /**
     * Byte数组转十六进制字符串
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF keeps negative bytes from sign-extending. For example, byte -1
            // gives "ff" and byte 10 gives "0a", and both are uppercased at the end.
            String hex = Integer.toHexString(bytes[i] & 0xFF);
            if (hex.length() < 2)
                sb.append(String.format("0%s", hex));
            else
                sb.append(hex);
        }
        return sb.toString().toUpperCase();
    }

    private static String toHexAmount(String amount) {
        // A null or empty amount is treated as 0, which gives "0.000000", then 0, then "0000000".
        if (TextUtils.isEmpty(amount)) {
            amount = "0";
        }
        StringBuilder builder = new StringBuilder();
        // getNumberInstance uses Locale.US, so the decimal separator is a dot. Grouping separators
        // such as "," are not stripped here, and Long.parseLong then throws.
        NumberFormat f = NumberFormat.getNumberInstance(Locale.US);
        f.setMaximumFractionDigits(6);
        f.setMinimumFractionDigits(6);
        f.setRoundingMode(RoundingMode.DOWN);
        // The value is formatted with six fraction digits rounded down and the dot removed, which
        // scales it by a million. For example, "116.4" gives "116.400000", then 116400000, then
        // "6f01f80" in lowercase.
        String strTransactionAmt = Long.toHexString(Long.parseLong(f.format(Double.parseDouble(amount)).replace(".", "")));
        // More than 7 hex digits saturates to "FFFFFFF". This covers values of 0x10000000 or more
        // and any negative amount, such as "-39.9", whose 64-bit hex form has 16 characters.
        if (strTransactionAmt.length() > 7) {
            builder.append("FFFFFFF");
        } else if (strTransactionAmt.length() == 7) {
            builder.append(strTransactionAmt);
        } else {
            // Left-pads with zeros to exactly 7 characters.
            for (int i = 1; i <= 7 - strTransactionAmt.length(); i++) {
                builder.append("0");
            }
            builder.append(strTransactionAmt);
        }
        return builder.toString();
    }


    private static String signWithPrivateKey(String data, BsSeedCodeEntity info) {
        // EccImpl signs the Base64 data with the seed's private key, and only the "data" field of
        // its result is used.
        com.alibaba.fastjson.JSONObject sm2Sign = EccImpl.getInstance().sign(data, info.getPrivateKey());
        String strdata = sm2Sign.getString("data");
        new StringBuilder().append("sm2Sign:").append(com.alibaba.fastjson.JSONObject.toJSONString(sm2Sign));
        return strdata;

    }

    /**
     * 过滤请求报文中为空的参数
     */
    public static Map<String, String> filterParams(Map<String, String> paramsMap) {
        Map<String, String> result = new HashMap();
        // An empty input gives an empty map. The result is always a new map and the input is left
        // unchanged.
        if (paramsMap.size() == 0) {
            return result;
        }
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            // Entries with null values are dropped, and so is any entry keyed "sign", so that
            // value never reaches a string built from the result.
            if (entry.getValue() != null && !"sign".equals(entry.getKey())) {
                result.put(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        return result;
    }

    /**
     * 建立请求信息的字符串
     */
    public static String buildSignString(Map<String, String> params) {
        if (params == null) {
            // A null map yields "". An empty map also yields "", because the loop never runs.
            return "";
        }
        List<String> keysList = new ArrayList<String>(params.keySet());
        // Keys are sorted in natural String order, which is case-sensitive with uppercase first.
        // For example, {b=2, a=1} gives "a=1&b=2", and a null value prints as "null".
        Collections.sort(keysList);
        StringBuffer paramsSb = new StringBuffer();
        int size = keysList.size() - 1;
        for (int i = 0; i < keysList.size(); i++) {
            String key = keysList.get(i);
            String value = String.valueOf(params.get(key));
            paramsSb.append(key);
            paramsSb.append("=");
            paramsSb.append(value);
            if (i != size) {
                paramsSb.append("&");
            }
        }
        return paramsSb.toString();
    }

    /**
     * 是否在码的使用范围
     */
    public static boolean isWithinUseLimit(Context context) {
        // The seed is decrypted again on every call. With no seed, the result is false.
        BsSeedCodeEntity seedCodeEntity = parseSeedCode(context);
        if (seedCodeEntity != null) {
            String createCodeMaxValue = seedCodeEntity.getCreateCodeMaxValue();
            // A null limit gives false, while a limit of 0 means codes are unlimited.
            if (createCodeMaxValue != null) {
                int intValue = Integer.parseInt(createCodeMaxValue);
                if (intValue == 0) {
                    return true;
                } else {
                    String createDate = AppConfig.getInstance(context).get("OFFLINECODE_CREATE_DATE_NUM");
                    // With no stored counter, use is allowed.
                    if (createDate == null) {
                        return true;
                    } else {
                        // The counter is stored as "yyyyMMdd|count". A different day allows use,
                        // while the same day allows it only while count < limit. For example, with
                        // limit 5, "today|4" gives true and "today|5" gives false.
                        String[] split = createDate.split("\\|");
                        String date = split[0];
                        String number = split[1];
                        String formatCurrentTime = DateUtils.formatCurrentTime("yyyyMMdd");
                        if (formatCurrentTime.equals(date)) {
                            if (Integer.parseInt(number) < intValue) {
                                return true;//当天、但数量未到达使用上限。
                            }
                        } else {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
}
