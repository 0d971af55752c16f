/*
 * Fronts the cloud account: it starts and cancels logins of several kinds, reads and deletes
 * stored login history, and runs password changes on a thread pool. Each login entry point binds
 * push first, and logout or cancel unbinds it. Registration events come in through accountChange,
 * which keeps the last registered state, refreshes the cached user number, display name and YMS
 * flag, and tells listeners about login and logout. getUserName reads the cached values and fills
 * them lazily from the saved cloud profile when they are empty.
 */
package com.lanvilio.common;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.AdHistoryRecord;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;
import com.lanvilio.vcm.logic.response.ChangeCloudPasswordResponse;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangePasswordUrlResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import nortaDex.Contact;
import nortaDex.LogicInterface;

public class CloudManager {

    public static final String TAG = "CloudManager";

    private static CloudManager instance;
    private List<CloudAccountRegisterListener> mLsnrs = new CopyOnWriteArrayList<>();
    /**
     * Starts at -1 and changes only inside accountChange, and only on a move into state 2 or out
     * of it.
     */
    private int mCloudAccountSate = -1;
    /**
     * Cached number and display name, set by updateUserName and filled lazily by getUserName; an
     * empty value makes the next getUserName call look it up again.
     */
    private String mCloudNumber;
    private String mUserName;
    /**
     * Refreshed from LogicInterface only in updateUserName, so it reads false until a profile
     * exists and an update has run.
     */
    private Boolean mIsYmsAccount = false;

    private CloudManager() {
    }

    public static synchronized CloudManager getInstance() {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    /**
     * Synchronized, with a contains check, so a listener added twice is kept once; the
     * copy-on-write list lets accountChange notify while listeners change.
     */
    public synchronized void registerAccountListener(CloudAccountRegisterListener listener) {
        if (!mLsnrs.contains(listener)) {
            mLsnrs.add(listener);
        }
    }

    public synchronized void unregisterAccountListener(CloudAccountRegisterListener listener) {
        mLsnrs.remove(listener);
    }

    /**
     * Acts only when operate is 1 and reason is 2, and a repeated state is ignored. Only moves
     * into or out of state 2 are stored. Example: from -1, state 1 leaves the field at -1 and only
     * refreshes the name; a later 2 stores 2 and sends FLAG_LOGIN_IN; a 3 after that stores 3 and
     * sends FLAG_LOGIN_OUT.
     */
    void accountChange(int operate, int state, int reason) {
        if (operate != 1 || reason != 2) {
            return;
        }
        if (mCloudAccountSate == state) {
            return;
        }

        // Entering state 2 refreshes the cached name, then notifies FLAG_LOGIN_IN and returns.
        if (state == 2) {
            YLog.i(TAG, "CloudAccount STATE_REGED");
            mCloudAccountSate = state;
            updateUserName();
            for (CloudAccountRegisterListener listener : mLsnrs) {
                listener.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_IN);
            }
            return;
        } else {
            // Leaving state 2 for any other state counts as a logout; a move between two states
            // other than 2 stores nothing.
            if (mCloudAccountSate == 2) {
                YLog.i(TAG, "CloudAccount STATE_REGED");
                mCloudAccountSate = state;
                for (CloudAccountRegisterListener listener : mLsnrs) {
                    listener.onCloudRegisterStateChanged(CloudAccountRegisterListener.FLAG_LOGIN_OUT);
                }
            }
        }
        // Reached on every accepted call that is not a move into state 2, so on logout the cached
        // name is refreshed after listeners are told.
        updateUserName();
    }

