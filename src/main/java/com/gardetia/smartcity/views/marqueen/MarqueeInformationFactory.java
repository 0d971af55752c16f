package com.gardetia.smartcity.views.marqueen;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.model.main.city.CityInformation;

/** One rolling line per city news item: its title. */
public class MarqueeInformationFactory extends MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> {

    public MarqueeInformationFactory(Context context) {
        super(context);
    }

    @Override
    protected RelativeLayout generateMarqueeItemView(CityInformation.CityInfomationItem item) {
        // The line shows the item's source label.
        return line(context, item.getSourceLabel());
    }

    /** A one-line, end-ellipsized text filling the marquee's height. */
    static RelativeLayout line(Context context, String text) {
        // Both factories build their lines here, so every line has the same view type.
        RelativeLayout layout = new RelativeLayout(context);
        TextView textView = new TextView(context);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setTextColor(Color.parseColor("#333333"));
        // Size in sp.
        textView.setTextSize(14);
        textView.setText(text);
        // The text fills the wrapper; with vertical centring it sits mid-height.
        layout.addView(textView, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        return layout;
    }
}
