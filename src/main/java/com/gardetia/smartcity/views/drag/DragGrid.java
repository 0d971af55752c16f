/*
 * Grid that lets the user long-press a cell and drag it to a new place, reordering the adapter's
 * module list. A down event records the touch point and, when canMove is set, installs a
 * long-click listener. The long press enters edit mode, hides the cell and floats a bitmap
 * snapshot of it in a separate window. Move events then track that window and animate the cells
 * between the old and new spot by one cell each. When the target cell's animation ends, the item
 * moves in CityMainGridAdapter.modules, and up or cancel removes the floating image and refreshes
 * the adapter.
 */
package com.gardetia.smartcity.views.drag;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.fragments.NewAllFragment;
import com.gardetia.smartcity.model.main.city.ZjsyCityMainName;

public class DragGrid extends GridView {
    private int spacingX;
    private int spacingY;
    private Vibrator vibrator;
    // 是否允许拖拽
    boolean dragEnabled = false;
    /**
     * Gates installing the long-press listener and the move and drop handling; dragEnabled alone
     * only records touch points.
     */
    private boolean canMove = false;
    // 是否从快捷栏进入（是则不用共享的cell缓存）
    boolean fromShortcutBar = false;
    // 移到目标位置的那一项动画的标识
    String animationTag;
    // 拖拽时的屏幕截图
    View dragView = null;
    // 按下时的坐标
    public int touchStartX, touchStartY;
    // 最后的按下点坐标
    public int lastTouchX, lastTouchY;
    /**
     * Finger position inside the pressed cell, subtracted from raw coordinates so the floating
     * image keeps the same offset under the finger.
     */
    int dragOffsetX, dragOffsetY;
    // 该GridView在屏幕上的坐标
    int gridScreenX, gridScreenY;
    // 被拖拽项的位置
    public int dragPosition;
    // 被拖拽项的初始位置
    int originPosition;
    // 将要拖拽到的项的位置
    int targetPosition;
    // GridView的列数
    private int columnCount = 4;
    // GridView的行数
    private int rowCount;
    // GridView的总项数
    private int itemCount;
    // GridView的每项的高度和宽度
    private int cellHeight, cellWidth;
    // GridView的最后一行的项数
    private int lastRowCount;
    // 拖拽项经过的某项的位置
    private int animIndex;
    private ViewGroup dragItemView = null;
    WindowManager windowManager = null;
    WindowManager.LayoutParams dragParams = null;
    /**
     * True from the start of a shift animation until the target cell's animation ends; new targets
     * are ignored meanwhile.
     */
    boolean animating = false;
    /**
     * Size factor for the floating image; at 1 the window matches the snapshot bitmap.
     */
    double scale = 1f;

