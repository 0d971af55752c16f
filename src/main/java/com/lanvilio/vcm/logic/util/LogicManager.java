/*
 * Wraps every engine operation used by the app in one typed static call: meeting control, meeting
 * scheduling, favorites, the company contact tree, cloud login and passwords. Each method builds
 * the matching request object, copies its arguments into a Param object, and hands the request and
 * the expected response class to LogicTask.query. Whatever that call returns goes straight back to
 * the caller, except in deleteConfIDHistory. Favorite and company-tree methods first turn the
 * caller's integer node types into the strings the requests carry, using
 * ModelUtil.revertFavoriteType or ModelUtil.revertCompanyNodeType. The class holds no fields, so
 * calls share no state here and need no set order.
 */
package com.lanvilio.vcm.logic.util;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.request.AddContactsToFavoriteRequest;
import com.lanvilio.vcm.logic.request.AddFavoriteGroupRequest;
import com.lanvilio.vcm.logic.request.AllowSpeakerRequestRequest;
import com.lanvilio.vcm.logic.request.AnswerChannelCallRequest;
import com.lanvilio.vcm.logic.request.CancelInviteRequest;
import com.lanvilio.vcm.logic.request.Cc_cleanCacheRequest;
import com.lanvilio.vcm.logic.request.Cc_getCloudNodeInfoByNumberRequest;
import com.lanvilio.vcm.logic.request.Cc_getCompanyIDRequest;
import com.lanvilio.vcm.logic.request.Cc_getMyIdRequest;
import com.lanvilio.vcm.logic.request.Cc_getNodeInfoByIdRequest;
import com.lanvilio.vcm.logic.request.Cc_getSubNodeIDVectorWithTypeRequest;
import com.lanvilio.vcm.logic.request.Cc_isCloudContactAvaliableRequest;
import com.lanvilio.vcm.logic.request.Cc_searchContactInfoRequest;
import com.lanvilio.vcm.logic.request.ChangeCloudPasswordRequest;
import com.lanvilio.vcm.logic.request.DelConfIDHistoryRequest;
import com.lanvilio.vcm.logic.request.DelayToRemindMeetingScheduleRequest;
import com.lanvilio.vcm.logic.request.DeleteADByNumberRequest;
import com.lanvilio.vcm.logic.request.DeleteFavoriteContactsRequest;
import com.lanvilio.vcm.logic.request.DisableMemberSpeakerRequest;
import com.lanvilio.vcm.logic.request.EditFavoriteGroupRequest;
import com.lanvilio.vcm.logic.request.GetADHistoryListRequest;
import com.lanvilio.vcm.logic.request.GetAccountNatInfoRequest;
import com.lanvilio.vcm.logic.request.GetChangeMemberInfoRequest;
import com.lanvilio.vcm.logic.request.GetChangePasswordUrlRequest;
import com.lanvilio.vcm.logic.request.GetConfGlobalInfoRequest;
import com.lanvilio.vcm.logic.request.GetConfIDHistoryRequest;
import com.lanvilio.vcm.logic.request.GetConfMsgListRequest;
import com.lanvilio.vcm.logic.request.GetConfShareInfoRequest;
import com.lanvilio.vcm.logic.request.GetConfTimeInfoRequest;
import com.lanvilio.vcm.logic.request.GetEntityByMeetingIDRequest;
import com.lanvilio.vcm.logic.request.GetFavoriteChildrenByIdsRequest;
import com.lanvilio.vcm.logic.request.GetFavoriteInfoByIdsRequest;
import com.lanvilio.vcm.logic.request.GetFavoriteRootIdRequest;
import com.lanvilio.vcm.logic.request.GetMeetingResourceInfoRequest;
import com.lanvilio.vcm.logic.request.GetMemberInfoListRequest;
import com.lanvilio.vcm.logic.request.GetOperateResultListRequest;
import com.lanvilio.vcm.logic.request.GetSipLineStateRequest;
import com.lanvilio.vcm.logic.request.GetTreeNodeInfoByIdsRequest;
import com.lanvilio.vcm.logic.request.IsBroadcastConfRequest;
import com.lanvilio.vcm.logic.request.IsFavoriteAvailableRequest;
import com.lanvilio.vcm.logic.request.IsMajorMeetingShceduleRequest;
import com.lanvilio.vcm.logic.request.IsSupportAddRtmpUserRequest;
import com.lanvilio.vcm.logic.request.IsSupportMeetNowRequest;
import com.lanvilio.vcm.logic.request.IsSupportShceduleRequest;
import com.lanvilio.vcm.logic.request.JoinConfByConfIDRequest;
import com.lanvilio.vcm.logic.request.JoinInConferenceRequest;
import com.lanvilio.vcm.logic.request.LockConferenceRequest;
import com.lanvilio.vcm.logic.request.LoginInCloudAuthRequest;
import com.lanvilio.vcm.logic.request.LoginInCloudByADRequest;
import com.lanvilio.vcm.logic.request.MediaChannelCtlRequest;
import com.lanvilio.vcm.logic.request.MediaDumpAudioRequest;
import com.lanvilio.vcm.logic.request.MemberSilenceRequest;
import com.lanvilio.vcm.logic.request.ModifyConfRoleRequest;
import com.lanvilio.vcm.logic.request.ModifyConferenceLayoutRequest;
import com.lanvilio.vcm.logic.request.MuteMemberVideoRequest;
import com.lanvilio.vcm.logic.request.RefuseIncomingCallRequest;
import com.lanvilio.vcm.logic.request.ReloadMeetingShceduleRequest;
import com.lanvilio.vcm.logic.request.RemoveConfMemberRequest;
import com.lanvilio.vcm.logic.request.SetConfShareParamRequest;
import com.lanvilio.vcm.logic.request.SetLobbyUserStatesRequest;
import com.lanvilio.vcm.logic.request.SetMemberLecturerRequest;
import com.lanvilio.vcm.logic.request.SwitchAudioAndVideoCallsRequest;
import com.lanvilio.vcm.logic.request.UpgradeToConfRequest;
import com.lanvilio.vcm.logic.response.AddContactsToFavoriteResponse;
import com.lanvilio.vcm.logic.response.AddFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.AllowSpeakerRequestResponse;
import com.lanvilio.vcm.logic.response.AnswerChannelCallResponse;
import com.lanvilio.vcm.logic.response.CancelInviteResponse;
import com.lanvilio.vcm.logic.response.Cc_cleanCacheResponse;
import com.lanvilio.vcm.logic.response.Cc_getCloudNodeInfoByNumberResponse;
import com.lanvilio.vcm.logic.response.Cc_getCompanyIDResponse;
import com.lanvilio.vcm.logic.response.Cc_getMyIdResponse;
import com.lanvilio.vcm.logic.response.Cc_getNodeInfoByIdResponse;
import com.lanvilio.vcm.logic.response.Cc_getSubNodeIDVectorWithTypeResponse;
import com.lanvilio.vcm.logic.response.Cc_isCloudContactAvaliableResponse;
import com.lanvilio.vcm.logic.response.Cc_searchContactInfoResponse;
import com.lanvilio.vcm.logic.response.ChangeCloudPasswordResponse;
import com.lanvilio.vcm.logic.response.DelayToRemindMeetingScheduleResponse;
import com.lanvilio.vcm.logic.response.DeleteADByNumberResponse;
import com.lanvilio.vcm.logic.response.DeleteFavoriteContactsResponse;
import com.lanvilio.vcm.logic.response.DisableMemberSpeakerResponse;
import com.lanvilio.vcm.logic.response.EditFavoriteGroupResponse;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetAccountNatInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetChangePasswordUrlResponse;
import com.lanvilio.vcm.logic.response.GetConfGlobalInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfIDHistoryResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetConfShareInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfTimeInfoResponse;
import com.lanvilio.vcm.logic.response.GetEntityByMeetingIDResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteChildrenByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.GetFavoriteRootIdResponse;
import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;
import com.lanvilio.vcm.logic.response.GetOperateResultListResponse;
import com.lanvilio.vcm.logic.response.GetSipLineStateResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;
import com.lanvilio.vcm.logic.response.IsBroadcastConfResponse;
import com.lanvilio.vcm.logic.response.IsFavoriteAvailableResponse;
import com.lanvilio.vcm.logic.response.IsMajorMeetingShceduleResponse;
import com.lanvilio.vcm.logic.response.IsSupportAddRtmpUserResponse;
import com.lanvilio.vcm.logic.response.IsSupportMeetNowResponse;
import com.lanvilio.vcm.logic.response.IsSupportShceduleResponse;
import com.lanvilio.vcm.logic.response.JoinConfByConfIDResponse;
import com.lanvilio.vcm.logic.response.JoinInConferenceResponse;
import com.lanvilio.vcm.logic.response.LockConferenceResponse;
import com.lanvilio.vcm.logic.response.LoginInCloudAuthResponse;
import com.lanvilio.vcm.logic.response.LoginInCloudByADResponse;
import com.lanvilio.vcm.logic.response.MediaChannelCtlResponse;
import com.lanvilio.vcm.logic.response.MediaDumpAudioResponse;
import com.lanvilio.vcm.logic.response.MemberSilenceResponse;
import com.lanvilio.vcm.logic.response.ModifyConfRoleResponse;
import com.lanvilio.vcm.logic.response.ModifyConferenceLayoutResponse;
import com.lanvilio.vcm.logic.response.MuteMemberVideoResponse;
import com.lanvilio.vcm.logic.response.RefuseIncomingCallResponse;
import com.lanvilio.vcm.logic.response.ReloadMeetingShceduleResponse;
import com.lanvilio.vcm.logic.response.RemoveConfMemberResponse;
import com.lanvilio.vcm.logic.response.SetConfShareParamResponse;
import com.lanvilio.vcm.logic.response.SetLobbyUserStatesResponse;
import com.lanvilio.vcm.logic.response.SetMemberLecturerResponse;
import com.lanvilio.vcm.logic.response.SwitchAudioAndVideoCallsResponse;
import com.lanvilio.vcm.logic.response.UpgradeToConfResponse;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Has no fields and only static methods, so callers never create an instance. Every method builds
 * a fresh request per call, so concurrent callers do not share request objects inside this class.
 */
