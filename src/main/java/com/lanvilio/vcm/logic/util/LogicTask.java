package com.lanvilio.vcm.logic.util;

import android.text.TextUtils;

import com.lanvilio.base.util.YLog;
import com.lanvilio.utils.YSonUtil;
import com.lanvilio.vcm.logic.common.Model;

import nortaDex.LogicInterface;

/**
 * Sends one request to the logic engine through its JSON call (LogicInterface.rpc_call) and parses
 * the answer as the given response class. No answer, or one that cannot be parsed, gives null.
 */
public class LogicTask {
    private static final String TAG = "LogicTask";

    /**
     * This runs on the calling thread until rpc_call returns. Callers cannot tell from the null
     * whether the answer was missing or could not be parsed.
     */
    public static <T> T query(Model request, Class<T> responseClass) {
        String answer = LogicInterface.rpc_call(YSonUtil.convertModel2Json(request));
        if (TextUtils.isEmpty(answer)) {
            return null;
        }
        try {
            return YSonUtil.convertJson2Model(answer, responseClass);
        } catch (RuntimeException e) {
            YLog.e(TAG, "bad answer for " + responseClass.getSimpleName() + ": " + answer);
            return null;
        }
    }
}
