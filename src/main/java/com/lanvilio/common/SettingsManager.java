/*
 * Exposes one process-wide object that reads and writes account, codec, call, network and other
 * feature settings through the static Settings accessors and the native logic layer. Most getters
 * and setters first check that native initialisation has finished. If it has not, they log and
 * return null, false or nothing; otherwise they copy fields between plain data objects and the
 * settings store inside a performance-tracking span. Account and network events from the native
 * side arrive through two callbacks that the private constructor registers, so they are delivered
 * only after getInstance has been called. Account events are passed on to registered
 * AccountStateListener instances, and the NAT info for account 1 is cached for getNetStatus.
 */
package com.lanvilio.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.lanvilio.base.util.PerformanceTrack;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.CodecSetting;
import com.lanvilio.common.data.H323Profile;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.common.notifier.NetworkNotifier;
import com.lanvilio.utils.NetworkUtils;
import com.lanvilio.vcm.logic.response.GetSipLineStateResponse;
import com.lanvilio.vcm.logic.util.LogicManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import nortaDex.CloudAccountProfile;
import nortaDex.FramingDump;
import nortaDex.JavaInterface;
import nortaDex.LogicInterface;
import nortaDex.TalkListenerManager;
import nortaDex.TalkLogicEvent;
import nortaDex.YlLog;

/**
 * Instance state is limited to the listener list, the cached NAT status and the cached
 * contact-module flag; every other value is read from or written to the settings store on each
 * call.
 */
public class SettingsManager {

    private static final String TAG = SettingsManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and not reset anywhere in this class, so the event callbacks
     * stay registered once it exists.
     */
    private static SettingsManager sInstance;

    /**
     * These constants name NAT states, but getNetStatus returns the raw natInfo from the native
     * callback, and this class never checks that value against them.
     */
    public static final int NatStatusOff = 0;

    public static final int NatStunReady = 1;

    public static final int NatTurnReady = 2;

    public static final int NatStatusUnknow = -1;

    /**
     * Holds NatStatusUnknow until the first NAT callback for account index 1 arrives. It is atomic
     * because the NAT callback sets it without taking the instance lock.
     */
    private AtomicInteger mNatStatus = new AtomicInteger(NatStatusUnknow);

    /**
     * Key in the app's default SharedPreferences; the flag reads as true until it is first
     * written.
     */
    private static final String KEY_PROMPT_MOBILE_TRAFFIC = "KEY_PROMPT_MOBILE_TRAFFIC";

    /**
     * Static synchronized, so it locks the class object and not the instance monitor used by the
     * account callback and the listener registration methods. The first call runs the constructor,
     * which hooks this instance into the native event listeners.
     */
    public static synchronized SettingsManager getInstance() {
        if (sInstance == null)
            sInstance = new SettingsManager();
        return sInstance;
    }

    /**
     * Called on the thread that delivers the native account events. onAccountStateChanged runs
     * while the manager's instance lock is held, so a slow implementation also delays
     * registerAccountListener and unregisterAccountListener.
     */
    public interface AccountStateListener {
        void onAccountStateChanged(int accountIndex, int state, int errCode);

        void onAccountNatInfoChaned(int accountIndex, int natInfo);
    }

    /**
     * Copy-on-write, so the callbacks can iterate while listeners are added or removed without
     * ConcurrentModificationException; each loop sees the snapshot taken when it began.
     */
    private List<AccountStateListener> mLsnrs = new CopyOnWriteArrayList<>();

