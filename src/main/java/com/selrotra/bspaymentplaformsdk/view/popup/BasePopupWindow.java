/*
 * Base class for the SDK's popups, which dims the host Activity's window while a popup is showing.
 * The constructor measures the screen and captures the Activity's window and attributes. It then
 * makes the popup focusable with a transparent background and animation, inflates the layout from
 * getLayoutId, and passes it to initViews. initViews therefore runs before a subclass's field
 * initializers and constructor body. Each show lowers the window alpha by 0.3 and each dismiss
 * raises it by 0.3, so one dismiss per show returns the window to its starting brightness.
 */
package com.selrotra.bspaymentplaformsdk.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.selrotra.bspaymentplaformsdk.R;

/**
 * 这是所有PopupWindow的基类
 */

public abstract class BasePopupWindow extends PopupWindow implements PopupLayout {
    protected Window window;
    protected Context context;
    protected Activity activity;
    protected Point screenSize;
    protected WindowManager.LayoutParams windowParams;
    private View contentView;

    public BasePopupWindow(Context context) {
        super(context);
        this.context = context;
        // Display.getSize is only available from API 13, older versions use the deprecated getters
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = new Point();
        if (Build.VERSION.SDK_INT >= 13) {
            display.getSize(screenSize);
        } else {
            screenSize.set(display.getWidth(), display.getHeight());
        }
        this.screenSize = screenSize;
        // The context must be an Activity, or this cast throws ClassCastException.
        this.activity = (Activity) context;
        // 1.获取到当前的窗口
        window = activity.getWindow();
        // 2.获取到窗口属性
        windowParams = window.getAttributes();

        // 4.设置当当前的popup可以获取焦点
        this.setFocusable(true);

        // A colour value of 0 is fully transparent, so only the inflated layout is visible.
        this.setBackgroundDrawable(new ColorDrawable(0));

        setAnimationStyle(R.style.PopupAnimation);

        // 6.创建内容View
        contentView = LayoutInflater.from(this.context).inflate(getLayoutId(), null);

        // 7.添加内容
        setContentView(contentView);

        // 8.初始化控件
        initViews(contentView);
    }
    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        super.showAsDropDown(anchor, xoff, yoff);
        // 显示的时候窗口背景变黑
        windowParams.alpha -= 0.3f;
        window.setAttributes(windowParams);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        // 显示的时候窗口背景变黑
        windowParams.alpha -= 0.3f;
        window.setAttributes(windowParams);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // dismiss的时候窗口背景变亮
        windowParams.alpha += 0.3f;
        window.setAttributes(windowParams);
    }
}
