package com.gardetia.smartcity.views.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container. Its header is the child that is a RefreshLayoutChild (a
 * ClassicalHeader is added when the layout gives none); the other child is the content. Pulling
 * the content down while it is scrolled to its top drags the header into view (at most
 * getPullHeight); released once the whole header (getRefreshState, its height) is in view, the
 * header shows its loading state, isRefreshing turns true and the
 * listener's onRefresh runs. finishRefresh(success) shows the result and hides the header again.
 */
public class JRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    /** True from the release that starts a refresh until finishRefresh. */
    public boolean isRefreshing;

    /**
     * Starts false, so no pull works until setRefreshEnable(true).
     */
    private boolean refreshEnable;
    private OnRefreshListener listener;
    private View header;
    private RefreshLayoutChild headerChild;
    private View content;
    private final int touchSlop;
    private float downY;
    private boolean dragging;
    /**
     * Current pull distance in pixels. The header and the content are both translated by it.
     */
    private float offset;
    private ValueAnimator animator;

    public JRefreshLayout(Context context) {
        this(context, null);
    }

    public JRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // How far a finger may move before it counts as a drag, scaled for this screen.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public void setJRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the first RefreshLayoutChild becomes the header. The first other child, or a
            // second RefreshLayoutChild, becomes the content.
            if (child instanceof RefreshLayoutChild && header == null) {
                header = child;
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicalHeader(getContext());
            // Index 0 adds the default header before the content, so the content draws over it.
            addView(header, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        // This cast holds only while ClassicalHeader is a RefreshLayoutChild.
        headerChild = (RefreshLayoutChild) header;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The header's translation depends on its height, which is 0 before the first layout. Each
        // layout applies the offset again.
        moveTo(offset);
    }

    private void moveTo(float y) {
        offset = y;
        if (header != null) {
            // The header sits its own height above the top. At offset 0 it is hidden; at offset
            // equal to its height, its bottom meets the content's top.
            header.setTranslationY(y - header.getHeight());
        }
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // No drag starts during a refresh, during an animation or without content. Returning false
        // leaves the touch to the children.
        if (!refreshEnable || isRefreshing || content == null || (animator != null && animator.isRunning())) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag starts only on a downward move beyond the slop while the content cannot
                // scroll further up.
                if (ev.getY() - downY > touchSlop && !content.canScrollVertically(-1)) {
                    dragging = true;
                    // Moving downY by the slop makes the pull start at 0 instead of jumping by
                    // touchSlop pixels.
                    downY += touchSlop;
                    headerChild.showPullState();
                }
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claiming ACTION_DOWN here keeps the rest of the gesture coming to this view when no
        // child takes it.
        if (!dragging) {
            // No child took the touch: the same start test runs here.
            return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && refreshEnable;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Clamped to 0..getPullHeight. Moving back above the start keeps the header hidden
                // and never moves the content up.
                float y = Math.max(0, Math.min(ev.getY() - downY, headerChild.getPullHeight()));
                moveTo(y);
                int headerHeight = headerChild.getRefreshState();
                // Progress is the offset over the header height: 60 over 120 gives 0.5. It can
                // pass 1 when getPullHeight is larger. A height of 0 skips the division.
                if (headerHeight > 0) {
                    headerChild.onScroll(y / headerHeight, isRefreshing);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cleared before release, so the next gesture starts again with the interception
                // test.
                dragging = false;
                release();
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts the refresh when the header was pulled its full height, else lets it go back. */
    private void release() {
        int headerHeight = headerChild.getRefreshState();
        // A header height of 0 never starts a refresh.
        if (headerHeight > 0 && offset >= headerHeight) {
            // isRefreshing is set before the listener runs, so a finishRefresh called from inside
            // onRefresh still takes effect.
            isRefreshing = true;
            headerChild.showLoading();
            animateTo(headerChild.getRefreshState(), false);
            if (listener != null) {
                listener.onRefresh();
            }
        } else {
            animateTo(0, true);
        }
    }

    /** Ends a refresh: the header shows success or failure, then slides away. */
    public void finishRefresh(boolean success) {
        // Without a running refresh this does nothing, so a second call is ignored.
        if (!isRefreshing) {
            return;
        }
        isRefreshing = false;
        headerChild.onRefreshFinished(success);
        // The result stays in view for 500 ms before the header slides away.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                animateTo(0, true);
            }
        }, 500);
    }

    private void animateTo(float target, final boolean hidden) {
        // A cancelled animator still runs its onAnimationEnd, so cancelling a hiding animation
        // resets the header at that moment.
        if (animator != null) {
            animator.cancel();
        }
        // Starts from the current offset, so an interrupted animation continues without a jump.
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        // Only a hiding animation resets the header. The animation to the loading position keeps
        // its loading state.
        if (hidden) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    headerChild.resetState();
                }
            });
        }
        animator.start();
    }
}
