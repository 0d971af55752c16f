/*
 * A slide-to-confirm control built on DragLayout: a square image the height of the view is dragged
 * along a track with a centered white label behind it. Releasing the image with its right edge at
 * or past the view's right edge reports onSlide; any shorter drag animates the image's left margin
 * back to zero. Pressing again cancels a running return animation so the new drag starts from
 * where the image is.
 */
package com.lanvilio.base.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * 滑动按钮
 */
public class SlideButton extends DragLayout implements DragLayout.DragListener {

    private static final String TAG = "SlideButton";
    private static final boolean DEBUG = false;

    private TextView mText;
    private ImageView mSlideImage;
    private ValueAnimator mScrollBackAnim;
    private SlideListener mLsnr;
    private int mSlideImageSize;

    public interface SlideListener {

        void onSlide();
    }

    public SlideButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        setMarginMode(3);

        mSlideImage = new ImageView(getContext());
        mSlideImage.setClickable(true);
        mSlideImage.setScaleType(ImageView.ScaleType.FIT_XY);
        mSlideImage.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //触摸事件交给图片自身处理
                mSlideImage.onTouchEvent(event);
                return true;
            }
        });
        // mSlideImageSize is still 0 here; it is set from the layout's height in onSizeChanged.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mSlideImageSize, mSlideImageSize);
        // Created at size 0; the real square size is applied in onSizeChanged once the height is
        // known.
        addView(mSlideImage, lp);

        mText = new TextView(getContext());
        mText.setTextColor(Color.WHITE);
        // Inserted at index 0 so the label is drawn before the image and the image slides over it.
        addView(mText, 0);
        // Gives DragLayout the image to move and routes its drag callbacks to the DragListener
        // methods below.
        setDragTarget(mSlideImage);
        setDragListener(this);
        setBackground(new SlideButtonBackgroundDrawable());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The image is a square whose side equals the view's height.
        mSlideImageSize = h;
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlideImage.getLayoutParams();
        lp.width = mSlideImageSize;
        lp.height = mSlideImageSize;
        mSlideImage.setLayoutParams(lp);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The label is centered in the space right of the image's starting square; e.g. width 400,
        // height 80 and a 100-wide label give textLeft 80 + (400 - 80 - 100) / 2 = 190.
        int imgLeft = (b - t);
        int textLeft = imgLeft + (r - l - imgLeft - mText.getMeasuredWidth()) / 2;
        int textTop = (b - t - mText.getMeasuredHeight()) / 2;
        mText.layout(textLeft, textTop, textLeft + mText.getMeasuredWidth(), textTop + mText.getMeasuredHeight());
    }

    //Customized Methods
    public void setOnSlideListener(SlideListener l) {
        mLsnr = l;
    }

    public void setSlideImage(int resId) {
        mSlideImage.setImageResource(resId);
    }

    //DragListener Methods
    @Override
    public void onDragDown() {
        // Stops a return animation still running so it does not keep rewriting leftMargin under
        // the finger.
        if (mScrollBackAnim != null) {
            mScrollBackAnim.cancel();
        }
    }

    @Override
    public void onStartDrag() {
    }

    @Override
    public void onDragTo(RelativeLayout.LayoutParams lp) {
    }

    @Override
    public void onDragFinish() {
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlideImage.getLayoutParams();
        // Fires only when the image reaches the end: width 400 and an 80-wide image need a
        // leftMargin of at least 320.
        if (lp.leftMargin + mSlideImage.getWidth() >= getWidth()) {
            if (mLsnr != null) {
                mLsnr.onSlide();
            }
        } else {
            startScrollBack();
        }
    }

    /**
     * 开始回弹动画
     */
    private void startScrollBack() {
        // Animates from the current leftMargin down to 0, writing each value back to the layout
        // params; the reference is kept so onDragDown can cancel it.
        mScrollBackAnim = ValueAnimator.ofInt(((RelativeLayout.LayoutParams) mSlideImage.getLayoutParams()).leftMargin, 0);
        mScrollBackAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mSlideImage.getLayoutParams();
                lp.leftMargin = (int) animation.getAnimatedValue();
                mSlideImage.setLayoutParams(lp);
            }
        });
        mScrollBackAnim.start();
    }
}
