package com.amap.api.location;

/**
 * Stand-in for the location SDK's fix listener (obfuscated name): receives each reading of the
 * location client.
 */
public interface b_2 {
    void a(AMapLocation location);
}
