/*
 * Builds the in-call button bar and decides which of its buttons are shown. A caller gets an
 * instance from create, chains the setters for orientation, meeting, video, SDK and TV flags and
 * for the click and focus listeners, then calls inflateMenu and finally updateMenu. inflateMenu
 * adds one of three layouts to a menu layer and binds the button and container fields. The
 * listeners must be set before inflateMenu, because bindView attaches them only at that moment.
 * updateMenu picks one of twelve init methods from the flags; these read the account id of the
 * cached call session, TalkManager configuration flags, CallManager lobby and cast-viewer state,
 * and a device list for minimize.
 */
package com.lanvilio.callscreen;

import android.app.Activity;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ToggleButton;

import com.lanvilio.base.util.DisplayUtils;
import com.lanvilio.base.util.YLog;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.ScheduleManager;
import com.lanvilio.common.data.CallSession;

/**
 * UI 管理类，由此确定UI风格<br>
 */
public class MenuManager {

  /**
   * Button fields are filled by bindView from the inflated layout and stay null until inflateMenu
   * runs. They are public, so other classes can reach the views directly.
   */
  public ToggleButton mute;
  public ToggleButton stopMyVideo;
  public ToggleButton switchSpeaker;
  public Button invite;
  public Button minimize;
  public Button memberList;
  public Button more;
  public Button handsup;
  public Button dtmf;
  public Button hideSmallVideo;
  public Button hangup;
  public Button signal;
  /**
   * Each container wraps one button. The init methods set a container and its button separately,
   * so a container can stay visible while its button is gone, or be hidden together with it.
   */
  public ViewGroup containerMemberList;
  public ViewGroup containerInvite;
  public ViewGroup containerDtmf;
  public ViewGroup containerSignal;
  public ViewGroup containerMinimize;
  public ViewGroup containerSwitchSpeaker;
  public ViewGroup containerHideSmallVideo;
  public ViewGroup containerHandsup;
  public ViewGroup containerHangup;
  public ViewGroup containerMore;
  public ViewGroup containerStopMyVideo;
  public ViewGroup containerMute;
  /**
   * The layer passed to inflateMenu. bindView searches this whole layer for each id, not only the
   * menu view that was just added.
   */
  public ViewGroup mMenuLayer;

  /**
   * Filled only by the chained setters. updateMenu reads isTv, isPortrait, isVideo and isMeeting
   * to choose a menu; isSdk only affects the minimize button.
   */
  private boolean isPortrait;
  private boolean isMeeting;  //以此判断是点对点还是会议模式
  private boolean isVideo; // 以此判断是否呼叫成功后的状态的是视频还是音频模式。
  private boolean isSdk;
  private boolean isTv;
  /**
   * In the shown code this value is only printed by toString.
   */
  private int mConferencePattern;
  /**
   * Copied from the cached call session in the constructor and left at 0 when there is none.
   * Meeting menus compare it with 1 to choose between mute and hands-up. Normal menus compare it
   * with 1 to decide whether to offer the upgrade-to-meeting invite.
   */
  private int mAccountId;

  private Activity mActivity;
  private View.OnFocusChangeListener mOnFocusChangeListener;
  private View.OnClickListener mOnClickListener;
  /**
   * Configuration and the call manager are fetched when the instance is built. The init methods
   * read their flags each time updateMenu runs.
   */
  private TalkConfigure mCfg = TalkManager.getCfg();
  private CallManager mCallManager = CallManager.getInstance();

  /**
   * The constructor is private, so this factory is the only way to get an instance.
   */
  public static MenuManager create() {
    return new MenuManager();
  }

  /**
   * The account id is captured once, here. An instance built before a session is cached keeps 0
   * for its whole life.
   */
  private MenuManager() {
    CallSession callSession = mCallManager.getCacheSession();
    if (callSession != null) {
      mAccountId = callSession.accountId;
    }
  }

  public MenuManager setPortrait(boolean isPortrait) {
    this.isPortrait = isPortrait;
    return this;
  }

  public MenuManager setMeeting(boolean isMeeting) {
    this.isMeeting = isMeeting;
    return this;
  }

  public MenuManager setVideo(boolean videoMode) {
    this.isVideo = videoMode;
    return this;
  }

  public MenuManager setSdk(boolean isSdk) {
    this.isSdk = isSdk;
    return this;
  }

