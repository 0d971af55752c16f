package com.gardetia.smartcity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the program the way its host does: Robolectric creates the Application that the manifest
 * names, this opens the MAIN/LAUNCHER activity, runs the main looper so that handlers and timers go,
 * follows the activities that each one starts, and prints each activity reached with its texts.
 * Run with the README's start command; it is not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() {
        // setPackage keeps the query to this application's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0);
        // The first launcher match is taken. Without any match, get(0) throws.
        Intent next = launcher.setClassName(RuntimeEnvironment.getApplication(), found.get(0).activityInfo.name);
        // Follows at most five activities, and stops early when nothing new is started.
        for (int step = 0; next != null && step < 5; step++) {
            Activity activity = open(next);
            // Six seconds of looper time run every message due within it, such as a delayed start
            // timer, without waiting in real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            System.out.println("== activity reached: " + activity.getClass().getName()
                    + (activity.isFinishing() ? " (finished)" : ""));
            printTexts(activity.getWindow().getDecorView());
            // Activities started through the application context are checked first, then those the
            // activity started itself.
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static Activity open(Intent intent) {
        try {
            // asSubclass throws ClassCastException when the named class is not an Activity.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("missing class: " + e.getMessage(), e);
        }
    }

    private static void printTexts(View view) {
        // Skips INVISIBLE and GONE views together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
