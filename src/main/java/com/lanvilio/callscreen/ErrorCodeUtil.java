package com.lanvilio.callscreen;

import android.content.Context;

/**
 * Texts for error codes that have no text of their own.
 */
public class ErrorCodeUtil {

    /**
     * For a call-end code not listed on the hang-up screen: the unknown-error text with the code.
     */
    public static String getErrorCode(Context context, int code) {
        // Example: code 42 gives the unknown-error text followed by " (42)".
        return context.getString(R.string.tk_unknown_error) + " (" + code + ")";
    }

    /**
     * For a failure to end the conference for everyone.
     */
    public static String getFishConferenceError(Context context, int statusCode) {
        // The same text as getErrorCode, behind the close-meeting label and a colon.
        return context.getString(R.string.tk_submenu_close_meet) + ": " + getErrorCode(context, statusCode);
    }
}
