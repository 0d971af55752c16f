package com.lanvilio.vcm.logic.response;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Result;

import java.util.List;

/**
 * Answer to Cc_getSubNodeIDVectorWithTypeRequest.
 */
public class Cc_getSubNodeIDVectorWithTypeResponse extends Model {
    private Result result;
    private Body body;

    public Result getResult() {
        return result;
    }

    public Body getBody() {
        return body;
    }

    public static class Body extends Model {
        private List<IdAndTypeVector> idAndTypeVector;

        /**
         * Returns the stored list itself, or null when absent; edits by the caller change this
         * response.
         */
        public List<IdAndTypeVector> getIdAndTypeVector() {
            return idAndTypeVector;
        }

        /**
         * Each entry pairs an id with its type, both kept as strings.
         */
        public static class IdAndTypeVector extends Model {
            private String id;
            private String type;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }
        }
    }
}
