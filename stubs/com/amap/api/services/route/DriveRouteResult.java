package com.amap.api.services.route;

import java.util.List;

/**
 * Stand-in for the route service's driving result: b the paths found, c the query they answer.
 */
public class DriveRouteResult {
    public final List<DrivePath> b;
    public final RouteSearch.DriveRouteQuery c;

    DriveRouteResult(List<DrivePath> paths, RouteSearch.DriveRouteQuery query) {
        this.b = paths;
        this.c = query;
    }
}
