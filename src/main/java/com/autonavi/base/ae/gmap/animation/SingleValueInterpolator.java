/*
 * One-float form of Interpolator, used for rotation, bearing and scale. The setters store start or
 * end and force recomputation. compute needs both ends and a span above 0.0001, and getValue
 * places the eased output between them, e.g. start 10, end 30 and output 0.5 give 20.
 */
package com.autonavi.base.ae.gmap.animation;

public final class SingleValueInterpolator extends Interpolator {
    /**
     * Package-private, so CompositeAnimation reads and rewrites the ends directly.
     */
    float start; // 起始值
    float end; // 结束值

    // 构造函数，调用重置方法
    public SingleValueInterpolator() {
        reset();
    }

    // 重置方法，将起始值和结束值设置为0
    @Override
    public final void reset() {
        super.reset();
        start = 0.0F; // 设置起始值为0
        end = 0.0F; // 设置结束值为0
    }

    // 设置起始值
    public final void setStart(float f) {
        start = f; // 设置起始值
        hasStart = true; // 标记起始值已设置
        computed = false; // 标记需要重新计算
    }

    // 设置结束值
    public final void setEnd(float f) {
        end = f; // 设置结束值
        hasEnd = true; // 标记结束值已设置
        computed = false; // 标记需要重新计算
    }

    // 获取当前值
    public final float getValue() {
        return start + (end - start) * output; // 计算当前值
    }

    // 计算插值的有效性
    @Override
    public final void compute() {
        valid = false; // 初始化为无效
        // 如果起始值和结束值都已设置，并且两者之间的差值大于指定阈值，则标记为有效
        if (hasStart && hasEnd && (Math.abs(end - start) > 0.0001))
            valid = true;
        computed = true; // 标记计算已完成
    }
}
