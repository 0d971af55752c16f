/*
 * Keeps the style options given at construction, plus public slots for a weakly held reference, a
 * list and a style id, and a private string-keyed map; the WeakReference does not keep its target
 * alive.
 */
package com.autonavi.base.ae.gmap.style;

import com.amap.api.mapcore.util.hh;
import com.amap.api.maps.model.ag;
import com.amap.api.maps.model.ah;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public final class StyleBundle {
    public WeakReference<com.amap.api.maps.a.a_2> mapRef; // 地图引用
    public List<ag> markers; // 标记列表
    public String styleId; // 样式ID
    private final HashMap<String, hh> textureCache = new HashMap<String, hh>(); // 纹理缓存
    private final ah styleOptions; // 样式选项

    public StyleBundle(ah options) {
        this.styleOptions = options; // 初始化样式选项
    }
}
