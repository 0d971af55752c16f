/*
 * Holds a request client for sending numbered requests, and maps integer request keys to endpoint
 * address strings. Each ApiRequest builds its own RequestClient from the Android Context and
 * Handler given to its constructor. send passes a key and a parameter map straight to that client.
 * The static getUrl needs no instance: on every call it first rewrites three shared address fields
 * in AppConfig, then resolves the key through one large switch. Any key the switch does not list
 * falls back to a login address on a different host. Apart from those AppConfig fields, no state
 * carries over from one getUrl call to the next.
 */
package com.ixlavik.intelligenceportal.net;

import android.content.Context;
import android.os.Handler;

import com.ixlavik.intelligenceportal.e.ResponseMarker;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.f.Constants;
import com.ixlavik.intelligenceportal.f.ResponseWrapper;
import com.gardetia.smartcity.cache.RequestClient;

import java.util.Map;

/**
 * The class is final, so it cannot be subclassed. The two constructors differ only in whether a
 * ResponseMarker callback is stored. The instance fields are package-private, so other classes in
 * this package can read or change them directly.
 */
public final class ApiRequest {
	/**
	 * Both context and handler are final and set exactly once by each constructor. The same two
	 * objects are handed to the RequestClient, so this instance and its client always share one
	 * Context and one Handler.
	 */
	final Context context;
	final Handler handler;
	/**
	 * Starts at 4 in both constructors. Neither send nor getUrl reads it, so changing it does not
	 * alter how send behaves.
	 */
	int retryLimit ;
	/**
	 * Set to null by this initializer and again by each constructor, so every new instance starts
	 * with no listener until other code assigns one.
	 */
	ResponseWrapper listener = null;
	/**
	 * Only the three-argument constructor assigns this field. After the two-argument constructor
	 * it keeps Java's default of null, so any code that reads it must allow for null.
	 */
	ResponseMarker callback;
	/**
	 * Each constructor creates a fresh Constants object here, so every new instance begins with
	 * its own request data rather than one shared between instances.
	 */
	Constants requestData;
	/**
	 * Begins false in both constructors. send never checks it, so setting it to true does not stop
	 * a later send call from reaching the client.
	 */
	boolean cancelled;
	
	/**
	 * Client that sends the requests.
	 */
	private RequestClient client;
	
	/**
	 * Sets retryLimit, listener, requestData and cancelled before storing the context and handler.
	 * The client is created last, from that same context and handler, so send can be called as
	 * soon as the constructor returns.
	 */
	public ApiRequest(final Context context, final Handler handler) {
		this.retryLimit = 4;
		this.listener = null;
		this.requestData = new Constants();
		this.cancelled = false;
		this.context = context;
		this.handler = handler;
		// Each construction makes a new RequestClient, so two ApiRequest instances never share a
		// client through this field.
		client = new RequestClient(context, handler);
	}
	
	/**
	 * Does the same setup as the two-argument constructor, plus storing the callback. Neither
	 * constructor calls the other, so a change to the default values must be made in both places
	 * or the two forms will drift apart.
	 */
	public ApiRequest(final Context context, final Handler handler,
			final ResponseMarker callback) {
		this.retryLimit = 4;
		this.listener = null;
		this.requestData = new Constants();
		this.cancelled = false;
		this.context = context;
		this.handler = handler;
		// This is the only assignment of callback in the class. Passing null here leaves the
		// instance in the same state the two-argument constructor produces.
		this.callback = callback;
		client = new RequestClient(context, handler);
	}
	
	/**
	 * 封装发送请求
	 */
	public final boolean send(final int i, final Map parammap) {
		// The key and map are forwarded unchanged, with no null or range check. Whatever happens
		// for an unknown key or a null map is decided entirely by RequestClient.request.
		client.request(i, parammap);
		// Returns true whenever request returns normally, whatever the server later answers. If
		// request throws, the exception reaches the caller instead of becoming a false result, so
		// the return value never reports failure.
		return true;
	}
	
