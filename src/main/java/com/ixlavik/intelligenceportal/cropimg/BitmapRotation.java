package com.ixlavik.intelligenceportal.cropimg;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * 裁剪图片类，用于旋转图片
 */
public final class BitmapRotation {
    Bitmap bitmap = null;
    
    int rotation;
    
    /**
     * 构造函数
     * @param bitmap 图片
     */
    public BitmapRotation(final Bitmap bitmap) {
        // The rotation starts at 0, so a new instance yields an identity matrix and unrotated
        // sizes.
        this.bitmap = bitmap;
        this.rotation = 0;
    }
    
    /**
     * 获取旋转矩阵
     * @return Matrix
     */
    public Matrix getRotationMatrix() {
        Matrix matrix = new Matrix();
        // At rotation 0 the matrix stays identity.
        if (rotation != 0) {
            // Translate the bitmap by half it's width and height
            // and rotate it. 
            matrix.preTranslate(-(bitmap.getWidth() / 2), (-bitmap.getHeight() / 2));
            // The order matters: move the centre to the origin, rotate about it, then move it to
            // the centre of the rotated box. Example: 200x100 at 90 degrees shifts by (-100,-50),
            // rotates, then shifts by (50,100).
            matrix.postRotate(rotation);

            // Translate the bitmap again according to the
            // new width and height.
            matrix.postTranslate(getRotatedWidth() / 2, (getRotatedHeight() / 2));
        }
        return matrix;
    }
    
    private boolean isSidewaysRotation() {
        // Return true if we need to flip the width
        // with the height for layout;
        // In our case, only when rotated 90 or 270 degrees.
        return (rotation / 90) % 2 != 0;
    }
    
    /**
     * 获取旋转高度
     * @return int
     */
    public int getRotatedHeight() {
        if (isSidewaysRotation()) {
            return bitmap.getWidth();
        }
        return bitmap.getHeight();
    }
    
    /**
     * 获取旋转宽度
     * @return int
     */
    public int getRotatedWidth() {
        if (isSidewaysRotation()) {
            return bitmap.getHeight();
        }
        return bitmap.getWidth();
    }
}
