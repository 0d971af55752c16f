package com.amap.api.maps.model;

/**
 * Stand-in for the map SDK's circle options; named by the map contract only.
 */
public class CircleOptions {
}
