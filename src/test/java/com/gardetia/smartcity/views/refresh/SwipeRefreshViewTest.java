package com.gardetia.smartcity.views.refresh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.gardetia.smartcity.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SwipeRefreshViewTest {

    private int loads;
    private SwipeRefreshView refreshView;
    private ListView list;

    /**
     * open builds a new activity each time, but does not reset loads. A second open in the same
     * test counts on from the first.
     */
    private void open(int rows) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View page = LayoutInflater.from(activity).inflate(R.layout.medical_layout, null);
        activity.setContentView(page);
        refreshView = (SwipeRefreshView) page.findViewById(R.id.swipe_layout);
        list = (ListView) page.findViewById(R.id.lv_medical);
        // A page is 20 rows. A list shorter than that loads nothing more.
        refreshView.setItemCount(20);
        refreshView.setOnLoadMoreListener(() -> loads++);
        List<String> items = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            items.add("row " + i);
        }
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollToEnd() {
        // Selecting the last row scrolls to the end. That is what the load-more check reacts to.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reachingTheEndOfAFullPageLoadsTheNextPageOnceUntilTheLoadIsDone() {
        open(20);
        scrollToEnd();
        assertEquals(1, loads);

        // Scroll back up first, so the next scroll is a new arrival at the end.
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd();
        assertEquals("still loading", 1, loads);

        // Marks the load as done, which allows the next one.
        refreshView.setLoading(false);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd();
        assertEquals(2, loads);
    }

    @Test
    public void aShortListOrTheLastPageLoadsNothing() {
        open(5);
        scrollToEnd();
        assertEquals("less than a page", 0, loads);

        open(20);
        // With loading already set, reaching the end starts nothing.
        refreshView.setLoading(true);
        list.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        scrollToEnd();
        assertEquals("last page", 0, loads);
    }
}
