package com.amap.api.maps;

/**
 * Stand-in for the map SDK's map options; named by the map fragment contract only.
 */
public class AMapOptions {
}