public class LogicManager {

    /**
     * Takes no input, so the request's param is set to an empty string rather than a Param object.
     * The other no-argument queries below follow the same pattern.
     */
    public static GetConfIDHistoryResponse getConfIDHistory() {
        GetConfIDHistoryRequest request = new GetConfIDHistoryRequest();
        request.setParam("");
        return LogicTask.query(request, GetConfIDHistoryResponse.class);
    }

    /**
     * Returns nothing: the query is typed with the base Model class and its result is dropped. A
     * caller cannot learn from this method whether the history entry was removed.
     */
    public static void deleteConfIDHistory(String confID) {
        DelConfIDHistoryRequest request = new DelConfIDHistoryRequest();
        request.setParam(new DelConfIDHistoryRequest.Param());
        request.getParam().setStrConfId(confID);
        // The response is discarded, so any result or error value the query returns is lost at
        // this call site.
        LogicTask.query(request, Model.class);
    }


    /**
     * 加入会议
     */
    public static JoinConfByConfIDResponse joinConfByConfID(String strConfID, String strPassword, String strName,
                                                            String strServer, boolean bOpenCamera, boolean bOpenMic, String strServerType) {

        // Builds the Param in a local variable, fills all seven fields, and attaches it only at
        // the end. The camera and microphone flags and the server type string are forwarded
        // exactly as given, with no defaults or checks.
        JoinConfByConfIDRequest request = new JoinConfByConfIDRequest();
        JoinConfByConfIDRequest.Param param = new JoinConfByConfIDRequest.Param();
        param.setStrConfID(strConfID);
        param.setStrPassword(strPassword);
        param.setStrName(strName);
        param.setStrServer(strServer);
        param.setBOpenCamera(bOpenCamera);
        param.setBOpenMic(bOpenMic);
        param.setStrServerType(strServerType);
        request.setParam(param);
        return LogicTask.query(request, JoinConfByConfIDResponse.class);
    }

    /**
     * 主持人允许另外一个成员上麦
     */
    public static AllowSpeakerRequestResponse allowSpeak(int nCallID, boolean bAllow, ArrayList<String> vecUserId) {
        // Passes vecUserId through unchanged, null included, unlike disableMemberSpeaker, which
        // replaces null with an empty list. bAllow decides whether the listed users are allowed or
        // refused by the same request.
        AllowSpeakerRequestRequest request = new AllowSpeakerRequestRequest();
        request.setParam(new AllowSpeakerRequestRequest.Param());
        request.getParam().setBAllow(bAllow);
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        return LogicTask.query(request, AllowSpeakerRequestResponse.class);
    }

    /**
     * 结束入会
     */
    public static CancelInviteResponse cancelInvite(int nCallID) {
        // Carries only the call id, so the operation applies to whatever invite state the engine
        // holds for that call.
        CancelInviteRequest request = new CancelInviteRequest();
        request.setParam(new CancelInviteRequest.Param());
        request.getParam().setNCallId(nCallID);
        return LogicTask.query(request, CancelInviteResponse.class);
    }

    /**
     * 下麦接口
     */
    public static DisableMemberSpeakerResponse disableMemberSpeaker(int nCallID, ArrayList<String> vecUserId, boolean bMute) {
        // Sets the call id, user list and mute flag on one request, so taking members off the mic
        // and changing their mute state go out together.
        DisableMemberSpeakerRequest request = new DisableMemberSpeakerRequest();
        request.setParam(new DisableMemberSpeakerRequest.Param());
        request.getParam().setNCallId(nCallID);
        // Replaces a null list with a new empty ArrayList, so the request always carries a list.
        // Only the local parameter is reassigned; the caller's variable is untouched.
        vecUserId = vecUserId == null ? new ArrayList<String>() : vecUserId;
        request.getParam().setUsersId(vecUserId);
        request.getParam().setBMute(bMute);
        return LogicTask.query(request, DisableMemberSpeakerResponse.class);
    }

