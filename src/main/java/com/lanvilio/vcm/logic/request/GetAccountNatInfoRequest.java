package com.lanvilio.vcm.logic.request;

import com.lanvilio.vcm.logic.common.Model;
import com.lanvilio.vcm.logic.common.Request;

/**
 * Request "getAccountNatInfo".
 */
public class GetAccountNatInfoRequest extends Request<GetAccountNatInfoRequest.Param> {
    public GetAccountNatInfoRequest() {
        super("getAccountNatInfo");
    }

    public static class Param extends Model {
        /**
         * Sent as "accountID". A primitive is always written, so it goes as 0 unless set.
         */
        private int accountID;

        public void setAccountID(int accountID) {
            this.accountID = accountID;
        }
    }
}
