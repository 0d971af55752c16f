package com.gardetia.smartcity.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.gardetia.smartcity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateDialogTest {

    @Test
    public void acceptingTheOfferedVersionStartsTheUpdateAndLaterJustCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] confirmed = {0};
        // The second argument is "0" here and "1" in the forced test below.
        UpdateDialog dialog = new UpdateDialog(activity, "0", "2.1.0", "修复问题");
        dialog.show();
        // The listener is set after show() and still counts once on the click. So the dialog reads
        // it at click time, not when it is built.
        dialog.confirmListener = () -> confirmed[0]++;

        assertEquals("2.1.0", ((TextView) dialog.findViewById(R.id.upd_version)).getText().toString());
        assertEquals("修复问题", ((TextView) dialog.findViewById(R.id.upd_remark)).getText().toString());
        dialog.findViewById(R.id.upd_ok).performClick();
        assertEquals(1, confirmed[0]);
        assertFalse(dialog.isShowing());

        UpdateDialog later = new UpdateDialog(activity, "0", "2.1.0", "");
        later.show();
        later.confirmListener = () -> confirmed[0]++;
        later.findViewById(R.id.upd_cancel).performClick();
        // Cancel closes the dialog without calling the confirm listener, so the count stays at 1.
        assertEquals(1, confirmed[0]);
        assertFalse(later.isShowing());
    }

    @Test
    public void aForcedUpdateCannotBeWavedAway() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        UpdateDialog dialog = new UpdateDialog(activity, "1", "3.0.0", "");
        dialog.show();

        // When forced, the cancel button gets a different label.
        assertEquals("退出", ((Button) dialog.findViewById(R.id.upd_cancel)).getText().toString());
        // Back does not close a forced dialog.
        dialog.onBackPressed();
        assertTrue(dialog.isShowing());
    }
}
