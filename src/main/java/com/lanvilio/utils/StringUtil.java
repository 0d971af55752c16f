package com.lanvilio.utils;

/**
 * String helpers.
 */
public class StringUtil {

    /**
     * "MSG_TALK_CONFERENCE" to "MsgTalkConference" (or "msgTalkConference" when smallCamel): each
     * underscore-separated word lower case with its first letter upper case.
     */
    public static String underline2Camel(String line, boolean smallCamel) {
        if (line == null || line.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (String word : line.split("_")) {
            // Leading, doubled or trailing underscores give empty words, which are skipped:
            // "_A__B_" gives "AB", or "aB" with smallCamel.
            if (word.isEmpty()) {
                continue;
            }
            String lower = word.toLowerCase();
            // With smallCamel only the first kept word stays all lower case.
            if (smallCamel && sb.length() == 0) {
                sb.append(lower);
            } else {
                sb.append(Character.toUpperCase(lower.charAt(0))).append(lower.substring(1));
            }
        }
        return sb.toString();
    }
}