    // 通过帐号密码登陆
    public boolean loginByAccount(String account, String password, boolean isRememberPwd, String server) {
        // Null account, password or server becomes an empty string and the rest are trimmed before
        // the call. The result is the boolean from LogicInterface, and the call is timed under the
        // "loginByAccount" tag.
        PerformanceTrack.startTrack("loginByAccount");
        YLog.i(TAG, "cloudLogin account:" + account + ",isRememberPwd:" + isRememberPwd + ",server:" + server);
        account = account == null ? "" : account.trim();
        password = password == null ? "" : password.trim();
        server = server == null ? "" : server.trim();

        // 登录之前，绑定下推送token
        TalkingPushHelp.getInstance().bindTalkPush();
        boolean result = LogicInterface.cloudLoginByUserAndPassword(account, password, isRememberPwd, server);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return result;
    }

    /**
     * AD登录
     *
     * @param adAccount
     * @param adPassword
     * @param isRememberPwd
     * @param authorization
     * @param lanvilioAccount
     */
    public boolean loginByAdmin(
            String adAccount, String adPassword, boolean isRememberPwd, String authorization, String lanvilioAccount) {
        // True only when ModelUtil.isSuccess accepts the response; a null response gives false.
        if (com.lanvilio.common.ModelUtil.isSuccess(
                LogicManager.loginInCloudByAD(isRememberPwd, adAccount, adPassword, authorization, lanvilioAccount))) {
            return true;
        }
        return false;
    }

    /**
     * 获取AD登录的历史记录
     */
    public List<AdHistoryRecord> getADHistoryList() {

        // Returns an empty list, never null, when the call fails or the body has no entries; null
        // entries are skipped before conversion.
        GetADHistoryListResponse response = LogicManager.getADHistoryList("");

        List<AdHistoryRecord> list = new ArrayList<>();

        if (com.lanvilio.common.ModelUtil.isSuccess(response)) {
            if (response.getBody().getListAD() != null) {
                for (GetADHistoryListResponse.Body.ListAD resultAD : response.getBody().getListAD()) {
                    if (resultAD != null) {
                        list.add(com.lanvilio.common.ModelUtil.convertAdHistoryRecord(resultAD));
                    }
                }
            }
        } else {
            YLog.d(TAG, "getADHistoryList err!");
        }
        return list;
    }

    /**
     * 删除AD登录的历史记录
     *
     * @param remoteII
     */
    public boolean deleteADHistoryRecord(String remoteII) {
        if (com.lanvilio.common.ModelUtil.isSuccess(LogicManager.deleteADByNumber(remoteII))) {
            return true;
        }
        return false;
    }

    public int getAccountNatInfo() {
        // Gives the body's NAT value on success and 0 when the call fails.
        GetAccountNatInfoResponse response = LogicManager.getAccountNatInfo(1);
        if (com.lanvilio.common.ModelUtil.isSuccess(response)) {
            return response.getBody().getINatInfo();
        }

        return 0;
    }

    // YMS登陆
    public boolean premiseLoginByAccount(String account, String password, boolean isRememberPwd, String server, String proxyServer) {
        // Same steps as loginByAccount, plus the trimmed proxy server, and timed under the same
        // "loginByAccount" tag.
        PerformanceTrack.startTrack("loginByAccount");
        YLog.i(TAG, "ymsLogin account:" + account + ",isRememberPwd:" + isRememberPwd + ",server:" + server + ",ProxyServer:" + proxyServer);
        account = account == null ? "" : account.trim();
        password = password == null ? "" : password.trim();
        server = server == null ? "" : server.trim();
        proxyServer = proxyServer == null ? "" : proxyServer.trim();

        TalkingPushHelp.getInstance().bindTalkPush();

        boolean result = LogicInterface.premiseLoginByUserAndPassword(server, account, password, isRememberPwd, proxyServer);
        PerformanceTrack.endTrackWithWarning("loginByAccount");
        return result;
    }

    // Peony登录
    public int peonyLoginByCertificate(String address) {
        YLog.i(TAG, "peonyLoginByCertificate " + address);

        return -1;
    }

