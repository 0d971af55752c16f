package com.amap.api.maps;

/**
 * Stand-in for the map SDK's control settings (d() of the map): a(flag)/a() the zoom buttons,
 * b(flag)/b() the my-location button. The stand-in map draws no controls; it keeps the flags.
 */
public class UiSettings {
    private boolean zoomControls = true;
    private boolean myLocationButton;

    UiSettings() {
    }

    public void a(boolean enabled) {
        zoomControls = enabled;
    }

    public boolean a() {
        return zoomControls;
    }

    public void b(boolean enabled) {
        myLocationButton = enabled;
    }

    public boolean b() {
        return myLocationButton;
    }
}