  public MenuManager setTv(boolean isTv) {
    this.isTv = isTv;
    return this;
  }

  public MenuManager setConferencePattern(int pattern) {
    this.mConferencePattern = 3;
    return this;
  }

  public MenuManager setOnFocusChangeListener(View.OnFocusChangeListener mOnFocusChangeListener) {
    this.mOnFocusChangeListener = mOnFocusChangeListener;
    return this;
  }

  public MenuManager setOnClickListener(View.OnClickListener l) {
    this.mOnClickListener = l;
    return this;
  }

  /**
   * The inflated view is created with menuLayer as parent but not attached, so its layout params
   * are generated by menuLayer. The cast to FrameLayout.LayoutParams therefore needs menuLayer to
   * produce FrameLayout params. Each call adds another menu view to the layer and rebinds every
   * field to the first matching id found in the layer.
   */
  public MenuManager inflateMenu(ViewGroup menuLayer, Activity context) {
    YLog.i("TalkingFragment", "initMenuOverlay " +toString());
    LayoutInflater inflater = LayoutInflater.from(context);
    mMenuLayer = menuLayer;
    mActivity = context;
    FrameLayout.LayoutParams lp;
    View view = null;
    // There are three layouts: the single-row landscape menu for handsets, the two-row portrait
    // menu, and the TV menu.
    if (!isTv) {
      //通话态显示，非TV
      if (!isPortrait) {
        //横屏显示
        view = inflater.inflate(R.layout.tk_menu, mMenuLayer, false);
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        // In landscape the right margin keeps the menu clear of the navigation bar. The margin is
        // 0 when the configuration allows that bar to be hidden in landscape video.
        if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
          lp.rightMargin = 0;
        } else {
          lp.rightMargin = DisplayUtils.getNavigationBarHeight(mActivity, isPortrait);
        }

        menuLayer.addView(view, lp);
      } else {
        //竖屏显示
        view = LayoutInflater.from(context).inflate(R.layout.tk_menu_double_line, menuLayer, false);
        lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        menuLayer.addView(view, lp);
      }
    } else {
      //TV
      view = inflater.inflate(R.layout.tk_menu_tv, mMenuLayer, false);
      lp = (FrameLayout.LayoutParams) view.getLayoutParams();
      if (mCfg.IS_ALLOW_VIDEO_LANDSCAP_HIDE_NAVIGATION_BAR) {
        lp.rightMargin = 0;
      } else {
        // TV always asks for the navigation bar height as if in landscape, by passing false for
        // portrait.
        lp.rightMargin = DisplayUtils.getNavigationBarHeight(mActivity, false);
      }
      menuLayer.addView(view, lp);
    }

