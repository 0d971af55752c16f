package com.selrotra.bspaymentplaformsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selrotra.bspaymentplaformsdk.R;
import com.selrotra.bspaymentplaformsdk.entity.BsWebSocketMsgEntity;
import com.selrotra.bspaymentplaformsdk.utils.BsGsonUitl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * These tests cover the trip result screen, opened the way the pay code screen opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class BrushCodeResultTest {

    /** Opens the result screen as the pay code screen does for a pushed trip. */
    static BsBrushCodeResultActivity open(String tripJson) {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // start only records the intent on the host, so that recorded intent is used to build the
        // result screen.
        BsBrushCodeResultActivity.start(host, BsGsonUitl.<BsWebSocketMsgEntity.WebSocketMsgInfoEntity>fromJson(tripJson,
                BsWebSocketMsgEntity.WebSocketMsgInfoEntity.class));
        return Robolectric.buildActivity(BsBrushCodeResultActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void metroExitShowsBothStations() {
        // tripType "1" with inOut "2" is a metro exit. All fields arrive as strings.
        BsBrushCodeResultActivity screen = open("{\"tripType\":\"1\",\"inOut\":\"2\",\"tripNo\":\"T9\",\"inStation\":\"人民广场\","
                + "\"inStationTime\":\"2024-05-01 08:00:00\",\"outStationChs\":\"世纪大道\",\"outStationTime\":\"2024-05-01 08:30:00\"}");
        // The metro panel is shown and the bus panel is hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.bs_rl_dt).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bs_rl_gj).getVisibility());
        assertEquals("您已成功出站", text(screen, R.id.bs_tv_title));
        assertEquals("人民广场", text(screen, R.id.bs_tv_dtrzname));
        assertEquals("世纪大道", text(screen, R.id.bs_tv_dtczname));
        // The hint shown while waiting for the exit is hidden once an exit station is known.
        assertEquals(View.GONE, screen.findViewById(R.id.bs_tv_dt_wcz).getVisibility());
        assertEquals("T9", text(screen, R.id.bs_tv_xcd));
        // The return button finishes the screen.
        screen.findViewById(R.id.bs_btn_return).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void metroEntryWaitsForTheExitAndBusShowsDateTimeAndLine() {
        // A metro entry with only an entry station shows the waiting hint and hides the entry/exit
        // row.
        BsBrushCodeResultActivity metro = open("{\"tripType\":\"1\",\"inOut\":\"1\",\"inStation\":\"人民广场\"}");
        assertEquals("您已成功进站", text(metro, R.id.bs_tv_title));
        assertEquals(View.VISIBLE, metro.findViewById(R.id.bs_tv_dt_wcz).getVisibility());
        assertEquals(View.GONE, metro.findViewById(R.id.bs_ll_dtjcz).getVisibility());

        // tripType "2" is a bus. inStationTime is split into its date part and HH:mm, and the
        // seconds are dropped.
        BsBrushCodeResultActivity bus = open("{\"tripType\":\"2\",\"tripNo\":\"B7\",\"inStationTime\":\"2024-05-01 08:05:00\",\"inLineChs\":\"49路\"}");
        assertEquals(View.VISIBLE, bus.findViewById(R.id.bs_rl_gj).getVisibility());
        assertEquals("您已刷码成功", text(bus, R.id.bs_tv_title));
        assertEquals("2024-05-01", text(bus, R.id.bs_tv_gj_date));
        assertEquals("08:05", text(bus, R.id.bs_tv_gj_time));
        assertEquals("49路", text(bus, R.id.bs_tv_gjlx));
    }
}
