package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getFavoriteRootId"; its param is a plain string, sent empty.
 */
public class GetFavoriteRootIdRequest extends Request<String> {
    public GetFavoriteRootIdRequest() {
        // The engine matches this method name exactly.
        super("getFavoriteRootId");
    }
}