    public DragGrid(Context context) {
        super(context);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragGrid(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setDragable(boolean dragable) {
        this.dragEnabled = dragable;
    }

    public void setCanMove(boolean canMove) {
        this.canMove = canMove;
    }

    /**
     * Both spacings come from the same grdiSpace dimension; onTouchEvent adds them to the cell
     * size when shifting cells.
     */
    private void init(Context context) {
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        spacingX = context.getResources().getDimensionPixelSize(R.dimen.grdiSpace);
        spacingY = context.getResources().getDimensionPixelSize(R.dimen.grdiSpace);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected and interception is left to GridView; the down event goes
        // to the long-click listener so its coordinates can place the drag image.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (dragEnabled) {
                    touchStartX = (int) ev.getX();
                    touchStartY = (int) ev.getY();
                    lastTouchX = (int) ev.getX();
                    lastTouchY = (int) ev.getY();
                    if (canMove) {
                        setOnItemClickListener(ev);
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Drag handling runs only while a floating image exists and a drag position is set;
        // otherwise the grid acts as a plain GridView.
        if (!dragEnabled)
            return super.onTouchEvent(ev);
        if (dragView == null)
            return super.onTouchEvent(ev);

        if (dragPosition == INVALID_POSITION)
            return super.onTouchEvent(ev);

        super.onTouchEvent(ev);
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) ev.getX();
                lastTouchX = (int) ev.getX();
                touchStartY = (int) ev.getY();
                lastTouchY = (int) ev.getY();
                break;
            // Dropping ends the drag: the floating window is removed, the adapter refresh rebinds
            // the cells, and the parent may again intercept touches, which the long press had
            // blocked.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (canMove) {
                    removeDragView();
                    targetPosition = pointToPosition(x, y);
                    ((CityMainGridAdapter) this.getAdapter())
                            .notifyDataSetChanged();
                    requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (canMove) {
                    int moveX = (int) ev.getRawX();
                    int moveY = (int) ev.getRawY();
                    // 拖拽项跟随移动
                    if (dragView != null) {
                        // Raw screen coordinates minus the finger offset place the image's
                        // top-left where the cell's top-left sits relative to the finger.
                        dragParams.alpha = 0.6f;
                        dragParams.x = moveX - dragOffsetX;
                        dragParams.y = moveY - dragOffsetY;
                        windowManager.updateViewLayout(dragView, dragParams);
                    }
                    // 根据手指的位置把拖拽的对象移动到对应的位置(左右上下)
                    if (animating == false) {
                        // 寻找要拖动到的目标目标位置
                        int newPosition = pointToPosition(x, y);
                        // A new target is taken only between animations and only over a different
                        // cell; delta is the signed number of cells to shift, e.g. from 1 to 6 it
                        // is 5.
                        if (newPosition >= 0 && newPosition != INVALID_POSITION
                                && newPosition != dragPosition) {
                            targetPosition = newPosition;
                            if (dragPosition != originPosition) {
                                dragPosition = originPosition;
                            }
                            int delta = 0;
                            if (dragPosition != originPosition
                                    && dragPosition == targetPosition) {
                                delta = 0;
                            } else {
                                delta = targetPosition - dragPosition;
                            }
                            if (delta != 0) {
                                int AbsDelta = Math.abs(delta);// 取得移动距离
                                if (newPosition != dragPosition) {
                                    // Uses the adapter position as a child index, which holds
                                    // while the first visible position is 0.
                                    ViewGroup itemView = (ViewGroup) getChildAt(dragPosition);
                                    itemView.setVisibility(INVISIBLE);// 隐藏起来
                                    float translateX = 0.0f;// 拖拽项在X轴方向移动的距离
                                    float translateY = 0.0f;// 拖拽项在Y轴上项方向移动的距离
                                    // For RELATIVE_TO_SELF, shifts are fractions of each cell's
                                    // own size: one cell plus the gap. A 200 px width with 20 px
                                    // spacing gives 1.1, a move of 220 px.
                                    float animWidth = (float) spacingX / cellWidth + 1;
                                    float animHeight = (float) spacingY / cellHeight + 1;
                                    // Every cell between the drag position and the target slides
                                    // one step back toward the drag position.
                                    for (int i = 0; i < AbsDelta; i++) {
                                        if (delta > 0) {// 拖拽项向右移动
                                            animIndex = dragPosition + i + 1;
                                            if (dragPosition / columnCount == animIndex
                                                    / columnCount) {// 在同一行
                                                translateX = -animWidth;
                                                translateY = 0.0f;
                                            } else if (animIndex % columnCount == 0) {// 到达行首，移动到上一行的行末
                                                translateX = animWidth
                                                        * (columnCount - 1);
                                                translateY = -animHeight;
                                            } else {// 在水平方向左移
                                                translateX = -animWidth;
                                                translateY = 0.0f;
                                            }
                                        } else {// 拖拽项向左移动
                                            animIndex = dragPosition - i - 1;

                                            if (dragPosition / columnCount == animIndex
                                                    / columnCount) {// 在同一行
                                                translateX = animWidth;
                                                translateY = 0.0f;
                                            } else if ((animIndex + 1) % columnCount == 0) {// 到达行末
                                                // 移动到下一行的行首
                                                translateX = -animWidth
                                                        * (columnCount - 1);
                                                translateY = animHeight;
                                            } else {
                                                // 在水平方向右移
                                                translateX = animWidth;
                                                translateY = 0.0f;
                                            }
                                        }
                                        // 取得当前位置view
                                        ViewGroup moveView = (ViewGroup) (getChildAt(animIndex));
                                        TranslateAnimation trAnim = new TranslateAnimation(
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF,
                                                translateX,
                                                Animation.RELATIVE_TO_SELF, 0.0f,
                                                Animation.RELATIVE_TO_SELF,
                                                translateY);
                                        // 动画结束后保持最后状态
                                        trAnim.setFillAfter(true);
                                        trAnim.setDuration(300);
                                        moveView.startAnimation(trAnim);
                                        // Only the target cell's animation is tagged; comparing
                                        // toString values picks the onAnimationEnd that does the
                                        // reorder, so the other cells' ends do nothing.
                                        if (animIndex == targetPosition) {
                                            animationTag = trAnim.toString();
                                        }
                                        trAnim.setAnimationListener(new Animation.AnimationListener() {
                                            @Override
                                            public void onAnimationStart(
                                                    Animation arg0) {
                                                // Set when any shift starts so later moves wait;
                                                // only the tagged end handler clears it.
                                                animating = true;
                                            }

                                            @Override
                                            public void onAnimationRepeat(
                                                    Animation animation) {

                                            }

                                            @Override
                                            public void onAnimationEnd(
                                                    Animation animation) {
                                                if (animation
                                                        .toString()
                                                        .equalsIgnoreCase(
                                                                animationTag)) {
                                                    CityMainGridAdapter adapter = (CityMainGridAdapter) getAdapter();
                                                    int origin = originPosition;
                                                    int target = targetPosition;
                                                    ZjsyCityMainName item = adapter
                                                            .getModule(origin);
                                                    // Insert-then-remove keeps indices valid. With
                                                    // [A,B,C,D], moving 1 to 3 adds B at 4 and removes
                                                    // index 1, giving [A,C,D,B]. Moving 3 to 1 adds D at
                                                    // 1 and removes index 4, giving [A,D,B,C].
                                                    if (origin < target) {
                                                        adapter.modules.add(target + 1, item);
                                                        adapter.modules.remove(origin);
                                                    } else {
                                                        adapter.modules.add(target, item);
                                                        adapter.modules.remove(origin + 1);
                                                    }
                                                    adapter.dragState.modified = true;
                                                    adapter.notifyDataSetChanged();
                                                    // The item now sits at the target, so both positions
                                                    // follow it and the next move measures delta from
                                                    // there.
                                                    originPosition = targetPosition;
                                                    dragPosition = targetPosition;
                                                    animating = false;
                                                }
                                            }
                                        });
                                    }
                                }
                            }
                        }
                    }
                    pointToPosition(x, y);
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Installs a long-click listener, replacing any earlier one; ev is the down event before the
     * press and supplies the coordinates for the drag image.
     */
    public void setOnItemClickListener(final MotionEvent ev) {
        this.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view,
                                           int position, long id) {
                // Unless getLoginMode returns "0", the press is consumed and no drag starts.
                if (!"0".equals(ZjsyApplication.getInstance().getLoginMode())) {
                    return true;
                }
                MoreChannelAdapter h = ((CityMainGridAdapter) getAdapter())
                        .dragState;
                // The first long press switches every adapter sharing this MoreChannelAdapter into edit
                // mode and shows the manager controls.
                if (!h.editMode) {
                    NewAllFragment.newInstance();
                    NewAllFragment.showManagerControls();
                    h.editMode = true;

                    // Loops over the channel count and updates only adapter slots that exist, so
                    // dragAdapters must hold at least that many entries.
                    for (int i = 0; i < h.channels.size(); i++) {
                        if (h.dragAdapters[i] != null) {
                            h.dragAdapters[i].inEditMode = h.editMode;
                            h.dragAdapters[i].notifyDataSetChanged();
                        }
                    }
                }
                int x = (int) ev.getX();
                int y = (int) ev.getY();
                originPosition = position;
                dragPosition = position;
                // 取得list上对应位置的view
                ViewGroup itemViewGroup = (ViewGroup) getChildAt(dragPosition
                        - getFirstVisiblePosition());
                RelativeLayout itemLayout = (RelativeLayout) itemViewGroup
                        .findViewById(R.id.cellItemLayout);
                // The pressed cell's cellItemLayout stays selected and disabled for the drag.
                itemLayout.setSelected(true);
                itemLayout.setEnabled(false);
                cellHeight = itemViewGroup.getHeight();
                cellWidth = itemViewGroup.getWidth();
                // 计算GridView与行列数，最后一行的项数
                itemCount = getCount();
                // 10 items in 4 columns give 2 full rows and a last row of 2, so rowCount is 3.
                int models = itemCount / columnCount;
                lastRowCount = itemCount % columnCount;
                if (lastRowCount != 0)
                    rowCount = models + 1;
                else
                    rowCount = models;
                if ((dragPosition) != INVALID_POSITION) {
                    // lastTouch holds the down point, so these are the finger's offsets inside the
                    // cell; raw minus local coordinates give the grid's screen position.
                    dragOffsetX = lastTouchX - itemViewGroup.getLeft();
                    dragOffsetY = lastTouchY - itemViewGroup.getTop();
                    gridScreenX = (int) (ev.getRawX() - x);
                    gridScreenY = (int) (ev.getRawY() - y);
                    dragItemView = itemViewGroup;
                    // Destroying the cache first makes the snapshot reflect the cell's current
                    // drawing.
                    itemViewGroup.destroyDrawingCache();
                    itemViewGroup.setDrawingCacheEnabled(true);
                    Bitmap bm = Bitmap.createBitmap(itemViewGroup
                            .getDrawingCache());
                    vibrator.vibrate(50);
                    // The floating image appears before the cell is hidden, and the parent is told
                    // not to intercept so it cannot take over the drag's move events.
                    startDrag(bm, (int) ev.getRawX(), (int) ev.getRawY());
                    itemViewGroup.setVisibility(INVISIBLE);
                    animating = false;
                    requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }
        });
    }

    /**
     * 准备拖动，初始化拖动项的图像
     */
    private void startDrag(Bitmap bm, int x, int y) {
        // Clears any earlier floating image so only one drag window exists.
        removeDragView();
        dragParams = new WindowManager.LayoutParams();
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.x = x - dragOffsetX;
        dragParams.y = y - dragOffsetY;
        dragParams.width = (int) (scale * bm.getWidth());
        dragParams.height = (int) (scale * bm.getHeight());
        // FLAG_NOT_TOUCHABLE lets touches pass through the floating window, so the grid keeps
        // receiving the move and up events.
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.windowAnimations = 0;
        ImageView iv = new ImageView(getContext());
        iv.setImageBitmap(bm);
        windowManager = (WindowManager) this.getContext().getSystemService(
                Context.WINDOW_SERVICE);
        windowManager.addView(iv, dragParams);
        dragView = iv;
    }

    /**
     * 停止拖动，删除影像
     */
    final void removeDragView() {
        // Does nothing when no image is floating, so it can run on every drop and before each new
        // drag.
        if (dragView != null) {
            windowManager.removeView(dragView);
            dragView = null;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Measures height AT_MOST with the largest size a MeasureSpec holds (sizes use 30 bits,
        // hence MAX_VALUE >> 2). This lets the grid grow to the height of all its rows instead of
        // scrolling itself.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

}
