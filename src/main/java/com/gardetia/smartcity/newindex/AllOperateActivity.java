/*
 * Opens a screen around an AllTabOperateFragment found in its layout. It passes the fragment one
 * optional intent extra, either a title to scroll to or a classify value to apply later. It then
 * makes the status bar transparent and sizes a placeholder view to the status bar's height.
 */
package com.gardetia.smartcity.newindex;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.gardetia.smartcity.R;
import com.gardetia.smartcity.framework.BaseActivity;
import com.gardetia.smartcity.newindex.fragments.AllTabOperateFragment;
import com.gardetia.smartcity.utils.StatusBarUtils2;

public class AllOperateActivity extends BaseActivity {
	private RelativeLayout statusBarLayout;
	private String title = "";
	private String classify = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Either extra may be missing, which gives null, so both are checked for null and
		// emptiness before use.
		title = getIntent().getStringExtra("title");
		classify = getIntent().getStringExtra("classify");
		
		setContentView(R.layout.lc_all_main_activity);
		statusBarLayout = (RelativeLayout) findViewById(R.id.lc_all_statusbar);
		// The lookup runs after setContentView, because before that call the layout holding the
		// fragment is not set.
		AllTabOperateFragment fragment = (AllTabOperateFragment) getSupportFragmentManager().findFragmentById(R.id.lc_all_fragment);
		
		// title takes priority. When both extras are non-empty, only scrollToTitle runs and
		// classify is ignored.
		if (title!=null && !title.equals("")){
			fragment.scrollToTitle(title);
		} else if (classify!=null && !classify.equals("")){
			fragment.setClassifyDelayed(classify);
		}

		// 状态栏高度计算，并设置状态栏高度
		StatusBarUtils2.setStatusBarTransparent(this, true);
		// The cast requires the status bar view's parent to be a LinearLayout. Setting the height
		// to the real status bar height keeps later views below the now transparent bar.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)statusBarLayout.getLayoutParams();
		params.height = StatusBarUtils2.getStatusBarHeight(this);
		statusBarLayout.setLayoutParams(params);
	}
}
