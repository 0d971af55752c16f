package com.amap.api.maps.a;

/**
 * Stand-in for the map SDK's internal map (obfuscated name); named by the style bundle only.
 */
public class a_2 {
}
