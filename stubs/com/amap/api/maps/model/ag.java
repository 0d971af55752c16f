package com.amap.api.maps.model;

/**
 * Stand-in for a map style's overlay item (obfuscated name); named by the style bundle only.
 */
public class ag {
}
