/*
 * Declares twelve private String fields and no methods or constructors, so it carries no logic; as
 * a Serializable type, all twelve fields take part in default Java serialization.
 */
package com.selrotra.bspaymentplaformsdk.entity;

import java.io.Serializable;

public class BsBrushCodeResultEntity implements Serializable {

    private String amt;
    private String inStation;
    private String outStation;

    private String inTime;
    private String outTime;
    private String totalTime;

    private String sucPic;
    private String btn;
    private String msg;
    private String desc;

    private String tripTypePic;
    private String tripNo;
}
