/*
 * Loads stored input history from the SharedPreferences file "spName" and wraps it in an
 * ArrayAdapter for autocomplete rows. Two layouts are merged. First come the indexed entries key0
 * to key(n-1), where n is stored under countKey. Then come up to 20 of the newest items from a
 * JSON object saved under key whose array sits under the same key. getInstance must run before
 * buildAdapter, because it sets the static prefs that loadHistory reads.
 */
package com.ixlavik.intelligenceportal.utils.history;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import com.ixlavik.intelligenceportal.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HistoryPrefs {

    private static HistoryPrefs instance;

    /**
     * The context from the first getInstance call is kept and used for every adapter built later.
     */
    private final Context context;
    public static SharedPreferences prefs;

    private HistoryPrefs(Context context) {
        this.context = context;
    }

    public static HistoryPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new HistoryPrefs(context);
        }
        // prefs is reassigned on every call, even when the instance already exists.
        prefs = context.getSharedPreferences("spName", Context.MODE_PRIVATE);
        return instance;
    }

    private static List<String> loadHistory(String key, String countKey) {
        int size = prefs.getInt(countKey, 0);
        List<String> historyDate = new ArrayList<String>();
        for (int i = 0; i < size; i++) {
            // A missing indexed entry reads as "" and is still added to the list.
            String temp = prefs.getString(key + i, "");
            historyDate.add(temp);
        }
        String strJsoAutoCompound = prefs.getString(key, "");
        try {
            // An empty or non-JSON value throws JSONException, which is caught, so only the
            // indexed entries are returned.
            JSONObject jsonAutoCompound = new JSONObject(strJsoAutoCompound);
            JSONArray jsonArray = jsonAutoCompound.optJSONArray(key);
            // If the object lacks an array under the key, optJSONArray returns null and only the
            // indexed entries are returned.
            if (jsonArray == null) {
                return historyDate;
            }
            int len = jsonArray.length();
            int limit = len;
            if (limit > 20) {
                limit = 20;
            }
            // newest entries first, at most 20
            for (int i = 0; i < limit; i++) {
                // Reads the array from the end. With 25 items, limit is 20 and indices 24 down to
                // 5 are added.
                historyDate.add(jsonArray.optString(len - i - 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return historyDate;
    }

    public final ArrayAdapter<String> buildAdapter(String key, String countKey) {
        List<String> wordList = loadHistory(key, countKey);
        // An empty history gives an empty array, and so an adapter with no rows.
        String[] textWords = new String[wordList.size()];
        if (wordList.size() != 0) {
            for (int i = 0; i < wordList.size(); i++) {
                textWords[i] = wordList.get(i);
            }
        }
        ArrayAdapter<String> autoCompoundAdapter =
                new ArrayAdapter<String>(context, R.layout.autocomplete, textWords);
        return autoCompoundAdapter;
    }

}
