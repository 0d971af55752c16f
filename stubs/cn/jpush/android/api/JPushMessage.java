// Stand-in for cn.jpush.android.api.JPushMessage, the push service's answer to a tag, alias or
// mobile-number operation, as JPushMessageReceiver reads it from a broadcast.
package cn.jpush.android.api;

import android.content.Intent;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public class JPushMessage {
    int sequence;
    int errorCode;
    Set<String> tags;
    String alias;
    String checkTag;
    boolean tagCheckStateResult;
    String mobileNumber;

    /** Reads a message from the broadcast that JPushMessageReceiver describes. */
    public static JPushMessage fromIntent(Intent intent) {
        JPushMessage message = new JPushMessage();
        message.sequence = intent.getIntExtra("sequence", 0);
        message.errorCode = intent.getIntExtra("errorCode", 0);
        String[] tags = intent.getStringArrayExtra("tags");
        message.tags = tags == null ? new LinkedHashSet<String>() : new LinkedHashSet<>(Arrays.asList(tags));
        message.alias = intent.getStringExtra("alias");
        message.checkTag = intent.getStringExtra("checkTag");
        message.tagCheckStateResult = intent.getBooleanExtra("tagCheckState", false);
        message.mobileNumber = intent.getStringExtra("mobileNumber");
        return message;
    }

    public int getSequence() {
        return sequence;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public Set<String> getTags() {
        return tags;
    }

    public String getAlias() {
        return alias;
    }

    public String getCheckTag() {
        return checkTag;
    }

    public boolean getTagCheckStateResult() {
        return tagCheckStateResult;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    @Override
    public String toString() {
        return "JPushMessage{sequence=" + sequence + ", errorCode=" + errorCode + ", tags=" + tags
                + ", alias=" + alias + ", checkTag=" + checkTag + ", mobileNumber=" + mobileNumber + "}";
    }
}
