/*
 * Starts MedicalinsuranceActivity with location consent and permissions in place, feeds it a
 * simulated GPS location and checks that the refresh-location control shows. Its search button
 * must start SearchMedicalActivity with a fixed title and an institute list extra. allowLocation
 * runs before buildActivity in each test, so consent and permissions already hold when the screen
 * starts. The second test calls deactivate before the location arrives, so the screen must still
 * handle a location after the map has stopped its location source.
 */
package com.gardetia.smartcity.activities.medicalinsurance;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The medical insurance map (no caller in the first commit opens it; ModuleNavigator opens the
 * search directly): it shows its title and location, and its search button opens the institute search.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class MedicalinsuranceActivityTest {

    @Test
    public void mapShowsTheFixAndOpensTheSearch() {
        allowLocation();
        MedicalinsuranceActivity screen = Robolectric.buildActivity(MedicalinsuranceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicalinsuranceActivity.class).putExtra("title", "医保定点"))
                .setup().get();
        // The header takes the "title" extra, while the tv_name label is set by the screen itself.
        assertEquals("医保定点", ((TextView) screen.findViewById(R.id.text_title)).getText().toString());
        assertEquals("医保点", ((TextView) screen.findViewById(R.id.tv_name)).getText().toString());
        // fix idles the main looper after simulating the location, so the visibility check right
        // after sees it handled.
        fix(31.5000, 120.3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_refresh_location).getVisibility());

        screen.findViewById(R.id.lin_search).performClick();
        Intent search = shadowOf(screen).getNextStartedActivity();
        assertEquals(SearchMedicalActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("医保定点查询", search.getStringExtra("title"));
        // The list extra is present even with no institutes, so the search screen gets a non-null
        // list of size zero.
        assertEquals(0, search.getParcelableArrayListExtra("medicalInfoList").size());
    }

    @Test
    public void fixAfterTheMapStoppedItsLocationSourceIsStillShown() {
        allowLocation();
        // No title extra here; only the location handling is checked.
        MedicalinsuranceActivity screen = Robolectric.buildActivity(MedicalinsuranceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MedicalinsuranceActivity.class)).setup().get();
        screen.deactivate(); // the map stops the location source, so it has no listener
        fix(31.5000, 120.3000);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.img_refresh_location).getVisibility());
    }
}
