/*
 * Holds the content, state, call id, gruu and notify id of a push-talk message, filled by create
 * from a JSON string through YSonUtil.
 */
package com.lanvilio.common.data;

import com.lanvilio.base.util.YLog;
import com.lanvilio.gson.JsonSyntaxException;
import com.lanvilio.utils.YSonUtil;

public class PushTalkData implements Model {
    private static final String TAG = "PushTalkData";
    private String content;
    private String state;
    private String callid;
    private String gruu;
    private int notifyId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getCallid() {
        return callid;
    }

    public void setCallid(String callid) {
        this.callid = callid;
    }

    public String getGruu() {
        return gruu;
    }

    public void setGruu(String gruu) {
        this.gruu = gruu;
    }

    public int getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }

    /**
     * Logs the raw input, then returns the parsed object. When parsing throws any exception it
     * logs the input again and returns null, so callers must check for null.
     */
    public static PushTalkData create(String str) {
        YLog.i(TAG, "PushTalkData : " + str);
        try {
            return YSonUtil.convertJson2Model(str, PushTalkData.class);
        } catch (JsonSyntaxException ex) {
            YLog.e(TAG, " json convert error ! " + str);
        } catch (Exception ex) {
            YLog.e(TAG, " json convert error ! " + str);
        }
        return null;
    }
}
