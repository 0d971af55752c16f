/*
 * Wraps a video-call SDK behind static entry points that place a call, create a meeting, join a
 * meeting after registering, or join a meeting without registering, each driven by a JSON string.
 * Each start method stores its parsed JSON, the activity and the result listener in static fields.
 * It then runs the request at once, or first initializes the SDK or registers the account. The
 * native-init and cloud-registration listeners later pick up whichever request is still stored and
 * either run it or report its failure. Every run path clears the stored request, and release()
 * unregisters and resets the shared state.
 */
package com.gardetia.lcvideolib;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;

import com.lanvilio.base.dialog.YlDrawerDialog;
import com.lanvilio.base.util.FileUtils;
import com.lanvilio.callscreen.CallUtils;
import com.lanvilio.callscreen.ExternalInterface;
import com.lanvilio.callscreen.ID;
import com.lanvilio.callscreen.function.OnInviteListener;
import com.lanvilio.callscreen.member.ConfMemberFragment;
import com.lanvilio.callscreen.member.IMeetingControlDelegate;
import com.lanvilio.callscreen.ringbell.IRingBellDelegate;
import com.lanvilio.callscreen.ringbell.IncomeOutgoFragment;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.NativeInit;
import com.lanvilio.common.SettingsManager;
import com.lanvilio.common.data.CallSetting;
import com.lanvilio.common.data.CloudProfile;
import com.lanvilio.common.data.Contact;
import com.lanvilio.common.data.SipProfile;
import com.lanvilio.common.listener.OutInterface;
import com.lanvilio.sdk.IncomingListener;
import com.lanvilio.sdk.RegistListener;
import com.lanvilio.sdk.LanvilioApi;

import com.gardetia.lcvideolib.callcontrol.IncomingOutgoingDelegate;
import com.gardetia.lcvideolib.callcontrol.MeetingMemberDelegate;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Every member is static, so the process tracks one request of each kind. Calling a start method
 * again replaces the stored request of that kind, along with the shared listener and activity.
 */
public class CallHelper {



    /**
     * A single callback receives the outcome of every request kind as well as in-call events; the
     * caller passes it to each start method.
     */
    public interface CallResultListener {
        /**
         * Reports true with an empty message once callNumber has handed the call to the SDK.
         * Reports false with a message when registration or native initialization fails.
         */
        void onCallResult(boolean isOK, String msg);
        void onJoinMeetingResult(boolean isOK, String msg);
        void onCreateMeetingResult(boolean isOK, String msg);
        void onJoinRoomSuccess(String msg);
        void onTalkEnd(boolean isOK, String msg);

        /**
         * Receives the traffic dialog choice as an int: 2 for cancel, 1 for continue, 0 for
         * switching to voice, and -1 for any other button. Its return value goes back to the SDK
         * as the answer to onTrafficButtonClick.
         */
        boolean onTrafficButtonClick2(int result, View view);
    }


    /**
     * Shared by all request kinds; the last start method called decides who receives every
     * callback, including talk events.
     */
    private static CallResultListener resultListener;

    /**
     * The activity that a pending request will run against. It is set by each start method and
     * cleared whenever a request finishes or fails registration.
     */
    private static Activity activity;

    /**
     * Created in startJoinOnly and used only to post the join-only request after native init; it
     * is null until that method runs.
     */
    static Handler handler;
    private static int retryDelay = 0;
    /**
     * A non-null value in any of these fields marks that request kind as pending. The listeners
     * check them in a fixed order, so only the first pending one is handled per event.
     */
    private static JSONObject callParams;
    private static JSONObject joinMeetingParams;
    private static JSONObject createMeetingParams;
    private static JSONObject joinOnlyParams;
    private static int registState;

    /**
     * Guards registerListeners in ensureInitialized. release() resets it so that the next request
     * registers again.
     */
    private static boolean initialized = false;

