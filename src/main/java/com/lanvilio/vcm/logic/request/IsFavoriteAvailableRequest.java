package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "isFavoriteAvailable"; its param is a plain string, sent empty.
 */
public class IsFavoriteAvailableRequest extends Request<String> {
    public IsFavoriteAvailableRequest() {
        // The engine dispatches on this exact string.
        super("isFavoriteAvailable");
    }
}
