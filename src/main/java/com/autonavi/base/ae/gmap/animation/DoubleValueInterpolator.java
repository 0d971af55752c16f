/*
 * Two-coordinate form of Interpolator. setStart and setEnd store an x,y pair and clear computed.
 * compute marks the pair valid once both ends are set and either axis moves by more than 0.0001.
 * getX and getY place the point along the straight line using the eased output from interpolate.
 */
package com.autonavi.base.ae.gmap.animation;

public final class DoubleValueInterpolator extends Interpolator {
    public double startX; // 起始X坐标
    public double endX; // 结束X坐标
    public double startY; // 起始Y坐标
    public double endY; // 结束Y坐标

    // 构造函数，调用重置方法
    public DoubleValueInterpolator() {
        reset();
    }

    // 重置方法，将起始和结束坐标设置为0
    @Override
    public final void reset() {
        super.reset();
        startX = 0.0;
        endX = 0.0;
        startY = 0.0;
        endY = 0.0;
    }

    // 设置起始坐标
    public final void setStart(double startX, double startY) {
        this.startX = startX;
        this.startY = startY;
        this.hasStart = true; // 标记起始坐标已设置
        this.computed = false; // 标记需要重新计算
    }

    // 设置结束坐标
    public final void setEnd(double endX, double endY) {
        this.endX = endX;
        this.endY = endY;
        this.hasEnd = true; // 标记结束坐标已设置
        this.computed = false; // 标记需要重新计算
    }

    // 获取当前X坐标
    public final double getX() {
        // Uses output, so interpolate must run first; e.g. start 0, end 100 and output 0.25 give
        // 25.
        return startX + (endX - startX) * (double) this.output; // 计算当前X坐标
    }

    // 获取当前Y坐标
    public final double getY() {
        return startY + (endY - startY) * (double) this.output; // 计算当前Y坐标
    }

    // 计算插值的有效性
    @Override
    public final void compute() {
        this.valid = false; // 初始化为无效

        // 如果起始和结束坐标都已设置
        if (hasStart && hasEnd) {
            // Validity fails only when both axes move by 0.0001 or less; a move along one axis
            // alone is enough.
            double offsetX = endX - startX; // 计算X偏移
            double offsetY = endY - startY; // 计算Y偏移

            // 如果X或Y的偏移大于指定阈值，则标记为有效
            if ((Math.abs(offsetX) > 0.0001) || (Math.abs(offsetY) > 0.0001))
                this.valid = true;
        }

        this.computed = true; // 标记计算已完成
    }
}
