package com.amap.api.services.route;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.LatLonPoint;

import java.util.Collections;

/**
 * Stand-in for the route search service (a server that cannot be had here). A driving query is
 * answered on the main thread, as the service's callback would be, with one path: the straight
 * line between its two points and that line's length. Code 1000 is success; a query without both
 * points gets code 1901 (bad parameters) and no result.
 */
public class RouteSearch {
    static final int CODE_OK = 1000;
    static final int CODE_BAD_PARAMETERS = 1901;

    public interface b_2 {
        void a(DriveRouteResult result, int code);
    }

    /** The listener under its readable name; the app implements one of the two method names. */
    public interface OnRouteSearchListener extends b_2 {
        default void onDriveRouteSearched(DriveRouteResult result, int code) {
            a(result, code);
        }

        @Override
        default void a(DriveRouteResult result, int code) {
            onDriveRouteSearched(result, code);
        }
    }

    public static class FromAndTo {
        final LatLonPoint from;
        final LatLonPoint to;

        public FromAndTo(LatLonPoint from, LatLonPoint to) {
            this.from = from;
            this.to = to;
        }
    }

    public static class DriveRouteQuery {
        public final FromAndTo a;

        /**
         * Only the two points are kept. The mode, way points, avoid areas and avoid road are
         * dropped here, while the service plans the route with them.
         */
        public DriveRouteQuery(FromAndTo fromAndTo, int mode, java.util.List<LatLonPoint> passedBy,
                java.util.List<java.util.List<LatLonPoint>> avoidAreas, String avoidRoad) {
            this.a = fromAndTo;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private b_2 listener;

    public RouteSearch(Context context) {
    }

    public void setRouteSearchListener(OnRouteSearchListener listener) {
        a(listener);
    }

    public void a(b_2 listener) {
        this.listener = listener;
    }

    public void a(final DriveRouteQuery query) {
        final b_2 target = listener;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (target == null) {
                    return;
                }
                if (query == null || query.a == null || query.a.from == null || query.a.to == null) {
                    target.a(null, CODE_BAD_PARAMETERS);
                    return;
                }
                LatLonPoint from = query.a.from;
                LatLonPoint to = query.a.to;
                float length = AMapUtils.calculateLineDistance(new LatLng(from.getLatitude(), from.getLongitude()),
                        new LatLng(to.getLatitude(), to.getLongitude()));
                target.a(new DriveRouteResult(Collections.singletonList(new DrivePath(length)), query), CODE_OK);
            }
        });
    }
}
