package com.gardetia.smartcity.model.main.city;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * The city news list (answer 100004): each element of the answer's data array is one item.
 */
public class CityInformation {
    private List<CityInfomationItem> informationList = new ArrayList<>();

    public List<CityInfomationItem> getInformationList() {
        return informationList;
    }

    /** Takes the answer's data array; each element is parsed by Gson into an item, in order. */
    public void load(Object data) {
        // data must be a JSONArray: anything else throws ClassCastException, and null fails on
        // length().
        JSONArray array = (JSONArray) data;
        // Each call starts a new list, so items from an earlier load never mix in. A parse error
        // partway through leaves only the items read so far.
        informationList = new ArrayList<>();
        Gson gson = new Gson();
        for (int i = 0; i < array.length(); i++) {
            // Each element is passed to Gson as its JSON text.
            informationList.add(gson.fromJson(array.optString(i), CityInfomationItem.class));
        }
    }

    /** One news item: its title, page address and creation time. */
    public static class CityInfomationItem {
        private String sourceLabel;
        private String url;
        private String createTime;

        public String getSourceLabel() {
            return sourceLabel;
        }

        public String getUrl() {
            return url;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
