package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_searchContactInfo".
 */
public class Cc_searchContactInfoRequest extends Request<Cc_searchContactInfoRequest.Param> {
    public Cc_searchContactInfoRequest() {
        super("cc_searchContactInfo");
    }

    /**
     * offset and limit are always sent, 0 unless set. A null key is left out.
     */
    public static class Param extends Model {
        private String key;
        private int offset;
        private int limit;

        public void setKey(String key) {
            this.key = key;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }
    }
}
