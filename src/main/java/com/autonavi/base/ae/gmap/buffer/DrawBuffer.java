/*
 * Holds a float array together with offset and length values, both starting at 0.
 */
package com.autonavi.base.ae.gmap.buffer;

public final class DrawBuffer {
   public float[] values; // 数据值数组
   public int offset = 0; // 偏移量，默认为0
   public int length = 0; // 长度，默认为0
}
