package com.lanvilio.callscreen.utils;

import com.lanvilio.base.model.ConferenceInfo;
import com.lanvilio.common.CallManager;
import com.lanvilio.common.data.MeetingSession;

/**
 * Builds the text data of the meeting share sheet from the current meeting.
 */
public class ShareManager {

    /**
     * Null when there is no meeting to share.
     */
    public static ConferenceInfo getMeetingShareContent() {
        MeetingSession meeting = CallManager.getInstance().getMeetingInfo();
        if (meeting == null) {
            // No current meeting: callers get null and have nothing to put in the share sheet.
            return null;
        }
        ConferenceInfo info = new ConferenceInfo();
        // The meeting number becomes the share id, and the organizer goes in as the name.
        info.setId(meeting.number);
        info.setSubject(meeting.subject);
        info.setMeName(meeting.organizer);
        return info;
    }
}
