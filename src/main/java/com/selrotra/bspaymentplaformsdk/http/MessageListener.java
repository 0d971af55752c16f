/*
 * A pair of callbacks for showing a message and later hiding it.
 */
package com.selrotra.bspaymentplaformsdk.http;

public interface MessageListener {

    void showMessage(String message);

    void hide();

}
