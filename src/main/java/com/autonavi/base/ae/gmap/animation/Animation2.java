/*
 * Base for animations that advance through repeated apply calls; subclasses set finished
 * themselves, and duration defaults to 300 milliseconds.
 */
package com.autonavi.base.ae.gmap.animation;

public abstract class Animation2 {
    protected int duration = 300; // 动画持续时间，单位为毫秒
    protected boolean finished = false; // 动画是否完成
    protected long startTime = -1; // 动画开始时间
    protected long elapsed = 0; // 已经过的时间

    // 抽象方法，子类需要实现，用于应用动画
    public abstract void apply(Object o);

    // 判断动画是否完成
    public final boolean isFinished() {
        return finished;
    }
}
