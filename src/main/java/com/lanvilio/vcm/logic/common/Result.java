package com.lanvilio.vcm.logic.common;

/**
 * The result part of every logic response. ModelUtil.isSuccess reads getType() by reflection on
 * this class, so the getters stay declared here.
 */
public class Result extends Model {
    /**
     * getType() is compared with these constants. A missing type is null, which matches none of
     * them.
     */
    public static final String TYPE_RESULTTYPE_WAIT = "resultType::WAIT";
    public static final String TYPE_RESULTTYPE_SUCCESS = "resultType::SUCCESS";
    public static final String TYPE_RESULTTYPE_FAIL = "resultType::FAIL";

    /**
     * 0 when the answer carries no errorCode.
     */
    private int errorCode;
    private String type;

    public int getErrorCode() {
        return errorCode;
    }

    public String getType() {
        return type;
    }
}
