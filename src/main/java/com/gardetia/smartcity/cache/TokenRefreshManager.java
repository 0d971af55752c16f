/*
 * Handles responses whose code is 1004. queueIfTokenExpired posts such a response to this class's
 * handler, which queues the request (at most 10) and starts one refresh request, type 100002,
 * through its own ApiRequest bound to that same handler. When the refresh succeeds, the new tokens
 * are saved to UserPrefs and the queued requests are re-issued through their original ApiRequest
 * after 500 ms. A failed refresh is retried up to three times; after that the queue is dropped,
 * login data is cleared and the login screen is opened. The refreshing flag, retryCount and
 * pendingRequests are shared between the handler, stop and clearPendingRequests.
 */
package com.gardetia.smartcity.cache;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.gardetia.smartcity.ZjsyApplication;
import com.gardetia.smartcity.activities.NewMainActivity;
import com.gardetia.smartcity.activities.LoginActivity;
import com.gardetia.smartcity.utils.AppNavigator;
import com.gardetia.smartcity.utils.dictionary.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public final class TokenRefreshManager
{
    private static TokenRefreshManager instance;
    /**
     * True from the first queued request until the refresh succeeds or is abandoned; while it is
     * set, further expired requests only join the queue.
     */
    boolean refreshing = false;
    int retryCount = 0;
    /**
     * Requests that need re-issuing once a new token arrives.
     */
    List<PendingRequest> pendingRequests = new ArrayList<>();

    Handler handler = new Handler()
    {
        public void handleMessage(Message message)
        {
            super.handleMessage(message);
            try
            {
                // Only ApiResponse objects are handled; what selects the refresh result (100002)
                // or a queued request (any other type).
                if (message.obj instanceof ApiResponse)
                {
                    ApiResponse resonse = (ApiResponse) message.obj;
                    if (message.what == 100002) {
                        // Result of the token refresh request
                        if (AppNavigator.isSuccessCode(resonse.code)) {
                            // Type 100002 falls into parseJson's default layout, so json is the
                            // whole reply and the tokens are read from its "body" member.
                            JSONObject body = resonse.json.optJSONObject("body");
                            UserPrefs.getInstance(ZjsyApplication.getInstance()).save("user_accessToken", body.optString("accessToken"));
                            UserPrefs.getInstance(ZjsyApplication.getInstance()).save("user_refreshToken", body.optString("refreshToken"));
                            UserPrefs.getInstance(ZjsyApplication.getInstance()).save("user_tokenType", body.optString("tokenType"));
                            // Cleared before re-sending so that a re-issued request which expires
                            // again starts a new refresh instead of being queued with none
                            // running.
                            refreshing = false;
                            // Re-send the queued requests with the new token
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Each queued request is re-issued with its original type and
                                    // params; the list is cleared only after all of them are sent.
                                    for (int i = 0; i < pendingRequests.size(); i++) {
                                        PendingRequest request = pendingRequests.get(i);
                                        request.client.request(request.requestType, request.params);
                                    }
                                    pendingRequests.clear();
                                }
                            }, 500L);
                        } else if (retryCount < 3) {
                            requestTokenRefresh();
                            retryCount++;
                        } else {
                            // Refresh failed: send the user back to the login screen
                            refreshing = false;
                            // Giving up discards the queued requests, so they are never re-sent.
                            pendingRequests.clear();
                            ZjsyApplication application = ZjsyApplication.getInstance();
                            if (NewMainActivity.getInstance() != null) {
                                Intent intent = new Intent(NewMainActivity.getInstance(), LoginActivity.class);
                                NewMainActivity.getInstance().startActivity(intent);
                            }
                            application.clearLoginInfo();
                            application.finishOtherActivities(LoginActivity.getInstance());
                            TokenRefreshManager.getInstance().clearPendingRequests();
                        }
                    } else {
                        // Token expired: queue the request and start a refresh
                        if (pendingRequests.size() < 10) {
                            pendingRequests.add(new PendingRequest(resonse.requestType, resonse.params, resonse.client));
                        }
                        // Only the first expired request in a cycle starts a refresh and resets
                        // the retry counter.
                        if (!refreshing) {
                            requestTokenRefresh();
                            refreshing = true;
                            retryCount = 0;
                        }
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    };
    /**
     * Its replies are posted to this manager's handler, which is how the type 100002 result
     * reaches handleMessage.
     */
    private ApiRequest requestClient = new ApiRequest(ZjsyApplication.getInstance(), handler);

    public void requestTokenRefresh() {
        Map map = new HashMap();
        map.put("client_id", "YOUR_CLIENT_ID");
        map.put("client_secret", "YOUR_CLIENT_SECRET");
        map.put("grant_type", "refresh_token");
        // The stored refresh token is read at the time of each attempt, so retries use whatever
        // token is saved then.
        map.put("refresh_token", UserPrefs.getInstance(ZjsyApplication.getInstance()).load("user_refreshToken"));
        requestClient.request(100002, map);
    }

    /**
     * Lazily creates the single shared instance; each caller gets that same handler and queue.
     */
    public static TokenRefreshManager getInstance() {
        if (instance == null) {
            instance = new TokenRefreshManager();
        }
        return instance;
    }

    public void clearPendingRequests() {
        pendingRequests.clear();
    }

    /** Ends a refresh cycle in progress and drops the requests waiting on it. */
    public void stop() {
        refreshing = false;
        pendingRequests.clear();
    }

    /**
     * Holds what is needed to re-issue a request: its type, params and the ApiRequest that first
     * sent it.
     */
    public static final class PendingRequest {
        int requestType;
        Map params;
        ApiRequest client;

        public PendingRequest(int requestType, Map params,ApiRequest apiRequest) {
            this.requestType = requestType;
            this.params = params;
            this.client = apiRequest;
        }
    }

    /**
     * Returns true only for code 1004, after posting the response to this handler; every other
     * code returns false, and the caller then dispatches the response itself.
     */
    public synchronized boolean queueIfTokenExpired(ApiResponse response) {
        boolean expired = false;
        if (response.code == 1004) {
            expired = true;
            handler.obtainMessage(response.requestType, response).sendToTarget();
        }
        return expired;
    }
}
