package com.gardetia.smartcity.views.dropdownview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Filter bar over a content view: one tab per title; a tap on a tab opens its list of options
 * (the "type_value" list of its data entry when its "type_key" is 1) over the dimmed content. A
 * chosen option becomes the tab's text, the list closes and the OnMenuItemSelectedListener gets
 * the tab, the option's index and its text. currentTabPosition is the open tab, -1 when closed.
 */
public class DropDownMenu extends LinearLayout {

    public interface OnMenuItemSelectedListener {
        void onItemSelected(int titlePosition, int itemPosition, String selectedName);
    }

    /**
     * May be null; a choice then only changes the tab's text.
     */
    public OnMenuItemSelectedListener itemSelectedListener;
    /** The tab whose list is open, or -1. */
    public int currentTabPosition = -1;

    private final LinearLayout tabBar;
    private final FrameLayout container;
    private final View mask;
    private final ListView popupList;
    private List<HashMap<String, Object>> data = new ArrayList<>();

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabBar = new LinearLayout(context);
        tabBar.setOrientation(HORIZONTAL);
        tabBar.setBackgroundColor(Color.WHITE);
        // The tab bar is 44dp high.
        addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, dp(44)));
        container = new FrameLayout(context);
        // Height 0 with weight 1: the content area takes whatever the tab bar leaves.
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        mask = new View(context);
        // Half-transparent black dims the content; a tap on it closes the list.
        mask.setBackgroundColor(Color.parseColor("#88000000"));
        mask.setVisibility(GONE);
        mask.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        popupList = new ListView(context);
        popupList.setBackgroundColor(Color.WHITE);
        // The mask and the list stay hidden until a tab opens.
        popupList.setVisibility(GONE);
    }

    /** Builds the tabs and puts contentView under them. */
    public void setDropDownMenu(List<String> titles, List<HashMap<String, Object>> data, View contentView) {
        // Entries are looked up by tab index, so data needs an entry for every title. The list is
        // kept as given.
        this.data = data;
        tabBar.removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setTextColor(Color.parseColor("#333333"));
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the open tab closes it; tapping another tab switches straight to
                    // that tab's options.
                    if (currentTabPosition == position) {
                        closeMenu();
                    } else {
                        openMenu(position);
                    }
                }
            });
            tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // Added in this order so the list draws over the mask and the mask over the content.
        container.removeAllViews();
        container.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(mask, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(popupList, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @SuppressWarnings("unchecked")
    private void openMenu(final int position) {
        HashMap<String, Object> entry = data.get(position);
        // Only an Integer 1 under "type_key" gives options. A Long 1, a string "1" or a missing
        // key gives an empty list.
        final List<String> options = Integer.valueOf(1).equals(entry.get("type_key"))
                ? (List<String>) entry.get("type_value") : new ArrayList<String>();
        popupList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, options));
        popupList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int itemPosition, long id) {
                String name = options.get(itemPosition);
                ((TextView) tabBar.getChildAt(position)).setText(name);
                // The menu closes before notifying, so currentTabPosition is already -1 inside the
                // listener.
                closeMenu();
                if (itemSelectedListener != null) {
                    itemSelectedListener.onItemSelected(position, itemPosition, name);
                }
            }
        });
        currentTabPosition = position;
        mask.setVisibility(VISIBLE);
        popupList.setVisibility(VISIBLE);
    }

    public void closeMenu() {
        currentTabPosition = -1;
        mask.setVisibility(GONE);
        popupList.setVisibility(GONE);
    }

    private int dp(int value) {
        // dp to pixels, rounded: 44dp at density 1.5 gives 66 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
