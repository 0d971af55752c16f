/*
 * Pull-to-refresh header made of an arrow icon and a status text, centered in a horizontal row.
 * The RefreshLayoutChild calls drive it through its states. onScroll switches between pull and
 * release prompts as the drag fraction crosses 1. showLoading plays a loading animation.
 * onRefreshFinished shows a success or error icon. resetState and showPullState restore the idle
 * arrow. The isReady and released flags are shared across these calls, and an optional
 * RefreshListener is told when the header resets or returns to pulling.
 */
package com.gardetia.smartcity.views.refresh;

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

/**
 * Desc: 经典下拉刷新Header，包含箭头图片和状态文字
 */
@SuppressLint("NewApi")
public class ClassicalHeader extends FrameLayout implements RefreshLayoutChild {

    private ImageView arrowImage;
    private TextView statusText;
    /**
     * Spins about its own center, one full turn per 800 ms, repeating without end once the
     * constructor configures it.
     */
    private RotateAnimation rotateAnimation = new RotateAnimation(0, 360f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Set false by showLoading and back to true by onRefreshFinished or resetState. While it is
     * false, onScroll ignores drag progress.
     */
    boolean isReady = true;
    /**
     * True after the drag passes the threshold and the arrow is turned. This makes each crossing
     * animate only once.
     */
    boolean released = false;

    public ClassicalHeader(@NonNull Context context) {
        this(context, null);
    }

    public ClassicalHeader(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicalHeader(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);
        // -2 is WRAP_CONTENT. The row is centered in the frame through the gravity on the layout
        // params that addView creates.
        addView(linearLayout, -2, -2);
        ((LayoutParams) linearLayout.getLayoutParams()).gravity = Gravity.CENTER;

        arrowImage = new ImageView(context);
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        arrowImage.setScaleType(ImageView.ScaleType.CENTER);
        linearLayout.addView(arrowImage);

        statusText = new TextView(context);
        statusText.setTextSize(14);
        statusText.setText("下拉刷新");
        statusText.setTextColor(Color.parseColor("#666666"));
        LinearLayout.LayoutParams statusTextParams = new LinearLayout.LayoutParams(-2, -2);
        // A raw 20 px gap between arrow and text, not dp-converted like the padding.
        statusTextParams.leftMargin=20;
        linearLayout.addView(statusText, statusTextParams);


        rotateAnimation.setDuration(800);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setRepeatMode(Animation.RESTART);

        // The 10 dp top and bottom padding is part of getHeight, which sets both the reported
        // refresh state and the pull limit.
        setPadding(0, DisplayUtil.dp2px(10), 0, DisplayUtil.dp2px(10));
    }

    @Override
    public final int getRefreshState() {
        return getHeight();
    }

    @Override
    public final int getPullHeight() {
        // The maximum pull is four header heights; for example, a 60 px header allows 240 px.
        return getHeight() * 4;
    }

    @Override
    public final void resetState() {
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        statusText.setText("下拉刷新");
        // Re-enables release tracking and notifies the listener with true. It does not clear
        // released.
        isReady = true;
        arrowImage.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onRefreshFinished(true);
        }
    }

    @Override
    public final void showPullState() {
        arrowImage.setImageResource(R.drawable.ic_arrow_down);
        // The arrow points down again and released is cleared, so the next threshold crossing
        // animates.
        arrowImage.setRotation(0);
        released = false;
        statusText.setText("下拉刷新");
        if (listener != null) {
            listener.onRefreshFinished(false);
        }
    }

    @Override
    public final void showLoading() {

        arrowImage.setImageResource(R.drawable.bga_refresh_loding);
        ((AnimationDrawable) arrowImage.getDrawable()).start();
        statusText.setText("正在刷新...");
        isReady = false;
    }

    @Override
    public final void onRefreshFinished(boolean isSuccess) {
        // Clears any view animation and resets rotation, so the result icon appears upright even
        // if the arrow was flipped.
        arrowImage.clearAnimation();
        arrowImage.setRotation(0);
        if (isSuccess) {
            statusText.setText("刷新成功");
            arrowImage.setImageResource(R.drawable.refresh_success);
        } else {
            arrowImage.setImageResource(R.drawable.refresh_error);
            statusText.setText("刷新失败");
        }
        isReady = true;
    }

    RefreshListener listener;

    @Override
    public final void onScroll(float fraction, boolean isForward) {
        // Only a backward scroll while not loading updates the prompt, with fraction 1 as the
        // release threshold. At fraction 1.2 with released false, the text changes and the arrow
        // rotates to -180. Falling back to 0.8 reverses it.
        if (!isForward && isReady) {
            if (fraction >= 1 && !released) {
                released = true;
                statusText.setText("释放刷新");
                arrowImage.animate().rotation(-180F).start();
            } else if (fraction < 1 && released) {
                released = false;
                arrowImage.animate().rotation(0F).start();
                statusText.setText("下拉刷新");
            }
        }
    }

    /**
     * Stores the listener that resetState and showPullState notify. With null, nothing is
     * notified.
     */
    public void setVisiable(RefreshListener listener) {
        this.listener = listener;
    }

    /**
     * Receives true when the header resets to idle and false when it returns to the pull prompt.
     */
    public interface RefreshListener {
        void onRefreshFinished(boolean isSuccess);
    }
}
