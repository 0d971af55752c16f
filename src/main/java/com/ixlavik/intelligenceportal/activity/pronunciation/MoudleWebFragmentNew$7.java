/*
 * Handles the photo picker choices for a web file upload. Camera goes through the fragment's
 * permission-checked start, album first asks for permissions, and cancel returns an empty result.
 * The cameraAllowed flag links these steps: the album callbacks set it, and onCancel reads it to
 * decide whether to answer the page.
 */
package com.ixlavik.intelligenceportal.activity.pronunciation;

import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.hjq.permissions.b_2;
import com.hjq.permissions.c_2;
import com.hjq.permissions.e_2;
import com.gardetia.smartcity.utils.PermissionToastUtils;
import com.gardetia.smartcity.views.PhotoPickerDialog;

import java.util.List;

final class MoudleWebFragmentNew$7 implements PhotoPickerDialog.PickerListener {
    final MoudleWebFragmentNew val$fragment;
    final Intent val$intent;
    final Intent val$pickPhotoIntent;

    MoudleWebFragmentNew$7(MoudleWebFragmentNew moudleWebFragmentNew, Intent intent, Intent intent2) {
        this.val$fragment = moudleWebFragmentNew;
        this.val$intent = intent;
        this.val$pickPhotoIntent = intent2;
    }

    @Override
    public final void onCamera() {
        this.val$fragment.startCameraWithPermission(this.val$intent);
    }

    @Override
    public final void onAlbum() {
        // The permission request is chained on e_2 and reports back through the anonymous b_2
        // below.
        e_2.a(this.val$fragment.getActivity()).a(c_2.a_2.d).a(new b_2() {
            @Override
            public final void a(boolean all) {
                // cameraAllowed becomes false before the picker opens, so a later onCancel does
                // not answer the upload callback a second time. The picked image comes back to the
                // fragment's onActivityResult with request code 54321.
                MoudleWebFragmentNew$7.this.val$fragment.cameraAllowed = false;
                MoudleWebFragmentNew$7.this.val$fragment.startActivityForResult(MoudleWebFragmentNew$7.this.val$pickPhotoIntent, 54321);
            }

            @Override
            public final void a(List<String> permissions, boolean never) {
                // The never flag selects the toast: one fixed message when the permission was
                // permanently refused, otherwise a toast listing the refused permissions.
                if (never) {
                    Toast.makeText(MoudleWebFragmentNew$7.this.val$fragment.getActivity(), "被永久拒绝授权，请手动授予权限", 0).show();
                } else {
                    PermissionToastUtils.showPermissionDeniedToast(MoudleWebFragmentNew$7.this.val$fragment.getActivity(), permissions);
                }
                // Setting the flag back to true lets onCancel still deliver an empty result to the
                // page.
                MoudleWebFragmentNew$7.this.val$fragment.cameraAllowed = true;
            }
        });
    }

    @Override
    public final void onCancel() {
        if (this.val$fragment.cameraAllowed) {
            // An empty Uri array, rather than no call at all, ends the page's pending file
            // request. After that, fragment helper access$12600 runs.
            this.val$fragment.filePathsCallback.onReceiveValue(new Uri[0]);
            MoudleWebFragmentNew.access$12600(this.val$fragment);
        }
    }
}
