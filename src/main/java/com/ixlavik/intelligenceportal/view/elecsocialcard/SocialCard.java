/*
 * Holds one social security card's text, bitmaps and the view state that CardView reads and writes
 * during touch handling and drawing, including the fitted size and scale, pressed flag, redraw
 * timing and animation.
 */
package com.ixlavik.intelligenceportal.view.elecsocialcard;

import android.graphics.Bitmap;

/**
 * 电子社保卡类
 * 
 */
public final class SocialCard {
	/** 刷新电子社保卡响应事件接口 */
	public interface OnRefreshListener {

	}

	/** 动画的旋转、缩放数据 */
	final class Animation2 {
		SocialCard socialCard;
		int frame;
		int frameCount;
		float startX;
		float endX;
		float startY;
		float endY;
		float progress;
		int startAngle;
		int endAngle;
		boolean finished;
	}

	
	/*姓名*/
	String name;
	/*卡号*/
	String cardNo;
	String serialNumber;
	String socialSecurityNo;

	CardView view;

	int width;
	int height;

	/**
	 * When this is 1, the card is laid out in landscape; any other value uses the rotation field.
	 */
	int orientation;

	int rotation;
	Bitmap logo;
	Bitmap emblem;
	Bitmap photo;
	Bitmap header;
	Bitmap footer;
	Bitmap badge; 
	Bitmap portrait; 
	Bitmap cardImage;
	Bitmap placeholderIcon;
	boolean pressed;
	/**
	 * 是否显示内容
	 * 
	 */
	boolean contentVisible;
	boolean needsInvalidate;
	/**
	 * Used by CardView to space redraws about 50 ms apart.
	 */
	long lastFrameTime;
	/**
	 * 执行动画代码变量
	 * 
	 */
	Animation2 animation;
	float scaleX;
	float scaleY;
	OnRefreshListener refreshListener;

}
