/*
 * Builds a load-more footer with an arrow icon and a status line, and moves them through pull,
 * release, loading, result and all-loaded states as the RefreshPage callbacks arrive. onScroll
 * flips the arrow and prompt only when the pull crosses the -1 threshold, and triggered makes each
 * crossing act once. showLoading clears canLoadMore, so scroll updates are ignored until
 * showPullState restores it. The finished flag, set through setFinised, decides what resetState
 * shows.
 */
package com.gardetia.smartcity.views.refresh.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;

@SuppressLint("NewApi")
public class ClassicalPageFooter extends FrameLayout implements RefreshPage {

    private TextView statusText;
    private ImageView arrowImage;
    /**
     * When true, resetState shows the all-data-loaded message instead of the pull prompt.
     */
    private boolean finished = false;
    private RotateAnimation rotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation
            .RELATIVE_TO_SELF, 0.5f);

    public ClassicalPageFooter(@NonNull Context context) {
        this(context, null);
    }

    public ClassicalPageFooter(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicalPageFooter(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LinearLayout linear = new LinearLayout(context);
        linear.setOrientation(LinearLayout.HORIZONTAL);
        linear.setGravity(Gravity.CENTER_VERTICAL);
        addView(linear, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // addView created FrameLayout params for the row, so this cast holds, and the gravity
        // centres the arrow and text in the footer.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) linear.getLayoutParams();
        lp.gravity = Gravity.CENTER;

        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER);
        linear.addView(arrowImage);

        statusText = new TextView(context);
        statusText.setTextSize(14);
        statusText.setText("上拉刷新");
        statusText.setTextColor(Color.parseColor("#666666"));

        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        statusTextParams.leftMargin = 20;
        linear.addView(statusText, statusTextParams);

        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);
        // The 10dp top and bottom padding counts toward getHeight, and so toward the pull and max
        // heights.
        setPadding(0, com.gardetia.smartcity.views.refresh.DisplayUtil.dp2px(10), 0, com.gardetia.smartcity.views.refresh.DisplayUtil.dp2px(10));
    }

    @Override
    public void setFinised(boolean finished) {
        this.finished = finished;
    }

    @Override
    public final boolean isFinished() {
        return finished;
    }

    @Override
    final public int getPullHeight() {
        // Measured height, so it is 0 until the footer has been laid out.
        return getHeight();
    }

    FooterListener listener;

    @Override
    public final int getMaxHeight() {
        // The pull limit is four footer heights, e.g. a 60px footer allows up to 240px.
        return getHeight() * 4;
    }

    public void setVisiable(FooterListener listener) {
        this.listener = listener;
    }

    /**
     * Cleared by showLoading and set again only by showPullState; while false, onScroll leaves the
     * loading display alone.
     */
    boolean canLoadMore = true;

    @Override
    final public void showPullState() {
        canLoadMore = true;
        arrowImage.setImageResource(R.drawable.ic_arrow_up);
        arrowImage.setRotation(0);
        triggered = false;
        statusText.setText("上拉可以加载更多");
        arrowImage.setVisibility(VISIBLE);
    }


    @Override
    final public void resetState() {
        if (finished) {
            statusText.setText("已经加载全部数据");
            // The transparent drawable hides the arrow once everything is loaded. Neither branch
            // touches triggered or canLoadMore.
            arrowImage.setImageResource(R.drawable.transparent);
        } else {
            arrowImage.setImageResource(R.drawable.ic_arrow_up);
            statusText.setText("上拉可以加载更多");
        }
    }

    @Override
    final public void showLoading() {
        arrowImage.setImageResource(R.drawable.bga_refresh_loding);
        // The cast requires this resource to be an animation drawable; starting it runs the
        // loading frames.
        AnimationDrawable anim = (AnimationDrawable) arrowImage.getDrawable();
        anim.start();
        statusText.setText("正在加载更多的数据...");
        canLoadMore = false;
    }

    @Override
    final public void onRefreshFinished(boolean success) {

        arrowImage.clearAnimation();
        // Resets any -180 rotation left from the release state so the result icon is drawn
        // upright.
        arrowImage.setRotation(0);
        if (success) {
            statusText.setText("加载成功");
            arrowImage.setImageResource(R.drawable.refresh_success);
        } else {
            arrowImage.setImageResource(R.drawable.refresh_error);
            statusText.setText("加载失败");
        }
    }

    public interface FooterListener {

    }

    /**
     * Whether the last scroll crossed the release threshold; it keeps the arrow animation from
     * restarting on every scroll event.
     */
    boolean triggered = false;

    @Override
    public final void onScroll(float percent, boolean refreshing) {
        if (refreshing) {
            return;
        }
        if (!canLoadMore) {
            return;
        }
        // Footer progress is negative: e.g. -1.2 switches to the release prompt and rotates the
        // arrow once, and returning to -0.5 undoes it. Repeated values on the same side change
        // nothing.
        if (percent <= -1f && !triggered) {
            triggered = true;
            statusText.setText("松开立即加载更多");
            arrowImage.animate().rotation(-180).start();
        } else if (percent > -1f && triggered) {
            triggered = false;
            arrowImage.animate().rotation(0).start();
            statusText.setText("上拉可以加载更多");
        }
    }
}