    // YMS授权登录
    public boolean premiseLoginWithAuth(String account, String password, String authorization, boolean isRememberPwd, String server, String proxyServer) {
        // Normalises null inputs to empty strings like the other logins but does no timing;
        // authorization is passed on unchanged and untrimmed.
        account = account == null ? "" : account.trim();
        password = password == null ? "" : password.trim();
        server = server == null ? "" : server.trim();
        proxyServer = proxyServer == null ? "" : proxyServer.trim();

        TalkingPushHelp.getInstance().bindTalkPush();
        if (com.lanvilio.common.ModelUtil.isSuccess(
                LogicManager.loginInCloudAuth(account, password, authorization, isRememberPwd, server, proxyServer))) {
            return true;
        }
        return false;
    }

    // 通过PIN码登陆
    public boolean loginByPinCode(String strPinCode, String server) {
        // Unlike the account logins, the PIN and server are passed on without null checks or
        // trimming.
        PerformanceTrack.startTrack("loginByPinCode");
        YLog.i(TAG, "loginByPinCode server " + server);
        TalkingPushHelp.getInstance().bindTalkPush();

        boolean result = LogicInterface.cloudLoginByPincode(strPinCode, server);
        PerformanceTrack.endTrackWithWarning("loginByPinCode");
        return result;
    }

    // 取消本次登陆
    public void cancelLogin() {
        // Also unbinds push before LogicInterface.cloudCancelLogin.
        PerformanceTrack.startTrack("cancelLogin");
        YLog.i(TAG, "cancelLogin ");
        TalkingPushHelp.getInstance().unBindTalkPush();
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("cancelLogin");
    }

    // 注销
    public boolean loginOut() {
        // Does the same calls as cancelLogin under its own timing tag and always returns true.
        PerformanceTrack.startTrack("loginOut");
        YLog.i(TAG, "loginOut ");
        TalkingPushHelp.getInstance().unBindTalkPush();
        LogicInterface.cloudCancelLogin();
        PerformanceTrack.endTrackWithWarning("loginOut");
        return true;
    }

    // 获取云端账号登陆历史记录
    public String[] getHistroyUserList(boolean isYms) {
        PerformanceTrack.startTrack("getHistroyUserList");
        String[] result = LogicInterface.cloudGetHistroyUserList(isYms);
        PerformanceTrack.endTrackWithWarning("getHistroyUserList");
        return result;
    }

    // 删除用户缓存
    public void delHistoryUser(String userNumber, boolean isYms) {
        PerformanceTrack.startTrack("delHistoryUser");
        LogicInterface.cloudDeleteUser(userNumber, isYms);
        PerformanceTrack.endTrackWithWarning("delHistoryUser");
    }

    public String getPwdByUserName(String userNumber, boolean isYms) {
        // A null or empty number returns an empty string without calling LogicInterface.
        if (TextUtils.isEmpty(userNumber)) {
            return "";
        }
        return LogicInterface.cloudGetPasswordByUser(userNumber, isYms);
    }

    public boolean cloudContactAvaliable() {
        return Contact.isCloudContactAvaliable();
    }

    public boolean isUsingYmsAccount() {
        return mIsYmsAccount;
    }

    public String getCloudServer(String num, boolean isYms) {
        return LogicInterface.getCloudServer(num, isYms);
    }

    public String getCloudOutboundServer(String num, boolean isYms) {
        return LogicInterface.getCloudOutboundServer(num, isYms);
    }

    public int getCloudErrorCode() {
        return LogicInterface.getCloudErrorCode();
    }

    public String getUserName() {
        // When no number is cached, it is taken from the saved cloud profile; with no profile the
        // result is an empty string and nothing is cached.
        if (TextUtils.isEmpty(mCloudNumber)) {
            CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
            if (cloudProfile == null) {
                return "";
            }
            mCloudNumber = cloudProfile.userNumber;
        }

        if (TextUtils.isEmpty(mUserName)) {
            PerformanceTrack.startTrack("getCloudUserName");
            // With the contact module off, the name comes from the OutInterface held by
            // AppWrapper; otherwise from ContactManager.
            if (!SettingsManager.getInstance().getEnableContactModule()) {
                mUserName = AppWrapper.getInstance().getOutInterface().findContactName(mCloudNumber);
            } else {
                mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
            }
            PerformanceTrack.endTrackWithWarning("getCloudUserName");
        }
        return mUserName;
    }