    private TalkLogicEvent.AccountEvent mAccountEvent = new TalkLogicEvent.AccountEvent() {
        @Override
        public void OnAccountStateChaned(int lanvilioAccountIndex, int state, int errCode) {
            // Holds the instance lock for the whole dispatch, so listener registration changes
            // wait until every listener and the cloud manager have handled this change.
            synchronized (SettingsManager.this) {
                // One try covers the whole loop and the CloudManager call. If any listener throws,
                // the remaining listeners and the cloud update are skipped for this event, and the
                // exception is logged.
                try {
                    PerformanceTrack.startTrack("OnAccountStateChaned");
                    YLog.i(TAG, "OnAccountStateChaned account:" + lanvilioAccountIndex
                            + " state:" + state + " protocol:" + errCode);

                    for (AccountStateListener l : mLsnrs) {
                        if (l != null) {
                            l.onAccountStateChanged(lanvilioAccountIndex, state, errCode);
                        }
                    }

                    CloudManager.getInstance().accountChange(lanvilioAccountIndex, state, errCode);

                } catch (Exception e) {
                    e.printStackTrace();
                    YLog.e(TAG, "exception:OnAccountStateChaned " + e.getLocalizedMessage());
                }
                // Sits outside the try, so the track started above is closed even when a listener
                // or the cloud manager throws.
                PerformanceTrack.endTrackWithWarning("OnAccountStateChaned");
            }
        }

        // Requests for account state are ignored, and nothing is forwarded to listeners.
        @Override
        public void OnReqAccountStateChaned(int lanvilioAccountIndex) {
        }

        @Override
        public void OnAccountNatInfoChaned(int lanvilioAccountIndex, int natInfo) {
            YLog.i(TAG, "OnNatInfoChaned account:" + lanvilioAccountIndex
                    + " NatInfo:" + natInfo);

            // Only account index 1 feeds the cached status read by getNetStatus; NAT info for
            // other indices is only logged and passed to listeners.
            if (lanvilioAccountIndex == 1)
                mNatStatus.set(natInfo);

            // Unlike the state callback, this takes no instance lock. Each listener call has its
            // own try, so one listener that throws does not stop the rest from being notified.
            for (AccountStateListener l : mLsnrs) {
                try {
                    l.onAccountNatInfoChaned(lanvilioAccountIndex, natInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    YLog.e(TAG, "exception:OnAccountNatInfoChaned " + e.getLocalizedMessage());
                }
            }
        }

    };

    private TalkLogicEvent.NetworkChangedEvent mNetworkChangedEvent = new TalkLogicEvent.
            NetworkChangedEvent() {

        @Override
        public void OnNetworkChanged(String msg) {
            // The message argument is not used. The handler re-reads the local IP, which is an
            // empty string if native init has not finished, and the static NAT address and mode,
            // then pushes them to NetworkNotifier.
            String ip = getLocalIp();
            String publicIp = Settings.Network.StaticNat.getAddress();
            NetworkNotifier.getInstance().updateIp(ip);
            NetworkNotifier.getInstance().updateNatState(Settings.Network.StaticNat.getMode(), publicIp);
            YLog.i(TAG, "OnNetworkChanged ip:" + ip + " public ip:" + publicIp);
        }
    };

    /**
     * Returns the last natInfo cached for account 1, or NatStatusUnknow (-1) if none has arrived
     * yet.
     */
    public int getNetStatus() {
        return mNatStatus.get();
    }

    /**
     * Private, so getInstance is the only way to get an instance. Registering here ties event
     * delivery to the first getInstance call.
     */
    private SettingsManager() {
        TalkListenerManager.setAccountEventListener(mAccountEvent);
        TalkListenerManager.setNetworkChangeListener(mNetworkChangedEvent);
    }

    /**
     * Before native init this returns without logging, unlike most setters here, which log an
     * error. Otherwise it asks the native logic layer to re-evaluate the network.
     */
    public void notifyNetworkChanged() {
        if (!NativeInit.isInited())
            return;

        YLog.i(TAG, "notifyNetworkChanged");
        PerformanceTrack.startTrack("notifyNetworkChanged");
        LogicInterface.notifyNetworkChanged();
        PerformanceTrack.endTrackWithWarning("notifyNetworkChanged");
    }

    public boolean shouldPromptMobileTraffic() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        return sp.getBoolean(KEY_PROMPT_MOBILE_TRAFFIC, true);
    }