    public static void initSdk(final Application application) {
        try {
            if (!PreferenceManager.getDefaultSharedPreferences(application)
                    .contains("KEY_SDCARD_IS_CLEARED")) {
                // Runs once per install: the flag in default shared preferences stops the SDK
                // working directory from being wiped on later starts. The same directory is then
                // passed to init.
                File filePath = new File(application.getFilesDir() + "/Sample");
                FileUtils.delete(filePath);
                PreferenceManager.getDefaultSharedPreferences(application).edit()
                        .putBoolean("KEY_SDCARD_IS_CLEARED", true).apply();
            }



            // Registers before init so that native-init and registration callbacks raised during
            // init reach this class.
            registerListeners();

            LanvilioApi.instance().init(application
                    , application.getFilesDir() + "/Sample", "YOUR_LANVILIO_SDK_KEY");

            // 设置自定义配置
            LanvilioApi.instance().initTalkConfig(new DemoTalkConfigure());

            // 设置自定义资源
            LanvilioApi.instance().initTalkResource(new DemoTalkResource());



            // 设置各种交互的接口
            LanvilioApi.instance().setExtInterface(new ExternalInterface() {
                // A new delegate is built for each ring-bell fragment the SDK shows, so no
                // delegate outlives its fragment.
                @Override
                public IRingBellDelegate getRingBellDelegate(IncomeOutgoFragment ringBellFragment, boolean isIncoming) {
                    return new IncomingOutgoingDelegate(ringBellFragment, isIncoming);
                }

                @Override
                public IMeetingControlDelegate getMeetingControlDelegate(ConfMemberFragment meetingFragment) {
                    return new MeetingMemberDelegate(meetingFragment);
                }


                @Override
                public void onTalkEvent(int event, Bundle bundle) {
                    switch (event) {
                        // 通话结束，key_1 为通话 id，key_2 为错误码
                        case 25:
                            // Builds the message as "id|errorCode", so talk 7 ending with code 0
                            // gives "7|0" and success true; any non-zero code gives false.
                            final int id = bundle.getInt("key_1");
                            final int errorCode = bundle.getInt("key_2");
                            final boolean isSucess = errorCode==0;
                            if(resultListener!=null)
                            resultListener.onTalkEnd(isSucess, id+"|"+errorCode);
                            break;
                        // 加入房间
                        case 24:
                            if(resultListener!=null)
                            resultListener.onJoinRoomSuccess("加入房间成功");
                        default:
                            break;
                    }
                }

                @Override
                public void inviteMember(FragmentManager fragmentManager, OnInviteListener onSelectListener, String[] selected) {
                }

                @Override
                public void onClickFloatWin(Context context) {
                    // Tapping the floating window reopens the call screen through the SDK's
                    // incoming entry point.
                    LanvilioApi.instance().incoming(context);
                }

                @Override
                public boolean onTrafficButtonClick(ID id, View view,
                                                    final YlDrawerDialog dialog) {
                    if(resultListener!=null) {
                        int result = -1;
                        // Maps the SDK button id onto the int contract of onTrafficButtonClick2.
                        // With no listener set, the method returns false.
                        if (id.equals(ID.CANCEL)) {
                            result = 2;
                        } else if (id.equals(ID.CONTINUE)) {
                            result = 1;

                        } else if (id.equals(ID.SWITCH_TO_VOICE_CALL)) {
                            result = 0;

                        }
                        return resultListener.onTrafficButtonClick2(result, view);
                    }
                    return false;
                }

                @Override
                public void print(int level, String tag, String msg) {
                    super.print(level, tag, msg);
                }
            });

            /**
             * 外部联系人接口
             */
            LanvilioApi.instance().setOutInterface(new OutInterface() {

                @Override
                public String findContactName(String number) {
                    // Returns an empty name for every number, so the SDK never gets a contact name
                    // from here.
                    return "";
                }

                @Override
                public String matchRemoteNum(String number) {
                    if (!TextUtils.isEmpty(number)) {
                        // Strips a trailing "**user@host" suffix. For "1001**abc@host" the match
                        // starts at the "**", and replaceAll removes it, leaving "1001". Numbers
                        // with no such suffix fall through to the default implementation.
                        String rule = "\\*\\*(\\S+)@(\\S+)$";
                        Pattern pattern = Pattern.compile(rule);
                        Matcher matcher = pattern.matcher(number);
                        if (matcher.find()) {
                            return matcher.replaceAll("");
                        }
                    }
                    return super.matchRemoteNum(number);
                }

            });



            // Opens the call screen whenever the SDK reports an incoming call.
            LanvilioApi.instance().addIncomingListener(incomingListener);
            if (!isMainProcess(AppWrapper.getApp())) {
                return;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Called at the start of every public request path, so the SDK listeners are in place before
     * any registration or call.
     */
    private static void ensureInitialized() {
        if (!initialized) {
            //注册listener
            registerListeners();


            initialized = true;
        }
    }

    private static IncomingListener incomingListener = new IncomingListener() {
        @Override
        public void onIncoming() {
            // Uses the application context, so the call screen can open without a stored activity.
            CallUtils.incoming(AppWrapper.getApp());
        }

    };

    private static RegistListener registListener = new RegistListener() {
        @Override
        public void onCloudRegist(int bActive) {
            // Stored as the latest cloud registration state reported by the SDK.
            registState = bActive;
            String msg = getRegistStateText(bActive);
            // bActive is the cloud registration state, and the numbers match getRegistStateText. 1
            // is "registering" and only releases the wait; 0 is "disabled" and 3 is "failed", and
            // either fails whichever request is pending; 2 is "registered" and runs the pending request.
            if (bActive == 1) {
                signalReady();
            } else if (bActive == 0 || bActive == 3)//注册失败
            {
                // The stored request and activity are cleared after reporting the failure, so a
                // later registration event cannot run the failed request. If a call and a meeting
                // join are both pending, only the call is reported.
                if (callParams != null) {
                    if(resultListener!=null)
                    resultListener.onCallResult(false, "注册失败");
                    signalReady();
                    callParams = null;
                    activity = null;
                } else if (joinMeetingParams != null) {
                    if(resultListener!=null)
                    resultListener.onJoinMeetingResult(false, "注册失败");
                    signalReady();
                    joinMeetingParams = null;
                    activity = null;
                }else if (createMeetingParams != null) {
                    if(resultListener!=null)
                        resultListener.onCreateMeetingResult(false, "注册失败");
                    signalReady();
                    createMeetingParams = null;
                    activity = null;
                }
            } else if (bActive == 2) {
                // On success, the run method itself clears the request's stored state once the
                // request has been handed to the SDK.
                signalReady();
                if (callParams != null) {
                    startCallFromParams();
                } else if (joinMeetingParams != null) {
                    joinMeetingFromParams();
                } else if (createMeetingParams != null) {
                    createMeetingNow();
                }
            }
        }
    };

    private static NativeInit.NativeInitListener nativeInitListener = new NativeInit.NativeInitListener() {
        @Override
        public void onInitFinish() {
            // Applies the helper's call settings before any pending request runs.
            initCallSettings();
            // Pending requests are examined on the UI thread of the stored activity. The order is
            // call, create meeting, join meeting, then join-only, which differs from the
            // registration listener's order.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                    if (NativeInit.isInited()){
                        if (callParams != null) {
                            CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                            int state = cloudProfile.state;
                            String usernumber = cloudProfile.userNumber;
                            JSONObject registParmas = callParams.optJSONObject("regist");
                            // optJSONObject returns null when "regist" is missing, so a request
                            // without it throws a NullPointerException here, which the catch below logs.
                            String userNumber = registParmas.optString("name");
                            String userPwd = registParmas.optString("pwd");
                            String server = registParmas.optString("server");
                            String outbound = registParmas.optString("outbound");


                            signalReady();
                            // If the cloud account is already registered (state 2) under the same
                            // number, no registration is needed, and the call runs at once, as
                            // for meetings.
                            if (state == 2 && usernumber.equals(userNumber)) {
                                startCallFromParams();
                            } else {
                                registerAccount(userNumber, userPwd, server, outbound);
                            }
                        } else if (createMeetingParams != null) {
                            // Takes the same fast path as the call branch: it creates the meeting
                            // directly when the cloud profile is already registered under the
                            // requested name, and otherwise registers first.
                            CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                            int state = cloudProfile.state;
                            String usernumber = cloudProfile.userNumber;

                            JSONObject registParmas = createMeetingParams.optJSONObject("regist");
                            String userNumber = registParmas.optString("name");
                            String userPwd = registParmas.optString("pwd");
                            String server = registParmas.optString("server");
                            String outbound = registParmas.optString("outbound");


                            signalReady();
                            if (state == 2 && usernumber.equals(userNumber)) {
                                createMeetingNow();
                            } else {
                                registerAccount(userNumber, userPwd, server, outbound);
                            }
                        }else if (joinMeetingParams != null) {
                            // Same fast-path check for joining; registration success later runs
                            // joinMeetingFromParams through the registration listener.
                            CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                            int state = cloudProfile.state;
                            String usernumber = cloudProfile.userNumber;

                            JSONObject registParmas = joinMeetingParams.optJSONObject("regist");
                            String userNumber = registParmas.optString("name");
                            String userPwd = registParmas.optString("pwd");
                            String server = registParmas.optString("server");
                            String outbound = registParmas.optString("outbound");


                            signalReady();
                            if (state == 2 && usernumber.equals(userNumber)) {
                                joinMeetingFromParams();
                            } else {
                                registerAccount(userNumber, userPwd, server, outbound);
                            }
                        }else if (joinOnlyParams != null && handler!=null) {



                            // The join-only request skips registration entirely. It is posted on
                            // the handler created in startJoinOnly after retryDelay milliseconds,
                            // which startJoinOnly sets to 0.
                            handler.postDelayed(new Runnable() {


                                @Override
                                public void run() {
                                    joinOnlyMeeting();
                                }
                            }, retryDelay);
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public void onNativeError(int errorNo) {
            // Reports the native error code appended to the message prefix to whichever request
            // kind is found first, in the same order as onInitFinish.
            if (callParams != null) {
                //系统初始化失败
                if(resultListener!=null)
                resultListener.onCallResult(false, "初始化失败code:"+errorNo);

            } else if (createMeetingParams != null) {
                //系统初始化失败
                if(resultListener!=null)
                resultListener.onCreateMeetingResult(false, "初始化失败code:"+errorNo);

            }else if (joinMeetingParams != null) {
                //系统初始化失败
                if(resultListener!=null)
                resultListener.onJoinMeetingResult(false, "初始化失败code:"+errorNo);

            }


        }

    };

    private static void initCallSettings() {
        // Reads the current call settings, changes only the video quality mode and writes the
        // whole object back, so other settings are kept.
        CallSetting defaultCallSetting = SettingsManager.getInstance().getCallSetting();
        defaultCallSetting.videoQualityMode = 2;
        SettingsManager.getInstance().setCallSetting(defaultCallSetting);

    }

    /**
     * Returns true only when an entry in the running process list has this process's pid and a
     * name equal to the package name, which is the default process name. It returns false if no
     * entry matches.
     */
    private static boolean isMainProcess(Application application) {
        ActivityManager am = ((ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = application.getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    private static void startCallFromParams() {
        // Expects a "call" object holding "number" and "videoCall". optString turns a JSON boolean
        // true into "true", so both true and "true" select video, while "TRUE" or a missing value
        // gives a voice call.
        JSONObject callParam = callParams.optJSONObject("call");
        String number = callParam.optString("number");
        String videocall = callParam.optString("videoCall");
        boolean isVideoCall = "true".equals(videocall);
        callNumber(activity, number, isVideoCall);
    }


    /**
     * Expects JSON such as
     * {"regist":{"name","pwd","server","outbound"},"call":{"number","videoCall"}}. If the listener
     * and activity are assigned and then the JSON fails to parse, the error is printed and no
     * callback follows.
     */
    public static void startCall(Activity act, String jsonObject, CallResultListener listener) {
        try {
            ensureInitialized();
            resultListener = listener;
            activity = act;
            callParams = new JSONObject(jsonObject);


            // Before native init, the request waits in callParams and resumes in onInitFinish;
            // after init, the check below runs right away.
            if (!NativeInit.isInited()) {
                initSdk(act.getApplication());
            } else {
                CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                boolean loged = cloudProfile.isLoged();
                int state = cloudProfile.state;
                String usernumber = cloudProfile.userNumber;
                JSONObject registParmas = callParams.optJSONObject("regist");
                String userNumber = registParmas.optString("name");
                String userPwd = registParmas.optString("pwd");
                String server = registParmas.optString("server");
                String outbound = registParmas.optString("outbound");

                // Calls directly only when the cloud profile is registered (state 2) under the
                // same name. Otherwise registration runs, and its result arrives in onCloudRegist.
                if (state == 2 && usernumber.equals(userNumber)) {
                    startCallFromParams();
                } else {
                    registerAccount(userNumber, userPwd, server, outbound);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Only starts registration; the outcome arrives asynchronously through the registration
     * listener, which then runs or fails the pending request.
     */
    public static void registerAccount(String userNumber, String userPwd, String server, String outbound) {
        ensureInitialized();
        LanvilioApi.instance().registerYms(userNumber, userPwd, server, outbound);
    }

    public static void callNumber(Context ct, String callnumber, boolean withVideo) {
        //输入电话号码，通话
        ensureInitialized();
        LanvilioApi.instance().call(ct, callnumber, withVideo);
        // Success is reported only when the call came from a stored startCall request, so a direct
        // caller of this method gets no callback.
        if (callParams != null && resultListener != null) {
            resultListener.onCallResult(true, "");
        }
        callParams = null;
        activity = null;
    }

    /**
     * Adds a caller's own registration listener alongside the helper's, ignoring null.
     */
    public static void addRegistListener2(RegistListener listener) {
        if (listener != null) {
            LanvilioApi.instance().addRegistListener(listener);
        }

    }

    /**
     * Adds a caller's own native-init listener alongside the helper's, ignoring null.
     */
    public static void addNativeInitListener(NativeInit.NativeInitListener listener) {
        if (listener != null) {
            NativeInit.registerListener(listener);
        }
    }

    private static void registerListeners() {

        // Both listeners carry the request state machine, so they must be in place before any
        // registration or init event.
        LanvilioApi.instance().addRegistListener(registListener);

        // local initialize listener
        NativeInit.registerListener(nativeInitListener);

    }

    /**
     * Converts the SDK registration state to display text for states -1 through 6. Any other value
     * gives an empty string.
     */
    public static String getRegistStateText(int state) {
        String msg = "";
        if (state == -1) {
            msg = "未知";
        } else if (state == 0) {
            msg = "禁用";
        } else if (state == 1) {
            msg = "正在注册...";
        } else if (state == 2) {
            msg = "已注册";
        } else if (state == 3) {
            msg = "注册失败";
        } else if (state == 4) {
            msg = "正在注销...";
        } else if (state == 5) {
            msg = "已注销";
        } else if (state == 6) {
            msg = "启动时注册";
        }
        return msg;

    }

    public static synchronized void signalReady() {
    }

    public static void startJoinOnly(Activity act, String jsonObject, CallResultListener listener) {
        try {
            // new Handler() binds to the calling thread's Looper, so this must be called from a
            // thread that has one, such as the UI thread.
            handler = new Handler();
            ensureInitialized();
            // Expects flat keys meetId, meetPwd, meetName, meetServerAddr, meetCameraOpen,
            // meetMicOpen and meetServerType, with no "regist" object.
            joinOnlyParams = new JSONObject(jsonObject);
            retryDelay = 0;
            resultListener = listener;
            activity = act;

            if (!NativeInit.isInited()) {

                initSdk(act.getApplication());
            } else {
                joinOnlyMeeting();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Reads only the "regist" object from the JSON; the meeting itself has no other options here.
     */
    public static void startCreateMeeting(Activity act, String jsonObject, CallResultListener listener) {
        try {
            ensureInitialized();
            createMeetingParams = new JSONObject(jsonObject);
            resultListener = listener;
            activity = act;

            if (!NativeInit.isInited()) {

                initSdk(act.getApplication());
            } else {


                CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                boolean loged = cloudProfile.isLoged();
                int state = cloudProfile.state;
                String usernumber = cloudProfile.userNumber;

                JSONObject registParmas = createMeetingParams.optJSONObject("regist");
                String userNumber = registParmas.optString("name");
                String userPwd = registParmas.optString("pwd");
                String server = registParmas.optString("server");
                String outbound = registParmas.optString("outbound");
                if (state == 2 && usernumber.equals(userNumber)) {
                    createMeetingNow();
                } else {
                    registerAccount(userNumber, userPwd, server, outbound);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Expects a "regist" object for the account and a "joinmeeting" object with the meeting keys
     * that joinMeetingFromParams reads.
     */
    public static void startJoinMeeting(Activity act, String jsonObject, CallResultListener listener) {
        try {
            ensureInitialized();
            joinMeetingParams = new JSONObject(jsonObject);
            resultListener = listener;
            activity = act;

            if (!NativeInit.isInited()) {

                initSdk(act.getApplication());
            } else {


                CloudProfile cloudProfile = LanvilioApi.instance().getCloudProfile();
                boolean loged = cloudProfile.isLoged();
                int state = cloudProfile.state;
                String usernumber = cloudProfile.userNumber;

                JSONObject registParmas = joinMeetingParams.optJSONObject("regist");
                String userNumber = registParmas.optString("name");
                String userPwd = registParmas.optString("pwd");
                String server = registParmas.optString("server");
                String outbound = registParmas.optString("outbound");
                if (state == 2 && usernumber.equals(userNumber)) {
                    joinMeetingFromParams();
                } else {
                    registerAccount(userNumber, userPwd, server, outbound);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private static void createMeetingNow() {
        ArrayList<Contact> attendees = new ArrayList<>();
        // Starts an instant meeting with an empty attendee list, then reports success and clears
        // the stored request.
        LanvilioApi.instance().meetNow(activity, attendees);
        if (resultListener != null) {
            resultListener.onCreateMeetingResult(true, "");
        }
        createMeetingParams = null;

        activity = null;
    }
    private static void joinOnlyMeeting() {
        String meetId = joinOnlyParams.optString("meetId");
        String meetPwd = joinOnlyParams.optString("meetPwd");
        String meetName = joinOnlyParams.optString("meetName");
        String meetServerAddr = joinOnlyParams.optString("meetServerAddr");
        String meetCameraOpen = joinOnlyParams.optString("meetCameraOpen");
        // Camera and mic are enabled only by the string or boolean "true"; a missing key gives
        // false.
        boolean meetCameraOpenEnable = "true".equals(meetCameraOpen) ? true : false;
        String meetMicOpen = joinOnlyParams.optString("meetMicOpen");
        boolean meetMicOpenEnable = "true".equals(meetMicOpen) ? true : false;
        String meetServerType = joinOnlyParams.optString("meetServerType");
        joinMeeting(activity, meetId, meetPwd, meetName, meetServerAddr, meetCameraOpenEnable, meetMicOpenEnable, meetServerType);
    }
    private static void joinMeetingFromParams() {
        // Reads the same meeting keys as joinOnlyMeeting, but from the nested "joinmeeting"
        // object.
        JSONObject params = joinMeetingParams.optJSONObject("joinmeeting");
        String meetId = params.optString("meetId");
        String meetPwd = params.optString("meetPwd");
        String meetName = params.optString("meetName");
        String meetServerAddr = params.optString("meetServerAddr");
        String meetCameraOpen = params.optString("meetCameraOpen");
        boolean meetCameraOpenEnable = "true".equals(meetCameraOpen) ? true : false;
        String meetMicOpen = params.optString("meetMicOpen");
        boolean meetMicOpenEnable = "true".equals(meetMicOpen) ? true : false;
        String meetServerType = params.optString("meetServerType");
        joinMeeting(activity, meetId, meetPwd, meetName, meetServerAddr, meetCameraOpenEnable, meetMicOpenEnable, meetServerType);
    }

    private static void joinMeeting(Activity act, String meetId, String meetPwd, String meetName, String meetServerAddr, boolean cameraOpen, boolean micOpen, String serverType) {
        ensureInitialized();
        LanvilioApi.instance().joinMeetingById(act, meetId, meetPwd, meetName, meetServerAddr, cameraOpen, micOpen, serverType);
        // The joinMeetingParams check means only startJoinMeeting gets onJoinMeetingResult; a
        // join-only request gets no result callback. Both request kinds are cleared afterwards.
        if(resultListener!=null&&joinMeetingParams!=null) {
            resultListener.onJoinMeetingResult(true, "");
        }
        joinMeetingParams = null;
        joinOnlyParams = null;
        activity = null;

    }

    static public void release() {
        try {


            // Does nothing unless native init has completed, so the stored state and listeners are
            // left as they are before init.
            if (NativeInit.isInited()) {
                SipProfile sipProfile = LanvilioApi.instance().getSipProfile();
                // Blanks the SIP credentials and re-registers that profile, so the SDK drops the
                // SIP account before the cloud unregister.
                sipProfile.registerName = "";
                sipProfile.userName = "";
                sipProfile.password = "";

                LanvilioApi.instance().registerSip(sipProfile);

                LanvilioApi.instance().unregistCloud();
                if (registListener != null) {
                    LanvilioApi.instance().removeRegistListener(registListener);
                }
                if (incomingListener != null) {
                    LanvilioApi.instance().removeIncomingListener(incomingListener);
                }
                activity = null;
                callParams = null;
                joinMeetingParams = null;
                createMeetingParams = null;
                resultListener = null;
                // Cleared so that the next start method registers the listeners again through
                // ensureInitialized.
                initialized = false;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
