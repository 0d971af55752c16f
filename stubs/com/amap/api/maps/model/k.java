package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's circle overlay (obfuscated name); named by the map contract only.
 */
public class k {
}
