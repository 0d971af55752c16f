/*
 * Abstract base activity that runs a fixed startup sequence. onCreate inflates getLayoutId, points
 * context and fragmentActivity at itself and marks the activity alive. It then calls the
 * ActivityInitializer hooks in order (initParams, initStatusBar, initViews, initListeners,
 * initData) and registers the activity with ActivityStack, WindowHelper and ActivityHelper. The
 * instance subscribes to the default EventBus in onStart, and onDestroy unregisters it and hands
 * it to ActivityStack.finishActivity. The isAlive flag gates the loading-dialog helpers.
 */
package com.selrotra.bspaymentplaformsdk.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AppCompatActivity;

import com.selrotra.bspaymentplaformsdk.entity.BsBaseEventEntity;
import com.selrotra.bspaymentplaformsdk.utils.ActivityHelper;
import com.selrotra.bspaymentplaformsdk.utils.ActivityStack;
import com.selrotra.bspaymentplaformsdk.utils.WindowHelper;
import com.selrotra.bspaymentplaformsdk.view.dialog.BsDialog;
import com.selrotra.bspaymentplaformsdk.view.dialog.DialogBuilder;
import com.selrotra.bspaymentplaformsdk.view.dialog.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * @ClassName: BsBaseFragmentActivity
 * @Description:实现ActivityInitializer 接口
 */
public abstract class BsBaseFragmentActivity extends AppCompatActivity implements ActivityInitializer {

	/**
	 * Both fields are set to this activity in onCreate, so anonymous listeners and subclasses can
	 * reach it without a qualified this.
	 */
	protected Context context;
	protected FragmentActivity fragmentActivity;
	/**
	 * Set true in onCreate and false at the start of onDestroy; showLoading and dismissLoading do
	 * nothing while it is false.
	 */
	public boolean isAlive;

	/**
	 * Created lazily by showLoading and nulled by dismissLoading, so at most one dialog is held at
	 * a time.
	 */
	protected LoadingDialog loadingDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the hooks run, because subclasses call findViewById in
		// initViews.
		setContentView(getLayoutId());
		context = this;
		fragmentActivity = this;
		isAlive = true;
		// Order matters: subclasses read intent extras in initParams that initData later uses, and
		// initListeners attaches to views that initViews looked up.
		initParams();
		initStatusBar();
		initViews();
		initListeners();
		initData();
		ActivityStack.getInstance().addActivity(this);
		WindowHelper.setup(getWindow());
		WindowHelper.setup(this);
		ActivityHelper.register(fragmentActivity);
	}

	@Override
	public void onStart() {
		super.onStart();

		/**
		 * eventBus关联
		 */
		if (!EventBus.getDefault().isRegistered(this)) {
			// The isRegistered check stops a repeated onStart from registering again, since the
			// subscription is only undone in onDestroy.
			EventBus.getDefault().register(this);
		}
	}

	@Override
	public void onDestroy() {
		isAlive = false;
		dismissLoading();
		ActivityStack.getInstance().finishActivity(this);
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * 处理各种Activity关联事件
	 * @param baseEventEntity
	 */
	@Subscribe
	public void onEvent(BsBaseEventEntity baseEventEntity) {
	}

	/**
	 * 显示返回对话框
	 */
	public final void showExitDialog() {
		// Both the confirm and the cancel listeners dismiss the dialog and finish the activity, so
		// either choice leaves the screen.
		BsDialog bsDialog = DialogBuilder.create(fragmentActivity, "")
				.setTitle("")
				.setMessage("");
		bsDialog.buttonListener = new BsDialog.ButtonClickListener() {
			@Override
			public void onClick(BsDialog bsDialog) {
				bsDialog.dismiss();
				fragmentActivity.finish();
			}
		};
		bsDialog.cancelListener = new BsDialog.ButtonClickListener() {
			@Override
			public void onClick(BsDialog bsDialog) {
				bsDialog.dismiss();
				fragmentActivity.finish();
			}
		};
	}

	public final void showLoading() {
		if (isAlive) {
			// An existing dialog is reused; a new one is built only after dismissLoading has
			// cleared the field.
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(context);
			}
			loadingDialog.setMessage("");
			loadingDialog.show();
		}
	}

	public final void dismissLoading() {
		if (isAlive && loadingDialog != null) {
			loadingDialog.cancel();
			// Clearing the field makes the next showLoading build a fresh dialog.
			loadingDialog = null;
		}
	}
}
