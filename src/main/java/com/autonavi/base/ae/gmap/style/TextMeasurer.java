package com.autonavi.base.ae.gmap.style;

import android.text.TextPaint;

/**
 * Process-wide text measurer shared through getInstance.
 */
public class TextMeasurer {
    // 单例实例
    private static volatile TextMeasurer instance;
    
    // 用于文本绘制的画笔
    private TextPaint paint;
  
    // 缩放比例
    public float scale = 1.0F;
    
    // 对齐方式常量
    private final int alignStart;  // 文本起始对齐
    /**
     * Alignment codes are fixed in the constructor and never change afterwards.
     */
    private final int alignEnd;    // 文本结束对齐
    
    // 字体样式常量
    private final int styleNormal; // 普通字体
    /**
     * Style codes are fixed in the constructor as 0, 1 and 2.
     */
    private final int styleBold;   // 粗体字体
    private final int styleItalic; // 斜体字体
    
    /**
     * 获取单例实例
     * 使用双重检查锁定确保线程安全
     * @return TextMeasurer的单例实例
     */
    public static TextMeasurer getInstance() {
        // Double-checked locking; the field must stay volatile so another thread cannot see a
        // half-built instance.
        if (instance == null) {
            synchronized (TextMeasurer.class) {
                if (instance == null) {
                    // Created on first use only, so the paint is not allocated until text is
                    // measured.
                    instance = new TextMeasurer();
                }
            }
        }
        return instance;
    }
    
    /**
     * 私有构造函数
     * 初始化对齐常量、字体样式常量和画笔
     */
    private TextMeasurer() {
        // 初始化对齐方式常量
        alignStart = 0;  // 起始对齐
        alignEnd = 1;    // 结束对齐
        
        // 初始化字体样式常量
        styleNormal = 0; // 普通字体
        styleBold = 1;   // 粗体字体
        styleItalic = 2; // 斜体字体
        
        // 创建文本画笔
        paint = new TextPaint();
    }
}
