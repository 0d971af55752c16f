package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "cc_getSubNodeIDVectorWithType".
 */
public class Cc_getSubNodeIDVectorWithTypeRequest extends Request<Cc_getSubNodeIDVectorWithTypeRequest.Param> {
    public Cc_getSubNodeIDVectorWithTypeRequest() {
        super("cc_getSubNodeIDVectorWithType");
    }

    /**
     * Unset ints go as 0 and recursive as false, because primitives are always written. Null
     * strings are left out.
     */
    public static class Param extends Model {
        private String id;
        private int offset;
        private int limit;
        private String strFilter;
        private String type;
        private boolean recursive;

        public void setId(String id) {
            this.id = id;
        }

        public void setOffset(int offset) {
            this.offset = offset;
        }

        public void setLimit(int limit) {
            this.limit = limit;
        }

        public void setStrFilter(String strFilter) {
            this.strFilter = strFilter;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setRecursive(boolean recursive) {
            this.recursive = recursive;
        }
    }
}