    public int getCloudAccountSate() {
        return mCloudAccountSate;
    }

    public void updateUserName() {
        // Without a saved cloud profile all three cached values keep their old contents.
        CloudProfile cloudProfile = SettingsManager.getInstance().getCloudProfile();
        if (cloudProfile == null) {
            return;
        }
        mCloudNumber = cloudProfile.userNumber;
        PerformanceTrack.startTrack("updateCloudUserName");
        mUserName = ContactManager.getInstance().getCloudNameByNumber(mCloudNumber);
        // The YMS flag is set only here; isUsingYmsAccount and the org tree conversion in
        // ModelUtil read it.
        mIsYmsAccount = LogicInterface.isUsingYMSAccount();
        YLog.i(TAG, "updateUserName " + mUserName + " , " + mCloudNumber + " , isYmsAccount " + mIsYmsAccount);

        PerformanceTrack.endTrackWithWarning("updateCloudUserName");
    }

    /**
     * 修改密码
     *
     * @param oldPwd   原来的密码
     * @param nowPwd   要设置的新密码
     * @param callBack 回调
     */
    public AsyncTask changePwd(
            final String oldPwd, final String nowPwd, final CallBack<Boolean, Integer> callBack) {
        // The response check runs in the Job's run method; its boolean is then handed to finish,
        // which calls back.
        return ThreadPool.post(new Job<Boolean>("changePwd") {
            @Override
            public Boolean run() {
                ChangeCloudPasswordResponse response =
                        LogicManager.changeCloudPassword(oldPwd, nowPwd);
                // Success needs both the result type check in ModelUtil and an error code of 0;
                // anything else reports onFailure with -1.
                if (com.lanvilio.common.ModelUtil.isSuccess(response)
                        && response.getResult() != null
                        && response.getResult().getErrorCode() == 0) {
                    return true;
                }
                return false;
            }

            @Override
            public void finish(Boolean result) {
                // 当前异步task非释放状态，可以回调
                if (callBack != null
                        && (callBack.getReleasable() == null
                        || !callBack.getReleasable().isRelease())) {
                    // The callback is skipped when it is null or when its releasable reports
                    // release.
                    if (result) {
                        callBack.onSuccess(result);
                    } else {
                        callBack.onFailure(-1);
                    }
                }
            }
        });
    }

    /**
     * 获取修改密码的url
     *
     * @param callBack 回调
     */
    public AsyncTask supportChangePwd(final CallBack<Boolean, String> callBack) {
        return ThreadPool.post(new Job<String>("supportChangePwd") {
            @Override
            public String run() {
                String strChangePwdUrl = null;
                GetChangePasswordUrlResponse response = LogicManager.getChangePasswordUrl();
                // The URL stays null when the call fails or the body is missing.
                if(com.lanvilio.common.ModelUtil.isSuccess(response) && response.getBody() != null){
                    strChangePwdUrl = response.getBody().getStrChangePwdUrl();
                }
                return strChangePwdUrl;
            }

            @Override
            public void finish(String result) {
                if (callBack != null
                        && (callBack.getReleasable() == null
                        || !callBack.getReleasable().isRelease())) {
                    // Reports through onSuccess in every case: true when a non-empty URL came
                    // back, false otherwise; the URL itself is not passed on.
                    callBack.onSuccess(!TextUtils.isEmpty(result));
                }

            }
        });
    }

    /**
     * 云端登录监听
     */
    public interface CloudAccountRegisterListener {

        /**
         * Values given to onCloudRegisterStateChanged by accountChange.
         */
        int FLAG_LOGIN_IN = 1; // 登入
        int FLAG_LOGIN_OUT = 2; // 注销

        // 登录/注销成功
        void onCloudRegisterStateChanged(int mesCode);
    }
}