    /**
     * commit writes to disk on the calling thread before returning.
     */
    public void setPromptMobileTraffic(boolean promptMobileTraffic) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AppWrapper.getApp());
        sp.edit().putBoolean(KEY_PROMPT_MOBILE_TRAFFIC, promptMobileTraffic).commit();
    }


    /**
     * Before native init this returns an empty string, not null, so callers can compare or
     * concatenate the result without a null check.
     */
    public String getLocalIp() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getLocalIp:native init is not finished!");
            return "";
        }
        PerformanceTrack.startTrack("getLocalIp");
        String localIP = LogicInterface.getLocalIP();
        PerformanceTrack.endTrackWithWarning("getLocalIp");
        return localIP;
    }

    /**
     * Builds the prefix from the configured user-agent name, a space, then the version, and writes
     * the same string for both SIP and H.323. With name "App" and version "2.1", both become "App
     * 2.1".
     */
    public void setUserAgentVersion(String version) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setUserAgentVersion:native init is not finished!");
            return;
        }
        PerformanceTrack.startTrack("setUserAgentVersion");
        String clientName = Settings.System.Apps.getUserAgentName();
        Settings.Default.Sip.setUserAgentPrefix(clientName + " " + version);
        Settings.Default.H323.setUserAgentPrefix(clientName + " " + version);
        PerformanceTrack.endTrackWithWarning("setUserAgentVersion");
    }

    /**
     * Joins with an underscore instead of a space and updates only the SIP side, so the same
     * inputs give "App_2.1".
     */
    public void setClientInfoPrefix(String version) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setClientInfoPrefix:native init is not finished!");
            return;
        }
        PerformanceTrack.startTrack("setClientInfoPrefix");
        String clientName = Settings.System.Apps.getUserAgentName();
        YLog.i(TAG, "getClientName " + clientName);
        Settings.Default.Sip.setClientInfoPrefix(clientName + "_" + version);
        PerformanceTrack.endTrackWithWarning("setClientInfoPrefix");
    }

    /**
     * Builds a new snapshot on each call, so edits to it change nothing until it is passed to
     * setCallSetting. The site name comes from the default settings group; the other fields come
     * from the user advanced-call group.
     */
    public CallSetting getCallSetting() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getCallSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getCallSetting");
        CallSetting callSetting = new CallSetting();
        callSetting.downlinkBandwidth = Settings.User.AdvanceCall.getDownlinkBandwidth();
        callSetting.uplinkBandwidth = Settings.User.AdvanceCall.getUplinkBandwidth();
        callSetting.downlinkBandwidth3G = Settings.User.AdvanceCall.get3GDownlinkBandwidth();
        callSetting.uplinkBandwidth3G = Settings.User.AdvanceCall.get3GUplinkBandwidth();
        callSetting.callType = Settings.User.AdvanceCall.getCallType();
        callSetting.siteName = Settings.Default.Setting.getSiteName();
        callSetting.videoQualityMode = Settings.User.AdvanceCall.getVideoQuality();

        PerformanceTrack.endTrackWithWarning("getCallSetting");
        return callSetting;
    }

    public boolean setCallSetting(CallSetting callSetting) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setCallSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setCallSetting");
        // The quality mode overrides any bandwidths the caller set and gives all four the same
        // value: 0 gives 768, 1 gives 1280, 2 gives 2000, 3 gives 256. Any other mode keeps the
        // caller's four values. The passed object is changed in place, so the caller sees the
        // chosen values after the call returns.
        switch (callSetting.videoQualityMode) {
            case 0:
                callSetting.downlinkBandwidth = 768;
                callSetting.uplinkBandwidth = 768;
                callSetting.downlinkBandwidth3G = 768;
                callSetting.uplinkBandwidth3G = 768;
                break;
            case 1:
                callSetting.downlinkBandwidth = 1280;
                callSetting.uplinkBandwidth = 1280;
                callSetting.downlinkBandwidth3G = 1280;
                callSetting.uplinkBandwidth3G = 1280;
                break;
            case 2:
                callSetting.downlinkBandwidth = 2000;
                callSetting.uplinkBandwidth = 2000;
                callSetting.downlinkBandwidth3G = 2000;
                callSetting.uplinkBandwidth3G = 2000;
                break;
            case 3:
                callSetting.downlinkBandwidth = 256;
                callSetting.uplinkBandwidth = 256;
                callSetting.downlinkBandwidth3G = 256;
                callSetting.uplinkBandwidth3G = 256;
                break;
        }
        // The site name is written to the default settings group, which is where getCallSetting
        // reads it.
        Settings.User.AdvanceCall.setDownlinkBandwidth(callSetting.downlinkBandwidth);
        Settings.User.AdvanceCall.setUplinkBandwidth(callSetting.uplinkBandwidth);
        Settings.User.AdvanceCall.set3GDownlinkBandwidth(callSetting.downlinkBandwidth3G);
        Settings.User.AdvanceCall.set3GUplinkBandwidth(callSetting.uplinkBandwidth3G);
        Settings.User.AdvanceCall.setVideoQuality(callSetting.videoQualityMode);
        Settings.User.AdvanceCall.setCallType(callSetting.callType);
        Settings.Default.Setting.setSiteName(callSetting.siteName);
        PerformanceTrack.endTrackWithWarning("setCallSetting");
        return true;
    }

    /**
     * realAddress is the current static NAT address from the store. setNetworkSetting does not
     * write it back, so it is a read-only field here.
     */
    public NetworkSetting getNetworkSetting() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getNetworkSetting:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getNetworkSetting");
        NetworkSetting networkSetting = new NetworkSetting();

        networkSetting.mode = Settings.Network.StaticNat.getMode();
        networkSetting.manualNatAddress = Settings.Network.StaticNat.getManualNatAddress();
        networkSetting.realAddress = Settings.Network.StaticNat.getAddress();
        networkSetting.udpStartPort = Settings.System.Network.getUdpStartPort();
        networkSetting.udpEndPort = Settings.System.Network.getUdpEndPort();
        networkSetting.tcpStartPort = Settings.System.Network.getTcpStartPort();
        networkSetting.tcpEndPort = Settings.System.Network.getTcpEndPort();
        networkSetting.isNetPacketEnabled = Settings.Network.NetworkSetting.getPacketCaptureEnabled();

        PerformanceTrack.endTrackWithWarning("getNetworkSetting");
        return networkSetting;
    }

    /**
     * Writes the NAT mode, the manual NAT address, the capture flag, then the UDP and TCP port
     * ranges. Start and end ports are stored as given, with no check that start is not above end.
     */
    public boolean setNetworkSetting(NetworkSetting networkSetting) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setNetworkSetting:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setNetworkSetting");
        Settings.Network.StaticNat.setMode(networkSetting.mode);
        Settings.Network.StaticNat.setManualNatAddress(networkSetting.manualNatAddress);
        Settings.Network.NetworkSetting.setPacketCaptureEnabled(networkSetting.isNetPacketEnabled);
        Settings.System.Network.setUdpStartPort(networkSetting.udpStartPort);
        Settings.System.Network.setUdpEndPort(networkSetting.udpEndPort);
        Settings.System.Network.setTcpStartPort(networkSetting.tcpStartPort);
        Settings.System.Network.setTcpEndPort(networkSetting.tcpEndPort);

        PerformanceTrack.endTrackWithWarning("setNetworkSetting");
        return true;
    }

    /**
     * The index selects the per-account settings, and each call builds a new profile from the
     * store.
     */
    public SipProfile getSipProfile(int accountIndex) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getSipProfile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getSipProfile");

        SipProfile sipProfile = new SipProfile();
        sipProfile.isEnabled = Settings.Account.isEnabled(accountIndex);
        sipProfile.isEnableOutbound = Settings.Account.isEnableOutbound(accountIndex);
        sipProfile.outboundPort = Settings.Account.getOutBoundPort(accountIndex);
        sipProfile.outboundServer = Settings.Account.getOutBoundServer(accountIndex);
        sipProfile.password = Settings.Account.getPassword(accountIndex);
        sipProfile.port = Settings.Account.getPort(accountIndex);
        sipProfile.registerName = Settings.Account.getAuthName(accountIndex);
        sipProfile.server = Settings.Account.getServer(accountIndex);
        sipProfile.state = Settings.Account.getState(accountIndex);
        sipProfile.transPort = Settings.Account.getTransPort(accountIndex);
        sipProfile.userName = Settings.Account.getUserName(accountIndex);
        sipProfile.natTraversalType = Settings.Account.getNatTraversalType(accountIndex);
        // The STUN fields are global SIP settings, the same for every accountIndex. Only
        // setSipStun writes them; setSipProfile does not.
        sipProfile.isStunEnabled = Settings.Sip.NatStun.isEnabled();
        sipProfile.stunServer = Settings.Sip.NatStun.getServer();
        sipProfile.stunPort = Settings.Sip.NatStun.getPort();
        sipProfile.srtpType = Settings.Account.getSrtpType(accountIndex);
        sipProfile.dtmfType = Settings.Account.getDtmfType(accountIndex);
        sipProfile.dtmfInfoType = Settings.Account.getDtmfInfoType(accountIndex);
        sipProfile.isBFCPEnabled = Settings.Account.isBfcpEnabled(accountIndex);

        sipProfile.dtmfPayLoad = Settings.Account.getDtmfPayLoad(accountIndex);
        sipProfile.isRPortEnabled = Settings.Account.isNatRportEnabled(accountIndex);
        PerformanceTrack.endTrackWithWarning("getSipProfile");
        return sipProfile;
    }

    /**
     * Returns nine entries, one for each audio codec index from 1 through 9 in that order. Each
     * entry's name is looked up from its index.
     */
    public List<CodecSetting> getAudioCodecSettings(int accountIndex) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getAudioCodecSettings:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getAudioCodecSettings");
        List<CodecSetting> audioCodecSettings = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            int codecIndex = i + 1;
            CodecSetting codecSetting = new CodecSetting();
            codecSetting.enable = Settings.Account.isAudioCodecEnable(accountIndex, codecIndex);
            codecSetting.priority = Settings.Account.getAudioCodecPriority(accountIndex, codecIndex);
            codecSetting.payloadType = Settings.Account.getAudioCodecPayloadType(accountIndex, codecIndex);
            codecSetting.para = Settings.Account.getAudioCodecPara(accountIndex, codecIndex);
            codecSetting.sampleRate = Settings.Account.getAudioCodecSampleRate(accountIndex, codecIndex);
            codecSetting.name = AudioCodecHelp.getAudioCodexName(codecIndex);
            audioCodecSettings.add(codecSetting);
        }
        PerformanceTrack.endTrackWithWarning("getAudioCodecSettings");
        return audioCodecSettings;
    }

    /**
     * Entries are matched to codec indices by name, not by position, so list order does not
     * matter. Enable and priority are always written, while a null para leaves the stored
     * parameter unchanged.
     */
    public boolean setAudioCodecSettings(int accountIndex, List<CodecSetting> audioCodecSettings) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setAudioCodecSettings:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setAudioCodecSettings");
        for (CodecSetting codecSetting : audioCodecSettings) {
            // For account 0 the same values are also copied into the H.323 audio table, with the
            // index looked up by passing 1 instead of 2; other accounts touch only their own
            // table.
            if (accountIndex == 0) {
                int codecId = AudioCodecHelp.getAudioCodecIndex(codecSetting.name, 2);
                Settings.Account.setAudioCodecEnable(accountIndex, codecId, codecSetting.enable);
                Settings.Account.setAudioCodecPriority(accountIndex, codecId, codecSetting.priority);
                if (codecSetting.para != null)
                    Settings.Account.setAudioCodecPara(accountIndex, codecId, codecSetting.para);
                // These two codec names are skipped for the H.323 copy and are stored only in the
                // per-account table.
                if (!"ARES".equals(codecSetting.name) && !"OPUS-FB(48KHZ)".equals(codecSetting.name)) {
                    codecId = AudioCodecHelp.getAudioCodecIndex(codecSetting.name, 1);
                    Settings.AccountH323.Audio.setAudioCodecEnable(codecId, codecSetting.enable);
                    Settings.AccountH323.Audio.setAudioCodecPriority(codecId, codecSetting.priority);
                    if (codecSetting.para != null)
                        Settings.AccountH323.Audio.setAudioCodecPara(codecId, codecSetting.para);
                }
            } else {
                int codecId = AudioCodecHelp.getAudioCodecIndex(codecSetting.name, 2);
                Settings.Account.setAudioCodecEnable(accountIndex, codecId, codecSetting.enable);
                Settings.Account.setAudioCodecPriority(accountIndex, codecId, codecSetting.priority);
                if (codecSetting.para != null)
                    Settings.Account.setAudioCodecPara(accountIndex, codecId, codecSetting.para);
            }
        }
        PerformanceTrack.endTrackWithWarning("setAudioCodecSettings");
        return true;
    }

    /**
     * The loop covers codec indices 2, 3 and 4 only, so the list has three entries and index 1 is
     * not returned.
     */
    public List<CodecSetting> getVideoCodecSettings(int accountIndex) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getVideoCodecSettings:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getVideoCodecSettings");
        List<CodecSetting> videoCodecSettings = new ArrayList<>();
        for (int i = 1; i < 4; i++) {
            int codecIndex = i + 1;
            CodecSetting codecSetting = new CodecSetting();
            codecSetting.enable = Settings.Account.isVideoCodecEnable(accountIndex, codecIndex);
            codecSetting.priority = Settings.Account.getVideoCodecPriority(accountIndex, codecIndex);
            codecSetting.name = VideoCodecHelp.getVideoCodecName(codecIndex);
            videoCodecSettings.add(codecSetting);
        }
        PerformanceTrack.endTrackWithWarning("getVideoCodecSettings");
        return videoCodecSettings;
    }

    public boolean setVideoCodecSettings(int accountIndex, List<CodecSetting> videoCodecSettings) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setAudioCodecSettings:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setAudioCodecSettings");
        for (CodecSetting codecSetting : videoCodecSettings) {
            int codecId = VideoCodecHelp.getVideoCodecIndex(codecSetting.name);
            // An entry that maps to index 2 also writes index 1 with the same enable flag and a
            // priority one higher, so index 1, which getVideoCodecSettings never returns, follows
            // it. For example, priority 1 for index 2 stores priority 2 for index 1.
            if (codecId == 2) {
                Settings.Account.setVideoCodecEnable(accountIndex, 1, codecSetting.enable);
                Settings.Account.setVideoCodecPriority(accountIndex, 1, codecSetting.priority + 1);
            }
            Settings.Account.setVideoCodecEnable(accountIndex, codecId, codecSetting.enable);
            Settings.Account.setVideoCodecPriority(accountIndex, codecId, codecSetting.priority);
            // Only account 0 copies video codec settings into the H.323 table, and index 1 is not
            // copied there.
            if (accountIndex == 0) {
                Settings.AccountH323.Video.setVideoCodecEnable(codecId, codecSetting.enable);
                Settings.AccountH323.Video.setVideoCodecPriority(codecId, codecSetting.priority);
            }
        }
        PerformanceTrack.endTrackWithWarning("setAudioCodecSettings");
        return true;
    }

    /**
     * Writes each per-account field from the profile and passes null strings through as given. The
     * STUN fields and state are not written here.
     */
    public boolean setSipProfile(int accountIndex, SipProfile sipProfile) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setSipProfile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setSipProfile");

        Settings.Account.setAuthName(accountIndex, sipProfile.registerName);
        // Account 16's enabled flag is also stored as the direct-IP-call feature flag, which
        // getDirectIpCallEnable reads.
        if (accountIndex == 16) {
            Settings.Default.Features.setDirectIpCallEnable(sipProfile.isEnabled);
        }
        Settings.Account.setEnableOutbound(accountIndex, sipProfile.isEnableOutbound);
        Settings.Account.setOutBoundPort(accountIndex, sipProfile.outboundPort);
        Settings.Account.setOutBoundServer(accountIndex, sipProfile.outboundServer);
        Settings.Account.setPassword(accountIndex, sipProfile.password);
        Settings.Account.setPort(accountIndex, sipProfile.port);
        Settings.Account.setServer(accountIndex, sipProfile.server);
        Settings.Account.setTransPort(accountIndex, sipProfile.transPort);
        Settings.Account.setUserName(accountIndex, sipProfile.userName);
        Settings.Account.setNatTraversalType(accountIndex, sipProfile.natTraversalType);
        Settings.Account.setSrtpType(accountIndex, sipProfile.srtpType);
        Settings.Account.setDtmfType(accountIndex, sipProfile.dtmfType);
        Settings.Account.setDtmfInfoType(accountIndex, sipProfile.dtmfInfoType);
        Settings.Account.setBfcpEnabled(accountIndex, sipProfile.isBFCPEnabled);
        Settings.Account.setDtmfPayLoad(accountIndex, sipProfile.dtmfPayLoad);
        Settings.Account.setNatRportEnabled(accountIndex, sipProfile.isRPortEnabled);
        // The enabled flag is written after all the other fields of the account.
        Settings.Account.setEnabled(accountIndex, sipProfile.isEnabled);
        PerformanceTrack.endTrackWithWarning("setSipProfile");
        return true;
    }


    public boolean getDirectIpCallEnable() {
        return Settings.Default.Features.isDirectIpCallEnable();
    }

    /**
     * Reads account 16's whole profile and writes it back with only isEnabled changed, so its
     * other fields are rewritten with their current values, and setSipProfile also updates the
     * feature flag for index 16. Before native init nothing changes, because getSipProfile then
     * returns null.
     */
    public void setDirectIpCallEnable(boolean enable) {
        SipProfile profile = getSipProfile(16);
        if (profile == null)
            return;
        // The limit flag is the inverse of the request: enabling direct IP calls clears it and
        // disabling sets it. It is written before the profile is saved.
        Settings.System.Sdk.setLimitRegAccount(!enable);
        profile.isEnabled = enable;
        setSipProfile(16, profile);
    }

    /**
     * Asks the logic layer directly instead of the settings store and skips the native init check;
     * any unsuccessful response gives -1.
     */
    public int getSipState(int index) {
        GetSipLineStateResponse resp = LogicManager.getSipLineState(index);
        if (ModelUtil.isSuccess(resp)) {
            return resp.getBody().getIAccountState();
        } else {
            return -1;
        }
    }

    /**
     * Only the three STUN fields of the argument are read, and they are stored as global SIP
     * settings.
     */
    public boolean setSipStun(SipProfile sipProfile) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setSipProfile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setSipStun");
        Settings.Sip.NatStun.setEnabled(sipProfile.isStunEnabled);
        Settings.Sip.NatStun.setServer(sipProfile.stunServer);
        Settings.Sip.NatStun.setPort(sipProfile.stunPort);
        PerformanceTrack.endTrackWithWarning("setSipStun");
        return true;
    }

    /**
     * True only when account 0 has state 2 and is enabled. Before native init the profile is null,
     * so this returns false.
     */
    public boolean isSipEnable() {
        SipProfile sip = getSipProfile(0);
        return sip != null && sip.state == 2 && sip.isEnabled;
    }

    /**
     * Fields come from the default H.323 account group, the H.323 server, auth and H.460 groups,
     * and the user capability group, matching where setH323Profile writes them.
     */
    public H323Profile getH323Profile() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getH323Profile:native init is not finished!");
            return null;
        }
        PerformanceTrack.startTrack("getH323Profile");
        H323Profile profile = new H323Profile();
        profile.extension = Settings.Default.AccountH323.getExtension();
        profile.gatekeeperPassword = Settings.Default.AccountH323.getGkPassword();
        profile.gatekeeperServer1 = Settings.AccountH323.GkServer.getGkServer1();
        profile.gatekeeperServer1Port = Settings.AccountH323.GkServer.getGkServer1Port();
        profile.gatekeeperUsername = Settings.Default.AccountH323.getGkUserName();
        profile.gatekeeperVerify = Settings.AccountH323.GkAuth.getGkVerify();
        profile.h323Name = Settings.Default.AccountH323.getH323Name();
        profile.isEnabled = Settings.Default.AccountH323.getEnable();
        profile.isH460Active = Settings.AccountH323.H460.getH460Active();
        profile.isH235EncryptEnabled = Settings.Default.AccountH323.isH235EncryptEnabled();
        profile.state = Settings.Default.AccountH323.getState();
        profile.dtmfType = Settings.H323.UserCap.getDtmfType();
        PerformanceTrack.endTrackWithWarning("getH323Profile");
        return profile;
    }

    public boolean isH323Enable() {
        H323Profile h323 = getH323Profile();
        return h323 != null && h323.state == 2 && h323.isEnabled;
    }

    /**
     * Unlike setSipProfile, this also writes the state field back.
     */
    public boolean setH323Profile(H323Profile h323Profile) {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "setH323Profile:native init is not finished!");
            return false;
        }
        PerformanceTrack.startTrack("setH323Profile");

        Settings.Default.AccountH323.setExtension(h323Profile.extension);
        Settings.Default.AccountH323.setGkPassword(h323Profile.gatekeeperPassword);
        Settings.AccountH323.GkServer.setGkServer1(h323Profile.gatekeeperServer1);
        Settings.AccountH323.GkServer.setGkServer1Port(h323Profile.gatekeeperServer1Port);
        Settings.Default.AccountH323.setGkUserName(h323Profile.gatekeeperUsername);
        Settings.AccountH323.GkAuth.setGkVerify(h323Profile.gatekeeperVerify);
        Settings.Default.AccountH323.setH323Name(h323Profile.h323Name);
        Settings.Default.AccountH323.setEnable(h323Profile.isEnabled);
        Settings.AccountH323.H460.setH460Active(h323Profile.isH460Active);
        Settings.Default.AccountH323.setH235EncryptEnabled(h323Profile.isH235EncryptEnabled);
        Settings.Default.AccountH323.setState(h323Profile.state);
        Settings.H323.UserCap.setDtmfType(h323Profile.dtmfType);
        PerformanceTrack.endTrackWithWarning("setH323Profile");
        return true;
    }

    /**
     * The tracking span starts before the init check. Returns null if the native layer gives no
     * cloud profile. isEnabled comes from the settings store, while the other fields come from the
     * native profile.
     */
    public CloudProfile getCloudProfile() {
        PerformanceTrack.startTrack("getCloudProfile");
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "getCloudProfile:native init is not finished!");
            return null;
        }
        CloudAccountProfile cloudAccountProfile = LogicInterface.getCloudProfile();
        if (cloudAccountProfile == null)
            return null;
        CloudProfile cloudProfile = new CloudProfile();
        cloudProfile.state = cloudAccountProfile.m_iState;
        cloudProfile.userNumber = cloudAccountProfile.m_strUserName;
        cloudProfile.errorMsg = cloudAccountProfile.m_strErrorMsg;
        cloudProfile.isEnabled = Settings.System.Cloud.getEnable();
        YLog.i(TAG, "getCloudProfile:" + cloudProfile.toString());
        PerformanceTrack.endTrack("getCloudProfile");
        return cloudProfile;
    }

    /**
     * Needs state 2 and the stored enable flag; a null profile before native init counts as not
     * logged in.
     */
    public boolean isCloudLogin() {
        CloudProfile cloud = getCloudProfile();
        return cloud != null && cloud.state == 2 && cloud.isEnabled;
    }

    public boolean isUsingYMSAccount() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "isUsingYMSAccount:native init is not finished!");
            return false;
        }
        return LogicInterface.isUsingYMSAccount();
    }

    /**
     * Asks ScheduleManager only after native init; before that, it returns false.
     */
    public boolean isShowMeetingTab() {
        if (NativeInit.isInited()) {
            return ScheduleManager.getInstance().isSupportSchedule();
        }
        YLog.e(TAG, "isShowMeetingTab Native is not Init");
        return false;
    }

    /**
     * Synchronized on the instance, so it waits for any account-state dispatch in progress.
     * Duplicates are ignored through contains, which uses equals; a null argument is added once
     * but not logged.
     */
    public synchronized void registerAccountListener(AccountStateListener l) {
        if (!mLsnrs.contains(l)) {
            mLsnrs.add(l);
            if (l != null) {
                YLog.i(TAG, "registerAccountListener " + l);
            }
        }
    }

    /**
     * Removing a listener that was never registered changes nothing.
     */
    public synchronized void unregisterAccountListener(AccountStateListener l) {
        if (l != null) {
            YLog.i(TAG, "unregisterAccountListener " + l);
        }
        mLsnrs.remove(l);
    }

    /**
     * Stores whether NetworkUtils reports a mobile network right now; the stored value changes
     * only when this method runs.
     */
    public void update3GNetworkState() {
        if (!NativeInit.isInited()) {
            YLog.e(TAG, "update3GNetworkState:native init is not finished!");
            return;
        }
        Settings.User.AdvanceCall.setIsUsing3GNetwork(NetworkUtils.isUsingMobileNetwork(AppWrapper.getApp()));
    }

    public void setCloudEnable(boolean enabled) {
        Settings.System.Cloud.setEnable(enabled);
    }

    public boolean getCloudEnable() {
        return Settings.System.Cloud.getEnable();
    }

    public void setCallFeatureWlan(boolean enabled) {
        Settings.User.CallFeature.setWlanCustom(enabled);
    }

    public boolean isCallFeatureWlan() {
        return Settings.User.CallFeature.isWlanCustom();
    }

    public void setCallFeatureMobile(boolean enabled) {
        Settings.User.CallFeature.setMobileCustom(enabled);
    }

    public boolean isCallFeatureMobile() {
        return Settings.User.CallFeature.isMobileCustom();
    }

    public boolean setNoiceBlockEnable(boolean enable) {
        return Settings.User.AdvanceCall.setNoiceBlock(enable);
    }

    public boolean isNoiceBlockEnable() {
        return Settings.User.AdvanceCall.isNoiceBlock();
    }

    /**
     * Reads the "quit" flag from the "multi_process_setting" preferences of the named package and
     * returns false when the flag is absent.
     */
    public boolean isQuit(String name, Context context) {
        try {
            // If the package is not found, the exception is printed and the caller's own context
            // is used, so the flag is then read from the caller's preferences.
            context = context.createPackageContext(name, Context.CONTEXT_IGNORE_SECURITY);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // MODE_MULTI_PROCESS makes the platform reload the file when it is opened, so a value
        // committed by another process is seen.
        SharedPreferences sp = context.getSharedPreferences("multi_process_setting", Context.MODE_MULTI_PROCESS);
        boolean isQuit = sp.getBoolean("quit", false);
        return isQuit;
    }

    /**
     * Uses commit, which writes synchronously; the annotation suppresses the lint warning that
     * prefers apply.
     */
    @SuppressLint("ApplySharedPref")
    public void setQuit(Context context, boolean isQuit) {
        final int flag = Context.MODE_MULTI_PROCESS;
        SharedPreferences sp = context.getSharedPreferences("multi_process_setting", flag);
        sp.edit().putBoolean("quit", isQuit).commit();
    }


    /**
     * Checks a comma-separated list from the model adaptation settings for an exact,
     * case-sensitive match, without trimming entries. With the list "a,b", "b" matches; with "a,
     * b" it does not, because that entry is " b". A null or empty list, or a null company, gives
     * false.
     */
    public boolean isNotSupportUdpDev(String company) {
        String udpDevs = Settings.System.ModelAdaptation.getNotSupportUdpDevs();
        if (!TextUtils.isEmpty(udpDevs)) {
            String[] devs = udpDevs.split(",");
            for (String dev : devs) {
                if (dev.equals(company))
                    return true;
            }
        }
        return false;
    }

    /**
     * Before native init this reports no crash instead of querying the native layer.
     */
    public boolean isExistCrashForReport() {
        if (NativeInit.isInited())
            return LogicInterface.isExistCrashForReport();
        YlLog.e(TAG, "isExistCrashForReport, Native not Init");
        return false;
    }

    public void disposeCrashReports() {
        if (NativeInit.isInited()) {
            LogicInterface.disposeCrashReports();
            // Queries again right after disposal and logs the result, which shows whether any
            // reports remain.
            YLog.d(TAG, "current state：" + isExistCrashForReport());
        } else {
            YlLog.e(TAG, "disposeCrashReports, Native not Init");
        }
    }

    public boolean isCameraOpen() {
        return Settings.Default.P2PMeeting.isCameraOpen();
    }

    public void setCameraOpen(boolean isOpen) {
        Settings.Default.P2PMeeting.setCameraOpen(isOpen);
    }

    public boolean isAudioOpen() {
        return Settings.Default.P2PMeeting.isAudioOpen();
    }

    public void setAudioOpen(boolean isOpen) {
        Settings.Default.P2PMeeting.setAudioOpen(isOpen);
    }

    public boolean getSdkEnable() {
        return Settings.System.Sdk.getEnable();
    }

    public boolean setDevelopEnable(boolean enable) {
        return Settings.System.Sdk.setDevelopEnable(enable);
    }

    public boolean getDevelopEnable() {
        return Settings.System.Sdk.getDevelopEnable();
    }

    public boolean setOnHook(boolean enable) {
        return Settings.System.Sdk.setOnHook(enable);
    }

    public boolean getOnHook() {
        return Settings.System.Sdk.getOnHook();
    }

    public boolean setLanguage(String language) {
        return Settings.Default.Sip.setAplDeviceLanguage(language);
    }

    /**
     * The tuning value comes back as a string, and only the integer 1 gives true. A non-numeric or
     * null value makes Integer.valueOf throw, which is logged and treated as false.
     */
    public boolean isUseBuildinAec() {
        // yes:1 no:0
        try {
            int useAecA = Integer.valueOf(LogicInterface.getTuneDeviceInfo("buildin_aec"));
            return useAecA == 1;
        } catch (Exception e) {
            YLog.e(TAG, "isUseBuildinAec FAILED", e);
        }
        return false;
    }

    public boolean isAutoAnswer() {
        return Settings.System.Syztem.getAutoAnswer();
    }

    public boolean setAutoAnswer(boolean auto) {
        return Settings.System.Syztem.setAutoAnswer(auto);
    }

    public String getWorkDir() {
        return JavaInterface.getInstance().getWorkDir();
    }

    public void setWorkDir(String dir) {
        JavaInterface.setWorkDir(dir);
    }

    public String getAudioDumpDir() {
        return FramingDump.DSP_DUMP_FILE_DIR;
    }

    /**
     * Cache for getEnableContactModule; null means the store has not been read yet.
     */
    private Boolean enableContactModule = null;

    /**
     * Reads the store once and caches the negated flag for the life of the instance, so a stored
     * false gives true. Later changes to the stored flag are not seen by this method.
     */
    public boolean getEnableContactModule() {
        if (enableContactModule != null)
            return enableContactModule;
        enableContactModule = !Settings.System.Sdk.getEnableContactModule();
        return enableContactModule;
    }

    public boolean getExtvAddOnceEnable() {
        return Settings.System.SipServerOptions.getExtvAddOnceEnable();
    }

    public boolean setExtvAddOnceEnable(boolean enable) {
        return Settings.System.SipServerOptions.setExtvAddOnceEnable(enable);
    }
}
