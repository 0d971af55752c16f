package com.lanvilio.callscreen;

/**
 * Switches read by the call screen. They are instance fields, so each holder of a TalkConfigure
 * can set its own values. Portrait hide switches default off, landscape ones on.
 */
public class TalkConfigure {
    //打开proximity_sensor_wake_lock,audio模式下息屏，近距离自动锁屏
    public boolean IS_ENABLE_AUDIO_PROXIMITY_SPEAKER_OFF = false;

    //audio模式，开启自动旋转
    public boolean IS_ALLOW_AUDIO_AUTO_SCREEN_ORIENTATION = true;

    //视频横屏时隐藏导航栏
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR = true;

    //视频竖屏模式下的隐藏开关
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_SYSTEM = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TIMER = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_NAME = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_CAMERA = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_TOGGLE_SCREEN = false;
    public boolean IS_ALLOW_VIDEO_PORTRAIT_HIDE_MEETING_LOCK = false;

    //视频横屏模式下的隐藏开关
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_SYSTEM = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TIMER = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAME = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_CAMERA = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_TOGGLE_SCREEN = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_LOCK_SCREEN = true;
    public boolean IS_ALLOW_VIDEO_LANDSCAP_HIDE_MEETING_LOCK = true;

    public boolean IS_ALLOW_INCOMING_MINIMIZE = true;

    public boolean IS_HIDE_INVITE_TOAST = true;

    //界面模式：MODE_UC 或 MODE_VCM
    public int UI_MODE = TalkConfigure.MODE_UC;
    /**
     * UI_MODE holds one of these two values, and MODE_UC is the default.
     */
    public static final int MODE_UC = 1;
    public static final int MODE_VCM = 0;


    /**************************Configure settings**************************/
    //UC 工作模式 - 单人通话模式
    //org.Single call mode Allow only one person chat.
    public boolean IS_ENABLE_SINGLE_MODE = false;

    //是否启用生活视频
    public boolean IS_ENABLE_LIVE_VIDEO = true;

    //UC 会议界面，是否显示【共享会议】
    // share conference manage bar switch
    public boolean IS_ENABLE_SHARE_CONFERENCE = true;

    //自动亮度模式开关
    public boolean IS_ENABLE_AUTO_BRIGHTNESS_MODE = false;

    //点对点通话 - 显示菜单【邀请】按钮
    //org.Point to point calls - display menu [invited] button
    public boolean MENU_INVITE_VISIBLE = true;

    //点对点通话 - 显示菜单【升级为多人会议】按钮
    //org.Point to point calls - display the menu [upgrade to multiplayer conference] button
    public boolean MENU_UPGRADE_MEETING_VISIBLE = true;

    //半双工视频通话 - 显示Share conference 按钮用于自动邀请[邀请参会人]
    public boolean ENABLE_SFB_INVITE = true;

    //视频会议 - 会议菜单按钮显示【DTMF】
    public boolean MENU_DTMF_VISIBLE = true;

    //App - 会议菜单按钮显示【最小化】
    //org.App - Meeting menu button displays [Minimization]
    public boolean MENU_MINIMIZE_VISIBLE = true;

    //电视机开关
    //TV UI Switch
    public boolean ENABLE_TV_UI = false;


}
