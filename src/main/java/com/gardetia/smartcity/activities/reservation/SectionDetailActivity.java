/*
 * Shows a department's description: the header gets the "title" extra, the heading joins
 * "tv_title", "title" and the suffix 简介, the body shows "tv_content", and the header button closes
 * the screen.
 */
package com.gardetia.smartcity.activities.reservation;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

public class SectionDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleText, tvTitle, contentText;
	private RelativeLayout leftButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_section_detail);

		String title = getIntent().getStringExtra("title");
		String tvTile = getIntent().getStringExtra("tv_title");
		String tvContent = getIntent().getStringExtra("tv_content");

		titleText = (TextView) findViewById(R.id.text_title);
		titleText.setText(title);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		// If either extra is missing, it appears here as the text "null", because string
		// concatenation turns null into that word.
		tvTitle.setText(tvTile + title + "简介");
		contentText = (TextView) findViewById(R.id.tv_content);
		contentText.setText(tvContent);

		leftButton = (RelativeLayout) findViewById(R.id.btn_left);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			SectionDetailActivity.this.finish();
			break;
		default:
			break;
		}
	}
}
