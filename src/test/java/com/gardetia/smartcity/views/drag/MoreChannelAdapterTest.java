package com.gardetia.smartcity.views.drag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.AllInfo;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;
import com.ixlavik.intelligenceportal.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MoreChannelAdapterTest {

    /**
     * Each module uses its key as its name too, with one shared drawable.
     */
    private static AllInfo group(String title, String... keys) {
        AllInfo info = new AllInfo();
        info.setTitle(title);
        List<ZjsyCityMainName> modules = new ArrayList<>();
        for (String key : keys) {
            modules.add(new ZjsyCityMainName(key, R.drawable.city_webdefault, key));
        }
        info.setGridModuleList(modules);
        return info;
    }

    @Test
    public void editModeTapsAddServicesToTheHomeGridAndRemoveThem() {
        ZjsyApplication.getInstance().setLoginMode("0");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<List<AllInfo>> channels = new ArrayList<>();
        // ArrayLists, not bare Arrays.asList, because the adapter adds and removes modules in
        // place and a fixed-size list would throw.
        channels.add(new ArrayList<>(Arrays.asList(group("首页模块", "ha_water"))));
        channels.add(new ArrayList<>(Arrays.asList(group("便民服务", "ha_weather", "ha_bus"))));
        MoreChannelAdapter adapter = new MoreChannelAdapter(activity, activity, channels, new Handler(Looper.getMainLooper()));
        adapter.titles = Arrays.asList("首页模块", "便民服务");
        adapter.resetAdapters(channels);
        adapter.editMode = true;
        ListView list = new ListView(activity);

        View homeRow = adapter.getView(0, null, list);
        View serviceRow = adapter.getView(1, null, list);
        DragGrid homeGrid = (DragGrid) homeRow.findViewById(R.id.newDragGridView);
        DragGrid serviceGrid = (DragGrid) serviceRow.findViewById(R.id.newDragGridView);
        // This is the live home list, so the asserts below see the adapter's edits.
        List<ZjsyCityMainName> home = channels.get(0).get(0).getGridModuleList();

        // Position 1 in the service grid is "ha_bus". In edit mode a tap appends it to the end of
        // the home grid.
        serviceGrid.performItemClick(null, 1, 1);
        assertEquals(Arrays.asList("ha_water", "ha_bus"), keys(home));
        assertTrue(adapter.modified);
        // Tapping the same service again must leave the home grid unchanged.
        serviceGrid.performItemClick(null, 1, 1);
        assertEquals("a service already on the home grid is not added twice", 2, home.size());

        // In edit mode a tap on a home module removes it, here "ha_water" at position 0.
        homeGrid.performItemClick(null, 0, 0);
        assertEquals(Arrays.asList("ha_bus"), keys(home));
        // The application's home module list must still have entries after the removal.
        assertFalse(ZjsyApplication.getInstance().homeModuleInfo.getGridModuleList().isEmpty());
    }

    @Test
    public void aRowAddedWhenTheDataIsReloadedIsDrawn() {
        ZjsyApplication.getInstance().setLoginMode("0");
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        List<List<AllInfo>> channels = new ArrayList<>();
        channels.add(new ArrayList<>(Arrays.asList(group("首页模块", "ha_water"))));
        MoreChannelAdapter adapter = new MoreChannelAdapter(activity, activity, channels, new Handler(Looper.getMainLooper()));
        // The channel is added after the adapter was built. Row 1 is drawn only if resetAdapters
        // picks up the longer list.
        channels.add(new ArrayList<>(Arrays.asList(group("便民服务", "ha_weather"))));
        adapter.titles = Arrays.asList("首页模块", "便民服务");
        adapter.resetAdapters(channels);

        View row = adapter.getView(1, null, new ListView(activity));
        assertEquals(1, ((DragGrid) row.findViewById(R.id.newDragGridView)).getAdapter().getCount());
    }

    private static List<String> keys(List<ZjsyCityMainName> modules) {
        List<String> keys = new ArrayList<>();
        for (ZjsyCityMainName m : modules) {
            keys.add(m.getKey());
        }
        return keys;
    }
}
