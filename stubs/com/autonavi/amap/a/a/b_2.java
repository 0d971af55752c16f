package com.autonavi.amap.a.a;

/**
 * Stand-in for the map engine's load listener (obfuscated name); named by the map contract only.
 */
public interface b_2 {
}
