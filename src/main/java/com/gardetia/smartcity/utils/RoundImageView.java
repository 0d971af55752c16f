/*
 * Routes every image setter, whether it takes a resource, a drawable or a bitmap, through
 * conversion to a Bitmap. That bitmap is wrapped in a CircleDrawable built from the current border
 * color, border width and circle flag. The settings come from the round_imageview XML attributes
 * or from the setters. They affect only images set afterward, because changing them does not
 * rebuild the current drawable.
 */
package com.gardetia.smartcity.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gardetia.smartcity.R;

public class RoundImageView extends ImageView {

    private int borderColor;
	/**
     * 
     * 边框宽度
     */
    private int borderWidth;
    
    /**
     * 
     * 是否为圆形
     */
    private boolean circle = false;
    
    /**
     * Reads no attributes, so border color and width stay 0 and circle stays false until the
     * setters run.
     */
    public RoundImageView(Context context) {
    	super(context);
    }
    
    public RoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadAttributes(context, attrs);
    }

    public RoundImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadAttributes(context, attrs);
    }

    @TargetApi(21)
    public RoundImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        loadAttributes(context, attrs);
    }

    /**
     * The ImageView superclass constructor applies android:src through the overridden
     * setImageDrawable before these fields are loaded. The source resource is therefore applied
     * again here with the loaded settings.
     */
    private void loadAttributes(Context context, AttributeSet attrs) {
        try {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.round_imageview);
    	    borderColor = array.getColor(R.styleable.round_imageview_border_color, Color.TRANSPARENT);
    	    // Casting truncates the dimension to whole pixels, so 2.7px becomes 2.
    	    borderWidth = (int) array.getDimension(R.styleable.round_imageview_border_width, 0);
    	    circle = array.getBoolean(R.styleable.round_imageview_circle, false);
    	    array.recycle();

    	    // Gives -1 when android:src is absent or is not a resource reference, and no image is
    	    // applied here in that case.
    	    int resId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", -1);
    	    if (resId != -1) {
    	    	applyResource(resId, borderColor, borderWidth, circle);
    	    }
        } catch (Error e) {
        	e.printStackTrace();
        }
    }
    
    public int getBorderColor() {
        return borderColor;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for text it cannot parse, and the stored
     * color then stays unchanged.
     */
    public void setBorderColor(String borderColor) {
        this.borderColor = Color.parseColor(borderColor);
    }
    
    public void setBorderColor(int borderColor) {
    	this.borderColor = borderColor;
    }

    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        this.borderWidth = borderWidth;
    }

    /**
     * 
     * 设置是否为圆形
     * @param circle true：是   否：false
     */
    public void setCircle(boolean circle) {
        this.circle = circle;
    }

    @Override
    public void setImageResource(int resId) {
    	applyResource(resId, borderColor, borderWidth, circle);
    }

    private void applyResource(int resId, int borderColor, int borderWidth, boolean circle) {
    	applyDrawable(getResources().getDrawable(resId), borderColor, borderWidth, circle);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
    	applyDrawable(drawable, borderColor, borderWidth, circle);
    }

    private void applyDrawable(Drawable drawable, int borderColor, int borderWidth, boolean circle) {
    	applyBitmap(toBitmap(drawable), borderColor, borderWidth, circle);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
    	applyBitmap(bm, borderColor, borderWidth, circle);
    }

    private void applyBitmap(Bitmap bm, int borderColor, int borderWidth, boolean circle) {
    	CircleDrawable drawable = new CircleDrawable(bm, borderColor, borderWidth, circle);
        // Calls the superclass method directly. Calling the overridden setImageDrawable would
        // convert and wrap the new drawable again, recursing without end.
        super.setImageDrawable(drawable);
    }

    /**
     * A BitmapDrawable supplies its bitmap directly; any other Drawable type is drawn into a new
     * bitmap. Null passes through as a null bitmap.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        // Drawables with no intrinsic size report -1, which is clamped to 1. Such a drawable
        // becomes a 1×1 bitmap rather than failing in createBitmap.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

	
}
