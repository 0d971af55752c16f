/*
 * Holds touch and key input state behind a lazily created singleton. The caller writes raw down
 * and up coordinates into the public fields. commitPress then maps them into local coordinates and
 * stores them as the press and release points. consumeHit tests the release point against a box
 * once per arming, and -1 marks an unset coordinate throughout.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard.render;

import android.graphics.Matrix;

/**
 * 触屏输入状态（单例）
 */
public final class TouchInputState {

    private static TouchInputState instance;

    public static byte defaultMarker = -1;

    public boolean ready;

    public int swipeCount;

    public int moveCount;

    public int holdCount;

    public int activeIndex;

    public int lastIndex;

    public int startIndex;

    public int endIndex;

    public int anchorIndex;

    public int releaseIndex;

    public boolean pressed;

    /** 为 true 时 consumeHit 才会检测命中 */
    public boolean armed;

    public int phase;

    /** 坐标变换矩阵，其逆矩阵用于把触摸点转换到本地坐标 */
    public Matrix inverseMatrix;

    public byte mode;

    /** 按键映射（KeyEvent 键码） */
    public int keyUp;
    public int keyLeft;
    public int keyDown;
    public int keyRight;
    public int keyCenter;
    public int keyEnter;
    public int keyDelete;
    public int keySpace;

    /** 原始按下、抬起坐标 */
    public float downX;
    public float downY;
    public float upX;
    public float upY;

    /** 转换后的按下、抬起坐标 */
    public float pressX;
    public float pressY;
    public float releaseX;
    public float releaseY;

    public byte lastKey;

    public int pressFrames;
    public int dragFrames;
    public int tapFrames;
    public int keyRepeat;

    public boolean dirty;

    public TouchInputState() {
        // Android KeyEvent codes: 19 to 22 are the D-pad up, down, left and right keys, 23 the
        // D-pad center, 66 Enter, 67 Delete and 62 Space.
        keyUp = 19;
        keyLeft = 21;
        keyDown = 20;
        keyRight = 22;
        keyCenter = 23;
        keyEnter = 66;
        keyDelete = 67;
        keySpace = 62;

        downX = -1.0f;
        downY = -1.0f;
        upX = -1.0f;
        upY = -1.0f;
        pressX = -1.0f;
        pressY = -1.0f;
        releaseX = -1.0f;
        releaseY = -1.0f;

        mode = 0;
        lastKey = -1;
        keyRepeat = 0;
        dirty = false;
        // Only the first constructed object becomes the singleton; later direct constructions give
        // separate objects that getInstance never returns.
        if (instance == null) {
            instance = this;
        }
    }

    public static TouchInputState getInstance() {
        if (instance == null) {
            instance = new TouchInputState();
        }
        return instance;
    }

    /**
     * 重置触摸状态
     */
    public final void reset() {
        // Indices, counters and dirty are reset, while coordinates, armed, mode and key fields
        // keep their values.
        activeIndex = -1;
        lastIndex = -1;
        startIndex = -1;
        endIndex = -1;
        anchorIndex = -1;
        releaseIndex = -1;
        swipeCount = 0;
        moveCount = 0;
        holdCount = 0;
        dirty = false;
    }

    /**
     * 将触摸点转换到逻辑坐标系统
     */
    private float[] mapToLocal(float x, float y) {
        float[] pos = new float[]{x, y};
        // Inverts the stored matrix and maps the point through the result; with no matrix, or one
        // that cannot be inverted, the point comes back unchanged.
        if (inverseMatrix != null) {
            Matrix m2 = new Matrix();
            if (inverseMatrix.invert(m2)) {
                m2.mapPoints(pos);
            }
        }
        return pos;
    }

    /**
     * 将按下、抬起坐标转换到本地坐标并记录，然后清除原始坐标
     */
    public final void commitPress() {
        float[] d = mapToLocal(downX, downY);
        downX = d[0];
        downY = d[1];

        float[] u = mapToLocal(upX, upY);
        releaseX = u[0];
        releaseY = u[1];

        pressX = downX;
        pressY = downY;

        // The raw fields go back to -1 so they read as unset until the next touch is recorded.
        downX = -1.0f;
        downY = -1.0f;
        upX = -1.0f;
        upY = -1.0f;
    }

    /**
     * 判断抬起点是否落在指定区域内，命中时清除点击位置
     */
    public final boolean consumeHit(int boxX, int boxY, int width, int height) {
        // Edges are inclusive: a box at (10, 20) sized 100 by 50 accepts a release at (110, 70). A
        // hit disarms and clears the points, so one release matches at most one box until armed is
        // set again.
        if (armed && releaseX >= boxX && releaseX <= boxX + width
                && releaseY >= boxY && releaseY <= boxY + height) {
            armed = false;
            clearPoints();
            return true;
        }
        return false;
    }

    /**
     * 清除当前点击位置
     */
    public final void clearPoints() {
        pressX = -1.0f;
        pressY = -1.0f;
        releaseX = -1.0f;
        releaseY = -1.0f;
    }
}
