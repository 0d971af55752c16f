/*
 * Starts PermissionSettingActivity with only the two location permissions granted and binds its
 * RecyclerView rows by hand. Each group's checkbox carries a Boolean tag, TRUE when granted and
 * FALSE otherwise, and tapping a granted group's box opens the system app-details settings for
 * this package. The second test starts PermissionActivity with a one-entry array under
 * "KEY_INPUT_PERMISSIONS" and checks that exactly that permission is requested while the screen
 * stays open.
 */
package com.gardetia.smartcity.activities.permissionsetting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.utils.permission.PermissionActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Permission settings, opened from the settings screen: one row per permission group with its state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class PermissionSettingActivityTest {

    /**
     * Creates and binds a holder as the adapter would during layout, so any position can be read
     * without scrolling; the view type comes from the position, so the top row, group rows and gap
     * rows each get their own layout.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    @Test
    public void rowsShowWhetherEachGroupIsGrantedAndAGrantedOneLeadsToTheAppSettings() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so rows bound afterwards see location as granted
        // while the phone group stays ungranted.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION",
                "android.permission.ACCESS_COARSE_LOCATION");
        PermissionSettingActivity s = Robolectric.buildActivity(PermissionSettingActivity.class,
                new Intent(app, PermissionSettingActivity.class)).setup().get();
        RecyclerView list = (RecyclerView) s.findViewById(R.id.lc_permissionsetting_recyclerview);
        // The top row, then each of the four groups followed by a gap.
        assertEquals(9, list.getAdapter().getItemCount());

        // With nine items, position 0 is the top row and groups sit at odd positions 1, 3, 5 and 7
        // with a gap after each; row 1 is the first group and row 5 the third.
        View location = row(list, 1);
        assertEquals("定位", ((TextView) location.findViewById(R.id.permissionitem_title)).getText().toString());
        View locationBox = location.findViewById(R.id.permissionitem_checkbox);
        assertEquals(Boolean.TRUE, locationBox.getTag());
        View phone = row(list, 5);
        assertEquals("获取设备识别码和状态", ((TextView) phone.findViewById(R.id.permissionitem_title)).getText().toString());
        assertEquals(Boolean.FALSE, phone.findViewById(R.id.permissionitem_checkbox).getTag());

        // A granted box leads to the app's details page rather than a new request; the intent is
        // matched by action and a package: URI of this app.
        locationBox.performClick();
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:" + app.getPackageName(), next.getData().toString());
    }

    @Test
    public void thePermissionScreenAsksForThePermissionsItIsStartedWith() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionActivity p = Robolectric.buildActivity(PermissionActivity.class,
                new Intent(app, PermissionActivity.class).putExtra("KEY_INPUT_PERMISSIONS",
                        new String[] {"android.permission.CAMERA"})).setup().get();
        // Not finishing right after setup means the screen waits for the permission result instead
        // of closing at once.
        assertFalse(p.isFinishing());
        assertEquals(Arrays.asList("android.permission.CAMERA"),
                Arrays.asList(shadowOf(p).getLastRequestedPermission().requestedPermissions));
    }
}
