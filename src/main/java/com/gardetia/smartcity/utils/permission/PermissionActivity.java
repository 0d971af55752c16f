/*
 * A transparent, full-screen activity that reads permission names from the "KEY_INPUT_PERMISSIONS"
 * intent extra, asks the system for them and closes as soon as the system reports a result. It
 * shows no content of its own, and its RequestListener interface has no members. The static
 * listener field is cleared when the activity is destroyed, and the back key is swallowed, so the
 * activity ends only through a missing extra or a returned permission result.
 */
package com.gardetia.smartcity.utils.permission;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 获取权限的透明模式的Activity
 *
 */
public final  class PermissionActivity extends Activity {
    private static RequestListener listener;

    interface RequestListener {

    }
    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On Lollipop and later the window is laid out under a transparent status bar, so the
        // activity does not visibly cover the screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            View decorView = window.getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        String[] permissions = getIntent().getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        // Without the permissions extra there is nothing to request, so the activity closes at once.
        if (permissions == null) {
            finish();
            return;
        }

        // Request code 1 is fixed; onRequestPermissionsResult does not check it.
        requestPermissions(permissions, 1);
    }
    @Override
    public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are not inspected here; any result closes the activity.
        finish();
    }
    @Override
    protected final void onDestroy() {
        super.onDestroy();
        // The listener is static, so it is cleared here so it does not outlive this activity.
        listener = null;
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key keeps the user from closing the activity before the permission
        // result arrives.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

}
