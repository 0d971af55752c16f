package com.lanvilio.callscreen;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

import nortaDex.LogicInterface;
import nortaDex.YMSConferenceAPI;
import nortaDex.dataConfCallProperty;

/**
 * The engine of a meeting server, played by the test like a local server: the call is a meeting,
 * the JSON calls answer the meeting's layout (getConfGlobalInfo), its messages (getConfMsgList), its
 * members (getMemberInfoList) and
 * accept a layout change (modifyConferenceLayout), which they record.
 */
public final class MeetingEngine {
    /**
     * Static so a test sets them before opening the call; clear() restores these defaults between
     * tests.
     */
    public static String layout = "";
    public static String messages = "[]";
    public static String members = "[]";
    public static final List<String> modified = new ArrayList<>();

    private MeetingEngine() {
    }

    public static void clear() {
        layout = "";
        messages = "[]";
        members = "[]";
        modified.clear();
    }

    private static final String OK = "\"result\":{\"type\":\"resultType::SUCCESS\"}";

    @Implements(LogicInterface.class)
    public static class Logic {
        @Implementation
        protected static String rpc_call(String request) {
            // Requests are matched by their quoted method name in this order; the first match
            // answers.
            if (request.contains("\"getConfGlobalInfo\"")) {
                // The layout is placed into the JSON as it stands, so it must not contain a quote.
                return "{" + OK + ",\"body\":{\"confGlobalInfo\":{\"strVideoLayout\":\"" + layout + "\"}}}";
            }
            if (request.contains("\"getConfMsgList\"")) {
                return "{" + OK + ",\"body\":{\"confMsgList\":" + messages + "}}";
            }
            if (request.contains("\"getMemberInfoList\"")) {
                return "{" + OK + ",\"body\":{\"memberInfoList\":" + members + "}}";
            }
            // Each layout change is kept whole, so tests can search it for the layout and the
            // chosen member.
            if (request.contains("\"modifyConferenceLayout\"")) {
                modified.add(request);
                return "{" + OK + "}";
            }
            // Any other request gets null.
            return null;
        }
    }

    @Implements(YMSConferenceAPI.class)
    public static class Conference {
        @Implementation
        protected static dataConfCallProperty getConfCallProperty(int callId) {
            dataConfCallProperty property = new dataConfCallProperty();
            // Every call id gets the same property, whose only field set is the subject.
            property.m_strSubject = "Weekly";
            return property;
        }
    }
}
