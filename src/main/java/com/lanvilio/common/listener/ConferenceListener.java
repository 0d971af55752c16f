package com.lanvilio.common.listener;

/**
 * Notified by NotifyManager of the current conference's events and of the results of the
 * conference operations; each one does nothing unless overridden.
 */
public abstract class ConferenceListener {
    /** Lobby operations, in the order of their type numbers. */
    private static final String[] LOBBY_RESULT_TYPES = {"OLU_DEL_LOBBY_USER", "OLU_DEL_LOBBY_ALL",
            "OLU_ALLOW_LOBBY_USER", "OLU_ALLOW_LOBBY_ALL", "OLU_WAIT_LOBBY_USER", "OLU_WAIT_LOBBY_ALL"};

    /**
     * Bounds checked, so negatives or values past the table give "UNKNOWN(n)": 2 gives
     * OLU_ALLOW_LOBBY_USER, 6 gives UNKNOWN(6).
     */
    public static String lobbyUserChangeResultTypeToString(int type) {
        return type >= 0 && type < LOBBY_RESULT_TYPES.length ? LOBBY_RESULT_TYPES[type] : "UNKNOWN(" + type + ")";
    }

    /**
     * No table for notification types; it only wraps the number: 3 gives LOBBY_NTF(3).
     */
    public static String LobbyUserChangeNtfTypeToString(int type) {
        return "LOBBY_NTF(" + type + ")";
    }

    /**
     * Every callback has an empty body, so a screen overrides just the events it handles.
     */
    public void deleteUserFailed() {
    }

    public void memberListUpdate() {
    }

    public void globalInfoUpdate() {
    }

    public void messageListUpdate() {
    }

    public void resultEgressAudio(boolean isSuccess, int result, String userId) {
    }

    public void resultEgressVideo(boolean isSuccess, int result, String userId) {
    }

    public void resultLockConference(boolean isSuccess, int result) {
    }

    public void confMemberRequestSpeaker(String userId) {
    }

    public void resultModifyRole(boolean isSuccess, int result, String userId) {
    }

    public void resultMuteAll(boolean isSuccess, int result) {
    }

    public void resultUnmuteAll(boolean isSuccess, int result) {
    }

    public void resultSetdemo(boolean isSuccess, int result, String userId) {
    }

    public void confPatternChanged(int pattern) {
    }

    public void confLobbyUserChangeResult(int type, int errorCode, String userId) {
    }

    public void confLobbyUserChangeNtf(int type, String userId, boolean isMe) {
    }
}