	/**
	 * 获取统一各类的地址
	 */
	public static String getUrl(int key) {
		// These three static AppConfig fields are overwritten at the start of every getUrl call,
		// before the key is even examined, and unknown keys are included. Any other value another
		// class stores in them is therefore replaced the next time any address is looked up.
		AppConfig.uploadUrl = "https://portal.example:13002/znmh_FEP/" + "commons/upload.action";// 文件上传接口
		// This is the same string that key 2901 returns further down. The two copies stay in step
		// only as long as both literals are edited together.
		AppConfig.uploadPicOfflineUrl = "https://portal.example:13002/znmh_FEP/" + "commons/uploadPicXianXia.action";// 线下上传文件
		// Every case below joins its own literal prefix, identical to this value, rather than
		// reading AppConfig.baseUrl. Moving to another server therefore means editing each
		// literal, not just this assignment.
		AppConfig.baseUrl = "https://portal.example:13002/znmh_FEP/";

		// The case labels are not in numeric order, which Java allows, but a label may appear only
		// once in a switch. Adding a key that already exists fails to compile, so each key maps to
		// exactly one result. Keys missing from the list, such as 43, fall to the default branch.
		switch (key) {
		// Each return joins two string literals, which Java folds into one constant at compile
		// time, so a lookup builds no new string. The prefix already ends in a slash, so the paths
		// are written without a leading one.
		case 1:
			return "https://portal.example:13002/znmh_FEP/" + "me/me.action";
		case 2:
			return "https://portal.example:13002/znmh_FEP/" + "fund/fund.action";
		case 3:
			return "https://portal.example:13002/znmh_FEP/" + "fund/fundDetail.action";
		case 4:
			return "https://portal.example:13002/znmh_FEP/" + "home/home.action";
		// Keys 5 and 6 resolve to the same paths as keys 509 and 513 further down. The returned
		// address alone therefore cannot tell a caller which of the two keys was used.
		case 5:
			return "https://portal.example:13002/znmh_FEP/" + "water/water.action";
		case 6:
			return "https://portal.example:13002/znmh_FEP/" + "water/waterDetail.action";
		case 7:
			return "https://portal.example:13002/znmh_FEP/" + "power/power.action";
		case 8:
			return "https://portal.example:13002/znmh_FEP/" + "power/powerDetail.action";
		case 9:
			return "https://portal.example:13002/znmh_FEP/" + "tax/personTaxDetPerMon.action";
		case 10:
			return "https://portal.example:13002/znmh_FEP/" + "gas/gas.action";
		// Key 11 and key 151 return the same gas detail address. Changing one of them does not
		// change the other.
		case 11:
			return "https://portal.example:13002/znmh_FEP/" + "gas/gasDetail.action";
		// Keys 12 to 21 form one unbroken run of calendar paths. Each of these keys has a distinct
		// path, unlike the later runs where many keys share one address.
		case 12:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/addCalendarTask.action";
		case 13:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryTaskDetail.action";
		case 14:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/updateCalendarTask.action";
		case 15:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/deleteCalendarTask.action";
		case 16:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryCommonTaskDetail.action";
		case 17:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryCommCalTaskByDay.action";
		case 18:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/changeCommToMyCal.action";
		case 19:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/setMyRemindCalendarTask.action";
		case 20:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryMyCalendarByMonth.action";
		case 21:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryMyCalendarByDay.action";
		// Keys 22 and 23 start the social security paths, which are spread through the table:
		// 2702, 2703, 2903 to 2905, 7777 to 7779 and 88888 belong to the same path group.
		// Searching one region of the switch misses the rest.
		case 22:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/queryAll.action";
		case 23:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/query.action";
		case 24:
			return "https://portal.example:13002/znmh_FEP/" + "me/peccancy/queryCarInfo.action";
		case 25:
			return "https://portal.example:13002/znmh_FEP/" + "me/peccancy/queryPeccancyInfo.action";
		case 26:
			return "https://portal.example:13002/znmh_FEP/" + "community/service.action";
		case 27:
			return "https://portal.example:13002/znmh_FEP/" + "community/station.action";
		case 28:
			return "https://portal.example:13002/znmh_FEP/" + "community/property.action";
		case 29:
			return "https://portal.example:13002/znmh_FEP/" + "community/social.action";
		case 30:
			return "https://portal.example:13002/znmh_FEP/" + "community/volunteer.action";
		// Key 31 and key 149 return the same speech parsing address.
		case 31:
			return "https://portal.example:13002/znmh_FEP/" + "speechContent/parse.action";
		case 32:
			return "https://portal.example:13002/znmh_FEP/" + "home/getNotBandBizs.action";
		case 33:
			return "https://portal.example:13002/znmh_FEP/" + "city/mediprice/queryMediPrice.action";
		case 34:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/query.action";
		case 35:
			return "https://portal.example:13002/znmh_FEP/" + "city/weather/queryWeaAndAqi.action";
		// Keys 36 to 41 are the user account paths. Key 39 shares its address with key 131, so
		// both keys lead to the same real-name creation path.
		case 36:// 注册
			return "https://portal.example:13002/znmh_FEP/" + "user/registerUser.action";
		case 37:// 登陆
			return "https://portal.example:13002/znmh_FEP/" + "user/userLogin.action";
		case 38:// 发送短信
			return "https://portal.example:13002/znmh_FEP/" + "user/sendSms.action";
		case 39:
			return "https://portal.example:13002/znmh_FEP/" + "user/createUserRealname.action";
		case 40:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryRegUserForModify.action";
		case 41:
			return "https://portal.example:13002/znmh_FEP/" + "user/modifyUserPassword.action";
		// Key 42 is followed directly by 57. Keys 43 to 48 and 50 to 56 are not listed and reach
		// the fallback, while 49 is listed much lower in the switch.
		case 42:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/deleteAlarmScope.action";
		case 57:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/getPath2.action";
		case 58:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/insertAlarmScope.action";
		case 59:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/getLocate.action";
		case 61:
			return "https://portal.example:13002/znmh_FEP/" + "home/move.action";
		case 62:
			return "https://portal.example:13002/znmh_FEP/" + "home/addFamily.action";
		case 63:
			return "https://portal.example:13002/znmh_FEP/" + "home/modifyFamily.action";
		case 64:
			return "https://portal.example:13002/znmh_FEP/" + "home/deleteFamily.action";
		case 65:
			return "https://portal.example:13002/znmh_FEP/" + "home/addBandBiz.action";
		case 66:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/queryDetail.action";
		case 67:
			return "https://portal.example:13002/znmh_FEP/" + "home/deleteBandBiz.action";
		// Key 80 is one of eight keys that resolve to the same download path: 80, 99, 100, 121,
		// 330, 508, 660 and 8002. Unlike most entries, this path has no action suffix.
		case 80:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 81:
			return "https://portal.example:13002/znmh_FEP/" + "me/peccancy/queryPeccancyPics.action";
		case 99:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 100:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 103:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryMember.action";
		case 104:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/deleteMember.action";
		case 105:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/createMember.action";
		// Keys 106 to 109 and 111 all return the same health info path. Key 110, which sits
		// between them, points to a different group, so the run is not continuous.
		case 106:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryHealthInfo.action";
		case 107:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryHealthInfo.action";
		case 108:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryHealthInfo.action";
		case 109:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryHealthInfo.action";
		case 110:
			return "https://portal.example:13002/znmh_FEP/" + "city/wharf/queryAllWharf.action";
		case 111:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/queryHealthInfo.action";
		case 112:
			return "https://portal.example:13002/znmh_FEP/" + "home/health/modifyMember.action";
		// Key 118 and key 133 return the same driver and car query address.
		case 118:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDriverCarByUserId.action";
		case 119:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryPeccancyList.action";
		case 121:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		// Key 122 shares its path with key 1000000. The next three keys, 123 to 125, all return
		// one shared district query path.
		case 122:
			return "https://portal.example:13002/znmh_FEP/" + "school/districts.action";
		case 123:
			return "https://portal.example:13002/znmh_FEP/" + "school/queryDistrict.action";
		case 124:
			return "https://portal.example:13002/znmh_FEP/" + "school/queryDistrict.action";
		case 125:
			return "https://portal.example:13002/znmh_FEP/" + "school/queryDistrict.action";
		case 126:
			return "https://portal.example:13002/znmh_FEP/" + "home/addFamily.action";
		// Thirty-five keys resolve to this one community endpoint: 127 to 130, 135 to 148, 304,
		// 305 and 77756 to 77770. For these requests, only the key and the parameters passed
		// alongside it distinguish one from another.
		case 127:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 128:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 129:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 130:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		// Key 131 duplicates key 39's address. Key 132 is the only key mapped to the unbinding
		// path.
		case 131:
			return "https://portal.example:13002/znmh_FEP/" + "user/createUserRealname.action";
		case 132:
			return "https://portal.example:13002/znmh_FEP/" + "user/unbindUserRealname.action";
		case 133:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDriverCarByUserId.action";
		case 134:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDLicenseById.action";
		case 135:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 136:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 137:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 138:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 139:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 140:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 141:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 142:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 143:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 144:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 145:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 146:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 147:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 148:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		// This repeats key 31's speech parsing address. Key 150 next to it is the only key mapped
		// to the category query path.
		case 149:
			return "https://portal.example:13002/znmh_FEP/" + "speechContent/parse.action";
		case 150:
			return "https://portal.example:13002/znmh_FEP/" + "speechContent/queryCatagory.action";
		case 151:
			return "https://portal.example:13002/znmh_FEP/" + "gas/gasDetail.action";
		case 152:
			return "https://portal.example:13002/znmh_FEP/" + "city/mediprice/queryMedi.action";
		case 153:
			return "https://portal.example:13002/znmh_FEP/" + "city/mediprice/queryMediHot.action";
		case 154:
			return "https://portal.example:13002/znmh_FEP/" + "commons/queryPicList.action";
		case 155:
			return "https://portal.example:13002/znmh_FEP/" + "score/inserVoiceUserScore.action";
		case 156:
			return "https://portal.example:13002/znmh_FEP/" + "gas/gasList.action";
		case 157:
			return "https://portal.example:13002/znmh_FEP/" + "log/addLogByClient.action";
		// After 157 the numbering jumps to 263. Anything in between, for example 200, reaches the
		// default fallback.
		case 263:
			return "https://portal.example:13002/znmh_FEP/" + "hotspot/queryHotspotList.action";
		case 264:
			return "https://portal.example:13002/znmh_FEP/" + "hotspot/queryHotspotDetail.action";
		case 272:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/createProtected.action";
		case 273:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/deleteProtected.action";
		case 274:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/updateProtected.action";
		case 275:
			return "https://portal.example:13002/znmh_FEP/" + "subway/queryAllSubwayLine.action";
		case 276:
			return "https://portal.example:13002/znmh_FEP/" + "subway/querySubwayLineById.action";
		case 277:
			return "https://portal.example:13002/znmh_FEP/" + "subway/querySubwaySiteById.action";
		case 278:
			return "https://portal.example:13002/znmh_FEP/" + "subway/querySubwayExportById.action";
		case 279:
			return "https://portal.example:13002/znmh_FEP/" + "subway/queryAllSubwayLineBySiteid.action";
		case 280:
			return "https://portal.example:13002/znmh_FEP/" + "subway/querySubwaySiteByName.action";
		// Keys 288 to 290, 293 and 296 form the weather paths under home.
		case 288:
			return "https://portal.example:13002/znmh_FEP/" + "home/queryAllWeather.action";
		case 289:
			return "https://portal.example:13002/znmh_FEP/" + "home/queryHomeWeather.action";
		case 290:
			return "https://portal.example:13002/znmh_FEP/" + "home/queryWeatherMes.action";
		case 291:
			return "https://portal.example:13002/znmh_FEP/" + "user/modifyUserPwd.action";
		case 292:
			return "https://portal.example:13002/znmh_FEP/" + "user/createFeedback.action";
		case 293:
			return "https://portal.example:13002/znmh_FEP/" + "home/deleteWeatherBiz.action";
		case 294:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDLicenseList.action";
		case 295:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDriverCarList.action";
		case 296:
			return "https://portal.example:13002/znmh_FEP/" + "home/modifyHomeWeather.action";
		case 297:
			return "https://portal.example:13002/znmh_FEP/" + "user/modifyUserNickName.action";
		case 304:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 305:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 306:
			return "https://portal.example:13002/znmh_FEP/" + "medicare/queryMedicareByName.action";
		case 307:
			return "https://portal.example:13002/znmh_FEP/" + "medicare/uploadMedicare.action";
		case 308:
			return "https://portal.example:13002/znmh_FEP/" + "config/queryConfig.action";
		case 309:
			return "https://portal.example:13002/znmh_FEP/" + "city/weather/getAqiForYear.action";
		case 310:
			return "https://portal.example:13002/znmh_FEP/" + "city/weather/getAqiFor24.action";
		// Keys 500 to 507 are a second set of user registration and login paths, alongside the
		// older ones at 36 to 41.
		case 500:
			return "https://portal.example:13002/znmh_FEP/" + "user/checkRealname.action";
		case 501:// 新的手机号码注册流程
			return "https://portal.example:13002/znmh_FEP/" + "user/registerUserNew.action";
		case 502:
			return "https://portal.example:13002/znmh_FEP/" + "user/checkRandom.action";
		case 503:
			return "https://portal.example:13002/znmh_FEP/" + "user/sendSmsNew.action";
		case 504:
			return "https://portal.example:13002/znmh_FEP/" + "user/userLoginForsmk.action";
		case 505:// 是否是快速登录
			return "https://portal.example:13002/znmh_FEP/" + "user/checkQuickAccount.action";
		case 506:// 短信验证后登陆判断
			return "https://portal.example:13002/znmh_FEP/" + "user/checkSmsAndLogin.action";
		case 507:// 短信验证后实名验证
			return "https://portal.example:13002/znmh_FEP/" + "user/checkSmsAndRealname.action";
		case 508:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 509:
			return "https://portal.example:13002/znmh_FEP/" + "water/water.action";
		// Keys 510 and 511 return an empty string instead of the default fallback. A caller
		// therefore cannot assume that getUrl always returns a non-empty address.
		case 510:
			return "";
		case 511:
			return "";
		case 512:
			return "https://portal.example:13002/znmh_FEP/" + "version/getPlugVersion.action";
		case 513:
			return "https://portal.example:13002/znmh_FEP/" + "water/waterDetail.action";
		// Key 544 and key 2911 return identical strings.
		case 544:
			return "https://portal.example:13002/znmh_FEP/" + "/version/getCurVersionByType.action";
		case 545:
			return "https://portal.example:13002/znmh_FEP/" + "home/queryFamilyIsBand.action";
		case 546:
			return "https://portal.example:13002/znmh_FEP/" + "me/bandMeMap.action";
		// Keys 1500 to 1504 form the fund list and loan paths, separate from keys 2 and 3 and from
		// the fund calculators at 2962 and 2963.
		case 1500:
			return "https://portal.example:13002/znmh_FEP/" + "fund/fundList.action";
		case 1501:
			return "https://portal.example:13002/znmh_FEP/" + "fund/queryFundBypas.action";
		case 1502:
			return "https://portal.example:13002/znmh_FEP/" + "fund/findFundDetail.action";
		case 1503:
			return "https://portal.example:13002/znmh_FEP/" + "fund/queryFundLoan.action";
		case 1504:
			return "https://portal.example:13002/znmh_FEP/" + "fund/queryFundLoanList.action";
		// Keys 2300 to 2303 are contiguous. Key 2305 is listed near the end of the switch, not
		// here.
		case 2300:
			return "https://portal.example:13002/znmh_FEP/" + "user/userLogout.action";
		case 2301:
			return "https://portal.example:13002/znmh_FEP/" + "barcode/queryBarcode.action";
		case 2302:
			return "https://portal.example:13002/znmh_FEP/" + "barcode/queryPayResult.action";
		case 2303:
			return "https://portal.example:13002/znmh_FEP/" + "barcode/queryCitizenCard.action";
		// Several reservation keys here are repeated among the 28xx keys below. 2600 matches 2801,
		// 2602 matches 2803, 2606 matches 2810, 2607 matches 2811 and 2841, 2608 matches 2812,
		// 2610 matches 2814, and 2704 matches 2816.
		case 2600:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryReservationBind.action";
		case 2601:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/createReservationBind.action";
		case 2602:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForAdd.action";
		case 2603:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryAllHospital.action";
		case 2604:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryHospitalDepart.action";
		case 2605:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryHospitalDoctor.action";
		case 2606:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForDoctor.action";
		case 2607:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryAllReservationBind.action";
		case 2608:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForYuYue.action";
		case 2609:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForYuYueRecord.action";
		case 2610:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForcancle.action";
		case 2611:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForaddPrice.action";
		case 2612:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryKeepDepart.action";
		case 2613:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryKeepDoctor.action";
		case 2614:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/createHospitalKeep.action";
		case 2615:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/modifyHospitalKeep.action";
		case 2616:
			return "https://portal.example:13002/znmh_FEP/" + "log/modifyLogStatus.action";
		case 2617:
			return "https://portal.example:13002/znmh_FEP/" + "user/underLineSms.action";
		case 2618:
			return "https://portal.example:13002/znmh_FEP/" + "me/yungui.action";
		case 2619:
			return "https://portal.example:13002/znmh_FEP/" + "user/registerUserForActivation.action";
		case 2620:
			return "https://portal.example:13002/znmh_FEP/" + "user/activeUser.action";
		case 2621:
			return "https://portal.example:13002/znmh_FEP/" + "user/validateActive.action";
		case 2622:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryRoleList.action";
		case 2623:
			return "https://portal.example:13002/znmh_FEP/" + "menu/queryMenuList.action";
		case 2624:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryUserMsg.action";
		case 2625:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryUserTuijian.action";
		case 2626:
			return "https://portal.example:13002/znmh_FEP/" + "city/comunication/getCatalogue.action";
		case 2627:
			return "https://portal.example:13002/znmh_FEP/" + "city/comunication/getSiteList.action";
		case 2628:
			return "https://portal.example:13002/znmh_FEP/" + "city/comunication/getPersonList.action";
		case 2629:
			return "https://portal.example:13002/znmh_FEP/" + "city/comunication/getContactList.action";
		case 2630:
			return "https://portal.example:13002/znmh_FEP/" + "city/comunication/searchPerson.action";
		// Keys 2700 to 2713 run without gaps, so each of these keys returns a listed address.
		case 2700:
			return "https://portal.example:13002/znmh_FEP/" + "spjk/queryAllSpjk.action";
		case 2701:
			return "https://portal.example:13002/znmh_FEP/" + "spjk/queryAllSpjkDetail.action";
		case 2702:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialInfo.action";
		case 2703:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialDetailNew.action";
		case 2704:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/modifyReservationBind.action";
		case 2705:
			return "https://portal.example:13002/znmh_FEP/" + "gynj/createGyPic.action";
		case 2706:
			return "https://portal.example:13002/znmh_FEP/" + "gynj/createGyShare.action";
		case 2707:
			return "https://portal.example:13002/znmh_FEP/" + "config/queryFundConfig.action";
		case 2708:
			return "https://portal.example:13002/znmh_FEP/" + "infoUpload/createInfoUpload.action";
		case 2709:
			return "https://portal.example:13002/znmh_FEP/" + "user/modifyUserMobile.action";
		case 2710:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryBankRecord.action";
		case 2711:
			return "https://portal.example:13002/znmh_FEP/" + "user/mobileAuthentication.action";
		case 2712:
			return "https://portal.example:13002/znmh_FEP/" + "user/sendSmsUpdateMobile.action";
		case 2713:
			return "https://portal.example:13002/znmh_FEP/" + "infoUpload/createInfoUploads.action";
		// The 28xx keys resolve independently of their 26xx twins. Editing one copy's path leaves
		// the other returning the old address.
		case 2803:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForAdd.action";
		case 2804:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryUpdateDate.action";
		case 2808:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryDocTuijian.action";
		case 2809:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryDepartDoctor.action";
		case 2810:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForDoctor.action";
		case 2811:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryAllReservationBind.action";
		case 2812:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForYuYue.action";
		case 2813:
			return "https://portal.example:13002/znmh_FEP/" + "/reservation/callReservationForYuYueRecord.action";
		case 2814:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForcancle.action";
		case 2818:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryHosByName.action";
		case 2819:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/createAutoYuyue.action";
		case 2820:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/yuueDoctorNext.action";
		case 2821:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryNewTabVersion.action";
		case 2822:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/callReservationForModify.action";
		case 2823:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/createReservationCheck.action";
		case 2824:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryTotalYuYueCount.action";
		case 2825:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryYuYueCountById.action";
		// Key 2901 returns the same address that was written to AppConfig.uploadPicOfflineUrl at
		// the top of this method.
		case 2901:
			return "https://portal.example:13002/znmh_FEP/" + "commons/uploadPicXianXia.action";
		case 2902:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/insertTrafficFee.action";
		case 2903:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialRycbxz.action";
		case 2904:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialNewPay.action";
		case 2905:
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialShow.action";
		case 2906:
			return "https://portal.example:13002/znmh_FEP/" + "user/querySsoRecord.action";
		case 2907:
			return "https://portal.example:13002/znmh_FEP/" + "config/queryShareConfig.action";
		case 2908:
			return "https://portal.example:13002/znmh_FEP/" + "log/queryLoginHistory.action";
		case 2909:
			return "https://portal.example:13002/znmh_FEP/" + "user/modifyUserMsg.action";
		case 2910:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryUserNotReadMsg.action";
		case 2911:
			return "https://portal.example:13002/znmh_FEP/" + "/version/getCurVersionByType.action";
		case 2912:
			return "https://portal.example:13002/znmh_FEP/" + "config/getShareScore.action";
		case 2913:
			return "https://portal.example:13002/znmh_FEP/" + "config/addShareRecord.action";
		case 2914:
			return "https://portal.example:13002/znmh_FEP/" + "me/yuxiang.action";
		case 2915:
			return "https://portal.example:13002/znmh_FEP/" + "me/meNew.action";
		case 2916:
			return "https://portal.example:13002/znmh_FEP/" + "fund/queryFundBanlance.action";
		case 2917:
			return "https://portal.example:13002/znmh_FEP/" + "me/lianTong.action";
		case 2918:
			return "https://portal.example:13002/znmh_FEP/" + "user/updateSquaredSwitch.action";
		case 2919:
			return "https://portal.example:13002/znmh_FEP/" + "dimension/updateQR.action";
		// Keys 2920 to 2928, 2934, 2936, 2937 and 2940 make up the power card group.
		case 2920:
			return "https://portal.example:13002/znmh_FEP/" + "power/bindingPowerCard.action";
		case 2921:
			return "https://portal.example:13002/znmh_FEP/" + "power/unBundlingPowerCard.action";
		case 2922:
			return "https://portal.example:13002/znmh_FEP/" + "power/showPowerDetail.action";
		case 2923:
			return "https://portal.example:13002/znmh_FEP/" + "power/payPowerHistory.action";
		case 2924:
			return "https://portal.example:13002/znmh_FEP/" + "power/receiveMessageList.action";
		case 2925:
			return "https://portal.example:13002/znmh_FEP/" + "power/receiveMessageDetail.action";
		case 2926:
			return "https://portal.example:13002/znmh_FEP/" + "power/setDefaultPowerCard.action";
		case 2927:
			return "https://portal.example:13002/znmh_FEP/" + "power/getDefaultPower.action";
		case 2928:
			return "https://portal.example:13002/znmh_FEP/" + "power/listBindingPowerCard.action";
		case 2929:
			return "https://portal.example:13002/znmh_FEP/" + "me/queryPersonalInfo.action";
		case 2930:
			return "https://portal.example:13002/znmh_FEP/" + "me/queryUserRealInfo.action";
		case 2931:
			return "https://portal.example:13002/znmh_FEP/" + "me/updateUserRealInfo.action";
		case 2932:
			return "https://portal.example:13002/znmh_FEP/" + "dimension/createQR.action";
		case 2933:
			return "https://portal.example:13002/znmh_FEP/" + "dimension/queryQrUse.action";
		case 2934:
			return "https://portal.example:13002/znmh_FEP/" + "power/getReceiveMessageCount.action";
		case 2935:
			return "https://portal.example:13002/znmh_FEP/" + "push/bindUser.action";
		case 2936:
			return "https://portal.example:13002/znmh_FEP/" + "power/querytPowerStatus.action";
		case 2937:
			return "https://portal.example:13002/znmh_FEP/" + "power/querytPowerDetailStatus.action";
		case 2938:
			return "https://portal.example:13002/znmh_FEP/" + "config/queryDictionaryConfig.action";
		case 2939:
			return "https://portal.example:13002/znmh_FEP/" + "setting/setUserSettings.action";
		case 2940:
			return "https://portal.example:13002/znmh_FEP/" + "power/queryPlaceList.action";
		case 2941:
			return "https://portal.example:13002/znmh_FEP/" + "log/queryLoginHistoryCount.action";
		case 2942:
			return "https://portal.example:13002/znmh_FEP/" + "dLicense/queryDLicensePic.action";
		case 2943:
			return "https://portal.example:13002/znmh_FEP/" + "gas/gasFeeList.action";
		case 2944:
			return "https://portal.example:13002/znmh_FEP/" + "water/waterInfo.action";
		case 2945:
			return "https://portal.example:13002/znmh_FEP/" + "bloodRec/queryBloodRecNew.action";
		case 2946:
			return "https://portal.example:13002/znmh_FEP/" + "medicare/queryMedicareByNameNew.action";
		case 2947:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryEpayBindRealName.action";
		// Keys 2947 to 2961 mix tuxedo, epay and reservation paths in one numeric run, so the key
		// number does not indicate the path group.
		case 2948:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/addBandEpay.action";
		case 2949:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryFeeResult.action";
		case 2950:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/createFeeResult.action";
		case 2951:
			return "https://portal.example:13002/znmh_FEP/" + "epay/recharge.action";
		case 2952:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryEpayHistoricalRecords.action";
		case 2953:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/epayPasswordReset.action";
		case 2954:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/querydjzCount.action";
		case 2955:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryAutoList.action";
		case 2956:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryEpayUserActivityList.action";
		case 2957:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/epayAccnbrPayment.action";
		case 2958:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryEpayUserIsPayment.action";
		case 2959:
			return "https://portal.example:13002/znmh_FEP/" + "dfunctip/queryTip.action";
		case 2960:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/queryEpayTodayRecords.action";
		case 2961:
			return "https://portal.example:13002/znmh_FEP/" + "tuxedo/addBandEpayFormyNj.action";
		case 2962:
			return "https://portal.example:13002/znmh_FEP/" + "fund/loanableFundCalculator.action";
		case 2963:
			return "https://portal.example:13002/znmh_FEP/" + "fund/providentFundCalculator.action";
		case 2964:
			return "https://portal.example:13002/znmh_FEP/" + "user/alipayAuthentication.action";
		case 2965:
			return "https://portal.example:13002/znmh_FEP/" + "user/checkUserInfoForAlipay.action";
		case 2966:
			return "https://portal.example:13002/znmh_FEP/" + "alipay/queryAlipayzmxy.action";
		case 2967:
			return "https://portal.example:13002/znmh_FEP/" + "chinaums/queryMyCredit.action";
		case 2968:
			return "https://portal.example:13002/znmh_FEP/" + "chinaums/openMyCredit.action";
		case 2969:
			return "https://portal.example:13002/znmh_FEP/" + "chinaums/queryJptInfo.action";
		case 2971:
			return "https://portal.example:13002/znmh_FEP/" + "thirdPayment/querykeyAndSavePayRecords.action";
		case 2972:
			return "https://portal.example:13002/znmh_FEP/" + "thirdPayment/userAuthorization.action";
		case 2973:
			return "https://portal.example:13002/znmh_FEP/" + "bicycle/queryBicyleCount.action";
		case 2974:
			return "https://portal.example:13002/znmh_FEP/" + "score/queryUserRank.action";
		case 2975:
			return "https://portal.example:13002/znmh_FEP/" + "score/queryUserRankV2.action";
		case 2976:
			return "https://portal.example:13002/znmh_FEP/" + "config/queryHomeData.action";
		case 2977:
			return "https://portal.example:13002/znmh_FEP/" + "log/uploadClientLog.action";
		// Stacked labels fall through to one shared return. 2981 and 2984 give the same address,
		// as do 2982 with 2985 and 2983 with 2986.
		case 2981:
		case 2984:
			return "https://portal.example:13002/znmh_FEP/" + "configure/getAllConfig.action";
		case 2982:
		case 2985:
			return "https://portal.example:13002/znmh_FEP/" + "data/getHomeInfo.action";
		case 2983:
		case 2986:
			return "https://portal.example:13002/znmh_FEP/" + "data/getPersonInfo.action";
		case 2987:
			return "https://portal.example:13002/znmh_FEP/" + "template/getHomeTemplate.action";
		case 2988:
			return "https://portal.example:13002/znmh_FEP/" + "template/getPersonTemplate.action";
		case 2989:
			return "https://portal.example:13002/znmh_FEP/" + "dimension/scanQR.action";
		case 2990:
			return "https://portal.example:13002/znmh_FEP/" + "user/guestUserLogin.action";
		case 2991:
			return "https://portal.example:13002/znmh_FEP/" + "menu/queryUserApp.action";
		case 2992:
			return "https://portal.example:13002/znmh_FEP/" + "menu/uploadUserApp.action";
		case 2993:
			return "https://portal.example:13002/znmh_FEP/" + "message/getUnreadMsgNumber.action";
		case 2994:
			return "https://portal.example:13002/znmh_FEP/" + "message/getDecryptedData.action";
		case 2995:
			return "https://portal.example:13002/znmh_FEP/" + "zmxy/getZmxyUrlAPP.action";
		case 2996:
			return "https://portal.example:13002/znmh_FEP/" + "zmxy/getZmxyUrlThirdparty.action";
		case 2997:
			return "https://portal.example:13002/znmh_FEP/" + "zmxy/getZmxyResult.action";
		case 2998:
			return "https://portal.example:13002/znmh_FEP/" + "user/zmxyAuthentication.action";
		// The 4097 to 4354 keys are not contiguous. Key 4106, for example, is not listed and
		// reaches the fallback.
		case 4097:
			return "https://portal.example:13002/znmh_FEP/" + "commonPhone/queryCommonPhone.action";
		case 4098:
			return "https://portal.example:13002/znmh_FEP/" + "city/flight/queryLeftArrive.action";
		case 4099:
			return "https://portal.example:13002/znmh_FEP/" + "home/addBandBizRemote.action";
		case 4100:
			return "https://portal.example:13002/znmh_FEP/" + "tax/personTaxDetPerMon2.action";
		case 4101:
			return "https://portal.example:13002/znmh_FEP/" + "tax/findTaxList.action";
		case 4102:
			return "https://portal.example:13002/znmh_FEP/" + "smart/querySTBCode.action";
		case 4103:
			return "https://portal.example:13002/znmh_FEP/" + "remote/channels.action";
		case 4104:
			return "https://portal.example:13002/znmh_FEP/" + "remote/programsForDay.action";
		case 4105:
			return "https://portal.example:13002/znmh_FEP/" + "smart/smartController.action";
		case 4112:
			return "https://portal.example:13002/znmh_FEP/" + "remote/modifyChannelByUserId.action";
		case 4113:
			return "https://portal.example:13002/znmh_FEP/" + "home/deleteBandBiz.action";
		case 4114:
			return "https://portal.example:13002/znmh_FEP/" + "score/queryUserScore.action";
		case 4115:
			return "https://portal.example:13002/znmh_FEP/" + "score/inserUserScore.action";
		case 4129:
			return "https://portal.example:13002/znmh_FEP/" + "user/squaredUpdate.action";
		case 4130:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/queryCode.action";
		case 4131:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/queryComments.action";
		case 4132:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/addGoodlv.action";
		case 4352:
			return "https://portal.example:13002/znmh_FEP/" + "videoSurv/devAdapter.action";
		case 4353:
			return "https://portal.example:13002/znmh_FEP/" + "videoSurv/userLogin.action";
		case 4354:
			return "https://portal.example:13002/znmh_FEP/" + "videoSurv/getDevUrl.action";
		// Keys 7777 to 7779 are the list, detail and single-record social security paths. Key 7775
		// is listed near the end of the switch.
		case 7777:// 社保缴费信息列表
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialList.action";
		case 7778:// 社保缴费信息详细
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocialDetail.action";
		case 7779:// 单个社保缴费信息
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySingleSocial.action";
		// Key 8000 and key 8001 are the bicycle station paths. Key 8002 returns the shared
		// download path.
		case 8000:
			return "https://portal.example:13002/znmh_FEP/" + "bicycle/queryPublicStations.action";
		case 8001:
			return "https://portal.example:13002/znmh_FEP/" + "bicycle/queryPublicStationById.action";
		case 8002:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		// Keys above 65535 are ordinary int case labels here. The key space is the whole int
		// range, so any negative key simply reaches the default branch.
		case 65537:
			return "https://portal.example:13002/znmh_FEP/" + "city/flight/query.action";
		case 65538:
			return "https://portal.example:13002/znmh_FEP/" + "city/flight/queryCity.action";
		case 65539:
			return "https://portal.example:13002/znmh_FEP/" + "city/weather/queryWeaAndAqi2.action";
		case 65540:
			return "https://portal.example:13002/znmh_FEP/" + "city/module/list.action";
		// Fifteen consecutive keys, 77756 to 77770, all return the shared community endpoint also
		// used by 127 to 130.
		case 77756:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77757:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77758:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77759:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77760:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77761:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77762:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77763:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77764:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77765:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77766:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77767:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77768:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77769:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		case 77770:
			return "https://portal.example:13002/znmh_FEP/" + "home/community/sendReqToEpoint.action";
		// Key 77771 is the only identity path in this run. Key 8885, further down, maps to a
		// different identity query.
		case 77771:
			return "https://portal.example:13002/znmh_FEP/" + "identity/queryName.action";
		case 77772:
			return "https://portal.example:13002/znmh_FEP/" + "city/tip/queryTipDetail.action";
		case 77773:
			return "https://portal.example:13002/znmh_FEP/" + "city/tip/queryTip.action";
		case 77774:
			return "https://portal.example:13002/znmh_FEP/" + "city/tip/queryColumn.action";
		// Keys 1000000 to 1000008 form the highest run. 1000000 repeats key 122's address, and the
		// rest are distinct.
		case 1000000:
			return "https://portal.example:13002/znmh_FEP/" + "school/districts.action";
		case 1000001:
			return "https://portal.example:13002/znmh_FEP/" + "school/schools.action";
		case 1000002:
			return "https://portal.example:13002/znmh_FEP/" + "school/queryDetailBySchoolId.action";
		case 1000003:// 查询绑定的市民卡
			return "https://portal.example:13002/znmh_FEP/" + "user/queryUserCiticardEntity.action";
		case 1000004:
			return "https://portal.example:13002/znmh_FEP/" + "bloodRec/queryBloodBankTotalEntity.action";
		case 1000005:
			return "https://portal.example:13002/znmh_FEP/" + "bloodRec/queryBloodBcpEntity.action";
		case 1000006:
			return "https://portal.example:13002/znmh_FEP/" + "bloodRec/queryBloodRecPhone.action";
		case 1000007:
			return "https://portal.example:13002/znmh_FEP/" + "bloodRec/queryBloodRec.action";
		case 1000008:
			return "https://portal.example:13002/znmh_FEP/" + "calendar/queryHistiryTodayByDay.action";
		// These labels come after 1000008 even though their numbers are small. Position in a
		// switch has no effect on which case a key selects.
		case 49:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/getAlarmScope.action";
		case 88:
			return "https://portal.example:13002/znmh_FEP/" + "city/agritainment/addFaver.action";
		case 220:
			return "https://portal.example:13002/znmh_FEP/" + "city/wharf/queryWharfDetailById.action";
		// Keys 330 and 660 complete the eight keys mapped to the shared download path.
		case 330:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 660:
			return "https://portal.example:13002/znmh_FEP/" + "commons/download";
		case 800:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/getProtected.action";
		case 1024:
			return "https://portal.example:13002/znmh_FEP/" + "me/meIOS.action";
		case 2048:
			return "https://portal.example:13002/znmh_FEP/" + "user/queryFeedback.action";
		case 2305:
			return "https://portal.example:13002/znmh_FEP/" + "ewallet/queryPayoutUrl.action";
		// Keys 2801, 2816 and 2841 duplicate the reservation binding addresses of 2600, 2704 and
		// 2607.
		case 2801:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryReservationBind.action";
		case 2816:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/modifyReservationBind.action";
		case 2841:
			return "https://portal.example:13002/znmh_FEP/" + "reservation/queryAllReservationBind.action";
		case 7775:
			return "https://portal.example:13002/znmh_FEP/" + "user/checkRandomAndBind.action";
		case 8885:
			return "https://portal.example:13002/znmh_FEP/" + "identity/queryIdentity.action";
		// Unlike every other case, this address is built at call time from the static
		// AppConfig.latitude and AppConfig.longitude, with latitude first. For example, latitude
		// 32.05 and longitude 118.78 give a location value of 32.05,118.78. The result therefore
		// changes whenever those fields change, and it targets an external map geocoder rather
		// than the shared prefix.
		case 8888:
			// 根据经纬度反查地址
			return "http://api.map.baidu.com/geocoder/v2/?ak=YOUR_BAIDU_AK&callback=renderReverse&location="
					+ AppConfig.latitude + "," + AppConfig.longitude + "&output=json&pois=0";
		// Key 88885 is the alarm scope update path. Its neighbours 42 and 58 delete and insert
		// alarm scopes, and 49 fetches them.
		case 88885:
			return "https://portal.example:13002/znmh_FEP/" + "home/guard/updateAlarmScope.action";
		// Key 88888 is the general social security query path, distinct from the list and detail
		// keys 7777 to 7779.
		case 88888:// 查询社保信息
			return "https://portal.example:13002/znmh_FEP/" + "me/socialSecurity/querySocial.action";
		// Any key not matched above, including zero and every negative value, leaves the switch
		// here instead of returning.
		default:
			break;
		}
		// The fallback is a login path on a host different from the shared prefix. An unmatched
		// key therefore still yields a non-empty string rather than null or an exception, and a
		// caller cannot tell from the return value alone that its key was not found.
		return "http://10.101.2.12:8080/znmh_FEP/login/login.action";
	}
}
