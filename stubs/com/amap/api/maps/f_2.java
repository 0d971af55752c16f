package com.amap.api.maps;

/**
 * Stand-in for the map SDK's camera change factory under its obfuscated name: the same factory as
 * CameraUpdateFactory.
 */
public class f_2 extends CameraUpdateFactory {
}
