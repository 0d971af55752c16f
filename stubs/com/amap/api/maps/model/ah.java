package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's style options contract (obfuscated name); named by the style code only.
 */
public interface ah {
}
