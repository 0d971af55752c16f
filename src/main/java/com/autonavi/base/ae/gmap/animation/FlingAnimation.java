/*
 * Glides the map after a fling. On the first apply, prepare turns velocityX and velocityY into a
 * distance of velocity times duration divided by 2000 and sets a straight line from the start
 * point back by that distance. Each later apply eases along the line and passes the GLMapState a
 * value built from the new point and the previous one, kept in currentX and currentY. Velocities
 * must be set before the first apply, because prepare reads them once.
 */
package com.autonavi.base.ae.gmap.animation;

import android.graphics.Point;
import android.os.SystemClock;

import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.base.ae.gmap.GLMapState;

public final class FlingAnimation extends Animation2 {
    public DoubleValueInterpolator interpolator; // 双值插值器
    private int startX, startY; // 起始坐标
    private int currentX; // 当前X坐标
    private int currentY; // 当前Y坐标
    public float velocityX, velocityY; // X和Y方向的速度
    public boolean valid; // 动画是否有效
    public boolean calculated; // 计算状态
    private IPoint point; // 点对象

    /**
     * 构造函数，初始化起始坐标和插值器
     * @param startX 起始X坐标
     * @param startY 起始Y坐标
     */
    public FlingAnimation(int startX, int startY) {
        this.startX = startX;
        this.startY = startY;
        this.currentX = startX;
        this.currentY = startY;
        this.interpolator = new DoubleValueInterpolator();

        if (interpolator != null)
            interpolator.reset(); // 重置插值器

        this.velocityX = 0;
        this.velocityY = 0;
        this.valid = false; // 初始化有效状态
        this.calculated = false; // 初始化计算状态
        duration = 500; // 设置动画持续时间
    }

    /**
     * 准备动画所需的参数
     * @param o 地图状态对象(GLMapState)
     */
    public final void prepare(Object o) {
        GLMapState gLMapState = (GLMapState) o;
        if (gLMapState == null) return; // 检查状态对象是否为空
        calculated = false; // 标记为未计算
        finished = true; // 标记动画为完成状态

        // 计算X和Y方向的偏移量
        final int diffX = (int) (velocityX * duration / 2000);
        final int diffY = (int) (velocityY * duration / 2000);

        // 仅当两个方向的偏移量都不为0时才设置插值
        if (Math.abs(diffX) != 0 && Math.abs(diffY) != 0) {
            if (point == null)
                point = IPoint.a(); // 初始化点对象

            gLMapState.a(point);

            finished = false; // 标记动画为未完成状态

            interpolator.setStart(startX, startY); // 设置起始坐标
            interpolator.setEnd(startX - diffX, startY - diffY); // 设置结束坐标

            valid = interpolator.isValid(); // 检查插值有效性
        }
        calculated = true; // 标记为已计算
        // startTime is recorded even when the fling ended at once, so the clock starts right after
        // preparation.
        startTime = SystemClock.uptimeMillis(); // 记录动画开始时间
    }

    /**
     * 应用动画效果
     * @param o 地图状态对象(GLMapState)
     */
    @Override
    public final void apply(Object o) {
        GLMapState gLMapState = (GLMapState) o;
        if (gLMapState == null) return; // 检查状态对象是否为空

        // Preparation is lazy and happens once, because calculated stays true afterwards.
        if (!calculated) prepare(o); // 如果未计算，则准备参数

        if (finished) return; // 如果动画已完成，直接返回

        elapsed = SystemClock.uptimeMillis() - startTime; // 计算已过时间

        float fraction = (float) elapsed / duration; // 计算比例
        if (fraction > 1) {
            finished = true; // 如果比例大于1，标记为完成
            fraction = 1;
        }

        // With an invalid line, nothing is written, yet the animation still runs until its
        // duration passes.
        if (fraction < 0 || fraction > 1 || !valid)
            return; // 检查比例和有效性

        interpolator.interpolate(fraction); // 执行插值计算

        // 获取插值结果
        final int x = (int) interpolator.getX();
        final int y = (int) interpolator.getY();

        IPoint tmp = IPoint.a(); // 创建临时点对象
        gLMapState.a(startX + x - currentX, startY + y - currentY, (Point) tmp);
        gLMapState.a(tmp.x, tmp.y);

        // Keeps this frame's point so the next frame's step is taken from it.
        currentX = x; // 更新当前X坐标
        currentY = y; // 更新当前Y坐标

        tmp.b(); // 清理临时点对象
    }
}
