/*
 * Declares the map's UI switches: compass, scale control, my-location and logo position, plus
 * rotate, tilt, zoom and scroll gestures, individually or all at once. Each gesture, compass and
 * scale switch has a matching getter, and there are reset and clear calls.
 */
package com.autonavi.amap.mapcore.delegate;

public interface UiSettingsDelegate {
    void resetToDefaults();
    void setLogoPosition(int position);
    void setAllGesturesEnabled(boolean enabled);
    void clearSettings();
    void setMyLocationEnabled(boolean enabled);
    boolean isCompassEnabled();
    void setCompassEnabled(boolean enabled);
    boolean isScaleControlsEnabled();
    void setScaleControlsEnabled(boolean enabled);
    boolean isRotateGesturesEnabled();
    void setRotateGesturesEnabled(boolean enabled);
    boolean isTiltGesturesEnabled();
    void setTiltGesturesEnabled(boolean enabled);
    boolean isZoomGesturesEnabled();
    void setZoomGesturesEnabled(boolean enabled);
    boolean isScrollGesturesEnabled();
    void setScrollGesturesEnabled(boolean enabled);
}
