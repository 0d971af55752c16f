package com.lanvilio.callscreen.function;

public interface Callback<R> {
    /**
     * doJob implementations hand their result R to this.
     */
    void onResult(R result);
}
