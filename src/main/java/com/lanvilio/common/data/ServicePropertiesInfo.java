package com.lanvilio.common.data;

import com.lanvilio.vcm.logic.response.GetMeetingResourceInfoResponse;

/**
 * What the meeting service offers the current conference: whether live (RTMP) users can be added
 * and the conference's live URL.
 */
public class ServicePropertiesInfo {
    private boolean enableAddRtmpUser;
    private String meetingRtmpUrl;

    /** Fills info from a meeting resource answer. */
    public static void covert(GetMeetingResourceInfoResponse response, ServicePropertiesInfo info) {
        // A null answer or body changes nothing. Otherwise info must not be null. Only the RTMP
        // flag is copied; meetingRtmpUrl is left as it was.
        if (response != null && response.getBody() != null) {
            info.enableAddRtmpUser = response.getBody().getBEnableAddRtmpUser();
        }
    }

    public boolean isEnableAddRtmpUser() {
        return enableAddRtmpUser;
    }

    public String getMeetingRtmpUrl() {
        return meetingRtmpUrl;
    }

    public void setMeetingRtmpUrl(String meetingRtmpUrl) {
        this.meetingRtmpUrl = meetingRtmpUrl;
    }
}
