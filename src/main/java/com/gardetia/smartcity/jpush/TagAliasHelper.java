package com.gardetia.smartcity.jpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

/**
 * Keeps the push tag and alias operations that wait for the push service's answer, by sequence
 * number, and decides which failed ones are tried again a minute later.
 */
public final class TagAliasHelper {
    /**
     * A shared instance made on first use; its context stays null until getInstance is called with
     * one.
     */
    private static TagAliasHelper defaultHelper;

    public Context context;
    /** Operations waiting for their answer, by sequence number. */
    public final SparseArray<PendingOp> pendingOps = new SparseArray<>();
    /** Delayed retries: what 1 carries a PendingOp, what 2 a mobile number. */
    public final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A retry that comes due puts its operation back among the waiting ones. Messages of
            // any other kind are ignored here.
            if (msg.what == 1 && msg.obj instanceof PendingOp) {
                PendingOp op = (PendingOp) msg.obj;
                pendingOps.put(op.sequence, op);
            }
        }
    };

    /** One tag or alias operation: what it does (see describeOp) and its sequence number. */
    public static final class PendingOp {
        public int operation;
        public int sequence;
    }

    public static TagAliasHelper getDefault() {
        if (defaultHelper == null) {
            defaultHelper = new TagAliasHelper();
        }
        return defaultHelper;
    }

    /** Keeps the application context that toasts and retries use; returns this helper. */
    public TagAliasHelper getInstance(Context context) {
        if (context != null) {
            // The application context is kept so the long-lived helper holds no activity.
            this.context = context.getApplicationContext();
        }
        return this;
    }

    public String describeOp(int operation) {
        switch (operation) {
            case 1:
                return "add";
            case 2:
                return "set";
            case 3:
                return "delete";
            case 4:
                return "clean";
            case 5:
                return "get";
            case 6:
                return "check";
            default:
                // Any other code gets this fallback text in messages.
                return "unkonw operation";
        }
    }

    /**
     * A timeout (6002) or a busy server (6014) is tried again after a minute while the network is
     * up; true when a retry was scheduled.
     */
    public boolean retryIfNeeded(int errorCode, PendingOp op) {
        // Retries need a context and a connected network; without either, nothing is scheduled.
        if (!ToastUtil.canRetry(context)) {
            return false;
        }
        if (errorCode != 6002 && errorCode != 6014) {
            return false;
        }
        Message msg = handler.obtainMessage(1, op);
        // 1000 * 60 ms is the one-minute delay.
        handler.sendMessageDelayed(msg, 1000 * 60);
        ToastUtil.show("Failed to " + describeOp(op.operation) + " due to "
                + (errorCode == 6002 ? "timeout" : "server too busy") + ". Try again after 60s.", context);
        return true;
    }
}
