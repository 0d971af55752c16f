package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * A message pushed over the long connection (or a notice): its code (direct, direct_native, confirm,
 * popup, ...), page, title, text, button text and, for a trip, the trip data.
 */
public class BsWebSocketMsgEntity implements Serializable {
    /**
     * code is compared as text against names such as "direct" or "popup". A null code matches none
     * of them.
     */
    private String code;
    private String url;
    private String title;
    private String content;
    private String btnContent;
    /**
     * Only trip messages carry data, so expect null here for the other codes.
     */
    private WebSocketMsgInfoEntity data;

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getBtnContent() {
        return btnContent;
    }

    public WebSocketMsgInfoEntity getData() {
        return data;
    }

    /**
     * A trip: type (1 metro, 2 bus), in/out state (1 in, 2 out, 3 out with fare settled), stations and times.
     */
    public static class WebSocketMsgInfoEntity implements Serializable {
        /**
         * tripType and inOut are strings. Compare "1"/"2" and "1"/"2"/"3" as text.
         */
        private String tripType;
        private String tripNo;
        /**
         * "3" is a separate value from "2": it is an exit with the fare settled, not a plain exit.
         */
        private String inOut;
        private String inStation;
        private String inStationTime;
        private String inLineChs;
        private String outStationChs;
        private String outStationTime;
        private String outTime;

        public String getTripType() {
            return tripType;
        }

        public String getTripNo() {
            return tripNo;
        }

        public String getInOut() {
            return inOut;
        }

        public String getInStation() {
            return inStation;
        }

        public String getInStationTime() {
            return inStationTime;
        }

        public String getInLineChs() {
            return inLineChs;
        }

        public String getOutStationChs() {
            return outStationChs;
        }

        public String getOutStationTime() {
            return outStationTime;
        }

        public String getOutTime() {
            return outTime;
        }
    }
}
