/*
 * Turns logic-layer response objects into the app's data classes and judges whether a response
 * succeeded. isSuccess uses reflection, so it works with any Model subclass that declares
 * getResult, whose result declares getType. The converters copy fields one by one, build fresh
 * lists for departments, RTMP entries and parent ids, and skip null list entries. Org tree node
 * type strings become integer type codes, one of which depends on the YMS flag in CloudManager.
 */
package com.lanvilio.common;

import com.lanvilio.base.util.YLog;
import com.lanvilio.common.data.AdHistoryRecord;
import com.lanvilio.common.data.ConfShareInfo;
import com.lanvilio.common.data.ConferenceMessage;
import com.lanvilio.common.data.MeetMember;
import com.lanvilio.common.data.OrgNode;
import com.lanvilio.common.data.OrgNodeData;
import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.response.GetADHistoryListResponse;
import com.lanvilio.vcm.logic.response.GetChangeMemberInfoResponse;
import com.lanvilio.vcm.logic.response.GetConfMsgListResponse;
import com.lanvilio.vcm.logic.response.GetConfShareInfoResponse;
import com.lanvilio.vcm.logic.response.GetMemberInfoListResponse;
import com.lanvilio.vcm.logic.response.GetTreeNodeInfoByIdsResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class ModelUtil {
    private static String TAG = "ModelUtil";

    /**
     * Returns true only when the response is non-null, its getResult gives a non-null object, and
     * that object's getType string equals "resultType::SUCCESS". getDeclaredMethod finds only
     * methods declared on the exact runtime class, not inherited ones, so a class without its own
     * getResult ends in NoSuchMethodException. Every reflection failure is logged and gives false.
     */
    public static <Response extends Model> boolean isSuccess(Response response) {
        if (response == null) {
            return false;
        }
        try {
            Method resultMethod = response.getClass().getDeclaredMethod("getResult");
            Object result = resultMethod.invoke(response);
            if (result == null) {
                return false;
            }

            Method resultTypeMethod = result.getClass().getDeclaredMethod("getType");
            // A getType that does not return a String throws ClassCastException, which none of the
            // catch blocks below handle.
            String resultType = (String) resultTypeMethod.invoke(result);
            return "resultType::SUCCESS".equals(resultType);
        } catch (NoSuchMethodException e) {
            YLog.e(TAG, response.getClass().getSimpleName() + " not found getResultMethod!");
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            YLog.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            YLog.e(TAG, e.getLocalizedMessage());
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns null for a null input; otherwise copies the member's state flags, ids, names and
     * lobby index into a new MeetMember.
     */
    public static MeetMember convertMeetingMember(GetMemberInfoListResponse.Body.MemberInfoList memberInfo) {
        MeetMember member = new MeetMember();
        if (memberInfo == null) {
            return null;
        }
        member.muteVideoByServer = memberInfo.getBMuteVideoByServer();
        member.audioId = memberInfo.getNAudioId();
        member.videoId = memberInfo.getNVideoId();
        member.shareSend = memberInfo.getBShareSend();
        member.audioMute = memberInfo.getBAudioMute();
        member.audioMuteByServer = memberInfo.getBMuteByServer();
        member.shareVideo = memberInfo.getBShareVideo();
        member.role = memberInfo.getRoleUser();
        member.muteSpeakerByServer = memberInfo.getBMuteSpeakerByServer();
        member.staJoin = memberInfo.getStaJoin();
        member.uri = memberInfo.getStrUri();
        member.id = memberInfo.getId();
        member.requestSpeak = memberInfo.getBRequestSpeak();
        member.lecturer = memberInfo.getBLecturer();
        member.number = memberInfo.getStrNumber();
        member.name = memberInfo.getStrName();
        member.dataMe = memberInfo.getBDataMe();
        member.staffId = memberInfo.getStrUserUID();
        member.confMemberType = memberInfo.getEMemberJoinConfType();
        member.index = memberInfo.getIInLobbyIndex();

        // The department list is always created, so callers get an empty list rather than null
        // when the response has none; null entries are dropped.
        member.depart = new ArrayList<>();
        if (memberInfo.getListDepart() != null) {
            for (GetMemberInfoListResponse.Body.MemberInfoList.ListDepart resultDepart : memberInfo.getListDepart()) {
                if (resultDepart != null) {
                    MeetMember.Department depart = new MeetMember.Department();
                    depart.name = resultDepart.getName();
                    depart.i18nKey = resultDepart.getI18nKey();

                    member.depart.add(depart);
                }
            }
        }

        return member;
    }

    /**
     * Maps the change-notification record the same way as the list variant, apart from staffId,
     * confMemberType and index, which this one does not copy.
     */
    public static MeetMember convertMeetingMember(GetChangeMemberInfoResponse.Body.MemberInfoList changeMemberInfo) {
        MeetMember member = new MeetMember();
        if (changeMemberInfo == null) {
            return null;
        }
        member.depart = new ArrayList<>();
        member.muteVideoByServer = changeMemberInfo.getBMuteVideoByServer();
        member.audioId = changeMemberInfo.getNAudioId();
        member.videoId = changeMemberInfo.getNVideoId();
        member.shareSend = changeMemberInfo.getBShareSend();
        member.audioMute = changeMemberInfo.getBAudioMute();
        member.audioMuteByServer = changeMemberInfo.getBMuteByServer();
        member.shareVideo = changeMemberInfo.getBShareVideo();
        member.role = changeMemberInfo.getRoleUser();
        member.muteSpeakerByServer = changeMemberInfo.getBMuteSpeakerByServer();
        member.staJoin = changeMemberInfo.getStaJoin();
        member.uri = changeMemberInfo.getStrUri();
        member.id = changeMemberInfo.getId();
        member.requestSpeak = changeMemberInfo.getBRequestSpeak();
        member.lecturer = changeMemberInfo.getBLecturer();
        member.number = changeMemberInfo.getStrNumber();
        member.name = changeMemberInfo.getStrName();
        member.dataMe = changeMemberInfo.getBDataMe();

        if (changeMemberInfo.getListDepart() != null) {
            for (GetChangeMemberInfoResponse.Body.MemberInfoList.ListDepart resultDepart : changeMemberInfo.getListDepart()) {
                if (resultDepart != null) {
                    MeetMember.Department depart = new MeetMember.Department();
                    depart.name = resultDepart.getName();
                    depart.i18nKey = resultDepart.getI18nKey();

                    member.depart.add(depart);
                }
            }
        }
        return member;
    }

    /**
     * Returns null for a null input.
     */
    public static ConferenceMessage convertConferenceMessage(GetConfMsgListResponse.Body.ConfMsgList resultConferenceMessage) {
        if (resultConferenceMessage == null) {
            return null;
        }
        ConferenceMessage message = new ConferenceMessage();

        // The L suffix makes the product a long, so an int value such as 3,000,000 gives
        // 3,000,000,000 without int overflow.
        message.setBornTime(resultConferenceMessage.getBornTime() * 1000L);

        // 这里做一下国际化
        message.setDepart(new ArrayList<String>());
        if (resultConferenceMessage.getListDepart() != null) {
            for (GetConfMsgListResponse.Body.ConfMsgList.ListDepart resultDepart : resultConferenceMessage.getListDepart()) {
                if (resultDepart != null) {
                    // Each department name goes through ContactManager.localizeDepartName with its
                    // i18n key, so the message holds display strings instead of department
                    // objects.
                    String localizedName = ContactManager.localizeDepartName(resultDepart.getName(), resultDepart.getI18nKey());
                    message.getDepart().add(localizedName);
                }
            }
        }

        message.setErrorCode(resultConferenceMessage.getStrErrorCode());
        message.setErrorInfo(resultConferenceMessage.getStrErrorInfo());
        message.setIndex(resultConferenceMessage.getIndex());
        message.setMsgType(resultConferenceMessage.getMsgType());
        message.setName(resultConferenceMessage.getName());
        message.setNumber(resultConferenceMessage.getStrNumber());
        return message;
    }

    /**
     * The node must be non-null, as it is read with no check. The parent list holds just the one
     * parent id from the response.
     */
    public static OrgNode convertGetTreeNodeInfoByIdsResult(GetTreeNodeInfoByIdsResponse.Body.ListOrgTreeNode listOrgTreeNode) {
        OrgNode orgNode = new OrgNode();
        // Set to 2 for every node built here.
        orgNode.setDataLoadStatus(2);
        orgNode.setNodeId(listOrgTreeNode.getId());
        orgNode.setParentIdList(new ArrayList<String>());
        orgNode.getParentIdList().add(listOrgTreeNode.getParentId());
        orgNode.setOldId(listOrgTreeNode.getOldId());

        // Known type strings map to fixed codes; ONT_STAFF gives 2 when CloudManager reports a YMS
        // account and 1 otherwise, and an unknown or null type gives -1.
        if ("ONT_ORG".equals(listOrgTreeNode.getType())) {
            orgNode.setType(10);
        } else if ("ONT_STAFF".equals(listOrgTreeNode.getType())) {

            orgNode.setType(CloudManager.getInstance().isUsingYmsAccount() ? 2 : 1);
        } else if ("ONT_DEVICE".equals(listOrgTreeNode.getType())) {
            orgNode.setType(4);
        } else if ("ONT_VMR".equals(listOrgTreeNode.getType())) {
            orgNode.setType(3);
        } else if ("ONT_THIRDPARTY".equals(listOrgTreeNode.getType())) {
            orgNode.setType(8);
        } else {
            orgNode.setType(-1);
        }

        // Without data the node keeps no OrgNodeData and no i18n key; with data, the leaf count is
        // copied from the node itself, not from its data.
        if (listOrgTreeNode.getData() != null) {
            OrgNodeData orgNodeData = new OrgNodeData();
            orgNode.setI18nKey(listOrgTreeNode.getData().getI18nKey());
            orgNodeData.setName(listOrgTreeNode.getData().getName());
            orgNodeData.setNamePinyin(listOrgTreeNode.getData().getNamePinyin());
            orgNodeData.setNamePinyinAlis(listOrgTreeNode.getData().getNamePinyinAlia());
            orgNodeData.setEmail(listOrgTreeNode.getData().getEmail());
            orgNodeData.setIndex(listOrgTreeNode.getData().getIndex());
            orgNodeData.setExtension(listOrgTreeNode.getData().getExtension());
            orgNodeData.setNumber(listOrgTreeNode.getData().getNumber());
            orgNodeData.setCount(listOrgTreeNode.getLeavesNum());

            orgNode.setData(orgNodeData);
        }

        return orgNode;
    }

    /**
     * The response itself must be non-null; null is returned when its body or share info is
     * missing.
     */
    public static ConfShareInfo convertConfShareInfo(GetConfShareInfoResponse response) {
        ConfShareInfo shareInfo = new ConfShareInfo();
        if (response.getBody() == null || response.getBody().getShareInfo() == null) {
            return null;
        }

        shareInfo.setEnterpriseId(response.getBody().getShareInfo().getStrEnterpriseId());
        shareInfo.setRecordId(response.getBody().getShareInfo().getStrRecordId());
        shareInfo.setShareData(response.getBody().getShareInfo().getStrShareData());
        // The RTMP list is always created, empty when the response has none, and null entries are
        // skipped.
        shareInfo.setRtmpList(new ArrayList<ConfShareInfo.Rtmp>());
        if (response.getBody().getShareInfo().getListRTMP() != null) {
            for (GetConfShareInfoResponse.Body.ShareInfo.ListRTMP resultRtmp : response.getBody().getShareInfo().getListRTMP()) {
                if (resultRtmp != null) {
                    ConfShareInfo.Rtmp rtmp = new ConfShareInfo.Rtmp();
                    rtmp.setType(resultRtmp.getStrSessionType());
                    rtmp.setUrl(resultRtmp.getStrWebShareUrl());
                    shareInfo.getRtmpList().add(rtmp);
                }
            }
        }

        return shareInfo;
    }

    /**
     * Copies the five fields with no null check, so the caller must pass a non-null entry;
     * getADHistoryList in CloudManager filters nulls before calling.
     */
    public static AdHistoryRecord convertAdHistoryRecord(GetADHistoryListResponse.Body.ListAD resultAD) {
        AdHistoryRecord adHistoryRecord = new AdHistoryRecord();
        adHistoryRecord.setNumber(resultAD.getNumber());
        adHistoryRecord.setOutbound(resultAD.getOutbound());
        adHistoryRecord.setPassword(resultAD.getPassword());
        adHistoryRecord.setRememPwd(resultAD.getRememPwd());
        adHistoryRecord.setServer(resultAD.getServer());

        return adHistoryRecord;
    }
}
