package com.gardetia.smartcity.views.dropdownview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DropDownMenuTest {

    @Test
    public void choosingAFilterOptionNamesTheTabClosesTheListAndReportsTheChoice() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DropDownMenu menu = new DropDownMenu(activity, null);
        activity.setContentView(menu);
        List<HashMap<String, Object>> data = new ArrayList<>();
        for (List<String> options : Arrays.asList(Arrays.asList("全部", "东昌府区", "临清市"), Arrays.asList("全部", "甲级", "乙级"))) {
            HashMap<String, Object> item = new HashMap<>();
            item.put("type_key", 1);
            item.put("type_value", options);
            data.add(item);
        }
        // One title per data entry, in the same order. The third argument is the content shown
        // under the tabs.
        menu.setDropDownMenu(Arrays.asList("所在镇级", "医保等级"), data, new View(activity));
        List<String> chosen = new ArrayList<>();
        menu.itemSelectedListener = (tab, item, name) -> chosen.add(tab + ":" + item + ":" + name);
        // Child 0 is the tab bar. Child 1 is the drop-down area, and its child 2 is the option
        // list.
        ViewGroup tabs = (ViewGroup) menu.getChildAt(0);
        ListView options = (ListView) ((ViewGroup) menu.getChildAt(1)).getChildAt(2);

        tabs.getChildAt(1).performClick();
        // Idle so the open runs before the list's visibility is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, menu.currentTabPosition);
        assertEquals(View.VISIBLE, options.getVisibility());
        // Position 2 in the second tab is "乙级". The listener gets tab, item index and name, joined
        // here as "1:2:乙级".
        options.performItemClick(null, 2, 2);

        assertEquals(Arrays.asList("1:2:乙级"), chosen);
        // The chosen option replaces the tab's title.
        assertEquals("乙级", ((TextView) tabs.getChildAt(1)).getText().toString());
        // -1 means no tab is open.
        assertEquals(-1, menu.currentTabPosition);
        assertEquals(View.GONE, options.getVisibility());

        tabs.getChildAt(0).performClick();
        // Opening a tab and then closing it must not report a choice.
        menu.closeMenu();
        assertEquals("closing chooses nothing", 1, chosen.size());
        assertEquals(-1, menu.currentTabPosition);
    }
}
