package com.lanvilio.sdk;

/**
 * The app's listener of incoming calls.
 */
public interface IncomingListener {
    /**
     * No call details are passed with the notice.
     */
    void onIncoming();
}
