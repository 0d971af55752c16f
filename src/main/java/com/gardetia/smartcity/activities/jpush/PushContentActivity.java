/*
 * Shows a pushed message taken from the launching Intent: extra "t" fills both the title bar and
 * tv_t, "ct" fills tv_ct and "c" fills tv_c, and the back button closes the screen.
 */
package com.gardetia.smartcity.activities.jpush;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

public class PushContentActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private RelativeLayout leftButton;
	private TextView tv_t,tv_c,tv_ct;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pushcontent);
		this.titleView = (TextView) this.findViewById(R.id.text_title);
		this.tv_t=(TextView)this.findViewById(R.id.tv_t);
		this.tv_c=(TextView)this.findViewById(R.id.tv_c);
		this.tv_ct=(TextView)this.findViewById(R.id.tv_ct);
		this.leftButton = (RelativeLayout) this.findViewById(R.id.btn_left);
		this.leftButton.setOnClickListener(this);
		// A missing extra gives null, which TextView.setText shows as empty text, so an absent
		// field just leaves its view blank.
		Intent intent=getIntent();
		titleView.setText(intent.getStringExtra("t"));
		tv_t.setText(intent.getStringExtra("t"));
		tv_ct.setText(intent.getStringExtra("ct"));
		tv_c.setText(intent.getStringExtra("c"));
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this listener, so no other view id reaches this switch.
		switch (v.getId()) {
			case R.id.btn_left:
				this.finish();
				break;
		}
	}
}
