package com.galtaria.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import com.galtaria.model.KeyInfo;

/**
 * Turns a JSON reply with a success flag and a result array into a list of KeyInfo objects, each
 * holding tid, key_index and key_tid.
 */
public final class KeyInfoParser {
    public static List<KeyInfo> parseKeyInfoList(String content) {
        try {
            List<KeyInfo> keyInfoList = new ArrayList<KeyInfo>();

            JSONObject json = new JSONObject(content);
            // A missing or null success flag, or a null result, gives an empty list rather than
            // null.
            boolean success = json.isNull("success") ? false : json.optBoolean("success");
            if (success && !json.isNull("result")) {
                JSONArray resListJson = json.getJSONArray("result");
                for (int i = 0; i < resListJson.length(); i++) {
                    JSONObject resObj = resListJson.getJSONObject(i);
                    KeyInfo keyInfo = new KeyInfo();
                    keyInfo.tid = resObj.optString("tid");
                    // key_index and key_tid are required, because getString throws when either is
                    // absent. That error, like malformed JSON, is caught and turned into null. A
                    // missing tid only becomes an empty string.
                    keyInfo.keyIndex = resObj.getString("key_index");
                    keyInfo.keyTid = resObj.getString("key_tid");
                    keyInfoList.add(keyInfo);
                }
            }
            return keyInfoList;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
