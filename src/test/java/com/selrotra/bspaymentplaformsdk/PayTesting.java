package com.selrotra.bspaymentplaformsdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Test helpers of the payment SDK's tests: the SDK's backend (a fixed IP address in BsServerConfig) is
 * pointed at the test's LocalServer by the bs.memberServerUrl setting, and answers are made in the
 * backend's form.
 */
public final class PayTesting {

    /** The port of the SDK's backend URL (http://203.0.113.10:15749/member/). */
    public static final int PORT = 15749;

    public static void pointBackendAtThisMachine() {
        // The port is kept and the host becomes localhost, so the test's LocalServer receives the
        // SDK's requests.
        System.setProperty("bs.memberServerUrl", "https://localhost:" + PORT + "/member/");
    }

    /** A success answer whose data is the given JSON. */
    public static String ok(String dataJson) {
        // The code is a string, and dataJson is inserted raw, so it must already be valid JSON.
        return "{\"code\":\"200\",\"data\":" + dataJson + "}";
    }

    /** A failure answer with the server's note. */
    public static String fail(String code, String note) {
        // businessMsg is itself a JSON string, so its inner quotes are escaped. The note is
        // inserted as it is, so it must not contain quotes or backslashes.
        return "{\"code\":\"" + code + "\",\"businessMsg\":\"{\\\"businessNote\\\":\\\"" + note + "\\\"}\"}";
    }

    /** Runs the main looper until the condition holds (answers arrive from OkHttp's threads). */
    public static void await(BooleanSupplier condition) {
        // The wait gives up after 10 s and throws.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Each pass runs the callbacks that OkHttp's threads posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            try {
                // The 20 ms pause gives the network threads time between passes. An interrupt ends
                // the wait as a failure.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts shown by the dialog that was shown last. */
    public static List<String> latestDialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The list is empty when no dialog was shown or the last one has been dismissed.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts, null);
        return texts;
    }

    /** Clicks the button with this text in the dialog that was shown last. */
    public static void clickLatestDialogButton(String text) {
        List<TextView> found = new ArrayList<>();
        // A dialog must have been shown, since the latest dialog is used without a null check.
        collect(ShadowDialog.getLatestDialog().getWindow().getDecorView(), new ArrayList<>(), found);
        for (TextView view : found) {
            // The first visible, clickable TextView whose text matches exactly is clicked.
            if (text.equals(view.getText().toString()) && view.isClickable()) {
                view.performClick();
                return;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private static void collect(View view, List<String> texts, List<TextView> views) {
        // A view that is not visible is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
            if (views != null) views.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts, views);
            }
        }
    }
}
