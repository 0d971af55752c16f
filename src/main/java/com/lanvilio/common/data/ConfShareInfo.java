package com.lanvilio.common.data;

import java.util.List;

/**
 * Sharing data of a conference: enterprise and record ids, the share data and its RTMP streams.
 */
public class ConfShareInfo {
    private String enterpriseId;
    private String recordId;
    private String shareData;
    /**
     * Null until set, not an empty list.
     */
    private List<Rtmp> rtmpList;

    public static class Rtmp {
        private String type;
        private String url;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public String getRecordId() {
        return recordId;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public String getShareData() {
        return shareData;
    }

    public void setShareData(String shareData) {
        this.shareData = shareData;
    }

    /**
     * Returns the stored list itself, so changes to it change this object.
     */
    public List<Rtmp> getRtmpList() {
        return rtmpList;
    }

    public void setRtmpList(List<Rtmp> rtmpList) {
        // Stores the list as given, without copying it.
        this.rtmpList = rtmpList;
    }
}
