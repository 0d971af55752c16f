/*
 * Wraps the city_menucell layout in a LinearLayout row: both constructors inflate it into this
 * view, and the getters look up its image and text children by id on each call.
 */
package com.ixlavik.intelligenceportal.view.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.R;

/**
 * 
 * Menu列表控件包含了ImageView和TextView布局文件为city_menucell
 *
 */
public class MenuCell extends LinearLayout {

	// context
	private Context context;

	public MenuCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflateLayout();
	}

	public MenuCell(Context context) {
		super(context);
		this.context = context;
		inflateLayout();
	}

	/**
	 * 根据布局文件给布局中添加界面内容
	 */
	private void inflateLayout() {
		// With attachToRoot true, the inflated views become children of this cell, so the getters
		// below can find them with findViewById.
		LayoutInflater.from(context).inflate(R.layout.city_menucell, this, true);
	}

	/**
	 * Each getter returns null if the layout lacks that id, and the cast fails if the view there
	 * has a different type.
	 */
	public ImageView getImageView() {
		return (ImageView) this.findViewById(R.id.imageView1);
	}

	public TextView getTextView() {
		return (TextView) this.findViewById(R.id.textView1);
	}

	public ImageView getImgBottom() {
		return (ImageView) this.findViewById(R.id.img_bottom);
	}

	public ImageView getImgRight(){
		return (ImageView) this.findViewById(R.id.img_right);
	}

}
