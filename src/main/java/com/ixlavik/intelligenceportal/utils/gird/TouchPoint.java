package com.ixlavik.intelligenceportal.utils.gird;

/**
 * @ClassName: TouchPoint
 * @Description: 触摸点
 */
public final class TouchPoint {
    /**
     * STATE_NONE is never assigned, so it is 0 by default. These fields are static but not final,
     * so they can be changed at runtime.
     */
    public static int STATE_NONE;// 未选中
    public static int STATE_FIRST = 1;// 第一次选中
    public static int STATE_SECOND = 2;// 再次选中

    /**
     * Screen coordinates of the dot centre, in the drawing view's pixels.
     */
    public float posX, posY;
    public int touchCount = 0;
    public int selectedCount = 0;
    public int errorCount = 0;
    public int lastIndex = 0;

    public TouchPoint() {
    }

    /**
     * constructor method, create a touch point with x and y;
     *
     * @param x x position;
     * @param y y position;
     */
    public TouchPoint(float x, float y) {
        posX = x;
        posY = y;
    }
}
