/*
 * Animates up to four map properties from one clock: a rotation that can run in two legs, a move
 * of the centre, a bearing and a scale. The caller enables a part by setting its flag and its
 * interpolator's end value. The first apply reads the current values from the GLMapState as start
 * points, drops parts with no span and records startTime. Each later apply turns elapsed time into
 * a fraction of duration and writes the interpolated values back into the state. matches compares
 * the four flags, which AnimationQueue uses to replace a queued twin.
 */
package com.autonavi.base.ae.gmap.animation;

import android.os.SystemClock;

import com.autonavi.amap.mapcore.IPoint;
import com.autonavi.base.ae.gmap.GLMapState;

public final class CompositeAnimation extends Animation2 {
    public SingleValueInterpolator rotationInterp = null; // 旋转插值器
    /**
     * Second rotation leg; apply reads its start and end whenever rotationPending is true, so it
     * must be set in that case.
     */
    SingleValueInterpolator rotationFollowInterp = null; // 旋转跟随插值器
    public DoubleValueInterpolator moveInterp = null; // 移动插值器
    public SingleValueInterpolator bearingInterp = null; // 方位插值器
    public SingleValueInterpolator scaleInterp = null; // 缩放插值器
    public boolean scaling; // 是否正在缩放
    /**
     * False until apply has captured start values; while false, every apply call runs the set-up
     * pass first.
     */
    boolean ready; // 是否准备好
    public boolean rotating; // 是否正在旋转
    public boolean moving; // 是否正在移动
    /**
     * Hold time in milliseconds between the two rotation legs; it is taken out of duration before
     * the legs share the rest.
     */
    public int delay; // 延迟时间
    public boolean bearingChanging; // 方位是否正在变化
    public boolean rotationPending; // 旋转是否挂起
    int firstDuration; // 第一次持续时间
    int secondDuration; // 第二次持续时间

    /**
     * 构造函数，初始化动画对象
     * @param duration 动画持续时间
     */
    public CompositeAnimation(int duration) {
        finished = false; // 初始化为未完成状态
        ready = false; // 初始化为未准备状态
        rotating = false; // 初始化为未旋转状态
        moving = false; // 初始化为未移动状态
        moveInterp = null; // 初始化移动插值器
        bearingChanging = false; // 初始化方位变化状态
        bearingInterp = null; // 初始化方位插值器
        rotationPending = false; // 初始化旋转挂起状态
        this.duration = 0; // 设置持续时间为0

        if (bearingInterp != null) {
            bearingInterp.reset(); // 重置方位插值器
        }
        if (moveInterp != null) {
            moveInterp.reset(); // 重置移动插值器
        }
        if (rotationInterp != null) {
            rotationInterp.reset(); // 重置旋转插值器
        }
        if (rotationFollowInterp != null) {
            rotationFollowInterp.reset(); // 重置旋转跟随插值器
        }
        if (scaleInterp != null) {
            scaleInterp.reset(); // 重置缩放插值器
        }
        this.duration = duration; // 设置持续时间
    }

