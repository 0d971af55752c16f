package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "setConfShareParam".
 */
public class SetConfShareParamRequest extends Request<SetConfShareParamRequest.Param> {
    public SetConfShareParamRequest() {
        super("setConfShareParam");
    }

    public static class Param extends Model {
        private ConfShareParam confShareParam;

        /**
         * Returns null until setConfShareParam is called.
         */
        public ConfShareParam getConfShareParam() {
            return confShareParam;
        }

        public void setConfShareParam(ConfShareParam confShareParam) {
            this.confShareParam = confShareParam;
        }

        public static class ConfShareParam extends Model {
            /**
             * Unset, bIsDST is false and iUtcOffset is 0, the same as an explicit zero offset;
             * strLanguage is null.
             */
            private boolean bIsDST;
            private int iUtcOffset;
            private String strLanguage;

            public void setBIsDST(boolean bIsDST) {
                this.bIsDST = bIsDST;
            }

            public void setIUtcOffset(int iUtcOffset) {
                this.iUtcOffset = iUtcOffset;
            }

            public void setStrLanguage(String strLanguage) {
                this.strLanguage = strLanguage;
            }
        }
    }
}
