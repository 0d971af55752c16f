package com.amap.api.maps;

/**
 * Stand-in for the map SDK's screen/map projection (obfuscated name); named by the map contract
 * only.
 */
public class o {
}
