/*
 * Pairs an index that starts at -1 with a label that starts empty.
 */
package com.autonavi.base.ae.gmap.style;

public final class StyleInfo {
    public int index = -1; // 样式索引
    public String label = ""; // 样式标签
}
