package com.gardetia.smartcity.activities.common;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapView;
import com.ixlavik.intelligenceportal.config.AppConfig;
import com.ixlavik.intelligenceportal.utils.AesUtil;
import com.gardetia.smartcity.testing.LocalServer;
import com.gardetia.smartcity.utils.AsyncExecutors;

import java.security.Permission;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.Supplier;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/** What the city-service screen tests share: waiting for the backend, its answers, a location fix. */
public final class CityTesting {
    private CityTesting() {
    }

    /** Runs the main looper until the supplier gives a value other than null or false. */
    public static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 800; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            T t = what.get();
            if (t != null && !Boolean.FALSE.equals(t)) {
                return t;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /** Waits until the server has answered count requests and their replies are handled. */
    public static void waitForRequests(LocalServer server, int count) throws InterruptedException {
        waitFor(() -> server.requests.size() >= count);
        finishRequests();
        for (int i = 0; i < 8; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * The app's requests run on its worker pools and hand their reply to the main looper: waits until
     * every job has ended and the main looper has handled what they posted, so that no reply of a test
     * arrives during the next one (a reply may send another request).
     */
    public static void finishRequests() throws InterruptedException {
        waitFor(() -> finished(AsyncExecutors.workerExecutor) && finished(AsyncExecutors.dbExecutor)
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    private static boolean finished(Executor pool) {
        return ((ThreadPoolExecutor) pool).getCompletedTaskCount() == ((ThreadPoolExecutor) pool).getTaskCount();
    }

    /** The backend's header/body answer with retStatus "0" (success). */
    public static String ok(String body) {
        return "{\"header\":{\"retStatus\":\"0\"},\"body\":" + body + "}";
    }

    /** The parameters that a header/body request carried (its body is AES-encrypted JSON). */
    public static JSONObject sent(LocalServer server, int index) throws Exception {
        String request = server.requests.get(index);
        JSONObject envelope = new JSONObject(request.substring(request.indexOf('{')));
        return new JSONObject(AesUtil.decryptAesUtf8(envelope.getString("body"), AppConfig.AES_KEY));
    }

    /** Consent for the location client and the location permission, before a map screen starts. */
    public static void allowLocation() {
        Context app = RuntimeEnvironment.getApplication();
        AMapLocationClient.a(app);
        AMapLocationClient.b(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A GPS fix at the point, handled by the screens that listen. */
    public static void fix(double latitude, double longitude) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The images placed at a point on the map: its markers and the my-location dot. */
    public static int pointsOnMap(MapView map) {
        int n = 0;
        for (int i = 0; i < map.getChildCount(); i++) {
            View child = map.getChildAt(i);
            if (child instanceof ImageView && child.getTag() instanceof com.amap.api.maps.model.LatLng) {
                n++;
            }
        }
        return n;
    }

    /** The first descendant of the group with the given text, or null. */
    public static View findText(View root, String text) {
        if (root instanceof android.widget.TextView && text.equals(((android.widget.TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = findText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    /** Runs what ends the process (System.exit) with the test's JVM kept alive: "exit " and the status, or null when it did not exit. */
    public static String exitOf(Callable<?> action) throws Exception {
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        String exit = null;
        try {
            action.call();
        } catch (RuntimeException e) {
            for (Throwable t = e; t != null; t = t.getCause()) {
                exit = t instanceof SecurityException ? t.getMessage() : exit;
            }
        } finally {
            System.setSecurityManager(before);
        }
        return exit;
    }
}
