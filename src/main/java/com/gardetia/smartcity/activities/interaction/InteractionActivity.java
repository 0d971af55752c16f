/*
 * Shows the lc_interaction_main layout as a static screen, and onCreate adds no behaviour beyond
 * setting it.
 */
package com.gardetia.smartcity.activities.interaction;

import android.os.Bundle;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

public class InteractionActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lc_interaction_main);
		
	}
}