    // Binding runs after addView, so findViewById on the layer can reach the new buttons.
    bindView();
    return this;
  }

  /**
   * Call this only after inflateMenu, because the init methods use the button and container fields
   * without null checks. It can be called again after changing flags with the setters to redo all
   * visibilities. Example: isTv false, isPortrait true, isVideo false and isMeeting true lead to
   * initPortaitAudioMeetingMenu.
   */
  public void updateMenu() {
    if (isTv) {
      if (isVideo) {
        if (isMeeting) {
          initTvVideoMeetingMenu();
        } else {
          initTvVideoNormalMenu();
        }
      } else {
        if (isMeeting) {
          initTvAudioMeetingMenu();
        } else {
          initTvAudioNormalMenu();
        }
      }
    } else {
      if (isPortrait) {
        if (isVideo) {
          if (isMeeting) {
            initPortaitVideoMeetingMenu();
          } else {
            initPortaitVideoNormalMenu();
          }
        } else {
          if (isMeeting) {
            initPortaitAudioMeetingMenu();
          } else {
            initPortaitAudioNormalMenu();
          }
        }
      } else {
        if (isVideo) {
          if (isMeeting) {
            initLandscapeVideoMeetingMenu();
          } else {
            initLandscapeVideoNormalMenu();
          }
        } else {
          if (isMeeting) {
            initLandscapeAudioMeetingMenu();
          } else {
            initLandscapeAudioNormalMenu();
          }
        }
      }
    }
  }

  /**
   * The optional buttons are null-checked, so a layout may omit them. hangup, handup, invite and
   * members are used directly, so every layout must contain those ids. invite and members get a
   * click listener but no focus listener.
   */
  private void bindView() {
    mute = (ToggleButton) mMenuLayer.findViewById(R.id.mute);
    if (mute != null) {
      mute.setOnClickListener(mOnClickListener);
      mute.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    stopMyVideo = (ToggleButton) mMenuLayer.findViewById(R.id.mute_video);
    if (stopMyVideo != null) {
      // The camera toggle starts from CallManager's current camera mute state, so a rebuilt menu
      // shows the right state.
      stopMyVideo.setChecked(mCallManager.getCameraMuteState());
      stopMyVideo.setOnClickListener(mOnClickListener);
      stopMyVideo.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    switchSpeaker = (ToggleButton) mMenuLayer.findViewById(R.id.switchSpeaker);
    if (switchSpeaker != null) {
      switchSpeaker.setOnClickListener(mOnClickListener);
      switchSpeaker.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    dtmf = (Button) mMenuLayer.findViewById(R.id.dtmf);
    if (dtmf != null) {
      dtmf.setOnClickListener(mOnClickListener);
      dtmf.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    more = (Button) mMenuLayer.findViewById(R.id.more);
    if (more != null) {
      more.setOnClickListener(mOnClickListener);
      more.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    minimize = (Button) mMenuLayer.findViewById(R.id.minimize);
    if (minimize != null) {
      minimize.setOnClickListener(mOnClickListener);
      minimize.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    hangup = (Button) mMenuLayer.findViewById(R.id.hangup);
    hangup.setOnClickListener(mOnClickListener);
    hangup.setOnFocusChangeListener(mOnFocusChangeListener);

    handsup = (Button) mMenuLayer.findViewById(R.id.handup);
    handsup.setOnClickListener(mOnClickListener);
    handsup.setOnFocusChangeListener(mOnFocusChangeListener);

    hideSmallVideo = (Button) mMenuLayer.findViewById(R.id.hideSmallVideo);
    if (hideSmallVideo != null) {
      hideSmallVideo.setOnClickListener(mOnClickListener);
      hideSmallVideo.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    signal = (Button) mMenuLayer.findViewById(R.id.btn_statistic);
    if (signal != null) {
      signal.setOnClickListener(mOnClickListener);
      signal.setOnFocusChangeListener(mOnFocusChangeListener);
    }

    invite = (Button) mMenuLayer.findViewById(R.id.invite);
    invite.setOnClickListener(mOnClickListener);

    memberList = (Button) mMenuLayer.findViewById(R.id.members);
    memberList.setOnClickListener(mOnClickListener);

    // A container id missing from the layout leaves its field null. The init methods use most of
    // these containers without a check, so the layout paired with each menu must supply them.
    containerDtmf = (ViewGroup) mMenuLayer.findViewById(R.id.dtmf_container);
    containerHandsup = (ViewGroup) mMenuLayer.findViewById(R.id.handup_container);
    containerHangup = (ViewGroup) mMenuLayer.findViewById(R.id.hangup_container);
    containerInvite = (ViewGroup) mMenuLayer.findViewById(R.id.invite_container);
    containerMemberList = (ViewGroup) mMenuLayer.findViewById(R.id.members_container);
    containerMute = (ViewGroup) mMenuLayer.findViewById(R.id.mute_container);
    containerStopMyVideo = (ViewGroup) mMenuLayer.findViewById(R.id.stopVideo_container);
    containerSwitchSpeaker = (ViewGroup) mMenuLayer.findViewById(R.id.switchSpeaker_container);
    containerMore = (ViewGroup) mMenuLayer.findViewById(R.id.more_container);
    containerHideSmallVideo = (ViewGroup) mMenuLayer.findViewById(R.id.hideSmallVideo_container);
    containerSignal = (ViewGroup) mMenuLayer.findViewById(R.id.btn_statistic_container);
    containerMinimize = (ViewGroup) mMenuLayer.findViewById(R.id.minimize_container);
  }

  /**
   * Audio conference on a handset. Account id 1 gets hands-up in place of mute, and any other id,
   * including 0 when no session was cached, gets mute. The camera toggle and More are hidden; the
   * speaker switch, dial pad and hang-up are shown.
   */
  private void initPortaitAudioMeetingMenu() {
    if (mAccountId != 1) {
      containerMute.setVisibility(View.VISIBLE);
      mute.setVisibility(View.VISIBLE);
      containerHandsup.setVisibility(View.GONE);
      handsup.setVisibility(View.GONE);
    } else {
      containerMute.setVisibility(View.GONE);
      mute.setVisibility(View.GONE);
      containerHandsup.setVisibility(View.VISIBLE);
      handsup.setVisibility(View.VISIBLE);
    }
    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);

    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);

    containerDtmf.setVisibility(View.VISIBLE);
    dtmf.setVisibility(View.VISIBLE);

    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);

    containerMore.setVisibility(View.GONE);
    more.setVisibility(View.GONE);

    // In both branches the invite container stays visible. Only the button is hidden, when
    // MENU_INVITE_VISIBLE is off or the user is waiting in the lobby.
    if (mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.VISIBLE);
    } else {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.GONE);
    }
    // Cast viewers and users in the lobby lose the member list button, but its container stays
    // visible.
    if (mCallManager.isCastviewer() || mCallManager.isWaitingInLobby()) {
      containerMemberList.setVisibility(View.VISIBLE);
      memberList.setVisibility(View.GONE);
    } else {
      containerMemberList.setVisibility(View.VISIBLE);
      memberList.setVisibility(View.VISIBLE);
    }
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
    }
    // Minimize is never offered for a portrait audio meeting.
    containerMinimize.setVisibility(View.GONE);
    minimize.setVisibility(View.GONE);
  }

  /**
   * Video conference in portrait. Mute and hands-up are chosen the same way as in the audio
   * meeting menu. The camera toggle and More are shown, while the speaker switch, dial pad and
   * member list are hidden.
   */
  private void initPortaitVideoMeetingMenu() {
    if (mAccountId != 1) {
      containerMute.setVisibility(View.VISIBLE);
      mute.setVisibility(View.VISIBLE);
      containerHandsup.setVisibility(View.GONE);
      handsup.setVisibility(View.GONE);
    } else {
      containerMute.setVisibility(View.GONE);
      mute.setVisibility(View.GONE);
      containerHandsup.setVisibility(View.VISIBLE);
      handsup.setVisibility(View.VISIBLE);
    }

    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);

    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);

    containerDtmf.setVisibility(View.GONE);
    dtmf.setVisibility(View.GONE);

    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);

    containerMore.setVisibility(View.VISIBLE);
    more.setVisibility(View.VISIBLE);

    // The container is shown before the check, so only the invite button itself depends on config
    // and lobby state.
    containerInvite.setVisibility(View.VISIBLE);
    if (mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
      invite.setVisibility(View.VISIBLE);
    } else {
      invite.setVisibility(View.GONE);
    }

    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);

    containerMinimize.setVisibility(View.VISIBLE);
    // The button is hidden for SDK use, or when isSupportMinimize returns false. Its container
    // stays visible in either case.
    minimize.setVisibility(isSdk || !isSupportMinimize() ? View.GONE : View.VISIBLE);
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
      minimize.setVisibility(View.GONE);
    }
  }

  /**
   * One-to-one audio call in portrait. Mute, speaker switch, dial pad and hang-up are shown.
   * Camera, More and hands-up are hidden.
   */
  private void initPortaitAudioNormalMenu() {
    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);
    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);
    containerDtmf.setVisibility(View.VISIBLE);
    dtmf.setVisibility(View.VISIBLE);
    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.GONE);
    more.setVisibility(View.GONE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);

    // The invite button, used here to upgrade the call to a meeting, needs three things: account
    // id 1, meeting support from ScheduleManager, and MENU_UPGRADE_MEETING_VISIBLE. The container
    // is visible on every path.
    if (mAccountId == 1 &&
        ScheduleManager.getInstance().isSupportMeeting()) {
      containerInvite.setVisibility(View.VISIBLE);
      if (mCfg.MENU_UPGRADE_MEETING_VISIBLE) {
        invite.setVisibility(View.VISIBLE);
      } else {
        invite.setVisibility(View.GONE);
      }
    } else {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.GONE);
    }

    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);

    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
    }

    // For portrait audio calls the minimize container is shown but the button is always gone.
    containerMinimize.setVisibility(View.VISIBLE);
    minimize.setVisibility(View.GONE);
  }

  /**
   * One-to-one video call in portrait. Mute, camera toggle, hang-up and More are shown. Speaker
   * switch, dial pad and hands-up are hidden.
   */
  private void initPortaitVideoNormalMenu() {
    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);
    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);
    containerDtmf.setVisibility(View.GONE);
    dtmf.setVisibility(View.GONE);
    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.VISIBLE);
    more.setVisibility(View.VISIBLE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);

    // This uses the same upgrade rule as the portrait audio menu: container always visible, button
    // only for account id 1 with meeting support and the upgrade flag.
    if (mAccountId == 1 &&
        ScheduleManager.getInstance().isSupportMeeting()) {
      containerInvite.setVisibility(View.VISIBLE);
      if (mCfg.MENU_UPGRADE_MEETING_VISIBLE) {
        invite.setVisibility(View.VISIBLE);
      } else {
        invite.setVisibility(View.GONE);
      }
    } else {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.GONE);
    }
    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);

    containerMinimize.setVisibility(View.VISIBLE);
    // isSdk is tested first, so in SDK mode isSupportMinimize is not called.
    minimize.setVisibility(isSdk || !isSupportMinimize() ? View.GONE : View.VISIBLE);
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
      minimize.setVisibility(View.GONE);
    }
  }

  /**
   * One-to-one video call in landscape. It shows the same set of buttons as the portrait video
   * call, but hides whole containers instead of leaving empty ones.
   */
  private void initLandscapeVideoNormalMenu() {
    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);
    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);
    containerDtmf.setVisibility(View.GONE);
    dtmf.setVisibility(View.GONE);
    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.VISIBLE);
    more.setVisibility(View.VISIBLE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);

    // All three conditions must hold, or the invite container is hidden together with its button.
    // Example: account id 0 with both flags on gives GONE for both.
    if (mCfg.MENU_UPGRADE_MEETING_VISIBLE &&
        mAccountId == 1 &&
        ScheduleManager.getInstance().isSupportMeeting()) {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.VISIBLE);
    } else {
      containerInvite.setVisibility(View.GONE);
      invite.setVisibility(View.GONE);
    }

    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);

    // The container and the button use the same test here, so isSupportMinimize is evaluated
    // twice.
    containerMinimize.setVisibility(isSdk || !isSupportMinimize() ?
        View.GONE : View.VISIBLE);
    minimize.setVisibility(isSdk || !isSupportMinimize() ? View.GONE : View.VISIBLE);
    // In the TV branch, the hide-small-video and statistics buttons are shown in place of
    // minimize.
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.VISIBLE);
      hideSmallVideo.setVisibility(View.VISIBLE);
      containerSignal.setVisibility(View.VISIBLE);
      signal.setVisibility(View.VISIBLE);
      containerMinimize.setVisibility(View.GONE);
      minimize.setVisibility(View.GONE);
    }
  }

  /**
   * Audio conference in landscape. It uses the same mute or hands-up choice as portrait, with
   * speaker switch and dial pad shown and camera and More hidden.
   */
  private void initLandscapeAudioMeetingMenu() {
    if (mAccountId != 1) {
      containerMute.setVisibility(View.VISIBLE);
      mute.setVisibility(View.VISIBLE);
      containerHandsup.setVisibility(View.GONE);
      handsup.setVisibility(View.GONE);
    } else {
      containerMute.setVisibility(View.GONE);
      mute.setVisibility(View.GONE);
      containerHandsup.setVisibility(View.VISIBLE);
      handsup.setVisibility(View.VISIBLE);
    }




    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);

    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);

    containerDtmf.setVisibility(View.VISIBLE);
    dtmf.setVisibility(View.VISIBLE);

    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);

    containerMore.setVisibility(View.GONE);
    more.setVisibility(View.GONE);

    // Unlike portrait, landscape hides the invite container together with the button when invites
    // are off or the user is in the lobby.
    if (mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.VISIBLE);
    } else {
      containerInvite.setVisibility(View.GONE);
      invite.setVisibility(View.GONE);
    }
    // Cast viewers and users in the lobby lose the whole member list entry, container included.
    if (mCallManager.isCastviewer() || mCallManager.isWaitingInLobby()) {
      containerMemberList.setVisibility(View.GONE);
      memberList.setVisibility(View.GONE);
    } else {
      containerMemberList.setVisibility(View.VISIBLE);
      memberList.setVisibility(View.VISIBLE);
    }
    // Minimize is never offered for a landscape audio meeting.
    containerMinimize.setVisibility(View.GONE);
    minimize.setVisibility(View.GONE);
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
    }
  }

  /**
   * Video conference in landscape. The camera toggle and More are shown, the speaker switch and
   * dial pad are hidden, and the member list is hidden in every case.
   */
  private void initLandscapeVideoMeetingMenu() {
    if (mAccountId != 1) {
      containerMute.setVisibility(View.VISIBLE);
      mute.setVisibility(View.VISIBLE);
      containerHandsup.setVisibility(View.GONE);
      handsup.setVisibility(View.GONE);
    } else {
      containerMute.setVisibility(View.GONE);
      mute.setVisibility(View.GONE);
      containerHandsup.setVisibility(View.VISIBLE);
      handsup.setVisibility(View.VISIBLE);
    }
    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);
    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);
    containerDtmf.setVisibility(View.GONE);
    dtmf.setVisibility(View.GONE);
    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.VISIBLE);
    more.setVisibility(View.VISIBLE);

    // Invite follows MENU_INVITE_VISIBLE and the lobby state, not the account id. Container and
    // button share one result.
    if (mCfg.MENU_INVITE_VISIBLE && !mCallManager.isWaitingInLobby()) {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.VISIBLE);
    } else {
      containerInvite.setVisibility(View.GONE);
      invite.setVisibility(View.GONE);
    }

    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);

    containerMinimize.setVisibility(isSdk || !isSupportMinimize() ?
        View.GONE : View.VISIBLE);
    minimize.setVisibility(isSdk || !isSupportMinimize() ? View.GONE : View.VISIBLE);
    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
      // In this TV branch the minimize container stays visible while its button is hidden.
      containerMinimize.setVisibility(View.VISIBLE);
      minimize.setVisibility(View.GONE);
    }
  }

  /**
   * One-to-one audio call in landscape. Mute, speaker switch, dial pad and hang-up are shown.
   */
  private void initLandscapeAudioNormalMenu() {
    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);
    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);
    containerDtmf.setVisibility(View.VISIBLE);
    dtmf.setVisibility(View.VISIBLE);
    containerHangup.setVisibility(View.VISIBLE);
    hangup.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.GONE);
    more.setVisibility(View.GONE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);

    // This is the upgrade rule of the landscape video menu, but here it decides whether the whole
    // invite slot is shown.
    if (mCfg.MENU_UPGRADE_MEETING_VISIBLE &&
        mAccountId == 1 &&
        ScheduleManager.getInstance().isSupportMeeting()) {
      containerInvite.setVisibility(View.VISIBLE);
      invite.setVisibility(View.VISIBLE);
    } else {
      containerInvite.setVisibility(View.GONE);
      invite.setVisibility(View.GONE);
    }
    containerMemberList.setVisibility(View.GONE);
    memberList.setVisibility(View.GONE);
    // Landscape audio calls always hide minimize, whatever isSdk or the device list say.
    containerMinimize.setVisibility(View.GONE);
    minimize.setVisibility(View.GONE);

    if (containerHideSmallVideo != null && isTv) {
      containerHideSmallVideo.setVisibility(View.GONE);
      hideSmallVideo.setVisibility(View.GONE);
      containerSignal.setVisibility(View.GONE);
      signal.setVisibility(View.GONE);
    }
  }

  /**
   * Builds a key of the form brand/model, for example BRAND "b" and MODEL "m" give "b/m". The key
   * is compared exactly, case included, with each entry of Config.NOT_SUPPORT_MINIZE_DEVICES. The
   * method returns false on a match or when MENU_MINIMIZE_VISIBLE is off, otherwise true.
   */
  public boolean isSupportMinimize() {
    String curDeviceBand = Build.BRAND + "/" + Build.MODEL;
    boolean ret = true;
    // The loop has no break and checks every entry. The result is the same either way, since ret
    // only ever changes from true to false.
    for (String noSupportDevice : Config.NOT_SUPPORT_MINIZE_DEVICES) {
      if (noSupportDevice.equals(curDeviceBand)) {
        ret = false;
      }
    }
    if (!mCfg.MENU_MINIMIZE_VISIBLE) {
      ret = false;
    }
    return ret;
  }

  /**
   * The TV menus set only the containers of More, member list, minimize and invite. A GONE parent
   * also hides its children, so their buttons need no change. Hang-up, hide-small-video and
   * statistics are left as the layout declares them.
   */
  private void initTvVideoMeetingMenu() {
    // On TV the dial pad follows the MENU_DTMF_VISIBLE flag. On handsets the call type decides it.
    if (mCfg.MENU_DTMF_VISIBLE) {
      containerDtmf.setVisibility(View.VISIBLE);
      dtmf.setVisibility(View.VISIBLE);
    } else {
      containerDtmf.setVisibility(View.GONE);
      dtmf.setVisibility(View.GONE);
    }
    containerMute.setVisibility(View.GONE);
    mute.setVisibility(View.GONE);
    // TV meetings always show hands-up in place of mute, with no account id check, and the camera
    // toggle is shown for video.
    containerHandsup.setVisibility(View.VISIBLE);
    handsup.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);
    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);
    containerMore.setVisibility(View.GONE);
    containerMemberList.setVisibility(View.GONE);
    containerMinimize.setVisibility(View.GONE);
    containerInvite.setVisibility(View.GONE);
  }

  /**
   * One-to-one video call on TV. Mute and the camera toggle are shown; hands-up and the speaker
   * switch are hidden.
   */
  private void initTvVideoNormalMenu() {
    if (mCfg.MENU_DTMF_VISIBLE) {
      containerDtmf.setVisibility(View.VISIBLE);
      dtmf.setVisibility(View.VISIBLE);
    } else {
      containerDtmf.setVisibility(View.GONE);
      dtmf.setVisibility(View.GONE);
    }
    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);
    containerStopMyVideo.setVisibility(View.VISIBLE);
    stopMyVideo.setVisibility(View.VISIBLE);
    containerSwitchSpeaker.setVisibility(View.GONE);
    switchSpeaker.setVisibility(View.GONE);
    containerMore.setVisibility(View.GONE);
    containerMemberList.setVisibility(View.GONE);
    containerMinimize.setVisibility(View.GONE);
    containerInvite.setVisibility(View.GONE);
  }

  /**
   * Audio conference on TV. Hands-up replaces mute, and the speaker switch is shown in place of
   * the camera toggle.
   */
  private void initTvAudioMeetingMenu() {
    if (mCfg.MENU_DTMF_VISIBLE) {
      containerDtmf.setVisibility(View.VISIBLE);
      dtmf.setVisibility(View.VISIBLE);
    } else {
      containerDtmf.setVisibility(View.GONE);
      dtmf.setVisibility(View.GONE);
    }
    containerMute.setVisibility(View.GONE);
    mute.setVisibility(View.GONE);
    containerHandsup.setVisibility(View.VISIBLE);
    handsup.setVisibility(View.VISIBLE);
    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);
    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.GONE);
    containerMemberList.setVisibility(View.GONE);
    containerMinimize.setVisibility(View.GONE);
    containerInvite.setVisibility(View.GONE);
  }

  /**
   * 音频非会议普通模式
   */
  private void initTvAudioNormalMenu() {
    // As with the other TV menus, only the dial pad depends on configuration. Mute and the speaker
    // switch are shown; hands-up and the camera toggle are hidden.
    if (mCfg.MENU_DTMF_VISIBLE) {
      containerDtmf.setVisibility(View.VISIBLE);
      dtmf.setVisibility(View.VISIBLE);
    } else {
      containerDtmf.setVisibility(View.GONE);
      dtmf.setVisibility(View.GONE);
    }

    containerMute.setVisibility(View.VISIBLE);
    mute.setVisibility(View.VISIBLE);
    containerHandsup.setVisibility(View.GONE);
    handsup.setVisibility(View.GONE);
    containerStopMyVideo.setVisibility(View.GONE);
    stopMyVideo.setVisibility(View.GONE);
    containerSwitchSpeaker.setVisibility(View.VISIBLE);
    switchSpeaker.setVisibility(View.VISIBLE);
    containerMore.setVisibility(View.GONE);
    containerMemberList.setVisibility(View.GONE);
    containerMinimize.setVisibility(View.GONE);
    containerInvite.setVisibility(View.GONE);
  }

  /**
   * inflateMenu writes this to its log line. It lists the flags, account id and conference
   * pattern, but no views.
   */
  @Override
  public String toString() {
    return "MenuManager{" +
        "isPortrait=" + isPortrait +
        ", isMeeting=" + isMeeting +
        ", isVideo=" + isVideo +
        ", isSdk=" + isSdk +
        ", isTv=" + isTv +
        ", mAccountId=" + mAccountId +
        ", mConferencePattern=" + mConferencePattern +
        '}';
  }
}
