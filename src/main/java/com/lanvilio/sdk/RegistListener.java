package com.lanvilio.sdk;

/**
 * The app's listener of account registration states (0 disabled, 1 registering, 2 registered);
 * each callback does nothing unless overridden.
 */
public abstract class RegistListener {
    /**
     * Empty bodies let an app override only the account types it uses.
     */
    public void onSipRegist(int state) {
    }

    public void onH323Regist(int state) {
    }

    public void onCloudRegist(int state) {
    }
}
