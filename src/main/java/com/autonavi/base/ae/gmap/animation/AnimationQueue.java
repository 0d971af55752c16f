/*
 * Runs queued animations one at a time against a GLMapState. update applies only the head, or,
 * once the head reports finished, notifies the listener and removes it. addAnimation appends, but
 * first discards the tail when the new animation is an unfinished, non-moving CompositeAnimation
 * whose flags equal the tail's. update, clear and size lock the queue object, while addAnimation
 * locks the synchronized list.
 */
package com.autonavi.base.ae.gmap.animation;

import com.autonavi.base.ae.gmap.GLMapState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AnimationQueue {
    private List<Animation2> animations; // 同步的动画队列

    /**
     * Holds the value given with the most recent addAnimation, so each completion notifies the
     * listener with that latest value rather than the one passed with the animation that just
     * finished.
     */
    public com.amap.api.maps.a_2.a_3 mapState; // 动画完成时回传给监听器的对象

    // 监听器接口，用于处理动画完成事件
    public interface AnimationQueueListener {
        // 动画完成时调用的方法
        void onAnimationFinished(com.amap.api.maps.a_2.a_3 mapState);
    }

    public AnimationQueueListener listener; // 监听器

    public AnimationQueue() {
        // 使用 Collections.synchronizedList 确保线程安全
        animations = Collections.synchronizedList(new ArrayList<Animation2>()); 
    }

    // 清空动画队列的方法
    public final synchronized void clear() {
        animations.clear();
    }

    // 获取动画队列大小的方法
    public final synchronized int size() {
        return animations.size();
    }

    // 更新动画状态的方法
    public final synchronized void update(GLMapState gLMapState) {
        // update advances at most one animation per call, so queued animations play strictly in
        // order, never overlapping.
        if (gLMapState == null) return; // 检查 GLMapState 是否为空
        if (animations.size() <= 0)return; // 队列为空时直接返回

        // 获取队列中的第一个动画
        Animation2 animation = animations.get(0);
        if (animation == null)return; // 检查动画是否为空

        // 如果动画已完成，通知监听器并移除动画
        if (animation.isFinished()) {
            // A finished head is removed on the update after it finished, and that call applies
            // nothing, so the next animation starts one call later.
            if (listener != null)listener.onAnimationFinished(mapState); // 通知监听器
            animations.remove(animation);
        } else {
            animation.apply(gLMapState); // 应用动画效果
        }
    }

    // 添加动画的方法
    public final void addAnimation(Animation2 animation, com.amap.api.maps.a_2.a_3 mapState) {
        // A synchronizedList uses the wrapper itself as its lock, so holding it here keeps the
        // size check, the tail removal and the add together as one step against the list's own
        // methods.
        synchronized (animations) {
            // A finished animation, or an empty queue, is appended without touching the tail.
            if (!animation.isFinished() && animations.size() > 0) { // 检查队列中是否有动画
                // 获取队列中的最后一个动画
                Animation2 last = animations.get(animations.size() - 1);
                if (last != null) {
                    // 如果当前动画是复合动画并且与最后一个动画匹配且不在移动，则移除最后一个动画
                    if (animation instanceof CompositeAnimation && last instanceof CompositeAnimation && ((CompositeAnimation) animation).matches((CompositeAnimation) last) && !((CompositeAnimation) animation).moving) {
                        // If the queue holds only one animation, the tail removed here is the
                        // running head, so a repeated zoom-only request replaces the current one
                        // instead of piling up.
                        animations.remove(last);
                    }
                }
            }
            animations.add(animation);
            this.mapState = mapState; // 设置地图状态
        }
    }
}
