package com.selrotra.bspaymentplaformsdk.http;

import android.os.Handler;
import android.os.Looper;

import com.selrotra.bspaymentplaformsdk.http.client.HttpClient;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * The long connection of the pay code screen: each text message goes to the listener's showMessage;
 * when the server closes the connection or it fails, the listener's hide() is called so that it can
 * open a new one. hide() on the client closes the connection without telling the listener.
 */
public final class BsWebSocketClient {

    private static BsWebSocketClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());
    private WebSocket webSocket;

    public static synchronized BsWebSocketClient getInstance() {
        if (instance == null) {
            instance = new BsWebSocketClient();
        }
        return instance;
    }

    /**
     * Closes the socket without calling the listener. The next getInstance() builds a fresh
     * client.
     */
    public static synchronized void release() {
        if (instance != null) {
            instance.hide();
            instance = null;
        }
    }

    public synchronized void connect(final MessageListener listener, String url) {
        // Any previous socket is closed first. Because hide() clears webSocket, that socket's
        // later callbacks fail the identity check and never reach a listener.
        hide();
        final Request request;
        try {
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            // A malformed url leaves no connection, and the listener's hide() is not called.
            e.printStackTrace();
            return;
        }
        webSocket = HttpClient.okHttpClient().newWebSocket(request, new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                // Messages from a replaced or hidden socket are dropped.
                if (socket == webSocket) {
                    listener.showMessage(text);
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                // The server's close is answered with a normal close (1000) so that onClosed
                // follows.
                socket.close(1000, null);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                lost(socket, listener);
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                lost(socket, listener);
            }
        });
    }

    private void lost(WebSocket socket, final MessageListener listener) {
        synchronized (this) {
            // Only the current socket reports a loss. After hide() or a new connect, the old
            // socket's loss is silent.
            if (socket != webSocket) return;
            webSocket = null;
        }
        // The listener runs on the main thread, outside the lock, so it may call connect() again.
        main.post(new Runnable() {
            @Override
            public void run() {
                listener.hide();
            }
        });
    }

    public synchronized void hide() {
        if (webSocket != null) {
            WebSocket socket = webSocket;
            // webSocket is cleared before close() so this socket's own callbacks treat it as
            // stale.
            webSocket = null;
            socket.close(1000, null);
        }
    }
}
