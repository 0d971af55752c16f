package com.gardetia.smartcity.fragments;

import static com.gardetia.smartcity.activities.common.CityTesting.finishRequests;
import static com.gardetia.smartcity.activities.common.CityTesting.waitFor;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.ixlavik.intelligenceportal_demo.storage.PreferenceStore;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** What the home screen's tab tests share: a fresh install, the home screen they open, closed after each test. */
public abstract class HomeScreenTesting {
    private ActivityController<NewMainActivity> home;

    @Before
    public void forgetEarlierTests() {
        // The module map and the store's instance are static: start each test from a fresh install.
        ZjsyApplication.moduleMap.clear();
        // Dropping the shared instance keeps one test's stored values from being read by the next.
        PreferenceStore.instance = null;
    }

    /** Lets the request jobs still running end and their replies be handled, then closes the home screen (its timer). */
    @After
    public void closeTheHomeScreen() throws InterruptedException {
        // Requests end first, so their replies are handled while the screen is still alive.
        finishRequests();
        if (home != null) {
            // Undoes setup in reverse order: pause, then stop, then destroy.
            home.pause().stop().destroy();
        }
        // Clears the static state again so the next test class starts fresh too.
        forgetEarlierTests();
    }

    NewMainActivity openHome() {
        home = Robolectric.buildActivity(NewMainActivity.class).setup();
        return home.get();
    }

    /** Waits until the home screen holds a tab of this type with its view. */
    static <T extends Fragment> T tab(NewMainActivity main, Class<T> type) throws InterruptedException {
        return waitFor(() -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                // A tab without a view has not been created yet or is already gone, so its views
                // can't be read.
                if (type.isInstance(f) && f.getView() != null) {
                    return type.cast(f);
                }
            }
            // Null means not found yet; the wait keeps polling.
            return null;
        });
    }

    /** Appends the texts of v and the views below it, each followed by '|'. */
    static void texts(View v, StringBuilder out) {
        // Depth-first with the parent before its children, so texts come out in layout order.
        if (v instanceof TextView) {
            out.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
