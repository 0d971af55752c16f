package com.amap.api.mapcore.util;

/**
 * Stand-in for the map engine's texture (obfuscated name); named by the style bundle's cache only.
 */
public class hh {
}
