package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

/**
 * A location as sent to the server.
 */
public class BsLocationEntity implements Serializable {
    /**
     * Coordinates are kept as strings and sent as given. No format is checked here.
     */
    private String latitude;
    private String longitude;

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
