/*
 * Shows a two-tab screen whose pages come from HealthPagerAdapter inside a ViewPager, titled from
 * the launching intent's "title" extra. onCreate measures the cursor image and the screen width to
 * place the cursor under the first tab. It then links tab clicks to page changes, and page changes
 * to CursorPageListener, which moves the cursor and recolours the tabs. The cursor width and
 * offset live in static fields that the listener reads when it is built, so they must be computed
 * before it is created.
 */
package com.gardetia.smartcity.activities.healthrecord;

import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;

/**
 * 健康体检信息和健康评估页面
 * 
 */
public class HealthExaminationActivity extends BaseActivity implements View.OnClickListener {

	// title控件
	private TextView titleView;
	// 返回按钮
	private RelativeLayout btnLeft;

	private ViewPager viewPager = null;

	private TextView tabInfoView;

	private TextView tabAppraiseView;

	/** tab选中状态图片 */
	ImageView cursor = null;

	/** 当前索引 */
	int currentIndex = 0;

	/** 图标宽度 */
	static int cursorWidth;

	/** 图标的偏移量 */
	static int cursorOffset;

	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_examination);
		titleView = (TextView) findViewById(R.id.text_title);
		btnLeft = (RelativeLayout) findViewById(R.id.btn_left);
		titleView.setText(getIntent().getStringExtra("title"));

		// 页卡内容
		viewPager = (ViewPager) findViewById(R.id.vPager);
		// 两个选项卡
		tabInfoView = (TextView) findViewById(R.id.tv_tjxx);
		tabAppraiseView = (TextView) findViewById(R.id.tv_jkpj);
		cursor = (ImageView) findViewById(R.id.cursor);
		// Decodes the drawable only to read its width in pixels.
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.line_matrix).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;
		Matrix matrix = new Matrix();
		// 设置cursor的偏移量
		cursorOffset = (int) ((screenW / 2.0F - cursorWidth) / 2.0F);
		matrix.postTranslate(cursorOffset, 0);
		cursor.setImageMatrix(matrix);

		btnLeft.setOnClickListener(this);

		final TextView[] tabViews = new TextView[] { tabInfoView, tabAppraiseView };
		tabInfoView.setOnClickListener(new TabClickListener(0));
		tabAppraiseView.setOnClickListener(new TabClickListener(1));
		viewPager.setAdapter(new HealthPagerAdapter(this, getSupportFragmentManager()));
		// Registered only after cursorWidth and cursorOffset are set, because the listener's
		// constructor derives its step from them.
		viewPager.setOnPageChangeListener(new CursorPageListener(this, tabViews));
	};

	// onClick
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// 返回按钮
			case R.id.btn_left:
				finish();
				break;
			default:
				break;
		}
	}

	/** 选项卡点击事件 */
	public final class TabClickListener implements View.OnClickListener {

		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public final void onClick(View view) {
			// Only changes the page. The cursor movement and colour swap follow from the page
			// change listener, which ViewPager calls on selection.
			viewPager.setCurrentItem(index);
		}
	}
}
