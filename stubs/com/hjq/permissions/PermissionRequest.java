// Part of the stand-in for the runtime-permission library (com.hjq.permissions): asks Android for
// the permissions that are not granted yet, through a headless fragment that receives
// onRequestPermissionsResult, and reports the outcome. Permissions already granted answer at once;
// otherwise Android's REQUEST_PERMISSIONS activity is started for a result (under Robolectric a test
// answers it with ShadowActivity.receiveResult, with the REQUEST_PERMISSIONS_NAMES/RESULTS extras).
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;

final class PermissionRequest {

    /**
     * The outcome: granted(all) when some or all permissions are granted, then denied(denied, never)
     * when some are denied.
     */
    interface Result {
        void granted(boolean all);

        void denied(List<String> denied, boolean never);
    }

    private PermissionRequest() {
    }

    static boolean isGranted(Context context, String... permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    static void request(Activity activity, List<String> permissions, Result result) {
        List<String> wanted = new ArrayList<>(new LinkedHashSet<>(permissions));
        List<String> missing = new ArrayList<>();
        for (String permission : wanted) {
            if (!isGranted(activity, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            result.granted(true);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("all", new ArrayList<>(wanted));
        args.putStringArrayList("missing", new ArrayList<>(missing));
        fragment.setArguments(args);
        fragment.result = result;
        activity.getFragmentManager().beginTransaction().add(fragment, "permission-request")
                .commitAllowingStateLoss();
    }

    /** Headless fragment: asks in onCreate, answers in onRequestPermissionsResult, then leaves. */
    public static final class RequestFragment extends Fragment {
        private static final int REQUEST_CODE = 0x4A5;
        Result result;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            List<String> missing = getArguments().getStringArrayList("missing");
            requestPermissions(missing.toArray(new String[0]), REQUEST_CODE);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != REQUEST_CODE) {
                return;
            }
            Activity activity = getActivity();
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean never = false;
            for (String permission : getArguments().getStringArrayList("all")) {
                int index = Arrays.asList(permissions).indexOf(permission);
                boolean ok = index >= 0 ? grantResults[index] == PackageManager.PERMISSION_GRANTED
                        : isGranted(activity, permission);
                if (ok) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                    // After a refusal the system offers no rationale only when it will not ask again.
                    if (!activity.shouldShowRequestPermissionRationale(permission)) {
                        never = true;
                    }
                }
            }
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (result != null) {
                if (denied.isEmpty() || !granted.isEmpty()) {
                    result.granted(denied.isEmpty());
                }
                if (!denied.isEmpty()) {
                    result.denied(denied, never);
                }
            }
        }
    }
}