    /**
     * Needs only the call id. Which member changes come back is decided by the engine, not by
     * anything passed here.
     */
    public static GetChangeMemberInfoResponse getChangeMemberInfo(int nCallID) {
        GetChangeMemberInfoRequest request = new GetChangeMemberInfoRequest();
        request.setParam(new GetChangeMemberInfoRequest.Param());
        request.getParam().setNCallId(nCallID);
        return LogicTask.query(request, GetChangeMemberInfoResponse.class);
    }

    /**
     * 获取会议相关聊天记录
     */
    public static GetConfMsgListResponse getConfMsgList(int nCallID, int nStartIndex) {
        // nStartIndex is forwarded unchanged with no range check, so a negative or too-large index
        // reaches the engine as is.
        GetConfMsgListRequest request = new GetConfMsgListRequest();
        request.setParam(new GetConfMsgListRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setNStartIndex(nStartIndex);
        return LogicTask.query(request, GetConfMsgListResponse.class);
    }

    /**
     * 获取会议成员相关信息
     */
    public static GetMemberInfoListResponse getMemberInfoList(int nCallID, ArrayList<String> vecUserId) {
        // Sends the caller's list as is. A null list is not replaced, unlike the single-argument
        // overload below, which always sends an empty list.
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 获取会议成员相关信息
     */
    public static GetMemberInfoListResponse getMemberInfoList(int nCallID) {
        // Same request as the two-argument overload, but the user list is always a new empty
        // ArrayList instead of a caller-supplied one.
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(nCallID);
        // An empty list is sent rather than leaving the field unset, so the request never carries
        // a null user list from this overload.
        request.getParam().setUsersId(new ArrayList<String>());
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 获取会议成员相关信息
     */
    public static GetMemberInfoListResponse getMemberInfo(int nCallID, String strUserID) {
        // Builds a one-element list around the single id and sends the same request type as
        // getMemberInfoList. Example: strUserID "u1" produces the list ["u1"].
        GetMemberInfoListRequest request = new GetMemberInfoListRequest();
        request.setParam(new GetMemberInfoListRequest.Param());
        request.getParam().setNCallId(nCallID);
        // ArrayList accepts null, so a null strUserID becomes a one-element list holding null
        // rather than an empty list.
        ArrayList<String> userList = new ArrayList<>();
        userList.add(strUserID);
        request.getParam().setUsersId(userList);
        return LogicTask.query(request, GetMemberInfoListResponse.class);
    }

    /**
     * 获取会议相关操作结果信息
     */
    public static GetOperateResultListResponse getOperateResultList(int nCallID) {
        // Only the call id is sent. Which operations appear in the result list depends on the
        // engine's state for that call.
        GetOperateResultListRequest request = new GetOperateResultListRequest();
        request.setParam(new GetOperateResultListRequest.Param());
        request.getParam().setNCallId(nCallID);
        return LogicTask.query(request, GetOperateResultListResponse.class);
    }

    /**
     * 锁定/解锁会议
     */
    public static LockConferenceResponse lockConference(int nCallID, boolean bLockConf) {
        // One method covers both directions: bLockConf true asks to lock, false asks to unlock,
        // over the same request type.
        LockConferenceRequest request = new LockConferenceRequest();
        request.setParam(new LockConferenceRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setBLockConf(bLockConf);
        return LogicTask.query(request, LockConferenceResponse.class);
    }

    /**
     * 静音/解除静音操作接口
     */
    public static MemberSilenceResponse memberSilence(int nCallID, ArrayList<String> vecUserId, boolean bSilence) {

        // bSilence selects silencing or un-silencing for every id in vecUserId in one request. The
        // list is passed without a null check.
        MemberSilenceRequest request = new MemberSilenceRequest();
        request.setParam(new MemberSilenceRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        request.getParam().setBSilence(bSilence);
        return LogicTask.query(request, MemberSilenceResponse.class);
    }

    /**
     * 修改会议用户角色接口
     */
    public static ModifyConfRoleResponse modifyConfRole(int nCallID, ArrayList<String> vecUserId, String strUserRole) {
        // strUserRole is copied verbatim; no mapping or validation happens here, so the string
        // must already be one the engine accepts.
        ModifyConfRoleRequest request = new ModifyConfRoleRequest();
        request.setParam(new ModifyConfRoleRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        request.getParam().setUserRole(strUserRole);
        return LogicTask.query(request, ModifyConfRoleResponse.class);
    }

    /**
     * 停止与会成员视频操作接口
     */
    public static MuteMemberVideoResponse muteMemberVideo(int nCallID, ArrayList<String> vecUserId, boolean bMuteVideo) {
        // bMuteVideo picks stopping or restoring video for all listed users at once; the list is
        // forwarded unchanged.
        MuteMemberVideoRequest request = new MuteMemberVideoRequest();
        request.setParam(new MuteMemberVideoRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        request.getParam().setBMuteVideo(bMuteVideo);
        return LogicTask.query(request, MuteMemberVideoResponse.class);
    }

    /**
     * 移除与会成员操作接口
     */
    public static RemoveConfMemberResponse removeConfMember(int nCallID, ArrayList<String> vecUserId) {
        // Removes every id in vecUserId in one request for the given call; the list is not copied
        // or checked.
        RemoveConfMemberRequest request = new RemoveConfMemberRequest();
        request.setParam(new RemoveConfMemberRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        return LogicTask.query(request, RemoveConfMemberResponse.class);
    }

    /**
     * 设置提问，取消提问列表
     */
    public static SetMemberLecturerResponse setMemberLecturer(int nCallID, ArrayList<String> vecUserId, boolean bLecturer) {
        // bLecturer sets or clears the flag for all listed users together, using the same call-id
        // and user-list layout as the other member operations.
        SetMemberLecturerRequest request = new SetMemberLecturerRequest();
        request.setParam(new SetMemberLecturerRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setUsersId(vecUserId);
        request.getParam().setBLecturer(bLecturer);
        return LogicTask.query(request, SetMemberLecturerResponse.class);
    }

    /**
     * 升级通话为会议操作接口
     */
    public static UpgradeToConfResponse upgradeToConf(int nCallID, boolean bVideoConf, ArrayList<String> listInviteMember) {

        // The invite list and the video flag travel with the upgrade, so members are named in the
        // same request that turns the call into a meeting.
        UpgradeToConfRequest request = new UpgradeToConfRequest();
        request.setParam(new UpgradeToConfRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setBVideoConf(bVideoConf);
        request.getParam().setListInviteMember(listInviteMember);
        return LogicTask.query(request, UpgradeToConfResponse.class);
    }

    /**
     * 加入多路通话请求
     */
    public static AnswerChannelCallResponse answerChannelCall(int nCallID, boolean bVideo) {
        // Declaring the variable and creating the request on separate lines has no effect on
        // behaviour; it matches the one-line form used elsewhere.
        AnswerChannelCallRequest request;
        request = new AnswerChannelCallRequest();
        request.setParam(new AnswerChannelCallRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setBVideo(bVideo);
        return LogicTask.query(request, AnswerChannelCallResponse.class);
    }

    /**
     * 获取会议信息
     */
    public static GetConfGlobalInfoResponse getConfGlobalInfo(int nCallID) {
        // Keyed only by call id, like most meeting queries in this class.
        GetConfGlobalInfoRequest request = new GetConfGlobalInfoRequest();
        request.setParam(new GetConfGlobalInfoRequest.Param());
        request.getParam().setNCallId(nCallID);
        return LogicTask.query(request, GetConfGlobalInfoResponse.class);
    }

    /**
     * 会议提醒：稍后提醒设置接口
     */
    public static DelayToRemindMeetingScheduleResponse delayToRemindMeetingSchedule(String strMeetingId, String strScheduleId) {
        // Both the meeting id and the schedule id are sent; neither is checked for null or empty
        // here.
        DelayToRemindMeetingScheduleRequest request = new DelayToRemindMeetingScheduleRequest();
        request.setParam(new DelayToRemindMeetingScheduleRequest.Param());
        request.getParam().setStrMeetingId(strMeetingId);
        request.getParam().setStrScheduleId(strScheduleId);
        return LogicTask.query(request, DelayToRemindMeetingScheduleResponse.class);
    }

    /**
     * 会议提醒：判断会议与某即将开始的预约会议冲突，用于加入会议
     */
    public static IsMajorMeetingShceduleResponse isMajorMeetingShcedule(String strMeetingId, String strScheduleId) {
        // Sends the same meeting id and schedule id pair as delayToRemindMeetingSchedule, but over
        // a different request type.
        IsMajorMeetingShceduleRequest request = new IsMajorMeetingShceduleRequest();
        request.setParam(new IsMajorMeetingShceduleRequest.Param());
        request.getParam().setStrMeetingId(strMeetingId);
        request.getParam().setStrScheduleId(strScheduleId);
        return LogicTask.query(request, IsMajorMeetingShceduleResponse.class);
    }

    /**
     * 立即会议：判断是否支持立即会议
     */
    public static IsSupportMeetNowResponse isSupportMeetNow() {
        // No input is needed, so the param is the empty string.
        IsSupportMeetNowRequest request = new IsSupportMeetNowRequest();
        request.setParam("");
        return LogicTask.query(request, IsSupportMeetNowResponse.class);
    }


    /**
     * 判断是否支持预约
     */
    public static IsSupportShceduleResponse isSupportShcedule() {
        // Same empty-string param pattern as isSupportMeetNow.
        IsSupportShceduleRequest request = new IsSupportShceduleRequest();
        request.setParam("");
        return LogicTask.query(request, IsSupportShceduleResponse.class);
    }

    /**
     * 获取会议时间信息
     */
    public static GetConfTimeInfoResponse getConfTimeInfo(int nCallID) {
        // Only the call id is sent; any time values come back in the response.
        GetConfTimeInfoRequest request = new GetConfTimeInfoRequest();
        request.setParam(new GetConfTimeInfoRequest.Param());
        request.getParam().setNCallId(nCallID);
        return LogicTask.query(request, GetConfTimeInfoResponse.class);
    }

    /**
     * 拒绝点对点/会议呼入
     */
    public static RefuseIncomingCallResponse refuseIncomingCall(int id) {
        // Only the call id varies. The timeout flag and reason code are the same on every call.
        RefuseIncomingCallRequest request = new RefuseIncomingCallRequest();
        request.setParam(new RefuseIncomingCallRequest.Param());
        request.getParam().setIdCall(id);
        // Fixed to false, so every refusal sent from here is reported as not caused by a timeout.
        request.getParam().setBHangupByTimeOut(false);
        // Fixed at 486 for every refusal made through this method; callers cannot supply another
        // reason code.
        request.getParam().setNReason(486);
        return LogicTask.query(request, RefuseIncomingCallResponse.class);
    }

    /**
     * 入会接口
     */
    public static JoinInConferenceResponse joinInMeeting(String strConferenceNumber, String strEntity, String
            strUri,
                                                         String strSubject, boolean bIsVideoCall,
                                                         ArrayList<String> listInviteMember) {
        // Each setter writes its own field, so their order does not matter. The invite list is
        // attached by reference, not copied, before the query is made.
        JoinInConferenceRequest request = new JoinInConferenceRequest();
        request.setParam(new JoinInConferenceRequest.Param());
        request.getParam().setBVideoCall(bIsVideoCall);
        request.getParam().setListInviteMember(listInviteMember);
        request.getParam().setStrConferenceNumber(strConferenceNumber);
        request.getParam().setStrEntity(strEntity);
        request.getParam().setStrUri(strUri);
        request.getParam().setStrSubject(strSubject);
        return LogicTask.query(request, JoinInConferenceResponse.class);
    }

    /**
     * 是否支持添加直播用户
     */
    public static IsSupportAddRtmpUserResponse isSupportAddRtmpUser() {
        // Unlike the other no-argument queries, no param is set at all, not even the empty string.
        return LogicTask.query(new IsSupportAddRtmpUserRequest(), IsSupportAddRtmpUserResponse.class);
    }

    /**
     * 获取资源文件信息接口
     */
    public static GetMeetingResourceInfoResponse getMeetingResourceInfo() {
        // Like isSupportAddRtmpUser, the request goes out with no param set.
        return LogicTask.query(new GetMeetingResourceInfoRequest(), GetMeetingResourceInfoResponse.class);
    }

    /**
     * 开启/关闭媒体dump
     */
    public static MediaDumpAudioResponse mediaDumpAudio(boolean bEnableDump, String strFilePath) {

        // The file path is sent even when bEnableDump is false; this method does not clear or
        // check it.
        MediaDumpAudioRequest request = new MediaDumpAudioRequest();
        request.setParam(new MediaDumpAudioRequest.Param());
        request.getParam().setBEnableDump(bEnableDump);
        request.getParam().setStrFilePath(strFilePath);
        return LogicTask.query(request, MediaDumpAudioResponse.class);
    }

    /**
     * @param nMaxView 不管什么布局显示多少路
     */
    public static ModifyConferenceLayoutResponse modifyConferenceLayout(int nCallID, int nMaxView, String
            strConfLayoutType, String stExclusiveUri, boolean isPresenter) {
        // Only the call id, view count and three layout fields come from the caller; the video
        // layout value is fixed.
        ModifyConferenceLayoutRequest request = new ModifyConferenceLayoutRequest();
        request.setParam(new ModifyConferenceLayoutRequest.Param());

        request.getParam().setICallId(nCallID);
        request.getParam().setIMaxView(nMaxView);
        // Always 1, whatever layout type string the caller passes; callers cannot change it.
        request.getParam().setIVideoLayout(1);
        // LayoutInfo is attached here, before the three setters below, which reach it through
        // getLayoutInfo().
        request.getParam().setLayoutInfo(new ModifyConferenceLayoutRequest.Param.LayoutInfo());
        request.getParam().getLayoutInfo().setBPresenter(isPresenter);
        request.getParam().getLayoutInfo().setStrConfLayoutType(strConfLayoutType);
        request.getParam().getLayoutInfo().setStrExclusiveUri(stExclusiveUri);
        return LogicTask.query(request, ModifyConferenceLayoutResponse.class);
    }

    /**
     * 获取线路注册状态信息接口
     */
    public static GetSipLineStateResponse getSipLineState(int nLineId) {

        // Sends a single line id; the field is named with an i prefix although the argument is
        // nLineId.
        GetSipLineStateRequest request = new GetSipLineStateRequest();
        request.setParam(new GetSipLineStateRequest.Param());
        request.getParam().setILineId(nLineId);
        return LogicTask.query(request, GetSipLineStateResponse.class);
    }

    /**
     * 获取账号NAT相关信息(共享文档/共享白板/直播)
     */
    public static GetAccountNatInfoResponse getAccountNatInfo(int nAccountID) {
        // Keyed by account id, not call id, unlike the meeting queries around it.
        GetAccountNatInfoRequest request = new GetAccountNatInfoRequest();
        request.setParam(new GetAccountNatInfoRequest.Param());
        request.getParam().setAccountID(nAccountID);

        return LogicTask.query(request, GetAccountNatInfoResponse.class);
    }

    /**
     * 获取共享和RTMP参数
     */
    public static GetConfShareInfoResponse getConfRTMPInfo(int nCallID) {
        // Builds exactly the same request type and fields as getConfShareInfo, so both methods
        // produce the same query for the same call id.
        GetConfShareInfoRequest request = new GetConfShareInfoRequest();
        request.setParam(new GetConfShareInfoRequest.Param());
        request.getParam().setICallId(nCallID);
        return LogicTask.query(request, GetConfShareInfoResponse.class);
    }

    /**
     * 根据MeetingID获取EntityID接口
     */
    public static GetEntityByMeetingIDResponse getEntityByMeetingId(String strMeetingId) {
        // Translates one meeting id into the response's entity data with a single request.
        GetEntityByMeetingIDRequest request = new GetEntityByMeetingIDRequest();
        request.setParam(new GetEntityByMeetingIDRequest.Param());
        request.getParam().setStrMeetingId(strMeetingId);
        return LogicTask.query(request, GetEntityByMeetingIDResponse.class);
    }

    /**
     * 重新加载预约会议列表
     */
    public static ReloadMeetingShceduleResponse reloadMeetingShcedule() {
        // No input; the empty-string param pattern again.
        ReloadMeetingShceduleRequest request = new ReloadMeetingShceduleRequest();
        request.setParam("");
        return LogicTask.query(request, ReloadMeetingShceduleResponse.class);
    }

    /**
     * 登录云视讯终端
     */
    public static LoginInCloudAuthResponse loginInCloudAuth(String strNumber,
                                                            String strPassword,
                                                            String strRandomKey,
                                                            boolean bRememberPwd,
                                                            String strServer,
                                                            String strProxyServer) {
        // Copies the number, random key, remember flag, server and proxy server into the request;
        // each is forwarded unchanged.
        LoginInCloudAuthRequest request = new LoginInCloudAuthRequest();
        request.setParam(new LoginInCloudAuthRequest.Param());
        request.getParam().setBRememberPwd(bRememberPwd);
        request.getParam().setStrNumber(strNumber);
        request.getParam().setStrProxyServer(strProxyServer);
        request.getParam().setStrServer(strServer);
        request.getParam().setStrRandomKey(strRandomKey);
        return LogicTask.query(request, LoginInCloudAuthResponse.class);
    }

    /**
     * 获取公司名称接口
     */
    public static GetTreeNodeInfoByIdsResponse getOrgNodeInfoByIds(ArrayList<String> listOrgNodeIds) {
        // Identical request to getTreeNodeInfoByIds: same request type and the same id list,
        // passed through unchanged.
        GetTreeNodeInfoByIdsRequest request = new GetTreeNodeInfoByIdsRequest();
        request.setParam(new GetTreeNodeInfoByIdsRequest.Param());
        request.getParam().setListOrgNodeIds(listOrgNodeIds);
        return LogicTask.query(request, GetTreeNodeInfoByIdsResponse.class);
    }

    /**
     * 设置会议分享相关参数
     */
    public static SetConfShareParamResponse setConfShareParam(boolean bIsDST, int iUtcOffset, String strLanguage) {

        // Sets only a nested ConfShareParam object with three fields; the outer Param carries
        // nothing else.
        SetConfShareParamRequest request = new SetConfShareParamRequest();
        request.setParam(new SetConfShareParamRequest.Param());
        // The nested object must be attached first, because the following setters reach it through
        // getConfShareParam().
        request.getParam().setConfShareParam(new SetConfShareParamRequest.Param.ConfShareParam());

        request.getParam().getConfShareParam().setBIsDST(bIsDST);
        request.getParam().getConfShareParam().setIUtcOffset(iUtcOffset);
        request.getParam().getConfShareParam().setStrLanguage(strLanguage);

        return LogicTask.query(request, SetConfShareParamResponse.class);
    }

    /**
     * 获取会议共享数据
     */
    public static GetConfShareInfoResponse getConfShareInfo(int nCallID) {
        // Same request type and field as getConfRTMPInfo.
        GetConfShareInfoRequest request = new GetConfShareInfoRequest();
        request.setParam(new GetConfShareInfoRequest.Param());
        request.getParam().setICallId(nCallID);
        return LogicTask.query(request, GetConfShareInfoResponse.class);
    }

    /**
     * 添加收藏成员
     *
     * @param Groups 操作的群组列表
     * @param Users  key:strContactsId contact的id key:int iType:节点的类型
     *               property的id：{eContact, ///联系人
     *               eChatRoomContact,  ///群聊
     *               ePublicChatRoomContact,  ///公开聊天室
     *               ePstnContact,  ///Pstn
     *               eOrgContact,  ///组织成员
     *               eChatRoomContactNormal, ///普通群
     *               eGroupContact,  ///动态群
     *               eRecentPstnContact, ///最近联系人的pstn
     *               eRecentMobileContact, ///最近联系人的手机号
     *               eMobileContact, ///添加的第三方联系人
     *               eVMRContact,}
     */
    public static AddContactsToFavoriteResponse addContactsToFavorite(LinkedHashMap<String, Integer> Groups, LinkedHashMap<String, Integer> Users) {
        // Sends groups and contacts in one synchronous request. Each map entry becomes one list
        // item, whose id is the key and whose type is the key's integer value converted to a
        // string.
        AddContactsToFavoriteRequest request = new AddContactsToFavoriteRequest();
        request.setParam(new AddContactsToFavoriteRequest.Param());

        // The sync flag is always true here, as in the other favorite writes below.
        request.getParam().setBSync(true);

        request.getParam().setListGroupIds(new ArrayList<AddContactsToFavoriteRequest.Param.ListGroupIds>());
        // Iterates the map's keys, so items keep insertion order and duplicate ids cannot occur.
        // Example: {"g1"->2} yields one group item with contactsId "g1" and type
        // revertFavoriteType(2). A null Groups map throws NullPointerException at keySet().
        for (String id : Groups.keySet()) {
            String type = ModelUtil.revertFavoriteType(Groups.get(id));
            AddContactsToFavoriteRequest.Param.ListGroupIds listGroupIds = new AddContactsToFavoriteRequest.Param.ListGroupIds();
            listGroupIds.setContactsId(id);
            listGroupIds.setType(type);

            request.getParam().getListGroupIds().add(listGroupIds);
        }

        // The contact list is built after the group list and in the same way. Both lists are
        // always set, so an empty map sends an empty list rather than no list.
        request.getParam().setListContacts(new ArrayList<AddContactsToFavoriteRequest.Param.ListContacts>());
        for (String id : Users.keySet()) {
            String type = ModelUtil.revertFavoriteType(Users.get(id));
            AddContactsToFavoriteRequest.Param.ListContacts listContacts = new AddContactsToFavoriteRequest.Param.ListContacts();
            listContacts.setContactsId(id);
            listContacts.setType(type);
            request.getParam().getListContacts().add(listContacts);
        }
        return LogicTask.query(request, AddContactsToFavoriteResponse.class);
    }

    /**
     * 创建收藏群组
     *
     * @param strGroupName 群组的名称
     * @param listContacts 组中联系人列表，
     *                     key:strContactsId contactID
     *                     key:int iType:节点的类型
     *                     property的id：{eContact, ///联系人
     *                     eChatRoomContact,  ///群聊
     *                     ePublicChatRoomContact,  ///公开聊天室
     *                     ePstnContact,  ///Pstn
     *                     eOrgContact,  ///组织成员
     *                     eChatRoomContactNormal, ///普通群
     *                     eGroupContact,  ///动态群
     *                     eRecentPstnContact, ///最近联系人的pstn
     *                     eRecentMobileContact, ///最近联系人的手机号
     *                     eMobileContact, ///添加的第三方联系人
     *                     eVMRContact,}
     */
    public static AddFavoriteGroupResponse addFavoriteGroup(String strGroupName, LinkedHashMap<String, Integer>
            listContacts) {
        // Creates a favorite group by name together with its initial contacts in one synchronous
        // request.
        AddFavoriteGroupRequest request = new AddFavoriteGroupRequest();
        request.setParam(new AddFavoriteGroupRequest.Param());
        request.getParam().setBSync(true);
        request.getParam().setStrGroupName(strGroupName);

        request.getParam().setListContacts(new ArrayList<AddFavoriteGroupRequest.Param.ListContacts>());
        // One list item per key, in insertion order. Example: {"c1"->0, "c2"->4} yields two items,
        // c1 with revertFavoriteType(0) and c2 with revertFavoriteType(4).
        for (String id : listContacts.keySet()) {
            String type = ModelUtil.revertFavoriteType(listContacts.get(id));

            AddFavoriteGroupRequest.Param.ListContacts listContact = new AddFavoriteGroupRequest.Param
                    .ListContacts();
            listContact.setContactsId(id);
            listContact.setType(type);
            request.getParam().getListContacts().add(listContact);
        }

        return LogicTask.query(request, AddFavoriteGroupResponse.class);
    }

    /**
     * 删除收藏成员
     *
     * @param strGroupId        群组id
     * @param listContactsJsons 联系人列表，
     *                          key:strContactsId contactID
     *                          key:int iType:节点的类型
     *                          property的id：{eContact, ///联系人
     *                          eChatRoomContact,  ///群聊
     *                          ePublicChatRoomContact,  ///公开聊天室
     *                          ePstnContact,  ///Pstn
     *                          eOrgContact,  ///组织成员
     *                          eChatRoomContactNormal, ///普通群
     *                          eGroupContact,  ///动态群
     *                          eRecentPstnContact, ///最近联系人的pstn
     *                          eRecentMobileContact, ///最近联系人的手机号
     *                          eMobileContact, ///添加的第三方联系人
     *                          eVMRContact,}
     */
    public static DeleteFavoriteContactsResponse deleteFavoriteContacts(String strGroupId, LinkedHashMap<String,
            Integer> listContactsJsons) {
        // Targets one group by id and lists the contacts to delete from it. The contact list uses
        // the same id and type conversion as the add methods.
        DeleteFavoriteContactsRequest request = new DeleteFavoriteContactsRequest();
        request.setParam(new DeleteFavoriteContactsRequest.Param());

        request.getParam().setBSync(true);

        request.getParam().setStrGroupId(strGroupId);

        request.getParam().setListContacts(new ArrayList<DeleteFavoriteContactsRequest.Param.ListContacts>());
        // Iterates keys in insertion order; an empty map sends an empty contact list for the
        // group, and a null map throws at keySet().
        for (String id : listContactsJsons.keySet()) {
            String type = ModelUtil.revertFavoriteType(listContactsJsons.get(id));
            DeleteFavoriteContactsRequest.Param.ListContacts listContacts = new DeleteFavoriteContactsRequest
                    .Param.ListContacts();

            listContacts.setContactsId(id);
            listContacts.setType(type);
            request.getParam().getListContacts().add(listContacts);
        }

        return LogicTask.query(request, DeleteFavoriteContactsResponse.class);
    }

    /**
     * 编辑收藏群组
     *
     * @param strGroupName        群组名称
     * @param strGroupId          群组Id
     * @param listContactsHashMap 联系人列表，
     *                            key:strContactsId contactID
     *                            key:int iType:节点的类型
     *                            property的id：{eContact, ///联系人
     *                            eChatRoomContact,  ///群聊
     *                            ePublicChatRoomContact,  ///公开聊天室
     *                            ePstnContact,  ///Pstn
     *                            eOrgContact,  ///组织成员
     *                            eChatRoomContactNormal, ///普通群
     *                            eGroupContact,  ///动态群
     *                            eRecentPstnContact, ///最近联系人的pstn
     *                            eRecentMobileContact, ///最近联系人的手机号
     *                            eMobileContact, ///添加的第三方联系人
     *                            eVMRContact,}
     */
    public static EditFavoriteGroupResponse editFavoriteGroup(String strGroupName, String strGroupId, LinkedHashMap<String, Integer> listContactsHashMap) {
        // Sends the name, the id and the full contact list in one synchronous request; nothing is
        // compared with the group's current state here.
        EditFavoriteGroupRequest request = new EditFavoriteGroupRequest();
        request.setParam(new EditFavoriteGroupRequest.Param());

        request.getParam().setBSync(true);
        request.getParam().setStrGroupName(strGroupName);
        request.getParam().setStrGroupId(strGroupId);

        request.getParam().setListContacts(new ArrayList<EditFavoriteGroupRequest.Param.ListContacts>());
        // Builds the contact list the same way as addFavoriteGroup, one item per key with its type
        // string converted from the integer value.
        for (String id : listContactsHashMap.keySet()) {
            String type = ModelUtil.revertFavoriteType(listContactsHashMap.get(id));
            EditFavoriteGroupRequest.Param.ListContacts listContacts = new EditFavoriteGroupRequest.Param
                    .ListContacts();
            listContacts.setContactsId(id);
            listContacts.setType(type);
            request.getParam().getListContacts().add(listContacts);
        }
        return LogicTask.query(request, EditFavoriteGroupResponse.class);
    }

    /**
     * 获取收藏夹根ID
     */
    public static GetFavoriteRootIdResponse getFavorateRootId() {
        // No input; the empty-string param pattern.
        GetFavoriteRootIdRequest request = new GetFavoriteRootIdRequest();
        request.setParam("");
        return LogicTask.query(request, GetFavoriteRootIdResponse.class);
    }

    /**
     * 获取群中的联系人列表
     *
     * @param strGroupId  群组id
     * @param type        群组类型
     * @param bChildrenID 是否获取所有自节点
     * @param iIndex      查询页号
     * @param iCount      查询人数
     */
    public static GetFavoriteChildrenByIdsResponse getFavoriteChildrenId(String strGroupId, int type, boolean
            bChildrenID, int iIndex, int iCount) {
        // Wraps a single node id and type in a StrNodeId, then adds the child flag and the paging
        // values.
        GetFavoriteChildrenByIdsRequest request = new GetFavoriteChildrenByIdsRequest();
        request.setParam(new GetFavoriteChildrenByIdsRequest.Param());

        GetFavoriteChildrenByIdsRequest.Param.StrNodeId strNodeId = new GetFavoriteChildrenByIdsRequest.Param
                .StrNodeId();
        strNodeId.setContactsId(strGroupId);
        // The integer type is converted to the request's string form here, so callers pass the
        // same integer codes as the map-based favorite methods.
        strNodeId.setType(ModelUtil.revertFavoriteType(type));

        request.getParam().setStrNodeId(strNodeId);
        // The bChildrenID argument is stored as the request's childOnly flag.
        request.getParam().setChildOnly(bChildrenID);
        // iIndex and iCount are forwarded unchanged, with no range checks.
        request.getParam().setIIndex(iIndex);
        request.getParam().setICount(iCount);

        return LogicTask.query(request, GetFavoriteChildrenByIdsResponse.class);
    }

    /**
     * Looks up several favorite nodes at once; each map key is a node id and each value is its
     * integer type.
     */
    public static GetFavoriteInfoByIdsResponse getFavoriteInfoByIds(LinkedHashMap<String, Integer> ids) {
        GetFavoriteInfoByIdsRequest request = new GetFavoriteInfoByIdsRequest();
        request.setParam(new GetFavoriteInfoByIdsRequest.Param());

        request.getParam().setStrNodeIds(new ArrayList<GetFavoriteInfoByIdsRequest.Param.StrNodeIds>());
        // One StrNodeIds entry per key, in insertion order. Example: {"n1"->1} yields one entry
        // with contactsId "n1" and type revertFavoriteType(1).
        for (String id : ids.keySet()) {
            String type = ModelUtil.revertFavoriteType(ids.get(id));
            GetFavoriteInfoByIdsRequest.Param.StrNodeIds strNodeID = new GetFavoriteInfoByIdsRequest.Param
                    .StrNodeIds();

            strNodeID.setContactsId(id);
            strNodeID.setType(type);
            request.getParam().getStrNodeIds().add(strNodeID);
        }

        return LogicTask.query(request, GetFavoriteInfoByIdsResponse.class);
    }

    /**
     * 获取收藏夹是否可以收藏
     */
    public static IsFavoriteAvailableResponse isFavorateAvailable() {
        // No input; the empty-string param pattern.
        IsFavoriteAvailableRequest request = new IsFavoriteAvailableRequest();
        request.setParam("");
        return LogicTask.query(request, IsFavoriteAvailableResponse.class);
    }

    /**
     * 云通讯录是否可用
     */
    public static Cc_isCloudContactAvaliableResponse isCloudContactAvaliable() {
        // No input; the same empty-string pattern as the other no-argument queries.
        Cc_isCloudContactAvaliableRequest request = new Cc_isCloudContactAvaliableRequest();
        request.setParam("");
        return LogicTask.query(request, Cc_isCloudContactAvaliableResponse.class);
    }

    /**
     * 获取企业通讯录根节点ID
     */
    public static Cc_getCompanyIDResponse getCompanyRootId() {
        // No input; returns the root id of the company tree, which the node queries below take as
        // input.
        Cc_getCompanyIDRequest request = new Cc_getCompanyIDRequest();
        request.setParam("");
        return LogicTask.query(request, Cc_getCompanyIDResponse.class);
    }

    /**
     * 获取企业通讯录节点信息
     */
    public static Cc_getNodeInfoByIdResponse getCompanyNodeInfo(String strNodeId) {
        // Sends a single node id as a string; no type is needed for this lookup.
        Cc_getNodeInfoByIdRequest request = new Cc_getNodeInfoByIdRequest();
        request.setParam(new Cc_getNodeInfoByIdRequest.Param());
        request.getParam().setStrNodeId(strNodeId);
        return LogicTask.query(request, Cc_getNodeInfoByIdResponse.class);
    }

    /**
     * 获取企业通讯录列表ID接口
     *
     * @param nodeId      节点id
     * @param type        节点类型
     * @param recursive   whether the whole subtree is listed rather than only the next level
     * @param isApply     是否要应用列表过滤
     */
    public static Cc_getSubNodeIDVectorWithTypeResponse getCompanySubNodeID(String nodeId, int type, boolean
            recursive, boolean isApply) {
        // Lists a node's sub-ids. Offset and limit are fixed here, so callers cannot page this
        // list; only the node, its type, the recursion flag and the optional filter vary.
        Cc_getSubNodeIDVectorWithTypeRequest request = new Cc_getSubNodeIDVectorWithTypeRequest();
        request.setParam(new Cc_getSubNodeIDVectorWithTypeRequest.Param());

        request.getParam().setId(nodeId);
        // The offset is always 0 and the limit always -1 for every call made through this method.
        request.getParam().setOffset(0);
        request.getParam().setLimit(-1);

        // The filter is attached only when isApply is true; otherwise the request carries no
        // filter value at all.
        if (isApply) {
            //过滤字符串：配置项键名,要过滤的节点名称
            String strFilter = "phone.book.vmr.root.name,亿联云视讯体验大厅与技术支持";
            request.getParam().setStrFilter(strFilter);
        }

        // Uses the company-tree type conversion, not the favorite one used by the favorite
        // methods.
        request.getParam().setType(ModelUtil.revertCompanyNodeType(type));
        request.getParam().setRecursive(recursive);

        return LogicTask.query(request, Cc_getSubNodeIDVectorWithTypeResponse.class);
    }

    /**
     * 获取我的id列表
     */
    public static Cc_getMyIdResponse getMyId() {
        // No input; the empty-string param pattern.
        Cc_getMyIdRequest request = new Cc_getMyIdRequest();
        request.setParam("");
        return LogicTask.query(request, Cc_getMyIdResponse.class);
    }

    /**
     * 根据云号获取对应的联系人信息
     */
    public static Cc_getCloudNodeInfoByNumberResponse getCloudNodeInfoByNumber(String strNumber) {
        // Looks up one contact by cloud number; the number is sent as given.
        Cc_getCloudNodeInfoByNumberRequest request = new Cc_getCloudNodeInfoByNumberRequest();
        request.setParam(new Cc_getCloudNodeInfoByNumberRequest.Param());

        request.getParam().setStrNumber(strNumber);
        return LogicTask.query(request, Cc_getCloudNodeInfoByNumberResponse.class);
    }

    /**
     * 搜索联系人信息
     *
     * @param key     搜索关键字
     * @param offset  搜索记录偏移
     * @param limit   搜索记录条数
     */
    public static Cc_searchContactInfoResponse searchContactInfo(String key, int offset, int limit) {
        // The key, offset and limit are forwarded unchanged; no trimming, empty-key check or range
        // check is done here.
        Cc_searchContactInfoRequest request = new Cc_searchContactInfoRequest();
        request.setParam(new Cc_searchContactInfoRequest.Param());

        request.getParam().setKey(key);
        request.getParam().setOffset(offset);
        request.getParam().setLimit(limit);

        return LogicTask.query(request, Cc_searchContactInfoResponse.class);
    }

    /**
     * 媒体通道控制，控制值固定为0
     */
    public static MediaChannelCtlResponse mediaChannelCtl(int callId) {
        // Only the call id comes from the caller; the control value is fixed at 0 on every call.
        MediaChannelCtlRequest request = new MediaChannelCtlRequest();
        request.setParam(new MediaChannelCtlRequest.Param());
        request.getParam().setICallId(callId);
        request.getParam().setICtl(0);
        return LogicTask.query(request, MediaChannelCtlResponse.class);
    }


    /**
     * 是否广播/直播会议 iCallID：会议CallID
     */
    public static IsBroadcastConfResponse isBroadcastConf(int callId) {
        // Sends only the call id.
        IsBroadcastConfRequest request = new IsBroadcastConfRequest();
        request.setParam(new IsBroadcastConfRequest.Param());
        request.getParam().setNCallId(callId);
        return LogicTask.query(request, IsBroadcastConfResponse.class);
    }

    /**
     * 清除本地缓存数据
     */
    public static Cc_cleanCacheResponse cleanCache() {
        // No input; the empty-string param pattern.
        Cc_cleanCacheRequest request = new Cc_cleanCacheRequest();
        request.setParam("");
        return LogicTask.query(request, Cc_cleanCacheResponse.class);
    }

    /**
     * 候会室支持相关接口
     */
    public static SetLobbyUserStatesResponse setLobbyUserStates(String operateLobby, int nCallID, ArrayList<String>
            vecUserId) {

        // The operateLobby string is copied verbatim and applies to every id in vecUserId for that
        // call.
        SetLobbyUserStatesRequest request = new SetLobbyUserStatesRequest();
        request.setParam(new SetLobbyUserStatesRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setOperateLobby(operateLobby);
        request.getParam().setUsersId(vecUserId);
        return LogicTask.query(request, SetLobbyUserStatesResponse.class);
    }

    /**
     * 音视频切换
     */
    public static SwitchAudioAndVideoCallsResponse switchAudioAndVideoCalls(int nCallID, boolean bVideo) {

        // bVideo picks the target mode for the call; the same method switches in either direction.
        SwitchAudioAndVideoCallsRequest request = new SwitchAudioAndVideoCallsRequest();
        request.setParam(new SwitchAudioAndVideoCallsRequest.Param());
        request.getParam().setNCallId(nCallID);
        request.getParam().setBVideo(bVideo);
        return LogicTask.query(request, SwitchAudioAndVideoCallsResponse.class);
    }

    /**
     * 获取目录列表信息接口
     */
    public static GetTreeNodeInfoByIdsResponse getTreeNodeInfoByIds(ArrayList<String> listOrgNodeIds) {

        // Same request as getOrgNodeInfoByIds; the id list is passed by reference, unchanged.
        GetTreeNodeInfoByIdsRequest request = new GetTreeNodeInfoByIdsRequest();
        request.setParam(new GetTreeNodeInfoByIdsRequest.Param());
        request.getParam().setListOrgNodeIds(listOrgNodeIds);
        return LogicTask.query(request, GetTreeNodeInfoByIdsResponse.class);
    }

    /**
     * 账号登录相关接口
     */
    public static LoginInCloudByADResponse loginInCloudByAD(boolean bRememberPwd, String strNumber, String
            strPasswork, String strServer,
                                                            String strProxyServer) {

        // Each argument is copied into its matching field; the password travels in the field named
        // strPasswork.
        LoginInCloudByADRequest request = new LoginInCloudByADRequest();
        request.setParam(new LoginInCloudByADRequest.Param());
        request.getParam().setBRememberPwd(bRememberPwd);
        request.getParam().setStrNumber(strNumber);
        request.getParam().setStrPasswork(strPasswork);
        request.getParam().setStrServer(strServer);
        request.getParam().setStrProxyServer(strProxyServer);
        return LogicTask.query(request, LoginInCloudByADResponse.class);
    }

    /**
     * 账号登录删除每个账号历史协议数据接口
     */
    public static DeleteADByNumberResponse deleteADByNumber(String strADNumber) {
        // Sends one account number whose stored history is to be removed.
        DeleteADByNumberRequest request = new DeleteADByNumberRequest();
        request.setParam(new DeleteADByNumberRequest.Param());
        request.getParam().setStrADNumber(strADNumber);
        return LogicTask.query(request, DeleteADByNumberResponse.class);
    }

    /**
     * 账号登录历史协议数据接口
     */
    public static GetADHistoryListResponse getADHistoryList(String strADNumber) {
        // Unlike most requests here, the param is the raw account number string, not a Param
        // object.
        GetADHistoryListRequest request = new GetADHistoryListRequest();
        request.setParam(strADNumber);
        return LogicTask.query(request, GetADHistoryListResponse.class);
    }

    /**
     * 修改云账号登录密码接口
     */
    public static ChangeCloudPasswordResponse changeCloudPassword(String strOldPwd, String strNewPwd) {
        // The old and new passwords are set on one synchronous request; the order of the two
        // setters does not matter.
        ChangeCloudPasswordRequest request = new ChangeCloudPasswordRequest();
        request.setParam(new ChangeCloudPasswordRequest.Param());

        request.getParam().setBSync(true);
        request.getParam().setStrNewPwd(strNewPwd);
        request.getParam().setStrOldPwd(strOldPwd);

        return LogicTask.query(request, ChangeCloudPasswordResponse.class);
    }

    /**
     * 获取修改登录密码重定向地址接口
     */
    public static GetChangePasswordUrlResponse getChangePasswordUrl() {
        // No input; the empty-string param pattern, returning the response that holds the redirect
        // address.
        GetChangePasswordUrlRequest request = new GetChangePasswordUrlRequest();
        request.setParam("");
        return LogicTask.query(request, GetChangePasswordUrlResponse.class);
    }
}
