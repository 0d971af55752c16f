package com.gardetia.smartcity.views.marqueen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.model.main.city.CityInformation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MarqueeViewTest {

    @SuppressWarnings("unchecked")
    @Test
    public void cityNewsRollOneLineEachAndATapHandsOnThatNewsItem() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The layout is only inflated, never attached. That is enough to get the configured
        // marquee.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_city, null);
        MarqueeView<RelativeLayout, CityInformation.CityInfomationItem> marquee =
                (MarqueeView<RelativeLayout, CityInformation.CityInfomationItem>) page.findViewById(R.id.marqueeView);
        CityInformation news = new CityInformation();
        // Each JSON object becomes one item. "sourceLabel" is the text shown on its line.
        news.load(new JSONArray("[{\"sourceLabel\":\"新闻一\",\"url\":\"https://m.smartcity.example/1\"},"
                + "{\"sourceLabel\":\"新闻二\",\"url\":\"https://m.smartcity.example/2\"}]"));
        MarqueeFactory<RelativeLayout, CityInformation.CityInfomationItem> factory = new MarqueeInformationFactory(activity);
        factory.setData(news.getInformationList());
        List<CityInformation.CityInfomationItem> tapped = new ArrayList<>();
        marquee.setOnItemClickListener(tapped::add);

        // reset comes before each setMarqueeFactory. The count of 1 in the second round depends on
        // the old lines being gone.
        marquee.reset();
        marquee.setMarqueeFactory(factory);
        marquee.startFlipping();

        assertEquals(2, marquee.getChildCount());
        assertEquals("新闻二", ((TextView) ((ViewGroup) marquee.getChildAt(1)).getChildAt(0)).getText().toString());
        assertTrue(marquee.isFlipping());
        marquee.getChildAt(1).performClick();
        // assertSame: the listener gets the very item object from the list, not a copy.
        assertSame(news.getInformationList().get(1), tapped.get(0));

        factory.setData(news.getInformationList().subList(0, 1));
        marquee.reset();
        marquee.setMarqueeFactory(factory);
        marquee.startFlipping();
        assertEquals(1, marquee.getChildCount());
        // With a single line the marquee does not flip.
        assertFalse("one line stays still", marquee.isFlipping());
    }
}
