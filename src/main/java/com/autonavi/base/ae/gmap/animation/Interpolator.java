/*
 * Shared easing core: subclasses hold start and end values and set hasStart, hasEnd and computed.
 * This class maps a progress value through one of seven curves chosen by type and keeps the result
 * in output. isValid runs compute lazily, only after a setter has cleared computed, and subclasses
 * read output to place their value between start and end.
 */
package com.autonavi.base.ae.gmap.animation;

public abstract class Interpolator {

    // 抽象计算方法，由子类实现具体的插值逻辑
    public abstract void compute();

    // 插值状态标志
    protected boolean computed = false; // 是否已计算
    protected boolean valid = false; // 插值是否有效
    protected int type = 0; // 插值类型
    /**
     * Scales the exponent for types 1 and 2: the power used is 2 * factor, so the default 1 gives
     * squares.
     */
    protected float factor = 1.0F; // 插值因子
    protected float input; // 输入值
    protected float output; // 输出值
    protected boolean hasStart; // 是否有起始值
    protected boolean hasEnd; // 是否有结束值

    // 重置插值状态
    public void reset() {
        computed = false;
        valid = false;
        type = 0;
        factor = 1.0F;
        computed = false;
        valid = false;
        hasStart = false;
        hasEnd = false;
    }

    // 判断插值是否有效
    public final boolean isValid() {
        if (!computed) {
            compute();
        }
        // False when compute leaves valid unset, e.g. when only one end was given.
        return computed && valid;
    }

    // 获取输出值
    public final float getOutput() {
        return output;
    }

    // 执行插值计算
    public final void interpolate(float f) {
        input = f; // 设置输入值
        switch (type) {
            case 1: // 二次插值
                // E.g. f 0.5 with factor 1 gives 0.25.
                f = (float) Math.pow(f, 2 * factor);
                break;
            case 0: // 线性插值
                break;
            case 2: // 二次减速插值
                // E.g. f 0.5 gives 1 - 0.25 = 0.75.
                if (factor == 1.0F) f = 1 - (1 - f) * (1 - f); // 默认减速
                else f = (float) (1 - Math.pow(1 - f, 2 * factor));
                break;
            case 3: // 余弦插值
                // Rises from 0 at f 0 to 1 at f 1, passing 0.5 at the midpoint.
                f = (float) (0.5 + 0.5 * Math.cos(3.1415926535897931 * (1 + f)));
                break;
            case 4: // 回弹插值
                // The stretched input falls into one of four parabolic arcs, the last three
                // dipping to 0.7, 0.9 and 0.95; e.g. f 0.5 gives f2 0.5613, the second arc, and 8
                // * 0.0141² + 0.7 ≈ 0.7016.
                float f2 = f * 1.1226f;
                if (f2 < 0.3535f) f = 8 * f2 * f2; else if (f2 < 0.7408f) {
                    f2 -= 0.54719f;
                    f = 8 * f2 * f2 + 0.7f;
                } else if (f2 < 0.9644f) {
                    f2 -= 0.8526f;
                    f = 8 * f2 * f2 + 0.9f;
                } else {
                    f2 -= 1.0435f;
                    f = 8 * f2 * f2 + 0.95f;
                }
                break;
            case 5: // 超过速度插值
                f -= 1;
                // With g = f - 1 this is g²(3g + 2) + 1: 0 at f 0, 1 at f 1, and above 1 for f
                // past one third, e.g. f 0.8 gives 0.04 * 1.4 + 1 = 1.056.
                f = f * f * (3 * f + 2) + 1; // 超过速度
                break;
            case 6: // 来回山顶插值
                // Gives 0, 1, 0, 1, 0 at f 0, 0.25, 0.5, 0.75 and 1, and 0 outside that range.
                if (f < 0) f = 0; else if (f < 0.25F) f = 4 * f; else if (f < 0.5F) f = 2 - 4 * f; else if (f < 0.75F) f = 4 * f - 2; else if (f <= 1) f = 4 - 4 * f; else f = 0; // 来回山顶
                break;
            default:
                f = 0;
                break;
        }
        output = f; // 设置输出值
    }

    // 设置插值类型和因子
    public final void setTypeAndFactor(int type, float factor) {
        this.type = type; // 设置类型
        this.factor = factor; // 设置因子
    }

    // 构造函数，初始化默认状态
    public Interpolator() {
        computed = false;
        valid = false;
        hasStart = false;
        hasEnd = false;
    }
}
