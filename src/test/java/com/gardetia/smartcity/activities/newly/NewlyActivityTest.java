package com.gardetia.smartcity.activities.newly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.model.main.city.ZjsyCityModuleEntity;
import com.google.gson.Gson;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** "What's new": the services stored under overall_newly by the city tab's template answer. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class NewlyActivityTest {

    /**
     * The store instance and the module map are static, so they are reset before and after each
     * test. Otherwise one test's stored services and modules would leak into the next.
     */
    @Before
    public void freshInstall() {
        PreferenceStore.instance = null;
        ZjsyApplication.moduleMap.clear();
        // Only ha_home_xxzx is registered as a known module, so the stored "ha_unknown" entry has
        // to be dropped from the screen.
        ZjsyCityModuleEntity m = new Gson().fromJson(
                "{\"menuCode\":\"ha_home_xxzx\",\"menuName\":\"消息中心\",\"menuType\":\"1\",\"androidIcon\":\"\"}",
                ZjsyCityModuleEntity.class);
        ZjsyApplication.moduleMap.put(m.getMenuCode(), m);
    }

    @After
    public void forgetTheStoredServices() {
        PreferenceStore.instance = null;
        ZjsyApplication.moduleMap.clear();
    }

    private static NewlyActivity open() {
        return Robolectric.buildActivity(NewlyActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewlyActivity.class)).setup().get();
    }

    @Test
    public void showsTheStoredServicesThatTheAppKnowsMarkingTheNewOnes() {
        // dueTime is in seconds. Now plus 3600 is one hour ahead, for example 1,700,000,000
        // becomes 1,700,003,600, so the service still counts as new.
        long future = System.currentTimeMillis() / 1000 + 3600;
        PreferenceStore.getInstance(RuntimeEnvironment.getApplication()).putString("overall_newly",
                "[{\"menu_key\":\"ha_home_xxzx\",\"show_name\":\"消息\",\"dueTime\":\"" + future + "\"},"
                        + "{\"menu_key\":\"ha_unknown\",\"show_name\":\"未知\"}]");
        NewlyActivity s = open();
        assertEquals("上新服务", ((TextView) s.findViewById(R.id.zjsy_itemtop_title)).getText().toString());
        RecyclerView list = (RecyclerView) s.findViewById(R.id.newly_all_recyclerview);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Two services are stored, but only the known one survives. That gives one group holding
        // one cell.
        assertEquals(1, adapter.getItemCount());
        // The holder is created and bound directly, so the first group's grid can be read without
        // relying on the list being laid out.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(holder, 0);
        GridView grid = (GridView) holder.itemView.findViewById(R.id.newly_all_group_grid);
        assertEquals(1, grid.getAdapter().getCount());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("消息", ((TextView) cell.findViewById(R.id.newly_all_group_item_text)).getText().toString());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.newly_all_group_item_newlyicon).getVisibility());
    }

    @Test
    public void nothingStoredClosesTheScreen() {
        // With nothing stored under overall_newly, the screen finishes itself during setup.
        assertTrue(open().isFinishing());
    }
}