    /**
     * 应用动画效果
     * @param o 传入的对象
     */
    @Override
    public final void apply(Object o) {
        GLMapState gLMapState = (GLMapState) o; // 类型转换
        if (gLMapState == null) return; // 检查状态对象是否为空

        // Set-up pass: starts are read from the live state, so the animation begins from wherever
        // the map currently is.
        if (!ready) {
            finished = true; // 标记为完成状态
            ready = false; // 重置准备状态

            if (gLMapState != null) {
                int angle; // 角度变量
                int centerX; // X中心坐标
                int centerY; // Y中心坐标
                if (rotating) {
                    // A rotating animation without rotationInterp ends here with finished still
                    // true, so it writes nothing and the queue removes it.
                    if (rotationInterp == null) {
                        ready = true; // 准备好状态
                        return; // 直接返回
                    }
                    float current = gLMapState.a(); // 获取当前角度
                    rotationInterp.setStart(current); // 设置起始角度

                    // If either leg has no span (under 1e-6), the two legs collapse into one
                    // straight to the follow leg's end, and the follow interpolator is dropped.
                    if (rotationPending) {
                        float angleDiff = rotationInterp.end - current; // 计算角度差
                        float followDiff = rotationFollowInterp.start - rotationFollowInterp.end; // 计算跟随角度差
                        if ((double) Math.abs(angleDiff) < 1e-06 || (double) Math
                                .abs(followDiff) < 1e-06) {
                            rotationPending = false; // 更新旋转状态
                            rotationInterp.setEnd(rotationFollowInterp.end); // 设置结束角度
                            rotationInterp.isValid(); // 检查插值有效性
                            rotationFollowInterp = null; // 清空跟随插值器
                        } else {
                            rotationInterp.isValid(); // 检查插值有效性
                            rotationFollowInterp.isValid(); // 检查跟随插值有效性
                        }
                    }

                    // A single-leg rotation whose start already equals its end is dropped from the
                    // animation.
                    if (!rotationPending && Math.abs(rotationInterp.start - rotationInterp.end) < 1e-06)
                        rotating = false; // 检查角度变化
                    if (rotating) {
                        if (rotationPending) {
                            // Halving the time left after the delay, e.g. duration 1000 and delay
                            // 200, gives 400 ms to each leg.
                            firstDuration = (duration - delay) >> 1; // 计算第一次持续时间
                            secondDuration = firstDuration; // 计算第二次持续时间
                        } else {
                            firstDuration = duration; // 设置第一次持续时间
                        }
                    }
                }

                if (moving && (moveInterp != null)) {
                    IPoint tmpPoint = IPoint.a(); // 创建临时点对象
                    gLMapState.a(tmpPoint);

                    centerX = tmpPoint.x; // 设置X中心坐标
                    centerY = tmpPoint.y; // 设置Y中心坐标

                    tmpPoint.b(); // 清理临时点对象

                    // The move starts from the point the state filled in, and moving becomes false
                    // if the end is within 0.0001 of it on both axes.
                    moveInterp.setStart(centerX, centerY); // 设置移动起始坐标
                    moving = moveInterp.isValid(); // 检查移动有效性
                }

                if (bearingChanging && (bearingInterp != null)) {
                    float currentBearing = gLMapState.c(); // 获取当前方位
                    float targetBearing = bearingInterp.end; // 获取结束方位

                    // Bearing takes the short way round. From above 180, a target of 0 becomes
                    // 360, then a gap beyond ±180 shifts the target by 360. E.g. current 350 and
                    // target 10 give a gap of -340, so the target becomes 370, a turn of 20.
                    if (currentBearing > 180 && targetBearing == 0) {
                        targetBearing = 360; // 特殊情况处理
                    }

                    angle = (int) currentBearing; // 转换为整型
                    angle = ((int) targetBearing) - angle; // 计算角度差
                    if (angle > 180) targetBearing -= 360; // 角度调整
                    else if (angle < -180) targetBearing += 360; // 角度调整

                    bearingInterp.setStart(currentBearing); // 设置方位起始值
                    bearingInterp.setEnd(targetBearing); // 设置方位结束值
                    bearingChanging = bearingInterp.isValid(); // 检查方位有效性
                }

                if (scaling && (scaleInterp != null)) {
                    float currentScale = gLMapState.b(); // 获取当前缩放比例
                    scaleInterp.setStart(currentScale); // 设置缩放起始值
                    scaling = scaleInterp.isValid(); // 检查缩放有效性
                }

                // The animation is unfinished only while at least one part still has a non-empty
                // span.
                if (moving || rotating || bearingChanging || scaling) {
                    finished = false; // 标记为未完成状态
                } else {
                    finished = true; // 标记为完成状态
                }

                ready = true; // 准备好状态
                // Time counts from the end of set-up, so the first frame's fraction is near 0.
                startTime = SystemClock.uptimeMillis(); // 记录开始时间
            }
        }

        if (finished) return; // 如果动画已完成，直接返回

        elapsed = SystemClock.uptimeMillis() - startTime; // 计算已过时间

        // A zero duration finishes without writing any interpolated value.
        if (duration == 0) {
            finished = true; // 如果持续时间为0，标记为完成状态
            return; // 直接返回
        }

        float fraction = (float) elapsed / duration; // 计算比例

        // Past the duration the fraction is clamped to 1 and finished is set, so this last frame
        // writes the values for fraction 1.
        if (fraction > 1.0F) {
            finished = true; // 如果比例大于1，标记为完成
            fraction = 1.0F; // 限制比例为1
        } else if (fraction < 0.0F) {
            finished = true; // 如果比例小于0，标记为完成
            return; // 直接返回
        }

        if (rotating) {
            float currentRotation = gLMapState.a(); // 获取当前旋转角度
            float targetRotation; // 目标旋转角度

            if (rotationPending) {
                // The leg is picked by elapsed time: the first leg, then a hold at its end during
                // delay, then the follow leg. E.g. with legs of 400 and delay 200, elapsed 700
                // gives follow phase (700 - 400 - 200) / 400 = 0.25.
                if (elapsed <= firstDuration) {
                    float phase = (float) elapsed / firstDuration; // 计算第一阶段比例
                    rotationInterp.interpolate(phase); // 执行插值计算
                    targetRotation = rotationInterp.getValue(); // 获取目标旋转角度
                } else if (elapsed <= (firstDuration + delay)) {
                    targetRotation = rotationInterp.end; // 设置目标旋转角度
                } else {
                    float phase = (float) (elapsed - firstDuration - delay) / secondDuration; // 计算第二阶段比例
                    rotationFollowInterp.interpolate(phase); // 执行跟随插值计算
                    targetRotation = rotationFollowInterp.getValue(); // 获取跟随目标旋转角度
                }
                // On the final frame the follow leg's end is written directly, whatever phase was
                // computed.
                if (finished)
                    targetRotation = rotationFollowInterp.end; // 更新目标旋转角度
            } else {
                rotationInterp.interpolate(fraction); // 执行旋转插值计算
                targetRotation = rotationInterp.getValue(); // 获取目标旋转角度
            }

            gLMapState.a(targetRotation); // 更新地图旋转角度
        }

        if ((moveInterp != null) && moving) {
            moveInterp.interpolate(fraction); // 执行移动插值计算

            final int startX = (int) moveInterp.startX; // 获取起始X坐标
            final int startY = (int) moveInterp.startY; // 获取起始Y坐标

            final int endX = (int) moveInterp.endX; // 获取结束X坐标
            final int endY = (int) moveInterp.endY; // 获取结束Y坐标

            final float value = moveInterp.getOutput(); // 获取输出值

            // Only the eased output comes from moveInterp; the position is rebuilt from
            // int-truncated ends, e.g. start 100, end 300 and output 0.5 give 100 + 200 * 0.5 =
            // 200.
            final int x = startX + (int) ((endX - startX) * value);
            final int y = startY + (int) ((endY - startY) * value);

            gLMapState.a(x, y);
        }

        if ((bearingInterp != null) && bearingChanging) {
            bearingInterp.interpolate(fraction); // 执行方位插值计算
            // Bearing values are truncated to int before they are applied.
            gLMapState.b((int) bearingInterp.getValue()); // 更新地图方位
        }

        if ((scaleInterp != null) && scaling) {
            scaleInterp.interpolate(fraction); // 执行缩放插值计算
            gLMapState.c(scaleInterp.getValue()); // 更新缩放比例
        }

    }

    /**
     * 判断动画是否匹配
     * @param other 另一个动画对象
     * @return 是否匹配
     */
    public final boolean matches(CompositeAnimation other) {
        // Only the four part flags are compared, not interpolator values, so two moves to
        // different targets still match.
        return (this.scaling == other.scaling) &&
                (this.bearingChanging == other.bearingChanging) &&
                (this.rotating == other.rotating) && (this.moving == other.moving);
    }
}
