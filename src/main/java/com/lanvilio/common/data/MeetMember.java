package com.lanvilio.common.data;

import java.util.List;

/**
 * A member of the current conference as the member list shows it. role and staJoin hold the
 * engine's names ("CUR_PRESENTER", "CJS_CONNECTED", ...).
 */
public class MeetMember {

    /** A department the member belongs to. */
    public static class Department {
        public String name;
        public String i18nKey;
    }

    public String id;
    public String uri;
    public String name;
    public String number;
    public String staffId;
    public String role;
    /**
     * Holds engine names as strings, e.g. "CJS_CONNECTED"; compare them with equals, never ==.
     */
    public String staJoin;
    public String confMemberType;
    public int index;
    public int audioId;
    public int videoId;
    public boolean audioMute;
    public boolean audioMuteByServer;
    public boolean muteVideoByServer;
    public boolean muteSpeakerByServer;
    public boolean shareSend;
    public boolean shareVideo;
    public boolean requestSpeak;
    public boolean lecturer;
    public boolean dataMe;
    public boolean isTalking;
    public List<Department> depart;
    /**
     * The only field behind accessors; it starts false and nothing in this class sets it from
     * engine data.
     */
    private boolean selected;

    public boolean isPresenter() {
        // Constant first, so a null role gives false instead of throwing.
        return "CUR_PRESENTER".equals(role);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
