/*
 * Declares what a fragment-style host needs from a map: building its view, exposing the
 * MapDelegate through getMap, taking options, context and saved state, and receiving resume, pause
 * and destroy.
 */
package com.autonavi.amap.mapcore.delegate;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.amap.api.maps.AMapOptions;

public interface MapFragmentDelegate {
    View onCreateView(LayoutInflater inflater, Bundle savedInstanceState);
    MapDelegate getMap();
    void setOverlayMode(int overlayMode);
    void onAttach(Activity activity, AMapOptions options);
    void attachContext(Context context);
    void restoreState(Bundle savedInstanceState);
    void setOptions(AMapOptions options);
    void onResume();
    void onPause();
    void onDestroy();
}
