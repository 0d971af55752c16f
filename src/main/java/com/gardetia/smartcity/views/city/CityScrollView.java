/*
 * ScrollView subclass that adds no behaviour: its three constructors only forward their arguments
 * to ScrollView.
 */
package com.gardetia.smartcity.views.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class CityScrollView extends ScrollView {
	public CityScrollView(Context context) {
		super(context);
	}

	public CityScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CityScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
