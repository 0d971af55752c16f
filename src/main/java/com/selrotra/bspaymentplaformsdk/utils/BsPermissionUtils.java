/*
 * Holds the state of one runtime permission request in a static singleton that PermissionActivity
 * reads when it starts. onCreate may first check whether any pending permission needs a rationale
 * and, if so, classifies the list and closes; otherwise it asks the system for every pending
 * permission in one batch. When the system answers, onRequestPermissionsResult sorts each pending
 * permission into granted, denied and never-ask-again lists through classifyPermissions, drops
 * every callback and closes. The singleton, its permission lists and the pending list must be set
 * before the activity starts.
 */
package com.selrotra.bspaymentplaformsdk.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class BsPermissionUtils {
    /**
     * Read once when the class loads, so AppContextHolder must already hold a context then; a
     * missing package yields an empty list after the stack trace is printed.
     */
    private static final List<String> manifestPermissions = queryRequestedPermissions(AppContextHolder.getContext().getPackageName());
    private static BsPermissionUtils instance;
    private GrantCallback grantCallback;
    private DenyCallback denyCallback;
    private RationaleCallback rationaleCallback;
    private CancelCallback cancelCallback;
    private Set<String> allPermissions;
    private List<String> permissionsToRequest;

    /**
     * Filled by classifyPermissions, which only appends, so calling it twice on one instance lists
     * each permission twice.
     */
    private List<String> grantedPermissions;
    private List<String> deniedPermissions;
    private List<String> neverAskAgainPermissions;

    private static List<String> queryRequestedPermissions(String pkgName) {
        PackageManager pm = AppContextHolder.getContext().getPackageManager();
        try {
            PackageInfo packInfo = pm.getPackageInfo(pkgName, PackageManager.GET_PERMISSIONS);
            return Arrays.asList(packInfo.requestedPermissions);

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return Collections.emptyList();
    }

    public interface GrantCallback {

    }

    public interface DenyCallback {

    }

    public interface RationaleCallback {

    }


    public interface CancelCallback {

    }

    @RequiresApi(api = 23)
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
            getWindow().addFlags(262160);
            // With no shared state there is nothing to request; super.onCreate is still called
            // first because Android requires it in every onCreate.
            if (BsPermissionUtils.instance == null) {
                super.onCreate(savedInstanceState);
                finish();
                return;
            }
            if (instance.cancelCallback != null) {
                CancelCallback cancelCallback = instance.cancelCallback;
            }
            super.onCreate(savedInstanceState);

            BsPermissionUtils utils = BsPermissionUtils.instance;

            boolean tag = false;
            // The first pending permission for which the system says a rationale should be shown
            // stops the loop, classifies all pending permissions and closes without requesting.
            // The rationale callback is cleared whether or not one matched, and
            // permissionsToRequest must be non-null here.
            if (utils.rationaleCallback != null) {
                Iterator iterator = instance.permissionsToRequest.iterator();
                String permission;

                while (iterator.hasNext()) {
                    permission = (String) iterator.next();
                    if (shouldShowRequestPermissionRationale(permission)) {
                        utils.classifyPermissions(this);
                        new BsPermissionUtils$1(utils);
                        tag = true;
                        break;
                    }
                }
                utils.rationaleCallback = null;
            }
            if (tag) {
                finish();
                return;
            }

            // An empty pending list closes at once, and a non-empty one is requested in one batch
            // with request code 1. With a null list onCreate neither requests nor closes, and the
            // next touch closes the activity.
            if (BsPermissionUtils.instance.permissionsToRequest != null) {
                int size = instance.permissionsToRequest.size();
                if (size <= 0) {
                    finish();
                    return;
                }
                requestPermissions(BsPermissionUtils.instance.permissionsToRequest.toArray(new String[size]),
                        1);
                return;
            }
        }


        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                               @NonNull int[] grantResults) {


            BsPermissionUtils utils = BsPermissionUtils.instance;
            // Classifies against the live grant state, not the grantResults array, so the lists
            // reflect what is granted now.
            utils.classifyPermissions(this);
            if (utils.grantCallback != null) {
                if (utils.permissionsToRequest.size() != 0 && utils.allPermissions.size() != utils.grantedPermissions.size()) {
                    utils.deniedPermissions.isEmpty();
                }
                utils.grantCallback = null;
            }
            if (utils.denyCallback != null) {
                if (utils.permissionsToRequest.size() != 0 && utils.allPermissions.size() != utils.grantedPermissions.size()) {
                    utils.deniedPermissions.isEmpty();
                }
                utils.denyCallback = null;
            }
            // Every callback is cleared so the next request starts clean; the three result lists
            // are not cleared here.
            utils.rationaleCallback = null;
            utils.cancelCallback = null;
            finish();

        }



        @Override
        public boolean dispatchTouchEvent(MotionEvent motionEvent) {
            // Any touch closes the activity and consumes the event, so it is not passed on to the
            // window.
            finish();
            return true;
        }
    }

    private void classifyPermissions(Activity activity) {
        for (String permission : this.permissionsToRequest) {
            boolean granted;
            // Below API 23 permissions are granted at install time, so each one counts as granted.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || ContextCompat.checkSelfPermission(AppContextHolder.getContext(), permission) == PackageManager.PERMISSION_GRANTED) {
                granted = true;
            } else {
                granted = false;
            }
            if (granted) {
                this.grantedPermissions.add(permission);
            } else {
                this.deniedPermissions.add(permission);
                // shouldShowRequestPermissionRationale also returns false for a permission never
                // requested before, so that case lands in the never-ask-again list too.
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    this.neverAskAgainPermissions.add(permission);
                }
            }
        }
    }
}
