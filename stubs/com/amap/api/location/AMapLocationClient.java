package com.amap.api.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the location SDK's client (a device): it hands on to Android's LocationManager and
 * reports each fix to its listeners as an AMapLocation. As with the SDK, no fix is taken until the
 * privacy notice has been shown (a) and agreed to (b); without that, or without a provider, the
 * listeners get a reading with a non-zero error code m.
 */
public class AMapLocationClient {
    static final int ERROR_NO_PROVIDER = 12;
    static final int ERROR_TIMEOUT = 4;
    static final int ERROR_PRIVACY = 555;
    private static final String PREFS = "amap_location_privacy";

    private final Context context;
    private final LocationManager locationManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<b_2> listeners = new ArrayList<>();
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private boolean started;
    private boolean gotFix;
    private Location lastFix;

    private final LocationListener deviceListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            report(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            if (started && !gotFix) {
                deliver(new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_TIMEOUT));
            }
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.locationManager = (LocationManager) this.context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * The privacy notice has been shown to the user. The parameter is the app context; it is typed
     * Object so that a(this) from an activity that is also a listener picks a(listener).
     */
    public static void a(Object context) {
        prefs((Context) context).edit().putBoolean("shown", true).apply();
    }

    /** The user has agreed to the privacy notice. */
    public static void b(Context context) {
        prefs(context).edit().putBoolean("agreed", true).apply();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public void setLocationListener(AMapLocationListener listener) {
        a(listener);
    }

    public void a(b_2 listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        a(option);
    }

    public void a(AMapLocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    /** Starts locating: a fix at once from the last known reading, then one each interval. */
    @SuppressLint("MissingPermission")
    public void a() {
        stop();
        SharedPreferences prefs = prefs(context);
        if (!prefs.getBoolean("shown", false) || !prefs.getBoolean("agreed", false)) {
            post(new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_PRIVACY));
            return;
        }
        List<String> providers = new ArrayList<>();
        if (option.f != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.f != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        // fixes that other apps or providers take reach the passive provider
        providers.add(LocationManager.PASSIVE_PROVIDER);
        Location last = null;
        started = true;
        gotFix = false;
        lastFix = null;
        try {
            for (String provider : providers) {
                if (locationManager == null || !locationManager.isProviderEnabled(provider)) {
                    continue;
                }
                locationManager.requestLocationUpdates(provider, option.b(), 0f, deviceListener, Looper.getMainLooper());
                Location known = locationManager.getLastKnownLocation(provider);
                if (known != null && (last == null || known.getTime() > last.getTime())) {
                    last = known;
                }
            }
        } catch (SecurityException e) {
            stop();
            post(new AMapLocation(LocationManager.GPS_PROVIDER, ERROR_NO_PROVIDER));
            return;
        }
        if (last != null) {
            final Location fix = last;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (started && !gotFix) {
                        report(fix);
                    }
                }
            });
        }
        handler.postDelayed(timeout, option.b);
    }

    /** Stops locating and drops the listeners. */
    public void c() {
        stop();
        listeners.clear();
    }

    private void stop() {
        started = false;
        handler.removeCallbacks(timeout);
        if (locationManager != null) {
            locationManager.removeUpdates(deviceListener);
        }
    }

    private void report(Location location) {
        // one fix can arrive from its provider and again from the passive provider
        if (!started || location == null || (lastFix != null && lastFix.getTime() == location.getTime()
                && lastFix.getProvider().equals(location.getProvider())
                && lastFix.getLatitude() == location.getLatitude() && lastFix.getLongitude() == location.getLongitude())) {
            return;
        }
        lastFix = location;
        gotFix = true;
        // The coordinates pass on as Android gives them (WGS-84); the SDK reports GCJ-02 within
        // China.
        AMapLocation fix = new AMapLocation(location);
        if (option.e) {
            fillAddress(fix);
        }
        if (option.d) {
            stop();
        }
        deliver(fix);
    }

    private void fillAddress(AMapLocation fix) {
        if (!Geocoder.isPresent()) {
            return;
        }
        try {
            List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found != null && !found.isEmpty()) {
                Address address = found.get(0);
                fix.b = text(address.getAdminArea());
                fix.c = text(address.getLocality());
                fix.j = text(address.getSubLocality());
            }
        } catch (Exception e) {
            // no address: the parts stay empty
        }
    }

    private static String text(String s) {
        return s == null ? "" : s;
    }

    private void post(final AMapLocation reading) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(reading);
            }
        });
    }

    private void deliver(AMapLocation reading) {
        for (b_2 listener : new ArrayList<>(listeners)) {
            listener.a(reading);
        }
    }
}
