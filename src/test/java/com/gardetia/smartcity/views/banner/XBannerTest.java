package com.gardetia.smartcity.views.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.views.banner.transformers.BannerTransformers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class XBannerTest {

    private XBanner open() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The real home page layout, so the banner gets the child views it has in the app.
        View page = LayoutInflater.from(activity).inflate(R.layout.fragment_city, null);
        activity.setContentView(page);
        return (XBanner) page.findViewById(R.id.banner);
    }

    private static ViewPager pager(XBanner banner) {
        // Child 0 is the pager. Child 1 holds the points, as the single-item test checks.
        return (ViewPager) banner.getChildAt(0);
    }

    /** The page the pager shows now. */
    private static View shown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            // The shown page is the child whose left edge sits at the pager's scroll position.
            if (child.getLeft() - pager.getScrollX() == 0) {
                return child;
            }
        }
        return null;
    }

    @Test
    public void bannerShowsEachItemsPictureTurnsOnByItselfAndReportsTheTappedItem() {
        XBanner banner = open();
        List<Object> loaded = new ArrayList<>();
        List<Integer> clicked = new ArrayList<>();
        banner.setPageTransformer(BannerTransformers.Default);
        banner.imageLoader = (model, view) -> loaded.add(model);
        banner.setOnItemClickListener((view, position) -> clicked.add(position));
        banner.setAutoPlayAble(true);
        banner.setPointsIsVisible(true);

        banner.setBannerData(Arrays.asList("a", "b", "c"));
        shadowOf(Looper.getMainLooper()).idle();
        // "c" is not required, because the pager need not have built every page yet.
        assertTrue(loaded.containsAll(Arrays.asList("a", "b")));
        shown(pager(banner)).performClick();
        // The click reports the item's index in the data, 0, not the pager position.
        assertEquals(Arrays.asList(0), clicked);

        int start = pager(banner).getCurrentItem();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        // 3500 ms covers one 3 s turn.
        assertEquals("the next page after three seconds", start + 1, pager(banner).getCurrentItem());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
        // Pager positions can go past the item count, so the check is modulo 3. After 9.5 s there
        // are three turns, so the pager is at start + 3. That is a multiple of 3 only if start
        // shows item 0.
        assertEquals("and round again after the last", 0, pager(banner).getCurrentItem() % 3);
    }

    @Test
    public void aSingleItemStaysStillWithoutPoints() {
        XBanner banner = open();
        banner.imageLoader = (model, view) -> { };
        banner.setAutoPlayAble(false);
        banner.setPointsIsVisible(false);
        banner.setBannerData(Arrays.asList("only"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));

        assertEquals(0, pager(banner).getCurrentItem());
        // A single item gives an adapter count of exactly 1.
        assertEquals(1, pager(banner).getAdapter().getCount());
        assertEquals(View.GONE, ((ViewGroup) banner).getChildAt(1).getVisibility());
    }
}
