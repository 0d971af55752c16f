package com.amap.api.maps.model.a;

import com.amap.api.maps.model.animation.Animation;

/**
 * Stand-in for the map SDK's marker animation under its obfuscated name.
 */
public abstract class a_2 extends Animation {
}
