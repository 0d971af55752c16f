/*
 * Builds the name, number and encryption flag shown for the other side of a call, with separate
 * rules for meetings and one-to-one calls. loadRemoteDetail posts a ThreadPool Job whose run
 * computes the detail through prvLoadRemoteDetail. Its finish passes the result to the callback,
 * or drops it when the callback has been released. RemoteDetail is the plain holder carried
 * between them.
 */
package com.lanvilio.callscreen.utils;

import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;
import com.lanvilio.common.AppWrapper;
import com.lanvilio.common.CallBack;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.CloudManager;
import com.lanvilio.common.ContactManager;
import com.lanvilio.common.data.CallSession;
import com.lanvilio.common.data.MeetingSession;
import com.lanvilio.utils.Job;
import com.lanvilio.utils.ThreadPool;

public class TalkingUtil {

    /**
     * Asynchronous entry point: the lookup runs inside the Job's run and the callback is invoked
     * from finish. Nothing is delivered when the callback or its releasable is null or already
     * released.
     */
    public static void loadRemoteDetail(final CallSession cs, final boolean isVideo, final CallBack<RemoteDetail,Void> callBack) {
        ThreadPool.post(new Job<RemoteDetail>("loadRemoteDetail") {

            @Override
            public RemoteDetail run() {
                return prvLoadRemoteDetail(cs,isVideo);
            }

            @Override
            public void finish(RemoteDetail remoteDetail) {
                // check releaser
                if (callBack == null || callBack.getReleasable() == null || callBack.getReleasable().isRelease()) {
                    return;
                }
                // A null result is reported as onFailure with a null argument. A non-null result
                // goes to onSuccess.
                if (remoteDetail != null) {
                    callBack.onSuccess(remoteDetail);
                } else {
                    callBack.onFailure(null);
                }
            }
        });
    }

    /**
     * Picks one of three cases: a meeting with conferencePattern 1, any other meeting, or no
     * meeting at all. It returns a new RemoteDetail in every case.
     */
    private static RemoteDetail prvLoadRemoteDetail(CallSession cs, boolean isVideo) {
        boolean isMeeting = false;
        boolean isConfMode = false;
        MeetingSession ms = CallManager.getInstance().getMeetingInfo();
        isMeeting = ms != null;
        // The isMeeting check short-circuits first, so conferencePattern is never read when
        // getMeetingInfo returned null.
        isConfMode = isMeeting && ms.conferencePattern == 1;

        YLog.i("TalkingFragment", "RemoteDetail ms :" + ms);
        YLog.i("TalkingFragment", "RemoteDetail cs :" + cs);
        if (isMeeting) {
            if (isConfMode) {
                String userName = CloudManager.getInstance().getUserName();
                // An empty user name is only logged. Execution continues, and a null name is
                // treated as not matching the organizer below.
                if (TextUtils.isEmpty(userName)) {
                    YLog.e("TalkingFragment", "setupUIParams cp or cp.userName is null!");
                }
                // The title resource is chosen by cs.isVideoTalking (video or audio). It is filled
                // with the local user name when that name equals the organizer, otherwise with
                // ms.organizer. A null userName fails the equals check and falls to the organizer.
                String fitPName = userName != null && userName.equals(ms.organizer) ?
                        (cs.isVideoTalking ? AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, userName) :
                                AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, userName)) :
                        (cs.isVideoTalking ? AppWrapper.getApp().getResources().getString(R.string.tk_meeting_video_default_title, ms.organizer) :
                                AppWrapper.getApp().getResources().getString(R.string.tk_meeting_audio_default_title, ms.organizer));
                RemoteDetail remoteDetail = new RemoteDetail();
                remoteDetail.name = fitPName;
                // In conference mode only the name is replaced by the meeting title. Number and
                // encryption still come from the call session.
                remoteDetail.number = cs.remoteNumber;
                remoteDetail.isEncrypt = cs.isEncrypt;
                return remoteDetail;
            } else {
                // The meeting subject becomes the name. When the subject is empty, the number
                // field is filled from cs.remoteName instead of ms.number.
                RemoteDetail remoteDetail = new RemoteDetail();
                remoteDetail.name = ms.subject;
                if (TextUtils.isEmpty(ms.subject)) {
                    YLog.e("TalkingFragment", "subject is null " + cs.remoteNumber);
                    remoteDetail.number = cs.remoteName;
                } else {
                    remoteDetail.number = ms.number;
                }
                remoteDetail.isEncrypt = cs.isEncrypt;
                return remoteDetail;
            }
        } else {
            // No-meeting case. It tries the session's fit display name, then the cloud name looked
            // up by remoteNumber, and otherwise falls back to remoteName.
            String showName = cs.remoteName;
            // A display name is looked up when remoteName or remoteNumber is non-empty. Otherwise
            // showName stays empty and the empty remoteName is used.
            if (!TextUtils.isEmpty(showName) || !TextUtils.isEmpty(cs.remoteNumber)) {
                showName = cs.getFitDisplayName();
                if (TextUtils.isEmpty(showName)) {
                    showName = ContactManager.getInstance().getCloudNameByNumber(cs.remoteNumber);
                }
            }
            // If every lookup came back empty, the raw remoteName is used as the name, even if it
            // is itself empty or null.
            RemoteDetail remoteDetail = new RemoteDetail();
            if (TextUtils.isEmpty(showName)) {
                YLog.e("TalkingFragment", "search cloud name is null " + cs.remoteNumber);
                remoteDetail.name = cs.remoteName;
            } else {
                remoteDetail.name = showName;
            }
            remoteDetail.number = cs.remoteNumber;
            remoteDetail.isEncrypt = cs.isEncrypt;
            return remoteDetail;
        }
    }

    /**
     * Result holder for the remote party. The fields are public and are set directly by
     * prvLoadRemoteDetail.
     */
    static public class RemoteDetail {
        public String name;
        public String number;
        public boolean isEncrypt;

        @Override
        public String toString() {
            return "RemoteDetail{" +
                    "name='" + name + '\'' +
                    ", number='" + number + '\'' +
                    ", isEncrypt=" + isEncrypt +
                    '}';
        }
    }
}
