/*
 * Maps integer request codes to endpoint URLs and dispatches each call through a new
 * HttpRequestSender, with the HTTP method also chosen from the code. request draws a random UUID
 * and tests the code against three fixed sets in the order GET, PUT, upload, falling back to POST.
 * It then resolves the URL with getUrl and passes code, handler, URL, method name, params, id and
 * this instance to the sender before returning the id. The handler and the optional custom URL set
 * at construction are shared by every request made through one instance. A code with no case in
 * getUrl yields an empty URL and, belonging to no set, is sent as POST.
 */
package com.gardetia.smartcity.cache;

import android.content.Context;
import android.os.Handler;

import java.util.Map;
import java.util.UUID;

public class ApiRequest {
    /**
     * Context supplied at construction; package-private, unlike the other two fields, so other
     * classes in this package can reach it directly.
     */
    Context context;
    /**
     * Passed unchanged to every HttpRequestSender this instance creates, so all requests made
     * through one instance share the same handler.
     */
    private Handler handler;
    /**
     * Read only by getUrl for code 100027; it stays null when the two-argument constructor is
     * used.
     */
    private String customUrl;

    /**
     * Leaves customUrl null: every fixed code still resolves, but code 100027 would resolve to
     * null.
     */
    public ApiRequest(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    /**
     * Supplies the address that code 100027 resolves to, letting one request code reach an
     * endpoint chosen at run time.
     */
    public ApiRequest(Context context, Handler handler, String customUrl) {
        this.context = context;
        this.handler = handler;
        this.customUrl = customUrl;
    }

    /**
     * 获取请求URL
     * @param i 请求码
     * @return URL
     */
    String getUrl(int i) {
        // Starts empty so that any code without a matching case returns an empty string rather
        // than null; no exception is raised for an unknown code.
        String url = "";
        // Every case assigns once and breaks, with no fall-through, so each code reaches exactly
        // one branch, although several branches share the same address.
        switch (i) {
            case 100001:
                url = "https://app.smartcity.example:80/app/config/constant/query";
                break;
            case 100002:
                // Same address as code 100100; neither code is in a method set, so both are sent
                // as POST.
                url = "https://app.smartcity.example:80/oauth/token";
                break;
            case 100003:
                url = "https://app.smartcity.example:80/app/config/banner/queryByVersion";
                break;
            case 100004:
                // The only fixed entry that carries its own query string; code 100076 targets the
                // same path without it, and both codes are in the GET set.
                url = "https://app.smartcity.example:80/myliao-server/public/catalog/querySource.do?catalogAlias=ha_xinwen&sourceType=03";
                break;
            case 100005:
                // Code 100005 is in the GET set.
                url = "https://app.smartcity.example:80/user/check";
                break;
            case 100006:
                url = "https://app.smartcity.example:80/sms/sendCode";
                break;
            case 100007:
                url = "https://app.smartcity.example:80/user/regist/smscode/verify";
                break;
            case 100008:
                // Code 100008 is in the PUT set.
                url = "https://app.smartcity.example:80/user/password/retrieve";
                break;
            case 100009:
                // Code 100009 is in the GET set.
                url = "https://app.smartcity.example:80/user/info";
                break;
            case 100010:
                url = "https://app.smartcity.example:80/app/user/data/home";
                break;
            case 100011:
                // Same address as code 100023, but only 100011 is in the PUT set, so the two codes
                // send to one address with PUT and POST respectively.
                url = "https://app.smartcity.example:80/user/password";
                break;
            case 100012:
                // First of the three upload codes, with 100025 and 100026; request sends these as
                // POST_UPLOADFILE.
                url = "https://app.smartcity.example:80/user/photo/regist";
                break;
            case 100013:
                url = "https://app.smartcity.example:80/user/photo/save";
                break;
            case 100014:
                url = "https://app.smartcity.example:80/app/config/share/query";
                break;
            case 100015:
                url = "https://app.smartcity.example:80/app/config/user/gestureFlag";
                break;
            case 100016:
                url = "https://app.smartcity.example:80/app/config/user/gesture";
                break;
            case 100017:
                url = "https://app.smartcity.example:80/user/alipay/regist";
                break;
            // Code 100018 is in the PUT set.
            case 100018:
                url = "https://app.smartcity.example:80/user/alipay/call";
                break;
            case 100019:
                url = "https://app.smartcity.example:80/user/face/regist";
                break;
            // Code 100020 is in the GET set, while the registration code 100019 just above is sent
            // as POST.
            case 100020:
                url = "https://app.smartcity.example:80/user/face/call";
                break;
            case 100021:
                url = "https://app.smartcity.example:80/user/invitecode/regist";
                break;
            case 100022:
                // Code 100022 is in the PUT set.
                url = "https://app.smartcity.example:80/user/mobile";
                break;
            case 100023:
                url = "https://app.smartcity.example:80/user/password";
                break;
            case 100024:
                // Code 100024 is in the GET set.
                url = "https://app.smartcity.example:80/user/password/check";
                break;
            case 100025:
                // Code 100025 is in the upload set.
                url = "https://app.smartcity.example:80/vehicle/uploadFile";
                break;
            case 100026:
                // Code 100026 is in the upload set.
                url = "https://app.smartcity.example:80/user/avatar";
                break;
            case 100027:
                // Returns whatever the three-argument constructor stored, possibly null; code
                // 100027 is in the GET set.
                url = customUrl;
                break;
            case 100028:
                // Unlike the other fixed entries, this address lies on a different host; code
                // 100028 is in the GET set.
                url = "https://www.tianqiapi.com/api/";
                break;
            case 100029:
                url = "https://app.smartcity.example:80/user/operator/regist";
                break;
            case 100030:
                url = "https://app.smartcity.example:80/user/unionpay/regist";
                break;
            case 100031:
                url = "https://app.smartcity.example:80/app/menu/list";
                break;
            case 100032:
                url = "https://app.smartcity.example:80/app/template/query";
                break;
            case 100033:
                url = "https://app.smartcity.example:80/app/config/version/upgrade";
                break;
            case 100034:
                url = "https://app.smartcity.example:80/qrcode-server/qrcode/scanQrcode.action";
                break;
            case 100035:
                url = "https://app.smartcity.example:80/qrcode-server/qrcode/scanLogin.action";
                break;
            case 100036:
                url = "https://app.smartcity.example:80/qrcode-server/qrcode/cancleLogin.action";
                break;
            case 100037:
                url = "https://app.smartcity.example:80/myliaothird-server/common/getParking.do";
                break;
            case 100038:
                url = "https://app.smartcity.example:80/myliao-server/common/getAllSportsPark.do";
                break;
            case 100039:
                url = "https://app.smartcity.example:80/myliao-server/common/getAllBusinessMan.do";
                break;
            case 100040:
                url = "https://app.smartcity.example:80/myliao-server/common/getAllTaxRun.do";
                break;
            case 100041:
                url = "https://app.smartcity.example:80/myliaothird-server/common/getAllWc.do";
                break;
            case 100042:
                url = "https://app.smartcity.example:80/myliao-server/weather/getIndexAqi.do";
                break;
            case 100043:
                url = "https://app.smartcity.example:80/myliao-server/weather/getIndexLiveByLonLat.do";
                break;
            case 100044:
                url = "https://app.smartcity.example:80/myliao-server/weather/forecast24Hour.do";
                break;
            case 100045:
                url = "https://app.smartcity.example:80/myliao-server/weather/midShortForecast.do";
                break;
            case 100046:
                url = "https://app.smartcity.example:80/myliao-server/educate/getSchoolType.do";
                break;
            // Codes 100047 and 100049 have no case, so each resolves to an empty URL and, being in
            // no method set, is sent as POST.
            case 100048:
                url = "https://app.smartcity.example:80/myliao-server/educate/schoolSearch.do";
                break;
            case 100050:
                url = "https://app.smartcity.example:80/myliao-server/educate/getSchoolsByType.do";
                break;
            case 100051:
                url = "https://app.smartcity.example:80/myliao-server/health/getRecordInfo.do";
                break;
            case 100052:
                url = "https://app.smartcity.example:80/myliao-server/health/getExaminationInfo.do";
                break;
            case 100053:
                url = "https://app.smartcity.example:80/myliao-server/health/getAssessInfo.do";
                break;
            case 100054:
                url = "https://app.smartcity.example:80/myliao-server/health/getFollowInfo.do";
                break;
            case 100055:
                url = "https://app.smartcity.example:80/myliao-server/person/deletePersonInfo.action";
                break;
            case 100056:
                url = "https://app.smartcity.example:80/myliao-server/appoint/cancelAppointment.action";
                break;
            case 100057:
                url = "https://app.smartcity.example:80/myliao-server/person/insertPersonInfo.action";
                break;
            case 100058:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getAppointmentList.action";
                break;
            case 100059:
                url = "https://app.smartcity.example:80/myliao-server/person/updatePersonInfo.action";
                break;
            case 100060:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getAppointmentSectionInfo.action";
                break;
            case 100061:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getHospitalList.action";
                break;
            case 100062:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getHospitalInfo.action";
                break;
            case 100063:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getHospitalListWj.action";
                break;
            case 100064:
                url = "https://app.smartcity.example:80/myliao-server/person/getPersonInfoList.action";
                break;
            case 100065:
                url = "https://app.smartcity.example:80/myliao-server/person/getPersonInfo.action";
                break;
            case 100066:
                url = "https://app.smartcity.example:80/myliao-server/appoint/getAppointmentTimeInfo.action";
                break;
            case 100067:
                url = "https://app.smartcity.example:80/myliao-server/appoint/sendAppointment.action";
                break;
            case 100068:
                url = "https://app.smartcity.example:80/myliao-server/common/getTicketList.do";
                break;
            case 100069:
                url = "https://app.smartcity.example:80/myliaothird-server/medical/getInstituteNew.do";
                break;
            case 100070:
                url = "https://app.smartcity.example:80/myliao-server/water/queryCardList.do";
                break;
            case 100071:
                url = "https://app.smartcity.example:80/myliao-server/water/queryWaterHistory.do";
                break;
            case 100072:
                url = "https://app.smartcity.example:80/myliao-server/water/queryWaterInfo.do";
                break;
            case 100073:
                url = "https://app.smartcity.example:80/myliao-server/water/addAccount.do";
                break;
            case 100074:
                url = "https://app.smartcity.example:80/myliao-server/water/getCompany.do";
                break;
            case 100075:
                url = "https://app.smartcity.example:80/myliao-server/water/delWaterHistory.do";
                break;
            case 100076:
                // Shares its path with code 100004 but carries no fixed query; code 100076 is in
                // the GET set.
                url = "https://app.smartcity.example:80/myliao-server/public/catalog/querySource.do";
                break;
            case 100077:
                url = "https://app.smartcity.example:80/myliao-server/common/getFilter.do";
                break;
            case 100078:
                url = "https://app.smartcity.example:80/myliao-server/common/searchBusiness.do";
                break;
            case 100079:
                url = "https://app.smartcity.example:80/myliaothird-server/medical/getDrug.do";
                break;
            case 100080:
                url = "https://app.smartcity.example:80/myliao-server/medical/getPopular.do";
                break;
            case 100081:
                url = "https://app.smartcity.example:80/myliao-server/pension/getPension.do";
                break;
            case 100082:
                url = "https://app.smartcity.example:80/myliao-server/log/saveHaAppLog.do";
                break;
            case 100083:
                url = "https://app.smartcity.example:80/oauth/delTokenAndRegistId";
                break;
            case 100084:
                url = "https://app.smartcity.example:80/myliaothird-server/common/getAllWcTest.do";
                break;
            case 100085:
                url = "https://app.smartcity.example:80/app/config/screen/queryByVersion";
                break;
            case 100086:
                url = "https://app.smartcity.example:80/myliao-server/search/popular.do";
                break;
            case 100087:
                url = "https://app.smartcity.example:80/myliao-server/search/appName.do";
                break;
            case 100088:
                url = "https://app.smartcity.example:80/myliaothird-server/common/getAllParkingInfo.do";
                break;
            case 100089:
                url = "https://app.smartcity.example:80/myliao-server/common/getAllTaxRunTest.do";
                break;
            case 100090:
                url = "https://app.smartcity.example:80/oauth/logout";
                break;
            case 100091:
                url = "https://app.smartcity.example:80/app/config/constant/queryByVersion";
                break;
            case 100092:
                url = "https://app.smartcity.example:80/user/push/updateMsgCount.do";
                break;
            case 100093:
                url = "https://app.smartcity.example:80/user/push/findMsgCountByRedis.do";
                break;
            case 100094:
                url = "https://app.smartcity.example:80/user/push/pushOfflineMsg.do";
                break;
            case 100095:
                url = "https://app.smartcity.example:80/user/push/findALlMsg.do";
                break;
            case 100096:
                url = "https://app.smartcity.example:80/user/push/findHistoryMsg.do";
                break;
            case 100097:
                url = "https://app.smartcity.example:80/user/push/updateOfflineToRead.do";
                break;
            case 100098:
                url = "https://app.smartcity.example:80/myliao-server/common/getWifiLocation.do";
                break;
            case 100099:
                url = "https://app.smartcity.example:80/myliao-server/log/getHaAppLog.do";
                break;
            case 100100:
                // Duplicates the address of code 100002; both go out as POST.
                url = "https://app.smartcity.example:80/oauth/token";
                break;
            case 100101:
                url = "https://app.smartcity.example:80/app/template/customize";
                break;
            case 100102:
                url = "https://app.smartcity.example:80/user/push/checkRegistId.do";
                break;
            case 100103:
                url = "https://app.smartcity.example:80/myliaothird-server/medical/getInstituteOptions.do";
                break;
            case 100104:
                url = "https://app.smartcity.example:80/myliao-server/supplyPlatform/queryAllAboriginal.do";
                break;
            case 100105:
                // Code 100105 is in the GET set.
                url = "https://app.smartcity.example:80//user/msg";
                break;
            case 100106:
                url = "https://app.smartcity.example:80//user/push/findHistoryMsg.do";
                break;
            case 100107:
                url = "https://app.smartcity.example:80//user/push/findALlMsg.do";
                break;
            case 100108:
                url = "https://app.smartcity.example:80/user/rz/getCertTokenForId";
                break;
            case 100109:
                url = "https://app.smartcity.example:80/user/rz/rzResultForId";
                break;
            case 100110:
                url = "https://app.smartcity.example:80/user/rz/getCertTokenForH5";
                break;
            case 100111:
                url = "https://app.smartcity.example:80/user/rz/rzResultForH5";
                break;
            case 100112:
                url = "https://app.smartcity.example:80/app/menu/queryCommenMenus";
                break;
            case 100113:
                url = "https://app.smartcity.example:80/app/menu/updateCommenMenus";
                break;
            case 100114:
                url = "https://app.smartcity.example:80/app/menu/majorAndOragn";
                break;
            case 100115:
                // Code 100115 is in the GET set.
                url = "https://app.smartcity.example:80/app/config/weather/query";
                break;
            case 100116:
                url = "https://app.smartcity.example:80/user/qrcode/scan";
                break;
            case 100117:
                url = "https://app.smartcity.example:80/user/auth/getAccessTokenNew.action";
                break;
            case 100118:
                url = "https://app.smartcity.example:80/user/auth/setRenewal.action";
                break;
            case 100119:
                url = "https://app.smartcity.example:80/user/auth/checkAccessToken.action";
                break;
            case 100120:
                url = "https://app.smartcity.example:80/user/auth/checkUserIsReliable.action";
                break;
            case 100121:
                url = "https://app.smartcity.example:80/user/auth/getUserInfoByToken.action";
                break;
            case 100122:
                url = "https://app.smartcity.example:80/spider/trace/save";
                break;
            case 100123:
                url = "https://app.smartcity.example:80/app/user/data/together";
                break;
            case 100124:
                url = "https://app.smartcity.example:80/user/push/findHistoryMsgForH5.do";
                break;
            case 100125:
                url = "https://app.smartcity.example:80/user/face/initialize";
                break;
            case 100126:
                // Code 100126 is in the GET set, whereas 100125 just above is sent as POST.
                url = "https://app.smartcity.example:80/user/face/verifyResult";
                break;
            // 200019 is the only code outside the 100001 to 100126 range and is in the GET set;
            // adding a code needs a case here and, unless it should go as POST, an entry in one of
            // the method sets below.
            case 200019:
                url = "https://app.smartcity.example:80/user/face/callback";
                break;
        }

        // Holds a fixed address, customUrl for code 100027, or the initial empty string when no
        // case matched.
        return url;
    }

    /**
     * 发送请求
     * @param requestCode 请求码
     * @param params 请求参数
     * @return 请求ID
     */
    public final String request(int requestCode, Map params) {
        // A new random id per call, so two requests with the same code and params still get
        // different ids; the same value goes to the sender and back to the caller.
        String requestId = UUID.randomUUID().toString();
        // Each request gets its own sender object rather than sharing one across calls.
        HttpRequestSender httpRequestSender = new HttpRequestSender();
        // The sets are checked in the order GET, PUT, upload; they share no code, but a code added
        // to two sets would take the first match. Any code in none of them, unknown ones included,
        // is sent as POST: for example 100011 goes as PUT, 100012 as POST_UPLOADFILE and 100013 as
        // POST.
        if (isGetRequest(requestCode)) {
            //GET请求
            httpRequestSender.execute(requestCode, this.handler, this.getUrl(requestCode), "GET", params, requestId, this);
        } else if (isPutRequest(requestCode)) {
            //PUT请求
            httpRequestSender.execute(requestCode, this.handler, this.getUrl(requestCode), "PUT", params, requestId, this);
        } else if (isUploadRequest(requestCode)) {
            //上传请求
            httpRequestSender.execute(requestCode, this.handler, this.getUrl(requestCode), "POST_UPLOADFILE", params, requestId, this);
        } else {
            //POST请求
            httpRequestSender.execute(requestCode, this.handler, this.getUrl(requestCode), "POST", params, requestId, this);
        }

        return requestId;
    }

    /**
     * Alias for request with identical arguments and result, including the freshly generated id.
     */
    public final String sendRequest(int requestCode, Map params) {
        return request(requestCode, params);
    }

    //判断是否GET请求
    private static boolean isGetRequest(int requestCode) {
        // Twelve codes, including 100027 and 100028, so both the custom address and the other-host
        // address are fetched with GET.
        return requestCode == 100076 || requestCode == 100005 || requestCode == 100009 || requestCode == 100105 || requestCode == 100020 || requestCode == 200019 || requestCode == 100024 || requestCode == 100027 || requestCode == 100028 || requestCode == 100004 || requestCode == 100115 || requestCode == 100126;
    }

    //判断是否PUT请求
    private static boolean isPutRequest(int requestCode) {
        // Four codes; consulted only after the GET set fails to match.
        return requestCode == 100008 || requestCode == 100011 || requestCode == 100022 || requestCode == 100018;
    }

    //判断是否上传文件请求
    private static boolean isUploadRequest(int requestCode) {
        // Three codes; reached only when neither the GET set nor the PUT set matched, and anything
        // failing this test too is sent as POST.
        return requestCode == 100012 || requestCode == 100025 || requestCode == 100026;
    }
}
