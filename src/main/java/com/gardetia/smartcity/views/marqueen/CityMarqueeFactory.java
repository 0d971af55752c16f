package com.gardetia.smartcity.views.marqueen;

import android.content.Context;
import android.widget.RelativeLayout;

import org.json.JSONObject;

/** One rolling line per entry of a city template's "bottom" list: the entry's "title". */
public class CityMarqueeFactory extends MarqueeFactory<RelativeLayout, JSONObject> {

    public CityMarqueeFactory(Context context) {
        super(context);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(JSONObject item) {
        // A missing "title" shows an empty line.
        return MarqueeInformationFactory.line(context, item.optString("title"));
    }
}
