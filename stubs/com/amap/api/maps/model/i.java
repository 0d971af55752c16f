package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's marker image factory under its obfuscated name: the same factory as
 * BitmapDescriptorFactory.
 */
public class i extends BitmapDescriptorFactory {
}
