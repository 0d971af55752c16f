package com.gardetia.smartcity.activities.newpark;

import static com.gardetia.smartcity.activities.common.CityTesting.allowLocation;
import static com.gardetia.smartcity.activities.common.CityTesting.fix;
import static com.gardetia.smartcity.activities.common.CityTesting.ok;
import static com.gardetia.smartcity.activities.common.CityTesting.pointsOnMap;
import static com.gardetia.smartcity.activities.common.CityTesting.sent;
import static com.gardetia.smartcity.activities.common.CityTesting.waitForRequests;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.ModuleNavigator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Parking (ModuleNavigator "ha_city_tcc", ParkingTestActivity): after the first fix the parks come
 * from myliaothird-server/common/getAllParkingInfo (LocalServer(80)) with their distances; the
 * panel shows the nearest one and the count within the chosen range. The older ParkingActivity
 * reads common/getParking and measures driving routes. The photo picker is the bottom dialog the
 * home screen builds from PhotoPickerDialog and its three listeners.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZjsyApplication.class)
public class ParkingTest {

    /**
     * Two parks, 500 m and 2500 m from the fix. The far one has an empty carseatsum, which should
     * show as "无".
     */
    static final String PARKS = "{\"allParking\":["
            + "{\"name\":\"近停车场\",\"address\":\"南路1号\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\",\"distance\":500,\"carseatsum\":\"20\"},"
            + "{\"name\":\"远停车场\",\"address\":\"北路9号\",\"latitude\":\"31.5300\",\"longitude\":\"120.3000\",\"distance\":2500,\"carseatsum\":\"\"}]}";

