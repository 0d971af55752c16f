/*
 * Draws a SocialCard onto a fixed 1343×847 layout space that is scaled and centred to fit the
 * view, and rotated when the card is in portrait. setSocialCard stores the card and asks for a
 * redraw. draw recomputes the card's size and scale on every frame, plays the card's animation
 * data when it is running, and schedules more frames through the card's view reference.
 * onTouchEvent writes single- and two-finger input into the shared TouchInputState singleton
 * before it looks at the card, then runs hit tests in layout coordinates to set or clear the
 * card's pressed flag.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ixlavik.intelligenceportal.view.elecsocialcard.render.AppConfig;
import com.ixlavik.intelligenceportal.view.elecsocialcard.render.DrawHelper;
import com.ixlavik.intelligenceportal.view.elecsocialcard.render.TouchInputState;

/**
 * 电子社保卡展示
 */
public class CardView extends View {

    /**
     * Null until a card is set; while it is null, draw and onTouchEvent skip all card work.
     */
    private SocialCard socialCard;

    public CardView(Context context) {
        super(context);
    }

    public CardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置要显示的社保卡并刷新
     */
    public void setSocialCard(SocialCard mSocialCard) {
        this.socialCard = mSocialCard;
        // postInvalidate can be called off the UI thread, and the next draw picks up the new card.
        postInvalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch state is a process-wide singleton, so every CardView writes into the same
        // object.
        TouchInputState sTouchInputState = TouchInputState.getInstance();
        // keyRepeat holds the pointer count: one pointer takes the action path, two take the pinch
        // path, and more call reset().
        sTouchInputState.keyRepeat = event.getPointerCount();
        if (sTouchInputState.keyRepeat == 1) {// 点击的点 1个点按下的时候
            sTouchInputState.reset();
            // With a single pointer, getAction() gives MotionEvent codes: 0 is ACTION_DOWN, 1 is
            // ACTION_UP, 2 is ACTION_MOVE; any other code sets only phase.
            sTouchInputState.phase = event.getAction();
            if (sTouchInputState.phase == 0) {// 第一个点按下
                sTouchInputState.downX = event.getX();
                sTouchInputState.downY = event.getY();
                sTouchInputState.pressed = true;
                // mode follows the gesture: 1 while the finger is held, 2 once it moves, 0 after
                // release.
                sTouchInputState.mode = 1;
                sTouchInputState.commitPress();
            } else if (sTouchInputState.phase == 2) {
                sTouchInputState.downX = event.getX();
                sTouchInputState.downY = event.getY();
                sTouchInputState.pressed = true;
                sTouchInputState.pressed = false;
                sTouchInputState.commitPress();
                sTouchInputState.mode = 2;
            } else if (sTouchInputState.phase == 1) {
                sTouchInputState.upX = event.getX();
                sTouchInputState.upY = event.getY();
                sTouchInputState.pressed = false;
                sTouchInputState.armed = true;
                sTouchInputState.commitPress();
                // On release, a set ready flag is cleared and lastKey goes back to -1.
                sTouchInputState.mode = 0;
                if (sTouchInputState.ready) {
                    sTouchInputState.ready = false;
                    sTouchInputState.lastKey = -1;
                }
            }
        } else {
            if (sTouchInputState.keyRepeat == 2) {// 2个点按下的时候
                // 获取屏幕dip
                int x0 = (int) (event.getX(0) / AppConfig.zoomX - AppConfig.scale);// 第1个点
                int y0 = (int) (event.getY(0) / AppConfig.zoomY - AppConfig.fontSize);
                int x1 = (int) (event.getX(1) / AppConfig.zoomX - AppConfig.scale);// 第2个点
                int y1 = (int) (event.getY(1) / AppConfig.zoomY - AppConfig.fontSize);

                // The midpoint uses integer division and the distance is truncated; for points
                // (0,0) and (30,40) the midpoint is (15,20) and the distance 50.
                int x = (x1 + x0) / 2;
                int y = (y1 + y0) / 2;
                int distance = (int) Math.sqrt((y1 - y0) * (y1 - y0) + (x1 - x0) * (x1 - x0));
                // The fields written at the end of this branch hold the previous sample, so
                // pressFrames and dragFrames become the old midpoint and tapFrames the old
                // distance. swipeCount, moveCount and holdCount are then the changes since that
                // sample. With an old distance of 40 and an old midpoint of (10,20), the example
                // above gives 10, 5 and 0.
                sTouchInputState.pressFrames = (sTouchInputState.anchorIndex + sTouchInputState.startIndex) / 2;
                sTouchInputState.dragFrames = (sTouchInputState.releaseIndex + sTouchInputState.endIndex) / 2;
                sTouchInputState.tapFrames = (int) Math.sqrt((sTouchInputState.releaseIndex - sTouchInputState.endIndex)
                        * (sTouchInputState.releaseIndex - sTouchInputState.endIndex)
                        + (sTouchInputState.anchorIndex - sTouchInputState.startIndex)
                        * (sTouchInputState.anchorIndex - sTouchInputState.startIndex));
                sTouchInputState.swipeCount = distance - sTouchInputState.tapFrames;
                sTouchInputState.moveCount = x - sTouchInputState.pressFrames;
                sTouchInputState.holdCount = y - sTouchInputState.dragFrames;
                // A startIndex of -1 is treated as having no earlier sample, so the deltas just
                // computed are not counted as a gesture.
                if (sTouchInputState.startIndex != -1) {
                    sTouchInputState.dirty = true;
                    // activeIndex and lastIndex record the first midpoint of the gesture and keep
                    // it as long as activeIndex is not -1.
                    if (sTouchInputState.activeIndex == -1) {
                        sTouchInputState.activeIndex = sTouchInputState.pressFrames;
                        sTouchInputState.lastIndex = sTouchInputState.dragFrames;
                    }

                }
                // The current points are saved so that the next two-finger event can compute its
                // deltas against them.
                sTouchInputState.startIndex = x0;
                sTouchInputState.endIndex = y0;
                sTouchInputState.anchorIndex = x1;
                sTouchInputState.releaseIndex = y1;
            } else {
                // 多点触屏
                sTouchInputState.reset();
            }
        }
        // Every return gives true, so this view consumes all touch streams and keeps receiving
        // their later events, even when it has no card.
        SocialCard uiCard = this.socialCard;
        if (uiCard == null) {
            return true;
        }
        // Input is ignored while an animation runs.
        if (uiCard.animation != null && !uiCard.animation.finished) {
            return true;
        }
        TouchInputState tStoreTouchInputState = TouchInputState.getInstance();
        boolean result = false;
        // This is the layout-space box from x 451 to 1212 and y 483 to 584; the consumeHit
        // arguments below add up to the same edges (451+761, 483+101).
        if (tStoreTouchInputState.pressed && tStoreTouchInputState.pressX >= 451 && tStoreTouchInputState.pressX <= 1212 && tStoreTouchInputState.pressY >= 483
                && tStoreTouchInputState.pressY <= 584) {

            // The shared pressed flag and points are cleared here, so this same press is not seen
            // again through the store.
            tStoreTouchInputState.pressed = false;
            tStoreTouchInputState.clearPoints();
            result = true;
        }
        // The order matters. A new press in the box marks the card pressed. A card that is already
        // pressed tries the same box through consumeHit. Any other hit in the full 1343×847 area
        // clears the card's pressed flag.
        if (result) {
            uiCard.pressed = true;
        } else if (uiCard.pressed && TouchInputState.getInstance().consumeHit(451, 483, 761, 101)) {
            if (uiCard.refreshListener != null) {
                if (uiCard.portrait != null) {
                }
            }
        } else if (TouchInputState.getInstance().consumeHit(0, 0, 1343, 847)) {
            uiCard.pressed = false;
        }
        return true;
    }

