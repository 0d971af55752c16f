package com.lanvilio.callscreen.sheet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.gardetia.smartcity.activities.common.CityTesting;
import com.lanvilio.base.HostActivity;
import com.lanvilio.base.view.ActionSheet;
import com.lanvilio.callscreen.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs under Robolectric so the host activity and the sheet fragments inflate and take clicks on
 * the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class SheetsTest {

    /** Each test begins in a process that never started the SDK, and leaves one. */
    @org.junit.After
    public void tearDown() {
        // Resetting after the test as well means the next test class never inherits a started SDK
        // from this one.
        nortaDex.EngineTestSupport.reset();
    }

    /** The SDK's application context, which LanvilioApi.init sets once its licence check passes. */
    @org.junit.Before
    public void setUpSdkContext() {
        nortaDex.EngineTestSupport.reset();
        // Init runs after the reset, so each test uses the application of its own Robolectric
        // environment.
        com.lanvilio.common.AppWrapper.getInstance().init(org.robolectric.RuntimeEnvironment.getApplication());
    }

    /** The DTMF keypad shows the typed keys and adds them to the call's shared digit string. */
    @Test
    public void dtmfKeysAppearInFieldAndSharedDigits() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        // The sheet writes into this same builder and does not copy it, so the test can read the
        // call's digits after the clicks.
        StringBuilder digits = new StringBuilder("1");
        DtmfSheet sheet = new DtmfSheet().setDefaultString(digits);
        sheet.show(host.getSupportFragmentManager());
        // The show transaction commits only when the main looper runs, and the sheet's views can
        // be found only after that.
        ShadowLooper.idleMainLooper();

        EditText field = (EditText) host.findViewById(R.id.editText);
        assertEquals("1", field.getText().toString());
        host.findViewById(R.id.number5).performClick();
        host.findViewById(R.id.sharp).performClick();
        // The key with id dot types "*", as the assertions below show.
        host.findViewById(R.id.dot).performClick();
        assertEquals("15#*", field.getText().toString());
        // The starting "1" plus the three keys gives "15#*", both in the field and in the shared
        // builder.
        assertEquals("15#*", digits.toString());
    }

    /** The pop menu sheet (close or leave the meeting) reports the tapped entry and closes. */
    @Test
    public void actionSheetReportsIndexAndCloses() {
        HostActivity host = Robolectric.buildActivity(HostActivity.class).setup().get();
        final List<String> events = new ArrayList<>();
        ActionSheet sheet = ActionSheet.createBuilder(host)
                .setCancelButtonTitle(R.string.tk_cancel)
                .setOtherButtonTitles(host.getString(R.string.tk_submenu_close_meet), host.getString(R.string.tk_submenu_leave_meet))
                .setListener(new ActionSheet.ActionSheetListener() {
                    @Override
                    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {
                        events.add("dismiss " + isCancel);
                    }

                    @Override
                    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
                        events.add("click " + index);
                    }
                }).create();
        sheet.show(host.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();
        // The sheet counts as added only once the looper has run its commit.
        assertTrue(sheet.isAdded());

        // The entry is found by its text. The other titles keep the order they are given in, so
        // "leave" is index 1, counted from zero.
        android.view.View leave = CityTesting.findText(host.getWindow().getDecorView(), host.getString(R.string.tk_submenu_leave_meet));
        leave.performClick();
        ShadowLooper.idleMainLooper();

        assertFalse(sheet.isAdded());
        // The click is reported before the dismiss, and isCancel is false because an entry was
        // tapped rather than cancel.
        assertEquals("[click 1, dismiss false]", events.toString());
    }
}
