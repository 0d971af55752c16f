/*
 * Base fragment that passes ApiResponse replies from its handler to onPostHandle by request id,
 * and shows or hides the host BaseActivity's wait dialog.
 */
package com.gardetia.smartcity.framework;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gardetia.smartcity.cache.ApiResponse;

/**
 * Fragment基类
 *
 */
public class BaseFragment extends Fragment {

    protected Handler handler = new Handler() {
        public final void handleMessage(Message message) {
            try {
                if (message.obj instanceof ApiResponse) {
                    ApiResponse o = (ApiResponse) message.obj;
                    onPostHandle(message.what, o, o.code, o.message);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    };

    /**
     * Does nothing by default; subclasses override it to handle their replies.
     */
    protected void onPostHandle(int what, Object data, int code, String message) {

    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes instead of recreating it.
        setRetainInstance(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * 隐藏一个等待进度
     */
    protected final void dismissWaitDialog2() {
        // The cast requires the host to be a BaseActivity; otherwise the exception is printed and
        // nothing is dismissed.
        try {
            ((BaseActivity) getActivity()).dismissWaitDialog();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 显示一个等待进度
     */
    protected final void showWaitDialog2() {
        // Passes false, so the dialog shown from a fragment can never be cancelled with the back
        // key.
        try {
            ((BaseActivity) getActivity()).showWaitDialog(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