    @Override
    protected void onAttachedToWindow() {

        // 初始化显示容器
        if (socialCard != null) {
            SocialCard mSocialCard = this.socialCard;
            // The view may not be laid out yet when it is attached, so these sizes can be zero;
            // draw recomputes them every frame before using them.
            mSocialCard.width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            mSocialCard.height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();
        }
        super.onAttachedToWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        // With no card, only the standard View drawing runs.
        if (socialCard != null) {
            SocialCard mSocialCard = this.socialCard;
            mSocialCard.width = this.getWidth() - this.getPaddingLeft() - this.getPaddingRight();
            mSocialCard.height = this.getHeight() - this.getPaddingTop() - this.getPaddingBottom();

            // The canvas is saved so that the animation or fit transform and the scaling are
            // undone by the restore after the content is drawn.
            canvas.save();
            boolean isTransform = false;

            if (mSocialCard.animation != null && !mSocialCard.animation.finished) {
                SocialCard.Animation2 aniMation2 = mSocialCard.animation;
                if (!aniMation2.finished) {
                    // The frame advances once per draw call, so the animation's speed depends on
                    // how often redraws come, which the throttle below limits.
                    aniMation2.frame++;
                    int frameNo = aniMation2.frame;
                    int totalFrame = aniMation2.frameCount;
                    float deltaX = aniMation2.endX - aniMation2.startX;
                    float deltaY = aniMation2.endY - aniMation2.startY;
                    int deltaRotate = aniMation2.endAngle - aniMation2.startAngle;
                    Matrix mtx = new Matrix();
                    // The canvas moves the layout point (671,423) onto the view centre, then
                    // rotates and scales about that centre. startX/endX and startY/endY are the
                    // interpolated scale factors, and the angles are in degrees. For example, with
                    // frameCount 10, frame 3, angles 0→90 and startX 0.5→1, progress is 0.3, the
                    // rotation 27° and the x scale 0.65.
                    mtx.preTranslate(-671f, -423f);
                    mtx.preTranslate(aniMation2.socialCard.width / 2, aniMation2.socialCard.height / 2);
                    aniMation2.progress = (float) frameNo / (float) totalFrame;
                    float rotate = aniMation2.startAngle + aniMation2.progress * deltaRotate;
                    mtx.postRotate(rotate, aniMation2.socialCard.width / 2, aniMation2.socialCard.height / 2);
                    float xScale = aniMation2.startX + aniMation2.progress * deltaX;
                    float yScale = aniMation2.startY + aniMation2.progress * deltaY;
                    mtx.postScale(xScale, yScale, aniMation2.socialCard.width / 2, aniMation2.socialCard.height / 2);

                    int width = aniMation2.socialCard.width;
                    int height = aniMation2.socialCard.height;
                    Matrix inverseMatrix = new Matrix();
                    inverseMatrix.preTranslate(-671f, -423f);
                    inverseMatrix.preTranslate(width / 2, height / 2);
                    inverseMatrix.postRotate(rotate, width / 2, height / 2);
                    inverseMatrix.postScale(xScale, yScale, width / 2, height / 2);
                    canvas.concat(inverseMatrix);
                    // The transform applied to the canvas is also kept on the shared touch state.
                    TouchInputState.getInstance().inverseMatrix = inverseMatrix;
                    isTransform = true;
                    // Once frame reaches frameCount the animation is finished; later draws take
                    // the fit path and touch input is accepted again.
                    if (aniMation2.frame >= aniMation2.frameCount) {
                        aniMation2.finished = true;
                    }
                }
            }
            int width = mSocialCard.width;
            int height = mSocialCard.height;
            if (isTransform) {
                // Animated frames skip the fit scaling and ask the throttle below for another
                // frame.
                mSocialCard.needsInvalidate = true;
            } else {
                // Orientation 1 fits the 1343×847 landscape layout with one uniform scale, the
                // smaller of the two ratios, and centres the leftover space. For a 1080×1920 view
                // the scale is about 0.804, marginX is 0 and marginY about 619.5.
                if (mSocialCard.orientation == 1) {
                    mSocialCard.scaleX = (float) width / 1343;
                    mSocialCard.scaleY = (float) height / 847;
                    if (mSocialCard.scaleX < mSocialCard.scaleY) {
                        mSocialCard.scaleY = mSocialCard.scaleX;
                    } else {
                        mSocialCard.scaleX = mSocialCard.scaleY;
                    }
                    float marginX = (float) (width - mSocialCard.scaleX * 1343) / 2;
                    float marginY = (float) (height - mSocialCard.scaleY * 847) / 2;
                    canvas.translate(marginX, marginY);
                    canvas.scale(mSocialCard.scaleX, mSocialCard.scaleY);
                    DrawHelper.textPaint.setAntiAlias(true);
                } else if (mSocialCard.rotation == 0) {
                    mSocialCard.scaleX = (float) width / 847;
                    mSocialCard.scaleY = (float) height / 1343;
                    if (mSocialCard.scaleX < mSocialCard.scaleY) {
                        mSocialCard.scaleY = mSocialCard.scaleX;
                    } else {
                        mSocialCard.scaleX = mSocialCard.scaleY;
                    }
                    float marginX = (float) (width - mSocialCard.scaleX * 847) / 2;
                    float marginY = (float) (height - mSocialCard.scaleY * 1343) / 2;
                    canvas.rotate(-90);
                    // The translation comes after the rotation, so its arguments move along the
                    // rotated axes; this is why marginY and the view height go in the first
                    // argument.
                    canvas.translate(marginY - height, marginX);
                    canvas.scale(mSocialCard.scaleX, mSocialCard.scaleY);
                    DrawHelper.textPaint.setAntiAlias(true);
                } else if (mSocialCard.rotation == 1) {
                    mSocialCard.scaleX = (float) width / 847;
                    mSocialCard.scaleY = (float) height / 1343;
                    if (mSocialCard.scaleX < mSocialCard.scaleY) {
                        mSocialCard.scaleY = mSocialCard.scaleX;
                    } else {
                        mSocialCard.scaleX = mSocialCard.scaleY;
                    }
                    float marginX = (float) (width - mSocialCard.scaleX * 847) / 2;
                    float marginY = (float) (height - mSocialCard.scaleY * 1343) / 2;
                    canvas.rotate(90);
                    canvas.translate(marginY, marginX - width);
                    canvas.scale(mSocialCard.scaleX, mSocialCard.scaleY);
                    DrawHelper.textPaint.setAntiAlias(true);
                } else {
                    mSocialCard.scaleX = (float) width / 847;
                    mSocialCard.scaleY = (float) height / 1343;
                    if (mSocialCard.scaleX < mSocialCard.scaleY) {
                        mSocialCard.scaleY = mSocialCard.scaleX;
                    } else {
                        mSocialCard.scaleX = mSocialCard.scaleY;
                    }
                    float marginX = (float) (width - mSocialCard.scaleX * 847) / 2;
                    float marginY = (float) (height - mSocialCard.scaleY * 1343) / 2;
                    canvas.rotate(90);
                    canvas.translate(marginY, marginX - width);
                    canvas.scale(mSocialCard.scaleX, mSocialCard.scaleY);
                    DrawHelper.textPaint.setAntiAlias(true);
                }
            }
            // When contentVisible is false, nothing of the card is drawn, though sizes and redraw
            // timing are still updated. DrawHelper keeps paint state between calls, so each block
            // sets its own colour and text size first.
            if (mSocialCard.contentVisible) {

                DrawHelper.setPaintColor(0xFFFFFF);
                DrawHelper.drawRoundBackground(canvas);

                if (mSocialCard.logo != null) {
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.logo, 1185, 735, 129, 35);
                }

                // 姓名
                {
                    // Unlike the fields below, name is not null-checked; a null name prints as the
                    // text "null" after the label.
                    String label = "姓名　" + mSocialCard.name;
                    DrawHelper.setPaintColor(0);
                    DrawHelper.setTextStyle(45F);
                    int label_x = 426;
                    int label_y = 234;
                    DrawHelper.drawText(canvas, label, label_x, label_y);
                }
                {
                    // 社会保障卡号
                    if (mSocialCard.socialSecurityNo != null) {
                        String label = "社会保障卡号　" + mSocialCard.socialSecurityNo;
                        DrawHelper.setPaintColor(0);
                        DrawHelper.setTextStyle(45F);
                        int label_x = 426;
                        int label_y = 303;
                        DrawHelper.drawText(canvas, label, label_x, label_y);
                    }
                }
                {

                    // 卡号
                    if (mSocialCard.cardNo != null) {
                        String label = "卡号　" + mSocialCard.cardNo;
                        DrawHelper.setPaintColor(0);
                        DrawHelper.setTextStyle(45F);
                        int label_x = 426;
                        int label_y = 374;
                        DrawHelper.drawText(canvas, label, label_x, label_y);

                    }
                }
                if (mSocialCard.emblem != null) {
                    int size_x = 568;
                    int size_y = 43;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.emblem, size_x, size_y, 172, 112);
                }
                if (mSocialCard.footer != null) {
                    int size_x = 38;
                    int size_y = 791;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.footer, size_x, size_y, 913, 37);
                }
                if (mSocialCard.photo != null) {
                    int size_x = 30;
                    int size_y = 582;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.photo, size_x, size_y, 195, 195);
                }
                if (mSocialCard.header != null) {
                    int size_x = 53;
                    int size_y = 58;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.header, size_x, size_y, 480, 88);
                }
                if (mSocialCard.badge != null) {
                    int size_x = 994;
                    int size_y = 58;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.badge, size_x, size_y, 296, 185);
                }
                // The portrait is drawn at its own pixel size. Without it, the placeholder icon
                // and the retry prompt are drawn in its place.
                if (mSocialCard.portrait != null) {
                    int portrait_x = 445;
                    int portrait_y = 484;
                    int width2 = mSocialCard.portrait.getWidth();
                    int height2 = mSocialCard.portrait.getHeight();
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.portrait, portrait_x, portrait_y, width2, height2);

                } else {
                    // 加载失败时显示重试提示
                    int portrait_x = 491;
                    int portrait_y = 499;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.placeholderIcon, portrait_x, portrait_y, 51, 61);
                    int label_x = 563;
                    int label_y = 504;
                    DrawHelper.setPaintColor(0xA6A6A6);
                    DrawHelper.setTextStyle(45F);
                    String label = "加载失败，点击屏幕重试";
                    DrawHelper.drawText(canvas, label, label_x, label_y);
                }
                if (mSocialCard.serialNumber != null) {
                    DrawHelper.setPaintColor(0x323232);
                    DrawHelper.setTextStyle(65F);
                    int label_x = 253;
                    int label_y = 618;
                    DrawHelper.drawText(canvas, mSocialCard.serialNumber + "", label_x, label_y);

                }
                if (mSocialCard.cardImage != null) {
                    int card_x = 61;
                    int card_y = 187;
                    DrawHelper.drawScaledBitmap(canvas, mSocialCard.cardImage, card_x, card_y, 313, 382);
                }
            }
            // 恢复容器
            canvas.restore();
            // Redraws come at most about every 50 ms: if the last frame was 20 ms ago, the next
            // one is posted 30 ms later; after 70 ms it invalidates at once.
            long sinceFrame = System.currentTimeMillis() - mSocialCard.lastFrameTime;
            if (mSocialCard.needsInvalidate) {
                mSocialCard.needsInvalidate = false;
                // The next frame goes through the card's view field, not this view, so no frame is
                // scheduled while that field is null.
                if (mSocialCard.view != null) {
                    if (sinceFrame < 50) {
                        mSocialCard.view.postInvalidateDelayed(50 - sinceFrame);
                    } else {
                        mSocialCard.view.invalidate();
                    }
                }
            }
            // The timestamp is taken after drawing, so the throttle measures time from the end of
            // one frame.
            mSocialCard.lastFrameTime = System.currentTimeMillis();
        }
        super.draw(canvas);
    }

    public SocialCard getmSocialCard() {
        return socialCard;
    }

    /**
     * Unlike setSocialCard, this does not request a redraw.
     */
    public void setmSocialCard(SocialCard mSocialCard) {
        this.socialCard = mSocialCard;
    }

    /**
     * The listener is stored on the card, so it is dropped if no card has been set yet.
     */
    public void setOnRefreshListener(SocialCard.OnRefreshListener listener) {
        if (socialCard != null) {
            socialCard.refreshListener = listener;
        }
    }
}
