/*
 * Shows a sheet that asks the user to allow the app to draw over other apps. Its message names the
 * app, the OK button opens the system overlay-permission settings screen, and both buttons close
 * the sheet. The mCreating flag stops a second show before createView has run.
 */
package com.lanvilio.callscreen.sheet;

import android.content.Intent;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvilio.base.util.ToastUtil;
import com.lanvilio.base.util.YLog;
import com.lanvilio.callscreen.R;

public class PopPermissionApplySheet extends BaseSheet {
    private static final String TAG = "PopPermissionApplySheet";

    private View mLayout;
    private View mOkButn;
    private View mCancelButn;

    protected boolean mShow = false;
    protected boolean mCreating = false;


    @Override
    public void show(FragmentManager manager) {

        // Ignores repeat calls between the first show and view creation.
        if (mCreating) {
            return;
        }

        super.show(manager);

        mCreating = true;

    }


    @Override
    public void println(String log) {
        YLog.i(TAG, log);
    }

    @Override
    protected View createView(ViewGroup container) {
        mShow = true;
        mCreating = false;

        mLayout = LayoutInflater.from(getContext()).inflate(R.layout.tk_permission_apply_layer, container);


        TextView tv = (TextView) mLayout.findViewById(R.id.message);
        // Fills the permission message with the app name string.
        tv.setText(mLayout.getResources().getString(R.string.tk_pop_pemission_msg, mLayout.getResources().getString(R.string.tk_app_name)));

        mOkButn = mLayout.findViewById(R.id.button_ok);
        mCancelButn = mLayout.findViewById(R.id.button_cancel);

        mOkButn.setOnClickListener(this);
        mCancelButn.setOnClickListener(this);

        return mLayout;
    }

    /**
     * OK shows a toast, opens the overlay-permission settings screen and dismisses the sheet.
     * Cancel only dismisses it.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.button_ok) {
            ToastUtil.toast(getActivity(), R.string.tk_pop_up_authorization);
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivity(intent);
            dismiss();

        } else if (i == R.id.button_cancel) {
            dismiss();

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();


        mShow = false;

    }


}
