package com.gardetia.smartcity.views.refresh.page;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull-to-refresh container with a header and a footer (RefreshPage children; a
 * ClassicalPageHeader and ClassicalPageFooter are added when the layout gives none) around one
 * content view. Pulling the content down at its top, or up at its bottom, drags the header or
 * footer into view; released once it is fully shown, it shows its loading state and the refresh
 * or foot listener runs. finishRefresh(success) ends either. A footer set finished
 * (setFooterFinished(true)) loads no more.
 */
public class JPageRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh(JPageRefreshLayout layout);
    }

    private boolean refreshEnable;
    private OnRefreshListener refreshListener;
    private OnRefreshListener footRefreshListener;
    private View header;
    private View footer;
    private View content;
    /** The page that is loading, or null. */
    private RefreshPage loadingPage;
    private final int touchSlop;
    private float downY;
    /** The page being pulled, or null. */
    private RefreshPage pulling;
    private float offset;
    private ValueAnimator animator;

    public JPageRefreshLayout(Context context) {
        this(context, null);
    }

    public JPageRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JPageRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setRefreshEnable(boolean refreshEnable) {
        this.refreshEnable = refreshEnable;
    }

    public void setJRefreshListener(OnRefreshListener listener) {
        this.refreshListener = listener;
    }

    public void setJFootRefreshListener(OnRefreshListener listener) {
        this.footRefreshListener = listener;
    }

    /** A finished footer shows that all is loaded and starts no more loads. */
    public void setFooterFinished(boolean finished) {
        ((RefreshPage) footer).setFinised(finished);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // The first RefreshPage becomes the header and the second the footer; later ones are
            // ignored. The first other view becomes the content.
            if (child instanceof RefreshPage) {
                if (header == null) {
                    header = child;
                } else if (footer == null) {
                    footer = child;
                }
            } else if (content == null) {
                content = child;
            }
        }
        if (header == null) {
            header = new ClassicalPageHeader(getContext());
            // Gravity pins each page to its edge, and the translation in moveTo then moves it out
            // of view.
            addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
        // The footer always exists after inflation, which setFooterFinished and moveTo rely on.
        if (footer == null) {
            footer = new ClassicalPageFooter(getContext());
            addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The translations depend on the measured heights, so each layout applies the offset
        // again.
        moveTo(offset);
    }

    private void moveTo(float y) {
        offset = y;
        // The header sits its height above the top edge and the footer its height below the
        // bottom. With footer height 80, an offset of -80 gives the footer translation 0, its
        // laid-out place.
        header.setTranslationY(y - header.getHeight());
        footer.setTranslationY(y + footer.getHeight());
        if (content != null) {
            content.setTranslationY(y);
        }
    }

    private boolean busy() {
        // Busy while either page loads. The header cannot be pulled during the footer's load, and
        // the reverse holds too.
        return !refreshEnable || loadingPage != null || content == null || (animator != null && animator.isRunning());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (busy()) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = null;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // Checking pulling == null keeps the direction that was chosen first for the rest
                // of the gesture.
                if (pulling == null && dy > touchSlop && !content.canScrollVertically(-1)) {
                    pulling = (RefreshPage) header;
                    // The slop is taken off in the pull's direction, so the offset starts from 0.
                    downY += touchSlop;
                } else if (pulling == null && dy < -touchSlop && !content.canScrollVertically(1)
                        && footRefreshListener != null && !((RefreshPage) footer).isFinished()) {
                    // A footer pull needs the content at its bottom, a foot listener and an
                    // unfinished footer.
                    pulling = (RefreshPage) footer;
                    downY -= touchSlop;
                }
                if (pulling != null) {
                    pulling.showPullState();
                }
                break;
            default:
                break;
        }
        return pulling != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Claiming ACTION_DOWN keeps the gesture coming to this view when no child takes it.
        if (pulling == null) {
            // No child took the touch: the same start test runs here.
            return onInterceptTouchEvent(ev) || ev.getActionMasked() == MotionEvent.ACTION_DOWN && refreshEnable;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // The header offset is clamped to 0..max and the footer offset to -max..0. Moving
                // back past the start holds at 0.
                float y = pulling == header
                        ? Math.max(0, Math.min(dy, pulling.getMaxHeight()))
                        : Math.min(0, Math.max(dy, -pulling.getMaxHeight()));
                moveTo(y);
                // For the footer y is negative, so the fraction is too: -40 over 80 gives -0.5.
                if (pulling.getPullHeight() > 0) {
                    pulling.onScroll(y / pulling.getPullHeight(), false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // pulling is cleared before release, and the page travels in a local variable.
                RefreshPage page = pulling;
                pulling = null;
                release(page);
                break;
            default:
                break;
        }
        return true;
    }

    /** Starts loading when the page was pulled its full height, else lets it go back. */
    private void release(RefreshPage page) {
        int height = page.getPullHeight();
        // abs covers the footer's negative offset.
        if (height > 0 && Math.abs(offset) >= height) {
            loadingPage = page;
            page.showLoading();
            // While loading, the header rests at +height and the footer at -height.
            animateTo(page == header ? height : -height, null);
            OnRefreshListener listener = page == header ? refreshListener : footRefreshListener;
            if (listener != null) {
                listener.onRefresh(this);
            }
        } else {
            animateTo(0, page);
        }
    }

    /** Ends the header's or footer's load: it shows success or failure, then slides away. */
    public void finishRefresh(boolean success) {
        final RefreshPage page = loadingPage;
        // Without a running load this does nothing.
        if (page == null) {
            return;
        }
        page.onRefreshFinished(success);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // loadingPage stays set while the result shows, so busy() blocks new pulls for
                // those 500 ms. After that, the running animator blocks them.
                loadingPage = null;
                animateTo(0, page);
            }
        }, 500);
    }

    private void animateTo(float target, final RefreshPage resetPage) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(offset, target);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                moveTo((Float) animation.getAnimatedValue());
            }
        });
        // Only animations back to 0 reset the page. A cancel also runs onAnimationEnd.
        if (resetPage != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    resetPage.resetState();
                }
            });
        }
        animator.start();
    }
}
