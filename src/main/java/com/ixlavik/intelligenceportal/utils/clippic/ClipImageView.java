/*
 * An ImageView that shows its drawable through a matrix so the user can pinch-zoom, double-tap
 * through zoom levels and drag the image, while the edges are kept outside a centered square crop
 * box as wide as the view. onGlobalLayout builds baseMatrix, which fits the drawable's shorter
 * side to the box, and resets suppMatrix. Gestures and ZoomAnimator change only suppMatrix, and
 * centerImage combines the two, pulls the edges back to the box and applies the result. A plain
 * tap schedules a camera/album chooser that starts activities for result, so the context must be
 * an Activity.
 */
package com.ixlavik.intelligenceportal.utils.clippic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.ixlavik.intelligenceportal.R;
import com.ixlavik.intelligenceportal.activity.newregister.TakePhotoActivity;
import com.ixlavik.intelligenceportal.config.AppState;
import com.ixlavik.intelligenceportal.utils.SharedPrefsUtil;

/**
 * 可以缩放以及移动的ImageView
 */
public class ClipImageView extends ImageView implements View.OnTouchListener,ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Kept for the Activity casts in the chooser and in getPhoto. The shorter constructors
     * delegate to the three-argument one, so the field is assigned more than once.
     */
    Context context;


    public ClipImageView(Context context) {
        this(context, null);
        this.context=context;
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context=context;
    }

    /**
     * The other constructors end here with null attrs and style 0. Matrix scale type is forced so
     * that setImageMatrix actually positions the image.
     */
    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.context= context;

        super.setScaleType(ScaleType.MATRIX);
        setOnTouchListener(this);
        touchHandler = new TouchHandler(context);
    }

    // These are set so we don't keep allocating them on the heap
    private final Matrix baseMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    /**
     * suppMatrix holds only the user's zoom and pan on top of baseMatrix, so a scale of 1 in it
     * means the fitted size, not the drawable's pixel size.
     */
    private final Matrix suppMatrix = new Matrix();
    private final RectF displayRect = new RectF();
    private final float[] matrixValues = new float[9];

    // Set after a layout with a drawable has been done
    private boolean layoutDone;

    // Size of the cropping box
    private int cropSize;

    /**
     * These bounds are in suppMatrix units: pinching is clamped to minScale..maxScale, and double
     * tap steps through all three.
     */
    private final float minScale = 1.0f;
    private final float midScale = 2.0f;
    private final float maxScale = 4.0f;

    private final TouchHandler touchHandler;

    // Shows the chooser of a tap once no second tap can follow it
    private Runnable showPopup;

    // This class encapsulates all handling of touch, drag and scale events
    final class TouchHandler extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        final ScaleGestureDetector scaleDetector;
        final GestureDetector gestureDetector;

        /**
         * isDragging becomes true once the centroid moves touchSlop away from the reference point.
         * A release while it is still false counts as a tap.
         */
        boolean isDragging;
        /**
         * This is set to 2 when a move sees two pointers, so releasing a pinch is not taken as a
         * tap. It is reset to 0 on every release.
         */
        int touchMode;
        /**
         * lastX and lastY hold the pointer centroid at the last reference point. lastPointerCount
         * is zeroed on pointer-up and release so the next event re-bases them.
         */
        float lastX, lastY, lastPointerCount;
        final float touchSlop;

        VelocityTracker velocityTracker;

        public TouchHandler(Context context) {
            scaleDetector = new ScaleGestureDetector(context, this);

            gestureDetector = new GestureDetector(context, this);
            gestureDetector.setOnDoubleTapListener(this);

            // This is the distance in pixels a touch must travel before it is treated as a drag.
            touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        }

        @Override
        public final boolean onScale(ScaleGestureDetector detector) {
            // The step is ignored when there is no drawable, or when zooming in at maxScale or out
            // at minScale. Otherwise the factor is clamped: at scale 3.5 a factor of 1.3 would
            // give 4.55, so it becomes 4/3.5 ≈ 1.143. Zoom pivots on the view center, not the
            // pinch focus, and centerImage then restores crop coverage.
            final float oldScale = getScale();
            final float mScaleFactor = detector.getScaleFactor();

            {
                if (getDrawable() == null
                        || !((oldScale < maxScale && mScaleFactor > 1.0f)
                        || (oldScale > minScale && mScaleFactor < 1.0f))) {
                    return true;
                }
                float scaleFactor = mScaleFactor;
                if (scaleFactor * oldScale < minScale) {
                    scaleFactor = minScale / oldScale;
                }

                if (scaleFactor * oldScale > maxScale) {
                    scaleFactor = maxScale / oldScale;
                }
                suppMatrix.postScale(scaleFactor, scaleFactor, getWidth() / 2, getHeight() / 2);
                centerImage();
            }

            return true;
        }

        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            // This cancels the chooser scheduled by the first tap's release. Zoom steps from below
            // 2 to 2, from 2 up to below 4 to 4, and from 4 back to 1, always about the view
            // center.
            removeCallbacks(showPopup);
            try {
                final float currentScale = getScale();

                final float centerX = getWidth() / 2;
                final float centerY = getHeight() / 2;

                if (currentScale < midScale) {
                    post(new ZoomAnimator(currentScale, midScale, centerX, centerY));
                } else if (currentScale >= midScale && currentScale < maxScale) {
                    post(new ZoomAnimator(currentScale, maxScale, centerX, centerY));
                } else {
                    post(new ZoomAnimator(currentScale, minScale, centerX, centerY));
                }
            } catch (Exception e) {
            }

            return true;
        }

        // The second tap's events belong to the double tap, so its release opens no chooser.
        @Override
        public final boolean onDoubleTapEvent(MotionEvent event) {
            return true;
        }

        @Override
        public final boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true lets the detector keep sending onScale calls for this pinch.
            return true;
        }

        @Override
        public final void onScaleEnd(ScaleGestureDetector detector) {
        }
    }

    // Animates the scale step by step towards the target scale
    final class ZoomAnimator implements Runnable {

        private final float targetScale, focalX, focalY;

        private final float scaleStep;

        /**
         * The direction is fixed once: a factor of 1.07 per frame to grow, or 0.93 to shrink when
         * the current scale is equal to or above the target.
         */
        public ZoomAnimator(float currentScale, float targetScale, float focalX, float focalY) {
            this.targetScale = targetScale;

            this.focalX = focalX;
            this.focalY = focalY;

            if (currentScale < targetScale) {
                scaleStep = 1.07f;
            } else {
                scaleStep = 0.93f;
            }
        }

        /**
         * Each frame scales about the focal point, recenters, and reposts itself until the target
         * is passed. The overshooting frame then multiplies by target/current to land exactly.
         * From 1.0 to 2.0, eleven steps reach about 2.105, and the snap multiplies by about 0.950.
         */
        public final void run() {
            suppMatrix.postScale(scaleStep, scaleStep, focalX, focalY);
            centerImage();

            final float currentScale = getScale();
            final float deltaScale = scaleStep;

            if ((deltaScale > 1.0f && currentScale < targetScale)
                    || (deltaScale < 1.0f && targetScale < currentScale)) {
                // postOnAnimation runs the next step on the next display frame. Older APIs fall
                // back to a 16 ms delay.
                if (Build.VERSION.SDK_INT >= 16) {
                    postOnAnimation(this);
                } else {
                    postDelayed(this, 16);
                }
            } else {
                final float delta = targetScale / currentScale;

                suppMatrix.postScale(delta, delta, focalX, focalY);
                centerImage();
            }
        }
    }

    /**
     * Order matters. When the GestureDetector consumes an event, such as the second tap of a
     * double tap, nothing below runs, so that tap neither drags nor schedules the chooser.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (touchHandler.gestureDetector.onTouchEvent(event)) {
            return true;
        }

        touchHandler.scaleDetector.onTouchEvent(event);

        // Get the center x, y of all the pointers
        float x = 0, y = 0;
        final int pointerCount = event.getPointerCount();

        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }

        x = x / pointerCount;
        y = y / pointerCount;

        // Adding or lifting a finger makes the centroid jump. Re-basing here and clearing
        // isDragging keeps that jump from being applied as a pan.
        if (pointerCount != touchHandler.lastPointerCount) {
            touchHandler.isDragging = false;
            if (touchHandler.velocityTracker != null) {
                touchHandler.velocityTracker.clear();
            }

            touchHandler.lastX = x;
            touchHandler.lastY = y;
        }

        touchHandler.lastPointerCount = pointerCount;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (touchHandler.velocityTracker == null) {
                    touchHandler.velocityTracker = VelocityTracker.obtain();
                } else {
                    touchHandler.velocityTracker.clear();
                }

                touchHandler.velocityTracker.addMovement(event);

                touchHandler.lastX = x;
                touchHandler.lastY = y;
                touchHandler.isDragging = false;
                break;

            case MotionEvent.ACTION_MOVE:
                final float dx = x - touchHandler.lastX, dy = y - touchHandler.lastY;

                if (pointerCount == 2){
                    touchHandler.touchMode = 2;
                }

                if (!touchHandler.isDragging) {
                    // With a slop of 24 px, a move of (15,20) has length 25, so dragging starts
                    // and that whole 25 px move is applied at once. Later moves apply only the
                    // delta since the previous one.
                    touchHandler.isDragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchHandler.touchSlop;
                }

                if (touchHandler.isDragging) {
                    if (getDrawable() != null) {
                        // The pan goes into suppMatrix, and centerImage then cancels any part of
                        // it that would uncover the crop box.
                        suppMatrix.postTranslate(dx, dy);
                        centerImage();
                    }

                    touchHandler.lastX = x;
                    touchHandler.lastY = y;

                    if (touchHandler.velocityTracker != null) {
                        touchHandler.velocityTracker.addMovement(event);
                    }
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                // Zeroing this makes the next event re-base lastX/lastY for the remaining
                // pointers.
                touchHandler.lastPointerCount = 0;

                if (touchHandler.velocityTracker != null) {
                    touchHandler.velocityTracker.recycle();
                    touchHandler.velocityTracker = null;
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // A touch that ended without dragging or pinching counts as a tap and opens the
                // camera/album chooser once the double-tap timeout passes without a second tap
                // (onDoubleTap cancels it). ACTION_CANCEL reaches this branch too. The context must
                // be an Activity that contains R.id.linear, or the casts and the lookup fail.
                if (!touchHandler.isDragging &&( touchHandler.touchMode != 2)) {
                    View popview = LayoutInflater.from(context).inflate(R.layout.popuwindow_pic, null);
                    final PopupWindow	window = new PopupWindow(popview,
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.MATCH_PARENT, true);
                    window.setContentView(popview);

                    View close = popview.findViewById(R.id.img_close);
                    LinearLayout photograph = (LinearLayout) popview.findViewById(R.id.linear_photograph);
                    LinearLayout album = (LinearLayout) popview.findViewById(R.id.linear_album);

                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                        }
                    });



                    photograph.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            // Both choices write the same preference value before leaving this
                            // screen. The request codes, 4 for the camera and 1 for the album in
                            // getPhoto, tell the host Activity's results apart.
                            SharedPrefsUtil.putSharedPreference(context, "isGrid", (Object) "0");

                            Intent intent = new Intent(context,
                                    TakePhotoActivity.class);
                            ((Activity) context).startActivityForResult(intent, 4);
                        }
                    });

                    album.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            window.dismiss();
                            SharedPrefsUtil.putSharedPreference(context, "isGrid", (Object) "0");

                            getPhoto();

                        }
                    });

                    // The later setters override the size given at construction, so the popup is
                    // full width and only as tall as its content.
                    window.setContentView(popview);
                    // 设置PopupWindow的宽度
                    window.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
                    // 设置PopupWindow的高度
                    window.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                    // 设置PopupWindow可获得焦点
                    window.setFocusable(true);
                    // 设置PopupWindow的动画
                    window.setAnimationStyle(R.style.mystyle);
                    // 设置PopupWindow的背景
                    ColorDrawable dw2 = new ColorDrawable(0xb0000000);
                    window.setBackgroundDrawable(dw2);
                    window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                    popview.setOnTouchListener(new OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, MotionEvent event) {

                            // A release above the top of R.id.pop_layout, as reported by getTop,
                            // dismisses the popup. Returning true consumes every touch on the
                            // popup's root view.
                            int height = popview.findViewById(R.id.pop_layout).getTop();
                            int y = (int) event.getY();
                            if (event.getAction() == MotionEvent.ACTION_UP) {
                                if (y < height)
                                    window.dismiss();
                            }
                            return true;
                        }
                    });
                    // The runnable is kept in a field so onDoubleTap and onDetachedFromWindow can
                    // cancel it. Each tap replaces the field, so only the latest one can still be
                    // cancelled.
                    showPopup = new Runnable() {
                        @Override
                        public void run() {
                            window.showAtLocation((View) ((Activity) context).findViewById(R.id.linear), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        }
                    };
                    // Waiting the double-tap timeout gives a second tap time to cancel the chooser
                    // through onDoubleTap.
                    postDelayed(showPopup, ViewConfiguration.getDoubleTapTimeout());
                }
                // Mode and pointer count are reset after every release, whether or not it was a
                // tap.
                touchHandler.touchMode = 0;
                touchHandler.lastPointerCount = 0;

                if (touchHandler.velocityTracker != null) {
                    touchHandler.velocityTracker.recycle();
                    touchHandler.velocityTracker = null;
                }
                break;
        }

        return true;
    }

    /**
     * This reads only the X scale of suppMatrix, which holds because the code only applies uniform
     * scales and translations to it.
     */
    public final float getScale() {
        suppMatrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Each global layout recomputes the base fit, so the fit follows size changes.
        getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // This removes a pending chooser so it does not appear after the view leaves its window.
        removeCallbacks(showPopup);

        @SuppressWarnings("deprecation")
        ViewTreeObserver viewTreeObserver = getViewTreeObserver();

        viewTreeObserver.removeGlobalOnLayoutListener(this);
    }

    /**
     * The drawable bounds are mapped through the full display matrix. The crop box is cropSize
     * square and centered in the view. With a view of 1080x1920 and cropSize 1080, the box spans y
     * 420..1500, so an image top at 450 gives deltaY -30. When both edges are inside the box, the
     * bottom/right check runs last and wins. Before layout, cropSize is 0 and the box shrinks to
     * the view center.
     */
    private void centerImage() {
        final Matrix mMatrix = getDisplayMatrix();
        RectF rect = null;
        final Drawable drawable = getDrawable();

        if (drawable != null) {
            displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            mMatrix.mapRect(displayRect);

            rect = displayRect;
        }

        if (rect != null) {
            final int viewWidth = getWidth(), viewHeight = getHeight();
            float deltaX = 0, deltaY = 0;

            if (rect.top > ((viewHeight - cropSize)/2f)) {
                deltaY = ((viewHeight - cropSize)/2f) - rect.top;
            }
            if (rect.bottom < ((viewHeight + cropSize)/2f)) {
                deltaY = ((viewHeight + cropSize)/2f) - rect.bottom;
            }

            if (rect.left > ((viewWidth - cropSize)/2f)) {
                deltaX = ((viewWidth - cropSize)/2f) - rect.left;
            }
            if (rect.right < ((viewWidth + cropSize)/2f)) {
                deltaX = ((viewWidth + cropSize)/2f) - rect.right;
            }

            suppMatrix.postTranslate(deltaX, deltaY);
        }

        // The matrix is applied even without a drawable, so the view always shows the current base
        // and user matrices.
        setImageMatrix(getDisplayMatrix());
    }

    /**
     * Base is applied first and suppMatrix after it, so zoom and pan act in view coordinates. The
     * shared instance is returned and overwritten on every call.
     */
    protected Matrix getDisplayMatrix() {
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    final void getPhoto() {
        // The flag is set before the picker opens, and the result arrives through the Activity
        // with request code 1.
        AppState.isPickingPhoto = true;
        Intent intentFromGallery = new Intent();
        intentFromGallery.setAction(Intent.ACTION_PICK); // 打开相册
        // 这个作用是开启一个相册浏览器
        intentFromGallery.setType("image/*");// 选择内容类型的意思
        ((Activity) context).startActivityForResult(intentFromGallery, 1);
    }

    /**
     * Runs on every global layout. A drawable of 800x1200 in a 1080x1920 view is portrait, so it
     * is scaled by 1080/800 = 1.35 to 1080x1620 and shifted by (0,150) to center it. Resetting
     * suppMatrix means each layout pass discards the user's zoom and pan.
     */
    @SuppressWarnings("deprecation")
    @Override
    public void onGlobalLayout() {
        // Matrix scale type is reapplied on each pass so the image matrix keeps taking effect.
        super.setScaleType(ScaleType.MATRIX);
        final Drawable drawable = getDrawable();

        if (drawable != null) {

            final float viewWidth = getWidth(), viewHeight = getHeight();
            final int drawableWidth = drawable.getIntrinsicWidth();
            final int drawableHeight = drawable.getIntrinsicHeight();
            float scale;
            cropSize = (int) viewWidth;
            if (drawableWidth <= drawableHeight) {
                baseMatrix.reset();
                scale = cropSize / (float) drawableWidth;
                baseMatrix.postScale(scale, scale);

            } else {
                baseMatrix.reset();
                scale = cropSize / (float) drawableHeight;
                baseMatrix.postScale(scale, scale);
            }

            baseMatrix.postTranslate((viewWidth - (drawableWidth * scale)) / 2F, (viewHeight - (drawableHeight * scale)) / 2F);

            if (suppMatrix != null) {
                suppMatrix.reset();
                setImageMatrix(getDisplayMatrix());
            }

            layoutDone = true;
        }
    }
}