    /**
     * Location is allowed before the screen starts so that a fix can be delivered later. The
     * screen is built from the intent that ModuleNavigator starts for "ha_city_tcc", so the
     * key-to-screen mapping is covered too.
     */
    private static ParkingTestActivity fromModule() {
        allowLocation();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ModuleNavigator.getInstance().openModule(host, "ha_city_tcc", null);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ParkingTestActivity.class, intent).setup().get();
    }

    /**
     * For rows of a list or dialog; the overload below reads from a whole screen.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(android.app.Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    @Test
    public void nearestParkAndTheCountInRangeAfterTheFix() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliaothird-server/common/getAllParkingInfo.do", body -> ok(PARKS));
            ParkingTestActivity screen = fromModule();
            assertEquals("停车场", text(screen, R.id.text_title));
            // The chosen range shows "1". The count in range follows it: 500 m falls within 1 km
            // and 2500 m does not, so the count is "1".
            assertEquals("1", text(screen, R.id.tv_range));
            // The parks are requested only after this first fix. The request carries the fix's
            // latitude and a range of "4000000".
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            JSONObject asked = sent(server, 0);
            assertEquals(31.5, asked.getDouble("latitude"), 1e-6);
            assertEquals("4000000", asked.getString("range"));

            assertEquals("近停车场", text(screen, R.id.tv_map_name));
            // The distance arrives in metres and is shown in km with two decimals: 500 / 1000
            // gives "0.50km", and 2500 gives "2.50km".
            assertEquals("0.50km", text(screen, R.id.tv_distance));
            assertEquals("可用泊位:20", text(screen, R.id.tv_map_detail));
            assertEquals("1", text(screen, R.id.tv_number));
            assertEquals(View.GONE, screen.findViewById(R.id.lin_list_more).getVisibility());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.img_view).getVisibility());
            // The two parks account for two of the three points drawn on the map.
            assertEquals(3, pointsOnMap((MapView) screen.findViewById(R.id.mapView)));

            // All parks, with "无" for a park that gives no free spaces.
            screen.findViewById(R.id.tv_list_more).performClick();
            // "More" lists every park in a dialog, whatever the range. Position 1 is the far park.
            ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_list);
            View far = list.getAdapter().getView(1, null, list);
            assertEquals("可用泊位:无", text(far, R.id.tv_park_detail));
            assertEquals("2.50km", text(far, R.id.tv_park_distance));
            // Picking a row moves the panel to that park.
            list.performItemClick(far, 1, 1);
            assertEquals("远停车场", text(screen, R.id.tv_map_name));
        }
    }

    @Test
    public void noParkInRangeShowsNone() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            // Moving the near park to 1500 m leaves nothing within 1 km. The count shows "暂无", the
            // no-data view appears and the park panel is hidden.
            server.answer("/myliaothird-server/common/getAllParkingInfo.do", body -> ok(PARKS.replace(":500,", ":1500,")));
            ParkingTestActivity screen = fromModule();
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            assertEquals("暂无", text(screen, R.id.tv_number));
            assertEquals(View.VISIBLE, screen.findViewById(R.id.lin_no_data).getVisibility());
            assertEquals(View.GONE, screen.findViewById(R.id.rel_n_park).getVisibility());
        }
    }

    @Test
    public void navigationOffersTheInstalledMapApp() throws Exception {
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliaothird-server/common/getAllParkingInfo.do", body -> ok(PARKS));
            ParkingTestActivity screen = fromModule();
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            screen.findViewById(R.id.lin_navigation).performClick();
            // With no map app installed, navigation only shows a toast and no choice dialog.
            assertEquals("未安装地图应用，无法导航", ShadowToast.getTextOfLatestToast());

            // Installs a package under the name the screen offers. The choice then lists exactly
            // that one app.
            PackageInfo amap = new PackageInfo();
            amap.packageName = "com.autonavi.minimap";
            amap.applicationInfo = new android.content.pm.ApplicationInfo();
            amap.applicationInfo.packageName = amap.packageName;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(amap);
            screen.findViewById(R.id.lin_navigation).performClick();
            AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(1, choice.getListView().getAdapter().getCount());
            shadowOf(choice).clickOnItem(0);
            Intent route = shadowOf(screen).getNextStartedActivity();
            assertEquals("com.autonavi.minimap", route.getPackage());
            Uri uri = route.getData();
            assertEquals("amapuri", uri.getScheme());
            // The destination is the nearest park, whose latitude "31.5010" comes back as "31.501"
            // without the trailing zero.
            assertEquals("31.501", uri.getQueryParameter("dlat"));
            assertEquals("南路1号", uri.getQueryParameter("dname"));
        }
    }

    /**
     * The older screen asks for its parks on start, before any fix, and only picks the nearest
     * once the fix arrives. The nearer park is listed second in the answer, so the order of the
     * answer does not decide which park is shown.
     */
    @Test
    public void olderParkingScreenMeasuresRoutesAndShowsTheNearest() throws Exception {
        allowLocation();
        try (LocalServer server = new LocalServer(80)) {
            server.answer("/myliaothird-server/common/getParking.do", body -> ok("{\"allParking\":["
                    + "{\"name\":\"远停车场\",\"address\":\"北路9号\",\"latitude\":\"31.5300\",\"longitude\":\"120.3000\",\"aboveSpace\":\"10\",\"underSpace\":\"30\"},"
                    + "{\"name\":\"近停车场\",\"address\":\"南路1号\",\"latitude\":\"31.5010\",\"longitude\":\"120.3000\",\"underSpace\":\"5\"}]}"));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), ParkingActivity.class).putExtra("title", "停车场");
            ParkingActivity screen = Robolectric.buildActivity(ParkingActivity.class, intent).setup().get();
            waitForRequests(server, 1);
            fix(31.5000, 120.3000);
            waitForRequests(server, 1);
            assertEquals(View.VISIBLE, screen.findViewById(R.id.rel_park).getVisibility());
            assertEquals("近停车场", text(screen, R.id.tv_map_name));
            // The nearest park sends no aboveSpace, which shows as "无".
            assertEquals("地上停车位:无", text(screen, R.id.tv_map_detail));
            assertEquals("地下停车位:5", text(screen, R.id.tv_map_under));
            // The count covers every park in the answer, 2 here.
            assertEquals("查看附近2个停车场", text(screen, R.id.tv_more_park));
        }
    }

    @Test
    public void photoPickerAlbumAndCameraRequests() throws Exception {
        // Permissions are granted and storage is mounted up front, so both listeners start their
        // intents straight away rather than asking first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Uri photo = Uri.fromFile(new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "pic/head.jpg"));
        PhotoPickerDialog album = new PhotoPickerDialog(host, R.style.MyDialogStyle, R.layout.popuwindow_pic);
        album.show();
        // The listener is attached by hand with the dialog, host and target Uri, as the home
        // screen attaches it.
        album.contentView.findViewById(R.id.linear_album).setOnClickListener(new PhotoPickerDialog$3(album, host, photo));
        album.contentView.findViewById(R.id.linear_album).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The album listener starts a pick for result with request code 1 and dismisses the
        // dialog.
        assertEquals(1, pick.requestCode);
        assertTrue(!album.dialog.isShowing());

        PhotoPickerDialog camera = new PhotoPickerDialog(host, R.style.MyDialogStyle, R.layout.popuwindow_pic);
        camera.show();
        camera.contentView.findViewById(R.id.linear_photograph).setOnClickListener(new PhotoPickerDialog$2(camera, host, photo));
        camera.contentView.findViewById(R.id.linear_photograph).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(host).getNextStartedActivityForResult();
        assertEquals("android.media.action.IMAGE_CAPTURE", capture.intent.getAction());
        // The camera listener uses request code 6 and passes the target Uri as the "output" extra.
        assertEquals(6, capture.requestCode);
        assertEquals(photo, capture.intent.getParcelableExtra("output"));
        // The parent directory of the target file ("pic") must exist before capture starts, and
        // the listener creates it.
        assertTrue(new java.io.File(photo.getPath()).getParentFile().isDirectory());
    }
}
