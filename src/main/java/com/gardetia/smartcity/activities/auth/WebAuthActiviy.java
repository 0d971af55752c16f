/*
 * Shows a confirmation screen for granting a web service access. It reads the service name,
 * description and an authinfo JSON from the launching intent and lists one row per JSON key. It
 * returns RESULT_OK on confirm, or RESULT_CANCELED from the top-left back button or the system
 * back key, and finishes in each case. The caller gets only the result code; no data is put back
 * into the intent.
 */
package com.gardetia.smartcity.activities.auth;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlavik.intelligenceportal.BaseActivity;
import com.ixlavik.intelligenceportal.utils.InnerScrollView;
import com.gardetia.smartcity.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class WebAuthActiviy extends BaseActivity implements View.OnClickListener
{
	private RelativeLayout backButton;
	private TextView titleView;
	private TextView nameView;
	private TextView servicesView;
	private LinearLayout authContentLayout;
	private Button confirmButton;
	private InnerScrollView scrollView;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webauth);
		try
		{
			backButton = (RelativeLayout) findViewById(R.id.btn_left);
			titleView = (TextView) findViewById(R.id.text_title);
			nameView = (TextView) findViewById(R.id.webauth_name);
			servicesView = (TextView) findViewById(R.id.webauth_services);
			authContentLayout = (LinearLayout) findViewById(R.id.webauth_authcontent);
			confirmButton = (Button) findViewById(R.id.webauth_confirm);
			scrollView = (InnerScrollView) findViewById(R.id.webauth_scroll);

			backButton.setOnClickListener(this);
			confirmButton.setOnClickListener(this);

			// Appending the extra to an empty string turns a missing extra into the text "null"
			// rather than a null reference.
			String name = "";
			name += getIntent().getStringExtra("name");
			String desp = "";
			desp += getIntent().getStringExtra("desp");
			String authInfo = getIntent().getStringExtra("authinfo");
			titleView.setText("我的南京授权");
			authContentLayout.removeAllViews();
			nameView.setText(name);
			servicesView.setText("服务包含：" + desp);

			// each key of the authinfo JSON is one granted permission
			JSONObject jsonObject = new JSONObject(authInfo);
			// Only the keys are read; the values in the JSON object are never shown.
			Iterator<?> iterator = jsonObject.keys();
			List<String> authyList = new ArrayList<String>();
			while (iterator.hasNext())
			{
				String key = iterator.next().toString();
				authyList.add(key);
			}
			LayoutInflater inflater = LayoutInflater.from(this);
			for (int i = 0; i < authyList.size(); i++)
			{
				// Each row is inflated with no parent, so it joins the screen only through the
				// addView call below.
				LinearLayout itemLayout = (LinearLayout) inflater
						.inflate(R.layout.webauth_item, null);
				TextView authName = (TextView) itemLayout
						.findViewById(R.id.authory_name);
				authName.setText("" + authyList.get(i));
				authContentLayout.addView(itemLayout);
			}
			// The scroll area's height is capped at the updatemaxheight dimension resource.
			scrollView
					.setMaxHeight(getResources().getDimensionPixelSize(R.dimen.updatemaxheight)); //默认高度

		} catch (Exception e)
		{
			// A failure here, such as authinfo that does not parse, skips every later step,
			// including the rows and the height cap. The listeners set near the top stay active as
			// long as their views were found.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v.getId() == R.id.btn_left)
		{
			cancel();
		} else if (v.getId() == R.id.webauth_confirm)
		{
			WebAuthActiviy.this.setResult(RESULT_OK);
			WebAuthActiviy.this.finish();
		}
	}

	/**
	 * Both the back button and the system back key come here, so both report cancellation.
	 */
	private void cancel()
	{
		WebAuthActiviy.this.setResult(RESULT_CANCELED);
		WebAuthActiviy.this.finish();
	}

	@Override
	public void onBackPressed()
	{
		cancel();
	}
}
