package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's my-location style: a the dot's image, d the accuracy circle's fill
 * colour, e its stroke colour.
 */
public class MyLocationStyle {
    public BitmapDescriptor a;
    public int d;
    public int e;
}
